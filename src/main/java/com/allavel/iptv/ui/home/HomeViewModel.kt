/*
 * Drives the home screen by keeping one HomeState flow that several coroutines write into, all
 * started once by syncContent: the initial sync and history refresh, which set isLoading; a counts
 * observer feeding splash progress; collectors for watch history and recent movies and series; an
 * eight-second rotation of the featured item; and a trending pass that waits for the sync. Every
 * write goes through MutableStateFlow.update with copy, so concurrent coroutines change only their
 * own fields. Library lookup tries an exact-title match first, then a broader token and year
 * search that ends in pickBestGroup. The remaining methods refresh the global ThemeConfig, clear
 * or remove history entries, and find channels by id.
 */
package com.allavel.iptv.ui.home

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.allavel.iptv.SplashProgressBus
import com.allavel.iptv.core.model.Channel
import com.allavel.iptv.core.model.ClassifiedGroup
import com.allavel.iptv.core.model.ThemeConfig
import com.allavel.iptv.data.local.ParentalControlManager
import com.allavel.iptv.data.local.entity.WatchHistoryEntity
import com.allavel.iptv.data.merge.ClassificationEngine
import com.allavel.iptv.data.repository.AuthRepository
import com.allavel.iptv.data.repository.ContentRepository
import com.allavel.iptv.data.repository.SyncRepository
import com.allavel.iptv.tmdb.TmdbEnrichedData
import com.allavel.iptv.tmdb.TmdbRepository
import com.allavel.iptv.tmdb.TmdbTrendingItem
import com.allavel.iptv.util.ColorSafe
import javax.inject.Inject
import kotlin.math.abs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update
import dagger.hilt.android.lifecycle.HiltViewModel

