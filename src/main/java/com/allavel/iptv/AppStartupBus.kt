package com.allavel.iptv

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Señal global de si la app terminó su arranque (markReady) o sigue
 * cargando (markLoading).
 */
object AppStartupBus {
    /**
     * Starts false, so collectors see "loading" until markReady(). New collectors get the latest
     * value.
     */
    private val _appReady = MutableStateFlow(false)
    val appReady: StateFlow<Boolean> = _appReady.asStateFlow()

    fun markReady() { _appReady.value = true }
    fun markLoading() { _appReady.value = false }
}
