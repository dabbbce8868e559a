package com.allavel.iptv.ui.home

import com.allavel.iptv.core.model.ClassifiedGroup

/** Searches movies by [sqlPattern], keeps the rows whose normalised name
 *  matches [needle] / [needleTokens], groups them into classified versions
 *  and lets [pickBestGroup] choose one for [year]. Returns null when none
 *  of the rows pass the in-memory title check.
 */
suspend fun HomeViewModel.lookupInLibrarySearchMovies(
    sqlPattern: String,
    year: String?,
    needle: String,
    needleTokens: List<String>
): ClassifiedGroup? {
    val rawRows = contentRepo.searchMoviesByName(sqlPattern)
    // Rows from the SQL search are checked again in memory, because the pattern may admit names
    // that fail matchesTitle.
    val strict = rawRows.filter { row -> matchesTitle(normalizeForMatch(row.name), needle, needleTokens) }
    // Grouping and picking are skipped when no row survives the title check.
    if (strict.isEmpty()) return null
    val groups = classificationEngine.groupMovies(strict)
    return pickBestGroup(groups, year)
}
