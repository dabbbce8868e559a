/*
 * Describes one settings row, either a toggle or a plain tappable row.
 */
package com.allavel.iptv.ui.adapter

data class SettingItem(
    val id: String,
    val iconRes: Int,
    val title: String,
    val subtitle: String = "",
    val isToggle: Boolean = false,
    val isChecked: Boolean = false,
)
