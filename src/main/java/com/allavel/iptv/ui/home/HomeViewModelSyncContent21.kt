package com.allavel.iptv.ui.home

internal class SyncContent21 {
    /**
     * Keeps the ch, mv, se order; SyncContent22 reads them by position.
     */
    operator fun invoke(ch: Int, mv: Int, se: Int): Triple<Int, Int, Int> {
        return Triple(ch, mv, se)
    }
}
