/*
 * Publishes the still-fresh cached program titles to state in one update, then fetches programs
 * for the stale or uncached channels concurrently on the IO dispatcher, sharing one semaphore, and
 * returns only after every launched fetch ends.
 */
package com.allavel.iptv.ui.livetv

import com.allavel.iptv.core.model.Channel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Semaphore

/**
 * Pre-popula `currentPrograms[streamId] = title` para los canales con
 * cache fresca, sin tocar red. Para el resto, encola fetches concurrentes
 * (máx [com.allavel.iptv.ui.livetv.LiveTvViewModel.epgConcurrency]) bajo
 * un [Semaphore].
 */
internal suspend fun LiveTvViewModel.maybePrefetchProgramsBody(channels: List<Channel>) {
    val now = System.currentTimeMillis()

    val preCached = channels
        .mapNotNull {
            val entry = epgCache[it.streamId] ?: return@mapNotNull null
            // The comparison is strict, so an entry exactly epgCacheTtlMs old still counts as
            // fresh.
            if (now - entry.fetchedAtMs > epgCacheTtlMs) return@mapNotNull null
            it.streamId to entry.title
        }
        .toMap()
    if (preCached.isNotEmpty()) {
        // On a repeated streamId, the cached title replaces the one already in state.
        _state.update { s -> s.copy(currentPrograms = s.currentPrograms + preCached) }
    }

    val toFetch = channels
        .asSequence()
        .filter {
            val entry = epgCache[it.streamId]
            entry == null || now - entry.fetchedAtMs > epgCacheTtlMs
        }
        .distinctBy { it.streamId }
        .take(epgPrefetchLimit)
        .toList()
    if (toFetch.isEmpty()) return

    val semaphore = Semaphore(epgConcurrency)
    // coroutineScope waits for all children, and a failing fetch cancels its siblings.
    coroutineScope {
        toFetch.forEach { channel ->
            launch(Dispatchers.IO) {
                fetchProgramsForChannel(semaphore, channel)
            }
        }
    }
}
