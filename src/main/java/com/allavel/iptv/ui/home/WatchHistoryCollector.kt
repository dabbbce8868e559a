package com.allavel.iptv.ui.home

import com.allavel.iptv.data.local.entity.WatchHistoryEntity
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

internal class WatchHistoryCollector(
    private val model: HomeViewModel,
) : FlowCollector<List<WatchHistoryEntity>> {
    /** Observes watch history → MOVIES/SERIES and LIVE TV "Continue Watching" sections. */
    override suspend fun emit(value: List<WatchHistoryEntity>) {
        val history = value
        // distinctBy keeps the first entry per key in list order, and take(20) counts entries
        // after deduplication.
        val moviesSeries = history
            .filter { e -> e.contentType == "movie" || e.contentType == "series" }
            // Dedupe by trimmed, lowercased title; falls back to id when
            // contentName is null.
            .distinctBy { entry -> entry.contentName?.trim()?.lowercase() ?: entry.id }
            .take(20)
        // Live entries are deduped by contentId rather than by title.
        val liveTV = history
            .filter { e -> e.contentType == "live" }
            .distinctBy { it.contentId }
            .take(20)
        // Both lists go out in one update, so observers never see just one of them changed.
        model._state.update { s -> s.copy(watchedMoviesSeries = moviesSeries, watchedLiveTV = liveTV) }
    }
}
