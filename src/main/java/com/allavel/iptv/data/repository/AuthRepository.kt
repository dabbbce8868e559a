/*
 * Turns panel API responses into activation, login and startup outcomes, and saves the resulting
 * session. Activation takes two steps: requestActivationCode gets a code (or, for demo,
 * credentials that are saved at once), then pollActivationCode is called with that code until it
 * returns Authenticated or Error. login is the direct username and password path, checkStartup
 * reconciles a stored device with the panel, and fetchAppConfig decodes remote UI settings,
 * falling back to defaults. Every write goes to the shared SessionDataStore, with DNS settings
 * stored as a JSON string built by toJson.
 */
package com.allavel.iptv.data.repository

import com.allavel.iptv.core.model.ActivationCode
import com.allavel.iptv.core.model.AppConfig
import com.allavel.iptv.core.model.AuthState
import com.allavel.iptv.core.model.DnsConfig
import com.allavel.iptv.core.util.Base64Utils
import com.allavel.iptv.data.local.SessionDataStore
import com.allavel.iptv.data.remote.PanelApi

import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CancellationException

import org.json.JSONObject

@Singleton
class AuthRepository @Inject constructor(
    private val api: PanelApi,
    private val session: SessionDataStore,
) {
    /**
     * The demo flag sends "demo" as the third argument, otherwise null. A "demo" reply saves the
     * session right away and returns the placeholder code "DEMO" with isDemo set, so there is no
     * code to poll. Errors from the API or the store come back as a failed Result instead of being
     * thrown.
     */
    suspend fun requestActivationCode(deviceId: String, model: String, demo: Boolean = false): Result<ActivationCode> {
        return try {
            val code = api.getCode(deviceId, model, if (demo) "demo" else null)
            when (code.status) {
                "ok" -> {
                    val c = code.code ?: return Result.failure(Exception("No code received"))
                    Result.success(ActivationCode(code = c, expiresAt = code.expires.orEmpty()))
                }
                "demo" -> {
                    val u = code.username ?: return Result.failure(Exception("Missing demo credentials"))
                    val p = code.password ?: return Result.failure(Exception("Missing demo credentials"))
                    val server = code.serverUrl ?: return Result.failure(Exception("Missing demo server"))
                    session.saveSession(deviceId, u, p, server, isDemo = true)
                    Result.success(ActivationCode(code = "DEMO", expiresAt = "", isDemo = true))
                }
                else -> Result.failure(Exception(code.message ?: "Error getting code"))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * Maps the checkCode status: "success" saves the session and returns Authenticated, "expired"
     * and "not_found" return Error, and any other status returns NotAuthenticated, which lets the
     * caller keep polling.
     */
    suspend fun pollActivationCode(code: String, deviceId: String, model: String): AuthState {
        return try {
            val status = api.checkCode(code)
            when (status.status) {
                "success" -> {
                    val user = status.username ?: return AuthState.Error("Missing username")
                    val pass = status.password ?: return AuthState.Error("Missing password")
                    // A missing server URL is stored as an empty string and does not fail
                    // activation, unlike a missing username or password.
                    val server = status.serverUrl ?: ""
                    // Device registration failures do not block activation
                    try { api.registerDevice(deviceId, user, pass, server, model) } catch (_: Exception) { }
                    val dns = DnsConfig(
                        liveDns = status.liveDns.orEmpty(),
                        epgDns = status.epgDns.orEmpty(),
                        movieDns = status.movieDns.orEmpty(),
                        seriesDns = status.seriesDns.orEmpty(),
                        catchupDns = status.catchupDns.orEmpty(),
                    )
                    session.saveSession(deviceId, user, pass, server, dnsConfigJson = dns.toJson())
                    session.saveActivationCode(code)
                    AuthState.Authenticated(user, pass, server, deviceId, dns)
                }
                "expired", "not_found" -> AuthState.Error("Code expired")
                else -> AuthState.NotAuthenticated
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            AuthState.Error(e.message ?: "Network error")
        }
    }

    /**
     * When the response has no dnsConfig, dns stays null and the session is saved with a null DNS
     * JSON.
     */
    suspend fun login(username: String, password: String, deviceId: String, model: String = ""): Result<AuthState.Authenticated> {
        return try {
            val resp = api.xtreamLogin(mapOf("username" to username, "password" to password, "device_id" to deviceId, "model" to model))
            if (resp.status == "success") {
                val serverUrl = resp.serverUrl ?: ""
                val dns = resp.dnsConfig?.let { DnsConfig(it.liveDns.orEmpty(), it.epgDns.orEmpty(), it.movieDns.orEmpty(), it.seriesDns.orEmpty(), it.catchupDns.orEmpty()) }
                session.saveSession(deviceId, username, password, serverUrl, dnsConfigJson = dns?.toJson())
                Result.success(AuthState.Authenticated(username, password, serverUrl, deviceId, dns))
            } else Result.failure(Exception(resp.message ?: "Login failed"))
        } catch (e: Exception) { Result.failure(e) }
    }

    /**
     * Returns "logout", "update" or "none". The logout test runs first, so status "suspended" with
     * action "update" still clears the session. Any exception returns "none" and leaves the stored
     * session as it is.
     */
    suspend fun checkStartup(deviceId: String): String {
        return try {
            val resp = api.deviceStartup(deviceId)
            resp.language?.let { session.saveLanguage(it) }
            val action = resp.action
            val status = resp.status
            if (action == "logout" || status in listOf("suspended", "deleted", "demo_expired", "not_found")) {
                session.clearSession()
                "logout"
            } else if (action == "update" && resp.username != null) {
                val dns = DnsConfig(resp.liveDns.orEmpty(), resp.epgDns.orEmpty(), resp.movieDns.orEmpty(), resp.seriesDns.orEmpty(), resp.catchupDns.orEmpty())
                // Keeps the stored demo flag because the startup response does not carry one. With
                // no stored session it falls back to false.
                val isDemo = session.getSession()?.isDemo ?: false
                session.saveSession(deviceId, resp.username, resp.password.orEmpty(), resp.serverUrl.orEmpty(), isDemo, dns.toJson())
                "update"
            } else "none"
        } catch (_: Exception) { "none" }
    }

    suspend fun fetchAppConfig(): AppConfig {
        return try {
            val encoded = api.getConfig()
            // The payload goes through Base64Utils.decode4xBase64 before JSON parsing, and any
            // decode or parse error falls through to a default AppConfig().
            val json = JSONObject(Base64Utils.decode4xBase64(encoded))
            val conf = json.optJSONObject("app_conf")
            val themes = json.optJSONObject("themes")
            val images = json.optJSONObject("app_image")
            // Arguments are positional, so their order must match the AppConfig constructor.
            // optString returns "" for a missing key, which takeIf turns into null. A missing
            // section gives the defaults shown: "code", false, 5 columns and flags set to true.
            AppConfig(
                conf?.optString("login_mode", "code") ?: "code",
                conf?.optBoolean("demo_enabled", false) ?: false,
                themes?.optString("card_border_color")?.takeIf { it.isNotBlank() },
                themes?.optString("tmdb_number_color")?.takeIf { it.isNotBlank() },
                themes?.optString("sidebar_bg_color")?.takeIf { it.isNotBlank() },
                themes?.optString("sidebar_active_color")?.takeIf { it.isNotBlank() },
                themes?.optString("hero_overlay_color")?.takeIf { it.isNotBlank() },
                themes?.optString("section_title_color")?.takeIf { it.isNotBlank() },
                themes?.optString("category_active_color")?.takeIf { it.isNotBlank() },
                themes?.optString("epg_text_color")?.takeIf { it.isNotBlank() },
                themes?.optInt("grid_columns", 5) ?: 5,
                parseBoolFlag(themes, "show_trending", true),
                parseBoolFlag(themes, "show_continue_watching", true),
                parseBoolFlag(themes, "show_recent_movies", true),
                parseBoolFlag(themes, "show_recent_series", true),
                themes?.optString("auth_title")?.takeIf { it.isNotBlank() },
                themes?.optString("auth_subtitle")?.takeIf { it.isNotBlank() },
                themes?.optString("home_welcome_text")?.takeIf { it.isNotBlank() },
                images?.optString("app_logo")?.takeIf { it.isNotBlank() },
                images?.optString("splash_image")?.takeIf { it.isNotBlank() },
            )
        } catch (_: Exception) { AppConfig() }
    }

    /**
     * Only clears local session data and makes no API call.
     */
    suspend fun logout() { session.clearSession() }

    /**
     * Builds the JSON by string template with snake_case keys, the form stored as dnsConfigJson.
     */
    private fun DnsConfig.toJson() = """{"live_dns":"$liveDns","epg_dns":"$epgDns","movie_dns":"$movieDns","series_dns":"$seriesDns","catchup_dns":"$catchupDns"}"""

    /**
     * Reads loosely typed flags. An absent or JSON-null key returns the default, and numbers count
     * as true when non-zero. For strings, " Yes " trims and lowercases to "yes", which gives true.
     * An unlisted string such as "2" also gives true, and any other type, such as an array, gives
     * the default.
     */
    private fun parseBoolFlag(obj: JSONObject?, key: String, default: Boolean): Boolean {
        if (obj == null || !obj.has(key) || obj.isNull(key)) return default
        val value = obj.opt(key)
        return when (value) {
            is Boolean -> value
            is Int -> value != 0
            is Long -> value != 0L
            is Double -> value != 0.0
            is String -> when (value.trim().lowercase()) {
                "1", "true", "yes", "on" -> true
                "0", "false", "no", "off", "" -> false
                else -> true
            }
            else -> default
        }
    }
}
