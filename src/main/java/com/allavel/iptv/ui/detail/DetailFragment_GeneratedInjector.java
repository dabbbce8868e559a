package com.allavel.iptv.ui.detail;

/**
 * Declares one method that takes a DetailFragment for member injection.
 */
public interface DetailFragment_GeneratedInjector {
  void injectDetailFragment(DetailFragment detailFragment);
}
