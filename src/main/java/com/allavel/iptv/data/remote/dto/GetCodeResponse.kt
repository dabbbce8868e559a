/*
 * Models the JSON reply of a code request, in which only status lacks a default. The other seven
 * fields, including the numeric demo_hours read as Double, fall back to null when absent.
 */
package com.allavel.iptv.data.remote.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class GetCodeResponse(
    @Json(name = "status") val status: String,
    @Json(name = "code") val code: String? = null,
    @Json(name = "expires") val expires: String? = null,
    @Json(name = "username") val username: String? = null,
    @Json(name = "password") val password: String? = null,
    @Json(name = "server_url") val serverUrl: String? = null,
    @Json(name = "demo_hours") val demoHours: Double? = null,
    @Json(name = "message") val message: String? = null
)
