/*
 * Keeps parental-control state in a dedicated Preferences DataStore: a salted PBKDF2 PIN hash, an
 * enabled flag and a set of blocked category names. Suspend methods read the current preferences
 * with first() and write through edit. The blockedCategories flow also copies each emitted set
 * into a static snapshot that filterBlocked reads without suspending. A process-local session flag
 * lets isCategoryBlocked report nothing as blocked until lockSession or removePin clears it. PIN
 * checks accept the salted "salt:hash" form and an unsalted SHA-256 hex form, and rewrite the
 * older form into the salted one after a successful match.
 */
package com.allavel.iptv.data.local

import android.content.Context
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.core.stringSetPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import java.security.MessageDigest
import java.security.SecureRandom
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.PBEKeySpec
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

/**
 * The preferencesDataStore delegate yields one store per file name, so every access through this
 * property shares the "parental_control" file.
 */
private val Context.parentalStore by preferencesDataStore("parental_control")

@Singleton
class ParentalControlManager @Inject constructor(private val context: Context) {

    // An absent key reads as false, so a fresh install reports parental control as disabled.
    val isEnabled: Flow<Boolean> = context.parentalStore.data.map { it[KEY_ENABLED] ?: false }

    // The snapshot is refreshed only while something collects this flow; until then
    // blockedSnapshot keeps its previous value, which starts as an empty set.
    val blockedCategories: Flow<Set<String>> = context.parentalStore.data.map { prefs ->
        val set = prefs[KEY_BLOCKED_CATEGORIES] ?: emptySet()
        blockedSnapshot = set
        set
    }

    // Session-only unlock: resets when app process restarts
    var isSessionUnlocked: Boolean = false
        private set

    fun unlockSession() {
        isSessionUnlocked = true
    }

    fun lockSession() {
        isSessionUnlocked = false
    }

    // Only checks that the hash key exists; it says nothing about the enabled flag.
    suspend fun isPinSet(): Boolean {
        return context.parentalStore.data.first()[KEY_PIN_HASH] != null
    }

    companion object {
        /**
         * Each PIN check runs 50,000 HMAC-SHA256 iterations, so verifyPin is slow by design and
         * should stay off the main thread.
         */
        private const val PBKDF2_ITERATIONS = 50_000
        private const val PBKDF2_KEY_BITS = 256
        private const val SALT_BYTES = 16

        private val KEY_PIN_HASH = stringPreferencesKey("pin_hash")
        private val KEY_ENABLED = booleanPreferencesKey("enabled")
        private val KEY_BLOCKED_CATEGORIES = stringSetPreferencesKey("blocked_categories")
        private val KEY_SESSION_UNLOCKED = booleanPreferencesKey("session_unlocked")

        // Cached snapshot of blocked categories, readable synchronously from any thread
        @JvmField
        var blockedSnapshot: Set<String> = emptySet()

        /**
         * Reads only the snapshot, so the enabled flag and the session unlock are not consulted
         * here. For example, the list ["News", "XXX"] with snapshot {"XXX"} gives ["News"].
         */
        @JvmStatic
        fun filterBlocked(list: List<String>?): List<String> {
            if (list == null) return emptyList()
            val snapshot = blockedSnapshot
            // Returns the caller's own list instance when nothing is blocked; a new list is built
            // only when filtering happens.
            if (snapshot.isEmpty()) return list
            return list.filter { it !in blockedSnapshot }
        }
    }

    // Writes the hash of "0000" and turns control on only when no hash is stored yet, so a second
    // call leaves an existing PIN alone.
    suspend fun ensureDefaultPin() {
        val prefs = context.parentalStore.data.first()
        if (prefs[KEY_PIN_HASH] == null) {
            context.parentalStore.edit { editPrefs ->
                editPrefs[KEY_PIN_HASH] = hashPin("0000")
                editPrefs[KEY_ENABLED] = true
            }
        }
    }

    // A fresh random salt is drawn on every call, so setting the same PIN twice stores two
    // different strings.
    suspend fun setPin(pin: String) {
        context.parentalStore.edit { prefs ->
            prefs[KEY_PIN_HASH] = hashPin(pin)
            prefs[KEY_ENABLED] = true
        }
    }

