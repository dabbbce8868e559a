/*
 * Robolectric tests that drive LivePlayerFragment through the app's navigation graph with a Bundle
 * of playback arguments, covering stream fallback, the loading poster, channel zapping, the
 * overlays, favourites, the settings menu and series episode progression. Before each test, signIn
 * signs in and takes one snapshot of the channel catalogue, which channel() searches by name. open
 * navigates with the arguments and waits until the fragment is current, and the player and url
 * extensions read the player bound to its PlayerView. Key presses go to the activity's
 * dispatchKeyEvent, and list rows are clicked only once waitUntil sees their view holders laid
 * out. Checks that depend on playback, database writes or list diffs are polled with waitUntil
 * rather than asserted at once.
 */
package com.allavel.iptv.ui.livetv

import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import androidx.media3.common.Player
import androidx.media3.ui.AspectRatioFrameLayout
import androidx.recyclerview.widget.RecyclerView
import com.allavel.iptv.MainActivity
import com.allavel.iptv.R
import com.allavel.iptv.core.model.Channel
import com.allavel.iptv.core.model.EpisodeData
import com.allavel.iptv.core.model.FallbackStream
import com.allavel.iptv.databinding.DialogPinBinding
import com.allavel.iptv.testing.EndsActivities
import com.allavel.iptv.testing.currentFragment
import com.allavel.iptv.testing.launchSignedIn
import com.allavel.iptv.testing.navController
import com.allavel.iptv.testing.offMain
import com.allavel.iptv.testing.waitUntil
import com.allavel.iptv.ui.adapter.OverlayCategoryAdapter
import com.allavel.iptv.ui.adapter.OverlayChannelAdapter
import com.allavel.iptv.ui.parental.PinDialogFragment
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** LivePlayerFragment on the stand-in's streams, reached through the navigation graph with a Bundle. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-xhdpi")
class LivePlayerTest {

    @get:Rule val activities = EndsActivities()

    /**
     * Base URL of the first test server. Stream paths are built beneath it, and stream ids 998 and
     * 999 are the ones the tests expect to fail.
     */
    private val s1 = "http://127.0.0.1:18082/s1"
    private lateinit var activity: MainActivity
    private lateinit var channels: List<Channel>

    @Before
    fun signIn() {
        activity = launchSignedIn("player-test")
        // first() takes only the first emission of the flow, so later catalogue changes are not
        // seen by channel().
        channels = runBlocking { activity.contentRepo.channels.first() }
    }

    /**
     * Needs an exact name match. first throws NoSuchElementException when no channel in the
     * snapshot has that name.
     */
    private fun channel(name: String) = channels.first { it.name == name }

    /**
     * Builds the arguments LivePlayerFragment reads for live playback. url and fallbacks default
     * to the channel's own, so a test can pass a failing primary URL or a custom fallback chain.
     * contentId is the numeric stream id as a string.
     */
    private fun liveArgs(ch: Channel, url: String = ch.streamUrl, fallbacks: List<FallbackStream> = ch.fallbackStreams) =
        Bundle().apply {
            putString("streamUrl", url)
            putString("channelName", ch.name)
            putString("contentType", "live")
            putString("contentId", ch.streamId.toString())
            // The list is copied into an ArrayList because putParcelableArrayList only accepts
            // that type.
            putParcelableArrayList("fallbackStreams", ArrayList(fallbacks))
        }

    private fun open(args: Bundle): LivePlayerFragment {
        // The fragment is committed after navigate returns, so waitUntil polls until it is current
        // before the cast.
        activity.navController.navigate(R.id.livePlayerFragment, args)
        waitUntil { activity.currentFragment is LivePlayerFragment }
        return activity.currentFragment as LivePlayerFragment
    }

    /**
     * !! fails at once if the PlayerView has no player attached yet.
     */
    private val LivePlayerFragment.player get() = binding.playerView.player!!
    /**
     * If there is no current media item, the nullable uri becomes the text "null", so endsWith
     * checks fail instead of throwing.
     */
    private val LivePlayerFragment.url get() = player.currentMediaItem?.localConfiguration?.uri.toString()

