/*
 * Holds the optional accounts array of a JSON response, null when absent.
 */
package com.allavel.iptv.data.remote.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class GetAccountsResponse(
    @Json(name = "accounts") val accounts: List<AccountDto>? = null
)
