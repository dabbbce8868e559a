/*
 * Shows watch-history entries as cards with a title, a poster, a season/episode label and a
 * progress bar. When a new list is submitted, ListAdapter compares it with the old one through
 * DIFF, which matches rows by id. Each ViewHolder sets up its tap and long-press listeners once,
 * when it is created. It then looks up the item by its current adapter position when the event
 * fires, instead of keeping the item from bind time. The long-press callback is optional and can
 * be set after construction.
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
import com.allavel.iptv.data.local.entity.WatchHistoryEntity
import com.allavel.iptv.databinding.ItemContinueWatchingBinding
import com.allavel.iptv.ui.views.SingleTapHelper

class ContinueWatchingAdapter(
    private val onItemClick: (WatchHistoryEntity) -> Unit
) : ListAdapter<WatchHistoryEntity, ContinueWatchingAdapter.ViewHolder>(DIFF) {

    /**
     * Optional long-press callback; while it is null, long presses are reported as not handled.
     */
    private var onItemLongClick: ((WatchHistoryEntity) -> Unit)? = null
    fun setOnItemLongClick(listener: ((WatchHistoryEntity) -> Unit)?) { onItemLongClick = listener }

    companion object {
        private val DIFF = object : DiffUtil.ItemCallback<WatchHistoryEntity>() {
            // Rows with the same id count as the same entry, so a changed position or title only
            // rebinds that row instead of adding and removing it.
            override fun areItemsTheSame(old: WatchHistoryEntity, new: WatchHistoryEntity) = old.id == new.id
            override fun areContentsTheSame(old: WatchHistoryEntity, new: WatchHistoryEntity) = old == new
        }
    }

    inner class ViewHolder(
        private val binding: ItemContinueWatchingBinding
    ) : RecyclerView.ViewHolder(binding.root), View.OnLongClickListener {

        init {
            SingleTapHelper.setSingleClickListener(binding.root) {
                // The position is NO_POSITION while the holder is being removed or the adapter has
                // changed before layout catches up, so the tap is ignored then.
                val pos = bindingAdapterPosition
                if (pos != RecyclerView.NO_POSITION) onItemClick(getItem(pos))
            }
            binding.root.setOnLongClickListener(this)
        }

        override fun onLongClick(v: View): Boolean {
            val pos = bindingAdapterPosition
            if (pos == RecyclerView.NO_POSITION) return false
            // With no listener set, the elvis operator returns false, so the press is left to the
            // rest of the view system.
            onItemLongClick?.invoke(getItem(pos)) ?: return false
            return true
        }

        fun bind(item: WatchHistoryEntity) {
            binding.title.text = item.contentName ?: "Unknown"

            // Poster
            binding.poster.load(item.posterUrl) {
                crossfade(true)
                placeholder(R.drawable.ic_movie)
                error(R.drawable.ic_movie)
            }

            // Episode info
            if (item.season != null && item.episode != null) {
                // For example, season 2 and episode 5 show as "T2 E5". Both values must be
                // present.
                binding.episodeInfo.text = "T${item.season} E${item.episode}"
            } else {
                // The label is cleared explicitly because a recycled holder may still show the
                // previous item's label.
                binding.episodeInfo.text = ""
            }

            // Progress bar
            if (item.durationMs > 0) {
                // Float division keeps the fraction before it is scaled; for example, 30000 of
                // 120000 ms gives 0.25 × 100 = 25.
                val percent = (item.positionMs.toFloat() / item.durationMs.toFloat() * 100).toInt()
                binding.progress.progress = percent
            } else {
                // A zero or negative duration gives an empty bar and avoids dividing by zero.
                binding.progress.progress = 0
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = ItemContinueWatchingBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(getItem(position))
    }
}
