package com.allavel.iptv.ui.livetv

import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.media3.common.C
import androidx.media3.common.Player
import androidx.recyclerview.widget.RecyclerView
import com.allavel.iptv.MainActivity
import com.allavel.iptv.R
import com.allavel.iptv.databinding.DialogPinBinding
import com.allavel.iptv.testing.EndsActivities
import com.allavel.iptv.testing.currentFragment
import com.allavel.iptv.testing.launchSignedIn
import com.allavel.iptv.testing.navController
import com.allavel.iptv.testing.offMain
import com.allavel.iptv.testing.waitUntil
import com.allavel.iptv.ui.adapter.CategoryAdapter
import com.allavel.iptv.ui.adapter.ChannelLogoAdapter
import com.allavel.iptv.ui.parental.PinDialogFragment
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The Live TV screen against the stand-ins: grid with EPG, adult PIN gate, opening a channel. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-xhdpi")
class LiveTvTest {

    @get:Rule val activities = EndsActivities()

    private val noticias = listOf("Telediario Matinal", "Economía Hoy", "Debate 24", "Última Hora")

    private lateinit var activity: MainActivity
    private lateinit var fragment: LiveTvFragment

    private fun openLiveTv() {
        activity = launchSignedIn("livetv-test")
        activity.navController.navigate(R.id.action_global_livetv)
        waitUntil { activity.currentFragment is LiveTvFragment }
        fragment = activity.currentFragment as LiveTvFragment
        // The PIN lives in a DataStore that other tests in this JVM may have changed.
        offMain { fragment.parentalManager.setPin("0000") }
    }

    private fun recycler(id: Int) = fragment.requireView().findViewById<RecyclerView>(id)
    private fun rows() = (recycler(R.id.channelGrid).adapter as ChannelLogoAdapter).currentList
    private fun names() = rows().map { it.channel.name }

    private fun clickRow(id: Int, position: Int) {
        waitUntil(message = "row $position") { recycler(id).findViewHolderForAdapterPosition(position) != null }
        recycler(id).findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    }

    /** Waits for the EPG of the grid, so that epg_programs holds the current programmes. */
    private fun waitForEpg() = waitUntil(message = "EPG titles") {
        rows().firstOrNull { it.channel.name == "Noticias 24" }?.currentProgram in noticias
    }

    @Test
    fun gridShowsCategoriesChannelsAndTheirCurrentProgramme() {
        openLiveTv()
        waitForEpg()
        // Merged by name across s1 and s2 (9 channels); the adult one is hidden while locked.
        assertEquals(8, rows().size)
        assertFalse("Noche Roja XXX" in names())
        assertEquals(1, rows().first { it.channel.name == "Noticias 24" }.channel.fallbackStreams.size)
        assertEquals("13 canales", fragment.requireView().findViewById<android.widget.TextView>(R.id.channelCount).text)
        val cats = (recycler(R.id.categoriesList).adapter as CategoryAdapter).currentList
        assertEquals("Todas", cats.first())
        assertTrue(cats.containsAll(listOf("Noticias", "Deportes", "Adultos +18")))

        // The decoded titles are cached in epg_programs; a channel without EPG gets no row.
        val vm = ViewModelProvider(fragment)[LiveTvViewModel::class.java]
        val cached = runBlocking { vm.epgDao.getFreshPrograms(0) }.associate { it.streamId to it.programTitle }
        assertTrue(cached[101] in noticias)
        assertFalse(107 in cached)

        // Choosing a category filters the grid.
        clickRow(R.id.categoriesList, cats.indexOf("Deportes"))
        waitUntil(message = "Deportes") { names().toSet() == setOf("Deportes Uno HD", "Fútbol Total") }
    }

    @Test
    fun adultCategoryAsksForThePin() {
        openLiveTv()
        waitUntil { rows().size == 8 }
        val cats = (recycler(R.id.categoriesList).adapter as CategoryAdapter).currentList
        clickRow(R.id.categoriesList, cats.indexOf("Adultos +18"))
        waitUntil(message = "PIN dialog") { fragment.childFragmentManager.findFragmentByTag("pin_dialog") != null }
        val dialog = fragment.childFragmentManager.findFragmentByTag("pin_dialog") as PinDialogFragment
        val pin = DialogPinBinding.bind(dialog.requireView())

        // A wrong PIN keeps the dialog and the category locked.
        pin.pinInput.setText("1234")
        pin.btnConfirm.performClick()
        waitUntil(message = "wrong PIN handled") { pin.pinInput.text.isNullOrEmpty() }
        assertTrue(dialog.isAdded)
        assertFalse(fragment.parentalManager.isSessionUnlocked)

        // The right PIN unlocks the session and opens the category.
        pin.pinInput.setText("0000")
        pin.btnConfirm.performClick()
        waitUntil(message = "adult channels") { names() == listOf("Noche Roja XXX") }
        assertTrue(fragment.parentalManager.isSessionUnlocked)
        assertFalse(dialog.isAdded)
    }

    @Test
    fun openingAChannelPlaysItInThePlayer() {
        openLiveTv()
        waitForEpg()
        clickRow(R.id.channelGrid, names().indexOf("Noticias 24"))
        waitUntil { activity.currentFragment is LivePlayerFragment }
        val player = activity.currentFragment as LivePlayerFragment
        val exo = player.binding.playerView.player!!
        waitUntil(message = "playing") { exo.playbackState == Player.STATE_READY }
        assertEquals(View.GONE, player.binding.loadingPosterOverlay.visibility)
        assertTrue(exo.currentMediaItem!!.localConfiguration!!.uri.toString().endsWith("/s1/live/test1/pass1/101.m3u8"))
        assertTrue(exo.currentTracks.containsType(C.TRACK_TYPE_AUDIO))
        // The channel is recorded as watched live (SyncRepository.updateHistory).
        waitUntil(message = "history") { runBlocking { activity.syncRepo.getHistoryFor("live", "101") } != null }
        // Its programme from the cache shows in the info overlay.
        waitUntil(message = "info") { player.binding.infoChannel.text == "Noticias 24" }
        assertTrue(player.binding.infoProgram.text in noticias)
    }
}
