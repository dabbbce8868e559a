/*
 * Checks ClassificationEngine.groupMovies, which turns raw movie names into groups by cleaned
 * title, year and server, each holding its versions ranked by a score built from the quality,
 * language and subtitle tags in the name. The movie helper builds records whose id joins server
 * and stream id, so the same stream id stays distinct across servers.
 */
package com.allavel.iptv.data.merge

import com.allavel.iptv.core.model.AudioLanguage
import com.allavel.iptv.core.model.Movie
import com.allavel.iptv.core.model.SubtitleType
import com.allavel.iptv.core.model.VideoQuality
import org.junit.Assert.assertEquals
import org.junit.Test

/** Grouping of versions by title, year and server, and their order by score. */
class ClassificationEngineTest {

    private val engine = ClassificationEngine()

    /**
     * For example, movie(6, name, server = "s2") gets id "s26" and stream URL "u6".
     */
    private fun movie(id: Int, name: String, server: String = "s1", poster: String? = null) =
        Movie(id = "$server$id", streamId = id, name = name, streamUrl = "u$id", posterUrl = poster,
            serverUrl = server, username = "u", password = "p")

    @Test
    fun versionsOfOneTitleGroupPerServerAndYearBestFirst() {
        val groups = engine.groupMovies(listOf(
            movie(1, "El Viaje Eterno (2019) [720p] [SUB ESP]", poster = "p1"),
            movie(2, "El.Viaje.Eterno.2019.1080p.CASTELLANO"),
            movie(3, "El Viaje Eterno (2019) [4K] [LAT]"),
            movie(4, "El Viaje Eterno 2019 4K HDR DUAL"),
            movie(5, "El Viaje Eterno (1987)"),
            movie(6, "El Viaje Eterno (2019) [1080p]", server = "s2"),
        ))
        // sortedBy compares only the year and is stable, so the two 2019 groups stay in
        // groupMovies' order and the expected list also fixes the s1 group before the s2 one.
        assertEquals(listOf("1987" to 1, "2019" to 4, "2019" to 1), groups.map { it.year to it.versionCount }.sortedBy { it.first })
        val viaje = groups.first { it.versionCount == 4 }
        assertEquals("El Viaje Eterno", viaje.cleanTitle)
        // 4K+Dual+HDR (165) > 4K+Latino (145) > 720p+Latino+Sub ESP (125) > 1080p+Castellano (120).
        assertEquals(listOf(4, 3, 1, 2), viaje.versions.map { it.streamId })
        assertEquals(listOf(165, 145, 125, 120), viaje.versions.map { it.sortScore })
        // After sorting, the third version is movie 1, whose name has no language tag, yet it must
        // come out as SPANISH_LATINO.
        val sub = viaje.versions[2]
        assertEquals(Triple(VideoQuality.HD_720P, AudioLanguage.SPANISH_LATINO, SubtitleType.SUBTITLED_SPANISH),
            Triple(sub.quality, sub.language, sub.subtitles))
        // The last version, movie 2, is the CASTELLANO one.
        assertEquals(AudioLanguage.SPANISH_SPAIN, viaje.versions[3].language)
        // The poster comes from the best version that has one.
        assertEquals("p1", viaje.bestPosterUrl)
    }

    @Test
    fun aPipeInTheNameStaysInTheTitle() {
        // single() also fails unless exactly one group comes out.
        val group = engine.groupMovies(listOf(movie(1, "ES | El Viaje Eterno (2019)"))).single()
        assertEquals("ES | El Viaje Eterno" to "2019", group.cleanTitle to group.year)
    }
}
