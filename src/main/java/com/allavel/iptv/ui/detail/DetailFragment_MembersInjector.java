/*
 * Fills the syncRepo field of a DetailFragment from a SyncRepository provider. injectMembers asks
 * the provider for a value once per call and passes it to the static injectSyncRepo, which writes
 * the field directly. That field must therefore be visible to this package.
 */
package com.allavel.iptv.ui.detail;

import com.allavel.iptv.data.repository.SyncRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DetailFragment_MembersInjector implements MembersInjector<DetailFragment> {
  private final Provider<SyncRepository> syncRepoProvider;

  public DetailFragment_MembersInjector(Provider<SyncRepository> syncRepoProvider) {
    this.syncRepoProvider = syncRepoProvider;
  }

  public static MembersInjector<DetailFragment> create(Provider<SyncRepository> syncRepoProvider) {
    return new DetailFragment_MembersInjector(syncRepoProvider);
  }

  @Override
  public void injectMembers(DetailFragment instance) {
    injectSyncRepo(instance, syncRepoProvider.get());
  }

  public static void injectSyncRepo(DetailFragment instance, SyncRepository syncRepo) {
    instance.syncRepo = syncRepo;
  }
}
