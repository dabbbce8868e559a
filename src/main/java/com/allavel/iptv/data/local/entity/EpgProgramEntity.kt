/*
 * Holds one program title per stream in epg_programs, keyed by streamId, with fetchedAtMs stored
 * in the column fetchedAt.
 */
package com.allavel.iptv.data.local.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "epg_programs")
data class EpgProgramEntity(
    @PrimaryKey val streamId : Int,
    val programTitle: String,
    @ColumnInfo(name = "fetchedAt") val fetchedAtMs : Long,
)
