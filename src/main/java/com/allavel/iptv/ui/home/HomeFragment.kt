/*
 * Builds the home screen: a hero banner and six horizontal rows (watched movies and series,
 * watched live TV, trending movies, trending series, recently added movies and recently added
 * series), all redrawn from the state of the activity-scoped HomeViewModel. onViewCreated binds
 * each row's adapter and starts the content sync. It then collects state while the view is at
 * least STARTED, showing or hiding each row from its data and from ThemeConfig flags. Clicks lead
 * to the player, detail or episodes destinations. For watched items without a usable stream,
 * resolveStream queries history_sync.php on the IO dispatcher and hands the result to
 * postNavigate, which moves to the UI thread and falls back to a lookup by name.
 */
package com.allavel.iptv.ui.home

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.SystemClock
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.fragment.findNavController
import coil.load
import com.allavel.iptv.AppStartupBus
import com.allavel.iptv.R
import com.allavel.iptv.core.model.ClassifiedGroup
import com.allavel.iptv.core.model.ContentType
import com.allavel.iptv.core.model.ThemeConfig
import com.allavel.iptv.data.local.entity.WatchHistoryEntity
import com.allavel.iptv.databinding.FragmentHomeBinding
import com.allavel.iptv.databinding.ItemHomeContinueSectionBinding
import com.allavel.iptv.databinding.ItemHomeHeroBinding
import com.allavel.iptv.databinding.ItemHomeSectionBinding
import com.allavel.iptv.databinding.ItemHomeTrendingSectionBinding
import com.allavel.iptv.di.AppModule
import com.allavel.iptv.ui.adapter.ContentAdapter
import com.allavel.iptv.ui.adapter.ContinueWatchingAdapter
import com.allavel.iptv.ui.adapter.TrendingAdapter
import dagger.hilt.android.AndroidEntryPoint
import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject

@AndroidEntryPoint
class HomeFragment : Hilt_HomeFragment() {

    /**
     * Backing field for the view binding: set in onCreateView and cleared in onDestroyView, so it
     * is null whenever the fragment has no view.
     */
    private var _binding: FragmentHomeBinding? = null
    /**
     * Throws if read while _binding is null, so code that can run after onDestroyView, such as
     * async callbacks, must check _binding or context first, as openDetailOrToast and
     * showNotAvailableToast do.
     */
    private val binding get() = _binding!!
    private val viewModel: HomeViewModel by activityViewModels()

    // ---- Adapter: Películas y series vistas ----
    private val watchedMoviesAdapter = ContinueWatchingAdapter { item ->
        if (item.contentType == "series") {
            // contentType is compared with the literal "series", so any other value, including
            // null, takes the movie path.
            handleWatchedSeriesClick(item)
        } else {
            handleWatchedMovieClick(item)
        }
    }.also { adapter ->
        adapter.setOnItemLongClick { entity -> onWatchedLongClick(entity) }
    }

    // ---- Adapter: TV vista (canales en vivo) ----
    private val watchedTvAdapter = ContinueWatchingAdapter { item ->
        // Abrir canal en vivo directamente — buscar el canal por contentId
        viewModel.findChannelById(item.contentId) { channel ->
            if (channel != null) {
                // Live channels use the channel's streamId, converted to text, as contentId, and
                // they carry the channel's fallback streams.
                val bundle = Bundle().apply {
                    putString("streamUrl", channel.streamUrl)
                    putString("channelName", channel.name)
                    putString("channelLogo", channel.logoUrl)
                    putString("contentType", "live")
                    putString("contentId", channel.streamId.toString())
                    // The list is copied into an ArrayList because putParcelableArrayList accepts
                    // only an ArrayList, not a general List.
                    putParcelableArrayList("fallbackStreams", ArrayList(channel.fallbackStreams))
                }
                findNavController().navigate(R.id.action_home_to_player, bundle)
            } else {
                // A null channel from findChannelById means no channel matched this history
                // entry's contentId.
                showNotAvailableToast()
            }
        }
    }.also { adapter ->
        adapter.setOnItemLongClick { entity -> onWatchedLongClick(entity) }
    }

