package com.allavel.iptv.tmdb

import androidx.room.Entity

/**
 * One TMDB lookup, keyed by the title and year that were searched. genres is comma-joined and the
 * image fields are TMDB paths without the size prefix.
 */
@Entity(tableName = "tmdb_cache", primaryKeys = ["title", "type"])
data class TmdbCacheEntity(
    val tmdbId: Int,
    val type: String,
    val title: String,
    val year: String? = null,
    val posterPath: String? = null,
    val backdropPath: String? = null,
    val overview: String? = null,
    val genres: String? = null,
    val runtime: Int? = null,
    val rating: Double? = null,
    val logoPath: String? = null,
    val fetchedAt: Long = System.currentTimeMillis(),
)
