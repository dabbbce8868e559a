/*
 * Checks the settings list in a signed-in MainActivity: the five row titles and what each row
 * opens. It also checks that logging out clears the stored session and synced channels and returns
 * to the auth screen.
 */
package com.allavel.iptv.ui.settings

import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.allavel.iptv.MainActivity
import com.allavel.iptv.R
import com.allavel.iptv.databinding.ItemSettingBinding
import com.allavel.iptv.testing.EndsActivities
import com.allavel.iptv.testing.currentFragment
import com.allavel.iptv.testing.launchSignedIn
import com.allavel.iptv.testing.navController
import com.allavel.iptv.testing.waitUntil
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-xhdpi")
class SettingsTest {

    @get:Rule val activities = EndsActivities()

    private lateinit var activity: MainActivity

    private fun openSettings(): RecyclerView {
        activity = launchSignedIn("settings-test")
        activity.navController.navigate(R.id.action_global_settings)
        waitUntil { activity.currentFragment is SettingsFragment }
        val list = activity.currentFragment!!.requireView().findViewById<RecyclerView>(R.id.settingsList)
        // Waiting for position 4 means all five rows are bound, so later row() calls find a
        // holder.
        waitUntil { list.findViewHolderForAdapterPosition(4) != null }
        return list
    }

    /**
     * Assumes the holder for [position] is already bound; callers wait for it first.
     */
    private fun RecyclerView.row(position: Int) = findViewHolderForAdapterPosition(position)!!.itemView

    @Test
    fun rowsOpenParentalAccountPlayerAndAbout() {
        val list = openSettings()
        assertEquals(
            listOf("Control parental", "Cuenta", "Reproductor", "Acerca de", "Cerrar sesión"),
            (0..4).map { ItemSettingBinding.bind(list.row(it)).settingTitle.text.toString() },
        )

        list.row(2).performClick()
        // The player row only shows a Próximamente toast.
        assertEquals("Próximamente", ShadowToast.getTextOfLatestToast())

        list.row(3).performClick()
        val about = (ShadowDialog.getLatestDialog() as AlertDialog).findViewById<TextView>(android.R.id.message)!!.text
        // The about dialog must show the version name and code and the package name.
        assertTrue(about.toString(), about.contains("Versión 1.0 (1)") && about.contains("com.allavel.iptv"))
        ShadowDialog.getLatestDialog().dismiss()

        list.row(1).performClick()
        waitUntil(message = "profile") { activity.navController.currentDestination?.id == R.id.profileFragment }
        activity.navController.popBackStack()
        waitUntil { activity.currentFragment is SettingsFragment }
        // The list is looked up again because returning from the profile gives the settings screen
        // a new view.
        val again = activity.currentFragment!!.requireView().findViewById<RecyclerView>(R.id.settingsList)
        waitUntil { again.findViewHolderForAdapterPosition(0) != null }
        again.row(0).performClick()
        waitUntil(message = "parental") { activity.navController.currentDestination?.id == R.id.parentalSettingsFragment }
    }

    @Test
    fun logoutClearsSessionAndContentAndReturnsToAuth() {
        val list = openSettings()
        list.row(4).performClick()

        waitUntil(message = "auth") { activity.navController.currentDestination?.id == R.id.authFragment }
        // Polled because clearing the session and the channel table may finish after the
        // navigation to auth.
        waitUntil(message = "cleared") {
            runBlocking { activity.session.getSession() == null && activity.contentRepo.channels.first().isEmpty() }
        }
    }
}
