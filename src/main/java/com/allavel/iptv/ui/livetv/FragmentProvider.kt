/*
 * Function object that returns the fragment captured at construction on every call.
 */
package com.allavel.iptv.ui.livetv

import androidx.fragment.app.Fragment

internal class FragmentProvider(private val fragment: Fragment) : () -> Fragment {
    override fun invoke(): Fragment = fragment
}
