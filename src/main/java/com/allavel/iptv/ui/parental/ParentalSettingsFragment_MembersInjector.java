/*
 * Sets two package-visible fields on a ParentalSettingsFragment, parentalManager and contentRepo,
 * from their providers. injectMembers resolves each provider once per call and passes the value to
 * a static setter. The setters can also be called directly with ready values, without going
 * through the providers.
 */
package com.allavel.iptv.ui.parental;

import com.allavel.iptv.data.local.ParentalControlManager;
import com.allavel.iptv.data.repository.ContentRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ParentalSettingsFragment_MembersInjector implements MembersInjector<ParentalSettingsFragment> {
  private final Provider<ParentalControlManager> parentalManagerProvider;

  private final Provider<ContentRepository> contentRepoProvider;

  public ParentalSettingsFragment_MembersInjector(
      Provider<ParentalControlManager> parentalManagerProvider,
      Provider<ContentRepository> contentRepoProvider) {
    this.parentalManagerProvider = parentalManagerProvider;
    this.contentRepoProvider = contentRepoProvider;
  }

  public static MembersInjector<ParentalSettingsFragment> create(
      Provider<ParentalControlManager> parentalManagerProvider,
      Provider<ContentRepository> contentRepoProvider) {
    return new ParentalSettingsFragment_MembersInjector(parentalManagerProvider, contentRepoProvider);
  }

  @Override
  public void injectMembers(ParentalSettingsFragment instance) {
    // The parental manager is set before the content repository. If the first provider throws,
    // contentRepo is left unset.
    injectParentalManager(instance, parentalManagerProvider.get());
    injectContentRepo(instance, contentRepoProvider.get());
  }

  public static void injectParentalManager(ParentalSettingsFragment instance,
      ParentalControlManager parentalManager) {
    instance.parentalManager = parentalManager;
  }

  /**
   * Like injectParentalManager, this is a plain field write with no null check, so a null argument
   * is stored as it is.
   */
  public static void injectContentRepo(ParentalSettingsFragment instance,
      ContentRepository contentRepo) {
    instance.contentRepo = contentRepo;
  }
}
