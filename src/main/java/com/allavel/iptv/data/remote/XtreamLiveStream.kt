/*
 * Describes one live channel entry as Moshi reads it, mapping snake_case JSON keys to camelCase
 * properties. Every property is nullable with a null default, so both missing keys and JSON nulls
 * end up as null.
 */
package com.allavel.iptv.data.remote

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class XtreamLiveStream(
    @Json(name = "num") val num: Int? = null,
    @Json(name = "name") val name: String? = null,
    @Json(name = "stream_type") val streamType: String? = null,
    @Json(name = "stream_id") val streamId: Int? = null,
    @Json(name = "stream_icon") val streamIcon: String? = null,
    @Json(name = "epg_channel_id") val epgChannelId: String? = null,
    @Json(name = "added") val added: String? = null,
    @Json(name = "category_id") val categoryId: String? = null,
    @Json(name = "custom_sid") val customSid: String? = null,
    @Json(name = "tv_archive") val tvArchive: Int? = null,
    @Json(name = "direct_source") val directSource: String? = null,
    @Json(name = "tv_archive_duration") val tvArchiveDuration: Int? = null
)
