/*
 * Lists a version's audio languages with display labels and scores ranging from 50 (dual) down to
 * 0.
 */
package com.allavel.iptv.core.model

/**
 * Idioma de audio de una versión.
 */
enum class AudioLanguage(val label: String, val score: Int) {
    DUAL_ESP_ENG("Dual (ESP/ENG)", 50),
    SPANISH_LATINO("Español Latino", 45),
    SPANISH_SPAIN("Español España", 40),
    ENGLISH("Inglés", 30),
    OTHER("Otro", 10),
    UNKNOWN("", 0)
}
