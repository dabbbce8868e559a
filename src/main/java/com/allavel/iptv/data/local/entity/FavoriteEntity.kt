package com.allavel.iptv.data.local.entity

/**
 * Only id, contentType and contentId are required. createdAt is kept across copy().
 */
data class FavoriteEntity(
    val id          : String,
    val contentType  : String,
    val contentId    : String,
    val contentName  : String?  = null,
    val posterUrl    : String?  = null,
    val category     : String?  = null,
    val createdAt    : Long     = System.currentTimeMillis(),
)
