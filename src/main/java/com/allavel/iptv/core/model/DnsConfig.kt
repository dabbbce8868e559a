/*
 * Holds a separate host string per content area, each empty by default.
 */
package com.allavel.iptv.core.model

data class DnsConfig(
    val liveDns:String="",
    val epgDns: String="",
    val movieDns: String="",
    val seriesDns: String="",
    val catchupDns: String=""
)
