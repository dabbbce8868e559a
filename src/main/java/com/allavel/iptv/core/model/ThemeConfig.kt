package com.allavel.iptv.core.model

/**
 * Configuración de tema de la app; los valores nulos indican que se usa el valor por defecto.
 */
object ThemeConfig {

    var splashImageUrl: String? = null
    var appLogoUrl: String? = null
    var sidebarBgColor: Int? = null
    var sidebarActiveColor: Int? = null
    var sectionTitleColor: Int? = null
    var tmdbNumberColor: Int? = null
    var epgTextColor: Int? = null
    var categoryActiveColor: Int? = null
    /**
     * gridColumns and the show flags are non-null and keep these defaults until reassigned. As a
     * singleton object, any change is seen app-wide.
     */
    var gridColumns: Int = 5
    var showTrending: Boolean = true
    var showContinueWatching: Boolean = true
    var showRecentMovies: Boolean = true
    var showRecentSeries: Boolean = true
    var homeWelcomeText: String? = null
    var cardBorderColor: Int? = null
    var heroOverlayColor: Int? = null
    var authTitle: String? = null
    var authSubtitle: String? = null
}
