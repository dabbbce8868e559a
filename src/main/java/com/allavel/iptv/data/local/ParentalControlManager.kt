package com.allavel.iptv.data.local

import android.content.Context
import androidx.datastore.preferences.preferencesDataStore

/**
 * Keep this the only DataStore for this file name, because two active instances on the same file
 * fail.
 */
private val Context.parentalStore by preferencesDataStore("parental_control")
