/*
 * Exposes KeyModule's constant true as a Boolean through Dagger's Factory interface, and each get
 * delegates to KeyModule.provide.
 */
package com.allavel.iptv.ui.livetv;

import dagger.internal.Factory;

public final class LivePlayerOverlayViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static LivePlayerOverlayViewModel_HiltModules_KeyModule_ProvideFactory create() {
    // Every create call returns the same shared instance, because the factory holds no state.
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return LivePlayerOverlayViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    /**
     * The nested holder delays building the instance until create first touches it, which relies
     * on the JVM's lazy class initialization.
     */
    private static final LivePlayerOverlayViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new LivePlayerOverlayViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
