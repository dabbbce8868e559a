/*
 * Registers MoviesViewModel with Hilt's view model maps under a lazily resolved class key.
 * BindsModule binds that key to the view model, and KeyModule records the same key in a key set.
 */
package com.allavel.iptv.ui.movies;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class MoviesViewModel_HiltModules {
  private MoviesViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @dagger.hilt.android.internal.lifecycle.HiltViewModelMap
    @LazyClassKey(MoviesViewModel.class)
    public abstract ViewModel binds(MoviesViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet
    @LazyClassKey(MoviesViewModel.class)
    public static boolean provide() {
      // The method always returns true, so the value carries no choice.
      return true;
    }
  }
}
