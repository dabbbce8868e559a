/*
 * Moshi models for the get_short_epg reply: a list of listings that is null when the key is
 * absent.
 */
package com.allavel.iptv.data.remote

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/** get_short_epg: title and description arrive base64-encoded, timestamps in epoch seconds. */
@JsonClass(generateAdapter = true)
data class XtreamShortEpgResponse(
    @Json(name = "epg_listings") val epgListings: List<XtreamEpgListing>? = null,
)

/**
 * Every field is a nullable String, timestamps included, so callers parse numbers themselves, and
 * a missing key reads as null.
 */
@JsonClass(generateAdapter = true)
data class XtreamEpgListing(
    @Json(name = "title") val title: String? = null,
    @Json(name = "description") val description: String? = null,
    @Json(name = "start") val start: String? = null,
    @Json(name = "end") val end: String? = null,
    @Json(name = "start_timestamp") val startTimestamp: String? = null,
    @Json(name = "stop_timestamp") val stopTimestamp: String? = null,
)
