package com.allavel.iptv.data.repository

import com.allavel.iptv.core.model.SeasonData

/** Compara [SeasonData] por número de temporada ascendente */
class SeasonNumberComparator : Comparator<SeasonData> {
    /**
     * Ties return 0, so a stable sort keeps equal seasons in input order.
     */
    override fun compare(a: SeasonData, b: SeasonData): Int =
        compareValues(a.seasonNumber, b.seasonNumber)
}
