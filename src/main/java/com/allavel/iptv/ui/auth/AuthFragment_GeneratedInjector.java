/*
 * Declares one method that takes an AuthFragment for member injection.
 */
package com.allavel.iptv.ui.auth;

public interface AuthFragment_GeneratedInjector {
  void injectAuthFragment(AuthFragment authFragment);
}