    // ---- Adapter: Tendencias películas ----
    // item.tmdbId keys the cached group; item.title and item.year are used for the lookup fallback
    private val trendingMoviesAdapter = TrendingAdapter { item ->
        val cached = viewModel.state.value.trendingMovieGroups[item.tmdbId]
        // trendingMovieGroups is read from the current state snapshot and keyed by tmdbId. A hit
        // opens detail at once, without a lookup.
        if (cached != null) {
            openDetailOrToast(cached)
        } else {
            // Sin grupo en caché: buscar por título y año
            viewModel.findContentByName(item.title, "movie", item.year) { group -> openDetailOrToast(group) }
        }
    }

    // ---- Adapter: Tendencias series ----
    private val trendingSeriesAdapter = TrendingAdapter { item ->
        val cached = viewModel.state.value.trendingSeriesGroups[item.tmdbId]
        // Same cache-first rule as the movie row, using the series group map.
        if (cached != null) {
            openDetailOrToast(cached)
        } else {
            // A null group from the lookup ends in the not-available toast through
            // openDetailOrToast.
            viewModel.findContentByName(item.title, "series", item.year) { group -> openDetailOrToast(group) }
        }
    }

    /**
     * The group is handed to detail under the key "classifiedGroup" in home's back-stack entry. It
     * must be set before navigate, because afterwards currentBackStackEntry would be the detail
     * entry instead.
     */
    private val recentMoviesAdapter = ContentAdapter(
        onItemClick = { group ->
            findNavController().currentBackStackEntry?.savedStateHandle?.set("classifiedGroup", group)
            findNavController().navigate(R.id.action_home_to_detail)
        },
        horizontal = true
    )

    /**
     * Same click handling as recentMoviesAdapter, kept as a separate instance so each row holds
     * its own list.
     */
    private val recentSeriesAdapter = ContentAdapter(
        onItemClick = { group ->
            findNavController().currentBackStackEntry?.savedStateHandle?.set("classifiedGroup", group)
            findNavController().navigate(R.id.action_home_to_detail)
        },
        horizontal = true
    )

    // ─────────────────────────────────────────────────────────────────────────
    // WATCHED MOVIE CLICK:
    // Llamar history_sync.php → obtener stream_url → play
    // (si history_sync no tiene stream, se busca el contenido por nombre)
    // ─────────────────────────────────────────────────────────────────────────
    private fun handleWatchedMovieClick(item: WatchHistoryEntity) {
        // Watched movies never use the locally stored streamUrl. They always go through the server
        // lookup first.
        resolveStream(item)
    }

    // ─────────────────────────────────────────────────────────────────────────
    // WATCHED SERIES CLICK:
    // 1. Si el episodio NO terminó y tiene stream guardado → PlayerFragment
    // 2. Si terminó o no tiene stream → resolveStream() con history_sync
    //    (NO va directo a detalles sin intentar resolver)
    // ─────────────────────────────────────────────────────────────────────────
    private fun handleWatchedSeriesClick(item: WatchHistoryEntity) {
        // An unfinished episode with a saved stream plays at once, without any network call. For
        // example, completed=false with a streamUrl opens the player, while completed=true goes
        // through resolveStream even if a URL is stored.
        if (item.streamUrl != null && !item.completed) {
            // Episodio no terminado: play directo
            val bundle = Bundle().apply {
                putString("streamUrl", item.streamUrl)
                putString("channelName", item.contentName ?: "")
                putString("channelLogo", item.posterUrl)
                putString("contentType", "series")
                putString("contentId", item.contentId)
                putString("historyContentName", item.contentName)
                // Season and episode are written only when present, so for entries without them
                // the player finds the keys missing rather than a placeholder value.
                item.season?.let { putInt("season", it) }
                item.episode?.let { putInt("episode", it) }
            }
            findNavController().navigate(R.id.action_home_to_player, bundle)
        } else {
            // Terminado o sin stream: intentar resolver con history_sync como peliculas
            resolveStream(item)
        }
    }

