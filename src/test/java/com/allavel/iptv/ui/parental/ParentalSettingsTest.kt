/*
 * Drives ParentalSettingsFragment inside a signed-in MainActivity and checks the results through
 * the application's ParentalControlManager. Each test first adjusts the stored PIN or blocked set,
 * then opens the screen by navigation, clicks rows and fills PinDialogFragment instances found by
 * tag. Creating a PIN goes through setup_pin and then confirm_pin. Changing it goes through
 * verify_pin, new_pin and confirm_new_pin, and resetting asks verify_pin and then stores 0000. The
 * final state is read from the manager, not from the dialogs.
 */
package com.allavel.iptv.ui.parental

import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.allavel.iptv.App
import com.allavel.iptv.MainActivity
import com.allavel.iptv.R
import com.allavel.iptv.data.local.ParentalControlManager
import com.allavel.iptv.databinding.DialogPinBinding
import com.allavel.iptv.databinding.ItemSettingBinding
import com.allavel.iptv.testing.EndsActivities
import com.allavel.iptv.testing.currentFragment
import com.allavel.iptv.testing.launchSignedIn
import com.allavel.iptv.testing.navController
import com.allavel.iptv.testing.offMain
import com.allavel.iptv.testing.waitUntil
import com.allavel.iptv.ui.adapter.SettingsAdapter
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Parental control screen: set, change and reset the PIN, block and unblock categories. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-xhdpi")
class ParentalSettingsTest {

    @get:Rule val activities = EndsActivities()

    /**
     * Fetched from App on each use, so the test sees the state held by the running App rather than
     * a separately built manager.
     */
    private val pm: ParentalControlManager get() = (RuntimeEnvironment.getApplication() as App).parentalManager
    private lateinit var activity: MainActivity
    private lateinit var fragment: ParentalSettingsFragment

    /** Opens the screen once App.onCreate has stored the default PIN and [prepare] has run. */
    private fun openParental(prepare: suspend () -> Unit) {
        // Without this wait, the default PIN could be written after [prepare] and undo its
        // removePin or setPin.
        waitUntil(message = "default PIN") { runBlocking { pm.isPinSet() } }
        offMain { prepare() }
        activity = launchSignedIn("parental-test")
        activity.navController.navigate(R.id.parentalSettingsFragment)
        waitUntil { activity.currentFragment is ParentalSettingsFragment }
        fragment = activity.currentFragment as ParentalSettingsFragment
    }

    private fun row(position: Int): View {
        val list = fragment.requireView().findViewById<RecyclerView>(R.id.settingsList)
        // A holder exists only once the list has laid out that position, so the lookup is polled
        // before use.
        waitUntil(message = "row $position") { list.findViewHolderForAdapterPosition(position) != null }
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    private fun title(position: Int) = ItemSettingBinding.bind(row(position)).settingTitle.text.toString()

    /** Types [pin] into the PIN dialog tagged [tag] and confirms it. */
    private fun enter(tag: String, pin: String): DialogPinBinding {
        // The dialog's view is created after its transaction runs, so this polls until the tagged
        // dialog has one; a dialog that stays open under the same tag is found the same way.
        waitUntil(message = tag) { (fragment.childFragmentManager.findFragmentByTag(tag) as? PinDialogFragment)?.view != null }
        val binding = DialogPinBinding.bind((fragment.childFragmentManager.findFragmentByTag(tag) as PinDialogFragment).requireView())
        binding.pinInput.setText(pin)
        binding.btnConfirm.performClick()
        return binding
    }

    private fun pinIs(pin: String) = runBlocking { pm.verifyPin(pin) }

    @Test
    fun setsAPinWhenNoneIsSet() {
        openParental { pm.removePin() }
        assertEquals("Crear PIN", title(0))
        row(0).performClick()
        enter("setup_pin", "1234")
        // A different second entry must keep the confirm_pin dialog open with a mismatch error,
        // which is why the next call can type into it again.
        val confirm = enter("confirm_pin", "9999")
        waitUntil(message = "mismatch") { confirm.pinError.text == "Los PIN no coinciden" }
        enter("confirm_pin", "1234")
        waitUntil(message = "PIN set") { runBlocking { pm.isPinSet() } && title(0) == "Cambiar PIN" }
        assertTrue(pinIs("1234"))
    }

    @Test
    fun changesThePinAfterTheCurrentOneAndResetsItTo0000() {
        openParental { pm.setPin("0000") }
        assertEquals(listOf("Cambiar PIN", "Restablecer PIN"), listOf(title(0), title(1)))

        row(0).performClick()
        val verify = enter("verify_pin", "1111")
        // The wrong current PIN shows a visible error, and the same verify_pin dialog then takes
        // the correct PIN.
        waitUntil(message = "wrong PIN") { verify.pinError.text == "PIN incorrecto" && verify.pinError.visibility == View.VISIBLE }
        enter("verify_pin", "0000")
        enter("new_pin", "1234")
        enter("confirm_new_pin", "1234")
        // The change is complete once the last dialog has been dismissed.
        waitUntil(message = "changed") { fragment.childFragmentManager.findFragmentByTag("confirm_new_pin") == null }
        assertTrue(pinIs("1234"))

        row(1).performClick()
        // Resetting still requires the current PIN, which is now 1234.
        enter("verify_pin", "1234")
        waitUntil(message = "reset") { fragment.childFragmentManager.findFragmentByTag("verify_pin") == null }
        assertTrue(pinIs("0000"))
    }

    @Test
    fun blocksAndUnblocksACategory() {
        openParental { pm.setPin("0000"); pm.setBlockedCategories(emptySet()) }
        // Change, reset, the header, then every category of the catalogue in order.
        assertEquals("Acción", title(3))
        // Row 3 is the first category, and because the blocked set was emptied during preparation
        // its toggle starts off.
        val toggle = ItemSettingBinding.bind(row(3)).toggle
        assertFalse(toggle.isChecked)

        toggle.performClick()
        // Each toggle click is written through to the manager's blocked set.
        waitUntil(message = "blocked") { runBlocking { pm.blockedCategories.first() } == setOf("Acción") }
        toggle.performClick()
        waitUntil(message = "unblocked") { runBlocking { pm.blockedCategories.first() }.isEmpty() }

        // The change-PIN row's holder recycled for a category row keeps no PIN action.
        val list = fragment.requireView().findViewById<RecyclerView>(R.id.settingsList)
        // Position 0 holds the change-PIN row; rebinding this holder to position 3 turns it into a
        // category row.
        val holder = list.findViewHolderForAdapterPosition(0) as SettingsAdapter.ViewHolder
        (list.adapter as SettingsAdapter).bindViewHolder(holder, 3)
        holder.itemView.performClick()
        // Idles the main looper so any dialog the click posted would be attached before the check.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(fragment.childFragmentManager.fragments.none { it is PinDialogFragment })
    }
}
