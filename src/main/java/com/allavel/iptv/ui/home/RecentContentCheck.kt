package com.allavel.iptv.ui.home

import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first

internal class RecentContentCheck(
    private val model: HomeViewModel
) {
    // Suspends until there is at least one recent movie or series
    suspend operator fun invoke(): Boolean {
        // Returns only true. It keeps suspending while both lists are empty.
        return combine(model.contentRepo.recentMovies, model.contentRepo.recentSeries) { movies, series ->
            movies.isNotEmpty() || series.isNotEmpty()
        }.first { hasRecent -> hasRecent }
    }
}
