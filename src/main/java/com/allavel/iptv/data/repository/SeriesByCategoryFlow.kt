/*
 * Exposes a flow of SeriesEntity lists as a flow of Series lists, and routes each emission through
 * a SeriesByCategoryFlowCollector that holds the repository.
 */
package com.allavel.iptv.data.repository

import com.allavel.iptv.core.model.Series
import com.allavel.iptv.data.local.entity.SeriesEntity

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class SeriesByCategoryFlow(
    private val flow: Flow<List<SeriesEntity>>,
    private val repository: ContentRepository,
) : Flow<List<Series>> {
    override suspend fun collect(collector: FlowCollector<List<Series>>) {
        // Each collect call builds a fresh collector and restarts the source, and exceptions from
        // the source propagate unchanged.
        flow.collect(SeriesByCategoryFlowCollector(collector, repository))
    }
}
