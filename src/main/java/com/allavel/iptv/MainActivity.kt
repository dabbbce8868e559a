/*
 * Hosts the app's navigation graph beside a side menu built for D-pad use, and adds app-wide
 * behaviour over it: a startup splash, sync error toasts, network loss toasts and a demo-expiry
 * poll. onCreate wires the menu, splash, error and connectivity collectors, then adds a
 * destination listener that shows or hides the menu, moves the NavHost margin, restores focus and
 * starts the demo check after auth. The demo poll and the manual sync both call checkStartup, and
 * on "logout" they navigate to authFragment and pop the whole graph. dispatchKeyEvent links the
 * two focus areas by sending a left press at the NavHost's edge to the Home item.
 */
package com.allavel.iptv

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.os.Bundle
import android.os.SystemClock
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewParent
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.NavController
import androidx.navigation.NavOptions
import androidx.navigation.fragment.NavHostFragment

import com.allavel.iptv.core.model.ThemeConfig
import com.allavel.iptv.data.local.SessionDataStore
import com.allavel.iptv.data.repository.AuthRepository
import com.allavel.iptv.data.repository.ContentRepository
import com.allavel.iptv.data.repository.SyncRepository
import com.allavel.iptv.data.util.SyncErrorBus
import com.allavel.iptv.ui.livetv.LivePlayerFragment
import com.allavel.iptv.ui.views.HomeMenuItem

import dagger.hilt.android.AndroidEntryPoint

import javax.inject.Inject

import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * Hilt injects the four repository and session fields during super.onCreate, so they can be used
 * from onCreate onward.
 */
@AndroidEntryPoint
class MainActivity : Hilt_MainActivity() {
    @Inject lateinit var session: SessionDataStore
    @Inject lateinit var authRepo: AuthRepository
    @Inject lateinit var contentRepo: ContentRepository
    @Inject lateinit var syncRepo: SyncRepository
    private lateinit var navController: NavController
    private lateinit var sidebarMenu: View
    private lateinit var sidebarGradient: View
    private lateinit var sidebarBlur: View
    /**
     * Destinations shown full screen: the sidebar and its gradient are hidden and the NavHost
     * start margin drops to zero.
     */
    private val hideSidebarDestinations = setOf(R.id.authFragment, R.id.livePlayerFragment, R.id.multiScreenFragment)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        val navHost = supportFragmentManager.findFragmentById(R.id.nav_host) as NavHostFragment
        navController = navHost.navController
        sidebarMenu = findViewById(R.id.sidebarMenu)
        sidebarGradient = findViewById(R.id.sidebarGradient)
        sidebarBlur = findViewById(R.id.sidebarBlur)
        val navHostView = findViewById<View>(R.id.nav_host)

        // Menu setup comes before the listener is added, because adding it invokes the listener at
        // once for the current destination, and the listener reads sidebarMenu.
        setupMenuItems()
        ThemeConfig.sidebarBgColor?.let { sidebarMenu.setBackgroundColor(it) }
        setupSplash()
        setupSyncErrorSurface()
        setupConnectivityBanner()

