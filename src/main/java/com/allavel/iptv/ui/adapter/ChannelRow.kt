/*
 * Pairs a channel with its current program title, which is null when unknown.
 */
package com.allavel.iptv.ui.adapter

import com.allavel.iptv.core.model.Channel

data class ChannelRow(
    val channel: Channel,
    val currentProgram: String?
)
