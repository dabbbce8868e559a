/*
 * Keeps watch history and favorites in the local DAOs in step with the remote panel API, using the
 * username and password from the stored session. Reads are exposed as DAO flows or one-shot
 * queries. Writes go to the local DAO first and are then sent to the panel, with network errors
 * swallowed. syncHistory merges remote and local rows by updatedAt and pushes back rows the server
 * did not return, while syncFavorites makes the server list the new local list.
 */
package com.allavel.iptv.data.repository

import com.allavel.iptv.data.local.SessionDataStore
import com.allavel.iptv.data.local.dao.FavoriteDao
import com.allavel.iptv.data.local.dao.WatchHistoryDao
import com.allavel.iptv.data.local.entity.FavoriteEntity
import com.allavel.iptv.data.local.entity.WatchHistoryEntity
import com.allavel.iptv.data.remote.PanelApi
import kotlinx.coroutines.flow.Flow
import javax.inject.Inject
import javax.inject.Singleton

/**
 * One instance per injection component, so the flow properties below are shared by every caller.
 */
@Singleton
class SyncRepository @Inject constructor(
    private val panelApi: PanelApi,
    private val historyDao: WatchHistoryDao,
    private val favoriteDao: FavoriteDao,
    private val session: SessionDataStore
) {
    /**
     * These three streams are taken from the DAOs once, when the repository is built, and are
     * passed through unchanged.
     */
    val continueWatching: Flow<List<WatchHistoryEntity>> = historyDao.getContinueWatching()
    val recentlyWatched: Flow<List<WatchHistoryEntity>> = historyDao.getAll()
    val favorites: Flow<List<FavoriteEntity>> = favoriteDao.getAll()

    /**
     * Unlike the properties above, this builds a new flow on every call, with the given limit.
     */
    fun getRecentLive(limit: Int): Flow<List<WatchHistoryEntity>> = historyDao.getRecentLive(limit)

    /** Pull-with-merge: nunca borra historial local */
    suspend fun syncHistory() {
        // Without a session nothing is fetched or pushed, and the local history stays as it is.
        val s = session.getSession() ?: return
        // Any failure in the fetch, mapping or replaceAll ends the sync there, so local-only rows
        // are pushed only after the merged list has been saved.
        try {
            val resp = panelApi.getHistory(s.username, s.password)

            // Remoto (servidor) - transformado a Entity
            val remoteEntities = (resp.history ?: emptyList()).mapNotNull { item ->
                val type = item.contentType ?: return@mapNotNull null
                // Rows missing a type or an id are dropped, because both form the key; type
                // "movie" with id "42" becomes "movie_42".
                val id = item.contentId ?: return@mapNotNull null
                val pos = item.positionMs ?: 0L
                val dur = item.durationMs ?: 0L
                // The flag arrives as a number, and only 1 counts as completed; null or any other
                // value gives false.
                val completed = (item.completed ?: 0) == 1
                // A missing or non-numeric timestamp becomes the current time, so that remote row
                // wins the merge against any older local row.
                val updatedAt = item.updatedAt?.toLongOrNull() ?: System.currentTimeMillis()
                WatchHistoryEntity(
                    id = "${type}_$id",
                    contentType = type,
                    contentId = id,
                    contentName = item.contentName,
                    posterUrl = item.posterUrl,
                    season = item.season,
                    episode = item.episode,
                    positionMs = pos,
                    durationMs = dur,
                    completed = completed,
                    updatedAt = updatedAt
                )
            }

            // Local actual
            val localAll = historyDao.getAllOnce()
            val localMap = localAll.associateBy { it.id }.toMutableMap()

            // Merge: tomar más reciente por updatedAt
            val merged = mutableMapOf<String, WatchHistoryEntity>()
            // Primero mete lo local
            localMap.forEach { (k, v) -> merged[k] = v }
            // Luego sobreescribe con remoto si updatedAt no es menor
            for (r in remoteEntities) {
                // Ties go to the remote row: with local and remote updatedAt both 1000, the remote
                // row replaces the local one, but a remote 999 keeps the local row.
                val local = merged[r.id]
                if (local == null || r.updatedAt >= local.updatedAt) {
                    merged[r.id] = r
                }
            }

            // Reemplazar local con merged
            // Merged holds every local row plus the remote ones, and the delete and insert run in one
            // transaction, so no local entry is lost if the insert fails or the sync is cancelled.
            historyDao.replaceAll(merged.values.toList())

            // Push local-only items to server (los que no vinieron del remoto)
            val remoteIds = remoteEntities.map { it.id }.toSet()
            // Only rows whose key the server did not send at all are pushed, compared against the
            // pre-merge local snapshot. A local row newer than its remote copy is kept locally but
            // not re-sent here, and these pushes carry no completed or updated_at fields.
            val localOnly = localAll.filter { it.id !in remoteIds }
            for (l in localOnly) {
                // Each push has its own catch, so one failed request does not stop the rest or
                // undo the saved merge.
                try {
                    panelApi.updateHistory(mapOf(
                        "username" to s.username,
                        "password" to s.password,
                        "content_type" to l.contentType,
                        "content_id" to l.contentId,
                        "content_name" to (l.contentName ?: ""),
                        "poster_url" to (l.posterUrl ?: ""),
                        "season" to l.season,
                        "episode" to l.episode,
                        "position_ms" to l.positionMs,
                        "duration_ms" to l.durationMs
                    ))
                } catch (_: Exception) {}
            }
        } catch (_: Exception) { /* mantener local si remoto falla */ }
    }

    suspend fun updateHistory(
        contentType: String, contentId: String,
        contentName: String?, posterUrl: String?,
        positionMs: Long, durationMs: Long,
        season: Int? = null, episode: Int? = null,
        streamUrl: String? = null
    ) {
        // Negative inputs are clamped to 0, and completion means passing 90% of the duration: with
        // dur 60000, pos 54001 is completed but 54000 is not. A zero duration is never completed.
        val pos = positionMs.coerceAtLeast(0)
        val dur = durationMs.coerceAtLeast(0)
        val completed = dur > 0 && pos > dur * 0.9

        val entity = WatchHistoryEntity(
            id = "${contentType}_$contentId",
            contentType = contentType,
            contentId = contentId,
            contentName = contentName,
            posterUrl = posterUrl,
            season = season,
            episode = episode,
            positionMs = pos,
            durationMs = dur,
            completed = completed,
            streamUrl = streamUrl
        )
        // Saved before the session check, so progress is recorded locally even when there is no
        // session.
        historyDao.insert(entity)

        // Envío inmediato al panel; los fallos de red se ignoran
        val s = session.getSession() ?: return
        // Sends the stored entity's updatedAt, so a later syncHistory compares the same timestamp
        // on both sides.
        try {
            panelApi.updateHistory(mapOf(
                "username" to s.username,
                "password" to s.password,
                "content_type" to contentType,
                "content_id" to contentId,
                "content_name" to (contentName ?: ""),
                "poster_url" to (posterUrl ?: ""),
                "season" to season,
                "episode" to episode,
                "position_ms" to pos,
                "duration_ms" to dur,
                "completed" to (if (completed) 1 else 0),
                "updated_at" to entity.updatedAt,
                "stream_url" to (entity.streamUrl ?: "")
            ))
        } catch (_: Exception) { }
    }

    /**
     * The remote list replaces the local one entirely, so favorites that exist only locally are
     * dropped.
     */
    suspend fun syncFavorites() {
        val s = session.getSession() ?: return
        try {
            val resp = panelApi.getFavorites(s.username, s.password)
            val entities = (resp.favorites ?: emptyList()).mapNotNull { item ->
                val type = item.contentType ?: return@mapNotNull null
                val id = item.contentId ?: return@mapNotNull null
                FavoriteEntity(
                    id = "${type}_$id",
                    contentType = type,
                    contentId = id,
                    contentName = item.contentName,
                    posterUrl = item.posterUrl,
                    category = item.category
                )
            }
            // The delete runs only after the remote list has been fetched and mapped, so a failed
            // request leaves local favorites as they were.
            favoriteDao.deleteAll()
            favoriteDao.insertAll(entities)
        } catch (_: Exception) { }
    }

    suspend fun toggleFavorite(
        contentType: String, contentId: String,
        contentName: String?, posterUrl: String?, category: String?
    ) {
        // Whether this adds or removes is decided by the local row alone; the server is then told
        // the matching action.
        val existing = favoriteDao.getByContent(contentType, contentId)
        // The session is read once, and a missing session only skips the panel call, not the local
        // change.
        val s = session.getSession()
        if (existing == null) {
            favoriteDao.insert(
                FavoriteEntity("${contentType}_$contentId", contentType, contentId, contentName, posterUrl, category)
            )
            if (s != null) {
                try {
                    panelApi.updateFavorite(mapOf(
                        "username" to s.username,
                        "password" to s.password,
                        "content_type" to contentType,
                        "content_id" to contentId,
                        "content_name" to (contentName ?: ""),
                        "poster_url" to (posterUrl ?: ""),
                        "category" to (category ?: ""),
                        "action" to "add"
                    ))
                } catch (_: Exception) {}
            }
        } else {
            // The remove request carries only the key fields, while an add also sends name, poster
            // and category.
            favoriteDao.delete(contentType, contentId)
            if (s != null) {
                try {
                    panelApi.updateFavorite(mapOf(
                        "username" to s.username,
                        "password" to s.password,
                        "content_type" to contentType,
                        "content_id" to contentId,
                        "action" to "remove"
                    ))
                } catch (_: Exception) {}
            }
        }
    }

    /**
     * Emits again whenever the favorite table changes; isFavoriteSnapshot answers once from the
     * current row.
     */
    fun isFavorite(contentType: String, contentId: String): Flow<Boolean> =
        favoriteDao.isFavorite(contentType, contentId)

    suspend fun isFavoriteSnapshot(contentType: String, contentId: String): Boolean {
        return favoriteDao.getByContent(contentType, contentId) != null
    }

    suspend fun getHistoryFor(contentType: String, contentId: String): WatchHistoryEntity? =
        historyDao.getByContent(contentType, contentId)

    /**
     * Looked up by series name, not by content id.
     */
    suspend fun getLastWatchedEpisode(seriesName: String): WatchHistoryEntity? =
        historyDao.getLastWatchedEpisode(seriesName)

    /**
     * Clears only local rows of that type; nothing is sent to the panel.
     */
    suspend fun clearHistoryByType(contentType: String) {
        historyDao.deleteByType(contentType)
    }

    suspend fun clearAllFavorites() {
        val s = session.getSession()
        if (s != null) {
            // The remote clear is handed to ClearFavoritesHttpTask, and the local clear below runs
            // whether or not there is a session.
            ClearFavoritesHttpTask(panelApi, s.username, s.password).start()
        }
        favoriteDao.deleteAll()
    }

    suspend fun clearAllHistory() {
        val s = session.getSession()
        if (s != null) {
            // The remote clear is handed to ClearHistoryHttpTask, and the local clear below runs
            // with or without a session.
            ClearHistoryHttpTask(panelApi, s.username, s.password).start()
        }
        historyDao.deleteAll()
    }

    suspend fun deleteHistoryItem(contentType: String, contentId: String) {
        // Local only; the panel keeps this item, so a later syncHistory can bring it back.
        historyDao.deleteByContent(contentId, contentType)
    }

    /**
     * Gives callers the raw panel client and session store for requests this class does not wrap.
     */
    fun getPanelApiExposed() = panelApi
    fun getSessionStore() = session
}
