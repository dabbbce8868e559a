/*
 * Fills a SeriesFragment's parentalManager field from a Provider of ParentalControlManager, so the
 * fragment gets this dependency after it is constructed rather than through a constructor
 * argument.
 */
package com.allavel.iptv.ui.series;

import com.allavel.iptv.data.local.ParentalControlManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SeriesFragment_MembersInjector implements MembersInjector<SeriesFragment> {
  private final Provider<ParentalControlManager> parentalManagerProvider;

  public SeriesFragment_MembersInjector(
      Provider<ParentalControlManager> parentalManagerProvider) {
    this.parentalManagerProvider = parentalManagerProvider;
  }

  public static MembersInjector<SeriesFragment> create(
      Provider<ParentalControlManager> parentalManagerProvider) {
    return new SeriesFragment_MembersInjector(parentalManagerProvider);
  }

  @Override
  public void injectMembers(SeriesFragment instance) {
    // The provider is asked on every injection, so whether fragments share one manager depends on
    // how that provider's binding is scoped.
    injectParentalManager(instance, parentalManagerProvider.get());
  }

  public static void injectParentalManager(SeriesFragment instance,
      ParentalControlManager parentalManager) {
    instance.parentalManager = parentalManager;
  }
}
