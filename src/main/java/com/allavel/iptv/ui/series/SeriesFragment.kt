/*
 * Shows series groups in a grid next to a category list, both filled from the SeriesViewModel
 * state flow, and keeps adult categories behind a parental PIN. Tapping a group puts it in the
 * saved state of the current back stack entry, then navigates to the detail screen. Picking an
 * adult category while the session is locked saves it as pending; if a PIN is set, a verify dialog
 * opens, and a correct PIN unlocks the session and selects that category. The binding is valid
 * only between onCreateView and onDestroyView.
 */
package com.allavel.iptv.ui.series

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
class SeriesFragment : Hilt_SeriesFragment() {

    private var _binding: FragmentMoviesBinding? = null
    /**
     * Throws if used before onCreateView or after onDestroyView, so every binding access must stay
     * inside the view lifetime.
     */
    private val binding get() = _binding!!
    private val viewModel: SeriesViewModel by viewModels()
    /**
     * Set only when an adult category is picked while the session is locked; read once the PIN is
     * verified.
     */
    private var pendingCategory: String? = null

    @Inject lateinit var parentalManager: ParentalControlManager

    private val contentAdapter = ContentAdapter({ group ->
        findNavController().currentBackStackEntry?.savedStateHandle?.set("classifiedGroup", group)
        findNavController().navigate(R.id.action_series_to_detail)
    })

    private val categoryAdapter = CategoryAdapter { category ->
        if (category != null && parentalManager.isAdultCategory(category) && !parentalManager.isSessionUnlocked) {
            pendingCategory = category
            // The PIN check runs in a coroutine on the view lifecycle scope. With no PIN set, the
            // adult category is selected directly.
            viewLifecycleOwner.lifecycleScope.launch {
                if (parentalManager.isPinSet()) showPinDialog()
                else viewModel.selectCategory(category)
            }
        } else {
            viewModel.selectCategory(category)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentMoviesBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The column count comes from the theme configuration, not from screen width.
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
            // Collection stops below STARTED and restarts on return, so the latest state is
            // rendered again.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.state.collect { s ->
                    binding.loadingIndicator.isVisible = s.isLoading
                    // Hide adult groups while a PIN is set and the session is still locked
                    val filtered = if (!parentalManager.isSessionUnlocked && parentalManager.isPinSet()) {
                        // Filtering is redone on each emission, so unlocking only takes effect
                        // with the next emitted state.
                        s.groups.filter { !parentalManager.isAdultCategory(it.categoryName) }
                    } else s.groups
                    contentAdapter.submitList(filtered)
                    binding.itemCount.text = getString(R.string.series_count, s.totalCount)
                    // An empty category list leaves the previous list on screen. Otherwise the
                    // "all" label is placed first.
                    if (s.categories.isNotEmpty()) {
                        categoryAdapter.submitList(listOf(getString(R.string.category_all)) + s.categories)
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
                    viewModel.selectCategory(pendingCategory)
                } else {
                    // A wrong PIN keeps the dialog open with an error, and the category stays
                    // pending.
                    dialog.showError(getString(R.string.error_invalid_credentials))
                }
            }
        }
        // Shown with the child fragment manager, so the dialog belongs to this fragment.
        dialog.show(childFragmentManager, "pin_dialog")
    }

    /**
     * The adapters, which outlive the view, are detached and the binding is cleared so the
     * destroyed view hierarchy is not kept alive by the fragment.
     */
    override fun onDestroyView() {
        binding.grid.adapter = null
        binding.categories.adapter = null
        _binding = null
        super.onDestroyView()
    }
}
