/*
 * Keeps a Room cache of live channels, movies and series pulled from Xtream panels, and serves it
 * to the app as flows and one-shot queries. syncAll gets the account list (panel API first, else
 * the session), deletes rows of servers no longer listed, then syncs each account in turn. For
 * each account it fetches the three content kinds at once, and each kind replaces its own rows
 * inside a transaction. Unfiltered lists, searches and recency lists go through the merge engine
 * after entity mapping, while category-filtered flows do not. Series episode lists are fetched
 * live on demand and never written to the database.
 */
package com.allavel.iptv.data.repository

import android.util.Log

import androidx.room.withTransaction

import com.allavel.iptv.core.model.Channel
import com.allavel.iptv.core.model.ClassifiedGroup
import com.allavel.iptv.core.model.EpisodeData
import com.allavel.iptv.core.model.Movie
import com.allavel.iptv.core.model.SeasonData
import com.allavel.iptv.core.model.Series
import com.allavel.iptv.core.model.SeriesEpisodesData
import com.allavel.iptv.core.model.XtreamAccount
import com.allavel.iptv.data.local.AppDatabase
import com.allavel.iptv.data.local.SessionDataStore
import com.allavel.iptv.data.local.dao.CategoryDao
import com.allavel.iptv.data.local.dao.ChannelDao
import com.allavel.iptv.data.local.dao.MovieDao
import com.allavel.iptv.data.local.dao.SeriesDao
import com.allavel.iptv.data.local.dao.XtreamAccountDao
import com.allavel.iptv.data.local.entity.ChannelEntity
import com.allavel.iptv.data.local.entity.MovieEntity
import com.allavel.iptv.data.local.entity.SeriesEntity
import com.allavel.iptv.data.local.entity.XtreamAccountEntity
import com.allavel.iptv.data.merge.ClassificationEngine
import com.allavel.iptv.data.merge.MergeEngine
import com.allavel.iptv.data.remote.PanelApi
import com.allavel.iptv.data.remote.XtreamApi
import com.allavel.iptv.data.util.SafeLog
import com.allavel.iptv.data.util.SyncErrorBus

import javax.inject.Inject
import javax.inject.Singleton

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

/**
 * Offline-first content repository.
 * Loads content from Xtream API, caches in Room, serves from DB with merge.
 *
 * All sync methods use withTransaction to ensure atomic replace (DELETE+INSERT).
 */
