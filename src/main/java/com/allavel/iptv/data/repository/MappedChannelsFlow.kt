/*
 * Wraps a flow of ChannelEntity lists as a flow of Channel lists, so each collection reads the
 * source through a MappedChannelsFlowCollector.
 */
package com.allavel.iptv.data.repository

import com.allavel.iptv.core.model.Channel
import com.allavel.iptv.data.local.entity.ChannelEntity

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class MappedChannelsFlow(
    private val flow: Flow<List<ChannelEntity>>,
    private val repository: ContentRepository,
) : Flow<List<Channel>> {
    override suspend fun collect(collector: FlowCollector<List<Channel>>) {
        // A new wrapper is built per collect call, and the source starts over each time because
        // the call is delegated directly.
        flow.collect(MappedChannelsFlowCollector(collector, repository))
    }
}
