/*
 * Holds the parsed reply to a device startup call, mapped by Moshi from snake_case keys. Only
 * status is required; action, language and the same credential and DNS fields as CheckingResponse
 * default to null when absent.
 */
package com.allavel.iptv.data.remote.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DeviceStartupResponse(
    @Json(name = "status")      val status: String,
    @Json(name = "action")      val action: String? = null,
    @Json(name = "language")    val language: String? = null,
    @Json(name = "username")    val username: String? = null,
    @Json(name = "password")    val password: String? = null,
    @Json(name = "server_url")  val serverUrl: String? = null,
    @Json(name = "live_dns")    val liveDns: String? = null,
    @Json(name = "epg_dns")     val epgDns: String? = null,
    @Json(name = "movie_dns")   val movieDns: String? = null,
    @Json(name = "series_dns")  val seriesDns: String? = null,
    @Json(name = "catchup_dns") val catchupDns: String? = null,
)
