package com.allavel.iptv.testing

import android.provider.Settings
import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import com.allavel.iptv.MainActivity
import com.allavel.iptv.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.async
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment

/**
 * Starts the app as Android does, signs in test1/pass1 through the panel stand-in (AuthRepository.login
 * for [deviceId], which links the device, so get_accounts also hands out test2 on s2) and syncs the
 * catalogue with ContentRepository.syncAll.
 */
@OptIn(ExperimentalCoroutinesApi::class)
fun launchSignedIn(deviceId: String): MainActivity {
    StandIns.start()
    // The auth screen's recovery polling then asks device_startup about this same, linked device.
    Settings.Secure.putString(RuntimeEnvironment.getApplication().contentResolver, Settings.Secure.ANDROID_ID, deviceId)
    val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    // Runs off the main thread while the main looper keeps running, as the app's own work does.
    val signIn = CoroutineScope(Dispatchers.IO).async {
        activity.authRepo.login("test1", "pass1", deviceId).getOrThrow()
        activity.contentRepo.syncAll()
    }
    waitUntil(60_000, "sign-in and sync") { signIn.isCompleted }
    signIn.getCompletionExceptionOrNull()?.let { throw it }
    return activity
}

val MainActivity.navController: NavController
    get() = (supportFragmentManager.findFragmentById(R.id.nav_host) as NavHostFragment).navController

/** The fragment of the current destination. */
val MainActivity.currentFragment: Fragment?
    get() = supportFragmentManager.findFragmentById(R.id.nav_host)?.childFragmentManager?.primaryNavigationFragment
