/*
 * Shows one classified title (movie or series) and starts playback, episode browsing, trailers and
 * favorite changes from it. The group comes from the previous back-stack entry's savedStateHandle
 * under "classifiedGroup" and is handed to DetailViewModel. The view then redraws from the view
 * model's state while STARTED. Movies go straight to the player with a Bundle of string arguments,
 * while series first ask the view model for episodes and navigate from its callback. Late
 * coroutines and callbacks check _binding, which onDestroyView clears, before touching views.
 */
package com.allavel.iptv.ui.detail

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import coil.load
import com.google.android.material.chip.Chip
import com.allavel.iptv.R
import com.allavel.iptv.core.model.ClassifiedGroup
import com.allavel.iptv.core.model.ClassifiedVersion
import com.allavel.iptv.core.model.ContentType
import com.allavel.iptv.data.repository.SyncRepository
import com.allavel.iptv.databinding.FragmentDetailBinding
import com.allavel.iptv.ui.adapter.CastAdapter
import com.allavel.iptv.ui.adapter.RecommendationAdapter
import com.allavel.iptv.ui.adapter.VersionAdapter
import com.allavel.iptv.ui.ext.displayLabel
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.launch

@AndroidEntryPoint
class DetailFragment : Hilt_DetailFragment() {

    /**
     * Backing field for the view binding; it is non-null only between onCreateView and
     * onDestroyView.
     */
    private var _binding: FragmentDetailBinding? = null
    /**
     * Throws if read outside that window, which is why the asynchronous code below tests _binding
     * instead.
     */
    private val binding get() = _binding!!

    /**
     * Scoped to this fragment through viewModels(), so it survives configuration changes.
     */
    private val viewModel: DetailViewModel by viewModels()
    /**
     * Field-injected by Hilt; only the favorite toggle uses it.
     */
    @Inject lateinit var syncRepo: SyncRepository

    /**
     * Tapping a version plays that specific version: series go through playFirstEpisode and every
     * other type opens the player directly. The tap is ignored while the state has no group.
     */
    private val versionAdapter = VersionAdapter { version ->
        val group = viewModel.state.value.group ?: return@VersionAdapter
        if (group.contentType == ContentType.SERIES) {
            playFirstEpisode(version, group)
        } else {
            // contentType is fixed to "movie" because every non-series type takes this branch;
            // contentId is the numeric streamId as text.
            val bundle = Bundle().apply {
                putString("streamUrl", version.streamUrl)
                putString("channelName", group.cleanTitle)
                // Falls back to the group poster when the version has none.
                putString("channelLogo", version.posterUrl ?: group.bestPosterUrl)
                putString("contentType", "movie")
                putString("contentId", version.streamId.toString())
            }
            findNavController().navigate(R.id.action_detail_to_player, bundle)
        }
    }

    private val castAdapter = CastAdapter()
    private val recommendationAdapter = RecommendationAdapter { }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // attachToRoot is false because the fragment manager adds the view to container itself.
        _binding = FragmentDetailBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.versionsList.layoutManager = LinearLayoutManager(requireContext())
        binding.versionsList.adapter = versionAdapter
        binding.castList.adapter = castAdapter
        binding.recommendationsList.adapter = recommendationAdapter

        // Reads the group the previous screen stored before navigating here; if the key is absent,
        // setGroup is not called and the screen renders only what the state already holds.
        findNavController().previousBackStackEntry?.savedStateHandle
            ?.get<ClassifiedGroup>("classifiedGroup")?.let { group ->
                viewModel.setGroup(group)
            }

        // Pairs of chip label and filter key passed to filterVersions; only the first label is
        // localized.
        val filters = listOf(
            getString(R.string.detail_filter_all) to "all",
            "4K" to "4K",
            "1080p" to "1080p",
            "720p" to "720p",
            "ESP" to "ESP",
            "Dual" to "Dual",
            "Sub" to "Sub"
        )
        filters.forEach { (label, value) ->
            binding.versionFilters.addView(Chip(requireContext()).apply {
                text = label
                isCheckable = true
                // Only the "all" chip starts checked, whatever filter the view model currently
                // holds.
                isChecked = value == "all"
                setOnClickListener { viewModel.filterVersions(value) }
            })
        }

