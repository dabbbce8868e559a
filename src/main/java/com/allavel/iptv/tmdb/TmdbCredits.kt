/*
 * Moshi shapes for the credits section of a TMDB detail; every field defaults to null, so a
 * missing key leaves null.
 */
package com.allavel.iptv.tmdb

import com.squareup.moshi.Json

data class TmdbCredits(
    @Json(name = "cast") val cast: List<TmdbCast>? = null,
    @Json(name = "crew") val crew: List<TmdbCrew>? = null
)

data class TmdbCast(
    @Json(name = "name") val name: String? = null,
    @Json(name = "character") val character: String? = null,
    @Json(name = "profile_path") val profilePath: String? = null
)

data class TmdbCrew(
    @Json(name = "name") val name: String? = null,
    @Json(name = "job") val job: String? = null
)
