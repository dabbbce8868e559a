package com.allavel.iptv.data.local.entity

/**
 * updatedAt is stamped when built without it; copy() keeps the earlier value.
 */
data class CategoryEntity(
    val id       : String,
    val categoryId : String,    // ID de la categoría en el servidor
    val name       : String,
    val type       : String,
    val updatedAt  : Long = System.currentTimeMillis()
)
