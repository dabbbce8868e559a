/*
 * Robolectric tests of MultiScreenFragment and its three player slots. open signs in, and navigate
 * waits both for the fragment's view and for the view model's state to hold channels and movie
 * categories. vm is looked up through ViewModelProvider on each access, and state reads the
 * current value of vm.state, so both follow the fragment that navigate last stored. The helpers
 * reach each slot's ExoPlayer through its PlayerView, advance the main looper's clock with idle
 * for time-based gestures, and send touches at a view's centre. The tests cover the content
 * picker, series resume rules, the four layouts, which screen is audible, expanding and collapsing
 * a screen, restoring saved slots, and releasing players.
 */
package com.allavel.iptv.ui.multiscreen

import android.graphics.Rect
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView
import androidx.recyclerview.widget.RecyclerView
import com.allavel.iptv.MainActivity
import com.allavel.iptv.R
import com.allavel.iptv.data.local.entity.MovieEntity
import com.allavel.iptv.testing.EndsActivities
import com.allavel.iptv.testing.currentFragment
import com.allavel.iptv.testing.launchSignedIn
import com.allavel.iptv.testing.navController
import com.allavel.iptv.testing.waitUntil
import com.allavel.iptv.ui.adapter.CategoryChipAdapter
import com.allavel.iptv.ui.adapter.SlotPickerAdapter
import com.allavel.iptv.ui.multiscreen.MultiScreenViewModel.SlotContent
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The multi-screen screen of a signed-in test1 account (stand-in s1/s2 catalogues synced into Room),
 * reached by the sidebar's global action.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-xhdpi")
class MultiScreenTest {

    @get:Rule val activities = EndsActivities()

    private lateinit var activity: MainActivity
    private lateinit var fragment: MultiScreenFragment
    /**
     * While the fragment is alive, ViewModelProvider returns the same view model instance, so the
     * test and the screen share one state.
     */
    private val vm get() = ViewModelProvider(fragment)[MultiScreenViewModel::class.java]
    private val state get() = vm.state.value

    private fun open() {
        activity = launchSignedIn("ms-test")
        navigate()
    }

    private fun navigate() {
        activity.navController.navigate(R.id.action_global_multiscreen)
        // The test waits for the view and not only the fragment, because v() uses requireView.
        waitUntil(message = "multi-screen") { (activity.currentFragment as? MultiScreenFragment)?.view != null }
        fragment = activity.currentFragment as MultiScreenFragment
        waitUntil(message = "catalogue") { state.channels.isNotEmpty() && state.movieCategories.isNotEmpty() }
    }

    private fun <T : View> v(id: Int): T = fragment.requireView().findViewById(id)
    /**
     * n is 1-based, so screen n uses index n − 1. The cast to ExoPlayer gives access to
     * isReleased.
     */
    private fun player(n: Int) = v<PlayerView>(listOf(R.id.playerView1, R.id.playerView2, R.id.playerView3)[n - 1]).player as ExoPlayer
    /**
     * Null when the slot has no media item, which the tests use to tell an empty screen from a
     * loaded one.
     */
    private fun uri(n: Int) = player(n).currentMediaItem?.localConfiguration?.uri?.toString()
    /**
     * idleFor moves the Robolectric main looper's clock forward by ms and runs the messages that
     * become due, which timed gestures and layout changes depend on.
     */
    private fun idle(ms: Long) = shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    private fun pickerItems() = (v<RecyclerView>(R.id.channelSelectorList).adapter as SlotPickerAdapter).currentList
    private fun chips() = (v<RecyclerView>(R.id.selectorCategories).adapter as CategoryChipAdapter).currentList

    /** Clicks the row at [pos] of a picker list once it is laid out. */
    private fun clickRow(listId: Int, pos: Int) {
        // The picker rows bind only after layout, so this waits for a holder at that position
        // before clicking.
        waitUntil(message = "row $pos") { v<RecyclerView>(listId).findViewHolderForAdapterPosition(pos) != null }
        v<RecyclerView>(listId).findViewHolderForAdapterPosition(pos)!!.itemView.performClick()
    }

