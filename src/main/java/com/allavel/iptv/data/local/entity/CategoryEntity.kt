package com.allavel.iptv.data.local.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * updatedAt is stamped when built without it; copy() keeps the earlier value.
 */
@Entity(tableName = "categories")
data class CategoryEntity(
    @PrimaryKey val id : String,
    val categoryId : String,    // ID de la categoría en el servidor
    val name       : String,
    val type       : String,
    val updatedAt  : Long = System.currentTimeMillis()
)
