package com.allavel.iptv.ui.home

import com.allavel.iptv.core.model.ClassifiedGroup

/**
 * Looks up [name] through [lookupInLibrary] and hands the result
 * (possibly `null`) to [callback].
 */
suspend fun HomeViewModel.findContentByName(
    name: String,
    preferType: String?,
    year: String?,
    callback: (ClassifiedGroup?) -> Unit
) {
    // The callback runs once, after the suspending lookup returns, including for a null result.
    callback(lookupInLibrary(name, preferType, year))
}
