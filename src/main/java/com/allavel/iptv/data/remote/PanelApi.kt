/*
 * Declares the panel's HTTP endpoints for Retrofit: device code pairing and checking,
 * configuration, device startup, account lookup, device registration, history and favorites sync,
 * and login. The paths are relative, so they resolve against the base URL that the Retrofit
 * instance is built with. Most calls are suspend functions whose bodies are converted into the
 * listed response types.
 */
package com.allavel.iptv.data.remote

import com.allavel.iptv.data.remote.dto.CheckingResponse
import com.allavel.iptv.data.remote.dto.DeviceStartupResponse
import com.allavel.iptv.data.remote.dto.FavoritesSyncResponse
import com.allavel.iptv.data.remote.dto.GetAccountsResponse
import com.allavel.iptv.data.remote.dto.GetCodeResponse
import com.allavel.iptv.data.remote.dto.HistorySyncResponse
import com.allavel.iptv.data.remote.dto.XtreamLoginResponse
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query

interface PanelApi {

    /**
     * Retrofit leaves out a query parameter whose value is null, so mode is sent only when a
     * caller passes it.
     */
    @GET("get_code.php")
    suspend fun getCode(
        @Query("device_id") deviceId: String,
        @Query("model") model: String,
        @Query("mode") mode: String? = null
    ): GetCodeResponse

    @GET("checking.php")
    suspend fun checkCode(@Query("code") code: String): CheckingResponse

    /**
     * The body comes back as a raw String, so the Retrofit instance needs a converter that can
     * produce String; callers that omit code send the default shown.
     */
    @GET("datos.php")
    suspend fun getConfig(@Query("code") code: String = "100014"): String

    @GET("device_startup.php")
    suspend fun deviceStartup(@Query("device_id") deviceId: String): DeviceStartupResponse

    @GET("get_accounts.php")
    suspend fun getAccounts(@Query("device_id") deviceId: String): GetAccountsResponse

    // ── Auth remoto ──

    @GET("device_register.php")
    suspend fun registerDevice(
        @Query("device_id") deviceId: String,
        @Query("username") username: String,
        @Query("password") password: String,
        @Query("server_url") serverUrl: String,
        @Query("model") model: String
    ): Map<String, String>

    // ── Sync historial ──

    @GET("history_sync.php")
    suspend fun getHistory(
        @Query("username") username: String,
        @Query("password") password: String
    ): HistorySyncResponse

    @Headers("Content-Type: application/json")
    @POST("history_update.php")
    suspend fun updateHistory(@Body body: Map<String, @JvmSuppressWildcards Any?>): Map<String, String>

    /**
     * Unlike the suspend calls, this returns an unstarted Call that does nothing until the caller
     * executes or enqueues it, and clearRemoteFavorites behaves the same way.
     */
    @GET("history_clear.php")
    fun clearRemoteHistory(
        @Query("username") username: String,
        @Query("password") password: String
    ): Call<ResponseBody>

    // ── Sync favoritos ──

    @GET("favorites_sync.php")
    suspend fun getFavorites(
        @Query("username") username: String,
        @Query("password") password: String
    ): FavoritesSyncResponse

    @Headers("Content-Type: application/json")
    @POST("favorites_update.php")
    suspend fun updateFavorite(@Body body: Map<String, String>): Map<String, String>

    @GET("favorites_clear.php")
    fun clearRemoteFavorites(
        @Query("username") username: String,
        @Query("password") password: String
    ): Call<ResponseBody>

    // ── Auth ──

    @Headers("Content-Type: application/json")
    @POST("xtream_login.php")
    suspend fun xtreamLogin(@Body body: Map<String, String>): XtreamLoginResponse
}
