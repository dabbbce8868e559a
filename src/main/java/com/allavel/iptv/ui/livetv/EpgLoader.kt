/*
 * Loads the short EPG listing for one channel from the Xtream API and publishes it as the view
 * model's current EPG list, turning each listing entry into an EpgItem.
 */
package com.allavel.iptv.ui.livetv

import com.allavel.iptv.core.model.Channel

import kotlinx.coroutines.flow.update

internal class EpgLoader(private val channel: Channel, private val model: LiveTvViewModel) {
    suspend fun load() {
        try {
            val resp = model.xtreamApi.getShortEpg(
                baseUrl = channel.serverUrl + "/player_api.php",
                username = channel.username,
                password = channel.password,
                streamId = channel.streamId.toString()
            )
            // Null listings give an empty list, and missing fields become empty strings before
            // decoding.
            val items = resp.epgListings?.map { entry ->
                LiveTvViewModel.EpgItem(
                    title = model.decodeBase64Field(entry.title ?: ""),
                    description = model.decodeBase64Field(entry.description ?: ""),
                    start = entry.startTimestamp ?: "",
                    end = entry.stopTimestamp ?: ""
                )
            } ?: emptyList()
            model._state.update { it.copy(currentEpg = items) }
        } catch (_: Exception) {
            model._state.update { it.copy(currentEpg = emptyList()) }
        }
    }
}
