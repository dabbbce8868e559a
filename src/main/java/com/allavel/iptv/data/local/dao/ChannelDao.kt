/*
 * Room access to the channels table. Live Flows list channels, their categories, counts and name
 * matches, and they re-emit on every table change. Suspend calls handle bulk insert-or-replace,
 * lookup by stream id and deletes that cover all rows, one server, or one account's categories.
 */
package com.allavel.iptv.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.allavel.iptv.data.local.entity.ChannelEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface ChannelDao {

    @Query("SELECT * FROM channels ORDER BY category, name")
    fun getAll(): Flow<List<ChannelEntity>>

    @Query("SELECT * FROM channels WHERE category = :category ORDER BY name")
    fun getByCategory(category: String): Flow<List<ChannelEntity>>

    /**
     * Each distinct category value appears once, sorted, including any null category.
     */
    @Query("SELECT DISTINCT category FROM channels ORDER BY category")
    fun getCategories(): Flow<List<String>>

    /**
     * Rows with an empty serverUrl are left out, so the result lists only servers actually
     * recorded.
     */
    @Query("SELECT DISTINCT serverUrl FROM channels WHERE serverUrl != ''")
    suspend fun getDistinctServers(): List<String>

    /**
     * Rows whose primary key already exists are replaced, not duplicated.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(channels: List<ChannelEntity>)

    @Query("DELETE FROM channels")
    suspend fun deleteAll()

    /**
     * Clears one account's rows in the given categories before a fresh sync writes them again.
     */
    @Query("DELETE FROM channels WHERE serverUrl = :serverUrl AND username = :username AND categoryId IN (:categoryIds)")
    suspend fun deleteByCategories(serverUrl: String, username: String, categoryIds: List<String>)

    /**
     * Removes every account's rows for that server, unlike deleteByCategories, which also filters
     * by username and category id.
     */
    @Query("DELETE FROM channels WHERE serverUrl = :serverUrl")
    suspend fun deleteByServer(serverUrl: String)

    /**
     * Returns null when no row has that stream id.
     */
    @Query("SELECT * FROM channels WHERE streamId = :streamId LIMIT 1")
    suspend fun getByStreamId(streamId: Int): ChannelEntity?

    @Query("SELECT COUNT(*) FROM channels")
    fun getTotalCount(): Flow<Int>

    /**
     * The argument is used as a LIKE pattern exactly as given, so the caller adds wildcards, as in
     * "%news%"; SQLite matches ASCII letters case-insensitively.
     */
    @Query("SELECT * FROM channels WHERE name LIKE :query ORDER BY name")
    fun search(query: String): Flow<List<ChannelEntity>>
}
