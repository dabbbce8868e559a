/*
 * Looks up movie and series metadata on TMDB from a cleaned title and optional year, caches what
 * it finds, and builds ranked trending lists. An enrich call checks the cache first. On a miss or
 * a stale row it searches, scores every result against the query, fetches detail only for the best
 * acceptable id, maps it to TmdbEnrichedData and caches a trimmed copy. The API key is shared
 * state set through setApiKey; while it is empty, enrichment returns null and trending returns an
 * empty list.
 */
package com.allavel.iptv.tmdb

import android.util.Log
import com.squareup.moshi.Moshi
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CancellationException

/**
 * TMDB enrichment repository with match validation and caching.
 *
 * Title-matching algorithm:
 *   1. Normalize both titles (lowercase, replace anything that is not a letter or digit with a space,
 *      keep words of 2+ characters).
 *   2. Compute token-based Jaccard similarity (intersection / union of words).
 *   3. If one normalized title contains the other as a substring → +0.2 bonus, capped at 1.0.
 *   4. If query has a year and the result's release_date/first_air_date year matches → +0.2 bonus.
 *   5. Select the result with the highest score.
 *   6. Never pick a result with score < 0.5 — return null instead.
 */
@Singleton
class TmdbRepository @Inject constructor(
    private val api: TmdbApi,
    private val cache: TmdbCacheDao,
    private val moshi: Moshi,
) {

    /**
     * Shared by every network call. While it is empty, the enrich and trending methods return
     * before touching the cache or the network.
     */
    private var apiKey: String = ""
    /**
     * Keeps the blank-key warning to at most one log line for the life of this instance, however
     * often a blank key is set.
     */
    private var missingKeyWarned: Boolean = false

    /**
     * Replaces the key used by later calls. A blank key is still stored as given.
     */
    fun setApiKey(key: String) {
        apiKey = key
        if (key.isBlank() && !missingKeyWarned) {
            missingKeyWarned = true
            Log.w(
                "TmdbRepository",
                "TMDB api key is empty — enrichment will return null for every title; " +
                    "hero carousel, trending rows, cast, and overview will not render. " +
                    "Check the panel's app_conf.tmdb_api_key."
            )
        }
    }

    /**
     * Search TMDB for a movie matching the given title and optional year.
     * Returns null if no sufficiently good match is found.
     */
    suspend fun enrichMovie(cleanTitle: String, year: String?): TmdbEnrichedData? {
        // With no key the method returns before the cache lookup, so cached rows are not served
        // either.
        if (apiKey.isEmpty()) return null
        // The cache is read before any request. A row older than CACHE_TTL_MS is ignored, and the
        // title is searched again.
        val cached = cache.findByTitleYear(cleanTitle, year, "movie")
        if (cached != null && !isStale(cached.fetchedAt)) {
            return toEnrichedData(cached)
        }

        return try {
            val searchResp = api.searchMovie(apiKey, cleanTitle, year)
            // A null result list or no acceptable match returns null without writing to the cache,
            // so the next call for this title searches again.
            val results = searchResp.results ?: return null
            val best = pickBestMovieMatch(results, cleanTitle, year) ?: return null

            // Detail is fetched only for the winning id, so each cache miss costs one search and
            // at most one detail request.
            val detailResp = api.getMovieDetail(best.id, apiKey)
            val enriched = mapMovieDetail(detailResp)
            // The row stores the query title and year, not TMDB's title. If the insert throws, the
            // catch below turns the whole call into null.
            cache.insert(toCacheEntity(enriched, best.id, "movie", cleanTitle, year))
            enriched
        } catch (e: CancellationException) {
            // Cancellation is rethrown so the coroutine still stops; only other failures become
            // null.
            throw e
        } catch (_: Exception) {
            // Network, parsing and cache-write failures all end here as null, and nothing is
            // cached.
            null
        }
    }

    /**
     * Search TMDB for a TV series matching the given title and optional year.
     */
    suspend fun enrichSeries(cleanTitle: String, year: String?): TmdbEnrichedData? {
        // Follows the same flow as enrichMovie, using the tv cache type, the series search and
        // detail endpoints, and first_air_date for the year.
        if (apiKey.isEmpty()) return null
        val cached = cache.findByTitleYear(cleanTitle, year, "tv")
        if (cached != null && !isStale(cached.fetchedAt)) {
            return toEnrichedData(cached)
        }

        return try {
            val searchResp = api.searchTv(apiKey, cleanTitle, year)
            val results = searchResp.results ?: return null
            val best = pickBestTvMatch(results, cleanTitle, year) ?: return null

            val detailResp = api.getTvDetail(best.id, apiKey)
            val enriched = mapTvDetail(detailResp)
            cache.insert(toCacheEntity(enriched, best.id, "tv", cleanTitle, year))
            enriched
        } catch (e: CancellationException) {
            throw e
        } catch (_: Exception) {
            null
        }
    }

    // ── Match validation ────────────────────────────────────────────────

    private fun pickBestMovieMatch(
        results: List<TmdbMovieResult>,
        queryTitle: String,
        queryYear: String?,
    ): TmdbMovieResult? {
        if (results.isEmpty()) return null
        val scored = results.map { r ->
            r to scoreMatch(queryTitle, queryYear, r.title, r.releaseDate?.take(4))
        }
        // maxByOrNull keeps the first of several equal scores, so TMDB's result order breaks ties.
        val best = scored.maxByOrNull { it.second } ?: return null
        // Example: the query Matrix against the result The Matrix Reloaded gives a Jaccard score
        // of 1/3 plus the 0.2 substring bonus, 0.533, which passes. The Jaccard score alone,
        // 0.333, would fail unless the year bonus were added.
        return if (best.second >= MATCH_THRESHOLD) best.first else null
    }

    private fun pickBestTvMatch(
        results: List<TmdbTvResult>,
        queryTitle: String,
        queryYear: String?,
    ): TmdbTvResult? {
        if (results.isEmpty()) return null
        val scored = results.map { r ->
            r to scoreMatch(queryTitle, queryYear, r.name, r.firstAirDate?.take(4))
        }
        // Selects the same way as pickBestMovieMatch, but scores the series name and the first
        // four characters of first_air_date.
        val best = scored.maxByOrNull { it.second } ?: return null
        return if (best.second >= MATCH_THRESHOLD) best.first else null
    }

    /**
     * Score = title similarity (0–1) + year bonus (0 or 0.2).
     */
    private fun scoreMatch(
        searchTitle: String,
        searchYear: String?,
        resultTitle: String?,
        resultYear: String?,
    ): Double {
        // A null result title has no tokens and scores 0.0, so even with the year bonus it reaches
        // only 0.2, below MATCH_THRESHOLD.
        val titleScore = titleSimilarity(searchTitle, resultTitle ?: "")
        // The year bonus is added after titleSimilarity's cap, so a total can reach 1.2. A null or
        // blank query year never earns the bonus.
        val yearBonus = if (!searchYear.isNullOrBlank() && searchYear == resultYear) 0.2 else 0.0
        return titleScore + yearBonus
    }

    /**
     * Token-based Jaccard similarity between normalized titles.
     * Splits both titles into sets of words and computes intersection/union.
     * If one title contains the other as a substring, adds 0.2; the result is capped at 1.0.
     */
    private fun titleSimilarity(a: String, b: String): Double {
        val na = normalizeTokens(a)
        val nb = normalizeTokens(b)
        // A title made only of punctuation or one-character words has no tokens and scores 0.0.
        if (na.isEmpty() || nb.isEmpty()) return 0.0

        // Token-based Jaccard
        val intersection = na.intersect(nb).size.toDouble()
        val union = na.union(nb).size.toDouble()
        // Example: "the matrix" against "the matrix reloaded" gives an intersection of 2 and a
        // union of 3, so Jaccard is 0.667.
        val jaccard = intersection / union

        // Check if one normalized string contains the other
        val sa = na.joinToString(" ")
        // The strings are rebuilt from the deduplicated, length-filtered token sets in first-seen
        // order, so punctuation and short words cannot block the containment test. The example
        // above gains 0.2 and reaches 0.867.
        val sb = nb.joinToString(" ")
        val substringBonus = if (sa.contains(sb) || sb.contains(sa)) 0.2 else 0.0

        // Identical token sets give 1.0 plus 0.2, which is capped back to 1.0.
        return (jaccard + substringBonus).coerceAtMost(1.0)
    }

    /**
     * Only letters and decimal digits in any script survive; everything else becomes a space.
     * Splitting can leave empty strings, which the length filter removes along with one-character
     * tokens, so "Alien 3" becomes {alien}.
     */
    private fun normalizeTokens(s: String): Set<String> {
        return s.lowercase()
            .replace(Regex("[^\\p{L}\\p{Nd} ]"), " ")
            .split(Regex("\\s+"))
            .filter { it.length >= 2 }
            .toSet()
    }

    // ── Lookups ─────────────────────────────────────────────────────────

    suspend fun getDetail(tmdbId: Int): TmdbEnrichedData? {
        // Reads only the local cache by TMDB id, with no key check and no request. A missing row
        // gives null, and a found row comes back without cast, trailer or recommendations.
        val entity = cache.getById(tmdbId) ?: return null
        return toEnrichedData(entity)
    }

    suspend fun getTrendingMovies(): List<TmdbTrendingItem> {
        if (apiKey.isEmpty()) return emptyList()
        // Up to three pages are requested in order. An exception on any page ends the loop, so the
        // pages after it are never fetched.
        val pages = 3
        val merged = mutableListOf<TmdbTrendingItem>()
        // On a failed page, keep whatever was fetched before it
        try {
            for (page in 1..pages) {
                val resp = api.getTrendingMovies(apiKey = apiKey, page = page)
                val items = (resp.results ?: emptyList()).map { item ->
                    TmdbTrendingItem(
                        rank = 0,
                        title = item.title ?: "",
                        posterUrl = item.posterPath?.let { "$IMAGE_BASE_URL$POSTER_SIZE$it" },
                        backdropUrl = item.backdropPath?.let { "$IMAGE_BASE_URL$BACKDROP_SIZE$it" },
                        tmdbId = item.id,
                        rating = item.voteAverage,
                        year = item.releaseDate?.take(4),
                    )
                }
                merged.addAll(items)
            }
        } catch (_: Exception) {
        }
        // Duplicates across pages are dropped by tmdbId, keeping the first occurrence, and ranks
        // are then numbered from 1 with no gaps. For example, if page 2 repeats an id from page 1,
        // the later copy is removed and every item after it moves up one rank.
        return merged.distinctBy { it.tmdbId }.mapIndexed { i, item -> item.copy(rank = i + 1) }
    }

    suspend fun getTrendingTv(): List<TmdbTrendingItem> {
        if (apiKey.isEmpty()) return emptyList()
        val pages = 3
        val merged = mutableListOf<TmdbTrendingItem>()
        // On a failed page, keep whatever was fetched before it
        try {
            for (page in 1..pages) {
                // Uses the same paging, deduplication and ranking as getTrendingMovies, taking the
                // series name and first_air_date.
                val resp = api.getTrendingTv(apiKey = apiKey, page = page)
                val items = (resp.results ?: emptyList()).map { item ->
                    TmdbTrendingItem(
                        rank = 0,
                        title = item.name ?: "",
                        posterUrl = item.posterPath?.let { "$IMAGE_BASE_URL$POSTER_SIZE$it" },
                        backdropUrl = item.backdropPath?.let { "$IMAGE_BASE_URL$BACKDROP_SIZE$it" },
                        tmdbId = item.id,
                        rating = item.voteAverage,
                        year = item.firstAirDate?.take(4),
                    )
                }
                merged.addAll(items)
            }
        } catch (_: Exception) {
        }
        return merged.distinctBy { it.tmdbId }.mapIndexed { i, item -> item.copy(rank = i + 1) }
    }

    suspend fun cleanCache() {
        // The cutoff is now minus CACHE_TTL_MS, the same window isStale applies when reading.
        val cutoff = System.currentTimeMillis() - CACHE_TTL_MS
        cache.deleteOlderThan(cutoff)
    }

    // ── Mapping ─────────────────────────────────────────────────────────

    private fun mapMovieDetail(d: TmdbMovieDetail): TmdbEnrichedData {
        // The trailer is the first YouTube video typed Trailer, in list order. If there is none,
        // the key is null.
        val trailer = d.videos?.results?.firstOrNull {
            it.site == "YouTube" && it.type == "Trailer"
        }
        // The logo is the first one whose language is es, en or null, in list order, so an English
        // logo listed before a Spanish one wins.
        val logo = d.images?.logos?.firstOrNull {
            it.language == "es" || it.language == "en" || it.language == null
        }
        // Cast is cut to the first 20 entries and recommendations to the first 10. The director is
        // the first crew member whose job is Director, and missing lists become empty.
        return TmdbEnrichedData(
            tmdbId = d.id,
            title = d.title,
            overview = d.overview,
            posterUrl = d.posterPath?.let { "$IMAGE_BASE_URL$POSTER_SIZE$it" },
            backdropUrl = d.backdropPath?.let { "$IMAGE_BASE_URL$BACKDROP_SIZE$it" },
            logoUrl = logo?.filePath?.let { "$IMAGE_BASE_URL$LOGO_SIZE$it" },
            rating = d.voteAverage,
            runtime = d.runtime,
            genres = d.genres?.mapNotNull { it.name } ?: emptyList(),
            year = d.releaseDate?.take(4),
            cast = d.credits?.cast?.take(20)?.map { c ->
                CastInfo(
                    name = c.name ?: "",
                    character = c.character,
                    profileUrl = c.profilePath?.let { "$IMAGE_BASE_URL$PROFILE_SIZE$it" },
                )
            } ?: emptyList(),
            director = d.credits?.crew?.firstOrNull { it.job == "Director" }?.name,
            trailerYoutubeKey = trailer?.key,
            recommendations = d.recommendations?.results?.take(10)?.map { r ->
                RecommendationInfo(
                    tmdbId = r.id,
                    title = r.title ?: "",
                    posterUrl = r.posterPath?.let { "$IMAGE_BASE_URL$POSTER_SIZE$it" },
                )
            } ?: emptyList(),
        )
    }

    /**
     * Mirrors mapMovieDetail with series fields. Runtime is always null and numberOfSeasons is
     * filled. The director slot takes the first crew member whose job is Director or Creator,
     * whichever comes first in the list.
     */
    private fun mapTvDetail(d: TmdbTvDetail): TmdbEnrichedData {
        val trailer = d.videos?.results?.firstOrNull {
            it.site == "YouTube" && it.type == "Trailer"
        }
        val logo = d.images?.logos?.firstOrNull {
            it.language == "es" || it.language == "en" || it.language == null
        }
        return TmdbEnrichedData(
            tmdbId = d.id,
            title = d.name,
            overview = d.overview,
            posterUrl = d.posterPath?.let { "$IMAGE_BASE_URL$POSTER_SIZE$it" },
            backdropUrl = d.backdropPath?.let { "$IMAGE_BASE_URL$BACKDROP_SIZE$it" },
            logoUrl = logo?.filePath?.let { "$IMAGE_BASE_URL$LOGO_SIZE$it" },
            rating = d.voteAverage,
            runtime = null,
            genres = d.genres?.mapNotNull { it.name } ?: emptyList(),
            year = d.firstAirDate?.take(4),
            numberOfSeasons = d.numberOfSeasons,
            cast = d.credits?.cast?.take(20)?.map { c ->
                CastInfo(
                    name = c.name ?: "",
                    character = c.character,
                    profileUrl = c.profilePath?.let { "$IMAGE_BASE_URL$PROFILE_SIZE$it" },
                )
            } ?: emptyList(),
            director = d.credits?.crew?.firstOrNull { it.job == "Director" || it.job == "Creator" }?.name,
            trailerYoutubeKey = trailer?.key,
            recommendations = d.recommendations?.results?.take(10)?.map { r ->
                RecommendationInfo(
                    tmdbId = r.id,
                    title = r.name ?: "",
                    posterUrl = r.posterPath?.let { "$IMAGE_BASE_URL$POSTER_SIZE$it" },
                )
            } ?: emptyList(),
        )
    }

    // ── Cache helpers ───────────────────────────────────────────────────

    private fun isStale(fetchedAt: Long): Boolean =
        System.currentTimeMillis() - fetchedAt > CACHE_TTL_MS

    /**
     * Rebuilds full image URLs from the stored paths and splits the comma-joined genres, dropping
     * blanks. Cast, director, trailer and recommendations are not stored, so they come back empty
     * or null. The title is the query title that was cached.
     */
    private fun toEnrichedData(entity: TmdbCacheEntity): TmdbEnrichedData =
        TmdbEnrichedData(
            tmdbId = entity.tmdbId,
            title = entity.title,
            overview = entity.overview,
            posterUrl = entity.posterPath?.let { "$IMAGE_BASE_URL$POSTER_SIZE$it" },
            backdropUrl = entity.backdropPath?.let { "$IMAGE_BASE_URL$BACKDROP_SIZE$it" },
            logoUrl = entity.logoPath?.let { "$IMAGE_BASE_URL$LOGO_SIZE$it" },
            rating = entity.rating,
            runtime = entity.runtime,
            genres = entity.genres?.split(",")?.filter { it.isNotBlank() } ?: emptyList(),
            year = entity.year,
            cast = emptyList(),
            director = null,
            trailerYoutubeKey = null,
            recommendations = emptyList(),
        )

    /**
     * Turns image URLs back into paths by keeping the text after the size segment: IMAGE_BASE_URL
     * plus w500 plus /abc.jpg becomes /abc.jpg, which toEnrichedData can prefix again.
     */
    private fun toCacheEntity(
        data: TmdbEnrichedData,
        tmdbId: Int,
        type: String,
        searchTitle: String,
        searchYear: String?,
    ) = TmdbCacheEntity(
        tmdbId = tmdbId,
        type = type,
        title = searchTitle,
        year = searchYear,
        posterPath = data.posterUrl?.substringAfter(POSTER_SIZE),
        backdropPath = data.backdropUrl?.substringAfter(BACKDROP_SIZE),
        overview = data.overview,
        genres = data.genres.joinToString(","),
        runtime = data.runtime,
        rating = data.rating,
        logoPath = data.logoUrl?.substringAfter(LOGO_SIZE),
    )

    companion object {
        const val IMAGE_BASE_URL = "https://image.tmdb.org/t/p/"
        const val POSTER_SIZE = "w500"
        const val BACKDROP_SIZE = "w1280"
        const val LOGO_SIZE = "w300"
        const val PROFILE_SIZE = "w185"
        // Seven days in milliseconds, 604,800,000. A row exactly this old still counts as fresh,
        // because isStale compares with >.
        private const val CACHE_TTL_MS = 7L * 24L * 60L * 60L * 1000L
        // The lowest total score, title similarity plus any year bonus, that the best result needs
        // in order to be accepted.
        private const val MATCH_THRESHOLD = 0.5
    }
}
