/*
 * Shows recommendations as fixed-width cards with a title and a poster loaded by Coil, hiding the
 * badge views of the shared content layout. Items are diffed by tmdbId. A click reads the item at
 * the holder's current position instead of capturing the bound one, so it stays correct after list
 * updates.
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
import com.allavel.iptv.databinding.ItemContentBinding
import com.allavel.iptv.tmdb.RecommendationInfo

class RecommendationAdapter(
    private val onItemClick: (RecommendationInfo) -> Unit
) : ListAdapter<RecommendationInfo, RecommendationAdapter.ViewHolder>(DIFF) {

    companion object {
        private val DIFF = object : DiffUtil.ItemCallback<RecommendationInfo>() {
            // The same tmdbId means the same item. Full data-class equality then decides whether
            // it must be rebound.
            override fun areItemsTheSame(old: RecommendationInfo, new: RecommendationInfo) = old.tmdbId == new.tmdbId
            override fun areContentsTheSame(old: RecommendationInfo, new: RecommendationInfo) = old == new
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = ItemContentBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        // 120dp wide, converted to pixels for this screen. These params replace the ones inflate
        // produced.
        val widthPx = (120 * parent.resources.displayMetrics.density).toInt()
        // At density 3.0 the width is 360 px, and the height wraps the content.
        binding.root.layoutParams = ViewGroup.LayoutParams(widthPx, ViewGroup.LayoutParams.WRAP_CONTENT)
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    inner class ViewHolder(private val binding: ItemContentBinding) : RecyclerView.ViewHolder(binding.root) {
        init {
            // The listener is set once per holder, so it must look up the item at click time.
            binding.root.setOnClickListener {
                val pos = bindingAdapterPosition
                // NO_POSITION means the holder is no longer tied to an item, for example while it
                // is being removed, so the click is dropped.
                if (pos != RecyclerView.NO_POSITION) {
                    onItemClick(getItem(pos))
                }
            }
        }

        fun bind(rec: RecommendationInfo) {
            binding.title.text = rec.title
            // ic_movie is shown while the poster loads and again if the load fails.
            binding.poster.load(rec.posterUrl) {
                crossfade(true)
                placeholder(R.drawable.ic_movie)
                error(R.drawable.ic_movie)
            }
            // Both badges are hidden on every bind, so no recycled holder shows them.
            binding.qualityBadge.visibility = View.GONE
            binding.versionsBadge.visibility = View.GONE
        }
    }
}
