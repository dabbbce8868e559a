/*
 * Suspends while handing each overlay state emission to an OverlayStateCollector bound to this
 * fragment.
 */
package com.allavel.iptv.ui.livetv

internal suspend fun LivePlayerFragment.collectOverlayState() {
    overlayViewModel.state.collect(OverlayStateCollector(this))
}
