/*
 * Distinguishes live channels, movies and series as kinds of content.
 */
package com.allavel.iptv.core.model

enum class ContentType {
    LIVE,
    MOVIE,
    SERIES
}
