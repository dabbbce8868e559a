/*
 * Marker class with no members, used only as a type reference.
 */
package com.allavel.iptv;

public final class App_ComponentTreeDeps {
}
