package com.allavel.iptv.data.repository

import com.allavel.iptv.core.model.Series
import com.allavel.iptv.data.local.entity.SeriesEntity

import kotlinx.coroutines.flow.FlowCollector

/** Lógica shared para convertir SeriesEntity → Series */
class SeriesByCategoryFlowCollector(
    private val downstream: FlowCollector<List<Series>>,
    private val repository: ContentRepository,
) : FlowCollector<List<SeriesEntity>> {
    override suspend fun emit(value: List<SeriesEntity>) {
        downstream.emit(value.map { repository.run { it.toDomain() } })
    }
}
