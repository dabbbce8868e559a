/*
 * Pairs a movie list with a set of blocked strings, passing both through unchanged.
 */
package com.allavel.iptv.ui.home

import com.allavel.iptv.core.model.Movie

private class MoviePairBuilder {
    operator fun invoke(movies: List<Movie>, blocked: Set<String>): Pair<List<Movie>, Set<String>> {
        return movies to blocked
    }
}
