package com.allavel.iptv.ui.livetv

import com.allavel.iptv.player.PlayerManager

import kotlinx.coroutines.flow.FlowCollector

internal class PlayerStateCollector(private val fragment: LivePlayerFragment) : FlowCollector<PlayerManager.PlayerState> {
    override suspend fun emit(state: PlayerManager.PlayerState) {
        // Continues only for series and stops after the last episode. With 5 episodes, reaching
        // the end at index 4 plays nothing more.
        if (state == PlayerManager.PlayerState.ENDED && fragment.contentType == "series"
            && fragment.episodeList.isNotEmpty() && fragment.episodeIndex < fragment.episodeList.size - 1) {
            fragment.playEpisodeAt(fragment.episodeIndex + 1)
        }
    }
}
