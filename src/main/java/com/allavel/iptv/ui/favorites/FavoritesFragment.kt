/*
 * Shows the user's saved favorites in a five-column grid, with type filter chips, removal of one
 * item through a confirmation dialog, and an optional clear-all button. State from
 * FavoritesViewModel feeds the adapter and the empty message while the view is at least started.
 * Taps are resolved through a second view model: live items are looked up by id and sent to the
 * player, movies go to the player when a stream version is found, and everything else opens the
 * detail screen. The binding exists only between onCreateView and onDestroyView, so lookup
 * callbacks check it before they navigate.
 */
package com.allavel.iptv.ui.favorites

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.GridLayoutManager
import com.allavel.iptv.R
import com.allavel.iptv.core.model.ClassifiedGroup
import com.allavel.iptv.core.model.ContentType
import com.allavel.iptv.databinding.FragmentFavoritesBinding
import com.allavel.iptv.ui.adapter.FavoriteAdapter
import com.allavel.iptv.ui.home.HomeViewModel
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch

@AndroidEntryPoint
class FavoritesFragment : Hilt_FavoritesFragment() {

    private var _binding: FragmentFavoritesBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, so only view-lifetime code may
     * use it.
     */
    private val binding get() = _binding!!

    private val viewModel: FavoritesViewModel by viewModels()
    /**
     * Scoped to this fragment by viewModels(), so it is a separate instance from any HomeViewModel
     * owned by another screen.
     */
    private val lookupViewModel: HomeViewModel by viewModels()

    /**
     * Built with the fragment rather than the view, so it outlives view recreation; the long-click
     * handler is registered in also, before the adapter is ever attached.
     */
    private val favoriteAdapter: FavoriteAdapter = FavoriteAdapter { fav ->
        onFavoriteClick(fav)
    }.also { adapter ->
        adapter.setOnFavoriteLongClick { fav ->
            onFavoriteLongClick(fav)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        _binding = FragmentFavoritesBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.favoritesRecycler.layoutManager = GridLayoutManager(requireContext(), 5)
        binding.favoritesRecycler.adapter = favoriteAdapter
        // With no animator, each submitted list redraws its items without change animations.
        binding.favoritesRecycler.itemAnimator = null

        binding.btnBack.setOnClickListener {
            findNavController().popBackStack()
        }

        binding.chipAll.setOnClickListener { viewModel.setFilter(FavoritesViewModel.Filter.ALL) }
        binding.chipMovies.setOnClickListener { viewModel.setFilter(FavoritesViewModel.Filter.MOVIE) }
        binding.chipSeries.setOnClickListener { viewModel.setFilter(FavoritesViewModel.Filter.SERIES) }
        binding.chipLive.setOnClickListener { viewModel.setFilter(FavoritesViewModel.Filter.LIVE) }

        // Clear all button
        val btnClearAll = binding.root.findViewWithTag<View>("btnClearAll")
        // The tag lookup returns null when the layout has no such view, and then no clear-all
        // action is wired; the toast appears right after the request, before its result is known.
        btnClearAll?.setOnClickListener {
            viewModel.clearAllFavorites()
            context?.let {
                Toast.makeText(it, "Favoritos eliminados", Toast.LENGTH_SHORT).show()
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            // Collection stops below STARTED and restarts on return, receiving the current state
            // again.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.state.collect { state ->
                    favoriteAdapter.submitList(state.visibleFavorites)
                    // The empty message shows only once loading has finished; while loading, an
                    // empty list keeps it hidden.
                    binding.emptyText.isVisible = !state.isLoading && state.visibleFavorites.isEmpty()
                }
            }
        }
    }

    private fun onFavoriteClick(fav: FavoritesViewModel.FavoriteItem) {
        // Types are matched as raw strings; movie and series share one path, and any other value
        // only shows a toast.
        when (fav.contentType) {
            "live" -> openLive(fav)
            "movie" -> openVod(fav)
            "series" -> openVod(fav)
            else -> showToast(getString(R.string.unknown_type))
        }
    }

