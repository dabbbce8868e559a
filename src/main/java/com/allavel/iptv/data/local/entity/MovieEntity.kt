/*
 * Room row for one movie in the movies table, holding its stream details, category placement, sort
 * positions and the server login it came from.
 */
package com.allavel.iptv.data.local.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

@Entity(
    tableName = "movies",
    indices = [Index(value = ["categoryId"]), Index(value = ["streamId"])]
)
/**
 * Rows are keyed by the String id, so streamId may repeat; its index is not unique. categoryName
 * is stored in the category column, and updatedAt defaults to the time the object is built.
 */
data class MovieEntity(
    @PrimaryKey val id: String,
    val streamId: Int,
    val name: String,
    val streamUrl: String,
    val posterUrl: String? = null,
    val rating: String? = null,
    val categoryId: String? = null,
    @ColumnInfo(name = "category") val categoryName: String? = null,
    val containerExtension: String? = null,
    val serverUrl: String,
    val username: String,
    val password: String,
    val priority: Int = 1,
    val added: String? = null,
    val sortOrder: Int = 0,
    val categorySortOrder: Int = 0,
    val updatedAt: Long = System.currentTimeMillis()
)
