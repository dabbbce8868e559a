/*
 * Builds EpisodesViewModel instances from a single ContentRepository provider. The constructor and
 * create only store the provider. Each get call asks it for a value and passes that to
 * newInstance, which calls the EpisodesViewModel constructor directly.
 */
package com.allavel.iptv.ui.episodes;

import com.allavel.iptv.data.repository.ContentRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class EpisodesViewModel_Factory implements Factory<EpisodesViewModel> {
  private final Provider<ContentRepository> contentRepoProvider;

  public EpisodesViewModel_Factory(Provider<ContentRepository> contentRepoProvider) {
    this.contentRepoProvider = contentRepoProvider;
  }

  @Override
  public EpisodesViewModel get() {
    // The provider is read per call, so every view model gets whatever instance the provider hands
    // out at that moment.
    return newInstance(contentRepoProvider.get());
  }

  public static EpisodesViewModel_Factory create(
      Provider<ContentRepository> contentRepoProvider) {
    return new EpisodesViewModel_Factory(contentRepoProvider);
  }

  public static EpisodesViewModel newInstance(ContentRepository contentRepo) {
    return new EpisodesViewModel(contentRepo);
  }
}
