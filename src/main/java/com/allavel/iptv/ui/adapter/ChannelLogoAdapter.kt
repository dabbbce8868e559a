/*
 * Renders ChannelRow items, which pair each channel with a precomputed program title, so the
 * program text travels with the list instead of in adapter state. Rows are matched by channel id
 * and rebound whenever the row data class differs, and that includes a changed currentProgram. A
 * tap hands back only the channel, looked up from the holder's position at click time.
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
import com.allavel.iptv.core.model.Channel
import com.allavel.iptv.core.model.ThemeConfig
import com.allavel.iptv.databinding.ItemChannelLogoBinding

/**
 * Canales con logo + nombre + programa EPG actual (si existe).
 */
class ChannelLogoAdapter(
    private val onChannelClick: (Channel) -> Unit
) : ListAdapter<ChannelRow, ChannelLogoAdapter.ViewHolder>(DIFF) {

    companion object {
        private val DIFF = object : DiffUtil.ItemCallback<ChannelRow>() {
            override fun areItemsTheSame(oldItem: ChannelRow, newItem: ChannelRow) =
                oldItem.channel.id == newItem.channel.id
            // Data class equality compares both channel and currentProgram, so a new program title
            // on its own triggers a rebind of that row.
            override fun areContentsTheSame(oldItem: ChannelRow, newItem: ChannelRow) =
                oldItem == newItem
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = ItemChannelLogoBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    inner class ViewHolder(private val binding: ItemChannelLogoBinding) : RecyclerView.ViewHolder(binding.root) {

        init {
            binding.root.setOnClickListener {
                // A holder not tied to a current adapter row reports NO_POSITION, and its tap is
                // dropped.
                val pos = bindingAdapterPosition
                if (pos != RecyclerView.NO_POSITION) onChannelClick(getItem(pos).channel)
            }
        }

        fun bind(row: ChannelRow) {
            val channel = row.channel
            binding.channelName.text = channel.name
            val program = row.currentProgram
            // A null, empty or whitespace-only title hides the line with GONE, so the row
            // collapses instead of keeping a blank gap.
            if (program.isNullOrBlank()) {
                binding.currentProgram.visibility = View.GONE
            } else {
                binding.currentProgram.text = program
                binding.currentProgram.visibility = View.VISIBLE
                // Respetar color EPG del tema
                ThemeConfig.epgTextColor?.let { color ->
                    binding.currentProgram.setTextColor(color)
                }
            }
            // Coil shows ic_tv while the logo loads and also when the URL fails to load.
            binding.channelLogo.load(channel.logoUrl) {
                crossfade(true)
                placeholder(R.drawable.ic_tv)
                error(R.drawable.ic_tv)
            }
        }
    }
}
