package com.allavel.iptv.ui.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import com.allavel.iptv.R

/**
 * One sidebar entry: an icon and a label (view_home_menu_item). The item itself takes focus and
 * clicks; its children copy its state, so the selector icon and tint follow the focus.
 */
class HomeMenuItem @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : FrameLayout(context, attrs) {

    private val icon: ImageView
    private val label: TextView

    init {
        LayoutInflater.from(context).inflate(R.layout.view_home_menu_item, this, true)
        icon = findViewById(R.id.menuIcon)
        label = findViewById(R.id.menuText)
        isFocusable = true
        isClickable = true
    }

    fun setMenuItem(@DrawableRes iconRes: Int, text: String) {
        icon.setImageResource(iconRes)
        label.text = text
        contentDescription = text
    }
}
