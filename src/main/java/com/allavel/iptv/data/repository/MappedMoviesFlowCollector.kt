package com.allavel.iptv.data.repository

import com.allavel.iptv.core.model.Movie
import com.allavel.iptv.data.local.entity.MovieEntity
import kotlinx.coroutines.flow.FlowCollector

class MappedMoviesFlowCollector(
    private val downstream: FlowCollector<List<Movie>>,
    private val repository: ContentRepository,
) : FlowCollector<List<MovieEntity>> {
    override suspend fun emit(value: List<MovieEntity>) {
        // Every upstream list is emitted: an empty list yields an empty list, with order and size
        // unchanged.
        downstream.emit(with(repository) { value.map { it.toDomain() } })
    }
}
