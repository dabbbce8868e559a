/*
 * Holds one video entry of a TMDB videos list; every property defaults to null when its key is
 * missing.
 */
package com.allavel.iptv.tmdb

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TmdbVideo(
    @Json(name = "key") val key: String? = null,
    @Json(name = "site") val site: String? = null,
    @Json(name = "type") val type: String? = null,
    @Json(name = "name") val name: String? = null
)
