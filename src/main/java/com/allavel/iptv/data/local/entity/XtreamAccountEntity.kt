/*
 * Room row for one Xtream account's login and server, keyed by id. accountName is stored in column
 * alias, and a new account defaults to active with priority 1.
 */
package com.allavel.iptv.data.local.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "xtream_accounts")
data class XtreamAccountEntity(
    @PrimaryKey val id: String,
    val username: String,
    val password: String,
    val serverUrl: String,
    @ColumnInfo(name = "alias") val accountName: String? = null,
    val priority: Int = 1,
    val isActive: Boolean = true,
    val expDate: String? = null
)
