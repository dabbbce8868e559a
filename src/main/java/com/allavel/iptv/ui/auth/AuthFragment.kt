/*
 * Shows the sign-in screen, which offers either a username and password form or an activation code
 * with a live expiry countdown, plus an optional demo button whose colour pulses. On view creation
 * it initializes the view model, wires the buttons, and runs four collectors over view model flows
 * while the view is at least STARTED. Auth state drives the loader, the content visibility, the
 * branding, the startup bus signals and the navigation to home. The countdown timer and the demo
 * animator are kept in fields, so each restart cancels the previous one and onDestroyView cancels
 * both before it drops the binding.
 */
package com.allavel.iptv.ui.auth

import android.animation.ValueAnimator
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import androidx.activity.OnBackPressedCallback
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.fragment.findNavController
import coil.Coil
import coil.request.ImageRequest
import com.google.android.material.snackbar.Snackbar
import com.allavel.iptv.AppStartupBus
import com.allavel.iptv.R
import com.allavel.iptv.core.model.AuthState
import com.allavel.iptv.core.model.ThemeConfig
import com.allavel.iptv.databinding.FragmentAuthBinding
import dagger.hilt.android.AndroidEntryPoint
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone
import kotlin.math.sin
import kotlinx.coroutines.launch

@AndroidEntryPoint
class AuthFragment : Hilt_AuthFragment() {

    private val viewModel: AuthViewModel by viewModels()
    private var _binding: FragmentAuthBinding? = null
    /**
     * Throws if used while _binding is null, which is before onCreateView and after onDestroyView.
     */
    private val binding get() = _binding!!
    private var countdownTimer: CountDownTimer? = null
    private var demoAnimator: ValueAnimator? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
        FragmentAuthBinding.inflate(inflater, container, false).also { _binding = it }.root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs on every view creation, before the collectors below start.
        viewModel.initialize(requireContext())

