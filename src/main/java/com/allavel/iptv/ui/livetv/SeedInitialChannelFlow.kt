/*
 * Flow of the channel matching id, re-emitted for every upstream state; each collect starts its
 * own upstream collection.
 */
package com.allavel.iptv.ui.livetv

import com.allavel.iptv.core.model.Channel

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class SeedInitialChannelFlow(
    private val upstream: Flow<LiveTvViewModel.LiveTvState>,
    private val id: Int
) : Flow<Channel?> {
    override suspend fun collect(collector: FlowCollector<Channel?>) { upstream.collect(SeedInitialChannelCollector(collector, id)) }
}
