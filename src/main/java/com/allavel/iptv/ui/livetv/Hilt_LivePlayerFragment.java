package com.allavel.iptv.ui.livetv;

import com.allavel.iptv.ui.HiltFragmentBase;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Base class of LivePlayerFragment in place of the one Hilt's Gradle plugin generates.
 */
public abstract class Hilt_LivePlayerFragment extends HiltFragmentBase {
  @Override
  protected void inject(Object component) {
    ((LivePlayerFragment_GeneratedInjector) component).injectLivePlayerFragment(UnsafeCasts.<LivePlayerFragment>unsafeCast(this));
  }
}
