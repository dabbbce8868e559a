/*
 * One genre of a TMDB detail; only its name is kept.
 */
package com.allavel.iptv.tmdb

import com.squareup.moshi.Json

data class TmdbGenre(
    @Json(name = "name") val name: String? = null
)
