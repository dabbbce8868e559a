/*
 * Wraps one ExoPlayer, built on an HTTP data source and a renderer factory that prefers extension
 * decoders, and publishes its playback state, current channel and resize mode as StateFlows.
 * Playback starts through playChannel, playUrl or playVod. A listener registered in init maps
 * ExoPlayer states to PlayerState and handles errors: it either recovers a failed track change or
 * moves on through the channel's fallback list. The track-cycling methods set
 * trackChangeInProgress before they apply new selection parameters, so the listener treats the
 * next READY as confirmation and the next error as a track failure. lastGoodAudioOverride is the
 * audio selection shared between those paths.
 */
package com.allavel.iptv.player

import android.content.Context
import androidx.annotation.OptIn
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.common.TrackSelectionOverride
import androidx.media3.common.util.UnstableApi
import androidx.media3.datasource.DefaultHttpDataSource
import androidx.media3.exoplayer.DefaultRenderersFactory
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import androidx.media3.ui.AspectRatioFrameLayout
import com.allavel.iptv.core.model.Channel
import com.allavel.iptv.core.model.FallbackStream
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Gestor avanzado de ExoPlayer.
 * - Recuperación de errores al cambiar de pista.
 * - Selección de pistas con validación de soporte.
 * - Sistema de fallback con múltiples servidores.
 */
@OptIn(UnstableApi::class)
class PlayerManager(context: Context) {

    /**
     * Every HTTP request sends this user agent and times out after 15 seconds on connect or read.
     * Redirects between http and https are followed.
     */
    private val dataSourceFactory = DefaultHttpDataSource.Factory()
        .setUserAgent("IPTVSmarters")
        .setConnectTimeoutMs(15_000)
        .setReadTimeoutMs(15_000)
        .setAllowCrossProtocolRedirects(true)

    /**
     * PREFER puts extension renderers ahead of the built-in ones. Decoder fallback lets a
     * lower-priority decoder be tried if the first one fails to initialize.
     */
    private val renderersFactory = DefaultRenderersFactory(context)
        .setExtensionRendererMode(DefaultRenderersFactory.EXTENSION_RENDERER_MODE_PREFER)
        .setEnableDecoderFallback(true)

    /**
     * Reproductor principal.
     */
    val exoPlayer: ExoPlayer = ExoPlayer.Builder(context, renderersFactory)
        .setMediaSourceFactory(
            DefaultMediaSourceFactory(dataSourceFactory)
        )
        .build()

    /**
     * Starts at IDLE. It is written by the listener, by onPlayerError (ERROR) and by stop().
     */
    private val _playerState = MutableStateFlow(PlayerState.IDLE)
    val playerState: StateFlow<PlayerState> = _playerState.asStateFlow()

    private val _currentChannel = MutableStateFlow<Channel?>(null)
    val currentChannel: StateFlow<Channel?> = _currentChannel.asStateFlow()

    /**
     * fallbackIndex is the next entry that tryFallback will examine. playChannel and setFallbacks
     * reset it to 0, so each entry is tried at most once per list.
     */
    private var fallbackStreams: List<FallbackStream> = emptyList()
    private var fallbackIndex = 0

    // Guarda el último track válido para poder recuperar con override seguro
    private var lastGoodAudioOverride: TrackSelectionOverride? = null
    // Flag: durante un cambio de pista, un error se recupera en vez de pasar al fallback
    private var trackChangeInProgress = false

