package com.allavel.iptv.tmdb

/**
 * What TMDB adds to a library title. Image fields are full URLs; a cache hit has no cast, director,
 * trailer or recommendations.
 */
data class TmdbEnrichedData(
    val tmdbId: Int,
    val title: String?,
    val overview: String?,
    val posterUrl: String?,
    val backdropUrl: String?,
    val logoUrl: String?,
    val rating: Double?,
    val runtime: Int?,
    val genres: List<String>,
    val year: String?,
    val numberOfSeasons: Int? = null,
    val cast: List<CastInfo>,
    val director: String?,
    val trailerYoutubeKey: String?,
    val recommendations: List<RecommendationInfo>,
)

data class CastInfo(
    val name: String,
    val character: String?,
    val profileUrl: String?,
)

data class RecommendationInfo(
    val tmdbId: Int,
    val title: String,
    val posterUrl: String?,
)
