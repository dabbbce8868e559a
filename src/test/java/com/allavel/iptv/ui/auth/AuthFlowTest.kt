/*
 * Exercises the auth screen against the StandIns panel: activation-code sign-in, code renewal,
 * password errors, demo expiry, session resume and suspension, and AuthRepository.checkStartup's
 * answers. launch points the iptv.panel.url property at a panel, the default one or a panelVariant
 * on its own port with settings such as short code or demo lifetimes, before opening a window. It
 * also remembers the window, so the @After hook can clear its session and restore the default
 * panel URL. Each test instance uses a fresh ANDROID_ID, so the panel's per-device state does not
 * carry across tests.
 */
package com.allavel.iptv.ui.auth

import android.provider.Settings
import android.view.View
import android.widget.TextView
import androidx.navigation.fragment.NavHostFragment
import com.allavel.iptv.MainActivity
import com.allavel.iptv.R
import com.allavel.iptv.testing.EndsActivities
import com.allavel.iptv.testing.StandIns
import com.allavel.iptv.testing.launchMainActivity
import com.allavel.iptv.testing.offMain
import com.allavel.iptv.testing.waitForHomeSync
import com.allavel.iptv.testing.waitUntil
import com.google.android.material.textfield.TextInputLayout
import java.time.Duration
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Sign-in jobs of the auth screen and the demo expiry, against the panel stand-in. */
@RunWith(RobolectricTestRunner::class)
class AuthFlowTest {

    @get:Rule val activities = EndsActivities()

    /**
     * nanoTime makes the id unique for each test instance.
     */
    private val deviceId = "dev-${System.nanoTime()}"

    init {
        StandIns.start()
        // Set in init, before any window opens, so the app reads this id as the device's own.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().contentResolver, Settings.Secure.ANDROID_ID, deviceId)
    }

    /**
     * The latest window from launch; any of them can clear the session, since the store outlives a
     * test.
     */
    private var launched: MainActivity? = null

    /** The session store outlives a test within this class, so each test starts signed out. */
    @After
    fun signOutAndRestorePanel() {
        // Cleared off the main thread, so an app edit of the same store waiting on the looper can
        // still finish.
        offMain { launched?.session?.clearSession() }
        // Later tests then start on the default panel, even if this one used a variant.
        System.setProperty("iptv.panel.url", StandIns.PANEL)
    }

    private fun launch(panel: String = StandIns.PANEL): MainActivity {
        // Set before the window is created, so that window talks to this panel.
        System.setProperty("iptv.panel.url", panel)
        return launchMainActivity().also { launched = it }
    }

    private fun MainActivity.destination(): Int? =
        (supportFragmentManager.findFragmentById(R.id.nav_host) as NavHostFragment).navController.currentDestination?.id

    /**
     * Yields an empty string when the view or its text is missing, so waits can call isNotBlank
     * without null checks.
     */
    private fun MainActivity.text(id: Int): String = findViewById<TextView>(id)?.text?.toString().orEmpty()

    private fun MainActivity.channelCount() = runBlocking { contentRepo.channelTotalCount.first() }

    @Test
    fun activationCodeSignsInOnceLinkedAndSyncs() {
        val activity = launch()
        // The code and its expiry text appear together once the panel has issued a code.
        waitUntil(message = "code") { activity.text(R.id.codeText).isNotBlank() }
        assertTrue(activity.text(R.id.codeExpiry).isNotBlank())

        StandIns.panel("link_code.php", "code" to activity.text(R.id.codeText), "username" to "test1")
        waitUntil(30_000, "home") { activity.destination() == R.id.homeFragment }
        assertEquals("test1", runBlocking { activity.session.getSession() }!!.username)
        // The sync goes on after home opens, so the test waits for channels rather than checking
        // the count at once.
        waitUntil(30_000, "content sync") { activity.channelCount() > 0 }
    }

    @Test
    fun expiredCodeIsReplacedByANewOne() {
        // A separate panel on its own port with STUB_CODE_SECONDS set to 6; within the 30 s wait
        // below, the screen must show a different code.
        val activity = launch(StandIns.panelVariant(18092, "STUB_CODE_SECONDS" to "6"))
        waitUntil(message = "code") { activity.text(R.id.codeText).isNotBlank() }
        val first = activity.text(R.id.codeText)
        waitUntil(30_000, "new code") { activity.text(R.id.codeText).let { it.isNotBlank() && it != first } }
    }

    @Test
    fun passwordLoginShowsTheErrorThenSignsIn() {
        val activity = launch(StandIns.panelVariant(18093, "STUB_LOGIN_MODE" to "password"))
        waitUntil(message = "login form") { activity.findViewById<View>(R.id.loginForm)?.visibility == View.VISIBLE }
        // With both fields empty, the error is set on passwordLayout as part of the click, so it
        // is asserted without waiting.
        activity.findViewById<View>(R.id.signIn).performClick()
        assertNotNull(activity.findViewById<TextInputLayout>(R.id.passwordLayout).error)
        activity.findViewById<TextView>(R.id.usernameText).text = "test1"
        activity.findViewById<TextView>(R.id.passwordText).text = "wrong"
        activity.findViewById<View>(R.id.signIn).performClick()
        // A wrong password surfaces as a snackbar and must leave no session saved.
        waitUntil(message = "error") { activity.findViewById<TextView>(com.google.android.material.R.id.snackbar_text) != null }
        assertNull(runBlocking { activity.session.getSession() })

        activity.findViewById<TextView>(R.id.passwordText).text = "pass1"
        activity.findViewById<View>(R.id.signIn).performClick()
        waitUntil(30_000, "home") { activity.destination() == R.id.homeFragment }
    }

