/*
 * Shows three video players on one screen. The user picks a live channel, movie or series episode
 * for each slot from an overlay list and chooses which slot is heard. Taps, D-pad keys and focus
 * changes become calls on MultiScreenViewModel. One collector of its state then drives every
 * visible effect: loading changed slot content, setting volumes, redrawing borders, rebuilding the
 * ConstraintSet layout and filling the picker lists. The players are created in onViewCreated
 * before that collector starts and released in onDestroyView, while lastPlayedId and focusedScreen
 * hold fragment-side state that the ViewModel state does not carry.
 */
package com.allavel.iptv.ui.multiscreen

import android.os.Bundle
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import com.allavel.iptv.R
import com.allavel.iptv.data.local.ParentalControlManager
import com.allavel.iptv.databinding.FragmentMultiscreenBinding
import com.allavel.iptv.player.PlayerManager
import com.allavel.iptv.ui.adapter.CategoryChipAdapter
import com.allavel.iptv.ui.adapter.SlotPickerAdapter
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

/**
 * Hilt injects parentalManager before onViewCreated runs, so the state collector can read it on
 * every update.
 */
@AndroidEntryPoint
class MultiScreenFragment : Hilt_MultiScreenFragment() {

    @Inject
    lateinit var parentalManager: ParentalControlManager

    private var _binding: FragmentMultiscreenBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; the uses below run in view listeners or
     * in a collector bound to viewLifecycleOwner, which stops before _binding is cleared.
     */
    private val binding get() = _binding!!

    private val viewModel: MultiScreenViewModel by viewModels()

    /**
     * Each view lifecycle gets its own three players, created in onViewCreated and released in
     * onDestroyView; slot n always maps to player n, playerView n and border n below.
     */
    private lateinit var player1: PlayerManager
    private lateinit var player2: PlayerManager
    private lateinit var player3: PlayerManager

    // Single adapter for all tabs.
    // Tapping an item dispatches its typed data to the ViewModel.
    private val slotPickerAdapter = SlotPickerAdapter { item ->
        when (item) {
            is SlotPickerAdapter.Item.LiveItem -> viewModel.selectLiveChannel(item.channel)
            is SlotPickerAdapter.Item.MovieItem -> viewModel.selectMovie(item.group)
            is SlotPickerAdapter.Item.SeriesItem -> viewModel.selectSeries(item.group)
        }
    }

    /**
     * The tab is read from the current state at tap time, so a chip applies to whichever tab is
     * shown when it is tapped, not the tab that was active when the chip list was submitted.
     */
    private val categoryAdapter = CategoryChipAdapter { name ->
        when (viewModel.state.value.selectorTab) {
            // The chosen category goes to the setter of the active tab.
            MultiScreenViewModel.ContentTab.LIVE -> viewModel.setLiveCategory(name)
            MultiScreenViewModel.ContentTab.MOVIE -> viewModel.setMovieCategory(name)
            MultiScreenViewModel.ContentTab.SERIES -> viewModel.setSeriesCategory(name)
        }
    }

    // Tracks which stream id is currently loaded in each slot so we only hit the
    // player when the content actually changes, not on every state tick
    // (e.g. a volume-only change).
    private val lastPlayedId = mutableMapOf<Int, String>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentMultiscreenBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The players must exist before the state collector below starts, since every state update
        // writes their volumes and may load content into them.
        player1 = PlayerManager(requireContext())
        player2 = PlayerManager(requireContext())
        player3 = PlayerManager(requireContext())

        binding.playerView1.player = player1.exoPlayer
        binding.playerView2.player = player2.exoPlayer
        binding.playerView3.player = player3.exoPlayer

        // Setup channel selector
        binding.channelSelectorList.layoutManager = LinearLayoutManager(requireContext())
        binding.channelSelectorList.adapter = slotPickerAdapter
        // Fixed size tells the RecyclerView that content changes don't alter its own size; with
        // the item animator removed, each submitted list swaps in without change animations.
        binding.channelSelectorList.setHasFixedSize(true)
        binding.channelSelectorList.itemAnimator = null

        // Setup category chips
        binding.selectorCategories.layoutManager =
            LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        binding.selectorCategories.adapter = categoryAdapter
        // Chip lists are resubmitted on state updates while the overlay is open, so animations are
        // switched off here too.
        binding.selectorCategories.itemAnimator = null

