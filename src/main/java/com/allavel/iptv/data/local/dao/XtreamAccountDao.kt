/*
 * Room access to saved Xtream accounts: alphabetical Flows of all accounts or only the active
 * ones, bulk insert-or-replace, and a full clear.
 */
package com.allavel.iptv.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.allavel.iptv.data.local.entity.XtreamAccountEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface XtreamAccountDao {
    @Query("SELECT * FROM xtream_accounts ORDER BY alias ASC")
    fun getAll(): Flow<List<XtreamAccountEntity>>

    /**
     * isActive is compared with 1, so only rows stored as 1 count as active.
     */
    @Query("SELECT * FROM xtream_accounts WHERE isActive = 1 ORDER BY alias ASC")
    fun getActiveAccounts(): Flow<List<XtreamAccountEntity>>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(accounts: List<XtreamAccountEntity>)

    @Query("DELETE FROM xtream_accounts")
    suspend fun deleteAll()
}