@HiltViewModel
class HomeViewModel @Inject constructor(
    internal val contentRepo: ContentRepository,
    internal val classificationEngine: ClassificationEngine,
    internal val tmdbRepo: TmdbRepository,
    internal val syncRepo: SyncRepository,
    internal val parentalManager: ParentalControlManager,
    private val authRepo: AuthRepository
) : ViewModel() {

    /**
     * Writers use update, an atomic compare-and-set, so a rotation tick and a trending publish
     * landing together do not overwrite each other's fields.
     */
    internal val _state = MutableStateFlow(HomeState())
    val state: StateFlow<HomeState> = _state.asStateFlow()

    /**
     * Makes syncContent idempotent: later calls return at once, so each coroutine below runs once
     * per ViewModel and lives until viewModelScope is cancelled.
     */
    private var collectorsStarted = false

    fun syncContent() {
        if (collectorsStarted) return
        collectorsStarted = true

        viewModelScope.launch {
            _state.update { it.copy(isLoading = true) }
            // Isolated try/catch per call: a failing syncAll() must not prevent
            // syncHistory() from running, nor leave isLoading stuck at true.
            try { contentRepo.syncAll() }
            catch (_: Exception) { }
            // Always refresh history
            try { syncRepo.syncHistory() }
            catch (_: Exception) { }
            // Reached even when both calls above fail, so the trending pass waiting on isLoading
            // is released.
            _state.update { it.copy(isLoading = false) }
        }

        // Totals observer — single combine collects all three counts and updates
        // the loading phase.
        viewModelScope.launch {
            // Sets the phase before any count arrives, because combine stays silent until all
            // three count flows have emitted at least once.
            SplashProgressBus.set(SplashProgressBus.Phase.Connecting)
            combine(
                contentRepo.channelTotalCount,
                contentRepo.movieTotalCount,
                contentRepo.seriesTotalCount
            ) { chCount, mvCount, srCount ->
                SyncCountsTripleBuilder()(chCount, mvCount, srCount)
            }.collect(SplashPhaseCollector)
        }

        // Recently played (live TV, movies, series)
        viewModelScope.launch {
            syncRepo.recentlyWatched.collect(WatchHistoryCollector(this@HomeViewModel))
        }

        // Recently added movies (newest added to the server).
        viewModelScope.launch {
            // Re-emits when either the recent list or the blocked categories change, so the
            // collector receives the list paired with the current parental blocks.
            combine(
                contentRepo.recentMovies,
                parentalManager.blockedCategories
            ) { movies, blocked ->
                movies to blocked
            }.collect(RecentMoviesCollector(this@HomeViewModel))
        }

        // Cada 8s elige al azar otro item del pool, sin repetir el actual.
        viewModelScope.launch {
            // Loops until viewModelScope is cancelled; delay is the cancellation point.
            while (true) {
                delay(8_000L)
                val pool = _state.value.featuredPool
                // With zero or one pooled item there is nothing to rotate to, so the current item
                // stays.
                if (pool.size > 1) {
                    val current = _state.value.featuredContent
                    // Drops every item sharing the current tmdbId, duplicates included; for
                    // example, pool ids [1, 2, 3] with current 2 leave [1, 3]. A null current
                    // keeps the whole pool.
                    val others = pool.filter { current == null || it.tmdbId != current.tmdbId }
                    val next = others.randomOrNull()
                    if (next != null) {
                        _state.update { it.copy(featuredContent = next) }
                    }
                }
            }
        }

        // Recently added series (newest added to the server).
        viewModelScope.launch {
            combine(
                contentRepo.recentSeries,
                parentalManager.blockedCategories
            ) { series, blocked ->
                series to blocked
            }.collect(RecentSeriesCollector(this@HomeViewModel))
        }

        // Trending — TMDB trending cruzado con la biblioteca local.
        viewModelScope.launch {
            // Espera como máximo 20s a que termine el sync inicial
            withTimeoutOrNull(20_000L) { _state.first { !it.isLoading } }
            // The wait above gives up after 20 s and the pass continues anyway; a failed fetch
            // becomes an empty list, so trendingReady is still published.
            val movies = try { tmdbRepo.getTrendingMovies() } catch (_: Exception) { emptyList() }
            val seriesRaw = try { tmdbRepo.getTrendingTv() } catch (_: Exception) { emptyList() }

            // Takes one snapshot of blocks and unlock state; trending is not recomputed when
            // parental settings change later.
            val blocked = parentalManager.blockedCategories.first()
            val isSessionUnlocked = parentalManager.isSessionUnlocked

            val (trendingMovies, movieGroupsById) =
                hybridTrendingPicks(movies, this@HomeViewModel, "movie", blocked, isSessionUnlocked)
            val (trendingSeries, seriesGroupsById) =
                hybridTrendingPicks(seriesRaw, this@HomeViewModel, "series", blocked, isSessionUnlocked)

            // Publica trending{Movies,Series} + groups + flag ready en una sola emisión.
            _state.update {
                // One copy publishes lists, id-to-group maps and the ready flag together, so the
                // UI never sees the flag before the data.
                it.copy(
                    trendingMovies = trendingMovies,
                    trendingSeries = trendingSeries,
                    trendingMovieGroups = movieGroupsById,
                    trendingSeriesGroups = seriesGroupsById,
                    trendingReady = true
                )
            }
        }
    }

    /**
     * Matches only the TMDB title against the library groups.
     */
    private suspend fun lookupInLibraryByFullTitle(
        tmdbTitle: String,
        preferType: String?,
        year: String?
    ): ClassifiedGroup? = withContext(Dispatchers.Default) {
        // A title made only of punctuation normalizes to empty and yields no match.
        val normalized = normalizeForMatch(tmdbTitle)
        if (normalized.isEmpty()) return@withContext null

        // Words shorter than four characters are ignored as tokens; "the dark knight" gives
        // ["dark", "knight"].
        val tokens = normalized.split(' ').filter { it.length >= 4 }
        val parsedYear = year?.trim()?.toIntOrNull()

        // Only load the libraries that may be searched
        val movieGroups = if (preferType != "series") contentRepo.allMoviesGrouped.first().flatMap { it.groups } else emptyList()
        val seriesGroups = if (preferType != "movie") contentRepo.allSeriesGrouped.first().flatMap { it.groups } else emptyList()

        // Normalizes each group's cleanTitle on every call; the exact-year match wins, else the
        // first title match with no year-distance limit.
        val findInGroups: (List<ClassifiedGroup>) -> ClassifiedGroup? = { all ->
            val groups = all
                .filter { matchesTitle(normalizeForMatch(it.cleanTitle), normalized, tokens) }
            if (parsedYear != null) {
                groups.firstOrNull { it.year?.toIntOrNull() == parsedYear } ?: groups.firstOrNull()
            } else groups.firstOrNull()
        }

        // The fallback to the other list can only find something when preferType is neither
        // "movie" nor "series", since that list was otherwise left empty.
        if (preferType == "series") findInGroups(seriesGroups) ?: findInGroups(movieGroups)
        else findInGroups(movieGroups) ?: findInGroups(seriesGroups)
    }

    /**
     * Cadena strict → fallback sobre la biblioteca: primero el título exacto de TMDB y,
     * si no hay match, una búsqueda más amplia.
     */
    fun findContentByName(
        name: String,
        preferType: String? = null,
        year: String? = null,
        callback: (ClassifiedGroup?) -> Unit
    ) {
        viewModelScope.launch {
            // The broad search runs only when the strict one finds nothing; callback runs once on
            // viewModelScope with the group or null.
            val strict = lookupInLibraryByFullTitle(name, preferType, year)
            if (strict != null) {
                callback(strict)
                return@launch
            }
            callback(lookupInLibrary(name, preferType, year))
        }
    }

    /**
     * Broader search: SQL search by the longest title token, then a title match
     * over the grouped library.
     */
    internal suspend fun lookupInLibrary(
        name: String,
        preferType: String?,
        year: String?
    ): ClassifiedGroup? {
        // Try first segment before ":" or " - " — so that a subtitle
        // (ex: "Stranger Things - S4E1") still matches the series group "Stranger Things".
        val firstSegment = name.substringBefore(":").substringBefore(" - ").trim()
        // A name such as ": Part 2" has an empty first segment, so the full name is searched
        // instead.
        val searchTerm = if (firstSegment.isNotEmpty()) firstSegment else name

        val normalized = normalizeForMatch(searchTerm)
        if (normalized.isEmpty()) return null

        val tokens = normalized.split(' ').filter { it.length >= 4 }
        // Uses the longest token as the SQL term, else the whole normalized string; "stranger
        // things" gives "stranger".
        val sqlToken = tokens.maxByOrNull { it.length } ?: normalized

        // Unlike the strict lookup, both catalogues are always searched, the preferred one first.
        if (preferType == "series") {
            return searchSeriesInLibrary(sqlToken, year, normalized, tokens)
                ?: searchMoviesInLibrary(sqlToken, year, normalized, tokens)
        }
        return searchMoviesInLibrary(sqlToken, year, normalized, tokens)
            ?: searchSeriesInLibrary(sqlToken, year, normalized, tokens)
    }

    private suspend fun searchMoviesInLibrary(
        sqlToken: String,
        year: String?,
        normalized: String,
        tokens: List<String>
    ): ClassifiedGroup? = withContext(Dispatchers.Default) {
        // The SQL result still passes the year filter; when pickBestGroup rejects it, the full
        // grouped scan below runs.
        sqlToken.takeIf { it.isNotEmpty() }?.let {
            val groups = contentRepo.searchMoviesByTitle(it)
            pickBestGroup(groups, year)?.let { return@withContext it }
        }

        // Fallback scans every movie group with the same title rule as the strict lookup.
        val moviesCat = contentRepo.allMoviesGrouped.first()
        val matches = moviesCat.flatMap { it.groups }.filter { group ->
            matchesTitle(normalizeForMatch(group.cleanTitle), normalized, tokens)
        }
        pickBestGroup(matches, year)
    }

    private suspend fun searchSeriesInLibrary(
        sqlToken: String,
        year: String?,
        normalized: String,
        tokens: List<String>
    ): ClassifiedGroup? = withContext(Dispatchers.Default) {
        // Mirrors the movie search over series, first the SQL query and then a scan of all series
        // groups.
        sqlToken.takeIf { it.isNotEmpty() }?.let {
            val groups = contentRepo.searchSeriesByTitle(it)
            pickBestGroup(groups, year)?.let { return@withContext it }
        }

        val seriesCat = contentRepo.allSeriesGrouped.first()
        val matches = seriesCat.flatMap { it.groups }.filter { group ->
            matchesTitle(normalizeForMatch(group.cleanTitle), normalized, tokens)
        }
        pickBestGroup(matches, year)
    }

    /** Prefers the group with the exact year, else the closest one within two years. */
    internal fun pickBestGroup(
        groups: List<ClassifiedGroup>,
        year: String?
    ): ClassifiedGroup? {
        if (groups.isEmpty()) return null
        // A blank or non-numeric year disables year matching and the first group is returned.
        val wanted = year?.trim()?.takeIf { it.isNotEmpty() }?.toIntOrNull()
        if (wanted == null) return groups.first()

        // Exact match compares strings, so group year "2019" matches wanted 2019.
        groups.firstOrNull { it.year == wanted.toString() }?.let { return it }
        // Closest parseable year wins, ties keep the earlier group; wanted 2020 with [2017, 2022]
        // picks 2022, while [2017] alone is 3 away and returns null.
        groups.mapNotNull { g ->
            g.year?.toIntOrNull()?.let { y -> g to abs(y - wanted) }
        }.minByOrNull { it.second }
            ?.takeIf { it.second <= 2 }
            ?.let { return it.first }

        return null
    }

    /**
     * Lowercases, turns every non-letter, non-digit character except space into a space and
     * collapses runs; "Spider-Man: Home" becomes "spider man home".
     */
    internal fun normalizeForMatch(s: String): String =
        s.lowercase().replace(Regex("[^\\p{L}\\p{Nd} ]"), " ").replace(Regex("\\s+"), " ").trim()

    /**
     * Whole needle as a substring first; otherwise every long token must appear anywhere, so "the
     * dark knight" matches "dark knight rises". Substring checks also let "dark" match "darkness".
     */
    internal fun matchesTitle(haystack: String, needle: String, needleTokens: List<String>): Boolean {
        if (haystack.contains(needle)) return true
        if (needleTokens.isEmpty()) return false
        return needleTokens.all { haystack.contains(it) }
    }

    // Fetches the app config and applies section visibility + grid columns live
    fun refreshAppConfig() {
        // A failed fetch leaves ThemeConfig and configTick unchanged.
        viewModelScope.launch {
            try {
                val cfg = authRepo.fetchAppConfig()
                ThemeConfig.showTrending        = cfg.showTrending
                ThemeConfig.showContinueWatching = cfg.showContinueWatching
                ThemeConfig.showRecentMovies    = cfg.showRecentMovies
                ThemeConfig.showRecentSeries    = cfg.showRecentSeries
                ThemeConfig.gridColumns         = cfg.gridColumns
                // Parse epgTextColor → Int ARGB; only applied when it parses.
                ColorSafe.parseOrNull(cfg.epgTextColor)?.let { ThemeConfig.epgTextColor = it }
                // ThemeConfig is not part of HomeState, so bumping configTick makes the StateFlow
                // emit a new value and observers re-read the config.
                _state.update { it.copy(configTick = it.configTick + 1) }
            } catch (_: Exception) {
                // Silently ignore — defaults in ThemeConfig apply
            }
        }
    }

    // Menu: "Limpiar todo lo visto (Películas y Series)"
    fun clearWatchedMoviesSeries() {
        viewModelScope.launch {
            // Runs in order within one coroutine: movie history, then series.
            syncRepo.clearHistoryByType("movie")
            syncRepo.clearHistoryByType("series")
        }
    }

    // Menú: "Limpiar todo lo visto (tv en vivo)"
    fun clearWatchedLiveTv() {
        viewModelScope.launch {
            syncRepo.clearHistoryByType("live")
        }
    }

    fun findChannelById(contentId: String, callback: (ch: Channel?) -> Unit) {
        viewModelScope.launch {
            // Wraps the single id in a list; callback gets null when no channel has that id.
            val ch = contentRepo.getChannelsByIds(listOf(contentId)).firstOrNull()
            callback(ch)
        }
    }

    fun removeFromHistory(entity: WatchHistoryEntity) {
        viewModelScope.launch {
            try {
                // Without a stored session nothing is removed, remotely or locally.
                val session = syncRepo.getSessionStore().getSession() ?: return@launch
                // Sends the session credentials with a remove action; the local row is deleted
                // only after this call returns without an exception, so a remote failure leaves it
                // in history.
                syncRepo.getPanelApiExposed().updateHistory(
                    hashMapOf<String, Any>(
                        "username"     to session.username,
                        "password"     to session.password,
                        "content_type" to entity.contentType,
                        "content_id"   to entity.contentId,
                        "action"       to "remove"
                    )
                )
                syncRepo.deleteHistoryItem(entity.contentType, entity.contentId)
            } catch (_: Exception) {}
        }
    }

    /**
     * isLoading starts true so the trending pass waits for the first sync; trendingReady stays
     * false until that pass publishes.
     */
    data class HomeState(
        val isLoading: Boolean = true,
        val featuredContent: TmdbEnrichedData? = null,
        val featuredPool: List<TmdbEnrichedData> = emptyList(),
        val watchedMoviesSeries: List<WatchHistoryEntity> = emptyList(),
        val watchedLiveTV: List<WatchHistoryEntity> = emptyList(),
        val trendingMovies: List<TmdbTrendingItem> = emptyList(),
        val trendingSeries: List<TmdbTrendingItem> = emptyList(),
        val trendingMovieGroups: Map<Int, ClassifiedGroup> = emptyMap(),
        val trendingSeriesGroups: Map<Int, ClassifiedGroup> = emptyMap(),
        val recentlyAddedMovies: List<ClassifiedGroup> = emptyList(),
        val recentlyAddedSeries: List<ClassifiedGroup> = emptyList(),
        val configTick: Int = 0,
        val trendingReady: Boolean = false,
    )

}
