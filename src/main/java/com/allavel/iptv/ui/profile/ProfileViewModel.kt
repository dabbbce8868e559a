/*
 * Loads the profile screen's data once, when the view model is created. The stored session first
 * fills the device code, username and server URL. A user-info request to the server's
 * player_api.php endpoint then adds membership status, connection counts and the trial flag. All
 * results go into one ProfileState held in a StateFlow that the UI observes. isLoading turns false
 * on every exit path: missing session, absent user info and any exception.
 */
package com.allavel.iptv.ui.profile

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.allavel.iptv.data.local.SessionDataStore
import com.allavel.iptv.data.remote.XtreamApi
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

@HiltViewModel
class ProfileViewModel @Inject constructor(
    private val session: SessionDataStore,
    private val xtreamApi: XtreamApi
) : ViewModel() {

    /**
     * isLoading starts true, so the UI shows loading until loadProfile reaches one of its exits.
     */
    data class ProfileState(
        val isLoading: Boolean = true,
        val deviceCode: String = "",
        val username: String = "",
        val serverUrl: String = "",
        val status: String? = null,
        val activeConnections: String? = null,
        val maxConnections: String? = null,
        val isTrial: Boolean = false
    )

    private val _state = MutableStateFlow(ProfileState())
    val state: StateFlow<ProfileState> = _state.asStateFlow()

    init {
        loadProfile()
    }

    private fun loadProfile() {
        viewModelScope.launch {
            // Without a session, no request is made and the text fields keep their empty defaults.
            val sess = session.getSession() ?: run {
                _state.update { it.copy(isLoading = false) }
                return@launch
            }

            // Mostrar código de activación inmediatamente
            _state.update {
                // A null or blank activation code, such as "  ", falls back to deviceId.
                it.copy(
                    deviceCode = sess.activationCode?.takeIf { c -> c.isNotBlank() } ?: sess.deviceId,
                    username = sess.username,
                    serverUrl = sess.serverUrl
                )
            }

            // Obtener info de membresía desde la API de Xtream
            try {
                // The path is appended directly to the stored serverUrl, so a trailing slash there
                // yields a double slash.
                val baseUrl = "${sess.serverUrl}/player_api.php"
                val auth = xtreamApi.getUserInfo(baseUrl, sess.username, sess.password)
                val ui = auth.userInfo
                if (ui != null) {
                    _state.update {
                        // A status of "active" becomes "Active". isTrial is true only for the
                        // exact string "1".
                        it.copy(
                            isLoading = false,
                            status = ui.status?.replaceFirstChar { c -> c.uppercase() },
                            activeConnections = ui.activeCons,
                            maxConnections = ui.maxConnections,
                            isTrial = ui.isTrial == "1"
                        )
                    }
                } else {
                    _state.update { it.copy(isLoading = false) }
                }
            } catch (e: Exception) {
                // On failure, the session fields already shown stay, and the membership fields
                // remain null.
                _state.update { it.copy(isLoading = false) }
            }
        }
    }
}
