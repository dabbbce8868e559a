/*
 * Emits, for each state, the channel whose stream id equals idInt, or null when none matches.
 */
package com.allavel.iptv.ui.livetv

import com.allavel.iptv.core.model.Channel

import kotlinx.coroutines.flow.FlowCollector

internal class SetupNextPrevCollector(
    private val collector: FlowCollector<Channel?>,
    val idInt: Int?
) : FlowCollector<LiveTvViewModel.LiveTvState> {
    override suspend fun emit(state: LiveTvViewModel.LiveTvState) {
        collector.emit(state.channels.firstOrNull { it.streamId == idInt })
    }
}
