/*
 * Builds AuthRepository objects for Dagger. Each call to get reads a PanelApi and a
 * SessionDataStore from the two stored providers at that moment. It passes them to newInstance,
 * which calls the constructor, so nothing built here is cached.
 */
package com.allavel.iptv.data.repository;

import com.allavel.iptv.data.local.SessionDataStore;
import com.allavel.iptv.data.remote.PanelApi;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AuthRepository_Factory implements Factory<AuthRepository> {
  private final Provider<PanelApi> apiProvider;

  private final Provider<SessionDataStore> sessionProvider;

  public AuthRepository_Factory(Provider<PanelApi> apiProvider,
      Provider<SessionDataStore> sessionProvider) {
    this.apiProvider = apiProvider;
    this.sessionProvider = sessionProvider;
  }

  @Override
  public AuthRepository get() {
    return newInstance(apiProvider.get(), sessionProvider.get());
  }

  public static AuthRepository_Factory create(Provider<PanelApi> apiProvider,
      Provider<SessionDataStore> sessionProvider) {
    return new AuthRepository_Factory(apiProvider, sessionProvider);
  }

  public static AuthRepository newInstance(PanelApi api, SessionDataStore session) {
    return new AuthRepository(api, session);
  }
}
