/*
 * Builds a device identifier from the platform ANDROID_ID, or a random one when that value is
 * unusable, plus a model label made from manufacturer and model.
 */
package com.allavel.iptv.core.util

import android.content.Context
import android.os.Build
import android.provider.Settings
import java.util.UUID

object DeviceIdGenerator {

    fun generate(context: Context): String {
        val androidId = Settings.Secure.getString(
            context.contentResolver,
            Settings.Secure.ANDROID_ID
        )
        
        // A null id, a blank id or the single hard-coded value all fall through to the random
        // branch.
        return if (androidId != null && androidId.isNotBlank() && androidId != "9774d56d682e549c") {
            androidId
        } else {
            // Fallback: random 16-character id, not persisted
            UUID.randomUUID().toString().replace("-", "").take(16)
        }
    }

    fun getModel(): String {
        // Spaces become underscores, so manufacturer "Foo" and model "Box 2" give "Foo_Box_2".
        return "${Build.MANUFACTURER}_${Build.MODEL}".replace(" ", "_")
    }
}
