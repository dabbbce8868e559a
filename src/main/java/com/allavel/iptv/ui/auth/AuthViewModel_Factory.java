/*
 * Builds AuthViewModel instances for the Dagger graph from three providers: an AuthRepository, a
 * SessionDataStore and a ContentRepository. The constructor, or the static create, only stores the
 * providers. Each get call then asks every provider for a value, in constructor order, and hands
 * the three values to newInstance, which calls the AuthViewModel constructor directly.
 */
package com.allavel.iptv.ui.auth;

import com.allavel.iptv.data.local.SessionDataStore;
import com.allavel.iptv.data.repository.AuthRepository;
import com.allavel.iptv.data.repository.ContentRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AuthViewModel_Factory implements Factory<AuthViewModel> {
  private final Provider<AuthRepository> authRepoProvider;

  private final Provider<SessionDataStore> sessionProvider;

  private final Provider<ContentRepository> contentRepoProvider;

  public AuthViewModel_Factory(Provider<AuthRepository> authRepoProvider,
      Provider<SessionDataStore> sessionProvider,
      Provider<ContentRepository> contentRepoProvider) {
    this.authRepoProvider = authRepoProvider;
    this.sessionProvider = sessionProvider;
    this.contentRepoProvider = contentRepoProvider;
  }

  @Override
  public AuthViewModel get() {
    // Providers are read on every call rather than at construction, so whether a dependency is
    // shared or new each time is decided by its provider.
    return newInstance(authRepoProvider.get(), sessionProvider.get(), contentRepoProvider.get());
  }

  public static AuthViewModel_Factory create(Provider<AuthRepository> authRepoProvider,
      Provider<SessionDataStore> sessionProvider,
      Provider<ContentRepository> contentRepoProvider) {
    return new AuthViewModel_Factory(authRepoProvider, sessionProvider, contentRepoProvider);
  }

  /**
   * Static, so code that already holds the three dependencies can build the view model without any
   * provider.
   */
  public static AuthViewModel newInstance(AuthRepository authRepo, SessionDataStore session,
      ContentRepository contentRepo) {
    return new AuthViewModel(authRepo, session, contentRepo);
  }
}
