/*
 * Shows ClassifiedGroup entries as poster cards with a title, a quality badge and a version-count
 * badge, and reports taps through onItemClick. DiffUtil matches cards by a composite string key
 * rather than a single id, then compares whole groups to find content changes. The horizontal flag
 * affects only how each card is sized at creation: it gets a fixed width so it fits a
 * side-scrolling row. Clicks go through SingleTapHelper and resolve the group from the holder's
 * position at tap time.
 */
package com.allavel.iptv.ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.core.view.isVisible
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import coil.load

import com.allavel.iptv.R
import com.allavel.iptv.core.model.ClassifiedGroup
import com.allavel.iptv.databinding.ItemContentBinding
import com.allavel.iptv.ui.views.SingleTapHelper

class ContentAdapter(
    private val onItemClick: (ClassifiedGroup) -> Unit,
    private val horizontal: Boolean = false
) : ListAdapter<ClassifiedGroup, ContentAdapter.ViewHolder>(DIFF) {

    companion object {
        private val DIFF = object : DiffUtil.ItemCallback<ClassifiedGroup>() {
            override fun areItemsTheSame(oldItem: ClassifiedGroup, newItem: ClassifiedGroup): Boolean {
                // Items are "same" if content type + title + year + primary stream_id match
                return diffKey(oldItem) == diffKey(newItem)
            }
            override fun areContentsTheSame(oldItem: ClassifiedGroup, newItem: ClassifiedGroup) =
                oldItem == newItem

            // Builds the key contentType|cleanTitle|year|first streamId. A missing year becomes
            // empty and an empty versions list gives 0, so a title Matrix with no year and first
            // stream 42 yields "<type>|Matrix||42". Groups with the same title and year but a
            // different first stream count as different items.
            private fun diffKey(g: ClassifiedGroup): String {
                val titleKey = g.cleanTitle
                val year = g.year ?: ""
                val firstStreamId = g.versions.firstOrNull()?.streamId ?: 0
                return "${g.contentType}|$titleKey|$year|${firstStreamId}"
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = ItemContentBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        // Width explícito (dp→px) para el modo horizontal.
        if (horizontal) {
            // Converts 130 dp to pixels with the screen density; for example, density 2.0 gives
            // 260 px, and toInt truncates any fraction.
            val widthPx = (130 * parent.resources.displayMetrics.density).toInt()
            binding.root.layoutParams = ViewGroup.LayoutParams(widthPx, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    inner class ViewHolder(private val binding: ItemContentBinding) : RecyclerView.ViewHolder(binding.root) {

        init {
            // Single-tap listener from SingleTapHelper to ignore repeated clicks.
            SingleTapHelper.setSingleClickListener(binding.root) {
                // Taps on a holder that is not bound to a current adapter row are ignored.
                val pos = bindingAdapterPosition
                if (pos != RecyclerView.NO_POSITION) onItemClick(getItem(pos))
            }
        }

        fun bind(group: ClassifiedGroup) {
            binding.title.text = group.cleanTitle
            binding.poster.contentDescription = group.cleanTitle
            binding.root.contentDescription = group.cleanTitle
            binding.poster.load(group.bestPosterUrl) {
                crossfade(true)
                placeholder(R.drawable.ic_movie)
                error(R.drawable.ic_movie)
            }

            // The quality badge appears only when a best version exists and its quality label is
            // non-empty.
            val best = group.bestVersion
            if (best != null) {
                binding.qualityBadge.text = best.quality.label
                binding.qualityBadge.isVisible = best.quality.label.isNotEmpty()
            } else {
                binding.qualityBadge.isVisible = false
            }

            // A single version needs no badge; for example, versionCount 3 reads "3 ver.".
            if (group.versionCount > 1) {
                binding.versionsBadge.text = "${group.versionCount} ver."
                binding.versionsBadge.isVisible = true
            } else {
                binding.versionsBadge.isVisible = false
            }
        }
    }
}
