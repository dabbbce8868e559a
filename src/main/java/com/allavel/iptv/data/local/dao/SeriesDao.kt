/*
 * Room access to the series table. Live Flows list series in full, by category, by name pattern or
 * by recency, along with counts and distinct categories. Suspend calls cover bulk
 * insert-or-replace, one-shot name and id lookups, and deletes across all rows, one server or one
 * account's categories.
 */
package com.allavel.iptv.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.allavel.iptv.data.local.entity.SeriesEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface SeriesDao {

    /**
     * Returns the whole table sorted by name with no row limit.
     */
    @Query("SELECT * FROM series ORDER BY name")
    fun getAll(): Flow<List<SeriesEntity>>

    /**
     * Exact match on category with no LIMIT, so a large category returns all of its rows.
     */
    @Query("SELECT * FROM series WHERE category = :category ORDER BY name")
    fun getByCategory(category: String): Flow<List<SeriesEntity>>

    /**
     * Sorted distinct category values; a null category shows up once.
     */
    @Query("SELECT DISTINCT category FROM series ORDER BY category")
    fun getCategories(): Flow<List<String>>

    /**
     * Leaves out rows with an empty serverUrl.
     */
    @Query("SELECT DISTINCT serverUrl FROM series WHERE serverUrl != ''")
    suspend fun getDistinctServers(): List<String>

    /**
     * Existing primary keys are replaced, so a re-sync of the same series overwrites it instead of
     * duplicating it.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(series: List<SeriesEntity>)

    /**
     * Clears series from all servers and accounts.
     */
    @Query("DELETE FROM series")
    suspend fun deleteAll()

    /**
     * Clears one account's rows in the given categories before a fresh sync writes them again.
     */
    @Query("DELETE FROM series WHERE serverUrl = :serverUrl AND username = :username AND categoryId IN (:categoryIds)")
    suspend fun deleteByCategories(serverUrl: String, username: String, categoryIds: List<String>)

    /**
     * Removes rows for every account on that server.
     */
    @Query("DELETE FROM series WHERE serverUrl = :serverUrl")
    suspend fun deleteByServer(serverUrl: String)

    /**
     * The query is a LIKE pattern as given, and the result has no limit; callers add % themselves,
     * as in "%drama%".
     */
    @Query("SELECT * FROM series WHERE name LIKE :query ORDER BY name")
    fun search(query: String): Flow<List<SeriesEntity>>

    // Últimas series por timestamp de actualización
    @Query("SELECT * FROM series ORDER BY updatedAt DESC LIMIT :limit")
    fun getRecent(limit: Int = 500): Flow<List<SeriesEntity>>

    /**
     * The count re-emits whenever the series table changes.
     */
    @Query("SELECT COUNT(*) FROM series WHERE category = :category")
    fun getCategoryCount(category: String): Flow<Int>

    // Top N por recencia (updatedAt DESC)
    @Query("SELECT * FROM series ORDER BY updatedAt DESC LIMIT :limit")
    suspend fun getTopByRecency(limit: Int = 100): List<SeriesEntity>

    // Como getRecent, pero excluye series sin categoría
    @Query("SELECT * FROM series WHERE category IS NOT NULL ORDER BY updatedAt DESC LIMIT :limit")
    fun getRecentSafe(limit: Int = 500): Flow<List<SeriesEntity>>

    // Total de series en BD
    @Query("SELECT COUNT(*) FROM series")
    fun getTotalCount(): Flow<Int>

    // Búsqueda one-shot por nombre
    @Query("SELECT * FROM series WHERE name LIKE :pattern ORDER BY name LIMIT :limit")
    suspend fun searchByNameOnce(pattern: String, limit: Int = 200): List<SeriesEntity>

    // Batch por seriesIds
    @Query("SELECT * FROM series WHERE seriesId IN (:ids)")
    suspend fun getBySeriesIds(ids: List<String>): List<SeriesEntity>
}