    /**
     * Sends only an ACTION_DOWN event with down and event times of 0. A repeat count above 0 marks
     * the key as held: the favourite test uses DPAD_CENTER with repeat 1 to get the favourite
     * overlay, while repeat 0 opens the info overlay.
     */
    private fun key(code: Int, repeat: Int = 0) =
        activity.dispatchKeyEvent(KeyEvent(0, 0, KeyEvent.ACTION_DOWN, code, repeat))

    private fun RecyclerView.click(position: Int) {
        // A holder exists only after the row is laid out. A position of -1 from a failed indexOf
        // never gets one, so waitUntil times out with this message.
        waitUntil(message = "row $position") { findViewHolderForAdapterPosition(position) != null }
        findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    }

    @Test
    fun failingStreamFallsBackAlongTheChain() {
        val ch = channel("Noticias 24")
        // Blank and non-http entries are skipped, a failing one is tried once, then s2's stream plays.
        val chain = listOf("", "rtmp://127.0.0.1/x", "$s1/live/test1/pass1/998.m3u8").map { FallbackStream(it, s1, "test1", "pass1") } +
            ch.fallbackStreams
        // The primary URL 999 fails first. The fragment then walks the chain in order, and
        // playback ends on the channel's own fallback.
        val f = open(liveArgs(ch, "$s1/live/test1/pass1/999.m3u8", chain))
        waitUntil(message = "fallback playing") { f.player.playbackState == Player.STATE_READY }
        // The s2 URL can only come from the channel's fallbacks, which shows that all three
        // entries placed before them were passed over.
        assertEquals("http://127.0.0.1:18082/s2/live/test2/pass2/201.m3u8", f.url)
        assertEquals(View.GONE, f.binding.loadingPosterOverlay.visibility)
    }

    @Test
    fun loadingPosterGivesWayToAnError() {
        // With an empty fallback list, the failure of 999 has nowhere to go, so the poster must
        // give way to the player error.
        val f = open(liveArgs(channel("Noticias 24"), "$s1/live/test1/pass1/999.m3u8", emptyList()))
        // The poster shows at once, before any loading finishes, with the channel name as its
        // title.
        assertEquals(View.VISIBLE, f.binding.loadingPosterOverlay.visibility)
        assertEquals("Noticias 24", f.binding.loadingPosterTitle.text)
        waitUntil(message = "error") { f.player.playerError != null }
        assertEquals(View.GONE, f.binding.loadingPosterOverlay.visibility)
    }

    @Test
    fun zapsNextAndPreviousInListOrderSkippingLockedAdultChannels() {
        val f = open(liveArgs(channel("Música Viva")))
        waitUntil { f.player.playbackState == Player.STATE_READY }
        // Next from the player's controls; "Noche Roja XXX" comes between but is locked.
        f.player.seekToNext()
        // The zapping card and title update right after seekToNext, while the URL already points
        // at Noticias 24's stream 101.
        assertEquals("Noticias 24", f.binding.zapTitle.text)
        assertEquals(View.VISIBLE, f.binding.zappingCard.visibility)
        assertTrue(f.url.endsWith("/101.m3u8"))
        // The list wraps around; D-pad down is previous.
        f.player.seekToNext()
        assertEquals("Canal Meteo", f.binding.zapTitle.text)
        // Two presses of down step backwards: Canal Meteo, then Noticias 24, then, passing over
        // the locked Noche Roja XXX, Música Viva.
        key(KeyEvent.KEYCODE_DPAD_DOWN)
        key(KeyEvent.KEYCODE_DPAD_DOWN)
        assertEquals("Música Viva", f.binding.zapTitle.text)
        waitUntil(message = "zapped channel playing") { f.player.playbackState == Player.STATE_READY }
    }

