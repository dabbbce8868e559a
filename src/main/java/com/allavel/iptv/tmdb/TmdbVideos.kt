/*
 * Wraps a results list of videos, null when the key is absent.
 */
package com.allavel.iptv.tmdb

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TmdbVideos(
    @Json(name = "results") val results: List<TmdbVideo>? = null
)
