/*
 * Classifies stream names by regex into video quality, audio language, subtitle type and HDR/Dolby
 * Vision flags, and derives a clean title and year from the same names. groupMovies and
 * groupSeries key each item by extracted title, year and server URL. They classify each item's
 * name joined with its category, score the versions and sort them best-first, then sort the groups
 * by lowercased title. classify and extractTitleAndYear store each result in a concurrent map
 * keyed by the exact input string, and every caller of the singleton shares those maps.
 */
package com.allavel.iptv.data.merge

import com.allavel.iptv.core.model.AudioLanguage
import com.allavel.iptv.core.model.ClassifiedGroup
import com.allavel.iptv.core.model.ClassifiedVersion
import com.allavel.iptv.core.model.ContentType
import com.allavel.iptv.core.model.Movie
import com.allavel.iptv.core.model.Series
import com.allavel.iptv.core.model.SubtitleType
import com.allavel.iptv.core.model.VideoQuality
import javax.inject.Inject
import javax.inject.Singleton

/**
 * The single instance shares both caches with every caller. Two threads can both compute the same
 * name before either stores it, but both get equal results, so the second write changes nothing.
 */
@Singleton
class ClassificationEngine @Inject constructor() {

    // Title/year extraction cache — same name always produces same result
    private val titleCache = java.util.concurrent.ConcurrentHashMap<String, Pair<String, String?>>(512)

    // Classification cache — same name always produces same result
    private val classifyCache = java.util.concurrent.ConcurrentHashMap<String, Classification>(512)

    // ── Quality patterns ─────────────────────────────────────────────────────
    private val quality4K    = Regex("""(?i)(4k|uhd|2160p)""")
    /**
     * Checked only after quality4K in detectQuality. "full\s*hd" also matches "Full HD" and
     * "FullHD".
     */
    private val quality1080  = Regex("""(?i)(1080p|fhd|fullhd|full\s*hd)""")
    /**
     * The word boundaries stop this from matching inside "fhd" or "hdr". A plain "HD" still
     * matches inside "Full HD", so detectQuality checks 1080p first and lets it win.
     */
    private val quality720   = Regex("""(?i)(720p|\bhd\b)""") // not 1080/4k
    private val quality480   = Regex("""(?i)(480p|\bsd\b)""")
    /**
     * Consulted only when no resolution tag matched, so "CAM 720p" is classified as HD_720P.
     */
    private val qualityCam   = Regex("""(?i)(\bcam\b|\bts\b|\bscreener\b|\bhdts\b|telecine)""")

    // ── Language patterns ────────────────────────────────────────────────────
    // More complex names first to avoid matching shorter variants
    private val langDual      = Regex("""(?i)(\bdual\b|\bduplo\b|\b2audio\b|\bmulti\b|esp[.\-_ ]?eng|lat[.\-_ ]?eng|eng[.\-_ ]?esp|eng[.\-_ ]?lat|castellano[.\-_ ]?ingl[eé]s|lat[.\-_ ]?cast)""")
    private val langLatino    = Regex("""(?i)(\blatino\b|\blat\b|\blatam\b|\bmx\b|\bmex\b|español\s*latino|spa\s*lat|esp\s*lat)""")
    /**
     * "esp" counts as Spain only when followed by "es"; a bare "esp" falls through to langSpanish.
     */
    private val langSpain     = Regex("""(?i)(\bcastellano\b|\bcast\b|\bespaña\b|\besp\b\s*\bes\b|español\s*españa|spa\s*es|esp\s*es)""")
    /**
     * Region-less Spanish tags; detectLanguage maps these to Latino.
     */
    private val langSpanish   = Regex("""(?i)(\besp\b|\bspa\b|\bespañol\b|\bspanish\b|\besp-lat\b)""")
    private val langEnglish   = Regex("""(?i)(\beng\b|\benglish\b|\bingl[eé]s\b)""")

