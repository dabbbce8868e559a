/*
 * Room row for one series in the series table, holding descriptive metadata, category placement,
 * sort positions and the server login it came from.
 */
package com.allavel.iptv.data.local.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

@Entity(
    tableName = "series",
    indices = [Index(value = ["categoryId"]), Index(value = ["seriesId"])]
)
/**
 * Rows are keyed by the String id rather than seriesId, whose index is not unique. categoryName
 * maps to the category column, and updatedAt takes the clock time when the object is built.
 */
data class SeriesEntity(
    @PrimaryKey val id: String,
    val seriesId: Int,
    val name: String,
    val coverUrl: String? = null,
    val plot: String? = null,
    val cast: String? = null,
    val genre: String? = null,
    val rating: String? = null,
    val categoryId: String? = null,
    @ColumnInfo(name = "category") val categoryName: String? = null,
    val serverUrl: String,
    val username: String,
    val password: String,
    val priority: Int = 1,
    val sortOrder: Int = 0,
    val categorySortOrder: Int = 0,
    val updatedAt: Long = System.currentTimeMillis()
)
