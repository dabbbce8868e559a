/*
 * Chooses the ViewModelProvider.Factory for view model creation, resolving the owner lazily on
 * first invoke.
 */
package com.allavel.iptv.ui.livetv

import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

internal class ViewModelFactoryProviderAlt(
    private val fragment: Fragment,
    private val ownerDelegate: Lazy<ViewModelStoreOwner>
) : () -> ViewModelProvider.Factory {
    /**
     * Prefers the owner's default factory when the owner implements
     * HasDefaultViewModelProviderFactory; otherwise uses the fragment's own default factory, so an
     * owner without a default still yields a factory.
     */
    override fun invoke(): ViewModelProvider.Factory =
        (ownerDelegate.value as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
            ?: fragment.defaultViewModelProviderFactory
}
