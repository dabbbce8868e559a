/*
 * Declares one method that takes an EpisodesFragment for member injection.
 */
package com.allavel.iptv.ui.episodes;

public interface EpisodesFragment_GeneratedInjector {
  void injectEpisodesFragment(EpisodesFragment episodesFragment);
}
