/*
 * A four-character PIN dialog whose title and message depend on a mode set before it is shown. It
 * hands a valid entry to onPinEntered and stays open, so the caller either dismisses it or calls
 * showError to clear the field and show a message. The cancel button, back and a tap outside all
 * reach onCancelled.
 */
package com.allavel.iptv.ui.parental

import android.content.DialogInterface
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.DialogFragment

import com.allavel.iptv.databinding.DialogPinBinding

class PinDialogFragment : DialogFragment() {

    private var _binding: DialogPinBinding? = null
    /**
     * Valid only from onCreateView until onDestroyView. Touching it outside that span throws.
     */
    private val binding get() = _binding!!

    enum class Mode {
        VERIFY,      // just verify existing PIN
        SETUP,       // create a new PIN
        CONFIRM_NEW  // enter PIN again to confirm new PIN
    }

    var mode: Mode = Mode.VERIFY
    /**
     * Renames the property's generated setter, which would otherwise have the same JVM signature
     * as the setOnPinEntered function below.
     */
    @set:JvmName("assignOnPinEntered")
    var onPinEntered: ((String) -> Unit)? = null

    /** The form the screens call. */
    fun setOnPinEntered(listener: (String) -> Unit) {
        onPinEntered = listener
    }
    var onCancelled: (() -> Unit)? = null

    companion object {
        fun newInstance(mode: Mode): PinDialogFragment {
            return PinDialogFragment().apply { this.mode = mode }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        _binding = DialogPinBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // VERIFY sets only the title and leaves pinMessage visibility as the layout defines it.
        when (mode) {
            Mode.VERIFY -> {
                binding.pinTitle.text = "Ingrese PIN"
            }
            Mode.SETUP -> {
                binding.pinTitle.text = "Crear PIN"
                binding.pinMessage.text = "Ingrese un PIN de 4 dígitos"
                binding.pinMessage.visibility = View.VISIBLE
            }
            Mode.CONFIRM_NEW -> {
                binding.pinTitle.text = "Confirmar PIN"
                binding.pinMessage.text = "Ingrese el PIN nuevamente"
                binding.pinMessage.visibility = View.VISIBLE
            }
        }

        // Auto-clear error on input
        val watcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            // Any edit hides the error, including the clear done in showError.
            override fun afterTextChanged(s: Editable?) {
                binding.pinError.visibility = View.GONE
            }
        }
        binding.pinInput.addTextChangedListener(watcher)

        binding.btnConfirm.setOnClickListener {
            val pin = binding.pinInput.text?.toString() ?: ""
            // Only the length is checked here, so any four characters pass.
            if (pin.length != 4) {
                binding.pinError.text = "El PIN debe tener 4 dígitos"
                binding.pinError.visibility = View.VISIBLE
                return@setOnClickListener
            }
            // There is no dismiss here, so the listener decides whether the dialog closes or shows
            // an error.
            onPinEntered?.invoke(pin)
        }

        binding.btnCancel.setOnClickListener {
            // dismiss() does not trigger onCancel, so onCancelled runs once on this path.
            onCancelled?.invoke()
            dismiss()
        }
    }

    /** Back or a tap outside the dialog cancels it as the cancel button does. */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        onCancelled?.invoke()
    }

    fun showError(message: String) {
        // Clearing fires the watcher, which hides the error. The error text and visibility must
        // therefore be set after the clear.
        binding.pinInput.text?.clear()
        binding.pinError.text = message
        binding.pinError.visibility = View.VISIBLE
    }

    override fun onDestroyView() {
        // Drops the binding so the fragment does not keep the destroyed views.
        _binding = null
        super.onDestroyView()
    }
}
