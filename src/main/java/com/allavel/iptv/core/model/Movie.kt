/*
 * Immutable record for one movie stream and its server login. It is not Parcelable; priority
 * defaults to 1 and optional metadata defaults to null.
 */
package com.allavel.iptv.core.model

data class Movie(
    val id: String,
    val streamId: Int,
    val name: String,
    val streamUrl: String,
    val posterUrl: String? = null,
    val rating: String? = null,
    val categoryId: String? = null,
    val categoryName: String? = null,
    val containerExtension: String? = null,
    val serverUrl: String,
    val username: String,
    val password: String,
    val priority: Int = 1,
    val added: String? = null
)
