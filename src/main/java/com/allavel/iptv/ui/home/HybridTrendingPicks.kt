package com.allavel.iptv.ui.home

import com.allavel.iptv.core.model.ClassifiedGroup
import com.allavel.iptv.core.model.Movie
import com.allavel.iptv.core.model.Series
import com.allavel.iptv.tmdb.TmdbTrendingItem

/**
 * Construye hasta 10 picks mezclando dos fuentes con prioridad estricta:
 *
 * 1) **Vote Engine (prioridad #1).** Recorre `tmdb` en su orden. Para cada uno
 *    busca su contrapartida en el catálogo IPTV con
 *    [HomeViewModel.lookupInLibraryStrict]. El primero que encuentre dentro de
 *    su rubro fijado SE QUEDA con ese lugar.
 *
 * 2) **Library Engine (incompletos / completación).** Solo cuando no se
 *    alcanzaron 10 picks tras pasar por todo el feed de TMDB. Se rellena con
 *    los más nuevos del catálogo IPTV (orden desc por año, después por added,
 *    después por streamId).
 *
 * El retorno es `(cards a renderizar, Map<tmdbId, ClassifiedGroup>)`.
 */
internal suspend fun hybridTrendingPicks(
    tmdb: List<TmdbTrendingItem>,
    model: HomeViewModel,
    preferType: String,
    blocked: Set<String>,
    unlocked: Boolean,
): Pair<List<TmdbTrendingItem>, Map<Int, ClassifiedGroup>> {
    val TARGET = 10
    val picks = mutableListOf<Pair<TmdbTrendingItem, ClassifiedGroup>>()
    // This set is shared by both phases, so the library fallback never repeats a title that a TMDB
    // match already placed.
    val seenKeys = mutableSetOf<String>()

    // Title is lowercased, so "Dune" and "dune" with the same year and contentType collide; a null
    // year contributes an empty segment.
    fun keyOf(g: ClassifiedGroup): String =
        "${g.cleanTitle.lowercase()}|${g.year ?: ""}|${g.contentType}"

    // --- Phase 1: TMDB order, strict matching ----------------------------
    for (item in tmdb) {
        if (picks.size >= TARGET) break
        val match = model.lookupInLibraryStrict(item.year, item.title, preferType) ?: continue
        val k = keyOf(match)
        if (k in seenKeys) continue
        seenKeys += k
        // Rank is assigned before the append, so ranks across both phases run 1 to 10 without
        // gaps.
        picks += item.copy(
            rank = picks.size + 1,
            title = match.cleanTitle,
            posterUrl = match.bestPosterUrl ?: item.posterUrl,
            year = match.year,
            // el resto de campos se deja como lo trajo TMDB; el match local aporta título/año/poster
        ) to match
    }

    // --- Phase 2: Library fallback (si TMDB no completó los 10) -----------
    if (picks.size < TARGET) {
        // Any other preferType yields no fallback candidates, so fewer than 10 picks may return.
        val raw: List<Any> = when (preferType) {
            "movie" ->
                model.contentRepo.topRecentMovies(limit = 1000)
            "series" ->
                model.contentRepo.topRecentSeries(limit = 1000)
            else -> emptyList()
        }
        val filtered = raw.filter { any ->
            // Aplicamos lock parental al extraer category de la raw lista.
            val cat = when (any) {
                is Movie -> any.categoryName
                is Series -> any.categoryName
                else -> null
            }.orEmpty()
            // A blocked category passes only when unlocked; items with no category are checked as
            // the empty string.
            cat !in blocked || unlocked
        }
        // Only movies carry added, so series tie-break straight from year to streamId.
        val addedLookup: Map<Int, Long> = filtered
            .filterIsInstance<Movie>()
            .associate { it.streamId to (it.added?.toLongOrNull() ?: 0L) }
        val groups: List<ClassifiedGroup> = when (preferType) {
            "movie" ->
                model.classificationEngine.groupMovies(filtered.filterIsInstance<Movie>())
            "series" ->
                model.classificationEngine.groupSeries(filtered.filterIsInstance<Series>())
            else -> emptyList()
        }
        // Año desc, después added desc, después streamId desc (los más nuevos
        // del catálogo IPTV).
        val ranked = groups.sortedWith(
            compareByDescending<ClassifiedGroup> { it.year?.toIntOrNull() ?: 0 }
                .thenByDescending { g ->
                    g.versions.maxOfOrNull { addedLookup[it.streamId] ?: 0L } ?: 0L
                }
                .thenByDescending { g ->
                    g.versions.maxOfOrNull { it.streamId } ?: 0
                },
        )
        for (g in ranked) {
            if (picks.size >= TARGET) break
            val k = keyOf(g)
            if (k in seenKeys) continue
            seenKeys += k
            // streamId stable: si hay versión elegida, usamos su streamId; si
            // no, un hash determinista del title|year.
            val sid = g.bestVersion?.streamId ?: (g.cleanTitle + "|" + (g.year ?: "")).hashCode()
            picks += TmdbTrendingItem(
                rank = picks.size + 1,
                title = g.cleanTitle,
                posterUrl = g.bestPosterUrl,
                backdropUrl = null,
                tmdbId = sid,
                rating = g.bestRating?.toDoubleOrNull()?.takeIf { it > 0.0 },
                year = g.year,
            ) to g
        }
    }

    val cards = picks.map { it.first }
    // If two picks share a tmdbId, the later one overwrites the earlier in this map, while both
    // stay in the card list.
    val map = picks.associate { it.first.tmdbId to it.second }
    return cards to map
}
