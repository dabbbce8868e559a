/*
 * Shows the live TV screen: a category list next to a five-column grid of channel logos, both fed
 * from one view model state stream that is collected while the view is started. Each emission is
 * filtered for adult channels when a PIN exists and the session is locked, then paired with its
 * current program and submitted to the grid. Category taps pass through a PIN gate that may open a
 * verify dialog, and the tapped category is held until the PIN is accepted. Channel taps open the
 * player with the channel's stream details.
 */
package com.allavel.iptv.ui.livetv

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.fragment.findNavController
import com.allavel.iptv.R
import com.allavel.iptv.core.model.Channel
import com.allavel.iptv.data.local.ParentalControlManager
import com.allavel.iptv.data.repository.SyncRepository
import com.allavel.iptv.databinding.FragmentLiveTvBinding
import com.allavel.iptv.ui.adapter.CategoryAdapter
import com.allavel.iptv.ui.adapter.ChannelLogoAdapter
import com.allavel.iptv.ui.adapter.ChannelRow
import com.allavel.iptv.ui.parental.PinDialogFragment
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.launch

@AndroidEntryPoint
class LiveTvFragment : Hilt_LiveTvFragment() {

    /**
     * Set in onCreateView and cleared in onDestroyView, so the non-null getter below throws if
     * used outside that window.
     */
    private var _binding: FragmentLiveTvBinding? = null
    private val binding get() = _binding!!
    private val viewModel: LiveTvViewModel by viewModels()

    // Cuadrícula de canales
    private val channelAdapter = ChannelLogoAdapter { channel ->
        navigateToPlayer(channel)
    }

    /**
     * The tapped category is stored before the PIN check so the dialog callback can select it
     * later.
     */
    private val categoryAdapter = CategoryAdapter { category ->
        // PIN gate — only applies to adult categories
        // Only adult categories go through the PIN gate, and only while the session is locked.
        // Null and the "All" entry select directly.
        if (category != null && parentalManager.isAdultCategory(category) && !parentalManager.isSessionUnlocked) {
            pendingCategory = category
            // Runs on the view lifecycle scope, so the check and any selection are cancelled if
            // the view is destroyed first.
            viewLifecycleOwner.lifecycleScope.launch {
                if (parentalManager.isPinSet()) {
                    showPinDialog()
                } else {
                    // No PIN set → allow access
                    viewModel.selectCategory(category)
                }
            }
        } else {
            viewModel.selectCategory(category)
        }
    }

    /**
     * Never cleared, so it keeps the last adult category that was tapped while the session was
     * locked.
     */
    private var pendingCategory: String? = null
    @Inject lateinit var parentalManager: ParentalControlManager
    @Inject lateinit var syncRepo: SyncRepository

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        _binding = FragmentLiveTvBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.channelGrid.run {
            // Fixed at five columns whatever the screen width.
            layoutManager = androidx.recyclerview.widget.GridLayoutManager(requireContext(), 5)
            adapter = channelAdapter
            setHasFixedSize(true)
            // Without an item animator, each resubmitted list redraws without change animations,
            // and up to 20 off-screen rows stay cached.
            itemAnimator = null
            setItemViewCacheSize(20)
        }

        binding.categoriesList.run {
            layoutManager = androidx.recyclerview.widget.LinearLayoutManager(requireContext())
            adapter = categoryAdapter
            setHasFixedSize(true)
            itemAnimator = null
        }

        viewLifecycleOwner.lifecycleScope.launch {
            // Collection stops below STARTED and restarts on return, so the adult filter is only
            // re-evaluated when a new state arrives or collection restarts.
            viewLifecycleOwner.repeatOnLifecycle(androidx.lifecycle.Lifecycle.State.STARTED) {
                viewModel.state.collect { state ->
                    binding.loadingIndicator.visibility = if (state.isLoading) View.VISIBLE else View.GONE

                    // Hide adult channels while a PIN is set and the session is locked
                    val channels = if (!parentalManager.isSessionUnlocked && parentalManager.isPinSet()) {
                        state.channels.filter { !parentalManager.isAdultCategory(it.categoryName) }
                    } else {
                        state.channels
                    }

                    // A channel with no entry in currentPrograms gets a null program in its row.
                    val rows = channels.map { ch ->
                        ChannelRow(ch, state.currentPrograms[ch.streamId])
                    }
                    channelAdapter.submitList(rows)

                    // Actualizar recuento total de canales
                    binding.channelCount.text = getString(R.string.channel_count, state.totalChannelCount)

                    // An empty category list leaves the previous one shown; otherwise the "All"
                    // label is prepended at position 0.
                    if (state.categories.isNotEmpty()) {
                        categoryAdapter.submitList(
                            listOf(getString(R.string.category_all)) + state.categories
                        )
                    }
                }
            }
        }
    }

    private fun navigateToPlayer(channel: Channel) {
        // These keys must match what the player destination reads; the stream id is passed as a
        // string and the fallback list is copied into an ArrayList as the bundle call requires.
        val bundle = Bundle().apply {
            putString("streamUrl", channel.streamUrl)
            putString("channelName", channel.name)
            putString("channelLogo", channel.logoUrl)
            putString("contentType", "live")
            putString("contentId", channel.streamId.toString())
            putParcelableArrayList("fallbackStreams", ArrayList(channel.fallbackStreams))
        }
        findNavController().navigate(R.id.action_livetv_to_player, bundle)
    }

    /**
     * Solicita el PIN y, si es correcto, desbloquea la sesión y selecciona la categoría pendiente.
     */
    private fun showPinDialog() {
        val dialog = PinDialogFragment.newInstance(PinDialogFragment.Mode.VERIFY)
        // A wrong PIN keeps the dialog open with an error, so this callback can run several times.
        dialog.setOnPinEntered { pin ->
            viewLifecycleOwner.lifecycleScope.launch {
                if (parentalManager.verifyPin(pin)) {
                    parentalManager.unlockSession()
                    dialog.dismiss()
                    viewModel.selectCategory(pendingCategory)
                } else {
                    dialog.showError(getString(R.string.error_invalid_credentials))
                }
            }
        }
        dialog.show(childFragmentManager, "pin_dialog")
    }

    override fun onDestroyView() {
        // The binding is dropped before super so the view hierarchy is not held after the view is
        // destroyed.
        _binding = null
        super.onDestroyView()
    }
}
