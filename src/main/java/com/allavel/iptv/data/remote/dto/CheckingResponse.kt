/*
 * Holds the parsed reply of a remote check as a Moshi-mapped data class. Status must be present
 * and non-null, while the eight connection fields default to null when the JSON omits them.
 */
package com.allavel.iptv.data.remote.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CheckingResponse(
    @Json(name = "status") val status: String,
    @Json(name = "username") val username: String? = null,
    @Json(name = "password") val password: String? = null,
    @Json(name = "server_url") val serverUrl: String? = null,
    @Json(name = "live_dns") val liveDns: String? = null,
    @Json(name = "epg_dns") val epgDns: String? = null,
    @Json(name = "movie_dns") val movieDns: String? = null,
    @Json(name = "series_dns") val seriesDns: String? = null,
    @Json(name = "catchup_dns") val catchupDns: String? = null
)