    /**
     * The listener is added once, at construction, and lives as long as the player.
     */
    init {
        // onPlayerError: intervenir cuando está gestionando un cambio de pista activo
        exoPlayer.addListener(object : Player.Listener {
            override fun onPlaybackStateChanged(state: Int) {
                _playerState.value = when (state) {
                    Player.STATE_IDLE      -> PlayerState.IDLE
                    Player.STATE_BUFFERING -> PlayerState.BUFFERING
                    Player.STATE_READY     -> {
                        // A pending track change counts as confirmed when the player reaches
                        // READY. The flag is cleared and the currently selected audio track
                        // becomes the new known-good override. If several are selected, the last
                        // one found wins.
                        if (trackChangeInProgress) {
                            trackChangeInProgress = false
                            // Capturar el track que quedó seleccionado
                            val tracks = exoPlayer.currentTracks
                            tracks.groups.forEach { group ->
                                if (group.type == C.TRACK_TYPE_AUDIO) {
                                    for (idx in 0 until group.length) {
                                        if (group.isTrackSelected(idx)) {
                                            lastGoodAudioOverride = TrackSelectionOverride(
                                                group.mediaTrackGroup, idx)
                                        }
                                    }
                                }
                            }
                        }
                        PlayerState.PLAYING
                    }
                    Player.STATE_ENDED     -> PlayerState.ENDED
                    else                   -> PlayerState.IDLE
                }
            }

            // During a track change, the error goes to recovery: ERROR is not published and no
            // fallback entry is consumed. Otherwise ERROR is published before the next fallback is
            // tried.
            override fun onPlayerError(error: PlaybackException) {
                if (trackChangeInProgress) {
                    // El error ocurrió durante un cambio de pista.
                    // NO intentamos fallback — recuperamos con override seguro.
                    trackChangeInProgress = false
                    recoverFromTrackError()
                    return
                }
                _playerState.value = PlayerState.ERROR
                tryFallback()
            }
        })
    }

    /**
     * Recupera de un error de cambio de pista restaurando la última pista funcional
     * y forzando prepare().
     */
    @OptIn(UnstableApi::class)
    private fun recoverFromTrackError() {
        // The position is clamped so seekTo never receives a negative value.
        val pos = exoPlayer.currentPosition.coerceAtLeast(0L)
        val params = exoPlayer.trackSelectionParameters.buildUpon()
        // The field is copied to a local so the null check smart-casts.
        val good = lastGoodAudioOverride
        if (good != null) {
            params.setOverrideForType(good)
        } else {
            // With no known-good track, audio overrides are dropped and the default selector
            // chooses.
            params.clearOverridesOfType(C.TRACK_TYPE_AUDIO)
        }
        exoPlayer.trackSelectionParameters = params.build()
        // After an error the player needs prepare() to reload. Seeking first makes it resume where
        // it failed, not from the start.
        exoPlayer.seekTo(pos)
        exoPlayer.prepare()
        exoPlayer.playWhenReady = true
    }

    // ── Reproducción ─────────────────────────────────────────────────────────
    fun playChannel(channel: Channel) {
        _currentChannel.value = channel
        // Configura la lista de fallbacks desde el canal directamente
        fallbackStreams = channel.fallbackStreams
        // The channel's own streamUrl is not in this list, so the first error moves to
        // fallbackStreams[0].
        fallbackIndex = 0
        playUrl(channel.streamUrl)
    }

    /**
     * Only replaces the list for later errors; playback is not started. A later playChannel
     * overwrites it with the channel's own list.
     */
    fun setFallbacks(streams: List<FallbackStream>) {
        fallbackStreams = streams
        fallbackIndex = 0
    }

    /**
     * playUrl leaves currentChannel and the fallback state alone, so switching to a fallback keeps
     * the same channel.
     */
    fun playUrl(url: String) {
        exoPlayer.stop()
        exoPlayer.setMediaItem(MediaItem.fromUri(url))
        exoPlayer.prepare()
        exoPlayer.playWhenReady = true
    }

    fun playVod(url: String, startPositionMs: Long = 0L) {
        exoPlayer.stop()
        val mediaItem = MediaItem.fromUri(url)
        // Only a positive start position is passed on; 0 or a negative value starts from the
        // default position.
        if (startPositionMs > 0) {
            exoPlayer.setMediaItem(mediaItem, startPositionMs)
        } else {
            exoPlayer.setMediaItem(mediaItem)
        }
        exoPlayer.prepare()
        exoPlayer.playWhenReady = true
    }

