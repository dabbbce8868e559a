/*
 * Turns each list of channel rows into domain channels and forwards it downstream.
 */
package com.allavel.iptv.data.repository

import com.allavel.iptv.core.model.Channel
import com.allavel.iptv.data.local.entity.ChannelEntity

import kotlinx.coroutines.flow.FlowCollector

/** Lógica shared para convertir ChannelEntity → Channel */
class MappedChannelsFlowCollector(
    private val downstream: FlowCollector<List<Channel>>,
    private val repository: ContentRepository,
) : FlowCollector<List<ChannelEntity>> {
    override suspend fun emit(value: List<ChannelEntity>) {
        downstream.emit(value.map { repository.run { it.toDomain() } })
    }
}
