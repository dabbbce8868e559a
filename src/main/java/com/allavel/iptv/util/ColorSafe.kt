/*
 * Parses color strings from panel settings, returning null or a caller-supplied fallback for blank
 * or malformed input.
 */
package com.allavel.iptv.util

import android.graphics.Color
import android.util.Log

object ColorSafe {
    /**
     * Malformed input is logged as a warning; blank or null input returns null silently.
     */
    fun parseOrNull(hex: String?): Int? {
        if (hex.isNullOrBlank()) return null
        return try {
            Color.parseColor(hex)
        } catch (_: IllegalArgumentException) {
            Log.w("ColorSafe", "Malformed panel color: '$hex' — using default")
            null
        }
    }

    fun parseOr(hex: String?, fallback: Int): Int =
        parseOrNull(hex) ?: fallback
}
