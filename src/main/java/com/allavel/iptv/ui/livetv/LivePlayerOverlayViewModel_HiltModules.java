/*
 * Registers LivePlayerOverlayViewModel with Hilt's view model maps, using a lazily resolved class
 * key. BindsModule maps that class key to the view model binding, and KeyModule adds the same key
 * to a key set.
 */
package com.allavel.iptv.ui.livetv;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class LivePlayerOverlayViewModel_HiltModules {
  /**
   * This type only holds the two nested modules, so it is never instantiated.
   */
  private LivePlayerOverlayViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @dagger.hilt.android.internal.lifecycle.HiltViewModelMap
    @LazyClassKey(LivePlayerOverlayViewModel.class)
    public abstract ViewModel binds(LivePlayerOverlayViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet
    @LazyClassKey(LivePlayerOverlayViewModel.class)
    public static boolean provide() {
      // The value carries no choice, because this method always returns true.
      return true;
    }
  }
}
