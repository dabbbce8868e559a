package com.allavel.iptv.data.util

import android.util.Log

/**
 * Utilidades de logging seguro: nunca imprimir stack traces enteros y
 * redactar credenciales Xtream embebidas en URLs de stream antes de loggear.
 */
object SafeLog {
    // /live/user/pass/ | /movie/user/pass/ | /series/user/pass/ → redactar user/pass
    private val credPattern = Regex("""(/live/|/movie/|/series/)([^/]+)/([^/]+)/""")

    fun redact(message: String?): String {
        // Null or empty input yields an empty string.
        if (message.isNullOrEmpty()) return ""
        return credPattern.replace(message) { "${it.groupValues[1]}***/***/" }
    }

    /** Formato único: "<contexto>: <Clase>: <mensaje redactado>", sin trace. */
    fun w(tag: String, label: String, t: Throwable) {
        Log.w(tag, "$label: ${t.javaClass.simpleName}: ${redact(t.message)}")
    }

    fun e(tag: String, label: String, t: Throwable) {
        Log.e(tag, "$label: ${t.javaClass.simpleName}: ${redact(t.message)}")
    }
}
