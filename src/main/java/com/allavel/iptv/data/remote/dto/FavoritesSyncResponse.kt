/*
 * Holds the optional favorites array of a JSON response, absent meaning null.
 */
package com.allavel.iptv.data.remote.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class FavoritesSyncResponse(
    @Json(name = "favorites") val favorites: List<FavoriteItemDto>? = null
)
