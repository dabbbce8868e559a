/*
 * Declares the one method through which a MoviesFragment receives its injected fields.
 */
package com.allavel.iptv.ui.movies;

public interface MoviesFragment_GeneratedInjector {
  void injectMoviesFragment(MoviesFragment moviesFragment);
}
