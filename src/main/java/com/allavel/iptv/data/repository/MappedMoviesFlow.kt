package com.allavel.iptv.data.repository

import com.allavel.iptv.core.model.Movie
import com.allavel.iptv.data.local.entity.MovieEntity
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * A [Flow] that transforms values emitted by the upstream [Flow] by mapping each list of
 * entities to a list of domain models.
 */
class MappedMoviesFlow(
    private val upstream: Flow<List<MovieEntity>>,
    private val repository: ContentRepository,
) : Flow<List<Movie>> {
    /**
     * Each collect call wraps the downstream collector in a new one and collects upstream again,
     * so separate collectors share no state.
     */
    override suspend fun collect(collector: FlowCollector<List<Movie>>) {
        upstream.collect(MappedMoviesFlowCollector(collector, repository))
    }
}
