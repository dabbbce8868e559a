/*
 * Builds FavoritesViewModel instances from a SyncRepository provider and a ContentRepository
 * provider. The constructor and create only store the providers. Each get call asks both providers
 * for a value, sync first, and passes them to newInstance, which calls the FavoritesViewModel
 * constructor directly.
 */
package com.allavel.iptv.ui.favorites;

import com.allavel.iptv.data.repository.ContentRepository;
import com.allavel.iptv.data.repository.SyncRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class FavoritesViewModel_Factory implements Factory<FavoritesViewModel> {
  private final Provider<SyncRepository> syncRepoProvider;

  private final Provider<ContentRepository> contentRepoProvider;

  public FavoritesViewModel_Factory(Provider<SyncRepository> syncRepoProvider,
      Provider<ContentRepository> contentRepoProvider) {
    this.syncRepoProvider = syncRepoProvider;
    this.contentRepoProvider = contentRepoProvider;
  }

  @Override
  public FavoritesViewModel get() {
    // Order must match the FavoritesViewModel constructor, sync then content, since newInstance
    // forwards its arguments unchanged.
    return newInstance(syncRepoProvider.get(), contentRepoProvider.get());
  }

  public static FavoritesViewModel_Factory create(Provider<SyncRepository> syncRepoProvider,
      Provider<ContentRepository> contentRepoProvider) {
    return new FavoritesViewModel_Factory(syncRepoProvider, contentRepoProvider);
  }

  /**
   * Static, so callers already holding both repositories can skip the providers.
   */
  public static FavoritesViewModel newInstance(SyncRepository syncRepo,
      ContentRepository contentRepo) {
    return new FavoritesViewModel(syncRepo, contentRepo);
  }
}
