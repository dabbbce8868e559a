/*
 * Converts each upstream list of entities to domain series and sends one merged list downstream
 * for every list it receives.
 */
package com.allavel.iptv.data.repository

import com.allavel.iptv.core.model.Series
import com.allavel.iptv.data.local.entity.SeriesEntity
import kotlinx.coroutines.flow.FlowCollector

class MergedSeriesFlowCollector(
    private val downstream: FlowCollector<List<Series>>,
    private val repository: ContentRepository,
) : FlowCollector<List<SeriesEntity>> {
    override suspend fun emit(value: List<SeriesEntity>) {
        // Every entity is mapped to a domain model before the merge engine runs, so the merge
        // works only on domain series.
        downstream.emit(with(repository) { mergeEngine.mergeSeries(value.map { it.toDomain() }) })
    }
}
