/*
 * Handles a PIN entered in the parental dialog for a locked channel.
 */
package com.allavel.iptv.ui.livetv

import androidx.lifecycle.lifecycleScope

import com.allavel.iptv.R
import com.allavel.iptv.core.model.Channel
import com.allavel.iptv.ui.parental.PinDialogFragment

import kotlinx.coroutines.launch

internal class SelectChannelPinCallback(
    private val fragment: LivePlayerFragment,
    private val dialog: PinDialogFragment,
    private val channel: Channel
) : (String) -> Unit {
    override fun invoke(pin: String) {
        // Verification suspends, so it runs in the view lifecycle scope. On success the session
        // unlocks before the dialog closes and the channel plays in place; on failure the dialog
        // stays open with an error.
        fragment.viewLifecycleOwner.lifecycleScope.launch {
            if (fragment.parentalManager.verifyPin(pin)) {
                fragment.parentalManager.unlockSession()
                dialog.dismiss()
                fragment.playChannelInPlace(channel)
            } else {
                dialog.showError(fragment.getString(R.string.error_invalid_credentials))
            }
        }
    }
}
