/*
 * Room row in favorites, keyed by id, that names a saved item by content type and id; createdAt is
 * stored in the column addedAt.
 */
package com.allavel.iptv.data.local.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "favorites")
data class FavoriteEntity(
    @PrimaryKey val id : String,
    val contentType  : String,
    val contentId    : String,
    val contentName  : String?  = null,
    val posterUrl    : String?  = null,
    val category     : String?  = null,
    @ColumnInfo(name = "addedAt") val createdAt : Long = System.currentTimeMillis(),
)
