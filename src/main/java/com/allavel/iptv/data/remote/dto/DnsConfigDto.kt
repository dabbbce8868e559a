package com.allavel.iptv.data.remote.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * DTO con los DNS por tipo de contenido.
 */
@JsonClass(generateAdapter = true)
data class DnsConfigDto(
    @Json(name = "live_dns")
    val liveDns: String? = null,

    @Json(name = "epg_dns")
    val epgDns: String? = null,

    @Json(name = "movie_dns")
    val movieDns: String? = null,

    @Json(name = "series_dns")
    val seriesDns: String? = null,

    @Json(name = "catchup_dns")
    val catchupDns: String? = null
)