    // ── Subtitle patterns ────────────────────────────────────────────────────
    private val subSpanish  = Regex("""(?i)(\bvose\b|\bvo\b|\bsub[.\-_ ]?esp\b|\bsub[.\-_ ]?spa\b|subtitulad[ao]\s*esp|sub\s*español|\bsub[.\-_ ]?lat\b|\bsubesp\b)""")
    /**
     * The plain words "subbed" and "subtitled" are treated as English subtitles.
     */
    private val subEnglish  = Regex("""(?i)(\bsub[.\-_ ]?eng\b|\bsub[.\-_ ]?english\b|subtitulad[ao]\s*eng|\bsubbed\b|\bsubtitled\b)""")
    /**
     * Reached only when neither language-specific pattern matched; detectSubtitles then assumes
     * Spanish.
     */
    private val subGeneric  = Regex("""(?i)(\bsubtitulad[ao]\b|\bsubs\b|\bsub\b|\bsubtit\b)""")

    // ── HDR patterns ─────────────────────────────────────────────────────────
    private val hdrPattern  = Regex("""(?i)(\bhdr\b|\bhdr10\b|\bhdr10\+)""")
    /**
     * A standalone "DV" token is enough to set the Dolby Vision flag.
     */
    private val dolbyVision = Regex("""(?i)(\bdv\b|\bdolby\s*vision\b)""")

    // ── Title/year extraction ─────────────────────────────────────────────────
    private val yearPattern = Regex("""\b((?:19|20)\d{2})\b""")

    // Combine all cleanup patterns into one regex for a single-pass replaceAll
    private val cleanupCombined = Regex(
        """(?i)\b(?:4k|uhd|2160p|1080p|fhd|fullhd|full\s*hd|720p|480p|hd|sd|cam|ts|screener|hdts|telecine|dual|latino|lat|castellano|cast|esp|spa|eng|english|español|spanish|multi|vose|sub|subs|subtitulad[ao]|hdr|hdr10|hdr10\+|dv|dolby\s*vision|mkv|mp4|avi|mov|wmv|flv|webm|bluray|bdrip|brrip|webrip|web-dl|webdl|hdtv|dvdrip|hdrip|x264|x265|h264|h265|hevc|aac|ac3|dts|atmos|remux|remastered|extended|directors\s*cut|unrated)\b|[\[\](){}]|[._-]+""",
        RegexOption.IGNORE_CASE
    )

    private val cleanupPatterns = listOf(cleanupCombined)

    /**
     * Collapses the gaps left where tags were replaced with spaces.
     */
    private val multiSpace = Regex("""\s+""")

    // Accented characters or common Spanish words in the name suggest Latino Spanish audio.
    private val spanishTitleHint =
        Regex("""(?i)([áéíóúñ¿¡]|\b(rápid|rapid|los|las|el|la|una|uno|presenta|temporada|episodio|pelicul|película|pelis?|peli|serie|series|ingl[eé]s|traducid|doblad|latin|latino|latina|mexican|mexican[ao]|argen|colomb|chilen|venez|centroamer|sudamer|accion|acción|aventura|comedia|drama|terror|romance|romantic|infantil|animad|animada|navidad|cl[aá]sic|docum|kid|kids|familiar)\w*\b)""")

    /**
     * Last hint before the default. "novela" and unaccented "espanol" are the only words here that
     * spanishTitleHint lacks.
     */
    private val categorySpanishHint =
        Regex("""(?i)\b(pelicul|película|pelis?|peli|serie|series|latin|latino|mexican|argen|colomb|chilen|infantil|animad|familiar|novela|doblad|espanol|español)\w*\b""")

    // ── Public API ────────────────────────────────────────────────────────────

    data class Classification(
        val quality: VideoQuality,
        val language: AudioLanguage,
        val subtitles: SubtitleType,
        val isHdr: Boolean,
        val isDolbyVision: Boolean
    )

    /**
     * The result depends only on the exact string, so the same title with a different category is
     * cached separately.
     */
    fun classify(name: String): Classification {
        // Cache avoids re-running the regexes for repeated names
        classifyCache[name]?.let { return it }
        val result = Classification(
            quality     = detectQuality(name),
            language    = detectLanguage(name),
            subtitles   = detectSubtitles(name),
            isHdr       = hdrPattern.containsMatchIn(name),
            isDolbyVision = dolbyVision.containsMatchIn(name)
        )
        classifyCache[name] = result
        return result
    }

