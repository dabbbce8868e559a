/*
 * Drives MainActivity under Robolectric to check the window around its screens: sidebar navigation
 * and D-pad focus, the sidebar's sync and clear-history actions, the network callback's lifetime,
 * the splash overlay and the toasts. Tests that need home go through onHome, which signs in with
 * launchSignedIn and then opens a second window that must reach home. The signedIn field records
 * the window whose session the @After hook clears, and EndsActivities tears down every window
 * opened through launchMainActivity. All waits go through waitUntil, which keeps the main looper
 * running while IO work finishes on other threads.
 */
package com.allavel.iptv

import android.content.Context
import android.net.ConnectivityManager
import android.provider.Settings
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.allavel.iptv.data.util.SyncErrorBus
import com.allavel.iptv.testing.EndsActivities
import com.allavel.iptv.testing.StandIns
import com.allavel.iptv.testing.launchMainActivity
import com.allavel.iptv.testing.launchSignedIn
import com.allavel.iptv.testing.navController
import com.allavel.iptv.testing.offMain
import com.allavel.iptv.testing.waitForHomeSync
import com.allavel.iptv.testing.waitUntil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The main window around the screens: sidebar, splash, sync, clear history and the toasts. */
@RunWith(RobolectricTestRunner::class)
class MainWindowTest {

    @get:Rule val activities = EndsActivities()

    /**
     * JUnit creates one instance per test method, so each test gets its own device id and the
     * panel's per-device state does not carry over.
     */
    private val deviceId = "main-${System.nanoTime()}"

    init {
        // Set before any window launches, so the app reads this id as the device's own.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().contentResolver, Settings.Secure.ANDROID_ID, deviceId)
    }

    private var signedIn: MainActivity? = null

    /** The session store outlives a test within this class, so each test starts signed out. */
    @After
    fun signOut() = offMain { signedIn?.session?.clearSession() ?: Unit }

    /**
     * The first window, from launchSignedIn, only signs in and syncs; the second is the one the
     * test drives, and it gets 30 s to reach homeFragment.
     */
    private fun onHome(): MainActivity {
        signedIn = launchSignedIn(deviceId)
        val activity = launchMainActivity()
        waitUntil(30_000, "home") { activity.navController.currentDestination?.id == R.id.homeFragment }
        return activity
    }

