/*
 * Registers LiveTvViewModel with Hilt's view model maps under a lazily resolved class key.
 * BindsModule binds that key to the view model itself, while KeyModule puts the same key into a
 * key set.
 */
package com.allavel.iptv.ui.livetv;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class LiveTvViewModel_HiltModules {
  private LiveTvViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @dagger.hilt.android.internal.lifecycle.HiltViewModelMap
    @LazyClassKey(LiveTvViewModel.class)
    public abstract ViewModel binds(LiveTvViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet
    @LazyClassKey(LiveTvViewModel.class)
    public static boolean provide() {
      // The method always returns true, so the boolean holds no information of its own.
      return true;
    }
  }
}
