/*
 * Declares the one method through which a LiveTvFragment receives its injected fields.
 */
package com.allavel.iptv.ui.livetv;

public interface LiveTvFragment_GeneratedInjector {
  void injectLiveTvFragment(LiveTvFragment liveTvFragment);
}
