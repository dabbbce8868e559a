package com.allavel.iptv.ui.home

internal class SyncCountsTripleBuilder {
    /**
     * Keeps the ch, mv, se order; SplashPhaseCollector reads them by position.
     */
    operator fun invoke(ch: Int, mv: Int, se: Int): Triple<Int, Int, Int> {
        return Triple(ch, mv, se)
    }
}
