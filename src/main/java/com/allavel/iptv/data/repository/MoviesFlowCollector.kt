/*
 * Forwards each emitted list of movie rows as domain movies, converted one at a time.
 */
package com.allavel.iptv.data.repository

import com.allavel.iptv.core.model.Movie
import com.allavel.iptv.data.local.entity.MovieEntity

import kotlinx.coroutines.flow.FlowCollector

/** Lógica shared para convertir MovieEntity → Movie */
class MoviesFlowCollector(
    private val downstream: FlowCollector<List<Movie>>,
    private val repository: ContentRepository,
) : FlowCollector<List<MovieEntity>> {
    override suspend fun emit(value: List<MovieEntity>) {
        downstream.emit(value.map { repository.run { it.toDomain() } })
    }
}
