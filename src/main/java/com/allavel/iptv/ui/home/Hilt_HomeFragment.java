package com.allavel.iptv.ui.home;

import com.allavel.iptv.ui.HiltFragmentBase;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Base class of HomeFragment in place of the one Hilt's Gradle plugin generates.
 */
public abstract class Hilt_HomeFragment extends HiltFragmentBase {
  @Override
  protected void inject(Object component) {
    ((HomeFragment_GeneratedInjector) component).injectHomeFragment(UnsafeCasts.<HomeFragment>unsafeCast(this));
  }
}
