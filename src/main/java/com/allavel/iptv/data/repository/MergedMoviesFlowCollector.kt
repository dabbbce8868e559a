/*
 * Converts each upstream list of entities to domain movies and sends one merged list downstream
 * for every list it receives.
 */
package com.allavel.iptv.data.repository

import com.allavel.iptv.core.model.Movie
import com.allavel.iptv.data.local.entity.MovieEntity
import kotlinx.coroutines.flow.FlowCollector

class MergedMoviesFlowCollector(
    private val downstream: FlowCollector<List<Movie>>,
    private val repository: ContentRepository,
) : FlowCollector<List<MovieEntity>> {
    override suspend fun emit(value: List<MovieEntity>) {
        // Every entity is mapped to a domain model before the merge engine runs, so the merge
        // works only on domain movies.
        downstream.emit(with(repository) { mergeEngine.mergeMovies(value.map { it.toDomain() }) })
    }
}
