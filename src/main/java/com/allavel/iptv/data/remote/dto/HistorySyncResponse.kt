package com.allavel.iptv.data.remote.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Respuesta de sincronización con el historial del usuario.
 */
@JsonClass(generateAdapter = true)
data class HistorySyncResponse(
    @Json(name = "history") val history: List<HistoryItemDto>? = null
)
