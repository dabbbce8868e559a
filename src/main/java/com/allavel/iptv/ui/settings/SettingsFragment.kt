/*
 * Builds a settings list from five fixed items and routes each tap by the item's string id. Two
 * ids navigate to other screens, "about" opens a dialog, "player" shows a toast, and "logout"
 * calls the activity-scoped AuthViewModel before jumping to the auth screen with the back stack
 * cleared. Version text for both the list row and the dialog is read from the package manager,
 * with fallbacks when it cannot be read. The view binding is valid only between onCreateView and
 * onDestroyView.
 */
package com.allavel.iptv.ui.settings

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.activityViewModels
import androidx.navigation.NavOptions
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import com.allavel.iptv.R
import com.allavel.iptv.databinding.FragmentSettingsBinding
import com.allavel.iptv.ui.adapter.SettingItem
import com.allavel.iptv.ui.adapter.SettingsAdapter
import com.allavel.iptv.ui.auth.AuthViewModel
import dagger.hilt.android.AndroidEntryPoint

/**
 * Global settings entry point: profile, parental control, player
 * placeholder, about (build version), and logout, which logs out and
 * routes back to the auth screen.
 */
@AndroidEntryPoint
class SettingsFragment : Hilt_SettingsFragment() {

    /**
     * Cleared in onDestroyView so the fragment does not keep the old view hierarchy alive while it
     * sits on the back stack; reading binding outside that window throws.
     */
    private var _binding: FragmentSettingsBinding? = null
    private val binding get() = _binding!!

    /**
     * Scoped to the hosting activity, so this fragment and others in that activity share one
     * instance.
     */
    private val authViewModel: AuthViewModel by activityViewModels()

    /**
     * Created with the fragment, before any view exists; the lambdas call findNavController and
     * requireContext, so they work only while the fragment is attached. Ids not matched by the
     * when are ignored, and toggle changes do nothing here.
     */
    private val settingsAdapter = SettingsAdapter(
        onItemClick = { item ->
            when (item.id) {
                "account" -> findNavController().navigate(R.id.action_settings_to_profile)
                "parental" -> findNavController().navigate(R.id.action_settings_to_parental)
                "about" -> showAboutDialog()
                "logout" -> {
                    // Activity-scoped, so popping the graph does not cancel the logout midway
                    // (session cleared, content left).
                    authViewModel.logout()
                    // Pop the whole nav graph so Back from Auth does not return here.
                    findNavController().navigate(
                        R.id.authFragment, null,
                        NavOptions.Builder()
                            .setPopUpTo(R.id.nav_graph, true)
                            .build()
                    )
                }
                "player" -> Toast.makeText(
                    requireContext(),
                    getString(R.string.settings_player_soon),
                    Toast.LENGTH_SHORT
                ).show()
            }
        },
        onToggleChanged = { _, _ -> }
    )

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentSettingsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.title.text = getString(R.string.settings_title)
        binding.settingsList.layoutManager = LinearLayoutManager(requireContext())
        binding.settingsList.adapter = settingsAdapter
        binding.settingsList.setHasFixedSize(true)
        // Disables change animations on list rows.
        binding.settingsList.itemAnimator = null

        // Computed once per view creation; shows "?" when the version name cannot be read.
        val versionLabel = getString(R.string.settings_version, readVersionName())
        // The list order sets the on-screen order, and each id must match a string in the
        // onItemClick when, or taps on that row do nothing.
        settingsAdapter.submitItems(listOf(
            SettingItem(
                "parental",
                R.drawable.ic_person,
                getString(R.string.settings_parental),
                getString(R.string.settings_parental_desc)
            ),
            SettingItem(
                "account",
                R.drawable.ic_account,
                getString(R.string.settings_account),
                getString(R.string.settings_account_desc)
            ),
            SettingItem(
                "player",
                R.drawable.ic_tv,
                getString(R.string.settings_player),
                getString(R.string.settings_player_desc)
            ),
            SettingItem(
                "about",
                R.drawable.ic_settings,
                getString(R.string.settings_about),
                versionLabel
            ),
            SettingItem(
                "logout",
                R.drawable.ic_person,
                getString(R.string.settings_logout),
                getString(R.string.settings_logout_desc)
            )
        ))
    }

    /**
     * Shows the build's version name, version code and package name.
     */
    private fun showAboutDialog() {
        // Returns without showing anything when the fragment is detached.
        val ctx = context ?: return
        val message = getString(
            R.string.about_message,
            readVersionName(),
            readVersionCode(),
            ctx.packageName
        )
        AlertDialog.Builder(ctx)
            .setTitle(getString(R.string.settings_about))
            .setMessage(message)
            .setPositiveButton("OK", null)
            .show()
    }

    private fun readVersionName(): String {
        // Yields "?" when detached, when versionName is null, or when the package lookup throws.
        val ctx = context ?: return "?"
        return try {
            ctx.packageManager.getPackageInfo(ctx.packageName, 0).versionName ?: "?"
        } catch (e: Exception) {
            "?"
        }
    }

    private fun readVersionCode(): Long {
        val ctx = context ?: return 0L
        return try {
            val info = ctx.packageManager.getPackageInfo(ctx.packageName, 0)
            // From API 28, longVersionCode combines versionCodeMajor in the upper 32 bits with
            // versionCode in the lower bits. Older releases only have the int versionCode, which
            // is widened to Long.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                info.longVersionCode
            } else {
                @Suppress("DEPRECATION")
                info.versionCode.toLong()
            }
        } catch (e: Exception) {
            // 0 is the fallback for both a detached fragment and a failed lookup.
            0L
        }
    }

    override fun onDestroyView() {
        // Nulled before super so no later code reaches views that are being torn down.
        _binding = null
        super.onDestroyView()
    }
}
