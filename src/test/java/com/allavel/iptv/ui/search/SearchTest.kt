/*
 * Drives SearchFragment in a signed-in MainActivity by typing queries into its input and reading
 * the SearchResultAdapter's current list, where section headers and results are mixed. The tests
 * cover grouping of titles across servers and hiding adult channels while the session is locked.
 * They also cover dropping a search whose query changed while it ran, and navigating from a result
 * to the player or the detail screen. The last test calls buildList directly to fix the section
 * order and header counts.
 */
package com.allavel.iptv.ui.search

import android.widget.EditText
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.allavel.iptv.MainActivity
import com.allavel.iptv.R
import com.allavel.iptv.core.model.Channel
import com.allavel.iptv.core.model.ClassifiedGroup
import com.allavel.iptv.core.model.ContentType
import com.allavel.iptv.testing.EndsActivities
import com.allavel.iptv.testing.currentFragment
import com.allavel.iptv.testing.launchSignedIn
import com.allavel.iptv.testing.navController
import com.allavel.iptv.testing.waitUntil
import com.allavel.iptv.ui.adapter.SearchResultAdapter
import com.allavel.iptv.ui.adapter.SearchResultAdapter.SearchItem
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Search over the synced catalogue of test1 (s1) and test2 (s2). */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-xhdpi")
class SearchTest {

    @get:Rule val activities = EndsActivities()

    private lateinit var activity: MainActivity
    private lateinit var fragment: SearchFragment

    private fun openSearch() {
        activity = launchSignedIn("search-test")
        activity.navController.navigate(R.id.action_global_search)
        waitUntil { activity.currentFragment is SearchFragment }
        fragment = activity.currentFragment as SearchFragment
    }

    private val grid get() = fragment.requireView().findViewById<RecyclerView>(R.id.grid)
    /**
     * Index 0 is normally a section header, so the first result sits at index 1.
     */
    private fun items() = (grid.adapter as SearchResultAdapter).currentList

    /**
     * Setting the text alone starts a search; no submit action is sent.
     */
    private fun type(text: String) = fragment.requireView().findViewById<EditText>(R.id.searchInput).setText(text)

    private fun click(position: Int) {
        waitUntil { grid.findViewHolderForAdapterPosition(position) != null }
        grid.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    }

    @Test
    fun partOfANameFindsGroupedTitlesAndHidesAdultChannels() {
        openSearch()
        type("viaje")
        // Versions group per server: three on s1, one on s2, under one section header.
        waitUntil(message = "viaje") { items().size == 3 }
        // The header's count is the number of groups in the section, 2, not the four versions they
        // hold.
        assertEquals(SearchItem.Header("Películas", 2), items()[0])
        val groups = items().filterIsInstance<SearchItem.GroupItem>().map { it.group }
        assertEquals(listOf("El Viaje Eterno"), groups.map { it.cleanTitle }.distinct())
        // Sorted because the test does not rely on which server's group comes first.
        assertEquals(listOf(3, 1), groups.map { it.versionCount }.sortedDescending())

        // "noche" matches the adult channel "Noche Roja XXX" and the movie "Noches de Lisboa":
        // only the movie shows while the session is locked.
        type("noche")
        // Compared ignoring case, and read at index 1, right after the header.
        waitUntil(message = "noche") { (items().getOrNull(1) as? SearchItem.GroupItem)?.group?.cleanTitle.equals("Noches de Lisboa", true) }
        // A single header means there is no channel section, so the adult channel is left out
        // entirely.
        assertEquals(listOf(SearchItem.Header("Películas", 1)), items().filterIsInstance<SearchItem.Header>())
    }

    @Test
    fun aQueryShortenedDuringItsSearchShowsNoResults() {
        openSearch()
        val model = ViewModelProvider(fragment)[SearchViewModel::class.java]
        // Runs once the search for "viaje" has begun and waits on the database.
        fragment.lifecycleScope.launch { model.state.first { it.isLoading }; type("v") }
        type("viaje")
        // waitUntil throws IllegalStateException on timeout, so this asserts that results for
        // viaje never appear within three seconds after the query became v.
        assertThrows(IllegalStateException::class.java) { waitUntil(3_000) { model.state.value.hasResults } }
        // The state keeps the latest query, which shows the earlier search did not overwrite it.
        assertEquals("v", model.state.value.query)
    }

    @Test
    fun opensAChannelInThePlayerAndATitleInDetail() {
        openSearch()
        type("noticias")
        waitUntil(message = "channel") { (items().getOrNull(1) as? SearchItem.ChannelItem)?.channel?.name == "Noticias 24" }
        click(1)
        waitUntil(message = "player") { activity.navController.currentDestination?.id == R.id.livePlayerFragment }
        // The player receives the channel's name as its channelName argument.
        assertEquals("Noticias 24", activity.navController.currentBackStackEntry!!.arguments!!.getString("channelName"))

        activity.navController.popBackStack()
        waitUntil { activity.currentFragment is SearchFragment }
        // Read again after popping because the helpers go through [fragment].
        fragment = activity.currentFragment as SearchFragment
        type("faro")
        waitUntil(message = "series") { (items().getOrNull(1) as? SearchItem.GroupItem)?.group?.cleanTitle.equals("Los Guardianes del Faro", true) }
        val shown = items()[1]
        click(1)
        waitUntil(message = "detail") { activity.navController.currentDestination?.id == R.id.detailFragment }
        // The chosen group is handed over in the previous entry's saved state under
        // classifiedGroup, and it must equal the result that was clicked.
        val group = activity.navController.previousBackStackEntry!!.savedStateHandle.get<ClassifiedGroup>("classifiedGroup")
        assertEquals(shown, SearchItem.GroupItem(group!!))
    }

    @Test
    fun resultsAreGroupedInSectionsWithCounts() {
        val ch = Channel("1", 1, "Canal", "u", serverUrl = "s", username = "u", password = "p")
        // An empty versions list is enough here, since buildList only places the group under its
        // section.
        val series = ClassifiedGroup(cleanTitle = "Serie", versions = emptyList(), contentType = ContentType.SERIES)
        // Sections come in the order channels, movies, series; an empty one gets no header.
        assertEquals(
            listOf(SearchItem.Header("Canales", 2), SearchItem.ChannelItem(ch), SearchItem.ChannelItem(ch),
                SearchItem.Header("Series", 1), SearchItem.GroupItem(series)),
            SearchResultAdapter.buildList(listOf(ch, ch), emptyList(), listOf(series)),
        )
    }
}
