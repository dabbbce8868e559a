/*
 * Registers EpisodesViewModel with Hilt's view model lookup through two Dagger modules.
 * BindsModule binds the EpisodesViewModel, typed as ViewModel, into a map keyed lazily by its
 * class. KeyModule contributes the same class key, with the value true, to the key set that marks
 * the class as a Hilt view model.
 */
package com.allavel.iptv.ui.episodes;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class EpisodesViewModel_HiltModules {
  private EpisodesViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @dagger.hilt.android.internal.lifecycle.HiltViewModelMap
    @LazyClassKey(EpisodesViewModel.class)
    public abstract ViewModel binds(EpisodesViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet
    @LazyClassKey(EpisodesViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