    @Test
    fun sidebarItemsOpenTheirScreensAndDpadLeftReturnsToTheSidebar() {
        val activity = onHome()
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.sidebarMenu).visibility)
        // Pairs of sidebar item and the destination it must open; menuHome comes last, so the loop
        // ends back on home, where the D-pad check below starts.
        val items = listOf(
            R.id.menuTv to R.id.liveTvFragment, R.id.menuMovies to R.id.moviesFragment,
            R.id.menuSeries to R.id.seriesFragment, R.id.menuFavorites to R.id.favoritesFragment,
            R.id.menuSearch to R.id.searchFragment, R.id.menuSettings to R.id.settingsFragment,
            R.id.menuProfile to R.id.profileFragment, R.id.menuHome to R.id.homeFragment,
        )
        // Clicks navigate through the main looper, so it is idled before each destination is
        // checked.
        for ((item, destination) in items) {
            activity.findViewById<View>(item).performClick()
            shadowOf(activity.mainLooper).idle()
            assertEquals(destination, activity.navController.currentDestination?.id)
        }

        // minBy takes the focusable with the smallest window x; starting from it, the assertion
        // below expects DPAD_LEFT to put focus on menuHome.
        val inHost = activity.findViewById<View>(R.id.nav_host).getFocusables(View.FOCUS_FORWARD)
            .minBy { IntArray(2).also(it::getLocationInWindow)[0] } // nothing left of it in the screen
        assertTrue(inHost.requestFocusFromTouch()) // a TV remote leaves touch mode
        shadowOf(activity).setCurrentFocus(inHost) // Robolectric's Activity.getCurrentFocus reads this
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT))
        assertTrue(activity.findViewById<View>(R.id.menuHome).isFocused)

        // Unlike the destinations above, multiScreenFragment must hide the sidebar entirely (GONE,
        // not just out of focus).
        activity.findViewById<View>(R.id.menuAccount).performClick() // "Multi"
        shadowOf(activity.mainLooper).idle()
        assertEquals(R.id.multiScreenFragment, activity.navController.currentDestination?.id)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.sidebarMenu).visibility)
    }

    @Test
    fun syncAndClearHistoryFromTheSidebar() {
        val activity = onHome()
        // Home syncs the history once; that sync ends first, so it writes back no row read from
        // the panel before the clear below.
        activity.waitForHomeSync(40_000)
        // The "syncing" toast shows as part of the click, so it is asserted at once; the
        // completion toast comes only after background work, hence the wait.
        activity.findViewById<View>(R.id.menuSync).performClick()
        assertEquals(activity.getString(R.string.syncing), ShadowToast.getTextOfLatestToast())
        waitUntil(30_000, "sync") { ShadowToast.getTextOfLatestToast() == activity.getString(R.string.sync_complete) }

        // Plants one history row so that the empty list checked at the end shows the clear removed
        // it.
        runBlocking { activity.syncRepo.updateHistory("movie", "1001", "El Viaje Eterno", null, 60_000, 600_000) }
        // The click only opens a confirmation AlertDialog; nothing is cleared until its positive
        // button is clicked.
        activity.findViewById<View>(R.id.menuClearHistory).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // The toast follows the clear on the main thread, so the rows can be gone before it shows.
        waitUntil(message = "history cleared") { ShadowToast.getTextOfLatestToast() == "Historial borrado" }
        // first() takes the list recentlyWatched holds once the toast has shown.
        assertTrue(runBlocking { activity.syncRepo.recentlyWatched.first() }.isEmpty())
    }

    @Test
    fun aClosedWindowLeavesNoNetworkCallback() {
        StandIns.start()
        // Built directly, not through launchMainActivity, so EndsActivities does not tear this
        // window down a second time after the test.
        val window = Robolectric.buildActivity(MainActivity::class.java).setup()
        val cm = window.get().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // setup runs the window up to resumed, by which point it has registered exactly one
        // callback.
        assertEquals(1, shadowOf(cm).networkCallbacks.size)
        window.pause().stop().destroy()
        // After destroy the count must fall back to 0; a callback left registered would keep it at
        // 1.
        assertEquals(0, shadowOf(cm).networkCallbacks.size)
    }

    @Test
    fun splashFollowsTheStartupPhasesAndTheToastsReportErrorsAndConnectivity() {
        StandIns.start()
        val activity = launchMainActivity()
        val splash = activity.findViewById<View>(R.id.splashOverlay)
        // The first startup ends on the auth screen with the splash hidden; the test waits for
        // that before showing it again.
        waitUntil(message = "auth screen ready") { splash.visibility == View.GONE }
        AppStartupBus.markLoading() // as when leaving auth for home: the splash shows again
        // The phase is set before the looper runs, so the overlay shows this phase's text when it
        // reappears.
        SplashProgressBus.set(SplashProgressBus.Phase.SyncingMovies)
        shadowOf(activity.mainLooper).idle()
        assertEquals(View.VISIBLE, splash.visibility)
        assertEquals(activity.getString(R.string.splash_sync_movies), activity.findViewById<TextView>(R.id.splashStatus).text)
        // The splash hides only after the looper runs, so it is waited for rather than asserted at
        // once.
        AppStartupBus.markReady()
        waitUntil(message = "splash dismissed") { splash.visibility == View.GONE }

        // A message posted on SyncErrorBus must appear verbatim as a toast.
        SyncErrorBus.post("Movies sync failed")
        waitUntil(message = "error toast") { ShadowToast.getTextOfLatestToast() == "Movies sync failed" }

        val cm = activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // The window's only callback, as the previous test checks; calling it directly simulates
        // losing and regaining the network.
        val callback = shadowOf(cm).networkCallbacks.first()
        callback.onLost(cm.activeNetwork!!)
        // The callback's toast is shown through the main looper, which is idled before each
        // assertion.
        shadowOf(activity.mainLooper).idle()
        assertEquals(activity.getString(R.string.offline_lost), ShadowToast.getTextOfLatestToast())
        callback.onAvailable(cm.activeNetwork!!)
        shadowOf(activity.mainLooper).idle()
        assertEquals(activity.getString(R.string.offline_back), ShadowToast.getTextOfLatestToast())

        // A sign-in's sync on home steps the splash from channels on. Channels, movies and series
        // sync side by side, so the later steps come in the order their counts land.
        signedIn = activity
        // The recorder's first value is this phase, as the assertion at the end expects.
        SplashProgressBus.set(SplashProgressBus.Phase.Connecting)
        val phases = mutableListOf<SplashProgressBus.Phase>()
        // With Dispatchers.Unconfined the collector starts at once on this thread, before the
        // sign-in below can move the phase.
        val recorder = CoroutineScope(Dispatchers.Unconfined).launch { SplashProgressBus.phase.collect { phases += it } }
        val code = activity.findViewById<TextView>(R.id.codeText)
        waitUntil(message = "code") { code.text.isNotBlank() }
        // Linking the code shown on screen to test1 on the panel, as a user would, signs this
        // window in.
        StandIns.panel("link_code.php", "code" to code.text.toString(), "username" to "test1")
        // LoadingTrending is taken as the sign that the sync steps are over.
        waitUntil(30_000, "sync phases") { SplashProgressBus.Phase.LoadingTrending in phases }
        // Cancelled here so the collector does not outlive the test.
        recorder.cancel()
        // Only the first two phases are checked, because the later ones arrive in whatever order
        // the parallel counts land.
        assertEquals(listOf(SplashProgressBus.Phase.Connecting, SplashProgressBus.Phase.SyncingChannels), phases.take(2))
    }
}
