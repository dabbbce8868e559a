/*
 * Declares the app's Room database: nine entity tables covering channels, EPG programs, favorites,
 * watch history, movies, series, categories, Xtream accounts and a TMDB cache. It exposes one
 * abstract DAO accessor per table, and Room generates the implementations. Other data-layer code
 * reaches each table only through the DAO that its accessor returns. Schema version 4 is the
 * number Room checks against an existing database file on open.
 */
package com.allavel.iptv.data.local

import androidx.room.Database
import androidx.room.RoomDatabase
import com.allavel.iptv.data.local.dao.CategoryDao
import com.allavel.iptv.data.local.dao.ChannelDao
import com.allavel.iptv.data.local.dao.EpgProgramDao
import com.allavel.iptv.data.local.dao.FavoriteDao
import com.allavel.iptv.data.local.dao.MovieDao
import com.allavel.iptv.data.local.dao.SeriesDao
import com.allavel.iptv.data.local.dao.WatchHistoryDao
import com.allavel.iptv.data.local.dao.XtreamAccountDao
import com.allavel.iptv.data.local.entity.CategoryEntity
import com.allavel.iptv.data.local.entity.ChannelEntity
import com.allavel.iptv.data.local.entity.EpgProgramEntity
import com.allavel.iptv.data.local.entity.FavoriteEntity
import com.allavel.iptv.data.local.entity.MovieEntity
import com.allavel.iptv.data.local.entity.SeriesEntity
import com.allavel.iptv.data.local.entity.WatchHistoryEntity
import com.allavel.iptv.data.local.entity.XtreamAccountEntity
import com.allavel.iptv.tmdb.TmdbCacheDao
import com.allavel.iptv.tmdb.TmdbCacheEntity

/**
 * Adding or removing an entity here, or changing an entity's columns, changes the schema, so the
 * version number must change with it. exportSchema = false means Room writes no schema JSON file
 * at build time.
 */
@Database(
    entities = [
        ChannelEntity::class,
        EpgProgramEntity::class,
        FavoriteEntity::class,
        WatchHistoryEntity::class,
        MovieEntity::class,
        SeriesEntity::class,
        CategoryEntity::class,
        XtreamAccountEntity::class,
        TmdbCacheEntity::class
    ],
    version = 4,
    exportSchema = false
)
/**
 * Room generates the concrete subclass, so instances come from a Room builder rather than a
 * constructor call.
 */
abstract class AppDatabase : RoomDatabase() {
    abstract fun channelDao(): ChannelDao
    abstract fun epgProgramDao(): EpgProgramDao
    abstract fun favoriteDao(): FavoriteDao
    abstract fun watchHistoryDao(): WatchHistoryDao
    abstract fun movieDao(): MovieDao
    abstract fun seriesDao(): SeriesDao
    abstract fun categoryDao(): CategoryDao
    abstract fun xtreamAccountDao(): XtreamAccountDao
    abstract fun tmdbCacheDao(): TmdbCacheDao
}
