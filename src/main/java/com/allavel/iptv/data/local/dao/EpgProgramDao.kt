/*
 * Room access to cached EPG programs: insert-or-replace writes, a read of the rows fetched at or
 * after a millisecond cutoff, and a full wipe.
 */
package com.allavel.iptv.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.allavel.iptv.data.local.entity.EpgProgramEntity

@Dao
interface EpgProgramDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsertAll(entities: List<EpgProgramEntity>)

    /**
     * Single-row form of upsertAll, with the same replace-on-key-conflict behaviour.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsert(entity: EpgProgramEntity)

    // Programas guardados desde el instante indicado (ms)
    @Query("SELECT * FROM epg_programs WHERE fetchedAt >= :sinceMs")
    suspend fun getFreshPrograms(sinceMs: Long): List<EpgProgramEntity>

    @Query("DELETE FROM epg_programs")
    suspend fun deleteAll()
}
