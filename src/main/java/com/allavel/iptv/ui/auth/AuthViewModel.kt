package com.allavel.iptv.ui.auth

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.allavel.iptv.core.model.ActivationCode
import com.allavel.iptv.core.model.AuthState
import com.allavel.iptv.core.model.ThemeConfig
import com.allavel.iptv.core.util.DeviceIdGenerator
import com.allavel.iptv.data.local.SessionDataStore
import com.allavel.iptv.data.repository.AuthRepository
import com.allavel.iptv.data.repository.ContentRepository
import com.allavel.iptv.util.ColorSafe
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

@HiltViewModel
class AuthViewModel @Inject constructor(
    private val authRepo     : AuthRepository,
    private val session      : SessionDataStore,
    internal val contentRepo : ContentRepository
) : ViewModel() {

    /**
     * Stays Loading until initialize has fetched the config and checked the stored session.
     */
    private val _authState      = MutableStateFlow<AuthState>(AuthState.Loading)
    val authState: StateFlow<AuthState> = _authState.asStateFlow()

    private val _activationCode = MutableStateFlow<ActivationCode?>(null)
    val activationCode: StateFlow<ActivationCode?> = _activationCode.asStateFlow()

    private val _loginMode = MutableStateFlow("code")
    val loginMode: StateFlow<String> = _loginMode.asStateFlow()

    private val _demoEnabled = MutableStateFlow(false)
    val demoEnabled: StateFlow<Boolean> = _demoEnabled.asStateFlow()

    private var pollingJob: Job? = null
    private var recoveryPollingJob: Job? = null
    /**
     * While this is empty, startRecoveryPolling returns without launching anything.
     */
    private var deviceId = ""
    private var deviceModel = ""

    /**
     * This must run before requestCode, requestDemo or login. Until it does, deviceId and
     * deviceModel are empty strings.
     */
    fun initialize(context: Context) {
        deviceId    = DeviceIdGenerator.generate(context)
        deviceModel = DeviceIdGenerator.getModel()

        viewModelScope.launch {
            // $DP: Cargar configurar global al iniciar
            val config = authRepo.fetchAppConfig()
            // The config is applied before the session is checked, so loginMode and demoEnabled
            // are set whichever state follows.
            _loginMode.value = config.loginMode
            _demoEnabled.value = config.demoEnabled

            // $DP: Parsear colores y aplicarlos a ThemeConfig solo si son válidos
            ColorSafe.parseOrNull(config.cardBorderColor)?.let { ThemeConfig.cardBorderColor = it }
            // A colour that does not parse leaves the value ThemeConfig already holds.
            ColorSafe.parseOrNull(config.tmdbNumberColor)?.let { ThemeConfig.tmdbNumberColor = it }
            ColorSafe.parseOrNull(config.sidebarBgColor)?.let { ThemeConfig.sidebarBgColor = it }
            ColorSafe.parseOrNull(config.sidebarActiveColor)?.let { ThemeConfig.sidebarActiveColor = it }
            ColorSafe.parseOrNull(config.heroOverlayColor)?.let { ThemeConfig.heroOverlayColor = it }
            ColorSafe.parseOrNull(config.sectionTitleColor)?.let { ThemeConfig.sectionTitleColor = it }
            ColorSafe.parseOrNull(config.categoryActiveColor)?.let { ThemeConfig.categoryActiveColor = it }
            ColorSafe.parseOrNull(config.epgTextColor)?.let { ThemeConfig.epgTextColor = it }

            // Unlike the colours, these fields are copied without any check.
            ThemeConfig.gridColumns = config.gridColumns
            ThemeConfig.showTrending = config.showTrending
            ThemeConfig.showContinueWatching = config.showContinueWatching
            ThemeConfig.showRecentMovies = config.showRecentMovies
            ThemeConfig.showRecentSeries = config.showRecentSeries

            ThemeConfig.authTitle = config.authTitle
            ThemeConfig.authSubtitle = config.authSubtitle
            ThemeConfig.homeWelcomeText = config.homeWelcomeText
            ThemeConfig.appLogoUrl = config.appLogoUrl
            ThemeConfig.splashImageUrl = config.splashImageUrl

            // ── RECUPERACIÓN DE SESIÓN ────────────────────────────────────────────
            // $DP: Si ya hay una sesión guardada, CONFIAR EN LA SESIÓN LOCAL.
            // Verificamos el estado solo como un "signal" de logout.
            val saved = session.getSession()
            if (saved != null) {
                val decision = authRepo.checkStartup(saved.deviceId)
                // Only the exact value "logout" rejects the saved session. Any other answer keeps
                // the user signed in with the stored credentials, and no content is cleared.
                if (decision == "logout") {
                    // PUSH: Intends, si está inactivo, limpiamos datos y a la activación/bloqueo
                    contentRepo.clearAllContent()
                    _authState.value = AuthState.NotAuthenticated
                    startRecoveryPolling()
                } else {
                    // $DP: Si no es logout, SIEMPRE ENTRAMOS.
                    // NO borramos NADA aquí de forma automática.
                    _authState.value = AuthState.Authenticated(
                        saved.username, saved.password, saved.serverUrl, saved.deviceId, isDemo = saved.isDemo
                    )
                }
                // This return skips the no-session branch below, so recovery polling only starts
                // when the saved session was rejected.
                return@launch
            }
            // Sin sesión guardada → arrancar polling de recuperación y mostrar activación
            _authState.value = AuthState.NotAuthenticated
            startRecoveryPolling()
        }
    }

    /**
     * Polling de recuperación: cuando el dispositivo no está autenticado,
     * verifica periódicamente si el servidor lo reactivó.
     * Si responde 'update' y hay sesión válida → navega a Home y sincroniza datos.
     */
    private fun startRecoveryPolling() {
        // Cancelling first keeps a single recovery loop running when this is called again.
        recoveryPollingJob?.cancel()
        
        // $DP: Si no hay ID de dispositivo todavía, no iniciar polling
        if (deviceId.isEmpty()) return

        recoveryPollingJob = viewModelScope.launch {
            while (isActive) {
                // The wait comes before the check, so the first reactivation check happens 5
                // seconds after start. A delay is also a cancellation point.
                delay(5_000L) // $DP: Verificar cada 5 segundos por reactivación remota
                
                // PUSH: INTENDs si ya estamos logueados por otro lado, detener el recovery
                if (_authState.value is AuthState.Authenticated) break

                // Any exception from the check or the session read is ignored, so network failures
                // never end recovery polling.
                try {
                    val decision = authRepo.checkStartup(deviceId)
                    if (decision == "update") {
                        // Dispositivo reactivado → recuperar sesión y lanzar sync
                        val s = session.getSession()
                        // An "update" answer with no stored session, or one with an empty username
                        // or serverUrl, does not sign in. The loop keeps polling.
                        if (s != null && s.username.isNotEmpty() && s.serverUrl.isNotEmpty()) {
                            // PUSH: $DP: Recuperamos sesión VÁLIDA antes de navegar
                            _authState.value = AuthState.Authenticated(
                                s.username, s.password, s.serverUrl, s.deviceId, isDemo = s.isDemo
                            )
                            // The sync runs as its own child of viewModelScope, not of
                            // recoveryPollingJob, so the break below does not cancel it. A failed
                            // sync is swallowed and the session stays Authenticated.
                            viewModelScope.launch(Dispatchers.IO) {
                    try { contentRepo.syncAll() } catch (_: Exception) {}
                }
                            break
                        }
                    }
                } catch (_: Exception) { /* $DP: Continuar */ }
            }
        }
    }

    /** Refresca el sidebar config (tabs) sin necesidad de restart */
    fun refreshConfig() {
        viewModelScope.launch {
            try {
                // On failure nothing in ThemeConfig changes, and no error reaches authState.
                val config = authRepo.fetchAppConfig()
                // $DP: Actualizar visibilidad de tabs en tiempo real
                ThemeConfig.showTrending = config.showTrending
                ThemeConfig.showContinueWatching = config.showContinueWatching
                ThemeConfig.showRecentMovies = config.showRecentMovies
                ThemeConfig.showRecentSeries = config.showRecentSeries
                ThemeConfig.gridColumns = config.gridColumns

                // PUSH: $DP: Actualizar colores también al refrescar config
                ColorSafe.parseOrNull(config.cardBorderColor)?.let { ThemeConfig.cardBorderColor = it }
                ColorSafe.parseOrNull(config.tmdbNumberColor)?.let { ThemeConfig.tmdbNumberColor = it }
                ColorSafe.parseOrNull(config.sidebarBgColor)?.let { ThemeConfig.sidebarBgColor = it }
                ColorSafe.parseOrNull(config.sidebarActiveColor)?.let { ThemeConfig.sidebarActiveColor = it }
                ColorSafe.parseOrNull(config.sectionTitleColor)?.let { ThemeConfig.sectionTitleColor = it }
                ColorSafe.parseOrNull(config.categoryActiveColor)?.let { ThemeConfig.categoryActiveColor = it }

            } catch (_: Exception) { /* $DP: Silenciar errores de fondo en visibilidad dinámica */ }
        }
    }

    /** Android TV: pide un código de activación. */
    fun requestCode() {
        viewModelScope.launch {
            val result = authRepo.requestActivationCode(deviceId, deviceModel)
            result.onSuccess { code ->
                if (code.isDemo) {
                    // PUSH: INTENDS si el servidor asignó demo, no mostrar código; entrar con la sesión guardada
                    val s = session.getSession()
                    // With no stored session, a demo answer changes nothing: no code is shown,
                    // polling does not start, and authState stays as it was.
                    if (s != null) {
                        _authState.value = AuthState.Authenticated(
                                        s.username, s.password, s.serverUrl, s.deviceId, isDemo = true    
                        )
                        viewModelScope.launch(Dispatchers.IO) {
                    try { contentRepo.syncAll() } catch (_: Exception) {}
                }
                    }
                } else {
                    // The code is published before polling starts, so the UI can show it during
                    // the first 5-second wait.
                    _activationCode.value = code
                    startPolling(code.code)
                }
            }
            result.onFailure { e -> _authState.value = AuthState.Error(e.message ?: "Error") }
        }
    }

    /** Android TV: inicia demo. Solicita demo al servidor y navega. */
    fun requestDemo() {
        viewModelScope.launch {
            // PUSH: INTENDS logout local primero para limpiar estado
            authRepo.logout()
            contentRepo.clearAllContent()
            val result = authRepo.requestActivationCode(deviceId, deviceModel, true)
            result.onSuccess { code ->
                if (code.isDemo) {
                    val s = session.getSession()
                    // As in requestCode, a demo answer without a stored session leaves authState
                    // unchanged.
                    if (s != null) {
                        _authState.value = AuthState.Authenticated(
                                        s.username, s.password, s.serverUrl, s.deviceId, isDemo = true    
                        )
                        viewModelScope.launch(Dispatchers.IO) {
                    try { contentRepo.syncAll() } catch (_: Exception) {}
                }
                    }
                }
            }
            result.onFailure { e -> _authState.value = AuthState.Error(e.message ?: "Demo error") }
        }
    }

    /** Login directo con usuario y contraseña */
    fun login(username: String, password: String) {
        viewModelScope.launch {
            // Loading replaces any earlier Error while the request runs. On success, the
            // repository's state is used as it is.
            _authState.value = AuthState.Loading
            val result = authRepo.login(username, password, deviceId, deviceModel)
            result.onSuccess { state ->
                _authState.value = state
                // PUSH: $DP: Carga inicial de contenido x Hilo Background
                viewModelScope.launch(Dispatchers.IO) {
                    try { contentRepo.syncAll() } catch (_: Exception) {}
                }
            }
            result.onFailure { e -> _authState.value = AuthState.Error(e.message ?: "Login failed") }
        }
    }

    /** Cerrar sesión. */
    fun logout() {
        viewModelScope.launch {
            authRepo.logout()
            // PUSH: $DP: Limpiar contenido guardado al cerrar sesión
            contentRepo.clearAllContent()
            _authState.value  = AuthState.NotAuthenticated
            _activationCode.value = null
            pollingJob?.cancel()
        }
    }

    private fun startPolling(code: String) {
        // Only one code is polled at a time; asking for a new code stops the poll for the old one.
        pollingJob?.cancel()
        pollingJob = viewModelScope.launch {
            if (!isActive) return@launch
            delay(5_000) // # Wait 5 seconds before first poll
            // The loop ends only on Authenticated, on Error, or when cancelled. Any other returned
            // state keeps polling every 5 seconds.
            while (true) {
                val state = authRepo.pollActivationCode(code, deviceId, deviceModel)
                if (state is AuthState.Authenticated) {
                    _authState.value = state
                    // PUSH: $DP: Carga inicial de contenido vía Polling
                    viewModelScope.launch(Dispatchers.IO) {
                        try { contentRepo.syncAll() } catch (_: Exception) {}
                    }
                    break
                } else if (state is AuthState.Error) {
                    // Only the exact message "Code expired" clears the shown code. Any Error stops
                    // polling, and authState is not set to that Error here.
                    if (state.message == "Code expired") _activationCode.value = null
                    break
                }
                if (!isActive) break
                delay(5_000) // # Poll every 5 seconds
            }
        }
    }

    override fun onCleared() { 
        pollingJob?.cancel()
        recoveryPollingJob?.cancel()
        super.onCleared() 
    }
}