    @Test
    fun overlaysShowInfoRecentsAndSwitchChannelsInPlace() {
        val f = open(liveArgs(channel("Noticias 24")))
        key(KeyEvent.KEYCODE_DPAD_CENTER)
        assertEquals(View.VISIBLE, f.binding.infoOverlay.visibility)
        // The info text is filled asynchronously, so the test polls for it while the overlay's
        // visibility is checked at once.
        waitUntil(message = "info") { f.binding.infoChannel.text == "Noticias 24" }

        // Categories + channels: pick a category, then a channel, which plays in place.
        key(KeyEvent.KEYCODE_DPAD_LEFT)
        // D-pad left swaps the info overlay for the categories overlay.
        assertEquals(View.VISIBLE, f.binding.categoriesOverlay.visibility)
        assertEquals(View.GONE, f.binding.infoOverlay.visibility)
        val cats = (f.binding.categoryRecycler.adapter as OverlayCategoryAdapter)
        // The category adapter receives its list asynchronously, so indexOf would return -1 before
        // it arrives.
        waitUntil { cats.currentList.isNotEmpty() }
        f.binding.categoryRecycler.click(cats.currentList.indexOf("Deportes"))
        val list = f.binding.channelRecycler.adapter as OverlayChannelAdapter
        waitUntil(message = "Deportes channels") { list.currentList.any { it.name == "Fútbol Total" } }
        f.binding.channelRecycler.click(list.currentList.indexOfFirst { it.name == "Fútbol Total" })
        // The same fragment instance now plays stream 104, so choosing a channel does not navigate
        // to a new screen.
        assertTrue(f.url.endsWith("/s1/live/test1/pass1/104.m3u8"))
        assertEquals(View.GONE, f.binding.categoriesOverlay.visibility)

        // Recent channels: the one watched before, not the current one.
        key(KeyEvent.KEYCODE_DPAD_RIGHT)
        assertEquals(View.VISIBLE, f.binding.recentOverlay.visibility)
        val recent = f.binding.recentRecycler.adapter as OverlayChannelAdapter
        // Most recent first (stored history may hold more), never the current one.
        waitUntil(message = "recent channels") { recent.currentList.firstOrNull()?.name == "Noticias 24" }
        assertFalse(recent.currentList.any { it.name == "Fútbol Total" })
        // Row 0 is the most recent previous channel, so the click switches back to stream 101.
        f.binding.recentRecycler.click(0)
        assertTrue(f.url.endsWith("/101.m3u8"))

        // An adult channel asks for the PIN before it plays.
        offMain { f.parentalManager.setPin("0000") }
        key(KeyEvent.KEYCODE_DPAD_LEFT)
        f.binding.categoryRecycler.click(cats.currentList.indexOf("Adultos +18"))
        // The adult category holds exactly one channel, so row 0 is Noche Roja XXX.
        waitUntil { list.currentList.map { it.name } == listOf("Noche Roja XXX") }
        f.binding.channelRecycler.click(0)
        // Stream 101 is still playing, so choosing the adult channel does not start it before the
        // PIN is entered.
        assertTrue(f.url.endsWith("/101.m3u8"))
        waitUntil(message = "PIN dialog") { f.childFragmentManager.findFragmentByTag("pin_dialog") != null }
        val dialog = f.childFragmentManager.findFragmentByTag("pin_dialog") as PinDialogFragment
        // The dialog's view is bound to its generated binding so the test can type into it and
        // press confirm.
        DialogPinBinding.bind(dialog.requireView()).run {
            pinInput.setText("0000")
            btnConfirm.performClick()
        }
        // Only after the correct PIN does the adult channel's stream 108 play.
        waitUntil(message = "adult channel") { f.url.endsWith("/108.m3u8") }
    }

    @Test
    fun favouriteOverlayTogglesTheChannel() {
        val f = open(liveArgs(channel("Cine Clásico")))
        // A held centre key (repeat 1) opens the favourite overlay rather than the info overlay.
        key(KeyEvent.KEYCODE_DPAD_CENTER, repeat = 1)
        assertEquals(View.VISIBLE, f.binding.favoriteOverlay.visibility)
        val label = { fav: Boolean -> if (fav) "Quitar de favoritos" else "Añadir a favoritos" }
        // The starting state is read rather than assumed, so the test passes whether stream 105
        // begins as a favourite or not.
        val before = runBlocking { activity.syncRepo.isFavoriteSnapshot("live", "105") }
        waitUntil { f.binding.favoriteLabel.text == label(before) }
        f.binding.favoriteOverlay.performClick()
        waitUntil(message = "favourite toggled") { f.binding.favoriteLabel.text == label(!before) }
        // The toggle is also persisted, not just shown in the label.
        assertEquals(!before, runBlocking { activity.syncRepo.isFavoriteSnapshot("live", "105") })
    }

