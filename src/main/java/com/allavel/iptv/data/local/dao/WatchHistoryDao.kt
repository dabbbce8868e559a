package com.allavel.iptv.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import com.allavel.iptv.data.local.entity.WatchHistoryEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface WatchHistoryDao {

    @Query("SELECT * FROM watch_history ORDER BY watchedAt DESC")
    fun getAll(): Flow<List<WatchHistoryEntity>>

    /**
     * REPLACE overwrites a row with the same key instead of adding one.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(entity: WatchHistoryEntity)

    /**
     * Parameter order is contentId, then type, the reverse of getByContent. Both are Strings, so
     * swapping them still compiles.
     */
    @Query("DELETE FROM watch_history WHERE contentId = :contentId AND contentType = :type")
    suspend fun deleteByContent(contentId: String, type: String)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(entities: List<WatchHistoryEntity>)

    @Query("DELETE FROM watch_history")
    suspend fun deleteAll()

    @Transaction
    suspend fun replaceAll(entities: List<WatchHistoryEntity>) {
        deleteAll()
        insertAll(entities)
    }

    /**
     * Also removes series_episode rows, since only 'live' is kept.
     */
    @Query("DELETE FROM watch_history WHERE contentType != 'live'")
    suspend fun deleteAllVod()

    /**
     * Parameters are type first, then contentId.
     */
    @Query("SELECT * FROM watch_history WHERE contentId = :contentId AND contentType = :type LIMIT 1")
    suspend fun getByContent(type: String, contentId: String): WatchHistoryEntity?

    @Query("SELECT * FROM watch_history ORDER BY watchedAt DESC")
    suspend fun getAllOnce(): List<WatchHistoryEntity>

    // Continue Watching: últimos vistos no-live con posición > 5s, sin terminar, solo la entrada más reciente por contenido
    @Query("""
        SELECT * FROM watch_history h
        WHERE h.contentType != 'live'
          AND h.position > 5000
          AND h.completed = 0
          AND h.watchedAt = (
            SELECT MAX(watchedAt) FROM watch_history
            WHERE contentId = h.contentId AND contentType = h.contentType
          )
        ORDER BY h.watchedAt DESC
        LIMIT 15
    """)
    /**
     * Only the newest row per content is considered. Say content A has a row at watchedAt 100 with
     * position 9000 and a row at 200 with position 3000. The older row loses the MAX check and the
     * newer one fails position, so A is left out. Rows that tie on the newest watchedAt all
     * appear.
     */
    fun getContinueWatching(): Flow<List<WatchHistoryEntity>>

    // Borrar el historial de un tipo de contenido
    @Query("DELETE FROM watch_history WHERE contentType = :type")
    suspend fun deleteByType(type: String)

    // Últimos N canales en vivo vistos
    @Query("SELECT * FROM watch_history WHERE contentType = 'live' ORDER BY watchedAt DESC LIMIT :limit")
    fun getRecentLive(limit: Int): Flow<List<WatchHistoryEntity>>

    // Último episodio visto de una serie
    @Query("""
        SELECT * FROM watch_history
        WHERE contentType = 'series'
          AND contentName LIKE :seriesName
        ORDER BY watchedAt DESC
        LIMIT 1
    """)
    /**
     * seriesName is a LIKE pattern. Without % it must equal contentName, and any % or _ inside the
     * name act as wildcards.
     */
    suspend fun getLastWatchedEpisode(seriesName: String): WatchHistoryEntity?
}
