package com.allavel.iptv.core.model

/**
 * Niveles de calidad de vídeo detectables.
 */
enum class VideoQuality(val label: String, val score: Int) {
    UHD_4K("4K", 100),
    FHD_1080P("1080p", 80),
    HD_720P("720p", 60),
    SD_480P("480p", 40),
    CAM("CAM", 10),
    /**
     * UNKNOWN is labelled "SD" and scores 30. It ranks above CAM but below SD_480P.
     */
    UNKNOWN("SD", 30)
}
