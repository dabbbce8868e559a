/*
 * Maps each live TV state to the channel whose stream id equals id, emitting null when none
 * matches.
 */
package com.allavel.iptv.ui.livetv

import com.allavel.iptv.core.model.Channel

import kotlinx.coroutines.flow.FlowCollector

internal class SeedInitialChannelCollector(
    private val collector: FlowCollector<Channel?>,
    private val id: Int
) : FlowCollector<LiveTvViewModel.LiveTvState> {
    override suspend fun emit(state: LiveTvViewModel.LiveTvState) {
        collector.emit(state.channels.firstOrNull { it.streamId == id })
    }
}
