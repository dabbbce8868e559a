package com.allavel.iptv.ui.movies;

import com.allavel.iptv.ui.HiltFragmentBase;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Base class of MoviesFragment in place of the one Hilt's Gradle plugin generates.
 */
public abstract class Hilt_MoviesFragment extends HiltFragmentBase {
  @Override
  protected void inject(Object component) {
    ((MoviesFragment_GeneratedInjector) component).injectMoviesFragment(UnsafeCasts.<MoviesFragment>unsafeCast(this));
  }
}
