/*
 * Pushes each emitted channel list into the multiscreen view model's state, saving the list and
 * filling any of the three slots that are still empty. It reads the view model's pending stream
 * ids and changes its state flow through update.
 */
package com.allavel.iptv.ui.multiscreen

import com.allavel.iptv.core.model.Channel

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

class ChannelsCollector(private val viewModel: MultiScreenViewModel) : FlowCollector<List<Channel>> {
    override suspend fun emit(channels: List<Channel>) {
        // A set slot is never replaced. An empty slot takes the channel whose stream id matches
        // its pending id, or else the channel at its own index. With two channels and no pending
        // ids, slot3 stays null.
        viewModel._state.update { state ->
            state.copy(
                channels = channels,
                slot1 = state.slot1
                    ?: viewModel.pendingLiveStreamId1?.let { sid -> channels.find { it.streamId == sid }?.let { MultiScreenViewModel.SlotContent.Live(it) } }
                    ?: channels.getOrNull(0)?.let { MultiScreenViewModel.SlotContent.Live(it) },
                slot2 = state.slot2
                    ?: viewModel.pendingLiveStreamId2?.let { sid -> channels.find { it.streamId == sid }?.let { MultiScreenViewModel.SlotContent.Live(it) } }
                    ?: channels.getOrNull(1)?.let { MultiScreenViewModel.SlotContent.Live(it) },
                slot3 = state.slot3
                    ?: viewModel.pendingLiveStreamId3?.let { sid -> channels.find { it.streamId == sid }?.let { MultiScreenViewModel.SlotContent.Live(it) } }
                    ?: channels.getOrNull(2)?.let { MultiScreenViewModel.SlotContent.Live(it) }
            )
        }
    }
}
