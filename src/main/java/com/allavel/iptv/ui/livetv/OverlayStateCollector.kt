/*
 * Pushes each overlay state into the fragment's recent, category and channel lists and its channel
 * info panel, handing the same EPG map to both channel lists.
 */
package com.allavel.iptv.ui.livetv

import android.view.View

import coil.Coil
import coil.request.ImageRequest

import com.allavel.iptv.R

import kotlinx.coroutines.flow.FlowCollector

internal class OverlayStateCollector(private val fragment: LivePlayerFragment) : FlowCollector<LivePlayerOverlayViewModel.OverlayState> {
    override suspend fun emit(state: LivePlayerOverlayViewModel.OverlayState) {
        fragment.recentAdapter.submitList(state.recentChannels)
        fragment.recentAdapter.updateEpg(state.epgByStreamId)
        val todasLabel = fragment.getString(R.string.categories_todas)
        // The all-categories label is prepended only when real categories exist, so [News, Sports]
        // becomes [label, News, Sports] while an empty list stays empty.
        val cats = if (state.categories.isEmpty()) emptyList() else listOf(todasLabel) + state.categories
        fragment.categoryAdapter.submitList(cats)
        fragment.channelAdapter.submitList(state.channelsInCategory)
        fragment.channelAdapter.updateEpg(state.epgByStreamId)
        fragment.channelAdapter.setCurrentChannel(state.currentChannel?.streamId)
        state.currentChannel?.let { ch ->
            fragment.binding.infoChannel.text = ch.name
            // The logo loads asynchronously into the info view; a null URL leaves the previous
            // logo in place.
            ch.logoUrl?.let {
                val v = fragment.binding.infoLogo
                val imageLoader = Coil.imageLoader(v.context)
                val request = ImageRequest.Builder(v.context).data(it).target(v).build()
                imageLoader.enqueue(request)
            }
            val epg = state.epgByStreamId[ch.streamId]
            // A missing or blank EPG entry hides the program line; the time row is hidden either
            // way.
            if (epg.isNullOrBlank()) { fragment.binding.infoProgram.visibility = View.GONE; fragment.binding.infoProgramTime.visibility = View.GONE }
            else { fragment.binding.infoProgram.visibility = View.VISIBLE; fragment.binding.infoProgram.text = epg; fragment.binding.infoProgramTime.visibility = View.GONE }
        }
    }
}
