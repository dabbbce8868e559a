/*
 * Exposes the movie catalog screen as a single StateFlow fed by repository flows. On creation it
 * starts tracking category names and collecting all movies. Choosing a category clears the shown
 * groups, marks loading, and restarts collection for that category. The count and the content run
 * as separate coroutines that write to the same state through update, each changing only its own
 * fields.
 */
package com.allavel.iptv.ui.movies

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.allavel.iptv.core.model.ClassifiedGroup
import com.allavel.iptv.data.local.ParentalControlManager
import com.allavel.iptv.data.merge.ClassificationEngine
import com.allavel.iptv.data.repository.ContentRepository
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import dagger.hilt.android.lifecycle.HiltViewModel

/**
 * Catálogo de Películas.
 */
@HiltViewModel
class MoviesViewModel @Inject constructor(
    private val contentRepo: ContentRepository,
    private val classificationEngine: ClassificationEngine
) : ViewModel() {

    // Jobs separados: el contador y el contenido son coroutines independientes,
    // así el contador no espera a que el contenido emita.
    private var contentJob: Job? = null
    private var countJob: Job? = null

    data class MoviesState(
        val allCategories: List<String> = emptyList(),
        val selectedCategory: String? = null,
        val groups: List<ClassifiedGroup> = emptyList(),
        val totalCount: Int = 0,
        val isLoading: Boolean = true
    ) {
        /**
         * Computed on every read, so the blocked filter follows the current ParentalControlManager
         * result and is never stored in allCategories.
         */
        val categories: List<String> get() = ParentalControlManager.filterBlocked(allCategories)

        /**
         * Prints the unfiltered allCategories under the label categories.
         */
        override fun toString(): String =
            "MoviesState(categories=$allCategories, selectedCategory=$selectedCategory, groups=$groups, " +
                "totalCount=$totalCount, isLoading=$isLoading)"
    }

    private val _state = MutableStateFlow(MoviesState())
    val state = _state.asStateFlow()

    init {
        // Categorías: siempre cargadas
        viewModelScope.launch {
            contentRepo.movieCategories.collect { cats ->
                _state.update { it.copy(allCategories = cats) }
            }
        }
        // A null category means no filter: the count comes from movieTotalCount and the content
        // from movies.
        collectForCategory(null)
    }

    fun selectCategory(category: String?) {
        // totalCount is left as it was, so the old count stays visible until the new count flow
        // emits.
        _state.update { it.copy(selectedCategory = category, groups = emptyList(), isLoading = true) }
        collectForCategory(category)
    }

    private fun collectForCategory(category: String?) {
        // Cancelling both earlier jobs first keeps a previous category's late emissions from
        // overwriting the new selection's state.
        contentJob?.cancel()
        countJob?.cancel()

        // Contador: se ejecuta en paralelo con el contenido
        countJob = viewModelScope.launch {
            val countFlow = if (category != null) {
                contentRepo.movieCategoryCount(category)
            } else {
                contentRepo.movieTotalCount
            }
            countFlow.collect { count -> _state.update { it.copy(totalCount = count) } }
        }

        contentJob = viewModelScope.launch {
            val flow = if (category != null) {
                contentRepo.moviesByCategory(category)
            } else {
                contentRepo.movies
            }
            // flowOn moves only the upstream steps, including groupMovies, to Default; collect
            // still runs in viewModelScope, and only the first emission clears isLoading.
            flow
                .map { movies -> classificationEngine.groupMovies(movies) }
                .flowOn(Dispatchers.Default)
                .collect { groups ->
                    _state.update { it.copy(groups = groups, isLoading = false) }
                }
        }
    }
}
