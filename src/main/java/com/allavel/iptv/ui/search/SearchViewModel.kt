/*
 * Backs a search screen. onQueryChanged stores each query in the exposed state and also pushes it
 * into a separate query flow. A collector started in init debounces that flow and hands each query
 * to performSearch. performSearch looks up channels, movies and series with a LIKE pattern, drops
 * items whose category the parental manager marks as adult, groups the movies and series through
 * the classification engine, and publishes all the lists in one state update. Queries shorter than
 * two characters clear the results at once instead of searching.
 */
package com.allavel.iptv.ui.search

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.allavel.iptv.core.model.Channel
import com.allavel.iptv.core.model.ClassifiedGroup
import com.allavel.iptv.data.local.ParentalControlManager
import com.allavel.iptv.data.merge.ClassificationEngine
import com.allavel.iptv.data.repository.ContentRepository
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import dagger.hilt.android.lifecycle.HiltViewModel

@HiltViewModel
class SearchViewModel @Inject constructor(
    private val contentRepo: ContentRepository,
    private val classificationEngine: ClassificationEngine,
    private val parentalManager: ParentalControlManager
) : ViewModel() {

    /**
     * hasResults is true when at least one of the three result lists is non-empty; performSearch
     * sets it in the same copy as the lists.
     */
    data class SearchState(
        val query: String = "",
        val isLoading: Boolean = false,
        val channelResults: List<Channel> = emptyList(),
        val movieResults: List<ClassifiedGroup> = emptyList(),
        val seriesResults: List<ClassifiedGroup> = emptyList(),
        val hasResults: Boolean = false
    )

    private val _state = MutableStateFlow(SearchState())
    val state: StateFlow<SearchState> = _state.asStateFlow()

    /**
     * Kept apart from _state so the debounced collector reacts only to query edits, not to the
     * loading and result updates that performSearch writes.
     */
    private val _queryFlow = MutableStateFlow("")

    init {
        // Search only once typing pauses and the query has at least two characters
        viewModelScope.launch {
            _queryFlow
                .debounce(400)
                .filter { it.length >= 2 }
                .collect { performSearch(it) }
        }
    }

    fun onQueryChanged(query: String) {
        _state.update { it.copy(query = query) }
        _queryFlow.value = query
        // Needed because the collector filters out short queries, so no search runs to clear them:
        // going from "ba" back to "b" would otherwise keep the results for "ba".
        if (query.length < 2) {
            _state.update {
                it.copy(isLoading = false, channelResults = emptyList(), movieResults = emptyList(), seriesResults = emptyList(), hasResults = false)
            }
        }
    }

    private suspend fun performSearch(query: String) {
        _state.update { it.copy(isLoading = true) }
        // LIKE matches the whole name unless wrapped in wildcards: "bat" finds "Batman".
        val pattern = "%$query%"

        val channels = contentRepo.searchChannelsByName(pattern)
            .filter { !parentalManager.isAdultCategory(it.categoryName) }

        val movies = contentRepo.searchMoviesByName(pattern)
            .filter { !parentalManager.isAdultCategory(it.categoryName) }
        // Adult items are filtered out before grouping, so no group can contain them.
        val movieGroups = classificationEngine.groupMovies(movies)

        val series = contentRepo.searchSeriesByName(pattern)
            .filter { !parentalManager.isAdultCategory(it.categoryName) }
        val seriesGroups = classificationEngine.groupSeries(series)

        val hasResults = channels.isNotEmpty() || movieGroups.isNotEmpty() || seriesGroups.isNotEmpty()
        // The query changed while this search ran: its results are stale, so the state stays.
        if (_state.value.query != query) return

        _state.update {
            it.copy(
                isLoading = false,
                channelResults = channels,
                movieResults = movieGroups,
                seriesResults = seriesGroups,
                hasResults = hasResults
            )
        }
    }
}
