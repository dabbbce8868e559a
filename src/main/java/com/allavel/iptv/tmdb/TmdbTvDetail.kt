/*
 * Holds the details of one TV series read from JSON. Only id is required, and every other field
 * defaults to null when its key is absent. Nested credits, videos, recommendations and images are
 * kept as their own types.
 */
package com.allavel.iptv.tmdb

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TmdbTvDetail(
    @Json(name = "id") val id: Int,
    @Json(name = "name") val name: String? = null,
    @Json(name = "overview") val overview: String? = null,
    @Json(name = "poster_path") val posterPath: String? = null,
    @Json(name = "backdrop_path") val backdropPath: String? = null,
    @Json(name = "first_air_date") val firstAirDate: String? = null,
    @Json(name = "vote_average") val voteAverage: Double? = null,
    @Json(name = "number_of_seasons") val numberOfSeasons: Int? = null,
    @Json(name = "genres") val genres: List<TmdbGenre>? = null,
    @Json(name = "credits") val credits: TmdbCredits? = null,
    @Json(name = "videos") val videos: TmdbVideos? = null,
    @Json(name = "recommendations") val recommendations: TmdbSearchResponse<TmdbTvResult>? = null,
    @Json(name = "images") val images: TmdbImages? = null,
)
