package com.allavel.iptv.data.remote.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * DTO de un favorito de usuario.
 * Mapea los campos: content_type, content_id, content_name, poster_url, category, created_at.
 */
@JsonClass(generateAdapter = true)
data class FavoriteItemDto(
    @Json(name = "content_type")
    val contentType: String? = null,

    @Json(name = "content_id")
    val contentId: String? = null,

    @Json(name = "content_name")
    val contentName: String? = null,

    @Json(name = "poster_url")
    val posterUrl: String? = null,

    @Json(name = "category")
    val category: String? = null,

    @Json(name = "created_at")
    val createdAt: String? = null
)
