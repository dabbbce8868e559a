/*
 * Fills the parentalManager field of a MultiScreenFragment from a Provider. injectMembers takes a
 * value from the provider each time it runs and hands it to the static setter. Callers that
 * already hold a ParentalControlManager can call that setter directly.
 */
package com.allavel.iptv.ui.multiscreen;

import com.allavel.iptv.data.local.ParentalControlManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MultiScreenFragment_MembersInjector implements MembersInjector<MultiScreenFragment> {
  private final Provider<ParentalControlManager> parentalManagerProvider;

  public MultiScreenFragment_MembersInjector(
      Provider<ParentalControlManager> parentalManagerProvider) {
    this.parentalManagerProvider = parentalManagerProvider;
  }

  public static MembersInjector<MultiScreenFragment> create(
      Provider<ParentalControlManager> parentalManagerProvider) {
    return new MultiScreenFragment_MembersInjector(parentalManagerProvider);
  }

  @Override
  public void injectMembers(MultiScreenFragment instance) {
    // The provider is queried here, once per injectMembers call, and not when the injector is
    // built.
    injectParentalManager(instance, parentalManagerProvider.get());
  }

  public static void injectParentalManager(MultiScreenFragment instance,
      ParentalControlManager parentalManager) {
    // This is a direct field write, so parentalManager cannot be private in MultiScreenFragment.
    // The field stays unset until this runs.
    instance.parentalManager = parentalManager;
  }
}
