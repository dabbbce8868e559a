/*
 * Generic TMDB search page: optional results list and total count, both defaulting to null.
 */
package com.allavel.iptv.tmdb

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TmdbSearchResponse<T>(
    @param:Json(name = "results") val results: List<T>? = null,
    @param:Json(name = "total_results") val totalResults: Int? = null
)
