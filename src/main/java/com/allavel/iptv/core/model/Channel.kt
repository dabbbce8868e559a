package com.allavel.iptv.core.model

/**
 * Modelo de dominio para un canal de TV en vivo.
 */
data class Channel(
    val id: String,
    val streamId: Int,
    val name: String,
    val streamUrl: String,
    val logoUrl: String? = null,
    val categoryId: String? = null,
    val categoryName: String? = null,
    val epgChannelId: String? = null,
    val serverUrl: String,
    val username: String,
    val password: String,
    val priority: Int = 1,
    val hasCatchup: Boolean = false,
    val fallbackStreams: List<FallbackStream> = emptyList(),
)
