package com.allavel.iptv.ui.home

import com.allavel.iptv.core.model.Movie

private class SyncContent41 {
    operator fun invoke(movies: List<Movie>, blocked: Set<String>): Pair<List<Movie>, Set<String>> {
        return movies to blocked
    }
}
