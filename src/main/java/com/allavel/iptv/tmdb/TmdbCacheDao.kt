/*
 * Reads and writes cached TMDB lookups; a replacing insert overwrites the row that has the same
 * title and type.
 */
package com.allavel.iptv.tmdb

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface TmdbCacheDao {

    /**
     * In SQL, = never matches NULL, so the extra branch lets a null year match rows saved without
     * a year.
     */
    @Query("SELECT * FROM tmdb_cache WHERE title = :title AND type = :type AND (year = :year OR (year IS NULL AND :year IS NULL)) LIMIT 1")
    suspend fun findByTitleYear(title: String, year: String?, type: String): TmdbCacheEntity?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(entity: TmdbCacheEntity)

    @Query("SELECT * FROM tmdb_cache WHERE tmdbId = :tmdbId LIMIT 1")
    suspend fun getById(tmdbId: Int): TmdbCacheEntity?

    @Query("DELETE FROM tmdb_cache WHERE fetchedAt < :cutoff")
    suspend fun deleteOlderThan(cutoff: Long)
}
