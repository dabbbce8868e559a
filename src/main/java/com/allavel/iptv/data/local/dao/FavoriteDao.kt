/*
 * Room access to favorites, keyed by the pair of content type and content id. A live Flow lists
 * favorites newest first, another reports whether one item is a favorite, and suspend calls
 * insert, look up or delete.
 */
package com.allavel.iptv.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.allavel.iptv.data.local.entity.FavoriteEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface FavoriteDao {

    @Query("SELECT * FROM favorites ORDER BY addedAt DESC")
    fun getAll(): Flow<List<FavoriteEntity>>

    /**
     * Room binds parameters by name, so the (type, contentId) order of the arguments does not need
     * to match their order in the SQL. EXISTS yields 0 or 1, which maps to the Boolean.
     */
    @Query("SELECT EXISTS(SELECT 1 FROM favorites WHERE contentId = :contentId AND contentType = :type LIMIT 1)")
    fun isFavorite(type: String, contentId: String): Flow<Boolean>

    @Query("SELECT * FROM favorites WHERE contentId = :contentId AND contentType = :type LIMIT 1")
    suspend fun getByContent(type: String, contentId: String): FavoriteEntity?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(entity: FavoriteEntity)

    /**
     * Deletes every row for the pair; when nothing matches, it does nothing.
     */
    @Query("DELETE FROM favorites WHERE contentId = :contentId AND contentType = :type")
    suspend fun delete(type: String, contentId: String)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(entities: List<FavoriteEntity>)

    @Query("DELETE FROM favorites")
    suspend fun deleteAll()
}
