/*
 * Checks ParentalControlManager directly, without any screen: PIN storage and verification,
 * conversion of an old unsalted PIN, adult-keyword matching and category blocking. The tests write
 * and read the manager's own DataStore, reached by reflection, so assertions see the exact stored
 * string and not only the manager's answers.
 */
package com.allavel.iptv.ui.parental

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import com.allavel.iptv.data.local.ParentalControlManager
import java.security.MessageDigest
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The rules of ParentalControlManager: PIN hashing and its legacy migration, adult keywords, blocking. */
@RunWith(RobolectricTestRunner::class)
class ParentalRulesTest {

    private val context: Context = RuntimeEnvironment.getApplication()
    private val pm = ParentalControlManager(context)
    private val pinKey = stringPreferencesKey("pin_hash")

    /** The manager's own (file-private) DataStore. */
    @Suppress("UNCHECKED_CAST")
    private val store = Class.forName("com.allavel.iptv.data.local.ParentalControlManagerKt")
        .getMethod("access\$getParentalStore", Context::class.java).invoke(null, context) as DataStore<Preferences>

    /**
     * Returns the raw stored PIN value, or null when no PIN key exists.
     */
    private fun stored() = runBlocking { store.data.first()[pinKey] }

    @Test
    fun pinIsStoredAsSaltedPbkdf2() = runBlocking {
        pm.setPin("4321")
        val first = stored()!!
        // Expects a hex salt, a colon, then a hex hash, and passes the stored value as the failure
        // message so a mismatch shows it.
        assertTrue(first, first.matches(Regex("[0-9a-f]{32}:[0-9a-f]{64}")))
        assertTrue(pm.verifyPin("4321"))
        assertFalse(pm.verifyPin("1234"))
        pm.setPin("4321")
        // Setting the same PIN again must store a different string, since each call draws a new
        // salt.
        assertNotEquals(first, stored())
    }

    @Test
    fun legacySha256PinIsAcceptedAndMigrated() = runBlocking {
        // Builds the old format: a bare SHA-256 hex digest of the PIN, with no salt and no colon.
        val legacy = MessageDigest.getInstance("SHA-256").digest("2468".toByteArray()).joinToString("") { "%02x".format(it) }
        store.edit { it[pinKey] = legacy }
        assertFalse(pm.verifyPin("1357"))
        // A failed check leaves the legacy value as it was, so only a correct PIN leads to
        // rewriting.
        assertEquals(legacy, stored())
        assertTrue(pm.verifyPin("2468"))
        // The colon shows the value was rewritten in salted form, and the next call shows it still
        // verifies.
        assertTrue(stored()!!.contains(":"))
        assertTrue(pm.verifyPin("2468"))
    }

    @Test
    fun adultKeywordsMatchInsideCategoryNames() {
        listOf("Adultos +18", "XXX Adultos", "Canal 18+", "OnlyFans", "Erotica").forEach { assertTrue(it, pm.isAdultCategory(it)) }
        listOf("Acción", "Series Drama", "", null).forEach { assertFalse("$it", pm.isAdultCategory(it)) }
    }

    @Test
    fun blockedCategoriesAreFilteredUnlessTheSessionIsUnlocked() = runBlocking {
        pm.setPin("0000")
        pm.setBlockedCategories(setOf("Acción"))
        assertTrue(pm.isCategoryBlocked("Acción"))
        assertFalse(pm.isCategoryBlocked("Estrenos"))
        // Content screens filter their category lists with the snapshot the flow keeps.
        pm.blockedCategories.first()
        assertEquals(listOf("Estrenos"), ParentalControlManager.filterBlocked(listOf("Acción", "Estrenos")))

        pm.unlockSession()
        assertFalse(pm.isCategoryBlocked("Acción"))
        // Empties the blocked set again so the store is not left with Acción blocked.
        pm.setBlockedCategories(emptySet())
    }
}
