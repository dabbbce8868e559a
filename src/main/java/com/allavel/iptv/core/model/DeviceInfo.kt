/*
 * Pairs a device identifier with its model name as a value holder.
 */
package com.allavel.iptv.core.model

data class DeviceInfo(
    val deviceId: String,
    val model: String
)
