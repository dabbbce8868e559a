/*
 * Models the Xtream login reply: status is required, while serverUrl, dnsConfig and message fall
 * back to null when their JSON keys are absent.
 */
package com.allavel.iptv.data.remote.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class XtreamLoginResponse(
    @Json(name = "status")
    val status: String,

    @Json(name = "serverURL")
    val serverUrl: String? = null,

    @Json(name = "dns_config")
    val dnsConfig: DnsConfigDto? = null,

    @Json(name = "message")
    val message: String? = null
)
