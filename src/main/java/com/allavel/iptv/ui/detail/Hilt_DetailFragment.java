package com.allavel.iptv.ui.detail;

import com.allavel.iptv.ui.HiltFragmentBase;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Base class of DetailFragment in place of the one Hilt's Gradle plugin generates.
 */
public abstract class Hilt_DetailFragment extends HiltFragmentBase {
  @Override
  protected void inject(Object component) {
    ((DetailFragment_GeneratedInjector) component).injectDetailFragment(UnsafeCasts.<DetailFragment>unsafeCast(this));
  }
}
