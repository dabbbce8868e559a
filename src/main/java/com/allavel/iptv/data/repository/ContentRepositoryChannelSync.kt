/*
 * Replaces an account's stored channels with a new list.
 */
package com.allavel.iptv.data.repository

import com.allavel.iptv.core.model.XtreamAccount
import com.allavel.iptv.data.local.entity.ChannelEntity

// ── Inserts con chunking ─────────────────────────

internal suspend fun ContentRepository.insertChannels(account: XtreamAccount, entities: List<ChannelEntity>) {
    channelDao.deleteByServer(account.serverUrl)
    // Inserts in batches of 500, so 1,200 channels take three calls: 500, 500 and 200.
    entities.chunked(500).forEach { channelDao.insertAll(it) }
}
