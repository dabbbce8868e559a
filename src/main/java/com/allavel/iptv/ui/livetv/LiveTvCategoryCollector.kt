/*
 * Collects category name lists and copies each emission unchanged into the view model state's raw
 * categories.
 */
package com.allavel.iptv.ui.livetv

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

internal class LiveTvCategoryCollector(private val model: LiveTvViewModel) : FlowCollector<List<String>> {
        override suspend fun emit(cats: List<String>) {
            model._state.update { it.copy(rawCategories = cats) }
        }
    }