    /**
     * Example: "The.Matrix.1999.1080p.LATINO.mkv" finds year 1999. Tags follow it, so the name is
     * cut to "The.Matrix.1999", dots become spaces, and the year is removed, giving ("The Matrix",
     * "1999"). An empty name gives ("", null).
     */
    fun extractTitleAndYear(name: String): Pair<String, String?> {
        titleCache[name]?.let { return it }

        // The last year-like number is taken, so "1917 (2019)" yields year 2019, and after cleanup
        // the title is "1917".
        val yearMatch = yearPattern.findAll(name).lastOrNull()
        val year = yearMatch?.value

        var clean = name

        // When release tags follow the year, drop everything after the year.
        if (yearMatch != null) {
            // Text after the year is dropped only when it holds a known tag, not punctuation alone;
            // otherwise, such as a subtitle after the year, it is kept and cleaned like the rest.
            val afterYear = clean.substring(yearMatch.range.last + 1)
            // Example: "Movie 2010 Part Two" has no tag after the year, so " Part Two" is kept and
            // the title becomes "Movie Part Two".
            if (cleanupCombined.findAll(afterYear).any { m -> m.value.any { it.isLetterOrDigit() } }) {
                clean = clean.substring(0, yearMatch.range.last + 1)
            }
        }

        // Also splits hyphenated words, so "Spider-Man" becomes "Spider Man". Any title word equal
        // to a tag, such as "Cast" or "Sub", is removed as well.
        clean = cleanupCombined.replace(clean, " ")
        // Replaces every occurrence of the year text, not only the matched one.
        if (year != null) clean = clean.replace(year, " ")
        clean = clean.trim()
            .replace(multiSpace, " ")
            .trim()

        // Title-case
        clean = clean.split(" ").joinToString(" ") { word ->
            word.replaceFirstChar { if (it.isLowerCase()) it.titlecase() else it.toString() }
        }

        // The title-case step only raises each word's first letter, so all-caps input stays
        // all-caps.
        val result = Pair(clean, year)
        titleCache[name] = result
        return result
    }

    /**
     * The same title on different servers, or with and without a year, ends up in separate groups.
     */
    fun groupMovies(movies: List<Movie>): List<ClassifiedGroup> {
        // Group by clean title + year + server
        val grouped = movies.groupBy { movie ->
            val (title, year) = extractTitleAndYear(movie.name)
            Triple(title, year, movie.serverUrl)  // server-scoped
        }

        // groupBy keeps first-seen order and sortedBy is stable, so groups with equal lowercased
        // titles stay in input order.
        return grouped.map { (key, movieList) ->
            val (cleanTitle, year) = key

            val versions = movieList.map { movie ->
                val classifyInput = movie.name + " " + (movie.categoryName ?: "")
                val cls = classify(classifyInput)
                // Two otherwise equal versions differ by 35 when one has both HDR and Dolby
                // Vision.
                val score = cls.quality.score + cls.language.score +
                        cls.subtitles.score +
                        (if (cls.isHdr) 15 else 0) +
                        (if (cls.isDolbyVision) 20 else 0)

                ClassifiedVersion(
                    originalName    = movie.name,
                    streamUrl       = movie.streamUrl,
                    serverUrl       = movie.serverUrl,
                    username        = movie.username,
                    password        = movie.password,
                    streamId        = movie.streamId,
                    posterUrl       = movie.posterUrl,
                    quality         = cls.quality,
                    language        = cls.language,
                    subtitles       = cls.subtitles,
                    isHdr           = cls.isHdr,
                    isDolbyVision   = cls.isDolbyVision,
                    containerExtension = movie.containerExtension,
                    priority        = movie.priority,
                    sortScore       = score
                )
            }.sortedByDescending { it.sortScore }

            // The poster comes from the highest-scored version that has one. The rating, by
            // contrast, comes from the first movie in input order.
            val poster = versions.firstNotNullOfOrNull { it.posterUrl }
            val rating = movieList.firstNotNullOfOrNull { it.rating }

            ClassifiedGroup(
                cleanTitle   = cleanTitle,
                year         = year,
                bestPosterUrl = poster,
                bestRating   = rating,
                categoryName = movieList.first().categoryName,
                versions     = versions,
                contentType  = ContentType.MOVIE
            )
        }.sortedBy { it.cleanTitle.lowercase() }
    }