    private fun clickChip(name: String) {
        // Waits until the chip is listed, so indexOf never returns -1 here.
        waitUntil(message = "chip $name") { name in chips() }
        clickRow(R.id.selectorCategories, chips().indexOf(name))
    }

    /**
     * Sends one event at the view's centre. Passing the same down time for an ACTION_DOWN and its
     * ACTION_UP makes them one gesture, with at setting the event time.
     */
    private fun touch(view: View, action: Int, down: Long, at: Long = down) =
        view.dispatchTouchEvent(MotionEvent.obtain(down, at, action, view.width / 2f, view.height / 2f, 0))

    @Test
    fun picksAChannelAMovieAndASeriesEachForItsScreen() {
        open()
        // Each channel button opens the picker for its own slot, here slot 1.
        v<View>(R.id.channelBtn1).performClick()
        waitUntil(message = "live chips") { chips().isNotEmpty() }
        // "Todas" first; the adult category is hidden while the session is locked.
        assertEquals("Todas", chips()[0])
        assertTrue("Adultos +18" in state.liveCategories)
        assertFalse("Adultos +18" in chips())
        clickChip("Todas")
        waitUntil(message = "all channels") { state.liveCategory == null && pickerItems().size > 3 }
        // The picker lists exactly the channels whose category does not contain "Adult", so only
        // adult channels are hidden.
        assertEquals(state.channels.count { it.categoryName?.contains("Adult") != true }, pickerItems().size)
        clickRow(R.id.channelSelectorList, 0)
        // The cast fails if slot 1 was not filled with a live channel.
        val channel = (state.slot1 as SlotContent.Live).channel
        assertEquals(View.GONE, v<View>(R.id.channelSelectorOverlay).visibility)

        v<View>(R.id.channelBtn2).performClick()
        v<View>(R.id.tabMovies).performClick()
        // Switching tabs reloads the picker asynchronously, so the first row's type shows when the
        // movie list has arrived.
        waitUntil(message = "movies") { pickerItems().firstOrNull() is SlotPickerAdapter.Item.MovieItem }
        clickRow(R.id.channelSelectorList, 0)
        val movie = state.slot2 as SlotContent.Movie

        v<View>(R.id.channelBtn3).performClick()
        v<View>(R.id.tabSeries).performClick()
        waitUntil(message = "series") { pickerItems().firstOrNull() is SlotPickerAdapter.Item.SeriesItem }
        clickRow(R.id.channelSelectorList, 0)
        // Picking a series resolves its episode asynchronously, and the slot stays null until that
        // finishes.
        waitUntil(message = "episode") { state.slot3 != null }
        assertTrue((state.slot3 as SlotContent.SeriesEp).label.startsWith("S1E1"))

        waitUntil(message = "players") { (1..3).all { player(it).playbackState == androidx.media3.common.Player.STATE_READY } }
        assertEquals(channel.streamUrl, uri(1))
        assertEquals(movie.streamUrl, uri(2))
        // Each player plays the URL of its own slot's content, so no slot's media reaches another
        // screen.
        assertEquals((state.slot3 as SlotContent.SeriesEp).streamUrl, uri(3))

        // The picker closes by its button and by Back, which leaves the screen in place.
        v<View>(R.id.channelBtn1).performClick()
        v<View>(R.id.selectorClose).performClick()
        waitUntil { v<View>(R.id.channelSelectorOverlay).visibility == View.GONE }
        v<View>(R.id.channelBtn1).performClick()
        activity.onBackPressedDispatcher.onBackPressed()
        waitUntil { v<View>(R.id.channelSelectorOverlay).visibility == View.GONE }
        // Back was used to close the picker, so the fragment is still resumed and the screen was
        // not left.
        assertTrue(fragment.isResumed)
    }