        // Hook selector triggers
        binding.channelBtn1.setOnClickListener { viewModel.showContentSelector(1) }
        binding.channelBtn2.setOnClickListener { viewModel.showContentSelector(2) }
        binding.channelBtn3.setOnClickListener { viewModel.showContentSelector(3) }

        // Tab switching (Live / Movies / Series)
        binding.tabLive.setOnClickListener { viewModel.setSelectorTab(MultiScreenViewModel.ContentTab.LIVE) }
        binding.tabMovies.setOnClickListener { viewModel.setSelectorTab(MultiScreenViewModel.ContentTab.MOVIE) }
        binding.tabSeries.setOnClickListener { viewModel.setSelectorTab(MultiScreenViewModel.ContentTab.SERIES) }

        binding.selectorClose.setOnClickListener { viewModel.hideContentSelector() }

        // Layout modes
        binding.layoutBtn1.setOnClickListener { viewModel.setLayout(MultiScreenViewModel.LayoutMode.LARGE_TOP_TWO_BOTTOM) }
        binding.layoutBtn2.setOnClickListener { viewModel.setLayout(MultiScreenViewModel.LayoutMode.THREE_EQUAL_HORIZONTAL) }
        binding.layoutBtn3.setOnClickListener { viewModel.setLayout(MultiScreenViewModel.LayoutMode.LARGE_LEFT_TWO_RIGHT) }
        binding.layoutBtn4.setOnClickListener { viewModel.setLayout(MultiScreenViewModel.LayoutMode.TWO_LEFT_LARGE_RIGHT) }

        // ── Touch: tap audio, double tap / long press to expand ──
        setupTouchHandler(binding.player1Container, 1)
        setupTouchHandler(binding.player2Container, 2)
        setupTouchHandler(binding.player3Container, 3)

        // Player containers themselves are not focusable
        binding.player1Container.isFocusable = false
        binding.player2Container.isFocusable = false
        binding.player3Container.isFocusable = false

        // Children get focus only when the container doesn't take it
        binding.player1Container.descendantFocusability = ViewGroup.FOCUS_AFTER_DESCENDANTS
        binding.player2Container.descendantFocusability = ViewGroup.FOCUS_AFTER_DESCENDANTS
        binding.player3Container.descendantFocusability = ViewGroup.FOCUS_AFTER_DESCENDANTS

        // Make all controls focusable for D-Pad navigation
        val focusableViews = listOf(
            binding.channelBtn1, binding.channelBtn2, binding.channelBtn3,
            binding.layoutBtn1, binding.layoutBtn2, binding.layoutBtn3, binding.layoutBtn4,
            binding.tabLive, binding.tabMovies, binding.tabSeries,
            binding.selectorClose
        )
        val btnTint = ContextCompat.getColorStateList(requireContext(), R.color.ms_button_tint)
        val btnTextTint = ContextCompat.getColorStateList(requireContext(), R.color.ms_button_text)
        // Every control gets the same tint lists and starts with an unfocused look of 75% alpha;
        // gaining focus raises alpha to 1 and scales the view to 1.05 over 120 ms.
        for (view in focusableViews) {
            view.isFocusable = true
            view.backgroundTintList = btnTint
            view.setTextColor(btnTextTint)
            // Focus visual feedback for choice buttons
            view.setOnFocusChangeListener { v, hasFocus ->
                v.alpha = if (hasFocus) 1f else 0.75f
                v.animate().scaleX(if (hasFocus) 1.05f else 1f)
                    .scaleY(if (hasFocus) 1.05f else 1f)
                    .setDuration(120).start()
            }
            // Matches the alpha the listener uses for the unfocused state, so views look unfocused
            // before any focus event arrives.
            view.alpha = 0.75f
        }

