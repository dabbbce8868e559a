package com.allavel.iptv.ui.livetv

import android.view.View

import com.allavel.iptv.player.PlayerManager

import kotlinx.coroutines.flow.FlowCollector

internal class PlayerStateCollector(private val fragment: LivePlayerFragment) : FlowCollector<PlayerManager.PlayerState> {
    override suspend fun emit(value: PlayerManager.PlayerState) {
        // Only PLAYING or ERROR hides the poster, so a failed stream is not left covered; other
        // states leave it unchanged.
        if (value == PlayerManager.PlayerState.PLAYING || value == PlayerManager.PlayerState.ERROR) {
            fragment.binding.loadingPosterOverlay.visibility = View.GONE
        }
    }
}
