/*
 * Replaces an account's stored series with a new list.
 */
package com.allavel.iptv.data.repository

import com.allavel.iptv.core.model.XtreamAccount
import com.allavel.iptv.data.local.entity.SeriesEntity

internal suspend fun ContentRepository.insertSeries(account: XtreamAccount, entities: List<SeriesEntity>) {
    // Deleting first removes series that are absent from the new list.
    seriesDao.deleteByServer(account.serverUrl)
    entities.chunked(500).forEach { seriesDao.insertAll(it) }
}
