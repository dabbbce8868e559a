/*
 * Represents authentication as one of four states: loading, not signed in, signed in with
 * credentials, server and device details, or failed with a message.
 */
package com.allavel.iptv.core.model

/**
 * Estado de autenticación de la app.
 */
sealed class AuthState {
    data object Loading : AuthState()
    data object NotAuthenticated : AuthState()
    data class Authenticated(
        val username: String,
        val password: String,
        val serverUrl: String,
        val deviceId: String,
        val dnsConfig: DnsConfig? = null,
        val isDemo: Boolean = false,
    ) : AuthState()
    data class Error(val message: String) : AuthState()
}