    @Test
    fun aSeriesResumesTheLastWatchedEpisodeOrPlaysTheNext() {
        open()
        v<View>(R.id.channelBtn1).performClick()
        v<View>(R.id.tabSeries).performClick()
        clickChip("Todas")
        // Waits until the series list, filtered by "Todas", includes the series that starts with
        // "Vecinos".
        waitUntil(message = "series") { state.series.any { it.cleanTitle.startsWith("Vecinos") } }
        val vecinos = state.series.first { it.cleanTitle.startsWith("Vecinos") }
        // (season, episode, position, duration) watched last -> episode chosen and resume point.
        val cases = listOf(
            listOf(1, 1, 42_000, 100_000) to ("S1E1" to 37_000L),  // half-way: resumes 5 s before
            listOf(1, 1, 95_000, 100_000) to ("S1E2" to 0L),       // finished: the next one
            listOf(1, 2, 95_000, 100_000) to ("S2E1" to 0L),       // last of a season: next season
            listOf(2, 2, 95_000, 100_000) to ("S1E1" to 0L),       // last of all: from the start
        )
        for ((h, expected) in cases) {
            // Each case writes history for content id "vecinos" with position h[2], duration h[3],
            // season h[0] and episode h[1], just before the series is picked.
            runBlocking {
                activity.syncRepo.updateHistory("series", "vecinos", vecinos.cleanTitle, null,
                    h[2].toLong(), h[3].toLong(), h[0], h[1])
            }
            // Opening the selector for screen 1 makes the selection below fill slot 1.
            vm.showContentSelector(1)
            vm.selectSeries(vecinos)
            // The selector closes once the episode is chosen, so this marks that slot 1 has been
            // refilled for this case.
            waitUntil(message = expected.first) { !state.showContentSelector }
            val ep = state.slot1 as SlotContent.SeriesEp
            // The first four characters of the label name the episode. For example, 42 000 of 100
            // 000 ms resumes at 42 000 − 5 000 = 37 000, while 95 000 counts as finished and
            // starts the next episode at 0.
            assertEquals(expected, ep.label.take(4) to ep.resumePositionMs)
        }
    }

    @Test
    fun theFourLayoutsPlaceTheScreens() {
        open()
        // Each screen's [left, top, right, bottom] in percent of the screen.
        val expected = mapOf(
            R.id.layoutBtn1 to listOf(listOf(0, 0, 100, 50), listOf(0, 50, 50, 100), listOf(50, 50, 100, 100)),
            R.id.layoutBtn2 to listOf(listOf(0, 0, 33, 100), listOf(33, 0, 67, 100), listOf(67, 0, 100, 100)),
            R.id.layoutBtn3 to listOf(listOf(0, 0, 60, 100), listOf(60, 0, 100, 50), listOf(60, 50, 100, 100)),
            R.id.layoutBtn4 to listOf(listOf(0, 0, 40, 50), listOf(0, 50, 40, 100), listOf(40, 0, 100, 100)),
        )
        for ((button, boxes) in expected) {
            v<View>(button).performClick()
            // Gives the layout change 100 ms of looper time before the boxes are measured.
            idle(100)
            assertEquals(boxes, screenBoxes())
            assertNoButtonCoversAnother()
        }
    }

    /** The screens' channel buttons and the layout buttons: none lies over another. */
    private fun assertNoButtonCoversAnother() {
        val buttons = listOf(R.id.channelBtn1, R.id.channelBtn2, R.id.channelBtn3,
            R.id.layoutBtn1, R.id.layoutBtn2, R.id.layoutBtn3, R.id.layoutBtn4)
        // getGlobalVisibleRect, passed as a method reference, fills each new Rect with the
        // button's on-screen bounds.
        val boxes = buttons.map { Rect().also(v<View>(it)::getGlobalVisibleRect) }
        // Checks each pair once; j starts after i.
        for (i in boxes.indices) for (j in i + 1 until boxes.size) {
            assertFalse("${boxes[i]} covers ${boxes[j]}", Rect.intersects(boxes[i], boxes[j]))
        }
    }

