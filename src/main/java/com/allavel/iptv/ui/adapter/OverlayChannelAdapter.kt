/*
 * Lists channels for the player overlays in a layout passed in by the caller, so one adapter
 * serves different row designs. Each such layout needs txtChannel, txtProgram, imgCurrentMark and
 * imgLogo. Besides the list, it keeps the EPG map and the stream id now playing, and changing
 * either rebinds every row. DiffUtil matches rows by streamId.
 */
package com.allavel.iptv.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.LayoutRes
import androidx.core.view.isVisible
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import coil.load

import com.allavel.iptv.R
import com.allavel.iptv.core.model.Channel

/**
 * Canales de los overlays del reproductor (item_overlay_channel o item_recent_channel): logo,
 * nombre, programa EPG actual y marca del canal en emisión.
 */
class OverlayChannelAdapter(
    @LayoutRes private val layoutRes: Int,
    private val onChannelClick: (Channel) -> Unit
) : ListAdapter<Channel, OverlayChannelAdapter.ViewHolder>(DIFF) {

    /**
     * Current program title by streamId; a channel with no entry hides its program line.
     */
    private var epg: Map<Int, String> = emptyMap()
    private var currentStreamId: Int? = null

    companion object {
        private val DIFF = object : DiffUtil.ItemCallback<Channel>() {
            override fun areItemsTheSame(oldItem: Channel, newItem: Channel) = oldItem.streamId == newItem.streamId
            override fun areContentsTheSame(oldItem: Channel, newItem: Channel) = oldItem == newItem
        }
    }

    fun updateEpg(map: Map<Int, String>) {
        // Maps equal by content skip the full rebind, so an EPG refresh that returns the same
        // titles redraws nothing.
        if (map == epg) return
        epg = map
        // Any row may show a new program, so the whole range is rebound rather than diffed.
        notifyItemRangeChanged(0, itemCount)
    }

    fun setCurrentChannel(streamId: Int?) {
        // null clears the mark from every row, since no channel's streamId equals null.
        if (streamId == currentStreamId) return
        currentStreamId = streamId
        notifyItemRangeChanged(0, itemCount)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context).inflate(layoutRes, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val channel = getItem(position)
        // The holder keeps no view references, so each bind looks the views up by id. A layout
        // missing any of the four ids makes findViewById return null, and this bind then throws.
        val v = holder.itemView
        v.findViewById<TextView>(R.id.txtChannel).text = channel.name
        val program = epg[channel.streamId]
        // A missing or blank program title hides the line, leaving only the channel name.
        v.findViewById<TextView>(R.id.txtProgram).apply { text = program; isVisible = !program.isNullOrBlank() }
        v.findViewById<View>(R.id.imgCurrentMark).isVisible = channel.streamId == currentStreamId
        v.findViewById<ImageView>(R.id.imgLogo).load(channel.logoUrl) {
            placeholder(R.drawable.ic_tv)
            error(R.drawable.ic_tv)
        }
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        init {
            view.setOnClickListener {
                val pos = bindingAdapterPosition
                if (pos != RecyclerView.NO_POSITION) onChannelClick(getItem(pos))
            }
        }
    }
}