        // Back nunca sale de auth
        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner,
            object : OnBackPressedCallback(true) {
                // Back finishes the whole activity instead of popping the back stack.
                override fun handleOnBackPressed() { requireActivity().finish() }
            }
        )

        binding.signIn.setOnClickListener {
            // A null text becomes an empty string, so a blank field always counts as empty.
            val u = binding.usernameText.text?.toString()?.trim() ?: ""
            val p = binding.passwordText.text?.toString()?.trim() ?: ""
            // A field left blank after trimming shows the error on its layout, and nothing is sent.
            binding.usernameLayout.error = if (u.isEmpty()) getString(R.string.error_invalid_credentials) else null
            binding.passwordLayout.error = if (p.isEmpty()) getString(R.string.error_invalid_credentials) else null
            if (u.isNotEmpty() && p.isNotEmpty()) viewModel.login(u, p)
        }
        binding.demo.setOnClickListener { viewModel.requestDemo() }

        viewLifecycleOwner.lifecycleScope.launch {
            // The four collectors are cancelled when the view drops below STARTED and relaunched
            // on return, so they touch the binding only while the view exists.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch { observeAuthState() }
                launch { observeLoginMode() }
                launch { observeActivationCode() }
                launch { observeDemoEnabled() }
            }
        }
    }

    private suspend fun observeAuthState() {
        viewModel.authState.collect { state ->
            binding.loader.isVisible = state is AuthState.Loading
            when (state) {
                is AuthState.Loading -> {
                    binding.cl.isVisible = false
                }
                is AuthState.NotAuthenticated -> {
                    binding.cl.isVisible = true
                    binding.cl.alpha = 1f
                    applyBranding()
                    // The startup bus is marked ready only once the form is visible and branded.
                    AppStartupBus.markReady()
                }
                is AuthState.Authenticated -> {
                    // The bus goes back to loading before the navigation to home.
                    AppStartupBus.markLoading()
                    findNavController().navigate(R.id.action_auth_to_home)
                }
                is AuthState.Error -> {
                    binding.cl.isVisible = true
                    binding.cl.alpha = 1f
                    // On an error the content stays visible, so the user can retry while the
                    // message shows.
                    Snackbar.make(binding.root, state.message, Snackbar.LENGTH_LONG).show()
                    AppStartupBus.markReady()
                }
            }
        }
    }

    private suspend fun observeLoginMode() {
        viewModel.loginMode.collect { mode ->
            when (mode) {
                "code" -> {
                    binding.loginForm.visibility = View.GONE
                    binding.codeContainer.visibility = View.VISIBLE
                    viewModel.requestCode()
                }
                "password" -> {
                    binding.loginForm.visibility = View.VISIBLE
                    binding.codeContainer.visibility = View.GONE
                }
            }
        }
    }

    private suspend fun observeActivationCode() {
        viewModel.activationCode.collect { code ->
            if (code == null || code.isDemo) return@collect
            binding.codeText.setText(code.code)
            startCountdown(code.expiresAt)
        }
    }

    private suspend fun observeDemoEnabled() {
        viewModel.demoEnabled.collect { enabled ->
            binding.demo.isVisible = enabled
            // Each true emission restarts the animation, and false only hides the button.
            if (enabled) startDemoButtonAnimation()
        }
    }

    private fun startCountdown(expiresAt: String) {
        // Cancelling first keeps only one timer writing to codeExpiry.
        countdownTimer?.cancel()
        try {
            val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
            // expiresAt is read as UTC wall-clock time in the form "yyyy-MM-dd HH:mm:ss".
            sdf.timeZone = TimeZone.getTimeZone("UTC")
            val expiry = sdf.parse(expiresAt) ?: return
            val diff = expiry.time - System.currentTimeMillis()
            // An expiry already in the past starts no timer and requests no new code.
            if (diff <= 0) return
            countdownTimer = object : CountDownTimer(diff, 1000) {
                override fun onTick(ms: Long) {
                    // Example: ms = 125000 gives m = 2 and s = 5, which displays as "02:05".
                    val m = ms / 60000
                    val s = (ms % 60000) / 1000
                    binding.codeExpiry.text = getString(
                        R.string.code_expires_in, String.format("%02d:%02d", m, s)
                    )
                }
                override fun onFinish() {
                    binding.codeExpiry.text = ""
                    // The new code arrives through activationCode, and observeActivationCode then
                    // starts the next countdown.
                    viewModel.requestCode()
                }
            }.start()
        } catch (e: Exception) { /* ignore */ }
    }

    private fun applyBranding() {
        with(ThemeConfig) {
            // A null theme value leaves the text from the layout.
            authTitle?.let { binding.title.text = it }
            authSubtitle?.let { binding.subtitle.text = it }

            // Logo de la app
            appLogoUrl?.let { url ->
                binding.appLogo.visibility = View.VISIBLE
                Coil.imageLoader(binding.appLogo.context).enqueue(
                    ImageRequest.Builder(binding.appLogo.context)
                        .data(url).target(binding.appLogo).build()
                )
            }

            // Fondo: imagen de splash o, si no hay, el logo
            splashImageUrl?.let { url ->
                binding.bgSplash.visibility = View.VISIBLE
                Coil.imageLoader(binding.bgSplash.context).enqueue(
                    ImageRequest.Builder(binding.bgSplash.context)
                        .data(url).target(binding.bgSplash).build()
                )
            } ?: appLogoUrl?.let { url ->
                binding.bgSplash.visibility = View.VISIBLE
                Coil.imageLoader(binding.bgSplash.context).enqueue(
                    ImageRequest.Builder(binding.bgSplash.context)
                        .data(url).target(binding.bgSplash).build()
                )
            }
        }
    }

    private fun startDemoButtonAnimation() {
        demoAnimator?.cancel()
        val btn = binding.demo
        // The fixed colours are used when the theme leaves these values null.
        val borderColor = ThemeConfig.cardBorderColor ?: Color.parseColor("#E50914")
        val glowColor = ThemeConfig.tmdbNumberColor ?: Color.parseColor("#FF6B6B")
        // A 2dp stroke converted to pixels, so density 3 gives 6 px.
        btn.strokeWidth = (2 * resources.displayMetrics.density).toInt()

        // One full sweep from 0 to 360 takes 3000 ms at a constant rate and repeats until
        // cancelled.
        val anim = ValueAnimator.ofFloat(0f, 360f).apply {
            duration = 3000
            repeatCount = ValueAnimator.INFINITE
            interpolator = LinearInterpolator()
            addUpdateListener {
                val v = it.animatedValue as Float
                // Maps the sine into the range 0..1: 0° gives 0.5, 90° gives 1 (the glow colour)
                // and 270° gives 0 (the border colour).
                val blend = (sin(Math.toRadians(v.toDouble())).toFloat() + 1f) / 2f
                val color = blendColors(borderColor, glowColor, blend)
                btn.strokeColor = ColorStateList.valueOf(color)
                btn.setTextColor(color)
            }
        }
        anim.start()
        demoAnimator = anim
    }

    /**
     * Interpolates each RGB channel linearly and returns an opaque colour, because the alpha of
     * both inputs is ignored. Example: red channels 229 and 255 at ratio 0.5 give 114.5 + 127.5 =
     * 242.
     */
    private fun blendColors(from: Int, to: Int, ratio: Float): Int {
        val inv = 1f - ratio
        val r = (Color.red(from) * inv + Color.red(to) * ratio).toInt()
        val g = (Color.green(from) * inv + Color.green(to) * ratio).toInt()
        val b = (Color.blue(from) * inv + Color.blue(to) * ratio).toInt()
        return Color.rgb(r, g, b)
    }

    override fun onDestroyView() {
        // Both are cancelled before the binding is released, so no tick or update callback reaches
        // a null binding.
        countdownTimer?.cancel()
        demoAnimator?.cancel()
        demoAnimator = null
        _binding = null
        super.onDestroyView()
    }
}
