/*
 * Collects channel counts and writes each emitted value into the view model state's total channel
 * count.
 */
package com.allavel.iptv.ui.livetv

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

internal class LiveTvCountCollector(private val model: LiveTvViewModel) : FlowCollector<Int> {
        override suspend fun emit(count: Int) {
            model._state.update { it.copy(totalChannelCount = count) }
        }
    }
