/*
 * Robolectric tests of the favourites screen, which seed test1's favourites on the panel through
 * StandIns, sign in, open Favourites and check the list, the type chips, what a click opens,
 * long-press removal and clearing. openFavorites clears the panel, adds the given rows, launches
 * signed in and sets activity and fragment, so every test calls it first. holder waits until a
 * title's row is bound and moves the clock forward before handing it back, so taps on it register.
 * Removal and clearing are checked in the list, in the local store and in the panel's own sync
 * reply.
 */
package com.allavel.iptv.ui.favorites

import android.content.DialogInterface
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.allavel.iptv.MainActivity
import com.allavel.iptv.R
import com.allavel.iptv.core.model.ClassifiedGroup
import com.allavel.iptv.testing.EndsActivities
import com.allavel.iptv.testing.StandIns
import com.allavel.iptv.testing.currentFragment
import com.allavel.iptv.testing.launchSignedIn
import com.allavel.iptv.testing.navController
import com.allavel.iptv.testing.waitUntil
import com.allavel.iptv.ui.adapter.FavoriteAdapter
import java.time.Duration
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSystemClock

/** Favourites against the panel stand-in: sync, filters, opening, removing and clearing. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-xhdpi")
class FavoritesTest {

    @get:Rule val activities = EndsActivities()

    private lateinit var activity: MainActivity
    private lateinit var fragment: FavoritesFragment

    /**
     * Every panel call carries test1's credentials; q adds the call's own fields after them.
     */
    private fun panel(path: String, vararg q: Pair<String, String>) =
        StandIns.panel(path, "username" to "test1", "password" to "pass1", *q)

    private fun addOnPanel(type: String, id: String, name: String) =
        panel("favorites_update.php", "content_type" to type, "content_id" to id, "content_name" to name, "action" to "add")

    /** The panel holds [favs] (type, id, name) for test1; the app signs in and opens Favourites. */
    private fun openFavorites(vararg favs: Triple<String, String, String>) {
        StandIns.start()
        // Clearing first makes the panel hold exactly the favourites the test passes.
        panel("favorites_clear.php")
        // The rows exist only on the panel before launch, so the app's list can get them only by
        // syncing after sign-in.
        favs.forEach { (t, id, name) -> addOnPanel(t, id, name) }
        activity = launchSignedIn("favorites-test")
        activity.navController.navigate(R.id.action_global_favorites)
        waitUntil { activity.currentFragment is FavoritesFragment }
        // Kept as a field; it has to be looked up again after the test navigates back, as the
        // second test does.
        fragment = activity.currentFragment as FavoritesFragment
    }

    /**
     * A getter, so it reads the view of whatever fragment the field holds at that moment.
     */
    private val recycler get() = fragment.requireView().findViewById<RecyclerView>(R.id.favoritesRecycler)
    private fun titles() = (recycler.adapter as FavoriteAdapter).currentList.map { it.title }

    private fun holder(title: String): RecyclerView.ViewHolder {
        // Waits for both the title and its bound view holder, because
        // findViewHolderForAdapterPosition returns null for a position that is not laid out yet.
        waitUntil(message = title) { titles().contains(title) && recycler.findViewHolderForAdapterPosition(titles().indexOf(title)) != null }
        // SingleTapHelper ignores taps in the first 600 ms of SystemClock, which starts near 0 here.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1))
        return recycler.findViewHolderForAdapterPosition(titles().indexOf(title))!!
    }

    /**
     * Three stream ids with the same name, which should collapse into one title.
     */
    private val viaje = arrayOf(
        Triple("movie", "1001", "El Viaje Eterno"), Triple("movie", "1002", "El Viaje Eterno"),
        Triple("movie", "1003", "El Viaje Eterno"),
    )

    @Test
    fun syncedFromThePanelAndFilteredByType() {
        // The series is seeded as "Los Guardianes del Faro" but listed as "Los Guardianes Del
        // Faro", so titles are shown with each word capitalised.
        openFavorites(*viaje, Triple("series", "301", "Los Guardianes del Faro"), Triple("live", "101", "Noticias 24"))
        // The three versions of one movie show as one title.
        waitUntil(message = "favourites") { titles() == listOf("El Viaje Eterno", "Los Guardianes Del Faro", "Noticias 24") }

        fragment.requireView().findViewById<View>(R.id.chipLive).performClick()
        waitUntil(message = "live only") { titles() == listOf("Noticias 24") }
        fragment.requireView().findViewById<View>(R.id.chipSeries).performClick()
        waitUntil(message = "series only") { titles() == listOf("Los Guardianes Del Faro") }
        fragment.requireView().findViewById<View>(R.id.chipAll).performClick()
        // All brings back the three titles of the unfiltered list.
        waitUntil(message = "all") { titles().size == 3 }
    }

    @Test
    fun opensAMovieInThePlayerAndASeriesInDetail() {
        openFavorites(Triple("movie", "1004", "Ciudad de Cristal"), Triple("series", "301", "Los Guardianes del Faro"))
        // Seeded as "Ciudad de Cristal", so the row is found under the capitalised title.
        holder("Ciudad De Cristal").itemView.performClick()
        waitUntil(message = "player") { activity.navController.currentDestination?.id == R.id.livePlayerFragment }
        val args = activity.navController.currentBackStackEntry!!.arguments!!
        assertEquals("movie", args.getString("contentType"))
        assertEquals("1004", args.getString("contentId"))

        activity.navController.popBackStack()
        waitUntil { activity.currentFragment is FavoritesFragment }
        // The fragment is looked up again after the pop, because recycler and holder read through
        // this field.
        fragment = activity.currentFragment as FavoritesFragment
        holder("Los Guardianes Del Faro").itemView.performClick()
        waitUntil(message = "detail") { activity.navController.currentDestination?.id == R.id.detailFragment }
        // The group sits in the previous entry, the favourites one, under "classifiedGroup".
        val group = activity.navController.previousBackStackEntry!!.savedStateHandle.get<ClassifiedGroup>("classifiedGroup")
        assertEquals("Los Guardianes Del Faro", group!!.cleanTitle)
    }

    @Test
    fun removingAMovieRemovesEveryVersion() {
        openFavorites(*viaje)
        // A long press asks for confirmation; the positive button confirms the removal.
        holder("El Viaje Eterno").itemView.performLongClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()

        waitUntil(message = "removed") { titles().isEmpty() }
        // The local store must be empty too, which means all three version ids went, not only the
        // one behind the row.
        assertEquals(emptyList<Any>(), runBlocking { activity.syncRepo.favorites.first() })
        // The panel's sync reply is compared as exact text, so any favourite left behind fails the
        // test.
        waitUntil(message = "removed on the panel") { panel("favorites_sync.php") == """{"favorites": []}""" }
    }

    @Test
    fun clearAllEmptiesTheListAndThePanel() {
        openFavorites(*viaje, Triple("live", "101", "Noticias 24"))
        // Two titles: the three versions of the movie count as one, plus the channel.
        waitUntil(message = "favourites") { titles().size == 2 }
        // The button is found by its tag, and no confirmation is pressed before the list empties.
        fragment.requireView().findViewWithTag<View>("btnClearAll").performClick()

        waitUntil(message = "cleared") { titles().isEmpty() }
        waitUntil(message = "cleared on the panel") { panel("favorites_sync.php") == """{"favorites": []}""" }
    }
}
