/*
 * Decodes the input as Base64 four times in a row, reading each layer's bytes as UTF-8, and
 * returns an empty string as soon as any layer fails.
 */
package com.allavel.iptv.core.util

import android.util.Base64
import kotlin.text.Charsets

object Base64Utils {
    fun decode4xBase64(input: String): String {
        var current = input
        repeat(4) {
            current = try {
                String(Base64.decode(current, Base64.DEFAULT), Charsets.UTF_8)
            } catch (_: Exception) {
                return ""
            }
        }
        return current
    }
}
