/*
 * Shows a series' seasons and episodes and starts playback of a tapped episode. The series group
 * is read from the previous back-stack entry's saved state and passed to the view model once the
 * view exists. A coroutine then collects the view model's state while the view is STARTED and
 * redraws the title, backdrop, loading and error views and both lists. Tapping a season changes
 * the selection in the view model, and that change returns through the same state flow. Tapping an
 * episode sends the whole series, flattened, to the player.
 */
package com.allavel.iptv.ui.episodes

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.fragment.findNavController
import coil.Coil
import coil.request.ImageRequest
import com.allavel.iptv.R
import com.allavel.iptv.core.model.ClassifiedGroup
import com.allavel.iptv.databinding.FragmentEpisodesBinding
import com.allavel.iptv.ui.adapter.EpisodeAdapter
import com.allavel.iptv.ui.adapter.SeasonAdapter
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch

@AndroidEntryPoint
class EpisodesFragment : Hilt_EpisodesFragment() {

    private var _binding: FragmentEpisodesBinding? = null
    /**
     * Non-null access throws outside the span between onCreateView and onDestroyView.
     */
    private val binding get() = _binding!!

    private val viewModel: EpisodesViewModel by viewModels()

    private val seasonAdapter = SeasonAdapter { season ->
        viewModel.selectSeason(season.seasonNumber)
    }

    private val episodeAdapter = EpisodeAdapter { episode ->
        val st = viewModel.state.value
        val series = st.seriesTitle
        val flat = st.seasons.flatMap { it.episodes }
        // Position in the list of all seasons joined in order: with seasons of 10 and 8 episodes,
        // the second episode of the second season gives 11. An id not found gives -1, which
        // becomes 0.
        val idx = flat.indexOfFirst { it.id == episode.id }.coerceAtLeast(0)
        val args = Bundle().apply {
            putString("streamUrl", episode.playUrl)
            // For example, a series "Show" and episode title "Pilot" give "Show · S1E1 - Pilot"; a
            // null or blank title gives "Show · S1E1".
            val titleSuffix = if (episode.title.isNullOrBlank()) "" else " - ${episode.title}"
            putString(
                "channelName",
                "$series · S${episode.seasonNumber}E${episode.episodeNumber}$titleSuffix",
            )
            putString("channelLogo", viewModel.state.value.posterUrl)
            putString("contentType", "series")
            putString("contentId", episode.id)
            putInt("season", episode.seasonNumber)
            putInt("episode", episode.episodeNumber)
            putString("historyContentName", series)
            // The copy is made because putParcelableArrayList takes an ArrayList.
            putParcelableArrayList("episodeList", ArrayList(flat))
            putInt("episodeIndex", idx)
            putString("seriesTitle", series)
        }
        findNavController().navigate(R.id.action_episodes_to_player, args)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        _binding = FragmentEpisodesBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.seasonsRecycler.adapter = seasonAdapter
        binding.seasonsRecycler.itemAnimator = null

        binding.episodesRecycler.adapter = episodeAdapter
        binding.episodesRecycler.itemAnimator = null

        binding.btnBack.setOnClickListener {
            findNavController().popBackStack()
        }

        // A missing key falls back to -1, and any negative value becomes null.
        val initialSeason = arguments?.getInt("initialSeason", -1)?.takeIf { it >= 0 }

        // The series group is handed over through the previous entry's saved state
        findNavController().previousBackStackEntry?.savedStateHandle?.get<ClassifiedGroup>(
            "classifiedGroup",
        )?.let { group ->
            viewModel.loadFromGroup(group, initialSeason)
        }

        viewLifecycleOwner.lifecycleScope.launch {
            // Collection stops when the view drops below STARTED and starts again on return, so
            // the binding is not written while the view is stopped.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.state.collect { st ->
                    binding.seriesTitle.text = st.seriesTitle
                    st.posterUrl?.let { url ->
                        val loader = Coil.imageLoader(binding.backdrop.context)
                        val request = ImageRequest.Builder(binding.backdrop.context)
                            .data(url)
                            .target(binding.backdrop)
                            .build()
                        // A new request is queued on every emission that has a poster URL, even if
                        // the URL has not changed.
                        loader.enqueue(request)
                    }

                    binding.loading.visibility = if (st.isLoading) View.VISIBLE else View.GONE
                    // An error is hidden while loading is still shown.
                    binding.errorText.visibility = if (st.error != null && !st.isLoading) View.VISIBLE else View.GONE
                    st.error?.let { binding.errorText.text = it }

                    seasonAdapter.submitList(st.seasons)
                    seasonAdapter.setSelected(st.selectedSeasonNumber)

                    // With no selected season, the episode list is cleared.
                    val eps = st.selectedSeason?.episodes ?: emptyList()
                    episodeAdapter.submitList(eps)
                }
            }
        }
    }

    override fun onDestroyView() {
        // Clearing the reference lets the old view hierarchy be released after the view is
        // destroyed.
        _binding = null
        super.onDestroyView()
    }
}
