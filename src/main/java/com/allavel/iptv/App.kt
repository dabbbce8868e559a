package com.allavel.iptv

import android.app.Application
import android.database.CursorWindow
import com.allavel.iptv.data.local.ParentalControlManager
import com.allavel.iptv.tmdb.TmdbRepository
import dagger.hilt.android.HiltAndroidApp
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

@HiltAndroidApp
class App : Hilt_App() {

    @Inject lateinit var parentalManager: ParentalControlManager
    @Inject lateinit var tmdbRepository: TmdbRepository

    // Scope propio de la app para la inicialización de PIN.
    private val appScope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    override fun onCreate() {
        // super.onCreate() runs the Hilt injection, so the injected fields below are only usable
        // after this call.
        super.onCreate()
        // Amplía el tamaño de CursorWindow a 10 MB por reflexión.
        try {
            val f = CursorWindow::class.java
                .getDeclaredField("sCursorWindowSize")
            f.isAccessible = true
            // Sets the window to 10 × 1024 × 1024 = 10,485,760 bytes. If the field is missing or
            // not writable, the exception is ignored and the default size stays.
            f.set(null, 10 * 1024 * 1024)
        } catch (_: Exception) {}

        // La clave de TMDB sale de los recursos de marca del build.
        tmdbRepository.setApiKey(getString(R.string.brand_tmdb_api_key))

        // Runs on IO so onCreate is not blocked. SupervisorJob keeps a failure here from
        // cancelling appScope.
        appScope.launch {
            parentalManager.ensureDefaultPin()
        }
    }
}
