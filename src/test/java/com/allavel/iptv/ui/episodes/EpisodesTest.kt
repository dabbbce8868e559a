/*
 * Robolectric tests of the episodes screen: reaching it from the series detail, switching seasons,
 * playing an episode, opening on a season given as an argument, and going back. openFaro sets
 * activity, and bindEpisodes sets b only once the episodes fragment is current, so every test
 * navigates first and binds after. The last test runs its own HttpServer on a free port and calls
 * the content repository directly, which checks how get_series_info answers are parsed and sorted.
 */
package com.allavel.iptv.ui.episodes

import androidx.core.os.BundleCompat
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProvider
import com.allavel.iptv.MainActivity
import com.allavel.iptv.R
import com.allavel.iptv.core.model.EpisodeData
import com.allavel.iptv.databinding.FragmentDetailBinding
import com.allavel.iptv.databinding.FragmentEpisodesBinding
import com.allavel.iptv.testing.EndsActivities
import com.allavel.iptv.testing.StandIns
import com.allavel.iptv.testing.clickRow
import com.allavel.iptv.testing.currentFragment
import com.allavel.iptv.testing.launchMainActivity
import com.allavel.iptv.testing.navController
import com.allavel.iptv.testing.openTitle
import com.allavel.iptv.testing.waitUntil
import com.allavel.iptv.ui.adapter.EpisodeAdapter
import com.allavel.iptv.ui.detail.DetailFragment
import com.allavel.iptv.ui.detail.DetailViewModel
import com.allavel.iptv.ui.livetv.LivePlayerFragment
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The episodes screen against the stand-ins, and the season/episode order of get_series_info. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-xhdpi")
class EpisodesTest {

    @get:Rule val activities = EndsActivities()

    private lateinit var activity: MainActivity
    private lateinit var b: FragmentEpisodesBinding

    private fun openFaro() {
        activity = openTitle("episodes-test", R.id.action_global_series, "Los Guardianes Del Faro")
    }

    private fun bindEpisodes() {
        // Binding before this wait would bind the detail view instead of the episodes view.
        waitUntil { activity.currentFragment is EpisodesFragment }
        b = FragmentEpisodesBinding.bind(activity.currentFragment!!.requireView())
    }

    /**
     * Ids in the adapter's current order, so the checks also pin the episode order.
     */
    private fun episodeIds() = (b.episodesRecycler.adapter as EpisodeAdapter).currentList.map { it.id }

    @Test
    fun seasonsAndEpisodesAndPlayingOneWithTheWholeList() {
        openFaro()
        // The detail view is bound only long enough to press Episodes; b is bound later, to the
        // episodes screen.
        FragmentDetailBinding.bind(activity.currentFragment!!.requireView()).btnEpisodes.performClick()
        bindEpisodes()
        // Season 1 is shown first when no season is asked for.
        waitUntil(message = "season 1") { episodeIds() == listOf("5001", "5002", "5003") }
        assertEquals("Los Guardianes Del Faro", b.seriesTitle.text)
        assertEquals(2, b.seasonsRecycler.adapter!!.itemCount)

        // Row 1 of the seasons list is season 2.
        b.seasonsRecycler.clickRow(1)
        waitUntil(message = "season 2") { episodeIds() == listOf("5011", "5012", "5013") }
        // Row 1 of season 2 is episode 5012.
        b.episodesRecycler.clickRow(1)
        waitUntil { activity.currentFragment is LivePlayerFragment }
        val args = activity.navController.currentBackStackEntry!!.arguments!!
        assertEquals("http://127.0.0.1:18082/s1/series/test1/pass1/5012.mp4", args.getString("streamUrl"))
        assertEquals(6, BundleCompat.getParcelableArrayList(args, "episodeList", EpisodeData::class.java)!!.size)
        // The index points into the six-episode list of the whole series: season 1 takes indices 0
        // to 2, so the second episode of season 2 is at 3 + 1 = 4.
        assertEquals(4, args.getInt("episodeIndex"))
        assertEquals(2, args.getInt("season"))
        assertEquals(2, args.getInt("episode"))
    }

    @Test
    fun initialSeasonFromTheArgumentsAndBack() {
        openFaro()
        val detail = activity.currentFragment as DetailFragment
        // Takes the group from the detail screen's view model; the !! holds only once that screen
        // has loaded it.
        val group = ViewModelProvider(detail)[DetailViewModel::class.java].state.value.group!!
        // Puts the group in the detail entry's savedStateHandle under "classifiedGroup", the same
        // key HomeTest and FavoritesTest read from previousBackStackEntry after the app's own
        // navigation.
        activity.navController.currentBackStackEntry!!.savedStateHandle["classifiedGroup"] = group
        // With initialSeason 2, season 2's episodes show without any season click.
        activity.navController.navigate(R.id.action_detail_to_episodes, bundleOf("initialSeason" to 2))
        bindEpisodes()
        waitUntil(message = "season 2") { episodeIds() == listOf("5011", "5012", "5013") }
        b.btnBack.performClick()
        waitUntil { activity.currentFragment is DetailFragment }
    }

    @Test
    fun seasonsAndEpisodesAreOrderedByNumber() {
        // A server answering get_series_info with seasons and episodes out of order.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        // One handler serves every path and query with the same body.
        server.createContext("/") { ex ->
            val body = """{"episodes": {
                "10": [{"id": "a", "episode_num": 1}],
                "2": [{"id": "c", "episode_num": 3, "container_extension": "mp4"}, {"episode_num": 2}, {"id": "b", "episode_num": 1, "container_extension": ""}],
                "extras": [{"id": "z", "episode_num": 1}]}}""".toByteArray()
            // The declared length matches the bytes written, so the exchange ends cleanly.
            ex.sendResponseHeaders(200, body.size.toLong())
            // use() closes the response stream, which finishes the exchange.
            ex.responseBody.use { it.write(body) }
        }
        // The server must be running before the repository call; the finally block stops it even
        // when an assertion fails.
        server.start()
        try {
            StandIns.start()
            // The activity is launched only to reach its contentRepo.
            val repo = launchMainActivity().contentRepo
            // Port 0 let the system pick a free port, so the URL is built from the port actually
            // bound.
            val url = "http://127.0.0.1:${server.address.port}"
            val data = runBlocking { repo.fetchSeriesEpisodes(url, "u", "p", 7, "Serie", null) }!!
            // The season keys are strings: as text "10" would sort before "2", so [2, 10] shows
            // they are ordered as numbers, and the non-numeric "extras" key leaves no season.
            assertEquals(listOf(2, 10), data.seasons.map { it.seasonNumber })
            // An episode without an id is left out; a blank extension falls back to mkv.
            assertEquals(listOf("b", "c"), data.seasons[0].episodes.map { it.id })
            // Episodes follow episode_num: c is 3 and b is 1, so b comes first; the episode
            // numbered 2 has no id and is dropped, and b's blank extension becomes mkv.
            assertEquals(listOf("$url/series/u/p/b.mkv", "$url/series/u/p/c.mp4"), data.seasons[0].episodes.map { it.playUrl })
        } finally {
            server.stop(0)
        }
    }
}
