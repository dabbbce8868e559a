/*
 * Full-screen player for live channels, movies and episodes, driven by the arguments bundle read
 * in onViewCreated. One PlayerManager lives from onViewCreated to onDestroyView, and every later
 * call reaches it through the nullable playerManager, so calls made after release do nothing. In
 * live mode, remote keys and the overlay adapters lead through selectChannel and zap into
 * playChannelInPlace, which swaps the current-content fields before restarting playback. In VOD
 * mode, playback resumes from the watch history, and playEpisodeAt moves through episodeList.
 * recordProgress copies those same fields at call time, so it must run before they are changed.
 */
package com.allavel.iptv.ui.livetv

import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.core.os.BundleCompat
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import coil.load
import com.allavel.iptv.R
import com.allavel.iptv.core.model.Channel
import com.allavel.iptv.core.model.EpisodeData
import com.allavel.iptv.core.model.FallbackStream
import com.allavel.iptv.data.local.ParentalControlManager
import com.allavel.iptv.data.repository.SyncRepository
import com.allavel.iptv.databinding.FragmentLivePlayerBinding
import com.allavel.iptv.player.PlayerManager
import com.allavel.iptv.ui.adapter.OverlayCategoryAdapter
import com.allavel.iptv.ui.adapter.OverlayChannelAdapter
import com.allavel.iptv.ui.livetv.LivePlayerOverlayViewModel.OverlayType
import com.allavel.iptv.ui.parental.PinDialogFragment
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/**
 * Reproductor a pantalla completa: canales en vivo (con fallbacks, zapping y overlays), películas
 * y episodios (reanudación y siguiente episodio automático).
 */
@AndroidEntryPoint
class LivePlayerFragment : Hilt_LivePlayerFragment() {

    @Inject lateinit var syncRepo: SyncRepository
    @Inject lateinit var parentalManager: ParentalControlManager

    /**
     * Set only between onCreateView and onDestroyView; reading binding outside that window fails
     * on the !! check.
     */
    private var _binding: FragmentLivePlayerBinding? = null
    val binding get() = _binding!!

    val overlayViewModel: LivePlayerOverlayViewModel by viewModels()
    // Lista de canales para el zapping
    private val liveViewModel: LiveTvViewModel by viewModels()

    /**
     * Null before the view exists and after onDestroyView, which makes the ?. calls on it no-ops
     * then.
     */
    private var playerManager: PlayerManager? = null

    /**
     * Any value other than "live" takes the VOD path: resume from history, keys sent to the player
     * controls, and no zapping.
     */
    var contentType = "live"
    var episodeList: List<EpisodeData> = emptyList()
    var episodeIndex = 0
    /**
     * For live it holds the channel's streamId as text, which zap uses to find the current
     * position in the list; for episodes it holds the episode id.
     */
    private var contentId = ""
    private var streamUrl = ""
    private var channelName = ""
    private var channelLogo: String? = null
    private var historyContentName: String? = null
    private var seriesTitle: String? = null
    private var season: Int? = null
    private var episode: Int? = null
    /**
     * Stays null until the seeding coroutine or a channel selection sets it; toggleFavorite then
     * sends a null category.
     */
    private var currentChannel: Channel? = null
    /**
     * One shared timer: each hideLater call cancels whatever the previous call was going to hide.
     */
    private var hideJob: Job? = null

    /**
     * Both channel adapters route through selectChannel, so the parental check applies to every
     * overlay pick.
     */
    val recentAdapter = OverlayChannelAdapter(R.layout.item_recent_channel) { selectChannel(it) }
    val categoryAdapter = OverlayCategoryAdapter { overlayViewModel.selectOverlayCategory(it) }
    val channelAdapter = OverlayChannelAdapter(R.layout.item_overlay_channel) { selectChannel(it) }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        _binding = FragmentLivePlayerBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val args = requireArguments()
        // Missing string arguments become "", except channelLogo, historyContentName and
        // seriesTitle, which stay null.
        streamUrl = args.getString("streamUrl").orEmpty()
        channelName = args.getString("channelName").orEmpty()
        channelLogo = args.getString("channelLogo")
        contentType = args.getString("contentType") ?: "live"
        contentId = args.getString("contentId").orEmpty()
        historyContentName = args.getString("historyContentName")
        seriesTitle = args.getString("seriesTitle")
        // getInt returns 0 for a missing key, so containsKey is what tells "no season" apart from
        // season 0.
        season = if (args.containsKey("season")) args.getInt("season") else null
        episode = if (args.containsKey("episode")) args.getInt("episode") else null
        episodeList = BundleCompat.getParcelableArrayList(args, "episodeList", EpisodeData::class.java).orEmpty()
        // Defaults to 0 when absent, which is the first entry of episodeList.
        episodeIndex = args.getInt("episodeIndex")

