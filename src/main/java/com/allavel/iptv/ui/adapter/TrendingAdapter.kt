/*
 * Shows TMDB trending entries as a carousel of posters, each with its rank number. ListAdapter
 * diffs each submitted list, using tmdbId as an entry's identity. Taps are attached to the card
 * through SingleTapHelper, and the entry at the current position is passed to onItemClick.
 */
package com.allavel.iptv.ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import coil.load
import com.allavel.iptv.R
import com.allavel.iptv.core.model.ThemeConfig
import com.allavel.iptv.databinding.ItemTrendingBinding
import com.allavel.iptv.tmdb.TmdbTrendingItem
import com.allavel.iptv.ui.views.SingleTapHelper

/**
 * Adapter para el carrusel de tendencias de TMDB.
 * Muestra número de ranking y póster.
 */
class TrendingAdapter(
    private val onItemClick: (TmdbTrendingItem) -> Unit
) : ListAdapter<TmdbTrendingItem, TrendingAdapter.ViewHolder>(DIFF) {

    inner class ViewHolder(private val binding: ItemTrendingBinding) : RecyclerView.ViewHolder(binding.root) {

        init {
            // The listener is set on trendingCard, not on the row root, and is registered only
            // once per holder.
            SingleTapHelper.setSingleClickListener(binding.trendingCard) {
                val pos = bindingAdapterPosition
                // The position is looked up at tap time because holders are reused. NO_POSITION
                // means the row is leaving the list, and the tap is dropped.
                if (pos != RecyclerView.NO_POSITION) onItemClick(getItem(pos))
            }
        }

        fun bind(item: TmdbTrendingItem) {
            binding.rankNumber.text = item.rank.toString()

            // Use the themed TMDB number color, if set
            val tmdbNumberColor = ThemeConfig.tmdbNumberColor
            // When no theme color is set, setStrokeColor is not called, so the rank keeps the
            // stroke color it already had.
            if (tmdbNumberColor != null) {
                binding.rankNumber.setStrokeColor(tmdbNumberColor)
            }

            binding.poster.load(item.posterUrl) {
                crossfade(true)
                placeholder(R.drawable.ic_movie)
                error(R.drawable.ic_movie)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = ItemTrendingBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    companion object {
        private val DIFF = object : DiffUtil.ItemCallback<TmdbTrendingItem>() {
            // An entry whose rank changes but whose tmdbId stays the same counts as the same item
            // with new contents. It is rebound rather than replaced.
            override fun areItemsTheSame(old: TmdbTrendingItem, item: TmdbTrendingItem) = old.tmdbId == item.tmdbId
            override fun areContentsTheSame(old: TmdbTrendingItem, item: TmdbTrendingItem) = old == item
        }
    }
}
