/*
 * Builds ProfileViewModel objects from a SessionDataStore provider and an XtreamApi provider.
 * get() resolves both and newInstance calls the constructor, so each call gives a new view model
 * while the factory keeps only the two providers.
 */
package com.allavel.iptv.ui.profile;

import com.allavel.iptv.data.local.SessionDataStore;
import com.allavel.iptv.data.remote.XtreamApi;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ProfileViewModel_Factory implements Factory<ProfileViewModel> {
  private final Provider<SessionDataStore> sessionProvider;

  private final Provider<XtreamApi> xtreamApiProvider;

  public ProfileViewModel_Factory(Provider<SessionDataStore> sessionProvider,
      Provider<XtreamApi> xtreamApiProvider) {
    this.sessionProvider = sessionProvider;
    this.xtreamApiProvider = xtreamApiProvider;
  }

  @Override
  public ProfileViewModel get() {
    // The session store is resolved before the API client, matching the constructor's argument
    // order.
    return newInstance(sessionProvider.get(), xtreamApiProvider.get());
  }

  public static ProfileViewModel_Factory create(Provider<SessionDataStore> sessionProvider,
      Provider<XtreamApi> xtreamApiProvider) {
    return new ProfileViewModel_Factory(sessionProvider, xtreamApiProvider);
  }

  /**
   * Static entry point for callers that already hold both dependencies and need no providers.
   */
  public static ProfileViewModel newInstance(SessionDataStore session, XtreamApi xtreamApi) {
    return new ProfileViewModel(session, xtreamApi);
  }
}