        val manager = PlayerManager(requireContext())
        playerManager = manager
        // En vivo, siguiente/anterior del control cambian de canal
        binding.playerView.player =
            if (contentType == "live") LivePlayerForwardingPlayer(this, manager.exoPlayer) else manager.exoPlayer
        binding.recentRecycler.adapter = recentAdapter
        binding.categoryRecycler.adapter = categoryAdapter
        binding.channelRecycler.adapter = channelAdapter

        // Must come after the arguments are read, because it shows channelName and channelLogo.
        showLoadingPoster()
        if (contentType == "live") {
            // The fallback list is handed over before playUrl starts the first stream.
            manager.setFallbacks(
                BundleCompat.getParcelableArrayList(args, "fallbackStreams", FallbackStream::class.java).orEmpty()
            )
            manager.playUrl(streamUrl)
            // Live content writes a history entry as soon as it starts; VOD writes on stop and on
            // episode change instead.
            recordProgress()
            // A non-numeric contentId skips seeding, so currentChannel stays null until the user
            // picks a channel.
            contentId.toIntOrNull()?.let { id ->
                viewLifecycleOwner.lifecycleScope.launch {
                    val ch = SeedInitialChannelFlow(liveViewModel.state, id).filterNotNull().first()
                    // If the user already zapped before the channel list arrived, the seeded
                    // channel must not overwrite that choice.
                    if (currentChannel == null) {
                        currentChannel = ch
                        overlayViewModel.setCurrentChannel(ch)
                    }
                }
            }
        } else {
            viewLifecycleOwner.lifecycleScope.launch {
                // Reanuda donde se dejó, salvo que ya se viera completo
                val resume = syncRepo.getHistoryFor(contentType, contentId)?.takeIf { !it.completed }?.positionMs ?: 0L
                manager.playVod(streamUrl, resume)
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            // The collectors stop on onStop and restart on onStart, so the UI is not touched while
            // the screen is hidden.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch { collectOverlayState() }
                launch { manager.playerState.collect(PlayerStateCollector(this@LivePlayerFragment)) }
                launch { manager.aspectMode.collect(ResizeModeCollector(this@LivePlayerFragment)) }
                launch {
                    // At most one of the four overlays is visible, the one matching state.visible;
                    // NONE hides them all.
                    overlayViewModel.state.collect { s ->
                        binding.infoOverlay.isVisible = s.visible == OverlayType.INFO
                        binding.recentOverlay.isVisible = s.visible == OverlayType.RECENT
                        binding.categoriesOverlay.isVisible = s.visible == OverlayType.CATEGORIES
                        binding.favoriteOverlay.isVisible = s.visible == OverlayType.FAVORITE
                    }
                }
            }
        }

        // Ajustes: audio, subtítulos y formato de imagen
        binding.btnSettings.setOnClickListener { binding.settingsMenu.isVisible = !binding.settingsMenu.isVisible }
        binding.menuAudio.setOnClickListener {
            // A null result means there was no other track to switch to.
            binding.lblAudio.text = manager.cycleAudioTrack() ?: getString(R.string.player_only_one_audio)
        }
        binding.menuSubtitles.setOnClickListener {
            // The literal "Off" from cycleSubtitleTrack is swapped for the localized string; any
            // other name is shown as it is.
            binding.lblSubtitles.text = when (val sub = manager.cycleSubtitleTrack()) {
                null -> getString(R.string.player_no_subtitles)
                "Off" -> getString(R.string.player_subtitles_off)
                else -> sub
            }
        }
        binding.menuAspect.setOnClickListener {
            val labels = listOf(R.string.aspect_original, R.string.aspect_zoom, R.string.aspect_stretch, R.string.aspect_fixed_width)
            // The first value of cycleAspectRatio indexes this list, so it must stay within 0..3
            // and follow the same order.
            binding.lblAspect.setText(labels[manager.cycleAspectRatio().first])
        }
        binding.favoriteOverlay.setOnClickListener { toggleFavorite() }

