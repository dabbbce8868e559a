/*
 * Holds one account's credentials and server address; only account_name and priority may be
 * absent, and they default to null and 1.
 */
package com.allavel.iptv.data.remote.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AccountDto(
    @Json(name = "username") val username: String,
    @Json(name = "password") val password: String,
    @Json(name = "server_url") val serverUrl: String,
    @Json(name = "account_name") val accountName: String? = null,
    @Json(name = "priority") val priority: Int = 1,
)
