/*
 * Exposes a flow of ChannelEntity lists as a flow of Channel lists, and converts each emitted list
 * through a ChannelsByCategoryFlowCollector bound to the repository.
 */
package com.allavel.iptv.data.repository

import com.allavel.iptv.core.model.Channel
import com.allavel.iptv.data.local.entity.ChannelEntity

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ChannelsByCategoryFlow(
    private val flow: Flow<List<ChannelEntity>>,
    private val repository: ContentRepository,
) : Flow<List<Channel>> {
    override suspend fun collect(collector: FlowCollector<List<Channel>>) {
        // The flow is cold: each collect call restarts the source flow with a new collector, and
        // errors from the source reach the caller unchanged.
        flow.collect(ChannelsByCategoryFlowCollector(collector, repository))
    }
}
