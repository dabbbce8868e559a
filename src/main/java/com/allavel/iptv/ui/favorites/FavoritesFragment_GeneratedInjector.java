/*
 * Declares one method that takes a FavoritesFragment for member injection.
 */
package com.allavel.iptv.ui.favorites;

public interface FavoritesFragment_GeneratedInjector {
  void injectFavoritesFragment(FavoritesFragment favoritesFragment);
}
