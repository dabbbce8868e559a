package com.allavel.iptv.data.repository

import com.allavel.iptv.data.remote.XtreamEpisode

/** Compara [XtreamEpisode] por número de episodio (null → Int.MAX_VALUE al final) */
class EpisodeNumberComparator : Comparator<XtreamEpisode> {
    /**
     * Episodes without a number sort last: [null, 2, 1] becomes [1, 2, null]. Equal numbers keep
     * input order.
     */
    override fun compare(a: XtreamEpisode, b: XtreamEpisode): Int =
        compareValues(a.episodeNum ?: Int.MAX_VALUE, b.episodeNum ?: Int.MAX_VALUE)
}
