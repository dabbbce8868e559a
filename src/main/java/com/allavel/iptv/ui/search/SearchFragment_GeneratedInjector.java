/*
 * Declares the one method through which a SearchFragment receives its injected fields.
 */
package com.allavel.iptv.ui.search;

public interface SearchFragment_GeneratedInjector {
  void injectSearchFragment(SearchFragment searchFragment);
}
