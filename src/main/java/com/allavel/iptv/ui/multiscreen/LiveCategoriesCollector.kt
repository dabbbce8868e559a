/*
 * Copies each emitted list of live category names into the view model's state.
 */
package com.allavel.iptv.ui.multiscreen

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

internal class LiveCategoriesCollector(
    private val viewModel: MultiScreenViewModel
) : FlowCollector<List<String>> {
    override suspend fun emit(value: List<String>) {
        // update applies copy atomically, leaving other state fields unchanged.
        viewModel._state.update { it.copy(liveCategories = value) }
    }
}
