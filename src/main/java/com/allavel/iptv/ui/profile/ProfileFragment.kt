/*
 * Shows the signed-in account's profile: a device code, five labeled rows and a loading indicator,
 * all refilled from ProfileViewModel's state flow while the view is at least started. Logout goes
 * through the activity-scoped AuthViewModel, then clears the back stack and opens the auth screen.
 * The view binding exists only between onCreateView and onDestroyView.
 */
package com.allavel.iptv.ui.profile

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.fragment.findNavController
import com.allavel.iptv.R
import com.allavel.iptv.databinding.FragmentProfileBinding
import com.allavel.iptv.databinding.ItemProfileRowBinding
import com.allavel.iptv.ui.auth.AuthViewModel
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch

@AndroidEntryPoint
class ProfileFragment : Hilt_ProfileFragment() {

    private var _binding: FragmentProfileBinding? = null
    /**
     * Throws if read outside that window; the collector below is tied to viewLifecycleOwner, so it
     * stops before _binding is cleared.
     */
    private val binding get() = _binding!!
    private val viewModel: ProfileViewModel by viewModels()
    /**
     * activityViewModels gives every fragment of the same activity one shared AuthViewModel
     * instance.
     */
    private val authViewModel: AuthViewModel by activityViewModels()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentProfileBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.btnBack.setOnClickListener { findNavController().popBackStack() }

        binding.btnLogout.setOnClickListener {
            authViewModel.logout()
            // Popping up to nav_graph inclusively removes every destination, so Back from the auth
            // screen cannot return here.
            val options = androidx.navigation.NavOptions.Builder()
                .setPopUpTo(R.id.nav_graph, inclusive = true)
                .build()
            findNavController().navigate(R.id.authFragment, null, options)
        }

        // Labels are set once. Each row is an included layout that is re-bound on every use
        // instead of being cached.
        ItemProfileRowBinding.bind(binding.rowUsername.root).label.text = "Usuario"
        ItemProfileRowBinding.bind(binding.rowServer.root).label.text = "Servidor"
        ItemProfileRowBinding.bind(binding.rowStatus.root).label.text = "Estado"
        ItemProfileRowBinding.bind(binding.rowActiveConnections.root).label.text = "Conexiones activas"
        ItemProfileRowBinding.bind(binding.rowMaxConnections.root).label.text = "Conexiones máximas"

        viewLifecycleOwner.lifecycleScope.launch {
            // Collection is cancelled below STARTED and restarts on return, so the latest state is
            // drawn again.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.state.collect { state ->
                    binding.deviceCode.text = state.deviceCode.ifEmpty { "—" }
                    // Empty strings are shown as a dash.
                    ItemProfileRowBinding.bind(binding.rowUsername.root).value.text = state.username.ifEmpty { "—" }
                    // Servidor: siempre mostrar el nombre del proveedor
                    ItemProfileRowBinding.bind(binding.rowServer.root).value.text = "ACME STREAM"
                    // Estado: si es trial mostrar "Demo"
                    ItemProfileRowBinding.bind(binding.rowStatus.root).value.text = when {
                        // The trial flag takes priority over status, and a null status shows a
                        // dash.
                        state.isTrial -> "Demo"
                        else -> state.status ?: "—"
                    }
                    // Null connection counts are displayed as "1".
                    ItemProfileRowBinding.bind(binding.rowActiveConnections.root).value.text = state.activeConnections ?: "1"
                    ItemProfileRowBinding.bind(binding.rowMaxConnections.root).value.text = state.maxConnections ?: "1"
                    binding.loading.isVisible = state.isLoading
                }
            }
        }
    }

    override fun onDestroyView() {
        // Releases the view references while the fragment itself may stay on the back stack.
        _binding = null
        super.onDestroyView()
    }
}
