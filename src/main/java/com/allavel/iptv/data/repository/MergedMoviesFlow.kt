package com.allavel.iptv.data.repository

import com.allavel.iptv.core.model.Movie
import com.allavel.iptv.data.local.entity.MovieEntity
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * A [Flow] that transforms values emitted by the upstream [Flow] by mapping and merging each
 * list of entities into domain movies via the repository's merge engine.
 */
class MergedMoviesFlow(
    private val upstream: Flow<List<MovieEntity>>,
    private val repository: ContentRepository,
) : Flow<List<Movie>> {
    /**
     * Each collect call collects upstream again with a fresh collector, so mapping and merging
     * rerun for every collector and every emitted list.
     */
    override suspend fun collect(collector: FlowCollector<List<Movie>>) {
        upstream.collect(MergedMoviesFlowCollector(collector, repository))
    }
}
