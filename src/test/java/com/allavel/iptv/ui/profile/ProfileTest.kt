/*
 * Opens ProfileFragment in a signed-in MainActivity and checks the rows filled from the session
 * and from the server's user info, first for test1 and then after the session is replaced by the
 * demo account.
 */
package com.allavel.iptv.ui.profile

import android.view.View
import com.allavel.iptv.MainActivity
import com.allavel.iptv.R
import com.allavel.iptv.databinding.FragmentProfileBinding
import com.allavel.iptv.testing.EndsActivities
import com.allavel.iptv.testing.currentFragment
import com.allavel.iptv.testing.launchSignedIn
import com.allavel.iptv.testing.navController
import com.allavel.iptv.testing.offMain
import com.allavel.iptv.testing.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The profile shows the session's account and the Xtream server's user info. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-xhdpi")
class ProfileTest {

    @get:Rule val activities = EndsActivities()

    private fun MainActivity.openProfile(): FragmentProfileBinding {
        navController.navigate(R.id.action_global_profile)
        waitUntil { currentFragment is ProfileFragment }
        val binding = FragmentProfileBinding.bind(currentFragment!!.requireView())
        // The loading view goes GONE once the user info has arrived, so the rows are read only
        // after that.
        waitUntil(message = "user info") { binding.loading.visibility == View.GONE }
        return binding
    }

    @Test
    fun showsAccountAndUserInfoAndTrialAsDemo() {
        val activity = launchSignedIn("profile-test")
        var p = activity.openProfile()
        assertEquals("test1", p.rowUsername.value.text)
        assertEquals("Active", p.rowStatus.value.text)
        assertEquals("2", p.rowMaxConnections.value.text)

        // The demo account is a trial on the server.
        offMain { activity.session.saveSession("profile-test", "demo", "demo2024", "http://127.0.0.1:18082/s1", isDemo = true) }
        // Leaving and reopening the profile builds a new fragment, which loads again from the
        // replaced session.
        p.btnBack.performClick()
        waitUntil { activity.currentFragment !is ProfileFragment }
        p = activity.openProfile()
        assertEquals("demo", p.rowUsername.value.text)
        // A trial account shows Demo as its status, where test1 showed the server's Active.
        assertEquals("Demo", p.rowStatus.value.text)
        assertEquals("1", p.rowMaxConnections.value.text)
    }
}