@Singleton
class ContentRepository @Inject constructor(
    private val panelApi: PanelApi,
    private val xtreamApi: XtreamApi,
    internal val channelDao: ChannelDao,
    internal val movieDao: MovieDao,
    internal val seriesDao: SeriesDao,
    private val categoryDao: CategoryDao,
    private val accountDao: XtreamAccountDao,
    private val session: SessionDataStore,
    internal val mergeEngine: MergeEngine,
    private val classificationEngine: ClassificationEngine,
    private val db: AppDatabase
) {

    /** Application-scoped supervisor scope on the IO dispatcher. */
    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    // ── Content Queries (Flow) ──────────────────────────────────────────

    val channels: Flow<List<Channel>> =
        channelDao.getAll().map { entities -> mergeEngine.mergeChannels(entities.map { it.toDomain() }) }

    /**
     * Each emission of the DAO flow is mapped to domain models and passed through mergeMovies, so
     * the list reflects every row currently cached, not one server.
     */
    val movies: Flow<List<Movie>> =
        movieDao.getAll().map { entities -> mergeEngine.mergeMovies(entities.map { it.toDomain() }) }

    /**
     * Same pattern as movies: each DAO emission is mapped, then merged with mergeSeries.
     */
    val series: Flow<List<Series>> =
        seriesDao.getAll().map { entities -> mergeEngine.mergeSeries(entities.map { it.toDomain() }) }

    // ── Categories ──────────────────────────────────────────────────────

    /** Live channel categories from Room. */
    val channelCategories: Flow<List<String>> = channelDao.getCategories()

    /** Movie categories from Room. */
    val movieCategories: Flow<List<String>> = movieDao.getCategories()

    /** Series categories from Room. */
    val seriesCategories: Flow<List<String>> = seriesDao.getCategories()

    // ── Filtered Queries (Flow) ─────────────────────────────────────────

    fun channelsByCategory(category: String): Flow<List<Channel>> =
        channelDao.getByCategory(category).map { entities -> entities.map { it.toDomain() } }

    /**
     * Unlike the unfiltered flows, category results skip the merge engine, so every cached row in
     * the category yields its own domain item.
     */
    fun moviesByCategory(category: String): Flow<List<Movie>> =
        movieDao.getByCategory(category).map { entities -> entities.map { it.toDomain() } }

    /**
     * Series in one category, one domain item per cached row, not merged.
     */
    fun seriesByCategory(category: String): Flow<List<Series>> =
        seriesDao.getByCategory(category).map { entities -> entities.map { it.toDomain() } }

    /**
     * Reads a single row directly from the DAO with no merge step; returns null when no row has
     * this stream id.
     */
    suspend fun getChannelByStreamId(streamId: Int): Channel? =
        channelDao.getByStreamId(streamId)?.toDomain()

    /** A null category means every category: the merged lists. */
    fun getChannelsByCategory(category: String?): Flow<List<Channel>> =
        if (category == null) channels else channelsByCategory(category)

    /**
     * Null selects the merged movies flow; any string, even an empty one, is treated as a category
     * name and goes through the unmerged filter.
     */
    fun getMoviesByCategory(category: String?): Flow<List<Movie>> =
        if (category == null) movies else moviesByCategory(category)

    /**
     * Same null rule as channels and movies: null means the merged full list.
     */
    fun getSeriesByCategory(category: String?): Flow<List<Series>> =
        if (category == null) series else seriesByCategory(category)

    /** Merged channels whose stream id is one of [streamIds], the contentId of live history. */
    suspend fun getChannelsByIds(streamIds: List<String>): List<Channel> =
        channels.first().filter { it.streamId.toString() in streamIds }

    // ── Search ────────────────────────────────────────────────────────

    /** Search movies by name; [limit] is passed to the Room query. */
    suspend fun searchMoviesByName(pattern: String, limit: Int = 200): List<Movie> {
        // The pattern goes to the DAO unchanged, so callers add their own wildcards, as
        // searchMoviesByTitle does with % on both sides.
        val entities = movieDao.searchByNameOnce(pattern, limit)
        // The limit caps rows before merging, so the result can hold fewer than limit items when
        // merging combines rows.
        return mergeEngine.mergeMovies(entities.map { it.toDomain() })
    }

    /** Search series by name; [limit] is passed to the Room query. */
    suspend fun searchSeriesByName(pattern: String, limit: Int = 200): List<Series> {
        // As with movies, the caller supplies the wildcards and the limit caps rows, not merged
        // results.
        val entities = seriesDao.searchByNameOnce(pattern, limit)
        // Merging happens after the capped query, so the result size is at most limit.
        return mergeEngine.mergeSeries(entities.map { it.toDomain() })
    }

    /**
     * Takes the top limit rows by the DAO's recency order, then merges them; merged output may be
     * shorter than limit.
     */
    suspend fun topRecentMovies(limit: Int = 100): List<Movie> =
        mergeEngine.mergeMovies(movieDao.getTopByRecency(limit).map { it.toDomain() })

    /** Movie groups whose name contains [title]. */
    suspend fun searchMoviesByTitle(title: String): List<ClassifiedGroup> =
        classificationEngine.groupMovies(searchMoviesByName("%$title%"))

    /**
     * A title such as "abc" becomes the pattern "%abc%" with the default limit of 200, and the
     * merged series are then grouped by the classification engine.
     */
    suspend fun searchSeriesByTitle(title: String): List<ClassifiedGroup> =
        classificationEngine.groupSeries(searchSeriesByName("%$title%"))

    /** The whole library as version groups, one entry per category. */
    val allMoviesGrouped: Flow<List<CategoryGroups>> =
        movies.map { list -> list.groupBy { it.categoryName }.map { (cat, m) -> CategoryGroups(cat, classificationEngine.groupMovies(m)) } }

    /**
     * groupBy keeps categories in first-seen order and treats a null categoryName as its own key;
     * for example, series in "Drama", null, "Drama" give two entries: Drama with two items, then
     * null with one.
     */
    val allSeriesGrouped: Flow<List<CategoryGroups>> =
        series.map { list -> list.groupBy { it.categoryName }.map { (cat, s) -> CategoryGroups(cat, classificationEngine.groupSeries(s)) } }

    /**
     * category is null for items whose row carries no category name.
     */
    data class CategoryGroups(val category: String?, val groups: List<ClassifiedGroup>)

    /** Top [limit] series by recency, merged. */
    suspend fun topRecentSeries(limit: Int = 100): List<Series> =
        mergeEngine.mergeSeries(seriesDao.getTopByRecency(limit).map { it.toDomain() })

    /**
     * Row count for one category straight from the DAO, so it counts cached rows, not merged
     * items.
     */
    fun movieCategoryCount(category: String): Flow<Int> =
        movieDao.getCategoryCount(category)

    /**
     * Cached series rows in the category, unmerged.
     */
    fun seriesCategoryCount(category: String): Flow<Int> =
        seriesDao.getCategoryCount(category)

    // ── Adult Blocking ──────────────────────────────────────────────────

    private val adultKeywords = listOf(
        "xxx", "adult", "adulto", "porn", "erotic", "erotica",
        "only fans", "onlyfans", "+18", "18+"
    )

    /**
     * Case-insensitive substring match against adultKeywords; null or blank names are never adult.
     * For example, "Adult Movies" lowercases to "adult movies", contains "adult", and returns
     * true.
     */
    private fun isAdultCategory(categoryName: String?): Boolean {
        if (categoryName.isNullOrBlank()) return false
        val lower = categoryName.lowercase()
        return adultKeywords.any { lower.contains(it) }
    }

    // ── Content Counts ───────────────────────────────────────────────

    val channelTotalCount: Flow<Int> = channelDao.getTotalCount()
    /**
     * Counts come from the DAO, so they count raw rows and can differ from the size of the merged
     * movies list.
     */
    val movieTotalCount: Flow<Int> = movieDao.getTotalCount()
    /**
     * Raw series row count, not merged.
     */
    val seriesTotalCount: Flow<Int> = seriesDao.getTotalCount()

    // ── Reactive Content ─────────────────────────────────────────────

    val recentMovies: Flow<List<Movie>> = movieDao.getRecentSafe(500)
        .map { entities -> mergeEngine.mergeMovies(entities.map { it.toDomain() }) }

    /**
     * A fixed window of 500 rows from the DAO is merged on each emission, so the merged list can
     * be shorter than 500.
     */
    val recentSeries: Flow<List<Series>> = seriesDao.getRecentSafe(500)
        .map { entities -> mergeEngine.mergeSeries(entities.map { it.toDomain() }) }

    // ── Search ──────────────────────────────────────────────────────

    /** Search live channels by name, merge alt servers and keep the first [limit]. */
    suspend fun searchChannelsByName(pattern: String, limit: Int = 200): List<Channel> {
        // first() takes one snapshot of the search flow. The query has no limit, so all matching
        // rows are loaded.
        val entities = channelDao.search(pattern).first()
        // The cap is applied after merging, so up to limit merged channels come back, unlike movie
        // and series search where the limit bounds the query.
        return mergeEngine.mergeChannels(entities.map { it.toDomain() }).take(limit)
    }

    // ── Favorites ──────────────────────────────────────────────────────

    /** Get merged + classified content groups for favorited items. */
    suspend fun getFavoriteGroups(favoriteStreamIds: Set<String>, contentType: String): List<ClassifiedGroup> {
        // An empty set returns before any database access.
        val ids = favoriteStreamIds.toList()
        if (ids.isEmpty()) return emptyList()
        // Only "movie" and "series" are handled; any other content type gets an empty list.
        return when (contentType) {
            "movie" -> {
                // Movie favourites are matched by streamId, then merged and grouped.
                val movies = movieDao.getByStreamIds(ids).map { it.toDomain() }
                classificationEngine.groupMovies(mergeEngine.mergeMovies(movies))
            }
            "series" -> {
                // Series favourites are matched by seriesId, not a stream id.
                val series = seriesDao.getBySeriesIds(ids).map { it.toDomain() }
                classificationEngine.groupSeries(mergeEngine.mergeSeries(series))
            }
            else -> emptyList()
        }
    }

    // ── Series details from provider ────────────────────────────────

    /** Fetch full series episode data from the Xtream API (on-demand, not cached). */
    suspend fun fetchSeriesEpisodes(
        serverUrl: String,
        username: String,
        password: String,
        seriesId: Int,
        seriesTitle: String,
        posterUrl: String?,
    ): SeriesEpisodesData? {
        return try {
            // The API base is the server URL plus player_api.php; the series id is sent as a
            // string.
            val baseUrl = "$serverUrl/player_api.php"
            val info = xtreamApi.getSeriesInfo(baseUrl, username, password, seriesId = seriesId.toString())
            // A missing or empty episode map returns null from the whole function, not only from
            // the try block.
            val episodes = info.episodes ?: return null
            if (episodes.isEmpty()) return null
            // The episode map is keyed by season text; keys that do not parse as integers are
            // dropped with their episodes.
            val seasons = episodes
                .mapNotNull { (seasonStr, episodeList) ->
                    val seasonNum = seasonStr.toIntOrNull() ?: return@mapNotNull null
                    // compareBy places episodes with a null episodeNum first. Episodes without an
                    // id are then dropped.
                    val eps = episodeList
                        .sortedWith(compareBy({ it.episodeNum }))
                        .mapNotNull { ep ->
                            val epId = ep.id ?: return@mapNotNull null
                            // A missing or blank container extension falls back to mkv, and that
                            // extension is used in the play URL.
                            val ext = ep.containerExtension?.ifBlank { null } ?: "mkv"
                            EpisodeData(
                                id = epId,
                                seasonNumber = seasonNum,
                                episodeNumber = (ep.episodeNum ?: 1).coerceAtLeast(1),
                                title = ep.title,
                                plot = ep.info?.plot,
                                thumbnailUrl = ep.info?.movieImage,
                                durationSeconds = ep.info?.durationSecs,
                                playUrl = "$serverUrl/series/$username/$password/$epId.$ext",
                            )
                        }
                    // A season whose episodes all lacked ids is dropped rather than returned
                    // empty.
                    if (eps.isEmpty()) null else SeasonData(seasonNum, eps)
                }
                .sortedWith(compareBy { it.seasonNumber })
            // Null when no numeric season has a usable episode; otherwise seasons are ordered by
            // number.
            if (seasons.isEmpty()) null
            else SeriesEpisodesData(seriesTitle, posterUrl, seasons)
        } catch (e: Exception) {
            // Any Exception, from the network or from parsing, is logged and turned into null, so
            // callers cannot tell a failure from a series with no episodes.
            SafeLog.w("ContentRepository", "fetchSeriesEpisodes failed", e)
            null
        }
    }

    /** Fetches the URL and label of the first episode (lowest season, lowest episode) of a series. */
    suspend fun fetchFirstSeriesEpisodeUrl(
        serverUrl: String,
        username: String,
        password: String,
        seriesId: Int,
    ): Pair<String, String>? {
        return try {
            val baseUrl = "$serverUrl/player_api.php"
            // Same request as fetchSeriesEpisodes; the full episode map is fetched even though
            // only one episode is used.
            val info = xtreamApi.getSeriesInfo(baseUrl, username, password, seriesId = seriesId.toString())
            val episodes = info.episodes ?: return null
            if (episodes.isEmpty()) return null
            // The season key is kept as the provider's original text while its integer value picks
            // the lowest season; keys "2", "1" and "x" pick "1", and "x" is ignored.
            val firstSeasonKey = episodes.keys
                .mapNotNull { key -> key.toIntOrNull()?.let { key to it } }
                .minByOrNull { it.second }
                ?.first ?: return null
            // Episodes with no episodeNum sort last here through Int.MAX_VALUE, the reverse of
            // fetchSeriesEpisodes, where nulls sort first.
            val firstEp = episodes[firstSeasonKey]
                ?.minByOrNull { it.episodeNum ?: Int.MAX_VALUE } ?: return null
            // If the chosen episode has no id, the function returns null and does not try the next
            // episode.
            val epId = firstEp.id ?: return null
            val ext = firstEp.containerExtension?.ifBlank { null } ?: "mkv"
            val url = "$serverUrl/series/$username/$password/$epId.$ext"
            val epNum = firstEp.episodeNum ?: 1
            // The label uses the raw season key: season "1", episode 3 and title "Pilot" give
            // "S1E3 - Pilot"; a blank title gives "S1E3".
            val title = firstEp.title?.takeIf { it.isNotBlank() }?.let { " - $it" } ?: ""
            url to "S${firstSeasonKey}E${epNum}$title"
        } catch (e: Exception) {
            SafeLog.w("ContentRepository", "fetchFirstSeriesEpisodeUrl failed", e)
            null
        }
    }

    // ── Sync ────────────────────────────────────────────────────────────

    suspend fun syncAll() {
        // With no accounts the method returns before purging, so the existing cache is left
        // untouched.
        val accounts = loadAccounts()
        if (accounts.isEmpty()) return

        // Server URLs are compared as exact strings, so the same host written differently counts
        // as a different server.
        val activeServers = accounts.map { it.serverUrl }.toSet()
        purgeStaleServers(activeServers)

        // Accounts sync one after another; a failure or OutOfMemoryError on one is logged and the
        // loop moves on to the next.
        for (account in accounts) {
            try {
                syncAccountContent(account)
            } catch (e: OutOfMemoryError) {
                Log.e("IPTVSync", "OOM syncing ${account.username}, skipping", e)
                System.gc()
            } catch (e: Exception) {
                Log.e("IPTVSync", "Error syncing ${account.username}, skipping", e)
            }
        }
    }

    /** Remove cached content from servers that are no longer in the account list. */
    private suspend fun purgeStaleServers(activeServers: Set<String>) {
        // Servers are matched by URL only, not by username, and each table is purged on its own
        // outside any transaction.
        val channelServers = channelDao.getDistinctServers()
        val movieServers = movieDao.getDistinctServers()
        val seriesServers = seriesDao.getDistinctServers()
        for (server in channelServers) {
            if (server !in activeServers) channelDao.deleteByServer(server)
        }
        for (server in movieServers) {
            if (server !in activeServers) movieDao.deleteByServer(server)
        }
        for (server in seriesServers) {
            if (server !in activeServers) seriesDao.deleteByServer(server)
        }
    }

    private suspend fun loadAccounts(): List<XtreamAccount> {
        // Try API first
        try {
            // A missing session returns an empty list from inside the try, so the session fallback
            // below is not reached in that case.
            val sessionData = session.getSession() ?: return emptyList()
            val resp = panelApi.getAccounts(sessionData.deviceId)
            // A null accounts field becomes an empty list, which falls through to the session
            // fallback.
            val accounts = resp.accounts?.map { dto ->
                XtreamAccount(
                    username = dto.username,
                    password = dto.password,
                    serverUrl = dto.serverUrl,
                    accountName = dto.accountName,
                    priority = dto.priority
                )
            } ?: emptyList()
            // Only a non-empty response replaces the stored accounts. The delete and insert run as
            // two separate calls.
            if (accounts.isNotEmpty()) {
                accountDao.deleteAll()
                accountDao.insertAll(accounts.map { it.toEntity() })
                return accounts
            }
        } catch (e: Exception) {
            // Fall through to the session fallback
        }

        // Fallback: single account from session data
        val sessionData = session.getSession() ?: return emptyList()
        // The fallback builds one account from the session credentials with priority 1.
        return listOf(
            XtreamAccount(
                username = sessionData.username,
                password = sessionData.password,
                serverUrl = sessionData.serverUrl,
                priority = 1
            )
        )
    }

    private suspend fun syncAccountContent(account: XtreamAccount) {
        val baseUrl = "${account.serverUrl}/player_api.php"
        Log.i("IPTVSync", "Syncing account: ${account.username} @ ${account.serverUrl}")
        try {
            // coroutineScope does not return until all three child jobs finish, so the completion
            // log follows every content kind.
            coroutineScope {
                val channels = async { syncChannels(baseUrl, account) }
                val movies = async { syncMovies(baseUrl, account) }
                val series = async { syncSeries(baseUrl, account) }
                channels.await()
                movies.await()
                series.await()
            }
            Log.i("IPTVSync", "Sync complete: ${account.username} @ ${account.serverUrl}")
        } catch (e: Exception) {
            // Log but don't propagate — caller handles multi-account failure.
            Log.e("IPTVSync", "Sync FAILED: ${account.username} @ ${account.serverUrl}", e)
        }
    }

    internal suspend fun syncChannels(baseUrl: String, account: XtreamAccount) {
        try {
            // Categories are fetched before streams so each stream row can carry its category name
            // and category position.
            val categories = xtreamApi.getLiveCategories(baseUrl, account.username, account.password)
            // Null category ids or names become empty strings here. A stream with a null category
            // id finds no entry and gets a null categoryName.
            val catMap = categories.associate { it.categoryId.orEmpty() to it.categoryName.orEmpty() }
            // The category's position in the provider's list becomes its sort rank; entries with a
            // null id are dropped, and unknown categories later get Int.MAX_VALUE so they sort
            // last.
            val catOrderMap = categories.mapIndexed { idx, c -> c.categoryId to idx }.filter { it.first != null }.toMap()
            val streams = xtreamApi.getLiveStreams(baseUrl, account.username, account.password)

            // Streams without a streamId are skipped, but idx still counts them. When num is
            // missing, sortOrder is the raw list position, gaps included.
            val entities = streams.mapIndexedNotNull { idx, dto ->
                val streamId = dto.streamId ?: return@mapIndexedNotNull null
                // The id joins server, category and stream, for example serverUrl_5_101, so one
                // stream listed in two categories yields two rows, and a missing category uses
                // "none".
                ChannelEntity(
                    id = "${account.serverUrl}_${dto.categoryId ?: "none"}_$streamId",
                    streamId = streamId,
                    name = dto.name ?: "Unknown",
                    streamUrl = "${account.serverUrl}/live/${account.username}/${account.password}/$streamId.m3u8",
                    logoUrl = dto.streamIcon,
                    categoryId = dto.categoryId,
                    categoryName = catMap[dto.categoryId],
                    epgChannelId = dto.epgChannelId,
                    serverUrl = account.serverUrl,
                    username = account.username,
                    password = account.password,
                    priority = account.priority,
                    tvArchive = (dto.tvArchive ?: 0) > 0,
                    sortOrder = dto.num ?: idx,
                    categorySortOrder = catOrderMap[dto.categoryId] ?: Int.MAX_VALUE
                )
            }
            // In one transaction the DAO gets this server, this user and the distinct non-null
            // category ids of the new rows, and the insert follows; categories absent from the new
            // batch are not in that list.
            db.withTransaction {
                channelDao.deleteByCategories(account.serverUrl, account.username, entities.mapNotNull { it.categoryId }.distinct())
                channelDao.insertAll(entities)
            }
        } catch (e: Exception) {
            // Failures are logged and posted to SyncErrorBus, not rethrown, so movies and series
            // for the same account still sync.
            SafeLog.w("ContentRepository", "syncChannels failed", e)
            SyncErrorBus.post("Channels sync failed")
        }
    }

    internal suspend fun syncMovies(baseUrl: String, account: XtreamAccount) {
        try {
            // Same category lookup scheme as channels: name by id, rank by list position.
            val categories = xtreamApi.getVodCategories(baseUrl, account.username, account.password)
            val catMap = categories.associate { it.categoryId.orEmpty() to it.categoryName.orEmpty() }
            val catOrderMap = categories.mapIndexed { idx, c -> c.categoryId to idx }.filter { it.first != null }.toMap()
            val streams = xtreamApi.getVodStreams(baseUrl, account.username, account.password)

            // Rows without a streamId are skipped. sortOrder uses the panel's num when present,
            // else the list index.
            val entities = streams.mapIndexedNotNull { idx, dto ->
                val streamId = dto.streamId ?: return@mapIndexedNotNull null
                // A blank or missing extension falls back to mp4. The fallback goes into both the URL
                // and containerExtension, so the row and its URL agree.
                val ext = dto.containerExtension?.ifBlank { null } ?: "mp4"
                // The movie id is server plus stream id, with no category part, so a movie appears
                // once per server.
                MovieEntity(
                    id = "${account.serverUrl}_$streamId",
                    streamId = streamId,
                    name = dto.name ?: "Unknown",
                    streamUrl = "${account.serverUrl}/movie/${account.username}/${account.password}/$streamId.$ext",
                    posterUrl = dto.streamIcon,
                    rating = dto.rating,
                    categoryId = dto.categoryId,
                    categoryName = catMap[dto.categoryId],
                    containerExtension = ext,
                    serverUrl = account.serverUrl,
                    username = account.username,
                    password = account.password,
                    priority = account.priority,
                    added = dto.added,
                    sortOrder = dto.num ?: idx,
                    categorySortOrder = catOrderMap[dto.categoryId] ?: Int.MAX_VALUE
                )
            }
            // Same transactional replace as channels, scoped to the server, the user and the new
            // rows' category ids.
            db.withTransaction {
                movieDao.deleteByCategories(account.serverUrl, account.username, entities.mapNotNull { it.categoryId }.distinct())
                movieDao.insertAll(entities)
            }
        } catch (e: Exception) {
            // Logged and posted to SyncErrorBus; the exception does not leave this method.
            SafeLog.w("ContentRepository", "syncMovies failed", e)
            SyncErrorBus.post("Movies sync failed")
        }
    }

    internal suspend fun syncSeries(baseUrl: String, account: XtreamAccount) {
        try {
            // Same category name and rank maps as the other two kinds.
            val categories = xtreamApi.getSeriesCategories(baseUrl, account.username, account.password)
            val catMap = categories.associate { it.categoryId.orEmpty() to it.categoryName.orEmpty() }
            val catOrderMap = categories.mapIndexed { idx, c -> c.categoryId to idx }.filter { it.first != null }.toMap()
            val items = xtreamApi.getSeries(baseUrl, account.username, account.password)

            // Unlike channels and movies, sortOrder here is always the list position and
            // ignores any panel numbering.
            val entities = items.mapIndexedNotNull { idx, dto ->
                val seriesId = dto.seriesId ?: return@mapIndexedNotNull null
                // The series id is server plus seriesId, so a series is one row per server.
                SeriesEntity(
                    id = "${account.serverUrl}_$seriesId",
                    seriesId = seriesId,
                    name = dto.name ?: "Unknown",
                    coverUrl = dto.cover,
                    plot = dto.plot,
                    cast = dto.cast,
                    genre = dto.genre,
                    rating = dto.rating,
                    categoryId = dto.categoryId,
                    categoryName = catMap[dto.categoryId],
                    serverUrl = account.serverUrl,
                    username = account.username,
                    password = account.password,
                    priority = account.priority,
                    sortOrder = idx,
                    categorySortOrder = catOrderMap[dto.categoryId] ?: Int.MAX_VALUE
                )
            }
            // Transactional replace scoped to server, user and the new rows' non-null category
            // ids.
            db.withTransaction {
                seriesDao.deleteByCategories(account.serverUrl, account.username, entities.mapNotNull { it.categoryId }.distinct())
                seriesDao.insertAll(entities)
            }
        } catch (e: Exception) {
            // Series failures are reported like the others and do not abort the account's sync.
            SafeLog.w("ContentRepository", "syncSeries failed", e)
            SyncErrorBus.post("Series sync failed")
        }
    }

    // ── Clear ───────────────────────────────────────────────────────

    suspend fun clearAllContent() {
        // Four separate deletes with no shared transaction; the stored accounts are cleared along
        // with the content.
        channelDao.deleteAll()
        movieDao.deleteAll()
        seriesDao.deleteAll()
        accountDao.deleteAll()
    }

    // ── Entity ↔ Domain Mapping ─────────────────────────────────────────

    internal fun ChannelEntity.toDomain() = Channel(
        id = id, streamId = streamId, name = name, streamUrl = streamUrl,
        logoUrl = logoUrl, categoryId = categoryId, categoryName = categoryName,
        epgChannelId = epgChannelId, serverUrl = serverUrl, username = username,
        password = password, priority = priority, hasCatchup = tvArchive
    )

    /**
     * Like the channel mapping, where tvArchive becomes hasCatchup, the sort columns stay in the
     * entity and are not carried into the domain model.
     */
    internal fun MovieEntity.toDomain() = Movie(
        id = id, streamId = streamId, name = name, streamUrl = streamUrl,
        posterUrl = posterUrl, rating = rating, categoryId = categoryId,
        categoryName = categoryName, containerExtension = containerExtension,
        serverUrl = serverUrl, username = username, password = password,
        priority = priority, added = added
    )

    /**
     * sortOrder and categorySortOrder are dropped here as well; every other column maps one to
     * one.
     */
    internal fun SeriesEntity.toDomain() = Series(
        id = id, seriesId = seriesId, name = name, coverUrl = coverUrl,
        plot = plot, cast = cast, genre = genre, rating = rating,
        categoryId = categoryId, categoryName = categoryName,
        serverUrl = serverUrl, username = username, password = password,
        priority = priority
    )

    /**
     * The id joins username and server URL, so one user on two servers is stored as two rows.
     */
    private fun XtreamAccount.toEntity() = XtreamAccountEntity(
        id = "${username}_$serverUrl",
        username = username, password = password, serverUrl = serverUrl,
        accountName = accountName, priority = priority, isActive = isActive, expDate = expDate
    )
}
