package com.allavel.iptv.core.model

/** Entidad de serie. */
data class Series(
    val id: String,
    val seriesId: Int,
    val name: String,
    val coverUrl: String? = null,
    val plot: String? = null,
    val cast: String? = null,
    val genre: String? = null,
    val rating: String? = null,
    val categoryId: String? = null,
    val categoryName: String? = null,
    val serverUrl: String,
    val username: String,
    val password: String,
    val priority: Int = 1
)
