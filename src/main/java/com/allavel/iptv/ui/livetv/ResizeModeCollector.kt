/*
 * Flow collector that writes each emitted resize mode integer into the fragment's player view.
 */
package com.allavel.iptv.ui.livetv

import kotlinx.coroutines.flow.FlowCollector

internal class ResizeModeCollector(private val fragment: LivePlayerFragment) : FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        fragment.binding.playerView.resizeMode = value
    }
}
