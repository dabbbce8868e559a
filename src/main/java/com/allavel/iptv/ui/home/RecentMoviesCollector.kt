/*
 * Receives pairs of movie lists and blocked category names, groups them off the main thread, and
 * publishes the result as the home state's recently added movies. On the first non-empty result it
 * also picks a featured item from enriched candidates.
 */
package com.allavel.iptv.ui.home

import com.allavel.iptv.core.model.Movie
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

internal class RecentMoviesCollector(
    private val model: HomeViewModel
) : FlowCollector<Pair<List<Movie>, Set<String>>> {
    override suspend fun emit(value: Pair<List<Movie>, Set<String>>) {
        val (movies, blocked) = value
        val recent = withContext(Dispatchers.Default) { RecentMoviesGrouper(movies, model, blocked)() }
        model._state.update { it.copy(recentlyAddedMovies = recent) }

        // Fill the featured pool once, from up to 10 random recent movies that have a TMDB backdrop
        if (model._state.value.featuredPool.isEmpty() && recent.isNotEmpty()) {
            val candidates = recent.shuffled().take(10)
            val enriched = candidates
                .mapNotNull { group -> model.tmdbRepo.enrichMovie(group.cleanTitle, group.year) }
                .filter { item -> item.backdropUrl != null }
            // If no candidate has a backdrop, the pool stays empty, so the next emission tries
            // again.
            if (enriched.isNotEmpty()) {
                model._state.update { it.copy(featuredContent = enriched.random(), featuredPool = enriched) }
            }
        }
    }
}
