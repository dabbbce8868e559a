/*
 * Finds one series group for a title: pattern-matched rows are rechecked against the needle,
 * grouped, then chosen by year.
 */
package com.allavel.iptv.ui.home

import com.allavel.iptv.core.model.ClassifiedGroup

/** Symmetric to [lookupInLibrarySearchMovies] but for series. */
suspend fun HomeViewModel.lookupInLibrarySearchSeries(
    sqlPattern: String,
    year: String?,
    needle: String,
    needleTokens: List<String>
): ClassifiedGroup? {
    val rawRows = contentRepo.searchSeriesByName(sqlPattern)
    // The SQL pattern match is loose, so each row name is normalised and tested again.
    val strict = rawRows.filter { row -> matchesTitle(normalizeForMatch(row.name), needle, needleTokens) }
    if (strict.isEmpty()) return null
    val groups = classificationEngine.groupSeries(strict)
    return pickBestGroup(groups, year)
}
