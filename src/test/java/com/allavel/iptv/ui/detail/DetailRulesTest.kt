/*
 * Tests the rules under the detail screen: TmdbRepository.enrichMovie's score threshold and year
 * matching, its seven-day cache in the app's Room database, and DetailViewModel.filterVersions.
 * The app comes from Robolectric as App, and tmdb is read through a getter on each use.
 */
package com.allavel.iptv.ui.detail

import androidx.room.Room
import org.robolectric.RuntimeEnvironment
import com.allavel.iptv.App
import com.allavel.iptv.core.model.AudioLanguage
import com.allavel.iptv.core.model.ClassifiedGroup
import com.allavel.iptv.core.model.ClassifiedVersion
import com.allavel.iptv.core.model.ContentType
import com.allavel.iptv.core.model.SubtitleType
import com.allavel.iptv.core.model.VideoQuality
import com.allavel.iptv.data.local.AppDatabase
import com.allavel.iptv.testing.EndsActivities
import com.allavel.iptv.testing.StandIns
import com.allavel.iptv.testing.launchSignedIn
import com.allavel.iptv.tmdb.TmdbCacheEntity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The rules under the detail screen: TMDB match threshold and cache, version filters. */
@RunWith(RobolectricTestRunner::class)
class DetailRulesTest {

    @get:Rule val activities = EndsActivities()

    private val app = RuntimeEnvironment.getApplication() as App
    /**
     * A getter, so each use takes the repository App currently holds.
     */
    private val tmdb get() = app.tmdbRepository

    @Test
    fun tmdbMatchNeedsAScoreOfOneHalf() = runBlocking {
        StandIns.start()
        // "En" is found in two titles of four words: 0.25 + 0.2 (substring) stays below 0.5...
        assertNull(tmdb.enrichMovie("En", null))
        // ...and the matching year lifts one of them over it.
        assertEquals("Sombras en el puerto", tmdb.enrichMovie("En", "2023")!!.title)
        // Of two titles with the same name, the year picks the one.
        assertEquals(610002, tmdb.enrichMovie("El Viaje Eterno", "1987")!!.tmdbId)
    }

    @Test
    fun tmdbAnswersAreCachedForSevenDays() = runBlocking {
        StandIns.start()
        // The database is opened by name only to plant one cache row, and closed before
        // enrichMovie runs.
        val db = Room.databaseBuilder(app, AppDatabase::class.java, "iptv.db").build()
        // 8 × 24 × 3600 × 1000 = 691 200 000 ms, one day past the seven-day limit.
        val eightDaysAgo = System.currentTimeMillis() - 8L * 24 * 3600 * 1000
        // The planted row's tmdbId 1 and overview "vieja" differ from the fresh answer, so a
        // reused stale row would fail the checks below.
        db.tmdbCacheDao().insert(TmdbCacheEntity(tmdbId = 1, type = "movie", title = "Ciudad de Cristal", year = "2021", overview = "vieja", fetchedAt = eightDaysAgo))
        db.close()
        // A stale entry is fetched again in full.
        val fresh = tmdb.enrichMovie("Ciudad de Cristal", "2021")!!
        // The stale row was skipped and replaced by the full answer, cast included.
        assertEquals(610003, fresh.tmdbId)
        assertEquals(2, fresh.cast.size)
        // Then the cache answers: same data, without the parts it does not keep (cast, trailer).
        val cached = tmdb.enrichMovie("Ciudad de Cristal", "2021")!!
        // The cache now holds the refreshed overview written by the call above.
        assertEquals(fresh.overview, cached.overview)
        assertEquals(0, cached.cast.size)
        assertNull(cached.trailerYoutubeKey)
    }

    @Test
    fun versionFiltersPickByQualityLanguageAndSubtitles() {
        fun v(id: Int, q: VideoQuality, l: AudioLanguage, s: SubtitleType) =
            ClassifiedVersion("v$id", "", "s", "u", "p", id, quality = q, language = l, subtitles = s)
        val group = ClassifiedGroup("T", versions = listOf(
            v(1, VideoQuality.UHD_4K, AudioLanguage.DUAL_ESP_ENG, SubtitleType.NONE),
            v(2, VideoQuality.FHD_1080P, AudioLanguage.SPANISH_SPAIN, SubtitleType.UNKNOWN),
            v(3, VideoQuality.HD_720P, AudioLanguage.ENGLISH, SubtitleType.SUBTITLED_ENGLISH),
            v(4, VideoQuality.UNKNOWN, AudioLanguage.SPANISH_LATINO, SubtitleType.SUBTITLED_SPANISH),
        ), contentType = ContentType.SERIES)
        // launchSignedIn is used only to obtain a contentRepo for the view model.
        val vm = DetailViewModel(tmdb, launchSignedIn("rules-test").contentRepo)
        vm.setGroup(group)
        // "ESP" must match both Spain and Latino audio, "Dual" only DUAL_ESP_ENG, "Sub" both
        // subtitled versions but neither NONE nor UNKNOWN, and "all" all four in group order.
        val expected = mapOf("4K" to listOf(1), "1080p" to listOf(2), "720p" to listOf(3), "Dual" to listOf(1),
            "ESP" to listOf(2, 4), "Sub" to listOf(3, 4), "all" to listOf(1, 2, 3, 4))
        expected.forEach { (filter, ids) ->
            vm.filterVersions(filter)
            // The filter name serves as the failure message, so a failing case names itself.
            assertEquals(filter, ids, vm.state.value.filteredVersions.map { it.streamId })
        }
    }
}
