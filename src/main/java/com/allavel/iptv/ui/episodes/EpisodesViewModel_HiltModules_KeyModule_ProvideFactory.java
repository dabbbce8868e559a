/*
 * Supplies the key-set entry for EpisodesViewModel as a Dagger factory. create returns one shared
 * instance, and both get and the static provide return KeyModule.provide(), which is true.
 */
package com.allavel.iptv.ui.episodes;

import dagger.internal.Factory;

public final class EpisodesViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static EpisodesViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return EpisodesViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * Holder idiom: the class loader initialises INSTANCE once, on the first call to create.
   */
  private static final class InstanceHolder {
    private static final EpisodesViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new EpisodesViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
