/*
 * Holds the detail screen's state for one classified group in a single state flow. setGroup
 * publishes the group at once, then starts TMDB enrichment in the background. For movies, it also
 * probes each stream and rewrites the language and subtitle fields. filterVersions builds
 * filteredVersions from the group's versions and records the chosen key in activeFilter, and the
 * probe re-applies that filter after changing the group. The episode loaders call the content
 * repository and hand their results to the caller's callback.
 */
package com.allavel.iptv.ui.detail

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.allavel.iptv.core.model.AudioLanguage
import com.allavel.iptv.core.model.ClassifiedGroup
import com.allavel.iptv.core.model.ClassifiedVersion
import com.allavel.iptv.core.model.ContentType
import com.allavel.iptv.core.model.SeriesEpisodesData
import com.allavel.iptv.core.model.SubtitleType
import com.allavel.iptv.core.model.VideoQuality
import com.allavel.iptv.data.repository.ContentRepository
import com.allavel.iptv.tmdb.TmdbEnrichedData
import com.allavel.iptv.tmdb.TmdbRepository
import com.allavel.iptv.util.AudioProbe

import dagger.hilt.android.lifecycle.HiltViewModel

import javax.inject.Inject

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

@HiltViewModel
class DetailViewModel @Inject constructor(
    private val tmdbRepo: TmdbRepository,
    private val contentRepo: ContentRepository
) : ViewModel() {

    /**
     * filteredVersions is always a subset of group.versions, and activeFilter holds the last key
     * passed to filterVersions, with "all" meaning no filtering.
     */
    data class DetailState(
        val group: ClassifiedGroup? = null,
        val tmdb: TmdbEnrichedData? = null,
        val filteredVersions: List<ClassifiedVersion> = emptyList(),
        val activeFilter: String = "all"
    )

    private val _state = MutableStateFlow(DetailState())
    val state: StateFlow<DetailState> = _state.asStateFlow()

    fun setGroup(group: ClassifiedGroup) {
        /**
         * The group is shown straight away with every version listed, while enrichment and probing
         * continue in the background.
         */
        _state.update { it.copy(group = group, filteredVersions = group.versions) }

        viewModelScope.launch {
            // Only movies and series are looked up on TMDB, and any other content type gets null.
            val tmdb = when (group.contentType) {
                ContentType.MOVIE  -> tmdbRepo.enrichMovie(group.cleanTitle, group.year)
                ContentType.SERIES -> tmdbRepo.enrichSeries(group.cleanTitle, group.year)
                else               -> null
            }
            // A null lookup leaves any tmdb value already in the state untouched.
            if (tmdb != null) _state.update { s -> s.copy(tmdb = tmdb) }
        }

        if (group.contentType == ContentType.MOVIE) {
            probeRealLanguages(group)
        }
    }

    // Probes every version's stream and replaces the name-based language/subtitle
    // classification with the detected one where the probe found something.
    private fun probeRealLanguages(group: ClassifiedGroup) {
        viewModelScope.launch {
            // All probes run concurrently on the IO dispatcher and are collected into a map keyed
            // by streamId. If two versions share a streamId, the later probe result wins.
            val probeResults = withContext(Dispatchers.IO) {
                group.versions.map { v ->
                    async { v.streamId to AudioProbe.probe(v.streamUrl) }
                }.awaitAll().toMap()
            }
            // A group with no versions also returns here, because all() is true on an empty map.
            if (probeResults.values.all { it.isEmpty }) return@launch
            // The group is re-read from the state rather than using the parameter, so the edits
            // apply to whatever group is current once the probes finish.
            val current = _state.value.group ?: return@launch
            val updatedVersions = current.versions.map { v ->
                val r = probeResults[v.streamId] ?: return@map v
                if (r.isEmpty) return@map v
                val realAudio = AudioProbe.toAudioLanguage(r.audioLanguages)
                val realSubs  = AudioProbe.toSubtitleType(r.subtitleLanguages)
                // Detected values replace the name-based ones only when they are informative. For
                // example, detected audio of UNKNOWN keeps the old language, and detected
                // subtitles of NONE keep the old subtitles.
                v.copy(
                    language  = if (realAudio != AudioLanguage.UNKNOWN)
                        realAudio else v.language,
                    subtitles = if (realSubs != SubtitleType.NONE)
                        realSubs else v.subtitles
                )
            }
            val updated = current.copy(versions = updatedVersions)
            var activeFilter = "all"
            // activeFilter is captured inside update so it matches the state the new group is
            // written into. If update retries, the last run sets the value.
            _state.update { s ->
                activeFilter = s.activeFilter
                s.copy(group = updated, filteredVersions = updatedVersions)
            }
            // Re-apply the active filter to the updated list
            if (activeFilter != "all") {
                // filterVersions reads the group just stored and replaces the unfiltered list
                // written above.
                filterVersions(activeFilter)
            }
        }
    }

    // Fetches the first episode URL asynchronously and passes the result pair to onResult
    fun loadFirstEpisodeUrl(version: ClassifiedVersion, onResult: (String?, String?) -> Unit) {
        viewModelScope.launch {
            val data = contentRepo.fetchFirstSeriesEpisodeUrl(
                version.serverUrl, version.username, version.password, version.streamId
            )
            // When the repository returns null, both callback arguments are null.
            onResult(data?.first, data?.second)
        }
    }

    fun loadSeriesEpisodes(
        version: ClassifiedVersion,
        seriesTitle: String,
        posterUrl: String?,
        onResult: (SeriesEpisodesData?) -> Unit
    ) {
        viewModelScope.launch {
            val data = contentRepo.fetchSeriesEpisodes(
                version.serverUrl, version.username, version.password,
                version.streamId, seriesTitle, posterUrl
            )
            onResult(data)
        }
    }

    fun filterVersions(filter: String) {
        val group = _state.value.group ?: return
        // Each key filters the full version list, not the previous result. For example, "ESP"
        // keeps both Latino and Spain Spanish versions. Any unrecognised key returns every version
        // but is still stored as activeFilter.
        val filtered = when (filter) {
            "4K"    -> group.versions.filter { it.quality == VideoQuality.UHD_4K }
            "1080p" -> group.versions.filter { it.quality == VideoQuality.FHD_1080P }
            "720p"  -> group.versions.filter { it.quality == VideoQuality.HD_720P }
            "Dual"  -> group.versions.filter { it.language == AudioLanguage.DUAL_ESP_ENG }
            "ESP"   -> group.versions.filter {
                it.language in listOf(AudioLanguage.SPANISH_LATINO, AudioLanguage.SPANISH_SPAIN)
            }
            "Sub"   -> group.versions.filter {
                // UNKNOWN is excluded as well, so only versions with a known subtitle type pass.
                it.subtitles != SubtitleType.NONE && it.subtitles != SubtitleType.UNKNOWN
            }
            else    -> group.versions
        }
        _state.update { it.copy(filteredVersions = filtered, activeFilter = filter) }
    }
}
