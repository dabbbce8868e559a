/*
 * Holds a base URL and account, and runs the repository's movie sync for them when invoked as a
 * suspend function.
 */
package com.allavel.iptv.data.repository

import com.allavel.iptv.core.model.XtreamAccount
import kotlinx.coroutines.CoroutineScope

internal class SyncMoviesTask(
  private val repository: ContentRepository,
  private val baseUrl: String,
  private val account: XtreamAccount,
) : suspend (CoroutineScope) -> Unit {
  /**
   * The scope argument goes unused here.
   */
  override suspend fun invoke(scope: CoroutineScope) {
      repository.syncMovies(baseUrl, account)
  }
}
