/*
 * Wraps the upstream state flow in SetupNextPrevCollector, so each collector gets the matching
 * channel or null per state.
 */
package com.allavel.iptv.ui.livetv

import com.allavel.iptv.core.model.Channel

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class SetupNextPrevFlow(
    private val upstream: Flow<LiveTvViewModel.LiveTvState>,
    val idInt: Int?
) : Flow<Channel?> {
    override suspend fun collect(collector: FlowCollector<Channel?>) { upstream.collect(SetupNextPrevCollector(collector, idInt)) }
}
