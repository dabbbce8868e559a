/*
 * Receives pairs of series lists and blocked category names, groups them off the main thread, and
 * publishes at most 20 groups as the home state's recently added series.
 */
package com.allavel.iptv.ui.home

import com.allavel.iptv.core.model.Series
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

internal class RecentSeriesCollector(
    private val model: HomeViewModel
) : FlowCollector<Pair<List<Series>, Set<String>>> {
    override suspend fun emit(value: Pair<List<Series>, Set<String>>) {
        val (series, blocked) = value
        val recentSeries = withContext(Dispatchers.Default) {
            // Blocked categories are hidden unless the parental session is unlocked
            model.classificationEngine.groupSeries(
                series.filterNot {
                    // The unlock flag is read again on each emission, so unlocking takes effect
                    // with the next emitted pair.
                    blocked.contains(it.categoryName.orEmpty()) && !model.parentalManager.isSessionUnlocked
                }
            ).take(20)
        }
        model._state.update { it.copy(recentlyAddedSeries = recentSeries) }
    }
}
