package com.allavel.iptv.core.model

/**
 * Tipos de subtítulos detectables.
 */
enum class SubtitleType(val label: String, val score: Int) {
    SUBTITLED_SPANISH("Sub ESP", 20),    // ⭐ Máxima prioridad
    SUBTITLED_ENGLISH("Sub ENG", 15),     // Alta prioridad
    /**
     * NONE and UNKNOWN share an empty label and score 0, so a score ranking cannot tell them
     * apart.
     */
    NONE("", 0),                          // Sin señal clara
    UNKNOWN("", 0)
}
