package com.allavel.iptv.data.remote

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/** Series-info response. */
@JsonClass(generateAdapter = true)
data class XtreamSeriesInfo(
    @Json(name = "seasons") val seasons: List<XtreamSeason>? = null,
    @Json(name = "info") val info: XtreamSeriesInfoDetail? = null,
    /**
     * Map of string key → list of episodes.
     */
    @Json(name = "episodes") val episodes: Map<String, List<XtreamEpisode>>? = null,
)
