/*
 * Declares the one method through which a ParentalSettingsFragment receives its injected fields.
 */
package com.allavel.iptv.ui.parental;

public interface ParentalSettingsFragment_GeneratedInjector {
  void injectParentalSettingsFragment(ParentalSettingsFragment parentalSettingsFragment);
}
