/*
 * Reads the EPG program rows the DAO returns for the given millisecond timestamp.
 */
package com.allavel.iptv.ui.livetv

import com.allavel.iptv.data.local.entity.EpgProgramEntity

internal class FreshRowsFetcher(private val model: LiveTvViewModel, private val sinceMs: Long) {

    suspend fun fetch(): List<EpgProgramEntity> = model.epgDao.getFreshPrograms(sinceMs)
}
