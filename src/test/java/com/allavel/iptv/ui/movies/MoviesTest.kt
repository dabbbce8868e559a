/*
 * Robolectric tests of the Movies and Series grids. open signs in, runs an optional hook against
 * the activity (used to insert an extra movie into Room before the screen loads), navigates, and
 * waits for either fragment. The helpers re-read the grid's groups, the category list and the
 * item-count label each time they are called, so waitUntil polls always see fresh values. The
 * tests check that versions of a title are grouped, that choosing a category filters both the grid
 * and the count, that the adult category is gated by the PIN dialog, and that opening a title
 * leads to DetailFragment with that title.
 */
package com.allavel.iptv.ui.movies

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.allavel.iptv.MainActivity
import com.allavel.iptv.R
import com.allavel.iptv.core.model.ClassifiedGroup
import com.allavel.iptv.data.local.entity.MovieEntity
import com.allavel.iptv.databinding.DialogPinBinding
import com.allavel.iptv.testing.EndsActivities
import com.allavel.iptv.testing.clickRow
import com.allavel.iptv.testing.currentFragment
import com.allavel.iptv.testing.launchSignedIn
import com.allavel.iptv.testing.navController
import com.allavel.iptv.testing.waitUntil
import com.allavel.iptv.ui.adapter.CategoryAdapter
import com.allavel.iptv.ui.adapter.ContentAdapter
import com.allavel.iptv.ui.detail.DetailFragment
import com.allavel.iptv.ui.parental.PinDialogFragment
import com.allavel.iptv.ui.series.SeriesFragment
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The Movies and Series grids against the stand-ins: grouping, categories, count, PIN, detail. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-xhdpi")
class MoviesTest {

    @get:Rule val activities = EndsActivities()

    private lateinit var activity: MainActivity

    /**
     * before runs after sign-in but before navigating, so rows it inserts are present when the
     * grid first loads.
     */
    private fun open(action: Int, before: (MainActivity) -> Unit = {}) {
        activity = launchSignedIn("movies-test")
        before(activity)
        activity.navController.navigate(action)
        waitUntil { activity.currentFragment is MoviesFragment || activity.currentFragment is SeriesFragment }
    }

    private fun recycler(id: Int) = activity.currentFragment!!.requireView().findViewById<RecyclerView>(id)
    private fun groups(): List<ClassifiedGroup> = (recycler(R.id.grid).adapter as ContentAdapter).currentList
    private fun titles() = groups().map { it.cleanTitle }
    private fun categories() = (recycler(R.id.categories).adapter as CategoryAdapter).currentList
    /**
     * itemCount is a text label, compared as a string such as "10 películas".
     */
    private fun count() = activity.currentFragment!!.requireView().findViewById<TextView>(R.id.itemCount).text.toString()

    @Test
    fun moviesAreGroupedByTitleAndFilteredByCategory() {
        open(R.id.action_global_movies)
        waitUntil(message = "grid") { groups().size == 8 && categories().isNotEmpty() }
        // One group per title and server: the three s1 versions of El Viaje Eterno go together.
        val viaje = groups().filter { it.cleanTitle == "El Viaje Eterno" }
        // The versions of El Viaje Eterno form two groups, three from s1 and one other. Sorting
        // makes the check independent of the grid's order.
        assertEquals(listOf(3, 1), viaje.map { it.versionCount }.sortedDescending())
        // The count covers entries, not groups: 10 movies, with three s1 versions folded into one
        // group, gives 10 − 2 = 8 groups.
        assertEquals("10 películas", count())
        assertEquals(listOf("Todas", "Acción", "Animación", "Cine Europeo", "Estrenos", "Películas"), categories())

        recycler(R.id.categories).clickRow(categories().indexOf("Acción"))
        waitUntil(message = "Acción") { titles() == listOf("La Última Frontera", "Operación Tormenta") && count() == "2 películas" }
        // Row 0 is "Todas", which brings back the full grid and count.
        recycler(R.id.categories).clickRow(0)
        waitUntil(message = "Todas") { groups().size == 8 && count() == "10 películas" }

        // Opening a title hands its group to the detail screen.
        recycler(R.id.grid).clickRow(titles().indexOf("Robots Del Mañana"))
        waitUntil { activity.currentFragment is DetailFragment }
        waitUntil(message = "detail title") {
            activity.currentFragment!!.requireView().findViewById<TextView>(R.id.title).text == "Robots Del Mañana"
        }
    }

    @Test
    fun adultCategoryAsksForThePin() {
        open(R.id.action_global_movies) {
            runBlocking {
                // Adds one movie in category "Adultos +18" to Room before the screen opens.
                it.contentRepo.movieDao.insertAll(listOf(MovieEntity(
                    id = "x_9001", streamId = 9001, name = "Noche Roja (2020)", streamUrl = "http://127.0.0.1:18082/s1/movie/test1/pass1/9001.mp4",
                    categoryId = "99", categoryName = "Adultos +18", serverUrl = "http://127.0.0.1:18082/s1", username = "test1", password = "pass1",
                )))
            }
        }
        // Listed as a category, but its title stays out of the grid while the session is locked.
        waitUntil(message = "grid") { "Adultos +18" in categories() && count() == "11 películas" && groups().size == 8 }
        recycler(R.id.categories).clickRow(categories().indexOf("Adultos +18"))
        val fragment = activity.currentFragment!!
        // The PIN dialog is shown as a child fragment with the tag "pin_dialog".
        waitUntil(message = "PIN dialog") { fragment.childFragmentManager.findFragmentByTag("pin_dialog") != null }
        val dialog = fragment.childFragmentManager.findFragmentByTag("pin_dialog") as PinDialogFragment
        val pin = DialogPinBinding.bind(dialog.requireView())
        pin.pinInput.setText("0000")
        pin.btnConfirm.performClick()
        // After the PIN, the grid shows only the adult title, with its "(2020)" suffix removed
        // from cleanTitle.
        waitUntil(message = "adult title") { titles() == listOf("Noche Roja") }
    }

    @Test
    fun seriesAreGroupedAndFilteredByCategory() {
        open(R.id.action_global_series)
        waitUntil(message = "grid") { groups().size == 4 && categories().isNotEmpty() }
        assertEquals("4 series", count())
        // Here the category list holds "Todas" followed by three series categories, in this exact
        // order.
        assertEquals(listOf("Todas", "Series", "Series Comedia", "Series Drama"), categories())
        recycler(R.id.categories).clickRow(categories().indexOf("Series Comedia"))
        // The cleaned title is "Vecinos De Arriba", capitalised as the grouping produces it, and
        // the count label reads "1 series".
        waitUntil(message = "Comedia") { titles() == listOf("Vecinos De Arriba") && count() == "1 series" }
    }
}
