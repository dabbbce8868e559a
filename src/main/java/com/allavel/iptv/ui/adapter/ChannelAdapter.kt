/*
 * Shows a channel list in which each row has a name, a logo and an optional live-program line, and
 * reports taps through onChannelClick. The list arrives through ListAdapter submission and is
 * diffed by channel id. Two side states, the program map and the playing channel id, live outside
 * the list. Their setters trigger rebinds so that bind() reads the latest values. A click resolves
 * its channel from the holder's position at the moment of the tap.
 */
package com.allavel.iptv.ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import coil.load

import com.allavel.iptv.R
import com.allavel.iptv.core.model.Channel
import com.allavel.iptv.core.model.ThemeConfig
import com.allavel.iptv.databinding.ItemChannelBinding
import com.allavel.iptv.ui.views.FocusHelper

class ChannelAdapter(
    private val onChannelClick: (Channel) -> Unit
) : ListAdapter<Channel, ChannelAdapter.ViewHolder>(DIFF) {

    private var currentChannelId: String? = null
    /**
     * Program titles keyed by the channel's streamId, not by its id; a row with no entry shows an
     * empty program line.
     */
    private var currentPrograms: Map<Int, String> = emptyMap()

    fun setCurrentPrograms(map: Map<Int, String>) {
        // An equal map returns early; otherwise the whole range is rebound, since a new map can
        // change the title of any row.
        if (map == currentPrograms) return
        currentPrograms = map
        if (itemCount > 0) notifyItemRangeChanged(0, itemCount)
    }

    fun setCurrentChannel(channelId: String?) {
        val oldId = currentChannelId
        currentChannelId = channelId
        // Only rows whose id matches the old or the new playing id are rebound; if both ids are
        // equal, that row is still refreshed.
        currentList.forEachIndexed { i, ch ->
            if (ch.id == oldId || ch.id == channelId) {
                notifyItemChanged(i)
            }
        }
    }

    companion object {
        private val DIFF = object : DiffUtil.ItemCallback<Channel>() {
            override fun areItemsTheSame(oldItem: Channel, newItem: Channel) = oldItem.id == newItem.id
            override fun areContentsTheSame(oldItem: Channel, newItem: Channel) = oldItem == newItem
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = ItemChannelBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    inner class ViewHolder(private val binding: ItemChannelBinding) : RecyclerView.ViewHolder(binding.root) {

        init {
            FocusHelper.applyFocusBorder(binding.root)
            binding.root.setOnClickListener {
                // NO_POSITION means the holder is not tied to a current adapter row, so the tap is
                // ignored.
                val pos = bindingAdapterPosition
                if (pos != RecyclerView.NO_POSITION) onChannelClick(getItem(pos))
            }
        }

        fun bind(channel: Channel) {
            binding.channelName.text = channel.name
            val program = currentPrograms[channel.streamId]
            binding.currentProgram.text = if (program != null) "En vivo: $program" else ""
            ThemeConfig.epgTextColor?.let { binding.currentProgram.setTextColor(it) }
            binding.logo.load(channel.logoUrl) {
                crossfade(true)
                placeholder(R.drawable.ic_tv)
                error(R.drawable.ic_tv)
            }
            // The playing row gets the primary color and every other row gets text_primary, so
            // recycled holders are reset on each bind.
            val isPlaying = channel.id == currentChannelId
            binding.channelName.setTextColor(
                binding.root.context.getColor(if (isPlaying) R.color.primary else R.color.text_primary)
            )
        }
    }
}
