package com.allavel.iptv.ui.views

import android.os.SystemClock
import android.view.View

/** A click listener that ignores repeated clicks within [MIN_INTERVAL_MS] of the last one. */
object SingleTapHelper {
    private const val MIN_INTERVAL_MS = 600L

    fun setSingleClickListener(view: View, action: () -> Unit) {
        var lastClickAt = 0L
        view.setOnClickListener {
            val now = SystemClock.elapsedRealtime()
            if (now - lastClickAt >= MIN_INTERVAL_MS) {
                lastClickAt = now
                action()
            }
        }
    }
}
