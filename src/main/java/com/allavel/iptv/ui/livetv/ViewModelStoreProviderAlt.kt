/*
 * Returns the view model store of the lazily resolved owner; the first invoke initializes the
 * Lazy, and later calls reuse that owner.
 */
package com.allavel.iptv.ui.livetv

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

internal class ViewModelStoreProviderAlt(private val ownerDelegate: Lazy<ViewModelStoreOwner>) :
    () -> ViewModelStore {
    override fun invoke(): ViewModelStore = ownerDelegate.value.viewModelStore
}
