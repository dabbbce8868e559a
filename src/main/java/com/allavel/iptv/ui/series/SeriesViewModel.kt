/*
 * Holds the series screen state for the UI. The category list stays in sync with the repository.
 * For the chosen category, or all series when it is null, one collector tracks the count and
 * another tracks the content, and the classification engine groups that content off the main
 * thread. Changing category cancels both old collectors before new ones start, so the old
 * category's results cannot overwrite the state.
 */
package com.allavel.iptv.ui.series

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
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import dagger.hilt.android.lifecycle.HiltViewModel

@HiltViewModel
class SeriesViewModel @Inject constructor(
    private val contentRepo: ContentRepository,
    private val classificationEngine: ClassificationEngine
) : ViewModel() {

    /**
     * rawCategories is private, so callers read only the filtered categories getter, which filters
     * again on each access.
     */
    data class SeriesState(
        private val rawCategories: List<String> = emptyList(),
        val selectedCategory: String? = null,
        val groups: List<ClassifiedGroup> = emptyList(),
        val totalCount: Int = 0,
        val isLoading: Boolean = true
    ) {
        // Categories with those blocked by parental control removed
        val categories: List<String> get() = ParentalControlManager.filterBlocked(rawCategories)
    }

    private val _state = MutableStateFlow(SeriesState())
    val state: StateFlow<SeriesState> = _state.asStateFlow()

    /**
     * These jobs are kept so the next selection can cancel them.
     */
    private var contentJob: Job? = null
    private var countJob: Job? = null

    init {
        viewModelScope.launch {
            contentRepo.seriesCategories.collect { cats ->
                _state.update { it.copy(rawCategories = cats) }
            }
        }
        // The first load shows all series, with no category chosen.
        collectForCategory(null)
    }

    fun selectCategory(category: String?) {
        // Groups are cleared here, so the previous category's groups are not shown while the new
        // ones load.
        _state.update { it.copy(selectedCategory = category, groups = emptyList(), isLoading = true) }
        collectForCategory(category)
    }

    private fun collectForCategory(category: String?) {
        contentJob?.cancel()
        countJob?.cancel()

        // The count is collected apart from the content, so the total can change on its own.
        countJob = viewModelScope.launch {
            val countFlow = if (category != null) contentRepo.seriesCategoryCount(category)
            else contentRepo.seriesTotalCount
            countFlow.collect { count -> _state.update { it.copy(totalCount = count) } }
        }

        contentJob = viewModelScope.launch {
            val flow = if (category != null) contentRepo.seriesByCategory(category)
            else contentRepo.series

            flow
                .map { items -> classificationEngine.groupSeries(items) }
                .flowOn(Dispatchers.Default)
                .collect { groups ->
                    _state.update { it.copy(groups = groups, isLoading = false) }
                }
        }
    }
}
