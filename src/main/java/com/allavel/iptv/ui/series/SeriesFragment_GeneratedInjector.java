/*
 * Declares the single hook through which a SeriesFragment receives its injected fields.
 */
package com.allavel.iptv.ui.series;

public interface SeriesFragment_GeneratedInjector {
  void injectSeriesFragment(SeriesFragment seriesFragment);
}
