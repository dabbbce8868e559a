/*
 * Declares the one method through which a ProfileFragment receives its injected fields.
 */
package com.allavel.iptv.ui.profile;

public interface ProfileFragment_GeneratedInjector {
  void injectProfileFragment(ProfileFragment profileFragment);
}
