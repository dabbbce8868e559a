/*
 * Drops movies whose category is blocked unless the parental session is unlocked, then groups the
 * rest with the classification engine.
 */
package com.allavel.iptv.ui.home

import com.allavel.iptv.core.model.ClassifiedGroup
import com.allavel.iptv.core.model.Movie

internal class RecentMoviesGrouper(
    private val movies: List<Movie>,
    private val model: HomeViewModel,
    private val blocked: Set<String>,
) {
    operator fun invoke(): List<ClassifiedGroup> {
        val filtered = movies.filter { it.categoryName ?: "" !in blocked || model.parentalManager.isSessionUnlocked }
        // The cap of twenty counts groups, not single movies.
        return model.classificationEngine.groupMovies(filtered).take(20)
    }
}
