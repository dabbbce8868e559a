/*
 * Shows a movie grid next to a category list, both redrawn from the view model's state flow, and
 * guards adult categories with a parental PIN. Tapping a category runs the parental check first. A
 * locked adult category is saved in pendingCategory and opens the PIN dialog, or is selected
 * directly when no PIN exists. A correct PIN unlocks the session and selects the saved category.
 * Tapping a grid item hands its group to the detail screen through the back stack entry's saved
 * state.
 */
package com.allavel.iptv.ui.movies

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.allavel.iptv.R
import com.allavel.iptv.core.model.ClassifiedGroup
import com.allavel.iptv.core.model.ThemeConfig
import com.allavel.iptv.data.local.ParentalControlManager
import com.allavel.iptv.databinding.FragmentMoviesBinding
import com.allavel.iptv.ui.adapter.CategoryAdapter
import com.allavel.iptv.ui.adapter.ContentAdapter
import com.allavel.iptv.ui.parental.PinDialogFragment
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.launch

@AndroidEntryPoint
class MoviesFragment : Hilt_MoviesFragment() {

    private var _binding: FragmentMoviesBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws
     * because _binding is null.
     */
    private val binding get() = _binding!!
    private val viewModel: MoviesViewModel by viewModels()
    private val contentAdapter = ContentAdapter({ group: ClassifiedGroup ->
        findNavController().currentBackStackEntry?.savedStateHandle?.set("classifiedGroup", group)
        findNavController().navigate(R.id.action_movies_to_detail)
    })
    private val categoryAdapter = CategoryAdapter { category ->
        if (category != null && parentalManager.isAdultCategory(category) && !parentalManager.isSessionUnlocked) {
            pendingCategory = category
            viewLifecycleOwner.lifecycleScope.launch {
                // With no PIN set, the adult category is selected at once without a dialog.
                if (parentalManager.isPinSet()) {
                    showPinDialog()
                } else {
                    viewModel.selectCategory(category)
                }
            }
        } else {
            viewModel.selectCategory(category)
        }
    }

    @Inject
    lateinit var parentalManager: ParentalControlManager
    private var pendingCategory: String? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentMoviesBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.grid.layoutManager = GridLayoutManager(requireContext(), ThemeConfig.gridColumns)
        binding.grid.adapter = contentAdapter
        binding.grid.setHasFixedSize(true)
        binding.grid.itemAnimator = null
        binding.grid.setItemViewCacheSize(20)

        binding.categories.layoutManager = LinearLayoutManager(requireContext())
        binding.categories.adapter = categoryAdapter
        binding.categories.setHasFixedSize(true)
        binding.categories.itemAnimator = null

        viewLifecycleOwner.lifecycleScope.launch {
            // Collection stops when the view drops below STARTED and resumes on return, so every
            // render comes from the latest state.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.state.collect { state ->
                    binding.loadingIndicator.isVisible = state.isLoading
                    // Adult groups stay hidden while a PIN is set and the session is locked
                    val filtered = if (!parentalManager.isSessionUnlocked && parentalManager.isPinSet()) {
                        // The lock is read on each emission, so unlocking takes effect when the
                        // next state arrives.
                        state.groups.filter { !parentalManager.isAdultCategory(it.categoryName) }
                    } else {
                        state.groups
                    }
                    contentAdapter.submitList(filtered)
                    // The count comes from totalCount, not from the filtered list, so hidden adult
                    // groups are still counted.
                    binding.itemCount.text = getString(R.string.movie_count, state.totalCount)
                    if (state.categories.isNotEmpty()) {
                        // The "all" label is put first. An empty category list leaves the previous
                        // list on screen.
                        categoryAdapter.submitList(listOf(getString(R.string.category_all)) + state.categories)
                    }
                }
            }
        }
    }

    private fun showPinDialog() {
        val dialog = PinDialogFragment.newInstance(PinDialogFragment.Mode.VERIFY)
        dialog.setOnPinEntered { pin ->
            viewLifecycleOwner.lifecycleScope.launch {
                if (parentalManager.verifyPin(pin)) {
                    parentalManager.unlockSession()
                    dialog.dismiss()
                    // Selects the category stored by the last locked tap; the field is not cleared
                    // afterwards.
                    viewModel.selectCategory(pendingCategory)
                } else {
                    // A wrong PIN keeps the dialog open and shows an error, so the user can try
                    // again.
                    dialog.showError(getString(R.string.error_invalid_credentials))
                }
            }
        }
        dialog.show(childFragmentManager, "pin_dialog")
    }

    /**
     * The binding is dropped before super so the fragment holds no views after they are destroyed.
     */
    override fun onDestroyView() { _binding = null; super.onDestroyView() }
}
