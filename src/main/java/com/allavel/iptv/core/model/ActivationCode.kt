/*
 * Holds an activation code, its expiry as text, and a demo flag.
 */
package com.allavel.iptv.core.model

data class ActivationCode(
    val code: String,
    val expiresAt: String,
    val isDemo: Boolean = false
)
