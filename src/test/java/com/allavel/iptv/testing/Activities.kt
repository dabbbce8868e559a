package com.allavel.iptv.testing

import android.os.Looper
import com.allavel.iptv.MainActivity
import org.junit.rules.ExternalResource
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

private val launched = mutableListOf<ActivityController<MainActivity>>()

/** Starts MainActivity as Android does; [EndsActivities] ends it after the test. */
fun launchMainActivity(): MainActivity =
    Robolectric.buildActivity(MainActivity::class.java).setup().also { launched += it }.get()

/**
 * Ends every activity a test launched: paused, stopped and destroyed, so its own and its view
 * models' scopes are cancelled, then the main looper runs the work they left queued. Robolectric
 * drops that queue between tests, and an app edit of the session store (one DataStore for the whole
 * JVM) whose transform waited there would hold the store's lock for the rest of the class.
 * Each test class that launches one holds `@get:Rule val activities = EndsActivities()`.
 */
class EndsActivities : ExternalResource() {
    override fun after() {
        val controllers = launched.asReversed().toList()
        launched.clear()
        controllers.forEach { it.pause().stop().destroy() }
        shadowOf(Looper.getMainLooper()).idle()
    }
}
