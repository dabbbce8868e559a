package com.allavel.iptv.testing

import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
import java.time.Duration
import org.robolectric.Shadows.shadowOf

/** Clicks the row at [position] once it is laid out, the clock first moved past SingleTapHelper's 600 ms. */
fun RecyclerView.clickRow(position: Int) {
    waitUntil(message = "row $position") { scrollToPosition(position); findViewHolderForAdapterPosition(position) != null }
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    findViewHolderForAdapterPosition(position)!!.itemView.performClick()
}