        // Focusing a channel button also switches audio to its screen
        binding.channelBtn1.setOnFocusChangeListener { v, hasFocus ->
            v.alpha = if (hasFocus) 1f else 0.75f
            // These listeners replace the ones set in the loop above, so they must stay after it;
            // channel buttons grow to 1.15 instead of 1.05.
            v.animate().scaleX(if (hasFocus) 1.15f else 1f).scaleY(if (hasFocus) 1.15f else 1f).setDuration(120).start()
            // Focusing button n both marks screen n as focused and moves the audio to it.
            if (hasFocus) { focusedScreen = 1; viewModel.setActiveAudio(1) }
            // Called directly because focusedScreen is not part of the ViewModel state, so a focus
            // change alone would not reach the collector.
            refreshBorders()
        }
        binding.channelBtn2.setOnFocusChangeListener { v, hasFocus ->
            v.alpha = if (hasFocus) 1f else 0.75f
            v.animate().scaleX(if (hasFocus) 1.15f else 1f).scaleY(if (hasFocus) 1.15f else 1f).setDuration(120).start()
            if (hasFocus) { focusedScreen = 2; viewModel.setActiveAudio(2) }
            refreshBorders()
        }
        binding.channelBtn3.setOnFocusChangeListener { v, hasFocus ->
            v.alpha = if (hasFocus) 1f else 0.75f
            v.animate().scaleX(if (hasFocus) 1.15f else 1f).scaleY(if (hasFocus) 1.15f else 1f).setDuration(120).start()
            if (hasFocus) { focusedScreen = 3; viewModel.setActiveAudio(3) }
            refreshBorders()
        }

        // Wire explicit D-pad navigation: layout buttons → channel buttons
        binding.channelBtn1.nextFocusUpId = R.id.layoutBtn1
        // Down from channelBtn1 goes to channelBtn2, channelBtn2 and channelBtn3 link right and
        // left to each other, and up from either returns to channelBtn1.
        binding.channelBtn1.nextFocusDownId = R.id.channelBtn2
        binding.channelBtn2.nextFocusUpId = R.id.channelBtn1
        binding.channelBtn2.nextFocusRightId = R.id.channelBtn3
        binding.channelBtn3.nextFocusUpId = R.id.channelBtn1
        binding.channelBtn3.nextFocusLeftId = R.id.channelBtn2
        // Down from any of the four layout buttons lands on channelBtn1.
        binding.layoutBtn1.nextFocusDownId = R.id.channelBtn1
        binding.layoutBtn2.nextFocusDownId = R.id.channelBtn1
        binding.layoutBtn3.nextFocusDownId = R.id.channelBtn1
        binding.layoutBtn4.nextFocusDownId = R.id.channelBtn1

        // Enlarge the channel buttons to 56dp squares
        val btnSizeDp = 56f
        // The dp size is converted to pixels: at density 2.0 a button becomes 112 × 112 px, and at
        // 1.5 it becomes 84 × 84 px, with fractions cut off by toInt.
        val density = resources.displayMetrics.density
        for (btn in listOf(binding.channelBtn1, binding.channelBtn2, binding.channelBtn3)) {
            val params = btn.layoutParams
            params.width = (btnSizeDp * density).toInt()
            params.height = (btnSizeDp * density).toInt()
            // Reassigning layoutParams makes the view request a new layout with the changed size.
            btn.layoutParams = params
        }

