/*
 * Room access to the categories table, partitioned by a type string. It reads one type in
 * alphabetical order as a live Flow, and it can insert, delete one type or clear everything.
 */
package com.allavel.iptv.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.allavel.iptv.data.local.entity.CategoryEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface CategoryDao {

    @Query("SELECT * FROM categories WHERE type = :type ORDER BY name ASC")
    fun getByType(type: String): Flow<List<CategoryEntity>>

    /**
     * REPLACE overwrites rows whose primary key already exists, so re-inserting a category updates
     * it.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(categories: List<CategoryEntity>)

    @Query("DELETE FROM categories WHERE type = :type")
    suspend fun deleteByType(type: String)

    @Query("DELETE FROM categories")
    suspend fun deleteAll()
}
