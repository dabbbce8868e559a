/*
 * Builds DetailViewModel instances from a TmdbRepository provider and a ContentRepository
 * provider. The constructor and create only store the providers. On each call, get asks both
 * providers for a value, Tmdb first, and passes them to newInstance, which calls the
 * DetailViewModel constructor directly.
 */
package com.allavel.iptv.ui.detail;

import com.allavel.iptv.data.repository.ContentRepository;
import com.allavel.iptv.tmdb.TmdbRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DetailViewModel_Factory implements Factory<DetailViewModel> {
  private final Provider<TmdbRepository> tmdbRepoProvider;

  private final Provider<ContentRepository> contentRepoProvider;

  public DetailViewModel_Factory(Provider<TmdbRepository> tmdbRepoProvider,
      Provider<ContentRepository> contentRepoProvider) {
    this.tmdbRepoProvider = tmdbRepoProvider;
    this.contentRepoProvider = contentRepoProvider;
  }

  @Override
  public DetailViewModel get() {
    // Dependencies are resolved here, not when the factory is built, so a provider that fails only
    // fails when a view model is requested.
    return newInstance(tmdbRepoProvider.get(), contentRepoProvider.get());
  }

  public static DetailViewModel_Factory create(Provider<TmdbRepository> tmdbRepoProvider,
      Provider<ContentRepository> contentRepoProvider) {
    return new DetailViewModel_Factory(tmdbRepoProvider, contentRepoProvider);
  }

  /**
   * Static, so callers that already hold both repositories need no providers.
   */
  public static DetailViewModel newInstance(TmdbRepository tmdbRepo, ContentRepository contentRepo) {
    return new DetailViewModel(tmdbRepo, contentRepo);
  }
}
