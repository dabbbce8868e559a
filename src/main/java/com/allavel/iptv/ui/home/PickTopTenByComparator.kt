package com.allavel.iptv.ui.home

import com.allavel.iptv.core.model.ClassifiedGroup
import com.allavel.iptv.tmdb.TmdbTrendingItem

/**
 * Ranks groups by the comparator and turns the first ten into trending items, keyed by the same id
 * that fills each item's tmdbId.
 */
private class PickTopTenByComparator(
    private val groups: List<ClassifiedGroup>,
    private val comparator: Comparator<ClassifiedGroup>,
) {
    /**
     * Returns the top 10 groups (by [comparator]) as TmdbTrendingItems,
     * together with a map from each item's id to its ClassifiedGroup.
     */
    operator fun invoke(): Pair<List<TmdbTrendingItem>, Map<Int, ClassifiedGroup>> {
        // Fewer than ten groups yields all of them; the sort is stable, so tied groups keep their
        // input order.
        val sorted = groups.sortedWith(comparator).take(10)
        val items = mutableListOf<TmdbTrendingItem>()

        sorted.forEachIndexed { idx, g ->
            items.add(
                TmdbTrendingItem(
                    rank        = idx + 1,
                    title       = g.cleanTitle,
                    posterUrl   = g.bestPosterUrl,
                    backdropUrl = null,
                    tmdbId      = idFor(g),
                    rating      = g.bestRating?.toDoubleOrNull()?.takeIf { it > 0.0 },
                    year        = g.year,
                )
            )
        }

        // Groups sharing an id collapse to the last one, so the map may hold fewer entries than
        // items.
        val groupsMap = sorted.associateBy { idFor(it) }

        return items to groupsMap
    }

    /**
     * Without a best version, the id is the hash of "title|year", with an empty year when it is
     * null.
     */
    private fun idFor(g: ClassifiedGroup) = g.bestVersion?.streamId ?: (g.cleanTitle + "|" + (g.year ?: "")).hashCode()
}
