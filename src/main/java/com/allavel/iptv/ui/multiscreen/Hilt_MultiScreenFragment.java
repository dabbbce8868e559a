package com.allavel.iptv.ui.multiscreen;

import com.allavel.iptv.ui.HiltFragmentBase;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Base class of MultiScreenFragment in place of the one Hilt's Gradle plugin generates.
 */
public abstract class Hilt_MultiScreenFragment extends HiltFragmentBase {
  @Override
  protected void inject(Object component) {
    ((MultiScreenFragment_GeneratedInjector) component).injectMultiScreenFragment(UnsafeCasts.<MultiScreenFragment>unsafeCast(this));
  }
}
