/*
 * Declares one method that takes a HomeFragment for member injection.
 */
package com.allavel.iptv.ui.home;

public interface HomeFragment_GeneratedInjector {
  void injectHomeFragment(HomeFragment homeFragment);
}
