/*
 * Robolectric tests that open a movie or a series detail screen, press its buttons and chips, and
 * check what it shows, which player arguments follow or which intent starts. open() sets activity
 * and b, so every test calls openViaje or openFaro before it reads any view. waitForTmdb uses the
 * trailer button turning visible as the sign that the TMDB answer has been applied. playerArgs
 * waits for the player screen and then reads its back stack entry's arguments.
 */
package com.allavel.iptv.ui.detail

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.core.os.BundleCompat
import androidx.recyclerview.widget.RecyclerView
import com.allavel.iptv.MainActivity
import com.allavel.iptv.R
import com.allavel.iptv.core.model.EpisodeData
import com.allavel.iptv.databinding.FragmentDetailBinding
import com.allavel.iptv.testing.EndsActivities
import com.allavel.iptv.testing.StandIns
import com.allavel.iptv.testing.clickRow
import com.allavel.iptv.testing.currentFragment
import com.allavel.iptv.testing.navController
import com.allavel.iptv.testing.openTitle
import com.allavel.iptv.testing.waitUntil
import com.allavel.iptv.ui.adapter.CastAdapter
import com.allavel.iptv.ui.adapter.VersionAdapter
import com.allavel.iptv.ui.livetv.LivePlayerFragment
import com.google.android.material.chip.Chip
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The detail screen against the stand-ins: TMDB data, versions, playing, trailer, favourite. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-xhdpi")
class DetailTest {

    @get:Rule val activities = EndsActivities()

    /**
     * Both are lateinit and set only in open(); reading b before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var activity: MainActivity
    private lateinit var b: FragmentDetailBinding

    private fun open(action: Int, title: String) {
        activity = openTitle("detail-test", action, title)
        // Binds to whatever fragment is current once openTitle returns, so b holds the detail
        // views; it goes stale as soon as a test navigates away.
        b = FragmentDetailBinding.bind(activity.currentFragment!!.requireView())
    }

    /**
     * El Viaje Eterno is the movie with three versions (stream ids 1001, 1002 and 1003); Los
     * Guardianes Del Faro is the series.
     */
    private fun openViaje() = open(R.id.action_global_movies, "El Viaje Eterno")
    private fun openFaro() = open(R.id.action_global_series, "Los Guardianes Del Faro")
    /**
     * The rating, cast, logo and recommendation checks below come only after this wait, because
     * those views are filled when the TMDB answer arrives.
     */
    private fun waitForTmdb() = waitUntil(message = "TMDB") { b.btnTrailer.visibility == View.VISIBLE }
    /**
     * Reads the adapter's currentList, so the ids come in displayed order and reflect the last
     * list the adapter was given, after any chip filter.
     */
    private fun versionIds() = (b.versionsList.adapter as VersionAdapter).currentList.map { it.streamId }

    /** The arguments the player was opened with. */
    private fun playerArgs(): Bundle {
        waitUntil { activity.currentFragment is LivePlayerFragment }
        // The top back stack entry is the player destination here, so its arguments are the ones
        // the player was opened with.
        return activity.navController.currentBackStackEntry!!.arguments!!
    }

    // A series, because Home's hero already looks up the recent movies, and a cached answer keeps
    // no cast, trailer or recommendations.
    @Test
    fun showsTheTmdbDataOfTheTitle() {
        openFaro()
        waitForTmdb()
        assertEquals("Tres hermanos heredan un faro en una isla donde los barcos desaparecen.", b.overview.text)
        assertEquals("TMDB 8.1", b.ratingBadge.text)
        assertEquals("2020", b.yearBadge.text)
        assertEquals("Drama, Misterio", b.genreBadge.text)
        assertEquals(View.VISIBLE, b.logo.visibility)
        assertEquals(listOf("Lucía Ferrer", "Tomás Ibarra"), (b.castList.adapter as CastAdapter).currentList.map { it.name })
        assertEquals(View.VISIBLE, b.recommendationsList.visibility)
        // Recommendation cards are 120dp wide: 240 px on this xhdpi screen.
        waitUntil(message = "recommendation card") { b.recommendationsList.findViewHolderForAdapterPosition(0) != null }
        assertEquals(240, b.recommendationsList.findViewHolderForAdapterPosition(0)!!.itemView.layoutParams.width)
        // The header counts the listed versions; the series has one entry.
        assertEquals("Versiones (1)", b.versionsHeader.text)
    }

