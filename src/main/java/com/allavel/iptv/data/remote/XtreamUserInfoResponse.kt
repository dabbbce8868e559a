package com.allavel.iptv.data.remote

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Contiene información de la cuenta (user_info) y del servidor (server_info).
 */
@JsonClass(generateAdapter = true)
data class XtreamUserInfoResponse(
    @Json(name = "user_info") val userInfo: XtreamUserInfo? = null,
    @Json(name = "server_info") val serverInfo: XtreamServerInfo? = null,
)