    // ── Fallback ──────────────────────────────────────────────────────────────
    private fun tryFallback() {
        // Solo intentar con URLs http/https no vacías
        while (fallbackIndex < fallbackStreams.size) {
            val fb = fallbackStreams[fallbackIndex++]
            val url = fb.streamUrl
            if (url.isNotBlank() && (url.startsWith("http://") || url.startsWith("https://"))) {
                playUrl(url)
                return
            }
        }
    }

    // ── Control ───────────────────────────────────────────────────────────────
    fun stop() {
        exoPlayer.stop()
        // IDLE is set directly instead of waiting for the listener.
        _playerState.value = PlayerState.IDLE
    }

    fun release() { exoPlayer.release() }

    fun getCurrentPositionMs(): Long = exoPlayer.currentPosition

    /**
     * ExoPlayer reports C.TIME_UNSET while the duration is unknown.
     */
    fun getDurationMs(): Long = exoPlayer.duration

    @OptIn(UnstableApi::class)
    fun getAudioTracks(): List<String> {
        val tracks = exoPlayer.currentTracks
        val audioGroups = tracks.groups.filter { it.type == C.TRACK_TYPE_AUDIO }
        // Empty when there is at most one audio group holding at most one track. Unsupported
        // tracks are listed here, so numbering can differ from cycleAudioTrack. A nameless track
        // is numbered by its 1-based place in the result.
        if (audioGroups.size <= 1 && (audioGroups.firstOrNull()?.length ?: 0) <= 1) return emptyList()
        val result = mutableListOf<String>()
        for (group in audioGroups) {
            for (i in 0 until group.length) {
                val fmt = group.getTrackFormat(i)
                result += fmt.label ?: fmt.language ?: "Audio ${result.size + 1}"
            }
        }
        return result
    }

    @OptIn(UnstableApi::class)
    fun cycleAudioTrack(): String? {
        val tracks = exoPlayer.currentTracks

        // Construimos la lista con flag isSupported para cada pista
        data class AudioEntry(val groupIndex: Int, val trackIndex: Int, val supported: Boolean)
        // Flattens every audio track across groups. currentSelected is the index of the last
        // selected one, or -1.
        val logicalEntries = mutableListOf<AudioEntry>()
        var currentSelected = -1

        tracks.groups.forEachIndexed { gi, group ->
            if (group.type == C.TRACK_TYPE_AUDIO) {
                for (ti in 0 until group.length) {
                    val entryIdx = logicalEntries.size
                    logicalEntries.add(AudioEntry(gi, ti, group.isTrackSupported(ti)))
                    if (group.isTrackSelected(ti)) currentSelected = entryIdx
                }
            }
        }

        // Solo las pistas que ExoPlayer puede realmente decodificar
        val supportedEntries = logicalEntries.filter { it.supported }
        // Returns null with selection unchanged when fewer than two decodable tracks exist.
        if (supportedEntries.size <= 1) return null   // nada que ciclar

        // Siguiente pista soportada
        val currentPosInSupported = if (currentSelected >= 0) {
            val currentEntry = logicalEntries[currentSelected]
            supportedEntries.indexOfFirst {
                it.groupIndex == currentEntry.groupIndex && it.trackIndex == currentEntry.trackIndex
            }
        } else -1

        // Wraps around. With 3 supported tracks and the current one at position 2, (2+1)%3 = 0.
        val nextPosInSupported = (currentPosInSupported + 1) % supportedEntries.size
        val next = supportedEntries[nextPosInSupported]
        val nextGroup = tracks.groups[next.groupIndex]

        val newOverride = TrackSelectionOverride(nextGroup.mediaTrackGroup, next.trackIndex)
        // Guardamos el override actual como known-good antes de cambiar
        lastGoodAudioOverride = if (currentSelected >= 0) {
            val cur = logicalEntries[currentSelected]
            val curGroup = tracks.groups[cur.groupIndex]
            TrackSelectionOverride(curGroup.mediaTrackGroup, cur.trackIndex)
        } else null
        // Marcar que ahora esperamos la confirmación (STATE_READY) para guardar el nuevo known-good
        trackChangeInProgress = true

        // setOverrideForType replaces any existing audio override.
        exoPlayer.trackSelectionParameters =
            exoPlayer.trackSelectionParameters.buildUpon()
                .setOverrideForType(newOverride)
                .build()
        exoPlayer.playWhenReady = true

        val fmt = nextGroup.getTrackFormat(next.trackIndex)
        // A nameless track is numbered by its 1-based position among supported tracks.
        return fmt.label ?: fmt.language ?: "Audio ${nextPosInSupported + 1}"
    }


