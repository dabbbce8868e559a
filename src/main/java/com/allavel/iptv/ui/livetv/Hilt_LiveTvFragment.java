package com.allavel.iptv.ui.livetv;

import com.allavel.iptv.ui.HiltFragmentBase;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Base class of LiveTvFragment in place of the one Hilt's Gradle plugin generates.
 */
public abstract class Hilt_LiveTvFragment extends HiltFragmentBase {
  @Override
  protected void inject(Object component) {
    ((LiveTvFragment_GeneratedInjector) component).injectLiveTvFragment(UnsafeCasts.<LiveTvFragment>unsafeCast(this));
  }
}
