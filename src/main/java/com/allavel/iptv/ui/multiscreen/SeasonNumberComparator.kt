/*
 * Orders seasons by ascending seasonNumber using that field's natural compareTo ordering.
 */
package com.allavel.iptv.ui.multiscreen

import com.allavel.iptv.core.model.SeasonData

internal class SeasonNumberComparator : Comparator<SeasonData> {
    override fun compare(a: SeasonData, b: SeasonData) = a.seasonNumber.compareTo(b.seasonNumber)
}