    // ── Aspect Ratio ──────────────────────────────────────────────────────────
    private var aspectIndex = 0
    private val _aspectMode = MutableStateFlow(AspectRatioFrameLayout.RESIZE_MODE_FIT)
    val aspectMode: StateFlow<Int> = _aspectMode.asStateFlow()

    /**
     * aspectIndex starts at 0, which matches the initial FIT, so the first call moves to ZOOM. The
     * order is FIT, ZOOM, FILL, FIXED_WIDTH, then back to FIT. The modulo keeps the index in 0..3,
     * so the else branch is never taken.
     */
    fun cycleAspectRatio(): Pair<Int, Int> {
        aspectIndex = (aspectIndex + 1) % 4
        val newMode = when (aspectIndex) {
            0 -> AspectRatioFrameLayout.RESIZE_MODE_FIT
            1 -> AspectRatioFrameLayout.RESIZE_MODE_ZOOM
            2 -> AspectRatioFrameLayout.RESIZE_MODE_FILL
            3 -> AspectRatioFrameLayout.RESIZE_MODE_FIXED_WIDTH
            else -> AspectRatioFrameLayout.RESIZE_MODE_FIT
        }
        _aspectMode.value = newMode
        return Pair(aspectIndex, newMode)
    }

    // ── Subtitulos ────────────────────────────────────────────────────────────
    @OptIn(UnstableApi::class)
    fun cycleSubtitleTrack(): String? {
        val tracks = exoPlayer.currentTracks
        val entries = mutableListOf<Pair<Int, Int>>()
        // -1 when no text track is selected, so the next call picks the first entry.
        var current = -1
        tracks.groups.forEachIndexed { gi, group ->
            if (group.type == C.TRACK_TYPE_TEXT) {
                for (ti in 0 until group.length) {
                    val idx = entries.size
                    entries += gi to ti
                    if (group.isTrackSelected(ti)) current = idx
                }
            }
        }
        if (entries.isEmpty()) return null
        val next = current + 1
        // Past the last entry, text is disabled and "Off" is returned. Example: with two tracks
        // and the second selected, next = 2 >= 2. While text is disabled nothing is selected, so
        // the following call re-enables text on entry 0.
        return if (next >= entries.size) {
            // This also arms the audio recovery path, and the READY that follows re-captures the
            // audio known-good.
            trackChangeInProgress = true
            exoPlayer.trackSelectionParameters = exoPlayer.trackSelectionParameters.buildUpon()
                .setTrackTypeDisabled(C.TRACK_TYPE_TEXT, true).build()
            exoPlayer.playWhenReady = true
            "Off"
        } else {
            val (groupIdx, trackIdx) = entries[next]
            val group = tracks.groups[groupIdx]
            val override = TrackSelectionOverride(group.mediaTrackGroup, trackIdx)
            trackChangeInProgress = true
            exoPlayer.trackSelectionParameters = exoPlayer.trackSelectionParameters.buildUpon()
                .setTrackTypeDisabled(C.TRACK_TYPE_TEXT, false)
                .setOverrideForType(override).build()
            exoPlayer.playWhenReady = true
            val fmt = group.getTrackFormat(trackIdx)
            fmt.label ?: fmt.language ?: "Sub ${next + 1}"
        }
    }

    /**
     * PLAYING stands for ExoPlayer's READY state. ERROR is only set by onPlayerError.
     */
    enum class PlayerState { IDLE, BUFFERING, PLAYING, ERROR, ENDED }
}
