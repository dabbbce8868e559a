package com.allavel.iptv.data.remote

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/** One episode in get_series_info's episodes map. */
@JsonClass(generateAdapter = true)
data class XtreamEpisode(
    @Json(name = "id") val id: String? = null,
    @Json(name = "episode_num") val episodeNum: Int? = null,
    @Json(name = "title") val title: String? = null,
    @Json(name = "container_extension") val containerExtension: String? = null,
    @Json(name = "info") val info: XtreamEpisodeInfo? = null,
    @Json(name = "season") val season: Int? = null,
)
