/*
 * Keeps one LiveTvState flow for the live TV screen, filled by collectors that init starts on the
 * repository's channel count, channel list and categories, plus a one-time load of recent program
 * titles from the local EPG table. Every channel list that arrives goes to maybePrefetchPrograms,
 * which cancels the previous prefetch and starts a new one for the current list. selectCategory
 * swaps the channel collector, and playChannel cancels any earlier guide load before loading the
 * short guide for the chosen channel. Titles from the server pass through decodeBase64Field, and
 * the state, epgCache and the stored jobs are shared by all of these paths.
 */
package com.allavel.iptv.ui.livetv

import android.util.Base64
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.allavel.iptv.core.model.Channel
import com.allavel.iptv.data.local.ParentalControlManager
import com.allavel.iptv.data.local.dao.EpgProgramDao
import com.allavel.iptv.data.remote.XtreamApi
import com.allavel.iptv.data.repository.ContentRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import java.io.IOException
import java.util.concurrent.CancellationException
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.withContext
import retrofit2.HttpException

@HiltViewModel
class LiveTvViewModel @Inject constructor(
    internal val contentRepo: ContentRepository,
    internal val xtreamApi: XtreamApi,
    internal val epgDao: EpgProgramDao
) : ViewModel() {

    /**
     * One in-memory program title per streamId, with the epoch-millisecond time it was fetched, so
     * its age can be checked against epgCacheTtlMs.
     */
    internal data class EpgCacheEntry(val title: String, val fetchedAtMs: Long)

    data class EpgItem(val title: String, val description: String, val start: String, val end: String)

    /**
     * The categories property recomputes the parental filter over rawCategories on every read, so
     * callers never see rawCategories directly.
     */
    data class LiveTvState(
        val channels: List<Channel> = emptyList(),
        private val rawCategories: List<String> = emptyList(),
        val selectedCategory: String? = null,
        val currentChannel: Channel? = null,
        val currentEpg: List<EpgItem> = emptyList(),
        val showOverlay: Boolean = false,
        /** Título del programa en emisión por streamId. */
        val currentPrograms: Map<Int, String> = emptyMap(),
        val totalChannelCount: Int = 0,
        val isLoading: Boolean = true
    ) {
        /** Categorías visibles (ya filtradas por control parental). */
        val categories: List<String> get() = ParentalControlManager.filterBlocked(rawCategories)
    }

    /**
     * Stored so that each new prefetch can cancel the one still running.
     */
    private var prefetchJob: Job? = null
    private var epgJob: Job? = null

    /**
     * Internal so that ChannelProgramPrefetch, which receives this view model, can write into the
     * same state.
     */
    internal val _state = MutableStateFlow(LiveTvState())
    val state: StateFlow<LiveTvState> = _state.asStateFlow()

    // ── EPG cache ────────────────────────────────────────────────────────────
    internal val epgCache = mutableMapOf<Int, EpgCacheEntry>()
    /**
     * 15 × 60 × 1000 = 900,000 ms, which is 15 minutes.
     */
    internal val epgCacheTtlMs = 15 * 60 * 1000L

    internal val epgPrefetchLimit = 5000
    internal val epgConcurrency = 12

    private var channelsCollectJob: Job? = null

    init {
        viewModelScope.launch {
            contentRepo.channelTotalCount.collect { count ->
                _state.update { it.copy(totalChannelCount = count) }
            }
        }

        // Cargar EPG desde cache local al arrancar — transfiere fetchedAtMs para que
        // el TTL funcione correctamente después de un restart
        viewModelScope.launch {
            // With now at 10,000,000 ms the cutoff is 9,100,000, so the DAO is asked only for rows
            // fetched in the last 15 minutes.
            val ttlCutoff = System.currentTimeMillis() - epgCacheTtlMs
            val cached = withContext(Dispatchers.IO) { epgDao.getFreshPrograms(ttlCutoff) }
            if (cached.isNotEmpty()) {
                // The stored fetchedAtMs is copied rather than the current time, so a title
                // restored after a restart keeps its real age.
                cached.forEach { entry ->
                    epgCache[entry.streamId] = EpgCacheEntry(entry.programTitle, entry.fetchedAtMs)
                }
                // Because map plus map lets the right side win, a cached title replaces any title
                // already present for the same streamId.
                _state.update { s ->
                    s.copy(currentPrograms = s.currentPrograms + cached.associate { it.streamId to it.programTitle })
                }
            }
        }

        // Kept so that selectCategory can stop this all-channels collector before it starts a
        // filtered one.
        channelsCollectJob = viewModelScope.launch {
            contentRepo.channels.collect { list ->
                _state.update { s ->
                    if (list.isNotEmpty()) {
                        s.copy(channels = list, isLoading = false)
                    } else {
                        // An empty emission does not wipe a list already shown; it only ends the
                        // loading state.
                        if (s.channels.isNotEmpty()) {
                            s.copy(isLoading = false)
                        } else {
                            // Only reached when both lists are empty, so isLoading stays true
                            // until a non-empty list arrives.
                            s.copy(isLoading = s.channels.isEmpty(), channels = emptyList())
                        }
                    }
                }
                // Called even for an empty list, which cancels any running prefetch without
                // starting a new one.
                maybePrefetchPrograms(list)
            }
        }
        viewModelScope.launch {
            contentRepo.channelCategories.collect { cats ->
                _state.update {
                    // A category that is already chosen is kept, and otherwise the first one is
                    // used; an empty list leaves it null.
                    it.copy(rawCategories = cats, selectedCategory = it.selectedCategory ?: cats.firstOrNull())
                }
            }
        }
    }

    // ── Category selection + pre-fetch ────────────────────────────────────────

    fun selectCategory(category: String?) {
        // Clearing the channels here makes the screen show loading until the new category's flow
        // emits.
        _state.update {
            it.copy(selectedCategory = category, channels = emptyList(), isLoading = true)
        }
        // Cancelar la recolección anterior antes de iniciar una nueva
        channelsCollectJob?.cancel()
        channelsCollectJob = viewModelScope.launch {
            // Unlike the init collector, every emission here replaces the list, an empty one
            // included, and ends loading.
            contentRepo.getChannelsByCategory(category).collect { list ->
                _state.update { it.copy(channels = list, isLoading = false) }
                maybePrefetchPrograms(list)
            }
        }
    }

    // ── EPG pre-fetch logic (parallel) ───────────────────────────────────────

    internal fun maybePrefetchPrograms(channels: List<Channel>) {
        // Cancelling before the empty check means an empty list still stops the prefetch that is
        // in flight.
        prefetchJob?.cancel()
        if (channels.isEmpty()) return
        prefetchJob = viewModelScope.launch { maybePrefetchProgramsBody(channels) }
    }

    /** Trae el programa actual de un canal y lo guarda en memoria, estado y epg_programs. */
    internal suspend fun fetchProgramsForChannel(semaphore: Semaphore, channel: Channel) =
        ChannelProgramPrefetch(semaphore, this, channel).run()

    // ── EPG fetch con retry simple ───────────────────────────────────────────
    // Hasta 3 intentos con backoff incremental. HTTP 5xx e IOException se
    // reintentan; 4xx y otros errores devuelven null de inmediato.
    private val epgRetryDelaysMs = listOf(0L, 800L, 2400L)

    /**
     * Runs on the IO dispatcher with waits of 0, 800 and 2400 ms before the three attempts. For
     * example, 503, 503, 200 returns a title after 3.2 s of waiting, while a 404 returns null on
     * the first attempt.
     */
    internal suspend fun fetchCurrentProgramTitle(channel: Channel): String? = withContext(Dispatchers.IO) {
        val lastIdx = epgRetryDelaysMs.lastIndex
        for ((attempt, delayMs) in epgRetryDelaysMs.withIndex()) {
            if (delayMs > 0) delay(delayMs)
            try {
                val resp = xtreamApi.getShortEpg(
                    baseUrl = "${channel.serverUrl}/player_api.php",
                    username = channel.username,
                    password = channel.password,
                    streamId = channel.streamId.toString(),
                    limit = 4
                )
                // A response with no listings or an empty list returns null at once and is not
                // retried.
                val listings = resp.epgListings ?: return@withContext null
                if (listings.isEmpty()) return@withContext null
                val nowSec = System.currentTimeMillis() / 1000
                // Timestamps are compared as epoch seconds with both ends inclusive. If no listing
                // contains the current time, or none has numeric times, the first listing is used.
                val current = listings.firstOrNull { el ->
                    val s = el.startTimestamp?.toLongOrNull()
                    val e = el.stopTimestamp?.toLongOrNull()
                    s != null && e != null && s <= nowSec && nowSec <= e
                } ?: listings.first()
                // A title that is missing or decodes to blank text gives null rather than an empty
                // string.
                return@withContext decodeBase64Field(current.title ?: "").takeIf { it.isNotBlank() }
            } catch (e: CancellationException) {
                // Rethrown so that a cancelled prefetch stops instead of being reported as a
                // missing title.
                throw e
            } catch (e: HttpException) {
                // 4xx → sin sentido reintentar => null. 5xx → reintentar.
                if (e.code() !in 500..599 || attempt == lastIdx) return@withContext null
            } catch (@Suppress("PrintStackTrace") e: IOException) {
                // A network error is retried until the last attempt, which returns null.
                if (attempt == lastIdx) return@withContext null
            } catch (@Suppress("SwallowedException") e: Exception) {
                return@withContext null
            }
        }
        null
    }

    fun playChannel(channel: Channel) {
        // Each new channel starts with the overlay hidden.
        _state.update { it.copy(currentChannel = channel, showOverlay = false) }
        loadEpg(channel)
    }

    fun toggleOverlay() = _state.update { it.copy(showOverlay = !it.showOverlay) }
    fun hideOverlay()   = _state.update { it.copy(showOverlay = false) }

    private fun loadEpg(channel: Channel) {
        // Only the guide of the channel played last may land, so an earlier load is cancelled.
        epgJob?.cancel()
        epgJob = viewModelScope.launch {
            val items = withContext(Dispatchers.IO) {
                try {
                    // No limit is passed here, unlike the title fetch, which asks for 4 listings.
                    xtreamApi.getShortEpg(
                        baseUrl = "${channel.serverUrl}/player_api.php",
                        username = channel.username,
                        password = channel.password,
                        streamId = channel.streamId.toString()
                    ).epgListings.orEmpty().map { listing ->
                        EpgItem(
                            title = decodeBase64Field(listing.title ?: ""),
                            description = decodeBase64Field(listing.description ?: ""),
                            start = listing.startTimestamp ?: "",
                            end = listing.stopTimestamp ?: ""
                        )
                    }
                } catch (e: CancellationException) {
                    throw e
                } catch (@Suppress("SwallowedException") e: Exception) {
                    // Any failure gives an empty guide, which replaces the guide of the previous
                    // channel.
                    emptyList()
                }
            }
            _state.update { it.copy(currentEpg = items) }
        }
    }

    /** Decodifica campos en base64; si no lo son, devuelve el valor tal cual. */
    internal fun decodeBase64Field(value: String): String {
        // Whitespace-only input returns an empty string, not the original spaces.
        if (value.isBlank()) return ""
        // Solo decodificar si parece base64 y no incluye espacios o comas que lo harían muy improbable
        return if (!value.contains(" ") && !value.contains(",")) {
            try {
                // Android's Base64.decode throws on malformed input, and the catch below then
                // returns the original value.
                String(Base64.decode(value, Base64.DEFAULT), Charsets.UTF_8)
            } catch (@Suppress("SwallowedException") e: Exception) {
                value
            }
        } else {
            value
        }
    }
}
