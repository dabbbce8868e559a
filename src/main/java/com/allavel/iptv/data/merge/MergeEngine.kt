/*
 * Deduplicates channels and categories from several sources by grouping them under a normalized
 * name, then sorts each result case-insensitively by name. Channels keep one primary entry and
 * turn the rest of their group into fallback streams, while movies and series pass through
 * unchanged.
 */
package com.allavel.iptv.data.merge

import com.allavel.iptv.core.model.Channel
import com.allavel.iptv.core.model.ContentCategory
import com.allavel.iptv.core.model.FallbackStream
import com.allavel.iptv.core.model.Movie
import com.allavel.iptv.core.model.Series
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class MergeEngine @Inject constructor() {

    fun mergeChannels(allChannels: List<Channel>): List<Channel> {
        val grouped = allChannels.groupBy { normalizeChannelName(it.name) }

        // Each group is non-empty, so first() cannot fail. For example, "News HD" with priority 2
        // and " news hd!" with priority 1 share the key "news hd"; the priority-1 entry becomes
        // primary and the other becomes its only fallback.
        return grouped.map { (_, channels) ->
            val primary = channels.sortedBy { it.priority }.first()
            val fallbacks = channels.sortedBy { it.priority }.drop(1).map {
                FallbackStream(
                    it.streamUrl,
                    it.serverUrl,
                    it.username,
                    it.password
                )
            }
            primary.copy(fallbackStreams = fallbacks)
        }.sortedBy { it.name.lowercase() }
    }

    fun mergeCategories(allCategories: List<ContentCategory>): List<ContentCategory> {
        // Keying on type as well keeps same-named categories of different types apart, and each
        // group keeps its first entry renamed, so "  SPORTS   live" becomes "Sports live".
        val grouped = allCategories.groupBy { normalizeCategoryName(it.name) to it.type }
        return grouped.map { (key, cats) ->
            cats.first().copy(
                name = key.first.replaceFirstChar { it.uppercase() }
            )
        }.sortedBy { it.name.lowercase() }
    }

    fun mergeMovies(allMovies: List<Movie>): List<Movie> = allMovies

    fun mergeSeries(allSeries: List<Series>): List<Series> = allSeries

    private fun normalizeChannelName(name: String): String {
        return name.trim()
            .replace(Regex("\\s+"), " ")
            .lowercase()
            .replace(Regex("[^\\p{L}\\p{N}\\s]"), "")
    }

    private fun normalizeCategoryName(name: String): String {
        return name.trim()
            .replace(Regex("\\s+"), " ")
            .lowercase()
    }
}
