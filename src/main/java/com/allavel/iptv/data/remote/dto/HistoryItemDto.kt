package com.allavel.iptv.data.remote.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/** Una entrada del historial. */
@JsonClass(generateAdapter = true)
data class HistoryItemDto(
    @Json(name = "content_type")  val contentType: String? = null,
    @Json(name = "content_id")    val contentId: String? = null,
    @Json(name = "content_name")  val contentName: String? = null,
    @Json(name = "poster_url")    val posterUrl: String? = null,
    @Json(name = "season")        val season: Int? = null,
    @Json(name = "episode")       val episode: Int? = null,
    @Json(name = "position_ms")   val positionMs: Long? = null,
    @Json(name = "duration_ms")   val durationMs: Long? = null,
    @Json(name = "completed")     val completed: Int? = null,
    @Json(name = "updated_at")    val updatedAt: String? = null
)
