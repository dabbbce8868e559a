package com.allavel.iptv.ui.series;

import com.allavel.iptv.ui.HiltFragmentBase;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Base class of SeriesFragment in place of the one Hilt's Gradle plugin generates.
 */
public abstract class Hilt_SeriesFragment extends HiltFragmentBase {
  @Override
  protected void inject(Object component) {
    ((SeriesFragment_GeneratedInjector) component).injectSeriesFragment(UnsafeCasts.<SeriesFragment>unsafeCast(this));
  }
}
