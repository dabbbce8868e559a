package com.allavel.iptv

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Fase actual de carga de la app, publicada para la splash screen.
 */
object SplashProgressBus {

    enum class Phase {
        Connecting,
        SyncingChannels,
        SyncingMovies,
        SyncingSeries,
        LoadingTrending,
        Ready
    }

    /**
     * Starts at Connecting. Setting the phase it already holds emits nothing, because StateFlow
     * skips equal values.
     */
    private val _phase = MutableStateFlow(Phase.Connecting)
    val phase: StateFlow<Phase> = _phase.asStateFlow()

    fun set(phase: Phase) { _phase.value = phase }
}
