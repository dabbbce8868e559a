/*
 * Orders episodes by ascending episodeNumber using that field's natural compareTo ordering.
 */
package com.allavel.iptv.ui.multiscreen

import com.allavel.iptv.core.model.EpisodeData

internal class EpisodeNumberComparator : Comparator<EpisodeData> {
    override fun compare(a: EpisodeData, b: EpisodeData) = a.episodeNumber.compareTo(b.episodeNumber)
}
