/*
 * Drives a three-screen player. It keeps one immutable MultiScreenState in a StateFlow, which is
 * filled by collectors over the repository's category and channel flows and changed by calls from
 * the UI. Picks from the selector (a live channel, a movie group or a series group) become
 * SlotContent and go through assignSlot. assignSlot writes the target slot, closes the selector,
 * clears any pending restored live id and persists the slot as JSON. At start, persisted slots are
 * read back before channels are collected: movie and series slots are placed directly, while live
 * slots wait as stream ids until a channel list containing that id arrives.
 */
package com.allavel.iptv.ui.multiscreen

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.allavel.iptv.core.model.Channel
import com.allavel.iptv.core.model.ClassifiedGroup
import com.allavel.iptv.data.merge.ClassificationEngine
import com.allavel.iptv.data.repository.ContentRepository
import com.allavel.iptv.data.repository.SyncRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * Screens are numbered 1 to 3 throughout, and slot1, slot2 and slot3 and the pendingLiveStreamId
 * fields follow that numbering.
 */
@HiltViewModel
class MultiScreenViewModel @Inject constructor(
    internal val contentRepo: ContentRepository,
    internal val classificationEngine: ClassificationEngine,
    private val prefs: MultiScreenPrefs,
    private val syncRepo: SyncRepository,
) : ViewModel() {

    /**
     * Every change goes through _state.update with copy, so updates from the collectors and from
     * UI calls each replace the whole snapshot atomically. resolvingSeries is set only by
     * selectSeries and is cleared by assignSlot, by hideContentSelector or by a failed fallback
     * lookup.
     */
    data class MultiScreenState(
        val channels: List<Channel> = emptyList(),
        val movies: List<ClassifiedGroup> = emptyList(),
        val series: List<ClassifiedGroup> = emptyList(),
        val liveCategories: List<String> = emptyList(),
        val movieCategories: List<String> = emptyList(),
        val seriesCategories: List<String> = emptyList(),
        val liveCategory: String? = null,
        val movieCategory: String? = null,
        val seriesCategory: String? = null,
        val slot1: SlotContent? = null,
        val slot2: SlotContent? = null,
        val slot3: SlotContent? = null,
        val activeAudioScreen: Int = 1,
        val layoutMode: LayoutMode = LayoutMode.LARGE_TOP_TWO_BOTTOM,
        val showContentSelector: Boolean = false,
        val selectorTargetScreen: Int = 1,
        val selectorTab: ContentTab = ContentTab.LIVE,
        val expandedScreen: Int? = null,
        val resolvingSeries: Boolean = false,
    )

    /**
     * id prefixes the kind, so equal raw ids from different kinds stay distinct: channel id 7
     * gives "live_7" and movie contentId 7 gives "movie_7".
     */
    sealed class SlotContent {
        abstract val id: String
        abstract val title: String
        abstract val posterUrl: String?

        data class Live(val channel: Channel) : SlotContent() {
            override val id get() = "live_${channel.id}"
            override val title get() = channel.name
            override val posterUrl get() = channel.logoUrl
        }

        /**
         * contentId holds the best version's streamId as text, and selectMovie only builds this
         * with a non-blank streamUrl.
         */
        data class Movie(
            override val title: String,
            override val posterUrl: String?,
            val streamUrl: String,
            val contentId: String
        ) : SlotContent() {
            override val id get() = "movie_$contentId"
        }

        /**
         * The title joins the series title and the label, so seriesTitle "Show" with label "S1E2 -
         * Pilot" reads "Show · S1E2 - Pilot". A resumePositionMs of 0 means playback starts from
         * the beginning.
         */
        data class SeriesEp(
            val seriesTitle: String,
            override val posterUrl: String?,
            val streamUrl: String,
            val episodeId: String,
            val label: String,
            val resumePositionMs: Long = 0L,
        ) : SlotContent() {
            override val id get() = "series_${episodeId}"
            override val title get() = "$seriesTitle · $label"
        }
    }

    enum class LayoutMode {
        LARGE_TOP_TWO_BOTTOM,
        THREE_EQUAL_HORIZONTAL,
        LARGE_LEFT_TWO_RIGHT,
        TWO_LEFT_LARGE_RIGHT
    }

    enum class ContentTab { LIVE, MOVIE, SERIES }

    // Slots restaurados de las prefs. Los live esperan a que carguen los canales
    // y se materializan vía assignSlot cuando _state.channels se llena.
    private sealed class RestoredSlot {
        /**
         * LiveId keeps only the stream id because a Live slot needs a full Channel, which exists
         * only once the channel flow has emitted.
         */
        data class LiveId(val streamId: Int) : RestoredSlot()
        data class FullContent(val content: SlotContent) : RestoredSlot()
    }
    /**
     * Per-screen stream ids of restored live slots that still wait for a matching channel, where
     * null means nothing is pending. applyRestoredJson sets them and assignSlot clears the one for
     * its target.
     */
    internal var pendingLiveStreamId1: Int? = null
    internal var pendingLiveStreamId2: Int? = null
    internal var pendingLiveStreamId3: Int? = null

    internal val _state = MutableStateFlow(MultiScreenState())
    val state: StateFlow<MultiScreenState> = _state.asStateFlow()

    /**
     * Guards against launching duplicate collectors if startCollectors runs more than once.
     */
    private var collectorsStarted = false

    init {
        startCollectors()
    }

    private fun startCollectors() {
        if (collectorsStarted) return
        collectorsStarted = true

        viewModelScope.launch {
            // The selection is kept while it is still in the new list, otherwise it falls to the
            // first category, or to null for an empty list. For example, with "Sports" selected
            // and a new list of ["News", "Kids"], the selection becomes "News".
            contentRepo.channelCategories.distinctUntilChanged().collect { cats ->
                _state.update { s ->
                    val cur = if (s.liveCategory != null && cats.contains(s.liveCategory)) s.liveCategory else cats.firstOrNull()
                    s.copy(liveCategories = cats, liveCategory = cur)
                }
            }
        }

        viewModelScope.launch {
            contentRepo.movieCategories.distinctUntilChanged().collect { cats ->
                _state.update { s ->
                    val cur = if (s.movieCategory != null && cats.contains(s.movieCategory)) s.movieCategory else cats.firstOrNull()
                    s.copy(movieCategories = cats, movieCategory = cur)
                }
                // Every distinct category list triggers a movie load for the selected category.
                loadMoviesForCategory(_state.value.movieCategory)
            }
        }

        viewModelScope.launch {
            contentRepo.seriesCategories.distinctUntilChanged().collect { cats ->
                _state.update { s ->
                    val cur = if (s.seriesCategory != null && cats.contains(s.seriesCategory)) s.seriesCategory else cats.firstOrNull()
                    s.copy(seriesCategories = cats, seriesCategory = cur)
                }
                // Same as the movie collector: each distinct series category list reloads the
                // series for the selected category.
                loadSeriesForCategory(_state.value.seriesCategory)
            }
        }

        viewModelScope.launch {
            // Restaurar los 3 slots persistidos antes de escuchar los canales. Live: se difiere
            // hasta que channels tenga datos. Movie/Series: applyRestoredJson rellena el slot directo.
            restorePersistedSlots()
            // Each channel emission replaces the list and retries the pending ids. An id whose
            // channel is absent stays pending and is retried on the next emission.
            contentRepo.channels.collect { channels ->
                _state.update { it.copy(channels = channels) }
                // Si tenemos slots live diferidos (restaurados de las prefs),
                // buscamos el Channel por streamId y los materializamos.
                // assignSlot resetea el pendiente a null, así que esto sólo
                // corre la primera vez que llegan canales.
                pendingLiveStreamId1?.let { id ->
                    channels.find { it.streamId == id }?.let { assignSlot(SlotContent.Live(it), 1) }
                }
                pendingLiveStreamId2?.let { id ->
                    channels.find { it.streamId == id }?.let { assignSlot(SlotContent.Live(it), 2) }
                }
                pendingLiveStreamId3?.let { id ->
                    channels.find { it.streamId == id }?.let { assignSlot(SlotContent.Live(it), 3) }
                }
            }
        }
    }

    /**
     * Each call launches a one-shot read with first(), so later emissions for that category are
     * not picked up. Overlapping loads finish in any order, and whichever finishes last sets
     * movies.
     */
    private fun loadMoviesForCategory(category: String?) {
        viewModelScope.launch {
            val movies = contentRepo.getMoviesByCategory(category).first()
            _state.update { it.copy(movies = classificationEngine.groupMovies(movies)) }
        }
    }

    /**
     * Same one-shot pattern as loadMoviesForCategory, with the result grouped by groupSeries.
     */
    private fun loadSeriesForCategory(category: String?) {
        viewModelScope.launch {
            val series = contentRepo.getSeriesByCategory(category).first()
            _state.update { it.copy(series = classificationEngine.groupSeries(series)) }
        }
    }

    /**
     * The screen number is stored as given, without checking its range.
     */
    fun setActiveAudio(screen: Int) {
        _state.update { it.copy(activeAudioScreen = screen) }
    }

    fun setLayout(mode: LayoutMode) {
        _state.update { it.copy(layoutMode = mode) }
    }

    /**
     * Opening the selector always resets the tab to LIVE and records which screen the next
     * assignSlot will fill.
     */
    fun showContentSelector(targetScreen: Int) {
        _state.update { it.copy(
            showContentSelector = true,
            selectorTargetScreen = targetScreen,
            selectorTab = ContentTab.LIVE
        )}
    }

    /**
     * A selectSeries coroutine that is already running is not cancelled here, and its assignSlot
     * can still fill the current selectorTargetScreen later.
     */
    fun hideContentSelector() {
        _state.update { it.copy(showContentSelector = false, resolvingSeries = false) }
    }

    fun setSelectorTab(tab: ContentTab) {
        _state.update { it.copy(selectorTab = tab) }
        // Movies and series are loaded lazily only when their list is empty. LIVE needs no load
        // because channels are always being collected.
        when (tab) {
            ContentTab.MOVIE -> if (_state.value.movies.isEmpty()) {
                loadMoviesForCategory(_state.value.movieCategory)
            }
            ContentTab.SERIES -> if (_state.value.series.isEmpty()) {
                loadSeriesForCategory(_state.value.seriesCategory)
            }
            else -> {}
        }
    }

    /**
     * Only the field changes; no load is started.
     */
    fun setLiveCategory(category: String?) {
        _state.update { it.copy(liveCategory = category) }
    }

    fun setMovieCategory(category: String?) {
        // Emptying movies first leaves the list empty while the new load runs.
        _state.update { it.copy(movieCategory = category, movies = emptyList()) }
        loadMoviesForCategory(category)
    }

    fun setSeriesCategory(category: String?) {
        _state.update { it.copy(seriesCategory = category, series = emptyList()) }
        loadSeriesForCategory(category)
    }

    fun selectLiveChannel(channel: Channel) {
        assignSlot(SlotContent.Live(channel))
    }

    fun selectMovie(group: ClassifiedGroup) {
        // A group with no best version or a blank URL is ignored, and the selector stays open.
        val version = group.bestVersion ?: return
        val url = version.streamUrl.takeIf { it.isNotBlank() } ?: return
        assignSlot(SlotContent.Movie(
            title = group.cleanTitle,
            posterUrl = group.bestPosterUrl,
            streamUrl = url,
            contentId = version.streamId.toString(),
        ))
    }

    // Resuelve la URL del episodio a cargar. No se queda estancado:
    // si hay historial del usuario para esta serie, usa el último episodio
    // consultado; si lo terminó, salta al siguiente. Si el fetch falla
    // (network, IPTV caído) dejamos el slot vacío en lugar de
    // crashear el tile.
    fun selectSeries(group: ClassifiedGroup) {
        // Returns before resolvingSeries is set, so a group with no best version leaves no loading
        // state behind.
        val version = group.bestVersion ?: return
        _state.update { it.copy(resolvingSeries = true) }
        viewModelScope.launch {
            // 1) Última entrada en watch_history para esta serie (si la hay).
            val history = try {
                // A failed history lookup is treated the same as having no history.
                syncRepo.getLastWatchedEpisode(group.cleanTitle)
            } catch (_: Exception) { null }
            // 2) Fetch de la lista de episodios para encontrar la siguiente.
            val eps = try {
                contentRepo.fetchSeriesEpisodes(
                    version.serverUrl, version.username, version.password,
                    version.streamId,
                    group.cleanTitle, group.bestPosterUrl
                )
            } catch (_: Exception) { null }

            if (eps != null && eps.seasons.isNotEmpty()) {
                // Seasons are sorted ascending and then episodes within each season, so idx + 1
                // crosses season boundaries: the last episode of season 1 is followed by season
                // 2's first episode.
                val sorted = eps.seasons
                    .sortedBy { it.seasonNumber }
                    .flatMap { s -> s.episodes.sortedBy { it.episodeNumber } }
                // Default: primer episodio con 0 posición de resumen.
                var targetEp = sorted.first()
                var resumePos = 0L
                if (history != null && history.season != null && history.episode != null) {
                    val idx = sorted.indexOfFirst {
                        it.seasonNumber == history.season && it.episodeNumber == history.episode
                    }
                    if (idx >= 0) {
                        if (!history.completed) {
                            // Episodio último visto a medio camino → reanudar de ahí con un buffer de 5 s
                            // (sólo si ya se habían visto más de 10 s)
                            targetEp = sorted[idx]
                            // Rewinds 5 s only past 10 s watched: 125000 ms resumes at 120000,
                            // while 8000 ms restarts at 0.
                            resumePos = if (history.positionMs > 10_000L) history.positionMs - 5_000 else 0L
                        } else if (idx + 1 < sorted.size) {
                            // Episodio terminado → siguiente
                            targetEp = sorted[idx + 1]
                        }
                        // Si idx era el último y completed=true: no hay siguiente,
                        // seguimos con el primer episodio.
                    }
                }
                assignSlot(SlotContent.SeriesEp(
                    seriesTitle = group.cleanTitle,
                    posterUrl = group.bestPosterUrl,
                    streamUrl = targetEp.playUrl,
                    episodeId = targetEp.id.toString(),
                    label = "S${targetEp.seasonNumber}E${targetEp.episodeNumber}${targetEp.title?.let { " - $it" } ?: ""}",
                    resumePositionMs = resumePos,
                ))
                // Skips the fallback once an episode from the list has been assigned.
                return@launch
            }

            // 3) Fallback: no hay lista de episodios. Pedimos directamente la URL
            //    del primer episodio para al menos cargar algo.
            val firstEp = try {
                // The fallback yields a (url, label) pair, and any exception becomes null.
                contentRepo.fetchFirstSeriesEpisodeUrl(
                    version.serverUrl, version.username, version.password,
                    version.streamId
                )
            } catch (_: Exception) { null }
            // On failure the slot is left unchanged and the selector stays open; only the loading
            // flag is cleared.
            if (firstEp == null) {
                _state.update { it.copy(resolvingSeries = false) }
                return@launch
            }
            val (url, label) = firstEp
            // The episode id is the last path segment without its extension, so a URL ending
            // "/1234.mkv" gives "1234". A segment with no dot is kept whole.
            val epId = url.substringAfterLast('/').substringBeforeLast('.')
            assignSlot(SlotContent.SeriesEp(
                seriesTitle = group.cleanTitle,
                posterUrl = group.bestPosterUrl,
                streamUrl = url,
                episodeId = epId,
                label = label,
            ))
        }
    }

    // The target defaults to selectorTargetScreen as it is when assignSlot runs; restored live
    // slots pass their own screen.
    private fun assignSlot(content: SlotContent, target: Int = _state.value.selectorTargetScreen) {
        // A target outside 1 to 3 changes no slot but still closes the selector and is still
        // passed to saveSlotJson.
        _state.update { s ->
            when (target) {
                1 -> s.copy(slot1 = content, showContentSelector = false, resolvingSeries = false)
                2 -> s.copy(slot2 = content, showContentSelector = false, resolvingSeries = false)
                3 -> s.copy(slot3 = content, showContentSelector = false, resolvingSeries = false)
                else -> s.copy(showContentSelector = false, resolvingSeries = false)
            }
        }
        // Si este slot tenía un "live pendiente" porque los canales no estaban
        // listos al restaurar, lo limpiamos porque ya se materializó.
        when (target) {
            // Clearing the pending id stops a later channel emission from replacing this slot with
            // the restored channel, and a manual pick overrides a pending restore the same way.
            1 -> pendingLiveStreamId1 = null
            2 -> pendingLiveStreamId2 = null
            3 -> pendingLiveStreamId3 = null
        }
        // Persistence runs in its own coroutine after the state update and does not block the
        // caller.
        viewModelScope.launch {
            val json = toJson(content)
            prefs.saveSlotJson(target, json)
        }
    }

    // ── Persistencia ──
    //
    // Restaura los 3 slots desde las prefs al arrancar. Para SlotContent.Live
    // guardamos el streamId y lo materializamos cuando los canales estén
    // listos; si quedan huecos los dejamos en null hasta el siguiente assignSlot.

    private suspend fun restorePersistedSlots() {
        // All three slots are read before any is applied. Because this runs before the channel
        // collector in the same coroutine, the pending ids are set before the first channel list
        // is handled.
        val raw1 = prefs.loadSlotJson(1)
        val raw2 = prefs.loadSlotJson(2)
        val raw3 = prefs.loadSlotJson(3)
        applyRestoredJson(1, raw1)
        applyRestoredJson(2, raw2)
        applyRestoredJson(3, raw3)
    }

    private fun applyRestoredJson(slot: Int, raw: String?) {
        // A missing or blank value leaves that slot empty.
        if (raw.isNullOrBlank()) return
        when (val parsed = parseSlotJson(raw)) {
            is RestoredSlot.LiveId -> when (slot) {
                1 -> pendingLiveStreamId1 = parsed.streamId
                2 -> pendingLiveStreamId2 = parsed.streamId
                3 -> pendingLiveStreamId3 = parsed.streamId
            }
            is RestoredSlot.FullContent -> _state.update { s ->
                when (slot) {
                    1 -> s.copy(slot1 = parsed.content)
                    2 -> s.copy(slot2 = parsed.content)
                    3 -> s.copy(slot3 = parsed.content)
                    else -> s
                }
            }
            // Unreadable or unknown JSON leaves the slot empty.
            null -> {}
        }
    }

    /**
     * A malformed string or an unknown type gives null. A live entry with a missing or negative
     * streamId also gives null, because the -1 default fails the takeIf check.
     */
    private fun parseSlotJson(raw: String): RestoredSlot? = try {
        val obj = JSONObject(raw)
        // optString returns an empty string for a missing key, so a missing type falls through to
        // else.
        when (obj.optString("type")) {
            "live"   -> obj.optInt("streamId", -1).takeIf { it >= 0 }?.let { RestoredSlot.LiveId(it) }
            "movie"  -> RestoredSlot.FullContent(SlotContent.Movie(
                title = obj.optString("title"),
                posterUrl = obj.optString("posterUrl").takeIf { it.isNotBlank() },
                streamUrl = obj.optString("streamUrl"),
                contentId = obj.optString("contentId"),
            ))
            "series" -> RestoredSlot.FullContent(SlotContent.SeriesEp(
                seriesTitle = obj.optString("seriesTitle"),
                posterUrl = obj.optString("posterUrl").takeIf { it.isNotBlank() },
                streamUrl = obj.optString("streamUrl"),
                episodeId = obj.optString("episodeId"),
                label = obj.optString("label"),
                resumePositionMs = obj.optLong("resumePositionMs", 0L),
            ))
            else -> null
        }
    } catch (_: Exception) { null }

    /**
     * The keys match parseSlotJson. A null posterUrl is written as an empty string and read back
     * as null through the isNotBlank check, and a live slot stores only its channel's streamId.
     */
    private fun toJson(content: SlotContent): String = JSONObject().apply {
        when (content) {
            is SlotContent.Live -> {
                put("type", "live")
                put("streamId", content.channel.streamId)
            }
            is SlotContent.Movie -> {
                put("type", "movie")
                put("title", content.title)
                put("posterUrl", content.posterUrl ?: "")
                put("streamUrl", content.streamUrl)
                put("contentId", content.contentId)
            }
            is SlotContent.SeriesEp -> {
                put("type", "series")
                put("seriesTitle", content.seriesTitle)
                put("posterUrl", content.posterUrl ?: "")
                put("streamUrl", content.streamUrl)
                put("episodeId", content.episodeId)
                put("label", content.label)
                put("resumePositionMs", content.resumePositionMs)
            }
        }
    }.toString()

    /**
     * The screen number is stored as given, and collapseScreen resets it to null.
     */
    fun expandScreen(screen: Int) {
        _state.update { it.copy(expandedScreen = screen) }
    }

    fun collapseScreen() {
        _state.update { it.copy(expandedScreen = null) }
    }
}
