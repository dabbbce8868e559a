package com.allavel.iptv.ui.ext

import android.content.Context
import com.allavel.iptv.R
import com.allavel.iptv.core.model.AudioLanguage
import com.allavel.iptv.core.model.SubtitleType

/**
 * Resuelve la etiqueta a mostrar de un idioma de audio según los recursos
 * del Context recibido.
 *
 * UNKNOWN devuelve cadena vacía.
 */
fun AudioLanguage.displayLabel(context: Context): String = when (this) {
    // With no else branch, adding an AudioLanguage constant stops compilation here until it gets a
    // label.
    AudioLanguage.DUAL_ESP_ENG -> context.getString(R.string.audio_dual)
    AudioLanguage.SPANISH_LATINO -> context.getString(R.string.audio_spanish_latino)
    AudioLanguage.SPANISH_SPAIN -> context.getString(R.string.audio_spanish_spain)
    AudioLanguage.ENGLISH -> context.getString(R.string.audio_english)
    AudioLanguage.OTHER -> context.getString(R.string.audio_other)
    AudioLanguage.UNKNOWN -> ""
}

/** Etiqueta de subtítulos (NONE/UNKNOWN no se muestra). */
fun SubtitleType.displayLabel(context: Context): String = when (this) {
    SubtitleType.SUBTITLED_SPANISH -> context.getString(R.string.sub_spanish)
    SubtitleType.SUBTITLED_ENGLISH -> context.getString(R.string.sub_english)
    // Both return the same empty string, so callers cannot tell NONE from UNKNOWN by the label
    // alone.
    SubtitleType.NONE, SubtitleType.UNKNOWN -> ""
}
