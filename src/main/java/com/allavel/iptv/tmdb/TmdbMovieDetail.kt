package com.allavel.iptv.tmdb

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * movie/{id} with credits, videos, recommendations and images appended. Only id is required.
 */
@JsonClass(generateAdapter = true)
data class TmdbMovieDetail(
    @Json(name = "id") val id: Int,
    @Json(name = "title") val title: String? = null,
    @Json(name = "overview") val overview: String? = null,
    @Json(name = "poster_path") val posterPath: String? = null,
    @Json(name = "backdrop_path") val backdropPath: String? = null,
    @Json(name = "release_date") val releaseDate: String? = null,
    @Json(name = "vote_average") val voteAverage: Double? = null,
    @Json(name = "runtime") val runtime: Int? = null,
    @Json(name = "genres") val genres: List<TmdbGenre>? = null,
    @Json(name = "credits") val credits: TmdbCredits? = null,
    @Json(name = "videos") val videos: TmdbVideos? = null,
    @Json(name = "recommendations") val recommendations: TmdbSearchResponse<TmdbMovieResult>? = null,
    @Json(name = "images") val images: TmdbImages? = null,
)
