/*
 * Launches MainActivity under Robolectric with native graphics on a 960×540 dp landscape screen.
 * It waits for the activation code and for the splash to clear, checks the nav destination, the
 * title text and the hidden sidebar, then writes a screenshot.
 */
package com.allavel.iptv

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.widget.TextView
import com.allavel.iptv.testing.EndsActivities
import com.allavel.iptv.testing.StandIns
import com.allavel.iptv.testing.launchMainActivity
import com.allavel.iptv.testing.waitUntil
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * Starts the app as Android does and sees the auth screen with an activation code from the panel
 * stand-in; saves the screen to target/start.png (the README's start command runs this test).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-xhdpi")
class AppStartTest {

    @get:Rule val activities = EndsActivities()

    @Test
    fun startsOnTheAuthScreenWithACode() {
        StandIns.start()
        val activity = launchMainActivity()
        // Hilt injected the activity's fields.
        assertTrue(activity.session.javaClass.name.endsWith("SessionDataStore"))

        // Keeps polling until the code text is non-blank and the splash overlay is GONE; a missing
        // codeText view just counts as not ready.
        waitUntil(message = "activation code") {
            activity.findViewById<TextView>(R.id.codeText)?.text?.isNotBlank() == true &&
                activity.findViewById<View>(R.id.splashOverlay).visibility == View.GONE
        }
        assertEquals(R.id.authFragment, activity.navControllerDestination())
        // Branding from the panel's datos.php
        assertEquals("Bienvenido a IPTV Player", activity.findViewById<TextView>(R.id.title).text.toString())
        // On the auth screen the sidebar must stay hidden.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.sidebarMenu).visibility)

        val root = activity.window.decorView
        // The bitmap matches the decor view's laid-out size; a zero width or height would make
        // createBitmap throw.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // The path is relative to the working directory, and the file is overwritten on each run.
        File("target/start.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    /**
     * Fails with a ClassCastException if nav_host holds anything other than a NavHostFragment, and
     * returns null when there is no current destination.
     */
    private fun MainActivity.navControllerDestination(): Int? =
        (supportFragmentManager.findFragmentById(R.id.nav_host) as androidx.navigation.fragment.NavHostFragment)
            .navController.currentDestination?.id
}
