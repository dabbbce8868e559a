/*
 * Declares Retrofit calls to TMDB: title search for movies and TV, detail by id, and weekly
 * trending lists. Each call passes the API key as a query parameter, and the detail calls embed
 * extra sections in one response by default.
 */
package com.allavel.iptv.tmdb

import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

/** TMDB v3; the base URL ends in /3/. */
interface TmdbApi {

    /**
     * Retrofit leaves out a null query parameter, so a null year sends an unfiltered search.
     */
    @GET("search/movie")
    suspend fun searchMovie(
        @Query("api_key") apiKey: String,
        @Query("query") query: String,
        @Query("year") year: String? = null,
    ): TmdbSearchResponse<TmdbMovieResult>

    @GET("search/tv")
    suspend fun searchTv(
        @Query("api_key") apiKey: String,
        @Query("query") query: String,
        @Query("first_air_date_year") year: String? = null,
    ): TmdbSearchResponse<TmdbTvResult>

    @GET("movie/{id}")
    suspend fun getMovieDetail(
        @Path("id") id: Int,
        @Query("api_key") apiKey: String,
        @Query("append_to_response") append: String = APPEND,
    ): TmdbMovieDetail

    @GET("tv/{id}")
    suspend fun getTvDetail(
        @Path("id") id: Int,
        @Query("api_key") apiKey: String,
        @Query("append_to_response") append: String = APPEND,
    ): TmdbTvDetail

    @GET("trending/movie/week")
    suspend fun getTrendingMovies(
        @Query("api_key") apiKey: String,
        @Query("page") page: Int = 1,
    ): TmdbSearchResponse<TmdbMovieResult>

    @GET("trending/tv/week")
    suspend fun getTrendingTv(
        @Query("api_key") apiKey: String,
        @Query("page") page: Int = 1,
    ): TmdbSearchResponse<TmdbTvResult>

    companion object {
        // TMDB embeds each comma-separated section in the detail response; dropping one leaves the
        // matching detail field null.
        const val APPEND = "credits,videos,recommendations,images"
    }
}