        navController.addOnDestinationChangedListener { _, destination, _ ->
            val showSidebar = destination.id !in hideSidebarDestinations
            sidebarMenu.visibility = if (showSidebar) View.VISIBLE else View.GONE
            sidebarGradient.visibility = if (showSidebar) View.VISIBLE else View.GONE
            // The auth screen fetches the panel's colours, so they are applied again on leaving it.
            ThemeConfig.sidebarBgColor?.let { sidebarMenu.setBackgroundColor(it) }

            val params = navHostView.layoutParams as FrameLayout.LayoutParams
            // This is 80 dp in pixels, so content clears the sidebar; for example, density 2.0
            // gives a 160 px margin.
            params.marginStart = if (showSidebar) (80 * resources.displayMetrics.density).toInt() else 0
            navHostView.layoutParams = params

            // Si nada tiene foco dentro del NavHost, enfocar el primer elemento enfocable del fragment actual
            if (showSidebar) {
                // Posted so the check runs after the new fragment's views are attached. If nothing
                // in the NavHost holds focus, the current fragment's focused view gets it, or else
                // its first visible focusable view.
                navHostView.post {
                    val curFocus = navHostView.findFocus()
                    if (curFocus == null) {
                        val fragment = navHost.childFragmentManager.primaryNavigationFragment
                        fragment?.view?.let { fragmentView ->
                            val firstFocusable = fragmentView.findFocus() ?: findFirstFocusable(fragmentView)
                            firstFocusable?.requestFocus()
                        }
                    }
                }
            }

            // Kick off periodic demo-expiry watchdog when entering any post-auth screen
            if (destination.id != R.id.authFragment) {
                // This runs on every post-auth destination change. Repeated calls return early
                // while an earlier job is still active.
                startDemoCheckIfNeeded()
            }
        }
    }

    // Re-verifica la demo cada 30s en cualquier pantalla post-auth. Cuando el servidor
    // devuelve "logout", borra el contenido y vuelve a authFragment.
    private var demoCheckJob: Job? = null
    /**
     * The job ends without polling when there is no session or the session is not a demo. A later
     * destination change then launches a new job, which reads the session again.
     */
    private fun startDemoCheckIfNeeded() {
        if (demoCheckJob?.isActive == true) return
        demoCheckJob = lifecycleScope.launch {
            val sessionData = session.getSession() ?: return@launch
            if (!sessionData.isDemo) return@launch
            val interval = 30_000L
            while (isActive) {
                // The first check happens one full interval after launch, not at once.
                delay(interval)
                try {
                    val result = authRepo.checkStartup(sessionData.deviceId)
                    // Any other result keeps the loop running. Exceptions from the check or from
                    // clearing are caught below, so a failed request does not end the polling.
                    if (result == "logout") {
                        contentRepo.clearAllContent()
                        // Stop playback if the live player is showing
                        runOnUiThread {
                            try {
                                val f = supportFragmentManager
                                    .findFragmentById(R.id.nav_host)?.childFragmentManager?.primaryNavigationFragment
                                (f as? LivePlayerFragment)?.stopPlaybackForcefully()
                            } catch (e: Exception) {
                            }
                            Toast.makeText(this@MainActivity, getString(R.string.demo_expired), Toast.LENGTH_LONG).show()
                            // Popping up to nav_graph inclusive empties the back stack, so Back
                            // from authFragment cannot return to a post-auth screen.
                            navController.navigate(R.id.authFragment, null, NavOptions.Builder().setPopUpTo(R.id.nav_graph, true).build())
                        }
                        // Returning ends this job. A new one starts on the next post-auth
                        // destination change, for example after logging in again.
                        return@launch
                    }
                } catch (e: Exception) {
                }
            }
        }
    }

    /**
     * Binds each sidebar item to its icon and label, and to a global navigation action that works
     * from any destination. Clear history and Sync act in place instead of navigating.
     */
    private fun setupMenuItems() {
        val menuProfile = findViewById<HomeMenuItem>(R.id.menuProfile)
        val menuAccount = findViewById<HomeMenuItem>(R.id.menuAccount)
        val menuSearch = findViewById<HomeMenuItem>(R.id.menuSearch)
        val menuHome = findViewById<HomeMenuItem>(R.id.menuHome)
        val menuTv = findViewById<HomeMenuItem>(R.id.menuTv)
        val menuMovies = findViewById<HomeMenuItem>(R.id.menuMovies)
        val menuSeries = findViewById<HomeMenuItem>(R.id.menuSeries)
        val menuFavorites = findViewById<HomeMenuItem>(R.id.menuFavorites)
        val menuSettings = findViewById<HomeMenuItem>(R.id.menuSettings)

        menuProfile.setMenuItem(R.drawable.ic_profile_selector, "Profile")
        menuAccount.setMenuItem(R.drawable.ic_multi_selector, "Multi")
        menuSearch.setMenuItem(R.drawable.ic_search_selector, "Search")
        menuHome.setMenuItem(R.drawable.ic_home_selector, "Home")
        menuTv.setMenuItem(R.drawable.ic_tv_selector, "TV")
        menuMovies.setMenuItem(R.drawable.ic_movies_selector, "Movies")
        menuSeries.setMenuItem(R.drawable.ic_series_selector, "Series")
        menuFavorites.setMenuItem(R.drawable.ic_favorites_selector, "Favoritos")
        val menuClearHistory = findViewById<HomeMenuItem>(R.id.menuClearHistory)
        menuClearHistory.setMenuItem(R.drawable.ic_clear_history, getString(R.string.clear_history))
        val menuSync = findViewById<HomeMenuItem>(R.id.menuSync)
        menuSync.setMenuItem(R.drawable.ic_sync, "Sync")
        menuSettings.setMenuItem(R.drawable.ic_settings_selector, "Settings")

        menuProfile.setOnClickListener { navController.navigate(R.id.action_global_profile) }
        menuAccount.setOnClickListener { navController.navigate(R.id.action_global_multiscreen) }
        menuSearch.setOnClickListener { navController.navigate(R.id.action_global_search) }
        menuHome.setOnClickListener { navController.navigate(R.id.action_global_home) }
        menuTv.setOnClickListener { navController.navigate(R.id.action_global_livetv) }
        menuMovies.setOnClickListener { navController.navigate(R.id.action_global_movies) }
        menuSeries.setOnClickListener { navController.navigate(R.id.action_global_series) }
        menuFavorites.setOnClickListener { navController.navigate(R.id.action_global_favorites) }
        menuClearHistory.setOnClickListener { showClearHistoryDialog() }
        menuSync.setOnClickListener { syncNow(menuSync) }
        menuSettings.setOnClickListener { navController.navigate(R.id.action_global_settings) }

        // Home starts with focus, so the D-pad has a starting point before any fragment claims
        // focus.
        menuHome.requestFocus()
    }

    /**
     * History is cleared only from the positive button; cancel just dismisses the dialog. The
     * toast appears after clearAllHistory returns.
     */
    private fun showClearHistoryDialog() {
        AlertDialog.Builder(this)
            .setTitle(getString(R.string.clear_history_title))
            .setMessage(getString(R.string.clear_history_msg))
            .setNegativeButton(getString(R.string.clear_history_cancel), null)
            .setPositiveButton(getString(R.string.clear_history_confirm)) { _, _ ->
                lifecycleScope.launch {
                    syncRepo.clearAllHistory()
                    Toast.makeText(this@MainActivity, "Historial borrado", Toast.LENGTH_SHORT).show()
                }
            }
            .show()
    }

    /**
     * Blocks overlapping syncs from repeated presses. syncNow and its lifecycleScope coroutine are
     * the only code that sets it.
     */
    private var isSyncing = false

    /**
     * Checks the startup status first, then syncs content and history. isSyncing is cleared on the
     * logout path and after the history sync, so later presses are accepted again.
     */
    private fun syncNow(syncView: View) {
        if (isSyncing) return
        isSyncing = true
        // Animate rotation
        syncView.animate().rotationBy(360f).setDuration(600).start()
        Toast.makeText(this, getString(R.string.syncing), Toast.LENGTH_SHORT).show()
        lifecycleScope.launch {
            // Check demo status first — force logout if expired
            val sess = session.getSession()
            // With no session, the status check is skipped and the sync goes ahead.
            if (sess != null) {
                val status = authRepo.checkStartup(sess.deviceId)
                if (status == "logout") {
                    isSyncing = false
                    Toast.makeText(this@MainActivity, getString(R.string.demo_expired), Toast.LENGTH_LONG).show()
                    navController.navigate(R.id.authFragment, null, NavOptions.Builder()
                        .setPopUpTo(R.id.nav_graph, true).build())
                    return@launch
                }
            }
            contentRepo.syncAll()
            try {
                // A failing history sync is ignored, so the completion toast still shows once the
                // content sync has returned.
                syncRepo.syncHistory()
            } catch (e: Exception) {
            }
            isSyncing = false
            Toast.makeText(this@MainActivity, getString(R.string.sync_complete), Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Searches depth-first in pre-order. It returns the view itself if it is focusable and
     * visible, otherwise the first match among its children in child order; for example, a layout
     * whose second child contains a focusable button returns that button.
     */
    private fun findFirstFocusable(view: View): View? {
        if (view.isFocusable && view.visibility == View.VISIBLE) return view
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) {
                val found = findFirstFocusable(view.getChildAt(i))
                if (found != null) return found
            }
        }
        return null
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // Only the key-down of DPAD_LEFT is handled here; every other event goes to normal
        // dispatch.
        if (event.action == KeyEvent.ACTION_DOWN && event.keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            val cur = currentFocus
            if (cur != null && sidebarMenu.visibility == View.VISIBLE) {
                val hostContainer = findViewById<View>(R.id.nav_host)
                // Solo actuar si el foco está dentro del NavHost
                if (isDescendantOf(cur, hostContainer)) {
                    // Si no hay un vecino a la izquierda DENTRO del NavHost, ir al sidebar
                    val next = cur.focusSearch(View.FOCUS_LEFT)
                    // Focus moves to Home when the left search finds nothing or finds a view
                    // outside the NavHost. Returning true consumes the press, so the default left
                    // move does not also run.
                    if (next == null || !isDescendantOf(next, hostContainer)) {
                        val menuHome = findViewById<HomeMenuItem>(R.id.menuHome)
                        menuHome.requestFocus()
                        return true
                    }
                }
            }
        }
        return super.dispatchKeyEvent(event)
    }

    /**
     * Walks up the parent chain starting from the child's parent, so passing the same view as both
     * arguments returns false.
     */
    private fun isDescendantOf(child: View, parent: View): Boolean {
        var v: ViewParent? = child.parent
        while (v != null) {
            if (v == parent) return true
            v = v.parent
        }
        return false
    }

    // Muestra un Toast cuando la red se cae o vuelve sin importar en qué pantalla esté el usuario.
    private fun setupConnectivityBanner() {
        // If there is no connectivity service, no network toasts are shown.
        val cm = getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
            ?: return
        // Starts as online, so the first onAvailable after registration shows no toast; only a
        // return after a loss is announced. It is read and written only inside runOnUiThread, so
        // every access happens on the main thread.
        var wasOnline = true
        val cb = object : ConnectivityManager.NetworkCallback() {
            override fun onLost(network: Network) {
                runOnUiThread {
                    if (wasOnline) {
                        wasOnline = false
                        Toast.makeText(this@MainActivity, getString(R.string.offline_lost), Toast.LENGTH_LONG).show()
                    }
                }
            }
            override fun onAvailable(network: Network) {
                runOnUiThread {
                    if (!wasOnline) {
                        wasOnline = true
                        Toast.makeText(this@MainActivity, getString(R.string.offline_back), Toast.LENGTH_SHORT).show()
                    }
                }
            }
        }
        // If registration throws, the activity runs without connectivity toasts and no destroy
        // observer is added.
        try {
            cm.registerNetworkCallback(
                NetworkRequest.Builder()
                    .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                    .build(),
                cb
            )
            // Unregistered when this activity is destroyed, so a recreated one leaves no callback.
            lifecycle.addObserver(LifecycleEventObserver { _, event ->
                if (event == Lifecycle.Event.ON_DESTROY) cm.unregisterNetworkCallback(cb)
            })
        } catch (e: Exception) {
        }
    }

    /**
     * Collects sync errors only while the activity is resumed: repeatOnLifecycle cancels
     * collection below RESUMED and restarts it on resume. Messages that arrive before appReady is
     * true are not shown.
     */
    private fun setupSyncErrorSurface() {
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.RESUMED) {
                SyncErrorBus.errors.collect { msg ->
                    // Sólo notificamos cuando la app ya está lista
                    if (AppStartupBus.appReady.value) {
                        Toast.makeText(this@MainActivity, msg, Toast.LENGTH_LONG).show()
                    }
                }
            }
        }
    }

    /**
     * Overlay full-screen que oculta el NavHost hasta que la app esté lista.
     * Muestra la fase de arranque actual y se vuelve a mostrar si la app
     * deja de estar lista.
     */
    private fun setupSplash() {
        // If the layout has no splashOverlay, neither splash collector starts.
        val splash = findViewById<View>(R.id.splashOverlay) ?: return
        val statusText = findViewById<TextView>(R.id.splashStatus)
        // Captured when onCreate calls setupSplash; the minimum display time is measured from this
        // point.
        val launchedAtMs = SystemClock.elapsedRealtime()
        // Mostrar el splash por al menos este tiempo desde el arranque.
        val minShowMs = 600L

        // El texto refleja la fase de arranque actual.
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                SplashProgressBus.phase.collect { phase ->
                    val resId = when (phase) {
                        SplashProgressBus.Phase.Connecting      -> R.string.splash_connecting
                        SplashProgressBus.Phase.SyncingChannels -> R.string.splash_sync_channels
                        SplashProgressBus.Phase.SyncingMovies   -> R.string.splash_sync_movies
                        SplashProgressBus.Phase.SyncingSeries   -> R.string.splash_sync_series
                        SplashProgressBus.Phase.LoadingTrending -> R.string.splash_loading_trending
                        SplashProgressBus.Phase.Ready           -> R.string.splash_loading
                    }
                    statusText?.setText(resId)
                }
            }
        }

        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                AppStartupBus.appReady.collect { ready ->
                    if (ready) {
                        // For example, ready at 200 ms waits 400 ms more, while ready at 900 ms
                        // dismisses at once.
                        val elapsedSinceLaunch = SystemClock.elapsedRealtime() - launchedAtMs
                        if (elapsedSinceLaunch < minShowMs) {
                            val remaining = minShowMs - elapsedSinceLaunch
                            delay(remaining)
                        }
                        dismissSplash(splash)
                    } else {
                        // Si llega a "no ready" otra vez, reabrir el splash
                        reshowSplash(splash)
                    }
                }
            }
        }
    }

    private fun dismissSplash(splash: View) {
        // Only a visible overlay is faded, so repeated ready values do not restart the fade. The
        // view becomes GONE when the 250 ms fade finishes.
        if (splash.visibility != View.VISIBLE) return
        val anim = splash.animate().alpha(0f).setDuration(250)
        anim.withEndAction { splash.visibility = View.GONE }
        anim.start()
    }

    private fun reshowSplash(splash: View) {
        // Cancelling stops a running fade, and its end action runs only on normal completion, so
        // it will not hide the overlay again. Alpha is reset because the fade may have left the
        // overlay partly transparent.
        splash.animate().cancel()
        splash.alpha = 1f
        splash.visibility = View.VISIBLE
    }
}