    @Test
    fun demoSignsInAndEndsWhenItsHoursAreOver() {
        // A panel with STUB_DEMO_SECONDS set to 4 that only offers the demo button once its screen
        // is ready.
        val activity = launch(StandIns.panelVariant(18094, "STUB_DEMO_SECONDS" to "4"))
        waitUntil(message = "demo button") { activity.findViewById<View>(R.id.demo)?.visibility == View.VISIBLE }
        activity.findViewById<View>(R.id.demo).performClick()
        waitUntil(30_000, "home") { activity.destination() == R.id.homeFragment }
        assertTrue(runBlocking { activity.session.getSession() }!!.isDemo)
        // Home's sync ends before the demo does, so no channels are written after the app clears them.
        activity.waitForHomeSync(30_000)
        assertTrue(activity.channelCount() > 0)

        Thread.sleep(4_500) // the stand-in's own clock ends the demo
        shadowOf(activity.mainLooper).idleFor(Duration.ofSeconds(31)) // MainActivity's 30 s check
        waitUntil(message = "back to auth") { activity.destination() == R.id.authFragment }
        assertEquals(activity.getString(R.string.demo_expired), ShadowToast.getTextOfLatestToast())
        assertNull(runBlocking { activity.session.getSession() })
        // Ending the demo must also clear the synced channels, not just the session.
        assertEquals(0, activity.channelCount())
    }

    @Test
    fun savedSessionResumesPastAuthUnlessThePanelSuspendedTheDevice() {
        // Known to the panel before the auth screen's polling asks about it.
        StandIns.panel("device_register.php", "device_id" to deviceId, "username" to "test1", "password" to "pass1")
        // This first window is only used to save a session directly.
        val first = launch()
        offMain { first.session.saveSession(deviceId, "test1", "pass1", "http://127.0.0.1:18082/s1") }
        // A new window that finds the saved session must skip auth and reach home.
        val resumed = launch()
        waitUntil(30_000, "home") { resumed.destination() == R.id.homeFragment }

        // Marks the device suspended on the panel, so the next window's startup check must sign it
        // out.
        StandIns.panel("admin_device.php", "device_id" to deviceId, "status" to "suspended")
        val suspended = launch()
        waitUntil(30_000, "signed out") { runBlocking { suspended.session.getSession() } == null }
        // The looper is moved six seconds on before the destination is checked.
        shadowOf(suspended.mainLooper).idleFor(Duration.ofSeconds(6))
        assertEquals(R.id.authFragment, suspended.destination())
    }

    @Test
    fun checkStartupFollowsTheDeviceStatus() {
        // The auth screen's own polling asks about this device, known to the panel so that it only
        // answers "none"; the checks run on another device, off the main thread.
        StandIns.panel("device_register.php", "device_id" to deviceId, "username" to "test1", "password" to "pass1")
        val activity = launch()
        // The checks use a separate device id, so they do not disturb the one the auth screen is
        // polling.
        offMain { checkStartup(activity, "startup-$deviceId") }
    }

    /**
     * The steps run in order, each starting from the session and panel state the one before
     * leaves: an unknown device gets "logout", a registered device with a saved session gets
     * "none", a deleted one gets "logout" and loses its session, and an active one whose saved
     * password and server are wrong gets "update", restoring them while keeping isDemo.
     */
    private suspend fun checkStartup(activity: MainActivity, device: String) {
        val repo = activity.authRepo
        // A device the panel never registered.
        assertEquals("logout", repo.checkStartup("unknown-device"))

        StandIns.panel("device_register.php", "device_id" to device, "username" to "test1", "password" to "pass1")
        activity.session.saveSession(device, "test1", "pass1", "http://127.0.0.1:18082/s1", isDemo = true)
        assertEquals("none", repo.checkStartup(device))

        StandIns.panel("admin_device.php", "device_id" to device, "status" to "deleted")
        assertEquals("logout", repo.checkStartup(device))
        assertNull(activity.session.getSession())

        // Password "x" and an empty server URL are saved so that the values "update" restores can
        // be told apart from them.
        activity.session.saveSession(device, "test1", "x", "", isDemo = true)
        StandIns.panel("admin_device.php", "device_id" to device, "status" to "active")
        assertEquals("update", repo.checkStartup(device))
        val restored = activity.session.getSession()!!
        assertEquals("pass1" to "http://127.0.0.1:18082/s1", restored.password to restored.serverUrl)
        assertTrue("update keeps the demo flag", restored.isDemo)
    }
}
