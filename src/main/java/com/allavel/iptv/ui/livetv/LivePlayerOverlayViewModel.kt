package com.allavel.iptv.ui.livetv

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.allavel.iptv.core.model.Channel
import com.allavel.iptv.data.local.dao.EpgProgramDao
import com.allavel.iptv.data.repository.ContentRepository
import com.allavel.iptv.data.repository.SyncRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@HiltViewModel
class LivePlayerOverlayViewModel @Inject constructor(
    private val contentRepo: ContentRepository,
    private val syncRepo: SyncRepository,
    private val epgDao: EpgProgramDao
) : ViewModel() {

    enum class OverlayType { NONE, INFO, RECENT, CATEGORIES, FAVORITE }

    /**
     * All overlay UI state lives in a single StateFlow. Every write goes through
     * [_state], so the combine that derives the recent-channels list re-runs
     * whenever the current channel changes.
     */
    data class OverlayState(
        val visible: OverlayType = OverlayType.NONE,
        val currentChannel: Channel? = null,
        val categories: List<String> = emptyList(),
        val selectedCategory: String? = null,
        val channelsInCategory: List<Channel> = emptyList(),
        val recentChannels: List<Channel> = emptyList(),
        val epgByStreamId: Map<Int, String> = emptyMap()
    )

    private val _state = MutableStateFlow(OverlayState())
    val state: StateFlow<OverlayState> = _state.asStateFlow()

    // Cancelled and replaced whenever the category changes so a slow channel query
    // for a previous category can never overwrite the currently-selected one.
    private var categoryChannelsJob: Job? = null

    // Preview bar only needs currently-airing titles — a short freshness window
    // (15 minutes) avoids overlaying hours-old titles.
    private val epgFreshnessMs: Long = 900_000L

    init {
        // Categories
        viewModelScope.launch {
            contentRepo.channelCategories.collect { cats ->
                _state.update { it.copy(categories = cats) }
            }
        }

        // Fresh programme titles for the preview bar, loaded once.
        viewModelScope.launch {
            // Cutoff is now minus 900_000 ms; at now = 1_000_000_000 the query receives
            // 999_100_000.
            val now = System.currentTimeMillis()
            val fresh = withContext(Dispatchers.IO) {
                epgDao.getFreshPrograms(now - epgFreshnessMs)
            }
            // An empty result leaves the previous map in place instead of clearing it.
            if (fresh.isNotEmpty()) {
                _state.update { st ->
                    st.copy(epgByStreamId = fresh.associate { it.streamId to it.programTitle })
                }
            }
        }

        // Recent channels: combine the watch-history flow, the channel list and the
        // overlay state, so the list follows history updates, channel switches and
        // late channel-list loads. Dedupe and filtering happen in memory.
        viewModelScope.launch {
            // Because _state is one of the combined inputs, writing recentChannels back re-runs
            // this block once; the result equals the stored list, so StateFlow drops the equal
            // state and the loop settles.
            kotlinx.coroutines.flow.combine(
                syncRepo.getRecentLive(30),
                contentRepo.channels,
                _state
            ) { recentHistory, allChannels, st ->
                val byStreamId = allChannels
                    .asSequence().distinctBy { it.streamId }
                    .associateBy { it.streamId }
                // The current channel is filtered out before take(10), so up to 10 other channels
                // remain; history entries whose contentId is not an integer or matches no channel
                // are skipped.
                val currentId = st.currentChannel?.streamId
                recentHistory.asSequence()
                    .mapNotNull { item -> item.contentId.toIntOrNull()?.let { byStreamId[it] } }
                    .filter { it.streamId != currentId }
                    .take(10)
                    .toList()
            }.collect { recent ->
                _state.update { it.copy(recentChannels = recent) }
            }
        }
    }

    fun setCurrentChannel(channel: Channel) {
        _state.update { it.copy(currentChannel = channel) }
    }

    fun showOverlay(type: OverlayType) {
        _state.update { it.copy(visible = type) }
    }

    fun hideOverlay() {
        _state.update { it.copy(visible = OverlayType.NONE) }
    }

    fun selectOverlayCategory(category: String?) {
        // The old list is cleared at once so it never shows under the new category while the query
        // runs.
        _state.update { it.copy(selectedCategory = category, channelsInCategory = emptyList()) }
        categoryChannelsJob?.cancel()
        categoryChannelsJob = viewModelScope.launch {
            // A null category means all channels, and only that list is deduped by streamId.
            val flow = if (category != null) contentRepo.channelsByCategory(category)
                       else contentRepo.channels
            flow.collect { channels ->
                // Defensive dedupe at the display boundary.
                _state.update { state ->
                    state.copy(
                        channelsInCategory = if (category == null) channels.distinctBy { it.streamId }
                                             else channels
                    )
                }
            }
        }
    }

}
