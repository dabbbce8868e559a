/*
 * Turns the synced favourites stream into a filterable list for the favourites screen. On creation
 * the view model starts a favourites sync and, in parallel, collects the repository's favourites.
 * Each emission is split by type: movie and series ids are resolved into version groups through
 * the content repository, live rows are mapped directly, and the merged list replaces the state.
 * The UI reads visibleFavorites from state and calls setFilter, removeFavorite or
 * clearAllFavorites; the last two only call the sync repository and never write state directly.
 */
package com.allavel.iptv.ui.favorites

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.allavel.iptv.data.repository.ContentRepository
import com.allavel.iptv.data.repository.SyncRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

@HiltViewModel
class FavoritesViewModel @Inject constructor(
    private val syncRepo:    SyncRepository,
    private val contentRepo: ContentRepository
) : ViewModel() {

    enum class Filter { ALL, MOVIE, SERIES, LIVE }

    /**
     * For movies and series, contentId holds the best version's stream id and versionIds holds
     * every distinct stream id in the group; live items keep the default single-id list.
     */
    data class FavoriteItem(
        val contentType: String,   // "movie" | "series" | "live"
        val contentId:   String,
        val title:       String,
        val posterUrl:   String?,
        val category:    String?,
        // Detail stores one favourite row per version; removing drops all of them
        val versionIds:  List<String> = listOf(contentId)
    )

    /**
     * The filter sits beside the full list, so changing it never re-queries anything; isLoading
     * starts true and is cleared only once the first emission has been mapped.
     */
    data class State(
        val allFavorites: List<FavoriteItem> = emptyList(),
        val filter:       Filter = Filter.ALL,
        val isLoading:    Boolean = true
    ) {
        /** Devuelve solo los ítems del tipo seleccionado */
        val visibleFavorites: List<FavoriteItem> get() = when (filter) {
            Filter.ALL    -> allFavorites
            Filter.MOVIE  -> allFavorites.filter { it.contentType == "movie"  }
            Filter.SERIES -> allFavorites.filter { it.contentType == "series" }
            Filter.LIVE   -> allFavorites.filter { it.contentType == "live"   }
        }
    }

    private val _state = MutableStateFlow(State())
    val state: StateFlow<State> = _state.asStateFlow()

    init {
        viewModelScope.launch { syncRepo.syncFavorites() }
        viewModelScope.launch {
            // Each emission rebuilds the whole list, and because collect runs its block
            // sequentially, the next emission is handled only after the repository lookups for
            // this one finish.
            syncRepo.favorites.collect { favs ->
                // Para series y películas buscamos la mejor versión de cada grupo
                val movieFavIds  = favs.filter { it.contentType == "movie"  }.map { it.contentId }.toSet()
                val seriesFavIds = favs.filter { it.contentType == "series" }.map { it.contentId }.toSet()

                // Skips the group lookup entirely when there are no movie favourites.
                val movieItems = if (movieFavIds.isNotEmpty()) {
                    // Example: if movie favourites 10 and 11 come back as one group whose best
                    // version is 11, the screen shows a single item with contentId "11" and
                    // versionIds holding 10 and 11.
                    contentRepo.getFavoriteGroups(movieFavIds, "movie").map { g ->
                        FavoriteItem(
                            contentType = "movie",
                            contentId   = g.bestVersion?.streamId?.toString() ?: "",
                            title       = g.cleanTitle,
                            posterUrl   = g.bestPosterUrl,
                            category    = g.categoryName,
                            versionIds  = g.versions.map { it.streamId.toString() }.distinct()
                        )
                    }
                } else emptyList()

                val seriesItems = if (seriesFavIds.isNotEmpty()) {
                    contentRepo.getFavoriteGroups(seriesFavIds, "series").map { g ->
                        FavoriteItem(
                            contentType = "series",
                            contentId   = g.bestVersion?.streamId?.toString() ?: "",
                            title       = g.cleanTitle,
                            posterUrl   = g.bestPosterUrl,
                            category    = g.categoryName,
                            versionIds  = g.versions.map { it.streamId.toString() }.distinct()
                        )
                    }
                } else emptyList()

                // Live channels are not grouped, and a missing name becomes an empty title.
                val liveItems = favs.filter { it.contentType == "live" }.map { fav ->
                    FavoriteItem(
                        contentType = "live",
                        contentId   = fav.contentId,
                        title       = fav.contentName ?: "",
                        posterUrl   = fav.posterUrl,
                        category    = fav.category
                    )
                }

                // Copying the current state keeps the selected filter across refreshes; the list
                // is ordered movies, then series, then live.
                _state.value = _state.value.copy(
                    allFavorites = movieItems + seriesItems + liveItems,
                    isLoading    = false
                )
            }
        }
    }

    /**
     * update applies the change atomically, so a concurrent list refresh cannot overwrite the new
     * filter.
     */
    fun setFilter(filter: Filter) = _state.update { it.copy(filter = filter) }

    fun clearAllFavorites() {
        // Runs on viewModelScope, so the call is cancelled if the view model is cleared first.
        viewModelScope.launch { syncRepo.clearAllFavorites() }
    }

    fun removeFavorite(fav: FavoriteItem) {
        viewModelScope.launch {
            // Calls toggleFavorite sequentially in one coroutine, once per version id, passing the
            // same title, poster and category each time.
            fav.versionIds.forEach { id ->
                syncRepo.toggleFavorite(fav.contentType, id, fav.title, fav.posterUrl, fav.category)
            }
        }
    }
}