        // Handle back
        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    // The first back press only closes an open selector; otherwise this callback
                    // turns itself off and re-dispatches, so the next enabled callback or the
                    // activity's default handling takes the press.
                    if (viewModel.state.value.showContentSelector) {
                        viewModel.hideContentSelector()
                        return
                    }
                    // It stays disabled for the rest of this view's life; the next onViewCreated
                    // registers a fresh callback.
                    isEnabled = false
                    requireActivity().onBackPressedDispatcher.onBackPressed()
                }
            }
        )

        // Observe state
        viewLifecycleOwner.lifecycleScope.launch {
            // Collection runs only while the view is at least STARTED, and it restarts each time
            // the view returns to that state.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.state.collect { state ->
                    // Only reload a slot when its content actually
                    // changed (volume is set separately below every tick).
                    state.slot1?.let { playIfChanged(player1, 1, it) }
                    state.slot2?.let { playIfChanged(player2, 2, it) }
                    state.slot3?.let { playIfChanged(player3, 3, it) }

                    // Volumes
                    player1.exoPlayer.volume = if (state.activeAudioScreen == 1) 1.0f else 0.0f
                    player2.exoPlayer.volume = if (state.activeAudioScreen == 2) 1.0f else 0.0f
                    player3.exoPlayer.volume = if (state.activeAudioScreen == 3) 1.0f else 0.0f

                    // Borders
                    updateBorder(binding.border1, state.activeAudioScreen == 1)
                    updateBorder(binding.border2, state.activeAudioScreen == 2)
                    updateBorder(binding.border3, state.activeAudioScreen == 3)

                    // Layout
                    applyLayout(state.layoutMode, state.expandedScreen)

                    // Content selector overlay
                    val wasVisible = binding.channelSelectorOverlay.visibility == View.VISIBLE
                    binding.channelSelectorOverlay.visibility =
                        if (state.showContentSelector) View.VISIBLE
                        else View.GONE

                    // Disable channel/layout buttons when the overlay is open so they
                    // don't steal D-pad focus from the selector list.
                    setBackgroundFocusEnabled(!state.showContentSelector)

                    // When the overlay opens, move D-pad focus to the Live tab.
                    if (state.showContentSelector && !wasVisible) {
                        // Posted so the focus request runs after the pending layout pass that
                        // makes the overlay and its tabs visible.
                        binding.tabLive.post {
                            binding.tabLive.requestFocus()
                        }
                    }

                    // The lists are rebuilt only while the overlay is open; while it is closed the
                    // adapters keep their last lists.
                    if (state.showContentSelector) {
                        // Title + loading indicator
                        binding.selectorTitle.text = when (state.selectorTab) {
                            MultiScreenViewModel.ContentTab.LIVE ->
                                getString(R.string.ms_channel_for_screen, state.selectorTargetScreen)
                            MultiScreenViewModel.ContentTab.MOVIE ->
                                getString(R.string.ms_movie_for_screen, state.selectorTargetScreen)
                            MultiScreenViewModel.ContentTab.SERIES ->
                                getString(R.string.ms_series_for_screen, state.selectorTargetScreen)
                        }
                        // The spinner follows resolvingSeries whichever tab is active.
                        binding.selectorLoading.visibility =
                            if (state.resolvingSeries) View.VISIBLE
                            else View.GONE

                        // Highlight active tab
                        highlightTab(state.selectorTab)

                        // Adult content is hidden while a PIN is set and the session is locked
                        val isLocked = !parentalManager.isSessionUnlocked &&
                                runBlocking { parentalManager.isPinSet() }

                        // Chips always start with the localized all-categories label, followed by
                        // the tab's categories, with adult ones dropped while locked. For example,
                        // if isAdultCategory is true for B, then [A, B] gives [label, A]. isPinSet
                        // above only runs when the session is not unlocked, because &&
                        // short-circuits.
                        fun filteredCategories(categories: List<String>): List<String> {
                            val f = if (!isLocked) categories else categories.filter { !parentalManager.isAdultCategory(it) }
                            return listOf(getString(R.string.categories_todas)) + f
                        }

                        // The three tabs share one adapter, so each branch replaces the whole list
                        // with items of its own type.
                        when (state.selectorTab) {
                            MultiScreenViewModel.ContentTab.LIVE -> {
                                categoryAdapter.submitList(filteredCategories(state.liveCategories))
                                // A null liveCategory shows every channel; otherwise only channels
                                // whose categoryName equals it exactly are shown.
                                val activeCategory = state.liveCategory
                                val channels = if (activeCategory == null) state.channels
                                    else state.channels.filter { it.categoryName == activeCategory }
                                // The adult filter runs after the category filter; while unlocked,
                                // channels pass through unchanged.
                                val filtered = if (!isLocked) channels
                                    else channels.filter { !parentalManager.isAdultCategory(it.categoryName) }
                                slotPickerAdapter.submitList(filtered.map { SlotPickerAdapter.Item.LiveItem(it) })
                            }
                            MultiScreenViewModel.ContentTab.MOVIE -> {
                                categoryAdapter.submitList(filteredCategories(state.movieCategories))
                                // Movies and series are not narrowed by category here; only the
                                // adult filter is applied before each entry is wrapped for the
                                // adapter.
                                val items = if (!isLocked) state.movies
                                    else state.movies.filter { !parentalManager.isAdultCategory(it.categoryName) }
                                slotPickerAdapter.submitList(items.map { movie ->
                                    SlotPickerAdapter.Item.MovieItem(movie)
                                })
                            }
                            MultiScreenViewModel.ContentTab.SERIES -> {
                                categoryAdapter.submitList(filteredCategories(state.seriesCategories))
                                val items = if (!isLocked) state.series
                                    else state.series.filter { !parentalManager.isAdultCategory(it.categoryName) }
                                slotPickerAdapter.submitList(items.map { s ->
                                    SlotPickerAdapter.Item.SeriesItem(s)
                                })
                            }
                        }
                    }

                    // Highlight selected layout button
                    val layoutBtns = listOf(
                        binding.layoutBtn1,
                        binding.layoutBtn2,
                        binding.layoutBtn3,
                        binding.layoutBtn4
                    )
                    val btnModes = MultiScreenViewModel.LayoutMode.entries
                    // Button i is at full alpha when LayoutMode.entries[i] is the current mode and
                    // at half alpha otherwise; with the third declared mode active, only
                    // layoutBtn3 is bright.
                    layoutBtns.forEachIndexed { index, btn ->
                        btn.alpha = if (btnModes[index] == state.layoutMode) 1f else 0.5f
                    }
                }
            }
        }
    }

    /** Dims the tabs other than [active]. */
    private fun highlightTab(active: MultiScreenViewModel.ContentTab) {
        binding.tabLive.alpha = if (active == MultiScreenViewModel.ContentTab.LIVE) 1f else 0.5f
        binding.tabMovies.alpha = if (active == MultiScreenViewModel.ContentTab.MOVIE) 1f else 0.5f
        binding.tabSeries.alpha = if (active == MultiScreenViewModel.ContentTab.SERIES) 1f else 0.5f
    }

    /** Loads [content] into [player] only if it differs from what's already
     * loaded into that slot, tracked by the content's stable id. */
    private fun playIfChanged(player: PlayerManager, slot: Int, content: MultiScreenViewModel.SlotContent) {
        // Example: if slot 2 last loaded id X and a volume-only update brings X again, this
        // returns without touching the player; a new id Y is recorded first and then loaded.
        if (lastPlayedId[slot] == content.id) return
        lastPlayedId[slot] = content.id
        // Series episodes also pass their resume position to playVod, while movies are loaded with
        // the URL alone.
        when (content) {
            is MultiScreenViewModel.SlotContent.Live -> player.playChannel(content.channel)
            is MultiScreenViewModel.SlotContent.Movie -> player.playVod(content.streamUrl)
            is MultiScreenViewModel.SlotContent.SeriesEp ->
                player.playVod(content.streamUrl, content.resumePositionMs)
        }
    }
    /** Toggles focus on the 7 background layout control views (3 channel
     *  buttons, 4 layout buttons). The close button stays focusable. */
    private fun setBackgroundFocusEnabled(enabled: Boolean) {
        // Called on every state update with the inverse of showContentSelector, so these views
        // become focusable again as soon as the overlay closes.
        val views = listOf(
            binding.channelBtn1, binding.channelBtn2, binding.channelBtn3,
            binding.layoutBtn1, binding.layoutBtn2, binding.layoutBtn3, binding.layoutBtn4
        )
        for (view in views) {
            view.isFocusable = enabled
        }
    }

    // Tracks which screen has DPAD focus for visual border feedback
    private var focusedScreen: Int? = null

    private fun setupDpadFocus(container: View, screenNum: Int) {
        container.isFocusable = true
        container.isFocusableInTouchMode = false
        container.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                focusedScreen = screenNum
            } else if (focusedScreen == screenNum) {
                focusedScreen = null
            }
            refreshBorders()
        }
        container.setOnKeyListener { _, keyCode, event ->
            if (event.action != android.view.KeyEvent.ACTION_DOWN) return@setOnKeyListener false
            when (keyCode) {
                android.view.KeyEvent.KEYCODE_DPAD_CENTER,
                android.view.KeyEvent.KEYCODE_ENTER -> {
                    viewModel.setActiveAudio(screenNum)
                    true
                }
                else -> false
            }
        }
    }

    /** Redraws all borders merging audio + focus state. */
    private fun refreshBorders() {
        // Focus comes from the fragment field and audio from the current ViewModel state, so this
        // can run from focus listeners as well as from the collector.
        val s = viewModel.state.value
        // Focus outranks audio. With focusedScreen 2 and audio on 1, border1 gets the audio
        // drawable and border2 the focus drawable; with both on 2, border2 shows only the focus
        // drawable.
        applyBorder(binding.border1, focusedScreen == 1, s.activeAudioScreen == 1)
        applyBorder(binding.border2, focusedScreen == 2, s.activeAudioScreen == 2)
        applyBorder(binding.border3, focusedScreen == 3, s.activeAudioScreen == 3)
    }

    /** Draws a combined border drawable on [border] based on focus + audio state. */
    private fun applyBorder(border: View, focused: Boolean, audio: Boolean) {
        val resId = when {
            focused -> R.drawable.multiscreen_focus_border
            audio   -> R.drawable.multiscreen_audio_border
            else    -> null
        }
        // A slot that is neither focused nor audible has its background removed, so no border is
        // drawn.
        if (resId == null) {
            border.background = null
        } else {
            border.setBackgroundResource(resId)
        }
    }

    // Redraws all borders; the arguments are not used
    private fun updateBorder(border: View, active: Boolean) {
        refreshBorders()
    }

    private fun setupTouchHandler(container: View, screenNum: Int) {
        // Each container gets its own detector bound to its own screen number, so a gesture on one
        // slot acts only on that slot.
        val gestureDetector = GestureDetector(requireContext(),
            object : GestureDetector.SimpleOnGestureListener() {
                // This fires only after the double-tap timeout passes without a second tap, so a
                // double tap does not also switch the audio.
                override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
                    // Single tap → switch audio to this screen
                    viewModel.setActiveAudio(screenNum)
                    return true
                }
                override fun onDoubleTap(e: MotionEvent): Boolean {
                    // Double tap → toggle fullscreen
                    val state = viewModel.state.value
                    // Example: with screen 2 expanded, double-tapping screen 3 expands 3 instead,
                    // and double-tapping screen 2 collapses it.
                    if (state.expandedScreen == null || state.expandedScreen != screenNum) {
                        viewModel.expandScreen(screenNum)
                    } else {
                        viewModel.collapseScreen()
                    }
                    return true
                }
                override fun onLongPress(e: MotionEvent) {
                    // Long press → toggle fullscreen
                    val state = viewModel.state.value
                    // Same toggle as onDoubleTap, so either gesture expands or collapses a screen.
                    if (state.expandedScreen == null || state.expandedScreen != screenNum) {
                        viewModel.expandScreen(screenNum)
                    } else {
                        viewModel.collapseScreen()
                    }
                }
            })
        // Returning true claims every touch for the detector, including the initial down event it
        // needs to see the rest; the container gets no click or long-click handling of its own.
        container.setOnTouchListener { _, event ->
            gestureDetector.onTouchEvent(event)
            true
        }
    }

    private fun applyLayout(mode: MultiScreenViewModel.LayoutMode, expandedScreen: Int?) {
        val constraintLayout = binding.multiRoot
        val cs = ConstraintSet()
        // Cloning starts from the layout's current constraints, so views not touched below keep
        // theirs.
        cs.clone(constraintLayout)

        val p1 = R.id.player1Container
        val p2 = R.id.player2Container
        val p3 = R.id.player3Container

        when {
            // Any expandedScreen other than 2 or 3 selects player1; the chosen container is pinned
            // to all four parent edges and the other two are set to GONE.
            expandedScreen != null -> {
                // Single screen fullscreen — hide controls
                listOf(p1, p2, p3).forEach { p ->
                    if (p == when(expandedScreen) { 2 -> p2; 3 -> p3; else -> p1 }) {
                        cs.connect(p, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
                        cs.connect(p, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
                        cs.connect(p, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
                        cs.connect(p, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
                        // The layout mode's percent sizes would keep it at a share of the screen
                        cs.constrainPercentWidth(p, 1f)
                        cs.constrainPercentHeight(p, 1f)
                        cs.setVisibility(p, View.VISIBLE)
                    } else {
                        cs.setVisibility(p, View.GONE)
                    }
                }
                // Applied and returned early, so the layout mode is ignored while a screen is
                // expanded and the layout buttons are hidden.
                cs.applyTo(constraintLayout)
                binding.layoutSelector.visibility = View.GONE
                return
            }
            else -> binding.layoutSelector.visibility = View.VISIBLE
        }

        // Show all
        listOf(p1, p2, p3).forEach { cs.setVisibility(it, View.VISIBLE) }

        // Reset all constraints
        listOf(p1, p2, p3).forEach { p ->
            cs.clear(p)
            // Width and height of 0 mean match-constraint sizing, which the percent sizes set
            // below need in order to take effect.
            cs.constrainWidth(p, 0)
            cs.constrainHeight(p, 0)
        }

        // Apply the selected layout mode
        when (mode) {
            // Example at 1920 × 1080: player1 spans the top at 1920 × 540, player2 takes the
            // bottom-left at 960 × 540, and player3 fills the rest from player2's end, also 960 ×
            // 540.
            MultiScreenViewModel.LayoutMode.LARGE_TOP_TWO_BOTTOM -> {
                cs.connect(p1, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
                cs.connect(p1, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
                cs.connect(p1, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
                cs.constrainPercentHeight(p1, 0.5f)

                cs.connect(p2, ConstraintSet.TOP, p1, ConstraintSet.BOTTOM)
                cs.connect(p2, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
                cs.connect(p2, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
                cs.constrainPercentWidth(p2, 0.5f)

                cs.connect(p3, ConstraintSet.TOP, p1, ConstraintSet.BOTTOM)
                cs.connect(p3, ConstraintSet.START, p2, ConstraintSet.END)
                cs.connect(p3, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
                cs.connect(p3, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
            }

            MultiScreenViewModel.LayoutMode.THREE_EQUAL_HORIZONTAL -> {
                // Three equal columns
                cs.connect(p1, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
                cs.connect(p1, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
                cs.connect(p1, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
                // Percents of 0.333 and 0.334 leave the remainder to player3, which spans from
                // player2's end to the parent end; at 1920 px wide that gives about 639, 641 and
                // 639 px.
                cs.constrainPercentWidth(p1, 0.333f)

                cs.connect(p2, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
                cs.connect(p2, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
                cs.connect(p2, ConstraintSet.START, p1, ConstraintSet.END)
                cs.constrainPercentWidth(p2, 0.334f)

                cs.connect(p3, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
                cs.connect(p3, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
                cs.connect(p3, ConstraintSet.START, p2, ConstraintSet.END)
                cs.connect(p3, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
            }

            MultiScreenViewModel.LayoutMode.LARGE_LEFT_TWO_RIGHT -> {
                // Left 60%, right 40% split horizontally
                cs.connect(p1, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
                cs.connect(p1, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
                cs.connect(p1, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
                // At 1920 × 1080, player1 is 1152 px wide at full height; player2 and player3
                // share the remaining 768 px column at 540 px each, with player3 stretching from
                // player2's bottom to the parent bottom.
                cs.constrainPercentWidth(p1, 0.6f)

                cs.connect(p2, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
                cs.connect(p2, ConstraintSet.START, p1, ConstraintSet.END)
                cs.connect(p2, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
                cs.constrainPercentHeight(p2, 0.5f)

                cs.connect(p3, ConstraintSet.TOP, p2, ConstraintSet.BOTTOM)
                cs.connect(p3, ConstraintSet.START, p1, ConstraintSet.END)
                cs.connect(p3, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
                cs.connect(p3, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
            }

            MultiScreenViewModel.LayoutMode.TWO_LEFT_LARGE_RIGHT -> {
                // Left column: 2 stacked, right: 1 large
                cs.connect(p1, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
                cs.connect(p1, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
                // At 1920 × 1080, player1 is 768 × 540 in the top-left, player2 fills the 768 px
                // column below it, and player3 takes the right 1152 px at full height.
                cs.constrainPercentWidth(p1, 0.4f)
                cs.constrainPercentHeight(p1, 0.5f)

                cs.connect(p2, ConstraintSet.TOP, p1, ConstraintSet.BOTTOM)
                cs.connect(p2, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
                cs.connect(p2, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
                cs.constrainPercentWidth(p2, 0.4f)

                cs.connect(p3, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
                cs.connect(p3, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
                cs.connect(p3, ConstraintSet.START, p1, ConstraintSet.END)
                cs.connect(p3, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
            }
        }

        // The cleared and rebuilt constraints for all three containers are applied in one step.
        cs.applyTo(constraintLayout)
    }

    /**
     * This runs after the STARTED-bound collector has stopped, so no state update can reach the
     * released players.
     */
    override fun onDestroyView() {
        // The players are released before the binding is dropped; the next onViewCreated creates
        // new ones, which load each slot's content again.
        player1.release()
        player2.release()
        player3.release()
        lastPlayedId.clear()
        _binding = null
        super.onDestroyView()
    }
}
