package com.allavel.iptv.ui.home

import com.allavel.iptv.core.model.ClassifiedGroup

/** Strict lookup: accepts ONLY candidates whose **year** equals [year] AND
 *  whose normalised title equals the normalised [tmdbTitle] EXACTLY.
 *
 *  Returns null when [year] is blank, when [tmdbTitle] normalises to an
 *  empty string, or when [preferType] is neither "movie" nor "series".
 *  The search itself uses the longest title token of at least 4 characters,
 *  or the whole normalised title when there is none. */
suspend fun HomeViewModel.lookupInLibraryStrict(
    year: String?,
    tmdbTitle: String,
    preferType: String?
): ClassifiedGroup? {
    // A null, empty or whitespace-only year returns null before any search.
    val wantedYear = year?.trim().orEmpty().takeIf { it.isNotEmpty() } ?: return null
    val needle = normalizeForMatch(tmdbTitle)
    if (needle.isEmpty()) return null

    // Example: "the dark knight" yields ["dark", "knight"], and "%knight%" becomes the pattern.
    // Words shorter than 4 characters are dropped.
    val tokens = needle.split(' ').filter { it.length >= 4 }
    val sqlPattern = "%${tokens.maxByOrNull { it.length } ?: needle}%"

    val groups: List<ClassifiedGroup> = when (preferType) {
        "movie" -> {
            val rows = contentRepo.searchMoviesByName(sqlPattern)
            classificationEngine.groupMovies(rows)
        }
        "series" -> {
            val rows = contentRepo.searchSeriesByName(sqlPattern)
            classificationEngine.groupSeries(rows)
        }
        // Only movies and series are looked up.
        else -> return null
    }

    // The first group matching both year and exact normalised title wins.
    return groups.firstOrNull { g ->
        g.year == wantedYear && normalizeForMatch(g.cleanTitle) == needle
    }
}