    private fun openLive(fav: FavoritesViewModel.FavoriteItem) {
        // The result can arrive after the view is gone, and the _binding check then drops it
        // instead of navigating.
        lookupViewModel.findChannelById(fav.contentId) { channel ->
            if (_binding == null) return@findChannelById
            if (channel != null) {
                val args = Bundle().apply {
                    putString("streamUrl", channel.streamUrl)
                    putString("channelName", channel.name)
                    putString("channelLogo", channel.logoUrl)
                    putString("contentType", "live")
                    // The id passed on comes from the resolved channel, not from the stored
                    // favorite.
                    putString("contentId", channel.streamId.toString())
                }
                findNavController().navigate(R.id.action_favorites_to_player, args)
            } else {
                showToast(getString(R.string.channel_not_available))
            }
        }
    }

    private fun openVod(fav: FavoritesViewModel.FavoriteItem) {
        // Resolved by title and type rather than by id, so a title matching no group gives null.
        lookupViewModel.findContentByName(fav.title, fav.contentType) { classifiedGroup ->
            if (_binding == null) return@findContentByName
            if (classifiedGroup != null) {
                if (classifiedGroup.contentType == ContentType.MOVIE) {
                    // Play movies directly using the stream URL
                    // Try to find matching version by streamId, else fall back to best version
                    val version = classifiedGroup.versions.find { 
                        // Compares the numeric stream id as text, so streamId 42 matches contentId
                        // "42"; if no version matches, bestVersion is used, which may itself be
                        // null.
                        it.streamId.toString() == fav.contentId 
                    } ?: classifiedGroup.bestVersion
                    if (version != null) {
                        val args = Bundle().apply {
                            putString("streamUrl", version.streamUrl)
                            putString("channelName", classifiedGroup.cleanTitle)
                            putString("channelLogo", classifiedGroup.bestPosterUrl)
                            putString("contentType", "movie")
                            // The favorite's stored id is passed even when the fallback picked a
                            // version with another stream id.
                            putString("contentId", fav.contentId)
                        }
                        findNavController().navigate(R.id.action_favorites_to_player, args)
                    } else {
                        // A movie without any playable version falls back to the detail screen.
                        openDetail(classifiedGroup)
                    }
                } else {
                    // Non-movie content opens the detail screen
                    openDetail(classifiedGroup)
                }
            } else {
                showToast(getString(R.string.content_not_available))
            }
        }
    }

    private fun openDetail(group: ClassifiedGroup) {
        // The group goes into this fragment's back-stack entry before navigating; if there is no
        // current entry, nothing is stored but navigation still happens.
        findNavController().currentBackStackEntry?.savedStateHandle
            ?.set("classifiedGroup", group)
        findNavController().navigate(R.id.action_favorites_to_detail)
    }

    private fun showToast(msg: String) {
        // No toast is shown once the fragment is detached and context is null.
        context?.let { Toast.makeText(it, msg, Toast.LENGTH_SHORT).show() }
    }

    override fun onDestroyView() {
        // The adapter outlives the view, so it is detached; cleared before super so the view
        // hierarchy is not retained past destruction.
        binding.favoritesRecycler.adapter = null
        _binding = null
        super.onDestroyView()
    }

    /**
     * Nothing is removed unless the positive button is pressed; cancelling closes the dialog.
     */
    private fun onFavoriteLongClick(fav: FavoritesViewModel.FavoriteItem) {
        context?.let { ctx ->
            AlertDialog.Builder(ctx)
                .setTitle("Eliminar de Favoritos")
                .setMessage("\u00bfQuitar '${fav.title}' de tus favoritos?")
                .setNegativeButton("Cancelar", null)
                .setPositiveButton("Eliminar") { _, _ ->
                    viewModel.removeFavorite(fav)
                    // Context is read again at click time, because the fragment may detach while
                    // the dialog is open.
                    context?.let {
                        Toast.makeText(it, "Eliminado de Favoritos", Toast.LENGTH_SHORT).show()
                    }
                }
                .show()
        }
    }
}
