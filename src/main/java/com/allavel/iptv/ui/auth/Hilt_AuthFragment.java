package com.allavel.iptv.ui.auth;

import com.allavel.iptv.ui.HiltFragmentBase;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Base class of AuthFragment in place of the one Hilt's Gradle plugin generates.
 */
public abstract class Hilt_AuthFragment extends HiltFragmentBase {
  @Override
  protected void inject(Object component) {
    ((AuthFragment_GeneratedInjector) component).injectAuthFragment(UnsafeCasts.<AuthFragment>unsafeCast(this));
  }
}
