/*
 * Holds one stream entry for Moshi to read, with each property mapped to the JSON key in its @Json
 * annotation. Every property is nullable with a null default, so missing keys leave nulls.
 */
package com.allavel.iptv.data.remote

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class XtreamVodStream(
    @Json(name = "num") val num: Int? = null,
    @Json(name = "name") val name: String? = null,
    @Json(name = "stream_type") val streamType: String? = null,
    @Json(name = "stream_id") val streamId: Int? = null,
    @Json(name = "stream_icon") val streamIcon: String? = null,
    @Json(name = "rating") val rating: String? = null,
    @Json(name = "rating_5based") val rating5based: Double? = null,
    @Json(name = "added") val added: String? = null,
    @Json(name = "category_id") val categoryId: String? = null,
    @Json(name = "container_extension") val containerExtension: String? = null,
    @Json(name = "direct_source") val directSource: String? = null,
    @Json(name = "is_adult") val isAdult: String? = null,
)
