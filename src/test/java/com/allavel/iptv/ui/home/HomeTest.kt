/*
 * Robolectric tests of the home screen for test1 after a signed-in start: openHome registers a new
 * device, replaces the panel history, saves the session and launches, then waits until home is
 * fully synced. The host, vm and state getters read afresh on each use, so a check after a wait
 * sees the current state and not an older snapshot. signOut clears the saved session after each
 * test. The tests check channel and movie sync, continue watching, trending matched to the
 * library, hero rotation, the panel's home settings, navigation from cards, removing a recent row,
 * title lookup, trending picks and how history from the device and the panel is merged.
 */
package com.allavel.iptv.ui.home

import android.content.DialogInterface
import android.graphics.Color
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import com.allavel.iptv.MainActivity
import com.allavel.iptv.R
import com.allavel.iptv.core.model.ClassifiedGroup
import com.allavel.iptv.core.model.ThemeConfig
import com.allavel.iptv.data.local.SessionDataStore
import com.allavel.iptv.testing.EndsActivities
import com.allavel.iptv.testing.StandIns
import com.allavel.iptv.testing.launchMainActivity
import com.allavel.iptv.testing.offMain
import com.allavel.iptv.testing.waitUntil
import com.allavel.iptv.tmdb.TmdbTrendingItem
import java.time.Duration
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/**
 * Home of a signed-in test1 account (panel accounts test1 on s1 and test2 on s2, TMDB stand-in),
 * started as Android starts the app: the auth screen finds the session and moves on to home.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-xhdpi")
class HomeTest {

    @get:Rule val activities = EndsActivities()

    private lateinit var activity: MainActivity
    /**
     * Lazy, so the data store is built only when a test first uses it.
     */
    private val session by lazy { SessionDataStore(RuntimeEnvironment.getApplication()) }
    /**
     * Kept as an array so it can be spread with * into the panel calls' vararg.
     */
    private val user = arrayOf("username" to "test1", "password" to "pass1")
    private val host get() = activity.supportFragmentManager.findFragmentById(R.id.nav_host) as NavHostFragment
    /**
     * Scoped to the activity, so each access returns the view model stored for that activity
     * rather than a new one.
     */
    private val vm get() = ViewModelProvider(activity)[HomeViewModel::class.java]
    /**
     * A snapshot of the state at the moment of reading; tests read it again after each wait.
     */
    private val state get() = vm.state.value

    /** Panel history rows for test1 (replacing any), then the app started on a registered device. */
    private fun openHome(vararg history: Array<Pair<String, String>>) {
        StandIns.start()
        // nanoTime gives each run its own device id, so registrations from earlier tests do not
        // clash.
        val device = "home-${System.nanoTime()}"
        StandIns.panel("device_register.php", "device_id" to device, *user)
        // Clearing before adding leaves the panel history holding exactly the rows passed in.
        StandIns.panel("history_clear.php", *user)
        history.forEach { StandIns.panel("history_update.php", *user, *it) }
        // Saved before launch, so the session exists when the app first looks for it.
        offMain { session.saveSession(device, "test1", "pass1", "http://127.0.0.1:18082/s1") }
        activity = launchMainActivity()
        // All three conditions must hold, so later checks see finished loading and trending data;
        // the timeout is 40 seconds.
        waitUntil(40_000, "home synced") {
            host.navController.currentDestination?.id == R.id.homeFragment && !state.isLoading && state.trendingReady
        }
    }

    @After
    fun signOut() = offMain { session.clearSession() }

    /**
     * Looks the id up in the current destination's view, the primary navigation fragment of the
     * nav host.
     */
    private fun <T : View> v(id: Int): T = host.childFragmentManager.primaryNavigationFragment!!.requireView().findViewById(id)
    /**
     * Sections reuse the same list ids, so the list is found inside its section.
     */
    private fun row(sectionId: Int, listId: Int): RecyclerView = v<View>(sectionId).findViewById(listId)
    private fun clickFirst(list: RecyclerView, long: Boolean = false) {
        // Waits until the first card is bound, since findViewHolderForAdapterPosition returns null
        // before layout.
        waitUntil(message = "first card") { list.findViewHolderForAdapterPosition(0) != null }
        val card = list.findViewHolderForAdapterPosition(0)!!.itemView
        if (long) card.performLongClick() else card.performClick()
    }

    private fun movie(id: String, name: String, vararg extra: Pair<String, String>) =
        arrayOf("content_type" to "movie", "content_id" to id, "content_name" to name, *extra)

    @Test
    fun syncFillsRoomAndTheRecentRows() {
        openHome()
        runBlocking {
            assertEquals(13, activity.contentRepo.channelTotalCount.first())
            // Channels of both servers merged by name; the other server's stream becomes a fallback.
            val noticias = activity.contentRepo.channels.first().single { it.name == "Noticias 24" }
            assertEquals(1, noticias.fallbackStreams.size)
        }
        // Recent movies: versions grouped by title, year and server, the best version first.
        val recent = state.recentlyAddedMovies
        // Eight recent groups after grouping versions.
        assertEquals(8, recent.size)
        // The versionCount > 1 condition selects the group holding the several versions.
        val viaje = recent.first { it.cleanTitle == "El Viaje Eterno" && it.versionCount > 1 }
        assertEquals(3 to 1001, viaje.versionCount to viaje.bestVersion!!.streamId)
        assertEquals("Los Guardianes Del Faro", state.recentlyAddedSeries.first().cleanTitle)
        val title = v<View>(R.id.recentMoviesSection).findViewById<TextView>(R.id.sectionTitle).text
        // The section title carries the count of groups, here 8.
        assertEquals("Películas añadidas (${recent.size})", title.toString())
        // The splash is gone once home has its content.
        waitUntil(message = "splash dismissed") { activity.findViewById<View>(R.id.splashOverlay).visibility == View.GONE }
    }

    @Test
    fun continueWatchingComesFromTheHistory() {
        // 1001 and 2001 share a title apart from case; with updated_at 3000 against 2000, only
        // 1001 keeps a card.
        openHome(
            movie("1001", "El Viaje Eterno", "position_ms" to "60000", "duration_ms" to "600000", "updated_at" to "3000"),
            movie("2001", "El viaje eterno", "updated_at" to "2000"),
            arrayOf("content_type" to "live", "content_id" to "101", "content_name" to "Noticias 24", "updated_at" to "1000"),
        )
        // One card per title (newest first) and one per channel.
        assertEquals(listOf("1001"), state.watchedMoviesSeries.map { it.contentId })
        assertEquals(listOf("Noticias 24"), state.watchedLiveTV.map { it.contentName })
        val tv = v<View>(R.id.watchedTvSection)
        assertEquals(View.VISIBLE, tv.visibility)
        // The channel count in the title is 1.
        assertEquals("Canales vistos (1)", tv.findViewById<TextView>(R.id.sectionTitle).text.toString())
    }

    @Test
    fun trendingIsMatchedToTheLibrary() {
        openHome()
        // TMDB order, only titles the library has; each card opens its library group.
        assertEquals(
            listOf("El Viaje Eterno", "Robots Del Mañana", "Ciudad De Cristal", "La Última Frontera", "Operación Tormenta", "Noches De Lisboa"),
            state.trendingMovies.map { it.title },
        )
        // Ranks run 1 to 6 with no gaps across the cards that were kept.
        assertEquals((1..6).toList(), state.trendingMovies.map { it.rank })
        // Each card's tmdbId is the key to the library group it opens, whose title matches the
        // card's.
        state.trendingMovies.forEach { assertEquals(it.title, state.trendingMovieGroups[it.tmdbId]?.cleanTitle) }
        assertEquals(listOf(610001, 620001), listOf(state.trendingMovies[0].tmdbId, state.trendingSeries[0].tmdbId))
    }

    @Test
    fun heroShowsAFeaturedTitleAndRotates() {
        openHome()
        // More than one title in the pool is needed for rotation to change anything.
        waitUntil(message = "hero pool") { state.featuredPool.size > 1 }
        val first = state.featuredContent!!
        assertTrue(first.backdropUrl != null)
        val overview = v<View>(R.id.hero).findViewById<TextView>(R.id.heroOverview)
        // A title with no overview shows an empty text.
        waitUntil(message = "hero shown") { overview.text.toString() == (first.overview ?: "") }
        // Moves the main looper's clock 8 seconds ahead, running the tasks due in that time, the
        // hero's rotation among them.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8))
        assertNotEquals(first.tmdbId, state.featuredContent!!.tmdbId)
    }

    @Test
    fun configRefreshAppliesThePanelsHomeSettings() {
        openHome()
        // Set to values unlike the panel's, so the checks below prove the refresh wrote them.
        ThemeConfig.showTrending = false
        ThemeConfig.epgTextColor = null
        // The tick is read before the refresh; waiting for a larger value waits for this refresh
        // to be applied.
        val tick = state.configTick
        vm.refreshAppConfig()
        waitUntil(message = "config") { state.configTick > tick }
        assertTrue(ThemeConfig.showTrending)
        assertEquals(Color.parseColor("#B0BEC5"), ThemeConfig.epgTextColor)
        assertEquals(View.VISIBLE, v<View>(R.id.trendingMoviesSection).visibility)
    }

    @Test
    fun openingATitleNavigates() {
        // This history row carries its own stream_url, version 1002 and not the best version 1001.
        openHome(movie("1001", "El Viaje Eterno", "stream_url" to "http://127.0.0.1:18082/s1/movie/test1/pass1/1002.mp4"))
        val nav = host.navController
        // A recently added title opens its detail with the group handed over.
        clickFirst(row(R.id.recentMoviesSection, R.id.rowRecycler))
        waitUntil(message = "detail") { nav.currentDestination?.id == R.id.detailFragment }
        // The first recently added card is Ciudad De Cristal; detail finds its group in home's
        // entry under "classifiedGroup".
        assertEquals("Ciudad De Cristal", nav.previousBackStackEntry!!.savedStateHandle.get<ClassifiedGroup>("classifiedGroup")!!.cleanTitle)
        nav.popBackStack()
        // A watched movie plays the stream the panel's history holds.
        waitUntil(message = "home again") { (host.childFragmentManager.primaryNavigationFragment as? HomeFragment)?.view != null }
        clickFirst(row(R.id.watchedMoviesSection, R.id.continueRecycler))
        waitUntil(message = "player") { nav.currentDestination?.id == R.id.livePlayerFragment }
        val args = nav.currentBackStackEntry!!.arguments!!
        // The player gets the history's URL, so 1002 plays rather than 1001.
        assertEquals("http://127.0.0.1:18082/s1/movie/test1/pass1/1002.mp4", args.getString("streamUrl"))
        assertEquals("movie", args.getString("contentType"))

        // Leaving home while the panel's history is asked for stays on the screen left for.
        nav.popBackStack()
        waitUntil(message = "home once more") { (host.childFragmentManager.primaryNavigationFragment as? HomeFragment)?.view != null }
        clickFirst(row(R.id.watchedMoviesSection, R.id.continueRecycler))
        // Navigates to search straight after the click, while the history lookup that click starts
        // is still pending.
        nav.navigate(R.id.action_global_search)
        // waitUntil throws IllegalStateException when its condition is not met in time; here that
        // means search stays the destination for the full 3 seconds.
        assertThrows(IllegalStateException::class.java) { waitUntil(3_000) { nav.currentDestination?.id != R.id.searchFragment } }
    }

    @Test
    fun removingFromRecentsDeletesTheRowAndTellsThePanel() {
        openHome(movie("1001", "El Viaje Eterno"))
        clickFirst(row(R.id.watchedMoviesSection, R.id.continueRecycler), long = true)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The row has to leave the home state, the local recently watched list and the panel's
        // history.
        waitUntil(message = "row deleted") { state.watchedMoviesSeries.isEmpty() }
        assertTrue(runBlocking { activity.syncRepo.recentlyWatched.first() }.isEmpty())
        assertFalse(StandIns.panel("history_sync.php", *user).contains("1001"))
    }

    /**
     * A test body written as = runBlocking must end in a Unit expression, so the method stays void
     * as JUnit requires.
     */
    @Test
    fun titleMatchingAsksForTheExactTitleAndYear() = runBlocking {
        openHome()
        // Read once into a local, so every lookup below goes to the same view model.
        val vm = vm
        assertEquals(3, vm.lookupInLibraryStrict("2019", "El viaje eterno", "movie")?.versionCount)
        // The same title with another year finds nothing.
        assertNull(vm.lookupInLibraryStrict("1987", "El viaje eterno", "movie"))
        // Only part of the title finds nothing; a difference in case alone still matches, as the
        // first lookup shows.
        assertNull(vm.lookupInLibraryStrict("2019", "El viaje", "movie"))
        assertEquals("Los Guardianes Del Faro", vm.lookupInLibraryStrict("2020", "Los guardianes del faro", "series")?.cleanTitle)
        // Opening a watched episode looks its series up by the part of the name before ":".
        var found: ClassifiedGroup? = null
        // The result comes back through the callback, so the test waits for found to be set.
        vm.findContentByName("Guardianes del Faro: La luz apagada", "series") { found = it }
        waitUntil(message = "lookup") { found != null }
        assertEquals("Los Guardianes Del Faro", found!!.cleanTitle)
    }

    @Test
    fun trendingPicksSkipOtherYearsAndRepeatsThenFillFromTheLibrary() = runBlocking {
        openHome()
        fun tmdb(id: Int, title: String, year: String) = TmdbTrendingItem(0, title, null, null, id, null, year)
        // Item 1 has the wrong year, item 2 matches, and item 3 differs from item 2 only in case,
        // so it is a repeat.
        val feed = listOf(tmdb(1, "El viaje eterno", "1987"), tmdb(2, "El viaje eterno", "2019"), tmdb(3, "EL VIAJE ETERNO", "2019"))
        val (cards, groups) = hybridTrendingPicks(feed, vm, "movie", setOf("Animación"), unlocked = false)
        // The newest library titles fill the row; the blocked category stays out.
        assertEquals(
            listOf("El Viaje Eterno", "Ciudad De Cristal", "Noches De Lisboa", "Operación Tormenta", "La Última Frontera"),
            cards.map { it.title },
        )
        // The card takes the id of the first item that matched, 2.
        assertEquals(2, cards[0].tmdbId)
        cards.forEach { assertEquals(it.title, groups[it.tmdbId]?.cleanTitle) }
        val unlocked = hybridTrendingPicks(feed, vm, "movie", setOf("Animación"), unlocked = true).first
        // This title is missing from the locked list above, so the blocked category kept it out
        // only while locked.
        assertTrue(unlocked.any { it.title == "Robots Del Mañana" })
    }

    @Test
    fun historySyncKeepsTheNewerCopyAndPushesLocalOnlyRows() {
        openHome(
            movie("1001", "El Viaje Eterno", "position_ms" to "1000", "updated_at" to "1000"),
            movie("1004", "Ciudad de Cristal", "position_ms" to "7000", "updated_at" to "9999999999999"),
        )
        // The history checks suspend, so they run through offMain.
        offMain { historySync() }
    }

    private suspend fun historySync() {
        val repo = activity.syncRepo
        // The device id is kept so the session can be restored for the same device afterwards.
        val device = session.getSession()!!.deviceId
        // Recorded while signed out: saved locally only.
        session.clearSession()
        // The fifth argument is the position in milliseconds: 5000, 3000 and 2000 for the three
        // movies.
        repo.updateHistory("movie", "1001", "El Viaje Eterno", null, 5000, 100000)
        repo.updateHistory("movie", "1004", "Ciudad de Cristal", null, 3000, 100000)
        repo.updateHistory("movie", "1005", "La Última Frontera", null, 2000, 100000)
        // Signed in again only after all three rows exist locally.
        session.saveSession(device, "test1", "pass1", "http://127.0.0.1:18082/s1")
        repo.syncHistory()
        val local = repo.recentlyWatched.first().associate { it.contentId to it.positionMs }
        // 1001 keeps the local 5000 over the panel's 1000 from updated_at 1000; 1004 takes the
        // panel's 7000, whose updated_at of 9999999999999 is newer than the local write; 1005
        // exists only locally and keeps 2000.
        assertEquals(mapOf("1001" to 5000L, "1004" to 7000L, "1005" to 2000L), local)
        // The local-only 1005 must now be on the panel too, found in its reply as the quoted id.
        assertTrue(StandIns.panel("history_sync.php", *user).contains("\"1005\""))
    }
}