    @Test
    fun versionChipsFilterAndAChosenVersionPlays() {
        openViaje()
        // Finds a chip by its label; first() throws NoSuchElementException if no chip matches, and
        // a child that is not a Chip fails the cast.
        val chip = { label: String -> (0 until b.versionFilters.childCount).map { b.versionFilters.getChildAt(it) as Chip }.first { it.text == label } }
        // The order is not id order; 1001 leads, and it is the version Play picks in the next
        // test.
        assertEquals(listOf(1001, 1003, 1002), versionIds())
        chip("1080p").performClick()
        // The header follows the filtered list: one version left gives "Versiones (1)".
        waitUntil(message = "1080p") { versionIds() == listOf(1002) && b.versionsHeader.text == "Versiones (1)" }
        chip("Dual").performClick()
        // A filter that matches no version leaves an empty list rather than failing.
        waitUntil(message = "Dual") { versionIds().isEmpty() }
        chip("Sub").performClick()
        // 1003 was excluded under 1080p, so once Sub is chosen the 1080p filter no longer applies.
        waitUntil(message = "Sub") { versionIds() == listOf(1003) }

        // Row 0 is now the only row left, version 1003.
        b.versionsList.clickRow(0)
        val args = playerArgs()
        // The URL takes the form server/movie/user/password/id.extension: 1003 is an mp4 here,
        // while 1001 below is an mkv.
        assertEquals("http://127.0.0.1:18082/s1/movie/test1/pass1/1003.mp4", args.getString("streamUrl"))
        assertEquals("movie", args.getString("contentType"))
        assertEquals("1003", args.getString("contentId"))
        assertEquals("El Viaje Eterno", args.getString("channelName"))
    }

    @Test
    fun playPlaysTheBestVersion() {
        openViaje()
        b.btnPlay.performClick()
        // Play takes 1001, the first version in the list, without any chip being chosen.
        assertEquals("http://127.0.0.1:18082/s1/movie/test1/pass1/1001.mkv", playerArgs().getString("streamUrl"))
    }

    @Test
    fun playOnASeriesPlaysItsFirstEpisodeWithTheEpisodeList() {
        openFaro()
        b.btnPlay.performClick()
        val args = playerArgs()
        assertEquals("http://127.0.0.1:18082/s1/series/test1/pass1/5001.mp4", args.getString("streamUrl"))
        assertEquals("series", args.getString("contentType"))
        // The list holds all six episodes of both seasons in order, not just season 1, so the
        // player gets the whole series.
        val list = BundleCompat.getParcelableArrayList(args, "episodeList", EpisodeData::class.java)!!
        assertEquals(listOf("5001", "5002", "5003", "5011", "5012", "5013"), list.map { it.id })
        // Index 0 of that list is season 1, episode 1.
        assertEquals(0, args.getInt("episodeIndex"))
        assertEquals(1, args.getInt("season"))
        assertEquals(1, args.getInt("episode"))
    }

    @Test
    fun trailerOpensYoutubeWithTheTrailerKey() {
        openFaro()
        waitForTmdb()
        b.btnTrailer.performClick()
        // The next started activity is read straight after the click with no wait, so the trailer
        // intent must be started inside the click handler.
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("https://www.youtube.com/watch?v=F4r0GuArd1s", intent.dataString)
    }

    @Test
    fun favouriteTogglesEveryVersion() {
        StandIns.start()
        // Clears test1's favourites before the screen opens, so the button starts out unfavourited
        // whatever an earlier test left.
        StandIns.panel("favorites_clear.php", "username" to "test1", "password" to "pass1")
        openViaje()
        // Checks all three version ids, because one press on the title has to mark every version.
        val favs = { runBlocking { listOf("1001", "1002", "1003").map { activity.syncRepo.isFavoriteSnapshot("movie", it) } } }
        b.btnFavorite.performClick()
        // Waiting for isEnabled as well keeps the second click from landing while the button is
        // still disabled.
        waitUntil(message = "added") { favs() == listOf(true, true, true) && b.btnFavorite.isEnabled }
        b.btnFavorite.performClick()
        waitUntil(message = "removed") { favs() == listOf(false, false, false) && b.btnFavorite.isEnabled }
    }
}
