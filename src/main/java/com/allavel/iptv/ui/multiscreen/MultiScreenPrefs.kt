/*
 * Maps slot numbers 1 to 3 onto fixed string keys in one DataStore file named "multiscreen"; reads
 * take a single snapshot of the stored data, and any other slot number reads as null and writes
 * nothing.
 */
package com.allavel.iptv.ui.multiscreen

import android.content.Context
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.first

/**
 * Declared at top level so a single DataStore instance backs the file for the whole process.
 */
private val Context.multiScreenDataStore by preferencesDataStore(name = "multiscreen")

/**
 * Persistencia sencilla con DataStore (Preferences) de las 3 ranuras de
 * Multi-IPTV. Cada ranura se guarda como una cadena JSON; pasar `null`
 * al guardar borra la ranura.
 */
@Singleton
class MultiScreenPrefs @Inject constructor(
    @ApplicationContext private val context: Context,
) {
    private val dataStore = context.multiScreenDataStore

    suspend fun loadSlotJson(slot: Int): String? {
        val key = keyFor(slot) ?: return null
        // first() reads the current snapshot once; an unsaved slot gives null.
        return dataStore.data.first()[key]
    }

    suspend fun saveSlotJson(slot: Int, json: String?) {
        val key = keyFor(slot) ?: return
        // edit applies the change as one atomic write.
        dataStore.edit { prefs ->
            if (json == null) prefs.remove(key) else prefs[key] = json
        }
    }

    // For example, slot 2 gives KEY_SLOT_2, while 0 or 4 gives null.
    private fun keyFor(slot: Int): Preferences.Key<String>? = when (slot) {
        1 -> KEY_SLOT_1
        2 -> KEY_SLOT_2
        3 -> KEY_SLOT_3
        else -> null
    }

    companion object {
        private val KEY_SLOT_1 = stringPreferencesKey("slot_1_json")
        private val KEY_SLOT_2 = stringPreferencesKey("slot_2_json")
        private val KEY_SLOT_3 = stringPreferencesKey("slot_3_json")
    }
}
