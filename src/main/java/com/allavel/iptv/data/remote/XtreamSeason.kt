package com.allavel.iptv.data.remote

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/** Season metadata entry in the series-info response. */
@JsonClass(generateAdapter = true)
data class XtreamSeason(
    @Json(name = "season_number") val seasonNumber: Int? = null,
    @Json(name = "name") val name: String? = null,
)
