/*
 * Declares the single method through which the application instance gets injected.
 */
package com.allavel.iptv;

public interface App_GeneratedInjector {
  void injectApp(App App);
}
