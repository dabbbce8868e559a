package com.allavel.iptv.ui.livetv

import kotlinx.coroutines.flow.update

/**
 * Filtra canales por categoría. Sin categoría → [ContentRepository.getChannels].
 */
internal suspend fun LiveTvViewModel.selectCategoryBody(category: String?) {
    (if (category == null) {
        contentRepo.channels
    } else {
        contentRepo.channelsByCategory(category)
    }).collect { channels ->
        // Al listar todos los canales se descartan streamIds repetidos.
        val deduped = if (category == null) {
            channels.distinctBy { it.streamId }
        } else {
            channels
        }
        // State is published before the prefetch, so the list shows without waiting for EPG data.
        _state.update { it.copy(channels = deduped, isLoading = false) }
        // Prefetch del EPG de los canales listados.
        maybePrefetchPrograms(deduped)
    }
}
