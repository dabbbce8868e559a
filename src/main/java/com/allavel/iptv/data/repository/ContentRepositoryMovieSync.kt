/*
 * Replaces an account's stored movies with a new list.
 */
package com.allavel.iptv.data.repository

import com.allavel.iptv.core.model.XtreamAccount
import com.allavel.iptv.data.local.entity.MovieEntity

internal suspend fun ContentRepository.insertMovies(account: XtreamAccount, entities: List<MovieEntity>) {
    // Even an empty list clears that server's movies.
    movieDao.deleteByServer(account.serverUrl)
    entities.chunked(500).forEach { movieDao.insertAll(it) }
}
