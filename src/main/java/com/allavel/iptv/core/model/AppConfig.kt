package com.allavel.iptv.core.model

/**
 * Configuración global del APK.
 * null = usar el valor por defecto de la app.
 */
data class AppConfig(
    // Modo de login
    val loginMode: String = "code",
    // Si el modo demo está habilitado
    val demoEnabled: Boolean = false,
    // ── Colores / Branding ──────────────────────────────────────────────
    val cardBorderColor: String? = null,      // Borde de las tarjetas
    val tmdbNumberColor: String? = null,      // Números TMDB
    val sidebarBgColor: String? = null,       // Fondo del sidebar
    val sidebarActiveColor: String? = null,   // Ítem activo del sidebar
    val heroOverlayColor: String? = null,     // Overlay del hero
    val sectionTitleColor: String? = null,    // Títulos de sección
    val categoryActiveColor: String? = null,  // Categoría activa
    val epgTextColor: String? = null,         // Texto del EPG
    // ── Visibilidad de secciones ─────────────────────────────────────────
    val gridColumns: Int = 5,                 // Columnas en el grid
    val showTrending: Boolean = true,         // Tendencias
    val showContinueWatching: Boolean = true, // "Continuar viendo"
    val showRecentMovies: Boolean = true,     // Películas recientes
    val showRecentSeries: Boolean = true,     // Series recientes
    // ── Overrides de texto ───────────────────────────────────────────────
    val authTitle: String? = null,            // Título en la pantalla de auth
    val authSubtitle: String? = null,         // Subtítulo en la pantalla de auth
    val homeWelcomeText: String? = null,      // Bienvenida en el Home
    // ── URLs de imágenes remotas ─────────────────────────────────────────────
    val appLogoUrl: String? = null,           // URL del logo
    val splashImageUrl: String? = null        // URL de la imagen del splash
)
