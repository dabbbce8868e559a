package com.allavel.iptv.data.local.entity

/**
 * fetchedAtMs has no default, so every caller must supply the fetch time.
 */
data class EpgProgramEntity(
    val streamId    : Int,
    val programTitle: String,
    val fetchedAtMs : Long,
)
