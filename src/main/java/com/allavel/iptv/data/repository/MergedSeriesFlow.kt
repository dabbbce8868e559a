package com.allavel.iptv.data.repository

import com.allavel.iptv.core.model.Series
import com.allavel.iptv.data.local.entity.SeriesEntity
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * A [Flow] that transforms values emitted by the upstream [Flow] by mapping and merging each
 * list of entities into domain series via the repository's merge engine.
 */
class MergedSeriesFlow(
    private val upstream: Flow<List<SeriesEntity>>,
    private val repository: ContentRepository,
) : Flow<List<Series>> {
    /**
     * Each collect call collects upstream again with a fresh collector, so mapping and merging
     * rerun for every collector and every emitted list.
     */
    override suspend fun collect(collector: FlowCollector<List<Series>>) {
        upstream.collect(MergedSeriesFlowCollector(collector, repository))
    }
}
