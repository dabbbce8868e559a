package com.allavel.iptv.data.remote

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/** One entry of get_series. */
@JsonClass(generateAdapter = true)
data class XtreamSeries(
    @Json(name = "series_id") val seriesId: Int? = null,
    @Json(name = "name") val name: String? = null,
    @Json(name = "cover") val cover: String? = null,
    @Json(name = "plot") val plot: String? = null,
    @Json(name = "cast") val cast: String? = null,
    @Json(name = "genre") val genre: String? = null,
    @Json(name = "rating") val rating: String? = null,
    @Json(name = "category_id") val categoryId: String? = null,
)
