package com.allavel.iptv.ui.parental;

import com.allavel.iptv.ui.HiltFragmentBase;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Base class of ParentalSettingsFragment in place of the one Hilt's Gradle plugin generates.
 */
public abstract class Hilt_ParentalSettingsFragment extends HiltFragmentBase {
  @Override
  protected void inject(Object component) {
    ((ParentalSettingsFragment_GeneratedInjector) component).injectParentalSettingsFragment(UnsafeCasts.<ParentalSettingsFragment>unsafeCast(this));
  }
}
