/*
 * Reacts to player states by hiding the loading poster and auto-advancing series episodes.
 */
package com.allavel.iptv.ui.livetv

import android.view.View

import com.allavel.iptv.player.PlayerManager

import kotlinx.coroutines.flow.FlowCollector

internal class PlayerStateCollector(private val fragment: LivePlayerFragment) : FlowCollector<PlayerManager.PlayerState> {
    override suspend fun emit(state: PlayerManager.PlayerState) {
        if (state == PlayerManager.PlayerState.PLAYING || state == PlayerManager.PlayerState.ERROR) {
            fragment.binding.loadingPosterOverlay.visibility = View.GONE
        }
        // Advances only when a later episode exists: with 5 episodes at index 4, playback just
        // ends.
        if (state == PlayerManager.PlayerState.ENDED && fragment.contentType == "series"
            && fragment.episodeList.isNotEmpty() && fragment.episodeIndex < fragment.episodeList.size - 1) {
            fragment.playEpisodeAt(fragment.episodeIndex + 1)
        }
    }
}
