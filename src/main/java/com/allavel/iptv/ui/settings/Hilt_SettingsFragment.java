package com.allavel.iptv.ui.settings;

import com.allavel.iptv.ui.HiltFragmentBase;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Base class of SettingsFragment in place of the one Hilt's Gradle plugin generates.
 */
public abstract class Hilt_SettingsFragment extends HiltFragmentBase {
  @Override
  protected void inject(Object component) {
    ((SettingsFragment_GeneratedInjector) component).injectSettingsFragment(UnsafeCasts.<SettingsFragment>unsafeCast(this));
  }
}
