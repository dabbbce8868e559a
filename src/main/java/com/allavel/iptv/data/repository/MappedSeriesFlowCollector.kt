package com.allavel.iptv.data.repository

import com.allavel.iptv.core.model.Series
import com.allavel.iptv.data.local.entity.SeriesEntity
import kotlinx.coroutines.flow.FlowCollector

class MappedSeriesFlowCollector(
    private val downstream: FlowCollector<List<Series>>,
    private val repository: ContentRepository,
) : FlowCollector<List<SeriesEntity>> {
    override suspend fun emit(value: List<SeriesEntity>) {
        // Every upstream list is emitted: an empty list yields an empty list, with order and size
        // unchanged.
        downstream.emit(with(repository) { value.map { it.toDomain() } })
    }
}
