/*
 * Keeps the signed-in session and the chosen language in one Preferences DataStore named
 * "session", and exposes them both as live flows and as one-shot reads. saveSession writes every
 * credential key and sets the authenticated flag. getSession reads one snapshot and returns data
 * only while that flag is true. clearSession drops the flag and the credentials. The device id and
 * the language are written separately and survive clearSession.
 */
package com.allavel.iptv.data.local

import android.content.Context
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

/**
 * The session's DataStore: keep it the only one for this file name.
 */
private val Context.dataStore by preferencesDataStore("session")

class SessionDataStore(
    private val context: Context
) {

    // Datos en vivo del usuario autenticado
    val isAuthenticated: Flow<Boolean> = context.dataStore.data.map {
        // An absent key reads as false, so a fresh install counts as signed out.
        it[KEY_IS_AUTHENTICATED] ?: false
    }

    val deviceId: Flow<String?> = context.dataStore.data.map { it[KEY_DEVICE_ID] }

    val username: Flow<String?> = context.dataStore.data.map { it[KEY_USERNAME] }
    
    // Falls back to "es" until saveLanguage stores a value.
    val language: Flow<String> = context.dataStore.data.map { it[KEY_LANGUAGE] ?: "es" }

    // ── Operaciones ──────────────────────────────────────────────

    suspend fun saveSession(
        deviceId: String, 
        username: String, 
        password: String, 
        serverUrl: String,
        isDemo: Boolean = false,
        dnsConfigJson: String? = null
    ) {
        context.dataStore.edit { prefs ->
            prefs[KEY_DEVICE_ID]          = deviceId
            prefs[KEY_USERNAME]           = username
            prefs[KEY_PASSWORD]           = password
            prefs[KEY_SERVER_URL]         = serverUrl
            prefs[KEY_IS_AUTHENTICATED]   = true
            prefs[KEY_IS_DEMO]            = isDemo
            // A null dnsConfigJson leaves any earlier stored config in place rather than erasing
            // it.
            if (dnsConfigJson != null) {
                prefs[KEY_DNS_CONFIG]     = dnsConfigJson
            }
        }
    }

    suspend fun getSession(): SessionData? {
        // first() takes one snapshot and returns, instead of collecting the flow.
        val prefs = context.dataStore.data.first()
        return if (prefs[KEY_IS_AUTHENTICATED] == true) {
            // Missing string keys become empty strings, while dnsConfigJson and activationCode
            // stay null.
            SessionData(
                deviceId  = prefs[KEY_DEVICE_ID]  ?: "",
                username  = prefs[KEY_USERNAME]   ?: "",
                password  = prefs[KEY_PASSWORD]   ?: "",
                serverUrl = prefs[KEY_SERVER_URL] ?: "",
                isDemo    = prefs[KEY_IS_DEMO] ?: false,
                dnsConfigJson = prefs[KEY_DNS_CONFIG],
                activationCode = prefs[KEY_ACTIVATION_CODE]
            )
        } else null
    }

    suspend fun clearSession() {
        context.dataStore.edit { prefs ->
            prefs[KEY_IS_AUTHENTICATED] = false
            prefs.remove(KEY_USERNAME)
            prefs.remove(KEY_PASSWORD)
            prefs.remove(KEY_SERVER_URL)
            prefs.remove(KEY_IS_DEMO)
            prefs.remove(KEY_DNS_CONFIG)
            prefs.remove(KEY_ACTIVATION_CODE)
        }
    }
    
    // Stored apart from saveSession. getSession returns it only while authenticated, and
    // clearSession removes it.
    suspend fun saveActivationCode(code: String) {
        context.dataStore.edit { prefs ->
            prefs[KEY_ACTIVATION_CODE] = code
        }
    }

    suspend fun saveDeviceId(id: String) {
        context.dataStore.edit { prefs ->
            prefs[KEY_DEVICE_ID] = id
        }
    }
    
    suspend fun saveLanguage(lang: String) {
        context.dataStore.edit { prefs ->
            prefs[KEY_LANGUAGE] = lang
        }
    }

    // These names are the stored identifiers, so renaming one leaves values saved earlier unread.
    companion object {
        val KEY_DEVICE_ID       = stringPreferencesKey("device_id")
        val KEY_USERNAME        = stringPreferencesKey("username")
        val KEY_PASSWORD        = stringPreferencesKey("password")
        val KEY_SERVER_URL      = stringPreferencesKey("server_url")
        val KEY_IS_AUTHENTICATED = booleanPreferencesKey("is_authenticated")
        val KEY_IS_DEMO         = booleanPreferencesKey("is_demo")
        val KEY_LANGUAGE        = stringPreferencesKey("language")
        val KEY_DNS_CONFIG      = stringPreferencesKey("dns_config_json")
        val KEY_ACTIVATION_CODE = stringPreferencesKey("activation_code")
    }
}
