/*
 * Builds HomeViewModel instances from six providers: ContentRepository, ClassificationEngine,
 * TmdbRepository, SyncRepository, ParentalControlManager and AuthRepository. The constructor and
 * create only store the providers and resolve nothing. Each get call asks all six for a value, in
 * that fixed order, and hands them to newInstance, which calls the HomeViewModel constructor with
 * the same order. As a result, any provider that fails to supply its value makes the whole view
 * model fail to build at get time.
 */
package com.allavel.iptv.ui.home;

import com.allavel.iptv.data.local.ParentalControlManager;
import com.allavel.iptv.data.merge.ClassificationEngine;
import com.allavel.iptv.data.repository.AuthRepository;
import com.allavel.iptv.data.repository.ContentRepository;
import com.allavel.iptv.data.repository.SyncRepository;
import com.allavel.iptv.tmdb.TmdbRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class HomeViewModel_Factory implements Factory<HomeViewModel> {
  private final Provider<ContentRepository> contentRepoProvider;

  private final Provider<ClassificationEngine> classificationEngineProvider;

  private final Provider<TmdbRepository> tmdbRepoProvider;

  private final Provider<SyncRepository> syncRepoProvider;

  private final Provider<ParentalControlManager> parentalManagerProvider;

  private final Provider<AuthRepository> authRepoProvider;

  /**
   * Parameter order is the contract with whatever calls this constructor or create; each provider
   * stays unresolved until get.
   */
  public HomeViewModel_Factory(Provider<ContentRepository> contentRepoProvider,
      Provider<ClassificationEngine> classificationEngineProvider,
      Provider<TmdbRepository> tmdbRepoProvider, Provider<SyncRepository> syncRepoProvider,
      Provider<ParentalControlManager> parentalManagerProvider,
      Provider<AuthRepository> authRepoProvider) {
    this.contentRepoProvider = contentRepoProvider;
    this.classificationEngineProvider = classificationEngineProvider;
    this.tmdbRepoProvider = tmdbRepoProvider;
    this.syncRepoProvider = syncRepoProvider;
    this.parentalManagerProvider = parentalManagerProvider;
    this.authRepoProvider = authRepoProvider;
  }

  @Override
  public HomeViewModel get() {
    // Values are taken left to right, so the content repository is resolved first and the auth
    // repository last; all six are fetched anew for every view model.
    return newInstance(contentRepoProvider.get(), classificationEngineProvider.get(), tmdbRepoProvider.get(), syncRepoProvider.get(), parentalManagerProvider.get(), authRepoProvider.get());
  }

  public static HomeViewModel_Factory create(Provider<ContentRepository> contentRepoProvider,
      Provider<ClassificationEngine> classificationEngineProvider,
      Provider<TmdbRepository> tmdbRepoProvider, Provider<SyncRepository> syncRepoProvider,
      Provider<ParentalControlManager> parentalManagerProvider,
      Provider<AuthRepository> authRepoProvider) {
    return new HomeViewModel_Factory(contentRepoProvider, classificationEngineProvider, tmdbRepoProvider, syncRepoProvider, parentalManagerProvider, authRepoProvider);
  }

  /**
   * Static, so a HomeViewModel can be built from ready dependencies without any provider; the
   * arguments are passed through unchanged.
   */
  public static HomeViewModel newInstance(ContentRepository contentRepo,
      ClassificationEngine classificationEngine, TmdbRepository tmdbRepo, SyncRepository syncRepo,
      ParentalControlManager parentalManager, AuthRepository authRepo) {
    return new HomeViewModel(contentRepo, classificationEngine, tmdbRepo, syncRepo, parentalManager, authRepo);
  }
}