    // The salt is the part of the stored value before ":". It is rehashed with the entered PIN,
    // and the whole "salt:hash" string is compared, so a different salt or a different hash both
    // fail.
    suspend fun verifyPin(pin: String): Boolean {
        val prefs = context.parentalStore.data.first()
        val stored = prefs[KEY_PIN_HASH] ?: return false
        if (stored.contains(":")) {
            return constantTimeEquals(hashPinWith(pin, stored.substringBefore(":")), stored)
        }
        // Legacy SHA-256 fallback — migrate on success
        val legacyOk = legacySha256(pin) == stored
        // setPin rewrites the entry in salted form and also sets enabled to true.
        if (legacyOk) setPin(pin)
        return legacyOk
    }

    // Clears the PIN, disables control, drops the blocked set and ends any session unlock, in that
    // order.
    suspend fun removePin() {
        context.parentalStore.edit { prefs ->
            prefs.remove(KEY_PIN_HASH)
            prefs[KEY_ENABLED] = false
            prefs.remove(KEY_BLOCKED_CATEGORIES)
        }
        isSessionUnlocked = false
    }

    suspend fun setBlockedCategories(categories: Set<String>) {
        context.parentalStore.edit { prefs ->
            prefs[KEY_BLOCKED_CATEGORIES] = categories
        }
    }

    // Flips membership inside a single edit, so the read and the write happen in one transaction.
    // For example, {"A"} toggled with "A" gives {}, and toggled again gives {"A"}.
    suspend fun toggleCategory(category: String) {
        context.parentalStore.edit { prefs ->
            val current = prefs[KEY_BLOCKED_CATEGORIES] ?: emptySet()
            val updated = if (category in current) current - category else current + category
            prefs[KEY_BLOCKED_CATEGORIES] = updated
        }
    }

    // Checks run in a fixed order: a session unlock wins first, then a disabled flag, and only
    // after that is the blocked set consulted.
    suspend fun isCategoryBlocked(category: String): Boolean {
        if (isSessionUnlocked) return false
        val prefs = context.parentalStore.data.first()
        val enabled = prefs[KEY_ENABLED] ?: false
        if (!enabled) return false
        // Empty blocked set means nothing is blocked for regular users
        val blocked = prefs[KEY_BLOCKED_CATEGORIES] ?: emptySet()
        return category in blocked
    }

    private val adultKeywords = listOf(
        "xxx", "adult", "adulto", "porn", "erotic", "erotica",
        "only fans", "onlyfans", "+18", "18+"
    )

    // Matching is by case-insensitive substring, so "Canales Adultos" matches on "adult". Null or
    // blank names give false.
    fun isAdultCategory(categoryName: String?): Boolean {
        if (categoryName.isNullOrBlank()) return false
        val lower = categoryName.lowercase()
        return adultKeywords.any { lower.contains(it) }
    }

    private fun hashPin(pin: String): String {
        val saltBytes = ByteArray(SALT_BYTES).also { SecureRandom().nextBytes(it) }
        val saltHex = saltBytes.toHex()
        return hashPinWith(pin, saltHex)
    }

    // The output is 32 hex characters of salt, a colon, then 64 hex characters for the 256-bit
    // key.
    private fun hashPinWith(pin: String, saltHex: String): String {
        val saltBytes = saltHex.hexToBytes()
        val spec = PBEKeySpec(pin.toCharArray(), saltBytes, PBKDF2_ITERATIONS, PBKDF2_KEY_BITS)
        val factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256")
        val hash = factory.generateSecret(spec).encoded
        return "$saltHex:${hash.toHex()}"
    }

    private fun legacySha256(pin: String): String {
        val bytes = MessageDigest.getInstance("SHA-256").digest(pin.toByteArray())
        return bytes.toHex()
    }

    // When the lengths are equal, every character pair is XORed into the accumulator without an
    // early exit, so the loop takes the same time wherever the first mismatch lies.
    private fun constantTimeEquals(a: String, b: String): Boolean {
        if (a.length != b.length) return false
        var r = 0
        for (i in a.indices) r = r or (a[i].code xor b[i].code)
        return r == 0
    }

    // "%02x" on a Byte prints its two's-complement value, so -1 becomes "ff".
    private fun ByteArray.toHex(): String = joinToString("") { "%02x".format(it) }

    // Reverses toHex: "ff".toInt(16) is 255, and toByte() turns that into -1.
    private fun String.hexToBytes(): ByteArray =
        chunked(2).map { it.toInt(16).toByte() }.toByteArray()
}

