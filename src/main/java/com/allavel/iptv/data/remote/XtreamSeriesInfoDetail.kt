package com.allavel.iptv.data.remote

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/** The "info" block in the series-info response. */
@JsonClass(generateAdapter = true)
data class XtreamSeriesInfoDetail(
    @Json(name = "name") val name: String? = null,
    @Json(name = "cover") val cover: String? = null,
    @Json(name = "plot") val plot: String? = null,
    @Json(name = "cast") val cast: String? = null,
    @Json(name = "director") val director: String? = null,
    @Json(name = "genre") val genre: String? = null,
    @Json(name = "releaseDate") val releaseDate: String? = null,
    @Json(name = "rating") val rating: String? = null,
)
