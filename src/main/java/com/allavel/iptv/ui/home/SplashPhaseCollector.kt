package com.allavel.iptv.ui.home

import com.allavel.iptv.SplashProgressBus

import kotlinx.coroutines.flow.FlowCollector

internal object SplashPhaseCollector : FlowCollector<Triple<Int, Int, Int>> {
    override suspend fun emit(value: Triple<Int, Int, Int>) {
        // The first matching branch wins: (5,0,0) gives SyncingMovies, (5,3,0) SyncingSeries,
        // (5,3,2) LoadingTrending. Only negative counts reach the else branch.
        val phase = when {
            // Fresh sync just started (all counts reset to 0)
            value.first == 0 && value.second == 0 && value.third == 0 ->
                SplashProgressBus.Phase.SyncingChannels
            // Channels synced, movies in progress
            value.first > 0 && value.second == 0 ->
                SplashProgressBus.Phase.SyncingMovies
            // Movies synced, series in progress
            value.second > 0 && value.third == 0 ->
                SplashProgressBus.Phase.SyncingSeries
            // Series synced, trending next
            value.third > 0 ->
                SplashProgressBus.Phase.LoadingTrending
            else -> SplashProgressBus.Phase.SyncingChannels
        }
        SplashProgressBus.set(phase)
    }
}
