package com.allavel.iptv.ui.episodes;

import com.allavel.iptv.ui.HiltFragmentBase;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Base class of EpisodesFragment in place of the one Hilt's Gradle plugin generates.
 */
public abstract class Hilt_EpisodesFragment extends HiltFragmentBase {
  @Override
  protected void inject(Object component) {
    ((EpisodesFragment_GeneratedInjector) component).injectEpisodesFragment(UnsafeCasts.<EpisodesFragment>unsafeCast(this));
  }
}
