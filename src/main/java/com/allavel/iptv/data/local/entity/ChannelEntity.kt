/*
 * Defines the Room row for a channel in the channels table. Each row is keyed by a string id and
 * holds the stream address, the server login and the sort fields.
 */
package com.allavel.iptv.data.local.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * categoryName is stored under the column named category, and updatedAt defaults to the time each
 * object is built.
 */
@Entity(tableName = "channels")
data class ChannelEntity(
    @PrimaryKey val id : String,
    val streamId      : Int,
    val name          : String,
    val streamUrl     : String,
    val logoUrl       : String?    = null,
    val categoryId    : String?    = null,
    @ColumnInfo(name = "category") val categoryName: String? = null,
    val epgChannelId  : String?    = null,
    val serverUrl     : String,
    val username      : String,
    val password      : String,
    val priority      : Int        = 1,
    val tvArchive     : Boolean    = false,
    val sortOrder        : Int = 0,
    val categorySortOrder: Int = 0,  // orden de la categoría
    val updatedAt     : Long       = System.currentTimeMillis()
)
