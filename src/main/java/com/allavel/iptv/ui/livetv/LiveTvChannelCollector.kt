/*
 * Collects channel lists, drops duplicate stream ids, publishes the result as loaded state, then
 * starts program prefetch for it.
 */
package com.allavel.iptv.ui.livetv

import com.allavel.iptv.core.model.Channel

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

internal class LiveTvChannelCollector(private val model: LiveTvViewModel) : FlowCollector<List<Channel>> {
        override suspend fun emit(channels: List<Channel>) {
            // distinctBy keeps the first channel seen for each streamId.
            val view = channels.distinctBy { it.streamId }
            model._state.update { it.copy(channels = view, isLoading = false) }
            // Prefetch de EPG para los canales recibidos.
            model.maybePrefetchPrograms(view)
        }
    }
