package com.allavel.iptv.testing

import android.provider.Settings
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import com.allavel.iptv.MainActivity
import com.allavel.iptv.R
import com.allavel.iptv.ui.home.HomeViewModel
import org.robolectric.RuntimeEnvironment

/**
 * Starts the app as Android does, signs in test1/pass1 through the panel stand-in (AuthRepository.login
 * for [deviceId], which links the device, so get_accounts also hands out test2 on s2) and syncs the
 * catalogue with ContentRepository.syncAll.
 */
fun launchSignedIn(deviceId: String): MainActivity {
    StandIns.start()
    // The auth screen's recovery polling asks device_startup about this device at once, while the
    // login below runs; a device the panel did not know yet would answer not_found and clear the
    // new session. So the panel knows it first.
    StandIns.panel("device_register.php", "device_id" to deviceId, "username" to "test1", "password" to "pass1")
    Settings.Secure.putString(RuntimeEnvironment.getApplication().contentResolver, Settings.Secure.ANDROID_ID, deviceId)
    val activity = launchMainActivity()
    offMain(message = "sign-in and sync") {
        activity.authRepo.login("test1", "pass1", deviceId).getOrThrow()
        activity.contentRepo.syncAll()
    }
    return activity
}

val MainActivity.navController: NavController
    get() = (supportFragmentManager.findFragmentById(R.id.nav_host) as NavHostFragment).navController

/** Waits until home's own sync in this window (the catalogue, then the history) has ended. */
fun MainActivity.waitForHomeSync(timeoutMs: Long) =
    waitUntil(timeoutMs, "home's sync") { !ViewModelProvider(this)[HomeViewModel::class.java].state.value.isLoading }

/** The fragment of the current destination. */
val MainActivity.currentFragment: Fragment?
    get() = supportFragmentManager.findFragmentById(R.id.nav_host)?.childFragmentManager?.primaryNavigationFragment
