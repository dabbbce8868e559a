/*
 * Removes one watch-history entry through the home view model's sync repository, matching on
 * content type and content id.
 */
package com.allavel.iptv.ui.home

import com.allavel.iptv.data.local.entity.WatchHistoryEntity

private class RemoveFromLocalHistory(
    private val model: HomeViewModel,
    private val entity: WatchHistoryEntity,
) {
    /** Deletes this entry from watch history. */
    suspend operator fun invoke() {
        model.syncRepo.deleteHistoryItem(entity.contentType, entity.contentId)
    }
}
