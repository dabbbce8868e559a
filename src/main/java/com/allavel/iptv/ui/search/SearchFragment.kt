/*
 * Search screen: each change to the input goes to SearchViewModel, and while the screen is started
 * every state it emits rebuilds the result grid and toggles the loader and hint views. A channel
 * click opens the player with the same argument keys LivePlayerFragment reads. A group click
 * stores the group in the current back-stack entry's saved state, then navigates to the detail
 * screen.
 */
package com.allavel.iptv.ui.search

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.core.widget.doAfterTextChanged
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.GridLayoutManager
import com.allavel.iptv.R
import com.allavel.iptv.databinding.FragmentSearchBinding
import com.allavel.iptv.ui.adapter.SearchResultAdapter
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch

@AndroidEntryPoint
class SearchFragment : Hilt_SearchFragment() {

    private var _binding: FragmentSearchBinding? = null
    private val binding get() = _binding!!

    private val viewModel: SearchViewModel by viewModels()

    /**
     * Built with the fragment, but findNavController runs only inside the click lambdas, when a
     * view exists.
     */
    private val resultAdapter = SearchResultAdapter(
        onChannelClick = { channel ->
            val args = Bundle().apply {
                putString("streamUrl", channel.streamUrl)
                putString("channelName", channel.name)
                putString("channelLogo", channel.logoUrl)
                putString("contentType", "live")
                putString("contentId", channel.streamId.toString())
                // No season, episode or episode list is passed, so the player treats the result as
                // a live channel.
                putParcelableArrayList("fallbackStreams", ArrayList(channel.fallbackStreams))
            }
            findNavController().navigate(R.id.action_search_to_player, args)
        },
        onGroupClick = { group ->
            findNavController().currentBackStackEntry?.savedStateHandle?.set("classifiedGroup", group)
            findNavController().navigate(R.id.action_search_to_detail)
        }
    )

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentSearchBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Section headers take the whole row of the 5-column grid.
        binding.grid.layoutManager = GridLayoutManager(requireContext(), 5).apply {
            spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                // The 5 must match the grid's span count, or headers would not fill a row.
                override fun getSpanSize(position: Int) =
                    if (resultAdapter.getItemViewType(position) == SearchResultAdapter.TYPE_HEADER) 5 else 1
            }
        }
        binding.grid.adapter = resultAdapter

        // A null Editable is sent as "", so the view model always receives a string.
        binding.searchInput.doAfterTextChanged { viewModel.onQueryChanged(it?.toString() ?: "") }
        binding.searchInput.requestFocus()

        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.state.collect { state ->
                    resultAdapter.submitList(
                        SearchResultAdapter.buildList(state.channelResults, state.movieResults, state.seriesResults)
                    )
                    binding.loader.isVisible = state.isLoading
                    // For example, "a" shows the hint. "ab" with loading finished and no results
                    // shows the no-result text instead.
                    binding.emptyHint.isVisible = state.query.length < 2
                    binding.noResult.isVisible = state.query.length >= 2 && !state.isLoading && !state.hasResults
                }
            }
        }
    }

    override fun onDestroyView() {
        // The binding is released here, while the fragment can outlive its view.
        _binding = null
        super.onDestroyView()
    }
}
