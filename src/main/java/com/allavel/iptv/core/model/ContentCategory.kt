/*
 * Identifies a named content category and the content type it groups.
 */
package com.allavel.iptv.core.model

data class ContentCategory(
    val id: String,
    val name: String,
    val type: ContentType
)
