/*
 * Fills the application's two injectable fields from Dagger providers. injectMembers pulls one
 * instance from each provider and hands it to a static setter that assigns the field directly.
 * Those fields therefore cannot be private.
 */
package com.allavel.iptv;

import com.allavel.iptv.data.local.ParentalControlManager;
import com.allavel.iptv.tmdb.TmdbRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class App_MembersInjector implements MembersInjector<App> {
  private final Provider<TmdbRepository> tmdbRepositoryProvider;

  private final Provider<ParentalControlManager> parentalManagerProvider;

  public App_MembersInjector(Provider<TmdbRepository> tmdbRepositoryProvider,
      Provider<ParentalControlManager> parentalManagerProvider) {
    this.tmdbRepositoryProvider = tmdbRepositoryProvider;
    this.parentalManagerProvider = parentalManagerProvider;
  }

  public static MembersInjector<App> create(Provider<TmdbRepository> tmdbRepositoryProvider,
      Provider<ParentalControlManager> parentalManagerProvider) {
    return new App_MembersInjector(tmdbRepositoryProvider, parentalManagerProvider);
  }

  @Override
  public void injectMembers(App instance) {
    // Each get() runs at injection time, so the provider's scope decides whether the object is
    // shared or new. The repository is set before the parental manager.
    injectTmdbRepository(instance, tmdbRepositoryProvider.get());
    injectParentalManager(instance, parentalManagerProvider.get());
  }

  // Public and static so the field can be set without an injector instance, for example from a
  // test.
  public static void injectTmdbRepository(App instance, TmdbRepository tmdbRepository) {
    instance.tmdbRepository = tmdbRepository;
  }

  public static void injectParentalManager(App instance, ParentalControlManager parentalManager) {
    instance.parentalManager = parentalManager;
  }
}
