/*
 * Fills the syncRepo and parentalManager fields of an existing LivePlayerFragment from two
 * providers. The constructor, or the static create shorthand, stores the providers; injectMembers
 * then asks each provider for a value and hands it to the static setters, which write directly
 * into the fragment's fields.
 */
package com.allavel.iptv.ui.livetv;

import com.allavel.iptv.data.local.ParentalControlManager;
import com.allavel.iptv.data.repository.SyncRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LivePlayerFragment_MembersInjector implements MembersInjector<LivePlayerFragment> {
  private final Provider<SyncRepository> syncRepoProvider;

  private final Provider<ParentalControlManager> parentalManagerProvider;

  public LivePlayerFragment_MembersInjector(Provider<SyncRepository> syncRepoProvider,
      Provider<ParentalControlManager> parentalManagerProvider) {
    this.syncRepoProvider = syncRepoProvider;
    this.parentalManagerProvider = parentalManagerProvider;
  }

  public static MembersInjector<LivePlayerFragment> create(
      Provider<SyncRepository> syncRepoProvider,
      Provider<ParentalControlManager> parentalManagerProvider) {
    return new LivePlayerFragment_MembersInjector(syncRepoProvider, parentalManagerProvider);
  }

  @Override
  public void injectMembers(LivePlayerFragment instance) {
    // The providers are asked again on every call, and nothing is cached here, so instance sharing
    // depends on the providers. syncRepo is set before parentalManager.
    injectSyncRepo(instance, syncRepoProvider.get());
    injectParentalManager(instance, parentalManagerProvider.get());
  }

  public static void injectSyncRepo(LivePlayerFragment instance, SyncRepository syncRepo) {
    // The direct assignment only compiles because the fragment field is not private and this class
    // shares its package.
    instance.syncRepo = syncRepo;
  }

  public static void injectParentalManager(LivePlayerFragment instance,
      ParentalControlManager parentalManager) {
    instance.parentalManager = parentalManager;
  }
}
