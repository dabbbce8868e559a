/*
 * Declares the single hook through which a SettingsFragment receives its injected fields.
 */
package com.allavel.iptv.ui.settings;

public interface SettingsFragment_GeneratedInjector {
  void injectSettingsFragment(SettingsFragment settingsFragment);
}
