package com.allavel.iptv.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.allavel.iptv.data.local.entity.MovieEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface MovieDao {

    /**
     * Unbounded, so the whole table is read on every change to movies.
     */
    @Query("SELECT * FROM movies ORDER BY name")
    fun getAll(): Flow<List<MovieEntity>>

    /**
     * A category with more than 200 movies shows only the first 200 by name.
     */
    @Query("SELECT * FROM movies WHERE category = :category ORDER BY name LIMIT 200")
    fun getByCategory(category: String): Flow<List<MovieEntity>>

    @Query("SELECT DISTINCT category FROM movies ORDER BY category")
    fun getCategories(): Flow<List<String>>

    /**
     * Rows with serverUrl '' are not returned.
     */
    @Query("SELECT DISTINCT serverUrl FROM movies WHERE serverUrl != ''")
    suspend fun getDistinctServers(): List<String>

    /**
     * REPLACE overwrites movies whose key already exists.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(movies: List<MovieEntity>)

    @Query("DELETE FROM movies")
    suspend fun deleteAll()

    /**
     * Clears one account's rows in the given categories before a fresh sync writes them again.
     */
    @Query("DELETE FROM movies WHERE serverUrl = :serverUrl AND username = :username AND categoryId IN (:categoryIds)")
    suspend fun deleteByCategories(serverUrl: String, username: String, categoryIds: List<String>)

    /**
     * Rows of other servers stay, unlike deleteAll.
     */
    @Query("DELETE FROM movies WHERE serverUrl = :serverUrl")
    suspend fun deleteByServer(serverUrl: String)

    // LIMIT 200 — igual que getByCategory
    @Query("SELECT * FROM movies WHERE name LIKE :query ORDER BY name LIMIT 200")
    fun search(query: String): Flow<List<MovieEntity>>

    // Últimas películas por timestamp de actualización
    @Query("SELECT * FROM movies ORDER BY updatedAt DESC LIMIT :limit")
    fun getRecent(limit: Int = 500): Flow<List<MovieEntity>>

    /**
     * Counts every row, so the result can exceed the 200 that getByCategory returns.
     */
    @Query("SELECT COUNT(*) FROM movies WHERE category = :category")
    fun getCategoryCount(category: String): Flow<Int>

    // Total de películas en BD
    @Query("SELECT COUNT(*) FROM movies")
    fun getTotalCount(): Flow<Int>

    // Top N por recencia (updatedAt DESC)
    @Query("SELECT * FROM movies ORDER BY updatedAt DESC LIMIT :limit")
    suspend fun getTopByRecency(limit: Int = 100): List<MovieEntity>

    // Como getRecent, pero excluye películas sin categoría
    @Query("SELECT * FROM movies WHERE category IS NOT NULL ORDER BY updatedAt DESC LIMIT :limit")
    fun getRecentSafe(limit: Int = 500): Flow<List<MovieEntity>>

    // Búsqueda one-shot por nombre
    @Query("SELECT * FROM movies WHERE name LIKE :pattern ORDER BY name LIMIT :limit")
    suspend fun searchByNameOnce(pattern: String, limit: Int = 200): List<MovieEntity>

    // Batch por streamIds
    @Query("SELECT * FROM movies WHERE streamId IN (:ids)")
    suspend fun getByStreamIds(ids: List<String>): List<MovieEntity>
}
