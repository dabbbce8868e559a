package com.allavel.iptv.data.repository

import com.allavel.iptv.core.model.Series
import com.allavel.iptv.data.local.entity.SeriesEntity
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * A [Flow] that transforms values emitted by the upstream [Flow] by mapping each list of
 * entities to a list of domain models.
 */
class MappedSeriesFlow(
    private val upstream: Flow<List<SeriesEntity>>,
    private val repository: ContentRepository,
) : Flow<List<Series>> {
    /**
     * Each collect call wraps the downstream collector in a new one and collects upstream again,
     * so separate collectors share no state.
     */
    override suspend fun collect(collector: FlowCollector<List<Series>>) {
        upstream.collect(MappedSeriesFlowCollector(collector, repository))
    }
}