    @Test
    fun settingsMenuCyclesAudioSubtitlesAndAspect() {
        val f = open(liveArgs(channel("Canal Meteo")))
        waitUntil { f.player.playbackState == Player.STATE_READY }
        f.binding.btnSettings.performClick()
        assertEquals(View.VISIBLE, f.binding.settingsMenu.visibility)
        f.binding.menuAspect.performClick()
        // One click from the default aspect sets the label to Zoom. The view's resize mode follows
        // asynchronously.
        assertEquals("Zoom", f.binding.lblAspect.text)
        waitUntil { f.binding.playerView.resizeMode == AspectRatioFrameLayout.RESIZE_MODE_ZOOM }
        // The stand-in's streams carry one audio track and no subtitles.
        f.binding.menuAudio.performClick()
        // With a single audio track, the label reports this message instead of switching to
        // another track.
        assertEquals("Solo hay una pista de audio", f.binding.lblAudio.text)
        f.binding.menuSubtitles.performClick()
        assertEquals("No hay subtítulos disponibles", f.binding.lblSubtitles.text)
    }

    /**
     * Builds episode n with the given id and title, whose play URL is the series path on s1 named
     * after the id.
     */
    private fun episode(id: String, n: Int, title: String) =
        EpisodeData(id, 1, n, title, null, null, 8, "$s1/series/test1/pass1/$id.mp4")

    @Test
    fun seriesGoesOnToTheNextEpisodeAndRecordsProgress() {
        val eps = arrayListOf(episode("5101", 1, "La junta"), episode("5102", 2, "El ascensor"))
        val f = open(Bundle().apply {
            putString("streamUrl", eps[0].playUrl)
            putString("channelName", "Vecinos de Arriba · S1E1 - La junta")
            putString("contentType", "series")
            putString("contentId", "5101")
            putString("historyContentName", "Vecinos de Arriba")
            putString("seriesTitle", "Vecinos de Arriba")
            putInt("season", 1)
            putInt("episode", 1)
            // episodeList and episodeIndex let the fragment move to the next episode by itself.
            // historyContentName is the name saved in watch history, as the contentName check
            // below shows.
            putParcelableArrayList("episodeList", eps)
            putInt("episodeIndex", 0)
        })
        // Seeking near the end needs a known duration, which is unset until the media is prepared.
        waitUntil { f.player.playbackState == Player.STATE_READY && f.player.duration > 0 }
        // Seeking to 300 ms before the end lets the episode finish, so the fragment moves on to
        // index 1.
        f.player.seekTo(f.player.duration - 300)
        waitUntil(message = "next episode") { f.url.endsWith("/5102.mp4") }
        assertEquals(1, f.episodeIndex)
        // The next episode's poster title has the form "series · S1E2 - title".
        assertEquals("Vecinos de Arriba · S1E2 - El ascensor", f.binding.loadingPosterTitle.text)
        // The finished episode was recorded as completed.
        waitUntil(message = "history") { runBlocking { activity.syncRepo.getHistoryFor("series", "5101") }?.completed == true }

        // Leaving part-way records the position; opening the episode again resumes there.
        waitUntil { f.player.playbackState == Player.STATE_READY }
        // The test waits until the position has actually reached 5 s before leaving, so the saved
        // progress is at least that.
        f.player.seekTo(5000)
        waitUntil { f.player.currentPosition >= 5000 }
        activity.navController.popBackStack()
        // The history write happens after popBackStack, so this polls. A missing row counts as
        // position 0.
        waitUntil(message = "progress") { (runBlocking { activity.syncRepo.getHistoryFor("series", "5102") }?.positionMs ?: 0) >= 5000 }
        val h = runBlocking { activity.syncRepo.getHistoryFor("series", "5102") }
        assertNotNull(h)
        assertEquals("Vecinos de Arriba", h!!.contentName)
        assertEquals(2, h.episode)
        // The duration check accepts any value from 7 to 9 seconds rather than an exact number.
        assertTrue(h.durationMs in 7000..9000)
        assertFalse(h.completed)
        // Only the URL, content type and content id are passed. The resume point must come from
        // the history saved for series 5102.
        val again = open(Bundle().apply {
            putString("streamUrl", eps[1].playUrl)
            putString("contentType", "series")
            putString("contentId", "5102")
        })
        waitUntil(message = "resumed") { again.player.playbackState == Player.STATE_READY }
        // The check allows the resume point to be up to 500 ms before the saved 5000 ms.
        assertTrue(again.player.currentPosition >= 4500)
    }
}
