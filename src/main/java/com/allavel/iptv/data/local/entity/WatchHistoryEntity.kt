package com.allavel.iptv.data.local.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * One row per content: the id is "type_contentId", so a newer position replaces the older row.
 * updatedAt defaults to when the object is built.
 */
@Entity(tableName = "watch_history")
data class WatchHistoryEntity(
    @PrimaryKey val id: String,
    val contentType: String,
    val contentId: String,
    val contentName: String? = null,
    val posterUrl: String? = null,
    val season: Int? = null,
    val episode: Int? = null,
    @ColumnInfo(name = "position") val positionMs: Long = 0,
    val durationMs: Long = 0,
    val completed: Boolean = false,
    @ColumnInfo(name = "watchedAt") val updatedAt: Long = System.currentTimeMillis(),
    val streamUrl: String? = null
)
