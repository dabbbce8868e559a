package com.allavel.iptv.tmdb

import com.squareup.moshi.Json

data class TmdbImages(
    @Json(name = "logos") val logos: List<TmdbLogo>? = null
)

/** language is null for a logo without text. */
data class TmdbLogo(
    @Json(name = "file_path") val filePath: String? = null,
    @Json(name = "iso_639_1") val language: String? = null
)
