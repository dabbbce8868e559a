package com.allavel.iptv.data.util

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

/**
 * Bus de errores de sincronización. tryEmit() no bloquea: si nadie escucha
 * cuando se emite, o el búfer está lleno, el mensaje se descarta.
 */
object SyncErrorBus {
    /**
     * Replay is zero, so late subscribers never see earlier messages; eight extra slots absorb
     * bursts for slow collectors.
     */
    private val _errors = MutableSharedFlow<String>(extraBufferCapacity = 8)
    val errors: SharedFlow<String> = _errors.asSharedFlow()

    fun post(message: String) {
        _errors.tryEmit(message)
    }
}
