package com.allavel.iptv.ui.home

import com.allavel.iptv.core.model.Channel

/**
 * Resolves a [Channel] by its stream id, parsed from [contentId].
 *
 * Passes `null` to [callback] when the id cannot be parsed as an integer
 * or when no channel is found.
 */
suspend fun HomeViewModel.findChannelById(
    contentId: String,
    callback: (Channel?) -> Unit
) {
    // Non-numeric ids such as "abc", and values outside Int range, become null, so the repository
    // is never queried.
    val streamId = contentId.toIntOrNull()
    val row = streamId?.let { contentRepo.getChannelByStreamId(it) }
    callback(row)
}