        view.setOnKeyListener { _, keyCode, event -> onKey(keyCode, event) }
        // The root view needs focus so that onKey receives the remote's keys.
        view.requestFocus()
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                // Back cierra primero el overlay o el menú abierto
                if (overlayViewModel.state.value.visible != OverlayType.NONE || binding.settingsMenu.isVisible) {
                    hideOverlays()
                } else {
                    // Disabling this callback before dispatching again lets the next handler run
                    // instead of coming back here.
                    isEnabled = false
                    requireActivity().onBackPressedDispatcher.onBackPressed()
                }
            }
        })
    }

    private fun onKey(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            // MENU is consumed on both key down and key up, but the click fires only on key down.
            if (event.action == KeyEvent.ACTION_DOWN) binding.btnSettings.performClick()
            return true
        }
        // Películas y series: las teclas van a los controles del reproductor
        if (contentType != "live") return binding.playerView.dispatchKeyEvent(event)
        // In live mode only key-down events act; key-up events pass through unconsumed.
        if (event.action != KeyEvent.ACTION_DOWN) return false
        when (keyCode) {
            KeyEvent.KEYCODE_CHANNEL_UP, KeyEvent.KEYCODE_DPAD_UP -> playNext()
            KeyEvent.KEYCODE_CHANNEL_DOWN, KeyEvent.KEYCODE_DPAD_DOWN -> playPrevious()
            KeyEvent.KEYCODE_DPAD_LEFT -> showOverlay(OverlayType.CATEGORIES)
            KeyEvent.KEYCODE_DPAD_RIGHT -> showOverlay(OverlayType.RECENT)
            // OK muestra la info; mantenerlo pulsado, el overlay de favoritos
            KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_ENTER ->
                showOverlay(if (event.repeatCount > 0) OverlayType.FAVORITE else OverlayType.INFO)
            else -> return false
        }
        return true
    }

    private fun showOverlay(type: OverlayType) {
        overlayViewModel.showOverlay(type)
        when (type) {
            // Only the INFO overlay hides by itself, four seconds later; the others wait for Back
            // or a selection.
            OverlayType.INFO -> hideLater { overlayViewModel.hideOverlay() }
            OverlayType.RECENT -> binding.recentRecycler.requestFocus()
            OverlayType.CATEGORIES -> {
                val s = overlayViewModel.state.value
                // If no channels are loaded yet, the current category is selected again so the
                // list fills before it takes focus.
                if (s.channelsInCategory.isEmpty()) overlayViewModel.selectOverlayCategory(s.selectedCategory)
                binding.channelRecycler.requestFocus()
            }
            OverlayType.FAVORITE -> viewLifecycleOwner.lifecycleScope.launch {
                // The favorite label is read asynchronously, and focus moves only after the label
                // has been set.
                showFavoriteState(syncRepo.isFavoriteSnapshot(contentType, contentId))
                binding.favoriteOverlay.requestFocus()
            }
            OverlayType.NONE -> Unit
        }
    }

    private fun hideOverlays() {
        overlayViewModel.hideOverlay()
        binding.settingsMenu.isVisible = false
        // Focus goes back to the root so that the D-pad keys reach onKey again.
        binding.root.requestFocus()
    }

    private fun hideLater(block: () -> Unit) {
        hideJob?.cancel()
        // Launched in the view's scope, so a pending hide is cancelled together with the view.
        hideJob = viewLifecycleOwner.lifecycleScope.launch {
            delay(4000)
            block()
        }
    }

    private fun toggleFavorite() {
        viewLifecycleOwner.lifecycleScope.launch {
            syncRepo.toggleFavorite(contentType, contentId, channelName, channelLogo, currentChannel?.categoryName)
            // The label is re-read from the repository rather than flipped locally, so it shows
            // the stored state.
            showFavoriteState(syncRepo.isFavoriteSnapshot(contentType, contentId))
            hideLater { overlayViewModel.hideOverlay() }
        }
    }

    private fun showFavoriteState(favorite: Boolean) {
        binding.favoriteLabel.setText(if (favorite) R.string.remove_from_favorites_action else R.string.add_to_favorites_action)
        binding.favoriteIcon.setImageResource(if (favorite) R.drawable.ic_favorites_fill else R.drawable.ic_favorites_regular)
    }

    private fun showLoadingPoster() {
        binding.loadingPosterTitle.text = channelName
        binding.loadingPosterImage.load(channelLogo)
        binding.loadingPosterOverlay.visibility = View.VISIBLE
    }

    // ── Canales ──────────────────────────────────────────────────────────────

    /** Los canales de adultos piden el PIN mientras la sesión está bloqueada. */
    private fun selectChannel(channel: Channel) {
        if (!parentalManager.isAdultCategory(channel.categoryName) || parentalManager.isSessionUnlocked) {
            playChannelInPlace(channel)
            return
        }
        viewLifecycleOwner.lifecycleScope.launch {
            // Without a PIN set, adult channels play without asking.
            if (!parentalManager.isPinSet()) {
                playChannelInPlace(channel)
                return@launch
            }
            val dialog = PinDialogFragment.newInstance(PinDialogFragment.Mode.VERIFY)
            // After this point the channel plays only through the callback once the PIN dialog
            // returns.
            dialog.setOnPinEntered(SelectChannelPinCallback(this@LivePlayerFragment, dialog, channel))
            dialog.show(childFragmentManager, "pin_dialog")
        }
    }

    fun playChannelInPlace(channel: Channel) {
        hideOverlays()
        currentChannel = channel
        // The fields change before recordProgress, so the history entry belongs to the newly
        // selected channel.
        contentId = channel.streamId.toString()
        streamUrl = channel.streamUrl
        channelName = channel.name
        channelLogo = channel.logoUrl
        overlayViewModel.setCurrentChannel(channel)
        playerManager?.playChannel(channel)
        recordProgress()
        binding.zapTitle.text = channel.name
        binding.zapLogo.load(channel.logoUrl)
        binding.zappingCard.visibility = View.VISIBLE
        // The zapping card hides after four seconds, unless another hideLater call replaces that
        // timer.
        hideLater { binding.zappingCard.visibility = View.GONE }
    }

    fun playNext() = zap(1)

    fun playPrevious() = zap(-1)

    /** Recorre los canales en el orden de la lista; los de adultos se saltan con la sesión bloqueada. */
    private fun zap(step: Int) {
        if (contentType != "live") return
        val list = liveViewModel.state.value.channels
            .filter { parentalManager.isSessionUnlocked || !parentalManager.isAdultCategory(it.categoryName) }
        if (list.isEmpty()) return
        val i = list.indexOfFirst { it.streamId.toString() == contentId }
        // mod wraps both ways: with 5 channels, stepping +1 from index 4 gives 0 and stepping -1
        // from 0 gives 4. If the current channel is not in the filtered list (i < 0), the first
        // channel plays whatever the direction.
        playChannelInPlace(list[if (i < 0) 0 else (i + step).mod(list.size)])
    }

    // ── Series ───────────────────────────────────────────────────────────────

    fun playEpisodeAt(index: Int) {
        // An index outside episodeList does nothing.
        val ep = episodeList.getOrNull(index) ?: return
        // Saves the episode being left before its fields are overwritten.
        recordProgress()
        episodeIndex = index
        contentId = ep.id
        streamUrl = ep.playUrl
        season = ep.seasonNumber
        episode = ep.episodeNumber
        // For example, season 2, episode 5 titled "Pilot" gives "· S2E5 - Pilot" after the series
        // title; a blank title drops the " - " part.
        val title = if (ep.title.isNullOrBlank()) "" else " - ${ep.title}"
        channelName = "$seriesTitle · S${ep.seasonNumber}E${ep.episodeNumber}$title"
        showLoadingPoster()
        playerManager?.playVod(ep.playUrl)
    }

    // ── Historial ────────────────────────────────────────────────────────────

    private fun recordProgress() {
        // Nothing is recorded before the player exists or after it has been released.
        val m = playerManager ?: return
        // Valores tomados ahora: el guardado sigue en el scope de la actividad aunque la pantalla se cierre
        val type = contentType
        val id = contentId
        val name = historyContentName ?: channelName
        val logo = channelLogo
        val url = streamUrl
        val s = season
        val e = episode
        val pos = m.getCurrentPositionMs()
        val dur = m.getDurationMs()
        // The activity's scope lets the write finish after this view is gone, which is why the
        // values are copied first.
        requireActivity().lifecycleScope.launch {
            syncRepo.updateHistory(type, id, name, logo, pos, dur, s, e, url)
        }
    }

    /** Lo llama MainActivity cuando la demo expira. */
    fun stopPlaybackForcefully() {
        // Stops playback without releasing; onDestroyView still releases the player.
        playerManager?.stop()
    }

    override fun onStop() {
        // Live channels are recorded when they start, so only VOD saves its position on stop.
        if (contentType != "live") recordProgress()
        super.onStop()
    }

    override fun onDestroyView() {
        // The player is detached from the view before it is released, and then the field is
        // cleared so later ?. calls do nothing.
        binding.playerView.player = null
        playerManager?.release()
        playerManager = null
        _binding = null
        super.onDestroyView()
    }
}