    private fun screenBoxes(): List<List<Int>> {
        val root = v<View>(R.id.multiRoot)
        // Rounds to whole percent: a left edge at 320 of 960 px is 33.3, so 33, and 640 of 960 px
        // is 66.7, so 67, as in the second layout.
        fun pct(x: Int, of: Int) = Math.round(x * 100f / of)
        return listOf(R.id.player1Container, R.id.player2Container, R.id.player3Container).map { id ->
            val c = v<View>(id)
            listOf(pct(c.left, root.width), pct(c.top, root.height), pct(c.right, root.width), pct(c.bottom, root.height))
        }
    }

    @Test
    fun theAudibleScreenFollowsFocusAndTaps() {
        open()
        // Focusing screen 2's channel button makes screen 2 audible: only its player gets volume
        // 1.
        assertTrue(v<View>(R.id.channelBtn2).requestFocus())
        idle(50)
        assertEquals(2, state.activeAudioScreen)
        assertEquals(listOf(0f, 1f, 0f), (1..3).map { player(it).volume })

        val screen3 = v<View>(R.id.player3Container)
        val t = SystemClock.uptimeMillis()
        touch(screen3, MotionEvent.ACTION_DOWN, t)
        // A tap is a down followed by an up 50 ms later with the same down time. idle(500) then
        // runs any delayed tap handling.
        touch(screen3, MotionEvent.ACTION_UP, t, t + 50)
        idle(500)
        assertEquals(3, state.activeAudioScreen)
        assertEquals(listOf(0f, 0f, 1f), (1..3).map { player(it).volume })
        // The audible screen is marked with a background on its border view.
        assertNotNull(v<View>(R.id.border3).background)
    }

    @Test
    fun aScreenExpandsByDoubleTapAndCollapsesByLongPress() {
        open()
        val screen2 = v<View>(R.id.player2Container)
        val t = SystemClock.uptimeMillis()
        touch(screen2, MotionEvent.ACTION_DOWN, t)
        touch(screen2, MotionEvent.ACTION_UP, t, t + 50)
        // A second tap 150 ms after the first forms a double tap on screen 2.
        touch(screen2, MotionEvent.ACTION_DOWN, t + 150)
        touch(screen2, MotionEvent.ACTION_UP, t + 150, t + 200)
        idle(100)
        assertEquals(2, state.expandedScreen)
        // While a screen is expanded, the other two screens and the layout buttons are hidden.
        assertEquals(listOf(View.GONE, View.VISIBLE, View.GONE, View.GONE),
            listOf(R.id.player1Container, R.id.player2Container, R.id.player3Container, R.id.layoutSelector).map { v<View>(it).visibility })
        // The expanded screen fills the whole root, 0 to 100 percent on both axes.
        assertEquals(listOf(0, 0, 100, 100), screenBoxes()[1])

        val t2 = SystemClock.uptimeMillis()
        touch(screen2, MotionEvent.ACTION_DOWN, t2)
        // Holding the pointer down for 1000 ms of looper time before lifting it makes this a long
        // press.
        idle(1000)
        touch(screen2, MotionEvent.ACTION_UP, t2, SystemClock.uptimeMillis())
        idle(100)
        assertEquals(null, state.expandedScreen)
        assertEquals(View.VISIBLE, v<View>(R.id.player1Container).visibility)
        // The layout buttons are back and work.
        assertTrue(v<View>(R.id.layoutSelector).isShown)
        v<View>(R.id.layoutBtn2).performClick()
        idle(100)
        // Layout 2 now applies, with screen 1 in the left third.
        assertEquals(listOf(0, 0, 33, 100), screenBoxes()[0])
    }

