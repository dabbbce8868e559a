/*
 * Pairs a row title with the classified groups that HomeSectionAdapter shows beneath it.
 */
package com.allavel.iptv.ui.adapter

import com.allavel.iptv.core.model.ClassifiedGroup

data class HomeSection(
    val title: String,
    val items: List<ClassifiedGroup>
)
