package com.allavel.iptv.ui.profile;

import com.allavel.iptv.ui.HiltFragmentBase;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Base class of ProfileFragment in place of the one Hilt's Gradle plugin generates.
 */
public abstract class Hilt_ProfileFragment extends HiltFragmentBase {
  @Override
  protected void inject(Object component) {
    ((ProfileFragment_GeneratedInjector) component).injectProfileFragment(UnsafeCasts.<ProfileFragment>unsafeCast(this));
  }
}