    // ─────────────────────────────────────────────────────────────────────────
    // RESOLVE STREAM — común para pelis vistas y series terminadas
    // 1. Llama history_sync.php con las credenciales activas
    // 2. Si encuentra stream_url → play directo
    // 3. Si no → busca el contenido por nombre
    // ─────────────────────────────────────────────────────────────────────────
    private fun resolveStream(item: WatchHistoryEntity) {
        // Runs on Dispatchers.IO because the session read and the blocking HttpURLConnection call
        // must stay off the main thread. The coroutine belongs to the fragment's lifecycleScope,
        // not the view's, so it can outlive the view; this is why postNavigate checks state again.
        lifecycleScope.launch(Dispatchers.IO) {
            val session = viewModel.syncRepo.getSessionStore().getSession()
            // With no stored session, the server request is skipped and postNavigate goes straight
            // to the lookup by name.
            if (session == null) {
                postNavigate(item, null)
                return@launch
            }

            // Any failure (network error, timeout, a body that is not JSON, a missing "history"
            // array) yields null. postNavigate handles null exactly like "not found", so both
            // cases end in the lookup by name.
            val streamUrl = try {
                // requireContext throws if the fragment is detached while this runs. Because that
                // happens inside the try, the result simply becomes null.
                val urlStr = AppModule.panelUrl(requireContext()) + "history_sync.php" +
                    "?username=${URLEncoder.encode(session.username, "UTF-8")}" +
                    "&password=${URLEncoder.encode(session.password, "UTF-8")}"
                val conn = URL(urlStr).openConnection() as HttpURLConnection
                // Connect and read each allow 5 seconds, so a stalled server can delay the
                // fallback by up to about that much per phase before the catch returns null.
                conn.connectTimeout = 5_000
                conn.readTimeout = 5_000
                val reader = BufferedReader(InputStreamReader(conn.inputStream))
                val body = StringBuilder()
                // Lines are joined without separators. This is harmless for JSON, where newlines
                // are only whitespace.
                while (true) {
                    val line = reader.readLine() ?: break
                    body.append(line)
                }
                reader.close()

                val json = JSONObject(body.toString())
                // getJSONArray throws if "history" is missing or is not an array, and that lands
                // in the catch.
                val arr = json.getJSONArray("history")
                var foundUrl: String? = null
                // Linear scan for the first entry whose content_type and content_id both equal
                // this item's values, compared as strings.
                for (i in 0 until arr.length()) {
                    val obj = arr.getJSONObject(i)
                    if (obj.optString("content_type") == item.contentType &&
                        obj.optString("content_id") == item.contentId) {
                        // An empty stream_url counts as not found, and the loop still stops at
                        // this first match. For example, if the first match has "" and a later
                        // duplicate has a URL, the result is null.
                        foundUrl = obj.optString("stream_url")?.takeIf { it.isNotEmpty() }
                        break
                    }
                }
                foundUrl
            } catch (e: Exception) {
                null
            }

            // Called whether or not a URL was found. postNavigate picks the path from streamUrl.
            postNavigate(item, streamUrl)
        }
    }

