/*
 * Declares an empty class with no members, constructor or behavior.
 */
package com.allavel.iptv.ui.livetv

class LiveTvStateBackport0
