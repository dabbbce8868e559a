/*
 * Supplies CreationExtras for view model creation, resolving the owner lazily and only when
 * invoked.
 */
package com.allavel.iptv.ui.livetv

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

internal class CreationExtrasProviderAlt(
    private val extrasProducer: (() -> CreationExtras)?,
    private val ownerDelegate: Lazy<ViewModelStoreOwner>
) : () -> CreationExtras {
    /**
     * Tries the explicit producer first, then the owner's default extras if it implements
     * HasDefaultViewModelProviderFactory, and falls back to CreationExtras.Empty; reading
     * ownerDelegate.value initializes the lazy owner.
     */
    override fun invoke(): CreationExtras =
        extrasProducer?.invoke()
            ?: (ownerDelegate.value as? HasDefaultViewModelProviderFactory)
                ?.defaultViewModelCreationExtras
            ?: CreationExtras.Empty
}
