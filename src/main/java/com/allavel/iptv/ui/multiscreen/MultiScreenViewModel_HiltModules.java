/*
 * Registers MultiScreenViewModel in Hilt's view model maps in two parts. KeyModule adds the class
 * key to the key set with the constant true. BindsModule maps the same class key to the instance,
 * typed as ViewModel.
 */
package com.allavel.iptv.ui.multiscreen;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class MultiScreenViewModel_HiltModules {
  private MultiScreenViewModel_HiltModules() {
  }

  @dagger.Module
  public static final class KeyModule {
    /**
     * The private constructor keeps this module from being instantiated, because only its static
     * provide method is used.
     */
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet
    @LazyClassKey(MultiScreenViewModel.class)
    public static boolean provide() {
      return true;
    }
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @dagger.hilt.android.internal.lifecycle.HiltViewModelMap
    @LazyClassKey(MultiScreenViewModel.class)
    public abstract ViewModel binds(MultiScreenViewModel vm);
  }
}
