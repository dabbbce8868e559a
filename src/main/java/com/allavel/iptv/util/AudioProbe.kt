/*
 * Reads the language tags of a media stream's tracks and turns them into the app's audio and
 * subtitle categories. probe opens the URL with MediaExtractor on the IO dispatcher, sorts tagged
 * tracks by MIME type into audio or subtitle sets, and stores the Result per URL. toAudioLanguage
 * and toSubtitleType then map those code sets to enum values.
 */
package com.allavel.iptv.util

import android.media.MediaExtractor
import android.media.MediaFormat
import com.allavel.iptv.core.model.AudioLanguage
import com.allavel.iptv.core.model.SubtitleType
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull

object AudioProbe {
    data class Result(
        val audioLanguages: Set<String>,
        val subtitleLanguages: Set<String>,
    ) {
        val isEmpty get() = audioLanguages.isEmpty() && subtitleLanguages.isEmpty()
    }

    /**
     * Keyed by the exact URL string. Empty Results from errors or timeouts are stored too, so a
     * later probe of the same URL returns them without opening the stream again.
     */
    private val cache = ConcurrentHashMap<String, Result>()

    suspend fun probe(url: String, timeoutMs: Long = 6_000): Result {
        if (url.isBlank()) return Result(emptySet(), emptySet())
        cache[url]?.let { return it }
        return withContext(Dispatchers.IO) {
            // A timeout yields an empty Result rather than null. The extractor's blocking calls
            // ignore cancellation, so they run outside this scope and the timeout ends the wait.
            withTimeoutOrNull(timeoutMs) { CoroutineScope(Dispatchers.IO).async {
                val extractor = MediaExtractor()
                try {
                    extractor.setDataSource(url)
                    val audio = mutableSetOf<String>()
                    val subs = mutableSetOf<String>()
                    for (i in 0 until extractor.trackCount) {
                        val fmt = extractor.getTrackFormat(i)
                        val mime = fmt.getString(MediaFormat.KEY_MIME) ?: continue
                        // Tracks without a usable language tag ("und" = undetermined) are skipped
                        val lang = fmt.getString(MediaFormat.KEY_LANGUAGE)
                            ?.trim()?.lowercase()
                            ?.takeIf { it.isNotBlank() && it != "und" }
                            ?: continue
                        // Both application/ and text/ tracks count as subtitles; any other MIME
                        // type with a language, such as video/, is ignored.
                        when {
                            mime.startsWith("audio/") -> audio.add(lang)
                            mime.startsWith("application/") -> subs.add(lang)
                            mime.startsWith("text/") -> subs.add(lang)
                        }
                    }
                    Result(audioLanguages = audio, subtitleLanguages = subs)
                } catch (_: Exception) {
                    Result(emptySet(), emptySet())
                } finally {
                    // Runs on success and on failure, so the extractor is always freed; an error
                    // from release itself is swallowed.
                    try { extractor.release() } catch (_: Exception) {}
                }
            }.await() } ?: Result(emptySet(), emptySet())
        }.also { cache[url] = it }
    }

    /**
     * Both three-letter and two-letter prefixes match, e.g. {"spa","eng"} gives DUAL_ESP_ENG,
     * {"es"} gives SPANISH_LATINO, {"fra"} gives OTHER.
     */
    fun toAudioLanguage(codes: Set<String>): AudioLanguage {
        if (codes.isEmpty()) return AudioLanguage.UNKNOWN
        val hasEs = codes.any { it.startsWith("spa") || it.startsWith("es") }
        val hasEn = codes.any { it.startsWith("eng") || it.startsWith("en") }
        return when {
            hasEs && hasEn -> AudioLanguage.DUAL_ESP_ENG
            hasEs -> AudioLanguage.SPANISH_LATINO
            hasEn -> AudioLanguage.ENGLISH
            else -> AudioLanguage.OTHER
        }
    }

    /**
     * Spanish takes priority, so {"eng","spa"} gives SUBTITLED_SPANISH; a set with neither
     * language gives NONE, the same as an empty set.
     */
    fun toSubtitleType(codes: Set<String>): SubtitleType {
        if (codes.isEmpty()) return SubtitleType.NONE
        val hasEs = codes.any { it.startsWith("spa") || it.startsWith("es") }
        val hasEn = codes.any { it.startsWith("eng") || it.startsWith("en") }
        return when {
            hasEs -> SubtitleType.SUBTITLED_SPANISH
            hasEn -> SubtitleType.SUBTITLED_ENGLISH
            else -> SubtitleType.NONE
        }
    }
}
