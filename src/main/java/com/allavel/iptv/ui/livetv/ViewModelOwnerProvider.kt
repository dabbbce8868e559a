/*
 * Function object that calls the wrapped producer on every invoke and returns whatever owner it
 * yields, with no caching here.
 */
package com.allavel.iptv.ui.livetv

import androidx.lifecycle.ViewModelStoreOwner

internal class ViewModelOwnerProvider(private val ownerProducer: () -> ViewModelStoreOwner) :
    () -> ViewModelStoreOwner {
    override fun invoke(): ViewModelStoreOwner = ownerProducer.invoke()
}
