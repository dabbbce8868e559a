/*
 * Builds the parental-control screen as a list of setting rows and drives the PIN dialogs from it.
 * loadSettings reads the PIN state and one snapshot of each category flow, then hands a row list
 * to SettingsAdapter. Row clicks come back through the adapter callbacks, keyed by row id. The PIN
 * flows chain PinDialogFragment instances through setOnPinEntered, so each dialog opens only after
 * the previous one accepts input, and each successful save ends with loadSettings so the rows
 * match the new PIN state.
 */
package com.allavel.iptv.ui.parental

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.allavel.iptv.R
import com.allavel.iptv.data.local.ParentalControlManager
import com.allavel.iptv.data.repository.ContentRepository
import com.allavel.iptv.databinding.FragmentSettingsBinding
import com.allavel.iptv.ui.adapter.SettingItem
import com.allavel.iptv.ui.adapter.SettingsAdapter
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import javax.inject.Inject

@AndroidEntryPoint
class ParentalSettingsFragment : Hilt_ParentalSettingsFragment() {

    private var _binding: FragmentSettingsBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws
     * because _binding is null.
     */
    private val binding get() = _binding!!

    @Inject lateinit var contentRepo: ContentRepository
    @Inject lateinit var parentalManager: ParentalControlManager

    /**
     * Click ids must match the ids assigned in loadSettings; the header row and the category rows
     * match no branch of the when, so clicking them does nothing.
     */
    private val adapter = SettingsAdapter(
        onItemClick = { item ->
            when (item.id) {
                "setup_pin" -> showSetupPinFlow()
                "change_pin" -> showChangePinFlow()
                "remove_pin" -> showVerifyThenRemove()
            }
        },
        onToggleChanged = { item, enabled ->
            lifecycleScope.launch {
                // Category rows carry ids of the form cat_<name>, so removing the prefix yields
                // the category name: cat_Kids becomes Kids. The list is not reloaded after a
                // toggle.
                parentalManager.toggleCategory(item.id.removePrefix("cat_"))
            }
        }
    )

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentSettingsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.title.text = getString(R.string.parental_title)
        binding.settingsList.layoutManager = LinearLayoutManager(requireContext())
        binding.settingsList.adapter = adapter
        loadSettings()
    }

    /**
     * Each call takes one snapshot through first() instead of collecting, so the rows change only
     * when this is called again, as the PIN flows do after saving.
     */
    internal fun loadSettings() {
        lifecycleScope.launch {
            val pinSet = parentalManager.isPinSet()
            val blockedCats = parentalManager.blockedCategories.first()

            val items = mutableListOf<SettingItem>()

            // Without a PIN only the setup row is shown; with one, the change and remove rows
            // replace it and the category section below is added.
            if (!pinSet) {
                items.add(SettingItem(
                    id = "setup_pin",
                    iconRes = R.drawable.ic_person,
                    title = getString(R.string.parental_setup_pin),
                    subtitle = getString(R.string.parental_setup_pin_desc),
                ))
            } else {
                items.add(SettingItem(
                    id = "change_pin",
                    iconRes = R.drawable.ic_person,
                    title = getString(R.string.parental_change_pin),
                    subtitle = getString(R.string.parental_change_pin_desc),
                ))
                items.add(SettingItem(
                    id = "remove_pin",
                    iconRes = R.drawable.ic_person,
                    title = getString(R.string.parental_reset_pin),
                    subtitle = getString(R.string.parental_reset_pin_desc),
                ))
            }

            if (pinSet) {
                val movieCats = contentRepo.movieCategories.first()
                val seriesCats = contentRepo.seriesCategories.first()
                val liveCats = contentRepo.channelCategories.first()
                // Categories from the three sources are merged, duplicates are dropped and the
                // rest is sorted by string order; movies [Kids, Drama], series [Kids] and live
                // [News] give [Drama, Kids, News].
                val allCats = (movieCats + seriesCats + liveCats).distinct().sorted()

                // A non-toggle row that serves as the section heading.
                items.add(SettingItem(
                    id = "header_cats",
                    iconRes = R.drawable.ic_settings,
                    title = getString(R.string.parental_blocked_cats),
                    subtitle = getString(R.string.parental_blocked_cats_desc),
                ))

                // isChecked reflects whether the name was in the blocked set at load time.
                allCats.forEach { cat ->
                    items.add(SettingItem(
                        id = "cat_${cat}",
                        iconRes = R.drawable.ic_movie,
                        title = cat,
                        isToggle = true,
                        isChecked = cat in blockedCats,
                    ))
                }
            }

            adapter.submitItems(items)
        }
    }

    /**
     * Asks for the new PIN, then opens a second dialog to confirm it; the first dialog is
     * dismissed before the confirm dialog shows.
     */
    private fun showSetupPinFlow() {
        val dialog = PinDialogFragment.newInstance(PinDialogFragment.Mode.SETUP)
        dialog.setOnPinEntered { pin ->
            dialog.dismiss()
            val confirmDialog = PinDialogFragment.newInstance(PinDialogFragment.Mode.CONFIRM_NEW)
            confirmDialog.setOnPinEntered { confirmPin ->
                if (pin == confirmPin) {
                    lifecycleScope.launch {
                        parentalManager.setPin(pin)
                        confirmDialog.dismiss()
                        // The reload runs after setPin returns, so isPinSet and the rows reflect
                        // the saved PIN.
                        loadSettings()
                    }
                } else {
                    // On a mismatch the confirm dialog stays open with an error, and the first PIN
                    // is kept, so only the confirmation is retried.
                    confirmDialog.showError(getString(R.string.parental_pin_mismatch))
                }
            }
            confirmDialog.show(childFragmentManager, "confirm_pin")
        }
        dialog.show(childFragmentManager, "setup_pin")
    }

    /**
     * Runs the same new-and-confirm chain as showSetupPinFlow, but only after the current PIN
     * verifies; a wrong PIN leaves the verify dialog open with an error.
     */
    private fun showChangePinFlow() {
        val verifyDialog = PinDialogFragment.newInstance(PinDialogFragment.Mode.VERIFY)
        verifyDialog.setOnPinEntered { currentPin ->
            lifecycleScope.launch {
                // verifyPin is called inside lifecycleScope, so the dialog reacts only after the
                // check returns.
                if (parentalManager.verifyPin(currentPin)) {
                    verifyDialog.dismiss()
                    val newDialog = PinDialogFragment.newInstance(PinDialogFragment.Mode.SETUP)
                    newDialog.setOnPinEntered { newPin ->
                        newDialog.dismiss()
                        val confirmDialog = PinDialogFragment.newInstance(PinDialogFragment.Mode.CONFIRM_NEW)
                        confirmDialog.setOnPinEntered { confirmPin ->
                            if (newPin == confirmPin) {
                                lifecycleScope.launch {
                                    parentalManager.setPin(newPin)
                                    confirmDialog.dismiss()
                                    loadSettings()
                                }
                            } else {
                                confirmDialog.showError(getString(R.string.parental_pin_mismatch))
                            }
                        }
                        confirmDialog.show(childFragmentManager, "confirm_new_pin")
                    }
                    newDialog.show(childFragmentManager, "new_pin")
                } else {
                    verifyDialog.showError(getString(R.string.parental_pin_wrong))
                }
            }
        }
        verifyDialog.show(childFragmentManager, "verify_pin")
    }

    private fun showVerifyThenRemove() {
        val dialog = PinDialogFragment.newInstance(PinDialogFragment.Mode.VERIFY)
        dialog.setOnPinEntered { pin ->
            lifecycleScope.launch {
                if (parentalManager.verifyPin(pin)) {
                    // After a correct PIN, the stored PIN is replaced with a fixed value and the
                    // list is reloaded; the rows then follow whatever isPinSet reports for that
                    // value.
                    parentalManager.setPin("0000")
                    dialog.dismiss()
                    loadSettings()
                } else {
                    dialog.showError(getString(R.string.parental_pin_wrong))
                }
            }
        }
        dialog.show(childFragmentManager, "verify_pin")
    }

    override fun onDestroyView() {
        // Cleared so the fragment, which can outlive its view, does not keep the destroyed view
        // hierarchy.
        _binding = null
        super.onDestroyView()
    }
}
