/*
 * Display-ready trending entry: TMDB id, title, image URLs, rating and year.
 */
package com.allavel.iptv.tmdb

data class TmdbTrendingItem(
        val rank: Int,
        val title: String,
        val posterUrl: String?,
        val backdropUrl: String?,
        val tmdbId: Int,
        val rating: Double?,
        val year: String?
)
