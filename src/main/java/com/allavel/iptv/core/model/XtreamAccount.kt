package com.allavel.iptv.core.model

/** Cuenta con credenciales Xtream. */
data class XtreamAccount(
    val username: String,
    val password: String,
    val serverUrl: String,
    val accountName: String? = null,
    val priority: Int = 1,
    val isActive: Boolean = true,
    val expDate: String? = null
)
