/*
 * Wraps KeyModule.provide as a Factory<Boolean>. create returns one shared instance kept in a
 * nested holder class, and get() returns the constant true boxed as a Boolean.
 */
package com.allavel.iptv.ui.multiscreen;

import dagger.internal.Factory;

public final class MultiScreenViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static MultiScreenViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return MultiScreenViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * The holder idiom builds INSTANCE when this class is first loaded, which happens on the first
   * create() call. The JVM makes that initialization thread-safe.
   */
  private static final class InstanceHolder {
    private static final MultiScreenViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new MultiScreenViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
