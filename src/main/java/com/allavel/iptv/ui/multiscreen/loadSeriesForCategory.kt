package com.allavel.iptv.ui.multiscreen

import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.withContext

// Groups at most 2000 series off the main thread and keeps the first 300 groups.
internal suspend fun MultiScreenViewModel.loadSeriesForCategory(category: String?) {
    // A null category loads every series; first() takes one snapshot, so later repository changes
    // are not regrouped.
    val series = if (category == null) contentRepo.series.first()
                 else contentRepo.seriesByCategory(category).first()
    val groups = withContext(kotlinx.coroutines.Dispatchers.Default) {
        classificationEngine.groupSeries(series.take(2000)).take(300)
    }
    _state.update { it.copy(series = groups) }
}
