/*
 * Fetches one channel's current program title while holding a shared semaphore permit, then stores
 * it in the view model's cache, UI state and database.
 */
package com.allavel.iptv.ui.livetv

import com.allavel.iptv.core.model.Channel
import com.allavel.iptv.data.local.entity.EpgProgramEntity

import kotlinx.coroutines.flow.update
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.sync.withPermit

internal class ChannelProgramPrefetch(
    private val semaphore: Semaphore,
    private val model: LiveTvViewModel,
    private val channel: Channel
) {
        suspend fun run(): Unit = semaphore.withPermit {
            // A null title returns early, touching nothing.
            val title = model.fetchCurrentProgramTitle(channel) ?: return@withPermit
            val now = System.currentTimeMillis()
            model.epgCache.put(channel.streamId, LiveTvViewModel.EpgCacheEntry(title, now))
            model._state.update { it.copy(currentPrograms = it.currentPrograms + (channel.streamId to title)) }
            // A failed upsert is ignored, and the cache and state keep the title.
            runCatching {
                model.epgDao.upsert(
                    EpgProgramEntity(channel.streamId, title, now)
                )
            }
        }
    }
