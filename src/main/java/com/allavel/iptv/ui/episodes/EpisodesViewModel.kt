/*
 * Holds the state of a series' episode screen. loadFromGroup resets the state with the group's
 * title and poster, then fetches seasons in a coroutine and preselects one; selectSeason only
 * changes which season is shown. loadedFor and loadJob persist between calls, so a repeat load of
 * a series that already has seasons is skipped, and a newer load cancels the older fetch.
 */
package com.allavel.iptv.ui.episodes

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.allavel.iptv.core.model.ClassifiedGroup
import com.allavel.iptv.core.model.SeasonData
import com.allavel.iptv.data.repository.ContentRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

@HiltViewModel
class EpisodesViewModel @Inject constructor(
    private val contentRepo: ContentRepository
) : ViewModel() {

    data class State(
        val isLoading: Boolean = true,
        val seriesTitle: String = "",
        val posterUrl: String? = null,
        val seasons: List<SeasonData> = emptyList(),
        val selectedSeasonNumber: Int? = null,
        val error: String? = null
    ) {
        /**
         * This is null when no season matches, including while seasons is empty or
         * selectedSeasonNumber is null.
         */
        val selectedSeason: SeasonData? get() = seasons.find { it.seasonNumber == selectedSeasonNumber }
    }

    private val _state = MutableStateFlow(State())
    val state: StateFlow<State> = _state.asStateFlow()

    /**
     * This is set before the fetch finishes, so a failed or pending load still records the
     * streamId; the skip check also needs non-empty seasons, which lets those loads be retried.
     */
    private var loadedFor: Int? = null
    private var loadJob: Job? = null

    fun loadFromGroup(group: ClassifiedGroup, initialSeason: Int? = null) {
        // A group with no bestVersion ends with an error but leaves the displayed title, any
        // seasons, loadedFor and a running job as they were.
        val version = group.bestVersion ?: run {
            _state.update { it.copy(isLoading = false, error = "Serie sin versiones disponibles") }
            return
        }
        // Skip reloading when this series is already loaded with seasons
        if (loadedFor == version.streamId && _state.value.seasons.isNotEmpty()) return
        loadedFor = version.streamId

        _state.update { it.copy(
            isLoading = true, error = null,
            seriesTitle = group.cleanTitle,
            posterUrl = group.bestPosterUrl,
            seasons = emptyList(), selectedSeasonNumber = null
        ) }

        // A fetch still running for an earlier series is cancelled, so its result can't land here.
        loadJob?.cancel()
        loadJob = viewModelScope.launch {
            val result = contentRepo.fetchSeriesEpisodes(
                version.serverUrl,
                version.username,
                version.password,
                version.streamId,
                group.cleanTitle,
                group.bestPosterUrl
            )
            if (result == null) {
                _state.update { it.copy(isLoading = false, error = "No se pudieron cargar los episodios") }
            } else {
                // With initialSeason 3 and fetched seasons 1 and 2, season 1 is selected; with no
                // seasons, the selection stays null.
                val preselectedSeason = initialSeason?.takeIf { s ->
                    result.seasons.any { it.seasonNumber == s }
                } ?: result.seasons.firstOrNull()?.seasonNumber
                _state.update { it.copy(
                    isLoading = false, error = null,
                    seasons = result.seasons,
                    selectedSeasonNumber = preselectedSeason
                ) }
            }
        }
    }

    /**
     * The number is not checked against seasons; an unknown one makes selectedSeason null.
     */
    fun selectSeason(seasonNumber: Int) {
        _state.update { it.copy(selectedSeasonNumber = seasonNumber) }
    }
}
