package com.allavel.iptv.testing

import androidx.recyclerview.widget.RecyclerView
import com.allavel.iptv.MainActivity
import com.allavel.iptv.R
import com.allavel.iptv.ui.adapter.ContentAdapter
import com.allavel.iptv.ui.detail.DetailFragment

/**
 * Signs in, opens Movies or Series ([action]) and the group of [title] from server [server] (s1/s2),
 * and returns once its detail screen shows.
 */
fun openTitle(deviceId: String, action: Int, title: String, server: String = "s1"): MainActivity {
    val activity = launchSignedIn(deviceId)
    activity.navController.navigate(action)
    val grid = { activity.currentFragment?.view?.findViewById<RecyclerView>(R.id.grid) }
    val index = {
        (grid()?.adapter as? ContentAdapter)?.currentList
            ?.indexOfFirst { it.cleanTitle == title && it.versions[0].serverUrl.endsWith(server) } ?: -1
    }
    waitUntil(message = title) { index() >= 0 }
    grid()!!.clickRow(index())
    waitUntil { activity.currentFragment is DetailFragment }
    return activity
}
