/*
 * Holds an episode's optional artwork, plot, duration in seconds and rating, which Moshi reads
 * from snake_case JSON keys and leaves null when absent.
 */
package com.allavel.iptv.data.remote

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class XtreamEpisodeInfo(
    @Json(name = "movie_image") val movieImage: String? = null,
    @Json(name = "plot") val plot: String? = null,
    @Json(name = "duration_secs") val durationSecs: Int? = null,
    @Json(name = "rating") val rating: Double? = null
)