        binding.btnPlay.setOnClickListener {
            // Plays group.bestVersion rather than a filtered or tapped version; the collector also
            // disables the button when bestVersion is null.
            val version = viewModel.state.value.group?.bestVersion ?: return@setOnClickListener
            val group = viewModel.state.value.group ?: return@setOnClickListener
            // Same branching as the version-list tap, so the play button and a tap on the best
            // version behave alike.
            if (group.contentType == ContentType.SERIES) {
                playFirstEpisode(version, group)
            } else {
                val bundle = Bundle().apply {
                    putString("streamUrl", version.streamUrl)
                    putString("channelName", group.cleanTitle)
                    putString("channelLogo", version.posterUrl ?: group.bestPosterUrl)
                    putString("contentType", "movie")
                    putString("contentId", version.streamId.toString())
                }
                findNavController().navigate(R.id.action_detail_to_player, bundle)
            }
        }

        // Boton para ver episodios (solo series)
        binding.btnEpisodes.setOnClickListener {
            val group = viewModel.state.value.group ?: return@setOnClickListener
            // Repeats the visibility rule from the collector, so a non-series group never reaches
            // the episodes screen.
            if (group.contentType != ContentType.SERIES) return@setOnClickListener
            // Mirrors the hand-off read in onViewCreated: the current entry becomes the previous
            // entry of the screen navigated to next.
            findNavController().currentBackStackEntry?.savedStateHandle
                ?.set("classifiedGroup", group)
            findNavController().navigate(R.id.action_detail_to_episodes)
        }

        binding.btnTrailer.setOnClickListener {
            val tmdb = viewModel.state.value.tmdb
            // Does nothing when TMDB data or its trailer key is missing; the collector hides the
            // button in that case.
            val trailerKey = tmdb?.trailerYoutubeKey ?: return@setOnClickListener
            // Builds the YouTube watch URL from the key and hands it to an ACTION_VIEW intent.
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/watch?v=$trailerKey")))
        }

