/*
 * Presents a flow of MovieEntity lists as a flow of Movie lists, with each emission converted by a
 * MoviesByCategoryFlowCollector created on every collect.
 */
package com.allavel.iptv.data.repository

import com.allavel.iptv.core.model.Movie
import com.allavel.iptv.data.local.entity.MovieEntity

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class MoviesByCategoryFlow(
    private val flow: Flow<List<MovieEntity>>,
    private val repository: ContentRepository,
) : Flow<List<Movie>> {
    override suspend fun collect(collector: FlowCollector<List<Movie>>) {
        // Collection runs in the caller's coroutine, and cancelling it stops the source collection
        // as well.
        flow.collect(MoviesByCategoryFlowCollector(collector, repository))
    }
}
