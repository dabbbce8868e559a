package com.allavel.iptv.ui.views

import android.os.Build
import android.view.View
import androidx.core.content.ContextCompat
import com.allavel.iptv.R

/** D-pad focus look for list rows: a border and a slight zoom while the row has focus. */
object FocusHelper {
    fun applyFocusBorder(view: View) {
        view.isFocusable = true
        view.setOnFocusChangeListener { v, hasFocus ->
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                v.foreground = if (hasFocus) ContextCompat.getDrawable(v.context, R.drawable.focus_border) else null
            }
            val scale = if (hasFocus) 1.05f else 1f
            v.animate().scaleX(scale).scaleY(scale).setDuration(120).start()
        }
    }
}