        // Toggle único: marca/desmarca TODAS las versiones de la misma película en una sola acción.
        // Si ninguna versión es favorita se añaden todas; si alguna lo es se quitan todas.
        // El estado se evalúa contra el contentId (streamId), no cleanTitle.
        binding.btnFavorite.setOnClickListener {
            val group = viewModel.state.value.group ?: return@setOnClickListener
            // Every type other than MOVIE is stored under "series".
            val favType = if (group.contentType == ContentType.MOVIE) "movie" else "series"
            // Deshabilitar el botón mientras persiste, evitar doble-click
            binding.btnFavorite.isEnabled = false
            // Captured so the finally block can restore it.
            val originalAlpha = binding.btnFavorite.alpha
            viewLifecycleOwner.lifecycleScope.launch {
                try {
                    // Versions without a positive streamId are skipped, and duplicates collapse to
                    // one id; for example, ids [12, 12, 0, 15] become [12, 15].
                    val uniqueVersions = group.versions.filter { it.streamId > 0 }.distinctBy { it.streamId }
                    // Decides once for the whole group: with [12, 15] where only 15 is a favorite,
                    // shouldAdd is false, so the loop removes 15 and leaves 12 untouched.
                    val shouldAdd = uniqueVersions.none { syncRepo.isFavoriteSnapshot(favType, it.streamId.toString()) }
                    uniqueVersions.forEach { v ->
                        val sid = v.streamId.toString()
                        val isFavorite = syncRepo.isFavoriteSnapshot(favType, sid)
                        // Only ids not already in the target state are toggled; for example, with
                        // shouldAdd true, ids that are already favorites are skipped.
                        if (shouldAdd != isFavorite) {
                            syncRepo.toggleFavorite(favType, sid, group.cleanTitle,
                                v.posterUrl ?: group.bestPosterUrl, group.categoryName)
                        }
                    }
                    val msgRes = if (shouldAdd) R.string.added_to_favorites else R.string.removed_from_favorites
                    // Guard: el fragment puede estar detached si el usuario navegó durante la op
                    // binding puede ser null si el fragment ya no tiene view
                    if (_binding != null) {
                        Toast.makeText(requireContext(), getString(msgRes), Toast.LENGTH_SHORT).show()
                    }
                } catch (e: Exception) {
                    // Any exception from the repository becomes a generic toast; ids toggled
                    // before the failure stay toggled.
                    if (_binding != null) {
                        Toast.makeText(requireContext(), "Error", Toast.LENGTH_SHORT).show()
                    }
                } finally {
                    // Runs after success or failure, but only while the view still exists.
                    if (_binding != null) {
                        binding.btnFavorite.isEnabled = true
                        binding.btnFavorite.alpha = originalAlpha
                    }
                }
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            // Collection stops below STARTED and resumes from the current state on return, so
            // views are only updated while visible.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.state.collect { state ->
                    state.group?.let { group ->
                        binding.title.text = group.cleanTitle
                        // The count uses the filtered list, so it changes with the chips.
                        binding.versionsHeader.text = getString(R.string.detail_versions, state.filteredVersions.size)
                        // The group poster loads first; a TMDB backdrop or poster loaded further
                        // down in the same emission replaces it.
                        group.bestPosterUrl?.let { binding.backdrop.load(it) }
                        // Mostrar boton episodios solo para series
                        binding.btnEpisodes.visibility = if (group.contentType == ContentType.SERIES) View.VISIBLE else View.GONE
                        // The series label names the first episode, which playFirstEpisode starts.
                        binding.btnPlay.text = if (group.contentType == ContentType.SERIES) "▶ S1E1" else getString(R.string.detail_play)

                        // A group without a best version cannot be played, so the button is dimmed
                        // and disabled.
                        val hasPlayableVersion = group.bestVersion != null
                        binding.btnPlay.isEnabled = hasPlayableVersion
                        binding.btnPlay.alpha = if (hasPlayableVersion) 1.0f else 0.5f

                        val ctx = requireContext()
                        // Labels come from each version's language and subtitles; blank labels are
                        // dropped and repeats merged, so labels A, A, B give "🔊 A · B".
                        val audioLabels = group.versions
                            .mapNotNull { it.language.displayLabel(ctx).takeIf { l -> l.isNotEmpty() } }
                            .distinct()
                        val subLabels = group.versions
                            .mapNotNull { it.subtitles.displayLabel(ctx).takeIf { l -> l.isNotEmpty() } }
                            .distinct()
                        val summaryParts = mutableListOf<String>()
                        if (audioLabels.isNotEmpty()) {
                            summaryParts.add("🔊 ${audioLabels.joinToString(" · ")}")
                        }
                        if (subLabels.isNotEmpty()) {
                            summaryParts.add("💬 ${subLabels.joinToString(" · ")}")
                        }
                        // The summary is hidden when neither list has a label.
                        if (summaryParts.isNotEmpty()) {
                            binding.audioSubsSummary.text = summaryParts.joinToString("   ")
                            binding.audioSubsSummary.visibility = View.VISIBLE
                        } else {
                            binding.audioSubsSummary.visibility = View.GONE
                        }
                    }

                    // Submitted on every emission, outside the group check, so the list also
                    // follows states without a group.
                    versionAdapter.submitList(state.filteredVersions)

                    state.tmdb?.let { tmdb ->
                        binding.overview.text = tmdb.overview
                        // Prefers the backdrop and falls back to the poster.
                        tmdb.backdropUrl?.let { binding.backdrop.load(it) } ?: tmdb.posterUrl?.let { binding.backdrop.load(it) }

                        // A TMDB logo image replaces the text title.
                        if (tmdb.logoUrl != null) {
                            binding.logo.load(tmdb.logoUrl)
                            binding.logo.visibility = View.VISIBLE
                            binding.title.visibility = View.GONE
                        } else {
                            binding.logo.visibility = View.GONE
                            binding.title.visibility = View.VISIBLE
                        }

                        // One decimal: 7.456 shows as "TMDB 7.5", formatted in the default locale.
                        tmdb.rating?.let { binding.ratingBadge.text = "TMDB %.1f".format(it); binding.ratingBadge.visibility = View.VISIBLE }
                        tmdb.year?.let { binding.yearBadge.text = it; binding.yearBadge.visibility = View.VISIBLE }
                        if (tmdb.genres.isNotEmpty()) {
                            // At most three genres, comma-separated.
                            binding.genreBadge.text = tmdb.genres.take(3).joinToString(", ")
                            binding.genreBadge.visibility = View.VISIBLE
                        }
                        // 128 shows as "128min".
                        tmdb.runtime?.let { binding.runtimeBadge.text = "${it}min"; binding.runtimeBadge.visibility = View.VISIBLE }
                        // Tied to trailerYoutubeKey, the same value the trailer click handler requires.
                        binding.btnTrailer.visibility = if (tmdb.trailerYoutubeKey != null) View.VISIBLE else View.GONE

                        // Header and list share the same emptiness test.
                        binding.castHeader.visibility = if (tmdb.cast.isNotEmpty()) View.VISIBLE else View.GONE
                        binding.castList.visibility = if (tmdb.cast.isNotEmpty()) View.VISIBLE else View.GONE
                        castAdapter.submitList(tmdb.cast)

                        binding.recommendationsHeader.visibility = if (tmdb.recommendations.isNotEmpty()) View.VISIBLE else View.GONE
                        binding.recommendationsList.visibility = if (tmdb.recommendations.isNotEmpty()) View.VISIBLE else View.GONE
                        recommendationAdapter.submitList(tmdb.recommendations)
                    }
                }
            }
        }
    }

    /**
     * Asks the view model for the series episodes of this version, and in its callback starts the
     * player at the first episode. It passes the whole episode list, flattened across seasons,
     * with index 0 pointing at that episode.
     */
    private fun playFirstEpisode(version: ClassifiedVersion, group: ClassifiedGroup) {
        viewModel.loadSeriesEpisodes(version, group.cleanTitle, version.posterUrl ?: group.bestPosterUrl) { data ->
            // El callback puede dispararse tarde: navegar solo si el fragment sigue
            // attached y el view existe.
            if (!isAdded || _binding == null) return@loadSeriesEpisodes
            // This is the first episode of the first season as returned; an empty first season
            // counts as no episodes even if later seasons have some.
            val firstEpisode = data?.seasons?.firstOrNull()?.episodes?.firstOrNull()
            if (data == null || firstEpisode == null) {
                Toast.makeText(requireContext(), getString(R.string.detail_no_episodes), Toast.LENGTH_SHORT).show()
                return@loadSeriesEpisodes
            }
            // La lista de episodios se pasa directamente en el Bundle de navegación.
            val flatEpisodes = data.seasons.flatMap { it.episodes }
            // Gives labels like "S1E3 - Pilot"; a null or blank title leaves just "S1E3".
            val label = "S${firstEpisode.seasonNumber}E${firstEpisode.episodeNumber}" +
                (firstEpisode.title?.takeIf { it.isNotBlank() }?.let { " - $it" } ?: "")
            val bundle = Bundle().apply {
                putString("streamUrl", firstEpisode.playUrl)
                putString("channelName", "${group.cleanTitle} · $label")
                putString("channelLogo", version.posterUrl ?: group.bestPosterUrl)
                putString("contentType", "series")
                putString("contentId", firstEpisode.id)
                putInt("season", firstEpisode.seasonNumber)
                putInt("episode", firstEpisode.episodeNumber)
                putString("historyContentName", group.cleanTitle)
                // episodeIndex 0 matches firstEpisode because flatEpisodes starts with the first
                // season's episodes in their returned order.
                putParcelableArrayList("episodeList", ArrayList(flatEpisodes))
                putInt("episodeIndex", 0)
                putString("seriesTitle", group.cleanTitle)
            }
            findNavController().navigate(R.id.action_detail_to_player, bundle)
        }
    }

    /**
     * Clears the binding so destroyed views are not held; pending callbacks and coroutines test
     * _binding for this.
     */
    override fun onDestroyView() { _binding = null; super.onDestroyView() }
}