    /**
     * Final step of resolveStream. It is called from the IO thread, so all navigation and UI work
     * is posted to the main thread.
     */
    private fun postNavigate(item: WatchHistoryEntity, streamUrl: String?) {
        // A detached fragment has no activity, and the result is then dropped without any message.
        val hostActivity = activity ?: return
        hostActivity.runOnUiThread {
            // The user may have moved on from home meanwhile, and home's actions don't apply there.
            if (findNavController().currentDestination?.id != R.id.homeFragment) return@runOnUiThread
            // A found URL plays directly. The bundle carries the item's own contentType, so movies
            // and finished series share this path.
            if (!streamUrl.isNullOrEmpty()) {
                // Stream disponible: play directo
                val bundle = Bundle().apply {
                    putString("streamUrl", streamUrl)
                    putString("channelName", item.contentName ?: "")
                    putString("channelLogo", item.posterUrl)
                    putString("contentType", item.contentType)
                    putString("contentId", item.contentId)
                    putString("historyContentName", item.contentName ?: "")
                    item.season?.let { putInt("season", it) }
                    item.episode?.let { putInt("episode", it) }
                }
                findNavController().navigate(R.id.action_home_to_player, bundle)
            } else {
                // Sin stream: buscar el contenido por nombre
                val name = item.contentName ?: ""
                // The series fallback opens the episodes destination rather than detail, passing
                // the group in the same "classifiedGroup" key.
                if (item.contentType == "series") {
                    viewModel.findContentByName(name, "series") { group ->
                        if (group == null) { openDetailOrToast(null) }
                        else {
                            findNavController().currentBackStackEntry
                                ?.savedStateHandle?.set("classifiedGroup", group)
                            // initialSeason is set only when the history entry knows its season;
                            // otherwise the bundle stays empty.
                            val seasonArgs = Bundle().apply { item.season?.let { putInt("initialSeason", it) } }
                            findNavController().navigate(R.id.action_home_to_episodes, seasonArgs)
                        }
                    }
                } else {
                    viewModel.findContentByName(name, "movie") { group ->
                        if (group == null) { openDetailOrToast(null) }
                        else if (group.contentType == ContentType.MOVIE) {
                            // Prefers the version whose streamId, as text, equals the history
                            // contentId, so contentId "1234" picks the version with streamId 1234.
                            // Without such a version it uses bestVersion. If neither exists, or
                            // the group is not a MOVIE, detail opens instead.
                            val preferredVersion = group.versions.firstOrNull { it.streamId.toString() == item.contentId }
                                ?: group.bestVersion
                            if (preferredVersion != null) {
                                val bundle = Bundle().apply {
                                    putString("streamUrl", preferredVersion.streamUrl)
                                    putString("channelName", group.cleanTitle)
                                    putString("channelLogo", group.bestPosterUrl)
                                    putString("contentType", "movie")
                                    putString("contentId", item.contentId)
                                }
                                // Unlike the direct-play bundle above, this one passes no
                                // historyContentName, season or episode.
                                findNavController().navigate(R.id.action_home_to_player, bundle)
                            } else { openDetailOrToast(group) }
                        } else { openDetailOrToast(group) }
                    }
                }
            }
        }
    }

    /**
     * Returns without navigating or toasting when the view is gone, since view-model callbacks can
     * arrive after onDestroyView.
     */
    private fun openDetailOrToast(group: ClassifiedGroup?) {
        if (_binding == null) return
        if (group != null) {
            findNavController().currentBackStackEntry
                ?.savedStateHandle?.set("classifiedGroup", group)
            findNavController().navigate(R.id.action_home_to_detail)
        } else {
            showNotAvailableToast()
        }
    }

    private fun showNotAvailableToast() {
        // With no context, for example after detach, nothing is shown.
        val ctx = context ?: return
        Toast.makeText(ctx, getString(R.string.content_not_available), Toast.LENGTH_SHORT).show()
    }

