/*
 * Shows favorites of mixed content types as cards with a title, a type badge and a poster. A row's
 * identity is the pair of contentId and contentType, so the same id saved under two types appears
 * as two separate rows. A tap and an optional long press on the card each pass the item at the
 * holder's current position to their callback. The content type decides both the badge text and
 * the fallback image.
 */
package com.allavel.iptv.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import coil.load
import com.allavel.iptv.R
import com.allavel.iptv.databinding.ItemFavoriteBinding
import com.allavel.iptv.ui.favorites.FavoritesViewModel
import com.allavel.iptv.ui.views.SingleTapHelper

class FavoriteAdapter(
    private val onFavoriteClick: (FavoritesViewModel.FavoriteItem) -> Unit
) : ListAdapter<FavoritesViewModel.FavoriteItem, FavoriteAdapter.ViewHolder>(DIFF) {

    /**
     * Optional long-press callback, settable after construction; while it is null, long presses on
     * the card are not consumed.
     */
    private var onFavoriteLongClick: ((FavoritesViewModel.FavoriteItem) -> Unit)? = null
    fun setOnFavoriteLongClick(listener: ((FavoritesViewModel.FavoriteItem) -> Unit)?) { onFavoriteLongClick = listener }

    companion object {
        private val DIFF = object : DiffUtil.ItemCallback<FavoritesViewModel.FavoriteItem>() {
            // Both fields must match; comparing contentId alone would merge, for example, a movie
            // and a series that share an id.
            override fun areItemsTheSame(old: FavoritesViewModel.FavoriteItem, item: FavoritesViewModel.FavoriteItem) =
                old.contentId == item.contentId && old.contentType == item.contentType
            override fun areContentsTheSame(old: FavoritesViewModel.FavoriteItem, item: FavoritesViewModel.FavoriteItem) = old == item
        }
    }

    inner class ViewHolder(
        private val binding: ItemFavoriteBinding
    ) : RecyclerView.ViewHolder(binding.root), View.OnLongClickListener {

        init {
            SingleTapHelper.setSingleClickListener(binding.favoriteCard) {
                val pos = bindingAdapterPosition
                if (pos != RecyclerView.NO_POSITION) onFavoriteClick(getItem(pos))
            }
            // The long-press listener goes on the card, the same view that handles taps, rather
            // than on the root.
            binding.favoriteCard.setOnLongClickListener(this)
        }

        override fun onLongClick(v: View): Boolean {
            val pos = bindingAdapterPosition
            if (pos == RecyclerView.NO_POSITION) return false
            // With no listener set, this returns false, so the long press is reported as not
            // handled.
            onFavoriteLongClick?.invoke(getItem(pos)) ?: return false
            return true
        }

        fun bind(fav: FavoritesViewModel.FavoriteItem) {
            binding.title.text = fav.title

            // Known types get fixed badge labels. Any other type shows uppercased, so "radio"
            // becomes "RADIO".
            val typeLabel = when (fav.contentType) {
                "movie" -> "PELI"
                "series" -> "SERIE"
                "live" -> "TV"
                else -> fav.contentType.uppercase()
            }
            binding.typeBadge.text = typeLabel

            binding.poster.load(fav.posterUrl) {
                crossfade(true)
                // Live items show the TV icon while the poster loads and if it fails to load; all
                // other types show the movie icon.
                placeholder(when (fav.contentType) {
                    "live" -> R.drawable.ic_tv
                    else -> R.drawable.ic_movie
                })
                error(when (fav.contentType) {
                    "live" -> R.drawable.ic_tv
                    else -> R.drawable.ic_movie
                })
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = ItemFavoriteBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(getItem(position))
    }
}
