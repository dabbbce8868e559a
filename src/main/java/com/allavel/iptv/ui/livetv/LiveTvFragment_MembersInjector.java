/*
 * Fills the syncRepo and parentalManager fields of an existing LiveTvFragment from two providers.
 * The providers are stored at construction, either directly or through create. injectMembers then
 * fetches one value from each provider and passes it to a static setter that assigns the fragment
 * field.
 */
package com.allavel.iptv.ui.livetv;

import com.allavel.iptv.data.local.ParentalControlManager;
import com.allavel.iptv.data.repository.SyncRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LiveTvFragment_MembersInjector implements MembersInjector<LiveTvFragment> {
  private final Provider<SyncRepository> syncRepoProvider;

  private final Provider<ParentalControlManager> parentalManagerProvider;

  public LiveTvFragment_MembersInjector(Provider<SyncRepository> syncRepoProvider,
      Provider<ParentalControlManager> parentalManagerProvider) {
    this.syncRepoProvider = syncRepoProvider;
    this.parentalManagerProvider = parentalManagerProvider;
  }

  public static MembersInjector<LiveTvFragment> create(Provider<SyncRepository> syncRepoProvider,
      Provider<ParentalControlManager> parentalManagerProvider) {
    return new LiveTvFragment_MembersInjector(syncRepoProvider, parentalManagerProvider);
  }

  @Override
  public void injectMembers(LiveTvFragment instance) {
    // Fresh values are requested on every call, with syncRepo assigned before parentalManager, and
    // this class caches nothing.
    injectSyncRepo(instance, syncRepoProvider.get());
    injectParentalManager(instance, parentalManagerProvider.get());
  }

  public static void injectSyncRepo(LiveTvFragment instance, SyncRepository syncRepo) {
    // Assigning the field directly requires it to be non-private and visible from this package.
    instance.syncRepo = syncRepo;
  }

  public static void injectParentalManager(LiveTvFragment instance,
      ParentalControlManager parentalManager) {
    instance.parentalManager = parentalManager;
  }
}
