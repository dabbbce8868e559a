/*
 * Registers SeriesViewModel with Hilt's view-model lookup through two Dagger modules: BindsModule
 * puts the view model into the view-model map under its class key, and KeyModule adds that same
 * class key to the key set with the value true.
 */
package com.allavel.iptv.ui.series;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class SeriesViewModel_HiltModules {
  private SeriesViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @dagger.hilt.android.internal.lifecycle.HiltViewModelMap
    @LazyClassKey(SeriesViewModel.class)
    public abstract ViewModel binds(SeriesViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet
    @LazyClassKey(SeriesViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
