/*
 * Declares the one method through which a MultiScreenFragment receives its injected fields.
 */
package com.allavel.iptv.ui.multiscreen;

public interface MultiScreenFragment_GeneratedInjector {
  void injectMultiScreenFragment(MultiScreenFragment multiScreenFragment);
}
