package com.allavel.iptv.ui.favorites;

import com.allavel.iptv.ui.HiltFragmentBase;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Base class of FavoritesFragment in place of the one Hilt's Gradle plugin generates.
 */
public abstract class Hilt_FavoritesFragment extends HiltFragmentBase {
  @Override
  protected void inject(Object component) {
    ((FavoritesFragment_GeneratedInjector) component).injectFavoritesFragment(UnsafeCasts.<FavoritesFragment>unsafeCast(this));
  }
}