    /**
     * attachToParent is false because the fragment framework adds the returned view to the
     * container itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentHomeBinding.inflate(inflater, container, false)
        return binding.root
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // --- Watched Movies ---
        val wmBinding = ItemHomeContinueSectionBinding.bind(binding.watchedMoviesSection.root)
        // Title without a count until the first state arrives. The collector replaces it with the
        // counted version.
        wmBinding.sectionTitle.text = getString(R.string.section_watched_recently_no_count)
        wmBinding.continueRecycler.adapter = watchedMoviesAdapter
        // noAnimator: sin animaciones de items
        wmBinding.continueRecycler.itemAnimator = null
        // fixedSize evita recalcular el tamaño del RecyclerView al cambiar los items
        wmBinding.continueRecycler.setHasFixedSize(true)

        // --- TV Vista ---
        val tvBinding = ItemHomeContinueSectionBinding.bind(binding.watchedTvSection.root)
        // Same row setup as the watched-movies row, repeated for each section below.
        tvBinding.sectionTitle.text = getString(R.string.section_watched_tv_no_count)
        tvBinding.continueRecycler.adapter = watchedTvAdapter
        tvBinding.continueRecycler.itemAnimator = null
        tvBinding.continueRecycler.setHasFixedSize(true)

        // --- Trending Movies (solo películas) ---
        val tmBinding = ItemHomeTrendingSectionBinding.bind(binding.trendingMoviesSection.root)
        // Trending titles are set only here; the state collector never rewrites them.
        tmBinding.trendingTitle.text = getString(R.string.section_tmdb_movies)
        tmBinding.trendingRecycler.adapter = trendingMoviesAdapter
        tmBinding.trendingRecycler.itemAnimator = null
        tmBinding.trendingRecycler.setHasFixedSize(true)

        // --- Trending Series (solo series) ---
        val tsBinding = ItemHomeTrendingSectionBinding.bind(binding.trendingSeriesSection.root)
        tsBinding.trendingTitle.text = getString(R.string.section_tmdb_series)
        tsBinding.trendingRecycler.adapter = trendingSeriesAdapter
        tsBinding.trendingRecycler.itemAnimator = null
        tsBinding.trendingRecycler.setHasFixedSize(true)

        // --- Recent Movies ---
        val rmBinding = ItemHomeSectionBinding.bind(binding.recentMoviesSection.root)
        rmBinding.sectionTitle.text = getString(R.string.section_recent_movies_no_count)
        rmBinding.rowRecycler.adapter = recentMoviesAdapter
        rmBinding.rowRecycler.itemAnimator = null
        rmBinding.rowRecycler.setHasFixedSize(true)

        // --- Recent Series ---
        val rsBinding = ItemHomeSectionBinding.bind(binding.recentSeriesSection.root)
        rsBinding.sectionTitle.text = getString(R.string.section_recent_series_no_count)
        rsBinding.rowRecycler.adapter = recentSeriesAdapter
        rsBinding.rowRecycler.itemAnimator = null
        rsBinding.rowRecycler.setHasFixedSize(true)

        // Aplicar color de títulos de fila desde ThemeConfig
        ThemeConfig.sectionTitleColor?.let { color ->
            wmBinding.sectionTitle.setTextColor(color)
            // The two trending titles are not recolored and keep their layout color.
            tvBinding.sectionTitle.setTextColor(color)
            rmBinding.sectionTitle.setTextColor(color)
            rsBinding.sectionTitle.setTextColor(color)
        }

        // Sincronizar contenido
        viewModel.syncContent()

        // Refrescar config de la app al abrir Home
        viewModel.refreshAppConfig()

        // DPAD debounce: evitar scroll vertical acelerado con mandos de TV
        installVerticalDpadDebounce(view)

        // UI state updates
        viewLifecycleOwner.lifecycleScope.launch {
            // Collection stops when the view drops below STARTED and starts again when it returns,
            // so no UI work is done while the view is hidden.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // Every emission redraws all sections, so each block below must set both the
                // visible and the gone case.
                viewModel.state.collect { state ->
                    val heroBinding = ItemHomeHeroBinding.bind(binding.hero.root)
                    // With no featured content, the hero keeps whatever it last showed.
                    state.featuredContent?.let { featured ->
                        featured.backdropUrl?.let { url ->
                            heroBinding.heroBackdrop.load(url)
                        }
                        heroBinding.heroTitle.text = featured.title ?: ""
                        // Joins the non-null parts with " · ". For example, year 2023, genres
                        // [Drama, Crime, Thriller, War] and rating 7.46 give "2023 · Drama, Crime,
                        // Thriller · ★ 7.5", with the decimal separator following the default
                        // locale.
                        val meta = listOf(
                            featured.year,
                            featured.genres.take(3).joinToString(", ").takeIf { it.isNotEmpty() },
                            featured.rating?.let { String.format("★ %.1f", it) }
                        ).filterNotNull().joinToString(" · ")
                        heroBinding.heroMeta.text = meta
                        heroBinding.heroOverview.text = featured.overview ?: ""

                        // Logo TMDB si disponible; si no, mostrar el titulo como fallback.
                        if (featured.logoUrl != null) {
                            // When a logo exists, it replaces the text title.
                            heroBinding.heroLogo.load(featured.logoUrl)
                            heroBinding.heroLogo.visibility = View.VISIBLE
                            heroBinding.heroTitle.visibility = View.GONE
                        } else {
                            // Clearing the drawable keeps an earlier featured item's logo from
                            // lingering.
                            heroBinding.heroLogo.setImageDrawable(null)
                            heroBinding.heroLogo.visibility = View.GONE
                            heroBinding.heroTitle.visibility = View.VISIBLE
                        }
                    }

                    // Películas y series vistas
                    val showCW = ThemeConfig.showContinueWatching
                    // A row needs both data and its ThemeConfig flag. The flag is read on each
                    // emission, so a flag change shows only with the next state.
                    binding.watchedMoviesSection.root.visibility =
                        if (state.watchedMoviesSeries.isNotEmpty() && showCW) View.VISIBLE else View.GONE
                    watchedMoviesAdapter.submitList(state.watchedMoviesSeries)
                    // The counted title replaces the placeholder, for example with 5 items.
                    wmBinding.sectionTitle.text = getString(R.string.section_watched_recently, state.watchedMoviesSeries.size)

                    // TV reciente
                    binding.watchedTvSection.root.visibility =
                        if (state.watchedLiveTV.isNotEmpty() && showCW) View.VISIBLE else View.GONE
                    watchedTvAdapter.submitList(state.watchedLiveTV)
                    tvBinding.sectionTitle.text = getString(R.string.section_watched_tv, state.watchedLiveTV.size)

                    // Trending Movies: visible si hay items
                    val showTrending = ThemeConfig.showTrending
                    binding.trendingMoviesSection.root.visibility =
                        if (state.trendingMovies.isNotEmpty() && showTrending) View.VISIBLE else View.GONE
                    trendingMoviesAdapter.submitList(state.trendingMovies)

                    // Trending Series: visible si hay items
                    binding.trendingSeriesSection.root.visibility =
                        if (state.trendingSeries.isNotEmpty() && showTrending) View.VISIBLE else View.GONE
                    trendingSeriesAdapter.submitList(state.trendingSeries)

                    // Películas recientes
                    val showRM = ThemeConfig.showRecentMovies
                    // While isLoading, an enabled recent row stays visible even when empty. Once
                    // loading ends, an empty list hides it.
                    binding.recentMoviesSection.root.visibility =
                        if (!state.isLoading)
                            (if (state.recentlyAddedMovies.isNotEmpty() && showRM) View.VISIBLE else View.GONE)
                        else (if (showRM) View.VISIBLE else View.GONE)
                    recentMoviesAdapter.submitList(state.recentlyAddedMovies)
                    // Falls back to the title without a count when the list is empty, so "0" is
                    // never shown.
                    rmBinding.sectionTitle.text = if (state.recentlyAddedMovies.isNotEmpty()) {
                        getString(R.string.section_recent_movies, state.recentlyAddedMovies.size)
                    } else {
                        getString(R.string.section_recent_movies_no_count)
                    }

                    // Series recientes
                    val showRS = ThemeConfig.showRecentSeries
                    binding.recentSeriesSection.root.visibility =
                        if (!state.isLoading)
                            (if (state.recentlyAddedSeries.isNotEmpty() && showRS) View.VISIBLE else View.GONE)
                        else (if (showRS) View.VISIBLE else View.GONE)
                    recentSeriesAdapter.submitList(state.recentlyAddedSeries)
                    rsBinding.sectionTitle.text = if (state.recentlyAddedSeries.isNotEmpty()) {
                        getString(R.string.section_recent_series, state.recentlyAddedSeries.size)
                    } else {
                        getString(R.string.section_recent_series_no_count)
                    }

                    // The overlay hides as soon as any row or the hero has data, regardless of
                    // isLoading or the ThemeConfig flags.
                    val hasAnyContent = state.recentlyAddedMovies.isNotEmpty() ||
                        state.recentlyAddedSeries.isNotEmpty() ||
                        state.trendingMovies.isNotEmpty() ||
                        state.trendingSeries.isNotEmpty() ||
                        state.watchedMoviesSeries.isNotEmpty() ||
                        state.watchedLiveTV.isNotEmpty() ||
                        state.featuredContent != null
                    binding.loadingOverlay.visibility = if (hasAnyContent) View.GONE else View.VISIBLE

                    // Signal that the core home content is ready.
                    val coreDataReady = !state.isLoading && state.trendingReady
                    if (coreDataReady) {
                        AppStartupBus.markReady()
                    }
                }
            }
        }
    }

    /**
     * Filtra pulsaciones UP/DOWN del DPAD demasiado rápidas; LEFT/RIGHT pasan libremente.
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun installVerticalDpadDebounce(root: View) {
        // Minimum gap between accepted vertical presses.
        val debounceMs = 180L
        // Captured by the listener lambda. It starts at 0, so the first press always passes.
        var lastVerticalKeyMs = 0L

        root.isFocusableInTouchMode = false
        // Returning true consumes the key event; returning false lets normal handling, such as
        // focus movement, continue.
        root.setOnKeyListener { _, keyCode, event ->
            if (event.action != KeyEvent.ACTION_DOWN) return@setOnKeyListener false
            if (keyCode != KeyEvent.KEYCODE_DPAD_UP && keyCode != KeyEvent.KEYCODE_DPAD_DOWN) {
                return@setOnKeyListener false
            }
            val now = SystemClock.uptimeMillis()
            val elapsed = now - lastVerticalKeyMs
            // Swallowed presses do not move the window. With presses at t, t+100 and t+200 ms, the
            // second is consumed (elapsed 100 < 180) and the third passes (elapsed 200).
            if (elapsed < debounceMs) {
                return@setOnKeyListener true
            }
            lastVerticalKeyMs = now
            false
        }
    }

    /**
     * Shows a confirmation dialog and runs onConfirm only from the positive button. Cancel just
     * dismisses it.
     */
    private fun confirmAndClear(onConfirm: () -> Unit) {
        val ctx = context ?: return
        AlertDialog.Builder(ctx)
            .setTitle(getString(R.string.clear_history_title))
            .setMessage(getString(R.string.clear_history_msg))
            .setNegativeButton(getString(R.string.clear_history_cancel), null)
            .setPositiveButton(getString(R.string.clear_history_confirm)) { _, _ -> onConfirm() }
            .show()
    }

    override fun onDestroyView() {
        // Cleared before super so the binding does not hold the view. After this, binding throws,
        // which is why async paths check _binding.
        _binding = null
        super.onDestroyView()
    }

    /**
     * Shared by both watched rows. The entry is removed only after confirmation.
     */
    private fun onWatchedLongClick(entity: WatchHistoryEntity) {
        val ctx = context ?: return
        AlertDialog.Builder(ctx)
            .setTitle("Eliminar de Recientes")
            .setMessage("¿Quitar '${entity.contentName ?: "este item"}' de tus recientes?")
            .setNegativeButton("Cancelar", null)
            .setPositiveButton("Eliminar") { _, _ ->
                viewModel.removeFromHistory(entity)
                // The toast is shown right after calling removeFromHistory, without waiting for
                // the removal to finish.
                context?.let { Toast.makeText(it, "Eliminado de Recientes", Toast.LENGTH_SHORT).show() }
            }
            .show()
    }
}
