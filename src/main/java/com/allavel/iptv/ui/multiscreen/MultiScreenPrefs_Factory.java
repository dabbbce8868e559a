/*
 * Builds MultiScreenPrefs objects for the dependency graph. get() asks the Context provider for a
 * Context and passes it to newInstance, which calls the constructor, so every get() call yields a
 * new MultiScreenPrefs.
 */
package com.allavel.iptv.ui.multiscreen;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MultiScreenPrefs_Factory implements Factory<MultiScreenPrefs> {
  private final Provider<Context> contextProvider;

  public MultiScreenPrefs_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public MultiScreenPrefs get() {
    return newInstance(contextProvider.get());
  }

  public static MultiScreenPrefs_Factory create(Provider<Context> contextProvider) {
    return new MultiScreenPrefs_Factory(contextProvider);
  }

  /**
   * Static entry point for callers that already hold a Context and need no provider.
   */
  public static MultiScreenPrefs newInstance(Context context) {
    return new MultiScreenPrefs(context);
  }
}
