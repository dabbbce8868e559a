/*
 * Exposes KeyModule's constant true as a Boolean through Dagger's Factory interface, and each get
 * delegates to KeyModule.provide.
 */
package com.allavel.iptv.ui.movies;

import dagger.internal.Factory;

public final class MoviesViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static MoviesViewModel_HiltModules_KeyModule_ProvideFactory create() {
    // Every create call returns one shared, stateless instance.
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return MoviesViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    /**
     * The holder class builds the instance the first time create runs, through the JVM's lazy
     * class initialization.
     */
    private static final MoviesViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new MoviesViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
