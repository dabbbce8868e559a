/*
 * Shows a series' episodes as cards with a label, an optional plot, a thumbnail and a duration in
 * whole minutes. Only the episodeCard view listens for taps, and it passes the episode at the
 * holder's current position to onEpisodeClick. DIFF matches rows by id and compares contents with
 * equals. Every bind sets or hides each field, so a recycled holder shows nothing left over from
 * its previous episode.
 */
package com.allavel.iptv.ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import coil.load
import com.allavel.iptv.R
import com.allavel.iptv.core.model.EpisodeData
import com.allavel.iptv.databinding.ItemEpisodeBinding
import com.allavel.iptv.ui.views.SingleTapHelper

class EpisodeAdapter(
    private val onEpisodeClick: (EpisodeData) -> Unit
) : ListAdapter<EpisodeData, EpisodeAdapter.ViewHolder>(DIFF) {

    companion object {
        private val DIFF = object : DiffUtil.ItemCallback<EpisodeData>() {
            override fun areItemsTheSame(old: EpisodeData, n: EpisodeData) = old.id == n.id
            override fun areContentsTheSame(old: EpisodeData, n: EpisodeData) = old == n
        }
    }

    inner class ViewHolder(
        private val binding: ItemEpisodeBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        init {
            SingleTapHelper.setSingleClickListener(binding.episodeCard) {
                val pos = bindingAdapterPosition
                if (pos != RecyclerView.NO_POSITION) onEpisodeClick(getItem(pos))
            }
        }

        fun bind(episode: EpisodeData) {
            binding.title.text = episode.displayLabel

            binding.plot.text = episode.plot ?: ""
            // The plot is hidden when it is null, empty or only whitespace. The text is still
            // reset above so the old plot does not stay behind.
            binding.plot.isGone = episode.plot.isNullOrBlank()

            binding.thumbnail.load(episode.thumbnailUrl) {
                crossfade(true)
                placeholder(R.drawable.ic_movie)
                error(R.drawable.ic_movie)
            }

            // A missing duration is treated as 0, which takes the hidden branch below.
            val durationSecs = episode.durationSeconds ?: 0
            if (durationSecs > 0) {
                // Integer division rounds down: 2730 s gives "45m", and 59 s gives "0m".
                val min = durationSecs / 60
                binding.duration.text = "${min}m"
                binding.duration.isVisible = true
            } else {
                // Hidden explicitly because a recycled holder may have made it visible for an
                // earlier episode.
                binding.duration.isGone = true
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = ItemEpisodeBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(getItem(position))
    }
}
