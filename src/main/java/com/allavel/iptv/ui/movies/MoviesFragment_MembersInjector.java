/*
 * Sets the parentalManager field of an existing MoviesFragment from one provider, which is stored
 * at construction or through create. injectMembers fetches a value from that provider and passes
 * it to the static setter.
 */
package com.allavel.iptv.ui.movies;

import com.allavel.iptv.data.local.ParentalControlManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MoviesFragment_MembersInjector implements MembersInjector<MoviesFragment> {
  private final Provider<ParentalControlManager> parentalManagerProvider;

  public MoviesFragment_MembersInjector(Provider<ParentalControlManager> parentalManagerProvider) {
    this.parentalManagerProvider = parentalManagerProvider;
  }

  public static MembersInjector<MoviesFragment> create(
      Provider<ParentalControlManager> parentalManagerProvider) {
    return new MoviesFragment_MembersInjector(parentalManagerProvider);
  }

  @Override
  public void injectMembers(MoviesFragment instance) {
    // The provider is asked again on every call, and nothing is cached here.
    injectParentalManager(instance, parentalManagerProvider.get());
  }

  public static void injectParentalManager(MoviesFragment instance,
      ParentalControlManager parentalManager) {
    instance.parentalManager = parentalManager;
  }
}
