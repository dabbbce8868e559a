package com.allavel.iptv.data.repository

import com.allavel.iptv.data.remote.PanelApi
import okhttp3.ResponseBody
import retrofit2.Call

/** Runs one of the panel's clear calls on a thread of its own; a failure is ignored. */
internal abstract class PanelClearTask : Thread() {
    abstract fun call(): Call<ResponseBody>

    override fun run() {
        try {
            call().execute()
        } catch (_: Exception) {
        }
    }
}

internal class ClearHistoryHttpTask(
    private val panelApi: PanelApi,
    private val username: String,
    private val password: String,
) : PanelClearTask() {
    override fun call() = panelApi.clearRemoteHistory(username, password)
}

internal class ClearFavoritesHttpTask(
    private val panelApi: PanelApi,
    private val username: String,
    private val password: String,
) : PanelClearTask() {
    override fun call() = panelApi.clearRemoteFavorites(username, password)
}
