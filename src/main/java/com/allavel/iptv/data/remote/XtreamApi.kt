/*
 * Declares Retrofit GET calls to an Xtream player API. Each call takes the full endpoint URL plus
 * username and password as query parameters. The action parameter has a default in each method and
 * selects what the server sends back. Moshi then parses that reply into the model named as the
 * return type. As suspend functions, these calls throw on an HTTP error status or on a body that
 * cannot be parsed.
 */
package com.allavel.iptv.data.remote

import retrofit2.http.GET
import retrofit2.http.Query
import retrofit2.http.Url

/**
 * Xtream Codes player API. baseUrl is the full "{serverUrl}/player_api.php", since every account
 * has its own server.
 */
interface XtreamApi {

    /**
     * Callers normally pass only the URL and the credentials; a different action would still be
     * parsed as a category list.
     */
    @GET
    suspend fun getLiveCategories(
        @Url baseUrl: String,
        @Query("username") username: String,
        @Query("password") password: String,
        @Query("action") action: String = "get_live_categories",
    ): List<XtreamCategory>

    @GET
    suspend fun getLiveStreams(
        @Url baseUrl: String,
        @Query("username") username: String,
        @Query("password") password: String,
        @Query("action") action: String = "get_live_streams",
    ): List<XtreamLiveStream>

    @GET
    suspend fun getVodCategories(
        @Url baseUrl: String,
        @Query("username") username: String,
        @Query("password") password: String,
        @Query("action") action: String = "get_vod_categories",
    ): List<XtreamCategory>

    @GET
    suspend fun getVodStreams(
        @Url baseUrl: String,
        @Query("username") username: String,
        @Query("password") password: String,
        @Query("action") action: String = "get_vod_streams",
    ): List<XtreamVodStream>

    @GET
    suspend fun getSeriesCategories(
        @Url baseUrl: String,
        @Query("username") username: String,
        @Query("password") password: String,
        @Query("action") action: String = "get_series_categories",
    ): List<XtreamCategory>

    @GET
    suspend fun getSeries(
        @Url baseUrl: String,
        @Query("username") username: String,
        @Query("password") password: String,
        @Query("action") action: String = "get_series",
    ): List<XtreamSeries>

    /**
     * series_id selects the series whose episodes come back.
     */
    @GET
    suspend fun getSeriesInfo(
        @Url baseUrl: String,
        @Query("username") username: String,
        @Query("password") password: String,
        @Query("series_id") seriesId: String,
        @Query("action") action: String = "get_series_info",
    ): XtreamSeriesInfo

    /**
     * When limit is null, Retrofit leaves the parameter out and the server decides the count.
     */
    @GET
    suspend fun getShortEpg(
        @Url baseUrl: String,
        @Query("username") username: String,
        @Query("password") password: String,
        @Query("stream_id") streamId: String,
        @Query("limit") limit: Int? = null,
        @Query("action") action: String = "get_short_epg",
    ): XtreamShortEpgResponse

    /** Without an action the server answers with user_info and server_info. */
    @GET
    suspend fun getUserInfo(
        @Url baseUrl: String,
        @Query("username") username: String,
        @Query("password") password: String,
    ): XtreamUserInfoResponse
}