    @Test
    fun slotsAreKeptAndRestoredEachIntoItsOwnScreen() {
        open()
        v<View>(R.id.channelBtn1).performClick()
        v<View>(R.id.tabMovies).performClick()
        waitUntil(message = "movies") { state.movies.isNotEmpty() }
        // With the picker open for screen 1, selectMovie fills slot 1.
        vm.selectMovie(state.movies[0])
        // Takes the first two channels, so the catalogue must hold at least two.
        val (a, b) = state.channels
        vm.showContentSelector(2); vm.selectLiveChannel(a)
        vm.showContentSelector(3); vm.selectLiveChannel(b)
        val prefs = MultiScreenPrefs(activity.applicationContext)
        // Slot 3 is the last one written, so once its saved JSON mentions "live", all three slots
        // have been saved.
        waitUntil(message = "saved") { runBlocking { prefs.loadSlotJson(3) }?.contains("live") == true }
        // The movie slot's id is kept, because its format is not built here the way the live ids
        // are.
        val movieId = state.slot1!!.id

        // Back leaves for the auth screen, which resumes the session and goes home.
        activity.onBackPressedDispatcher.onBackPressed()
        // The test only continues once the home screen is current, before opening multi-screen
        // again.
        waitUntil(message = "home") { activity.navController.currentDestination?.id == R.id.homeFragment }
        navigate()
        waitUntil(message = "restored") { state.slot3 != null }
        // Each restored slot is back in its own screen, and live slot ids have the form "live_"
        // followed by the channel id.
        assertEquals(listOf(movieId, "live_${a.id}", "live_${b.id}"), listOf(state.slot1?.id, state.slot2?.id, state.slot3?.id))
        waitUntil(message = "restored players") { uri(3) != null }
        // The restored players load the saved slots' URLs in screen order.
        assertEquals(listOf((state.slot1 as SlotContent.Movie).streamUrl, a.streamUrl, b.streamUrl), (1..3).map { uri(it) })
    }

    @Test
    fun theChosenCategoryStaysListedWhenCategoriesChange() {
        open()
        v<View>(R.id.channelBtn1).performClick()
        v<View>(R.id.tabMovies).performClick()
        clickChip("Estrenos")
        // Waits until the movie list holds only the chosen category.
        waitUntil(message = "Estrenos") { state.movies.isNotEmpty() && state.movies.all { it.categoryName == "Estrenos" } }

        // A sync brings a new release and a new category: the chosen category is reloaded and listed.
        fun movie(id: Int, name: String, category: String) = MovieEntity(id = "x$id", streamId = id, name = name,
            streamUrl = "http://127.0.0.1:18082/s1/movie/test1/pass1/$id.mp4", categoryName = category,
            serverUrl = "http://127.0.0.1:18082/s1", username = "test1", password = "pass1")
        runBlocking {
            // Inserts one new movie into the chosen category "Estrenos" and one into a new
            // category "Documentales".
            activity.contentRepo.movieDao.insertAll(listOf(movie(9998, "Nuevo Estreno (2024)", "Estrenos"), movie(9999, "Volcanes (2024)", "Documentales")))
        }
        // The picker shows the new release without any further click, so the chosen category was
        // reloaded after the insert.
        waitUntil(message = "reloaded") { pickerItems().any { it.title.startsWith("Nuevo Estreno") } }
        assertEquals("Estrenos", state.movieCategory)
        // The chosen category is unchanged and still filters the list, even though a new category
        // appeared.
        assertTrue(state.movies.all { it.categoryName == "Estrenos" })
    }

    @Test
    fun leavingTheScreenReleasesThePlayers() {
        open()
        val channel = state.channels[0]
        vm.showContentSelector(1); vm.selectLiveChannel(channel)
        waitUntil(message = "screen 1") { uri(1) == channel.streamUrl }
        // A screen opened over this one releases the players; back here, new ones load the slots.
        val covered = (1..3).map { player(it) }
        activity.navController.navigate(R.id.action_global_search)
        idle(100)
        // Navigating to search releases all three players of the covered screen.
        assertTrue(covered.all { it.isReleased })
        activity.navController.popBackStack()
        waitUntil(message = "back") { (activity.currentFragment as? MultiScreenFragment)?.view != null }
        waitUntil(message = "screen 1 again") { uri(1) == channel.streamUrl }

        val players = (1..3).map { player(it) }
        // Coming back creates new, unreleased players, and screen 1 plays its slot again.
        assertFalse(players.any { it.isReleased })
        activity.onBackPressedDispatcher.onBackPressed()
        idle(100)
        // Back leaves the screen, and its players are released as well.
        assertTrue(players.all { it.isReleased })
    }
}
