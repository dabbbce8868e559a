package com.allavel.iptv.testing

import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import com.allavel.iptv.MainActivity
import com.allavel.iptv.R
import kotlinx.coroutines.runBlocking
import org.robolectric.Robolectric

/**
 * Starts the app as Android does, signs in test1/pass1 through the panel stand-in (AuthRepository.login
 * for [deviceId], which links the device, so get_accounts also hands out test2 on s2) and syncs the
 * catalogue with ContentRepository.syncAll.
 */
fun launchSignedIn(deviceId: String): MainActivity {
    StandIns.start()
    val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    runBlocking {
        activity.authRepo.login("test1", "pass1", deviceId).getOrThrow()
        activity.contentRepo.syncAll()
    }
    return activity
}

val MainActivity.navController: NavController
    get() = (supportFragmentManager.findFragmentById(R.id.nav_host) as NavHostFragment).navController

/** The fragment of the current destination. */
val MainActivity.currentFragment: Fragment?
    get() = supportFragmentManager.findFragmentById(R.id.nav_host)?.childFragmentManager?.primaryNavigationFragment