    /**
     * Same grouping as groupMovies, but streamUrl is left empty and streamId carries the series
     * ID. The score leaves out the HDR and Dolby Vision bonuses.
     */
    fun groupSeries(seriesList: List<Series>): List<ClassifiedGroup> {
        val grouped = seriesList.groupBy { s ->
            val (title, year) = extractTitleAndYear(s.name)
            Triple(title, year, s.serverUrl)
        }

        return grouped.map { (key, seriesGroup) ->
            val (cleanTitle, year) = key

            val versions = seriesGroup.map { series ->
                val cls = classify(series.name + " " + (series.categoryName ?: ""))
                ClassifiedVersion(
                    originalName   = series.name,
                    streamUrl      = "",
                    serverUrl      = series.serverUrl,
                    username       = series.username,
                    password       = series.password,
                    streamId       = series.seriesId,
                    posterUrl      = series.coverUrl,
                    quality        = cls.quality,
                    language       = cls.language,
                    subtitles      = cls.subtitles,
                    isHdr          = cls.isHdr,
                    isDolbyVision  = cls.isDolbyVision,
                    priority       = series.priority,
                    sortScore      = cls.quality.score + cls.language.score + cls.subtitles.score
                )
            }.sortedByDescending { it.sortScore }

            // As with movies, the poster follows score order while the rating follows input order.
            ClassifiedGroup(
                cleanTitle   = cleanTitle,
                year         = year,
                bestPosterUrl = versions.firstNotNullOfOrNull { it.posterUrl },
                bestRating   = seriesGroup.firstNotNullOfOrNull { it.rating },
                categoryName = seriesGroup.first().categoryName,
                versions     = versions,
                contentType  = ContentType.SERIES
            )
        }.sortedBy { it.cleanTitle.lowercase() }
    }

    // ── Private helpers ───────────────────────────────────────────────────────

    private fun detectQuality(name: String): VideoQuality = when {
        // The first match wins, so "4K HDR 1080p" is UHD_4K.
        quality4K.containsMatchIn(name)    -> VideoQuality.UHD_4K
        quality1080.containsMatchIn(name)  -> VideoQuality.FHD_1080P
        quality720.containsMatchIn(name)   -> VideoQuality.HD_720P
        quality480.containsMatchIn(name)   -> VideoQuality.SD_480P
        qualityCam.containsMatchIn(name)   -> VideoQuality.CAM
        else -> VideoQuality.UNKNOWN
    }

    /**
     * Default when nothing on the line identifies language: Latino Spanish.
     */
    private fun detectLanguage(name: String): AudioLanguage = when {
        // Example: "Castellano" alone passes the dual and Latino checks and becomes SPANISH_SPAIN.
        // The last three branches and the else all return SPANISH_LATINO, so any name with no
        // earlier match ends as Latino.
        langDual.containsMatchIn(name)    -> AudioLanguage.DUAL_ESP_ENG
        langLatino.containsMatchIn(name)  -> AudioLanguage.SPANISH_LATINO
        langSpain.containsMatchIn(name)   -> AudioLanguage.SPANISH_SPAIN
        langSpanish.containsMatchIn(name) -> AudioLanguage.SPANISH_LATINO
        langEnglish.containsMatchIn(name) -> AudioLanguage.ENGLISH
        spanishTitleHint.containsMatchIn(name) -> AudioLanguage.SPANISH_LATINO
        categorySpanishHint.containsMatchIn(name) -> AudioLanguage.SPANISH_LATINO
        else -> AudioLanguage.SPANISH_LATINO
    }

    private fun detectSubtitles(name: String): SubtitleType = when {
        // "VOSE" and a standalone "VO" count as Spanish subtitles.
        subSpanish.containsMatchIn(name) -> SubtitleType.SUBTITLED_SPANISH
        subEnglish.containsMatchIn(name) -> SubtitleType.SUBTITLED_ENGLISH
        subGeneric.containsMatchIn(name) -> SubtitleType.SUBTITLED_SPANISH // assume Spanish
        else -> SubtitleType.NONE
    }
}
