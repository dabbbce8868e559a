/*
 * Immutable session record holding device id, credentials, server URL, demo flag, optional DNS
 * JSON and optional activation code.
 */
package com.allavel.iptv.data.local

data class SessionData(
    val deviceId: String,
    val username: String,
    val password: String,
    val serverUrl: String,
    val isDemo: Boolean,
    val dnsConfigJson: String?,
    val activationCode: String? = null
)
