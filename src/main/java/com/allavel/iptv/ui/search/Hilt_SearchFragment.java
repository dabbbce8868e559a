package com.allavel.iptv.ui.search;

import com.allavel.iptv.ui.HiltFragmentBase;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Base class of SearchFragment in place of the one Hilt's Gradle plugin generates.
 */
public abstract class Hilt_SearchFragment extends HiltFragmentBase {
  @Override
  protected void inject(Object component) {
    ((SearchFragment_GeneratedInjector) component).injectSearchFragment(UnsafeCasts.<SearchFragment>unsafeCast(this));
  }
}
