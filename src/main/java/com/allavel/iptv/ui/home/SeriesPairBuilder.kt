/*
 * Packs a series list with its blocked category names into one pair, unchanged.
 */
package com.allavel.iptv.ui.home

import com.allavel.iptv.core.model.Series

internal class SeriesPairBuilder {
    suspend operator fun invoke(
        series: List<Series>,
        blocked: Set<String>
    ): Pair<List<Series>, Set<String>> {
        return series to blocked
    }
}
