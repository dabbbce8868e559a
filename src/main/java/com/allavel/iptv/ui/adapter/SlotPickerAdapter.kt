/*
 * Shows live channels, movies and series in one picker list, all drawn with the channel row
 * layout. Each source object is wrapped in an Item subtype, which maps it to a title, a subtitle,
 * an image and an id. ListAdapter compares each newly submitted list against the current one using
 * DIFF. Each ViewHolder sets up focus and the click handler once, and bind fills in the row for
 * whatever position it is reused for.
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
import com.allavel.iptv.core.model.ClassifiedGroup
import com.allavel.iptv.databinding.ItemChannelBinding

/**
 * Unified adapter for the slot picker. Shows channels, movies, or series.
 */
class SlotPickerAdapter(
    private val onItemClick: (Item) -> Unit
) : ListAdapter<SlotPickerAdapter.Item, SlotPickerAdapter.ViewHolder>(DIFF) {

    /**
     * The L_, M_ and S_ prefixes on uniqueId keep a movie and a series that share a cleanTitle
     * apart in DIFF. For example, "Dune" gives "M_Dune" and "S_Dune", which are two separate rows.
     */
    sealed class Item {
        abstract val uniqueId: String
        abstract val title: String
        abstract val subtitle: String?
        abstract val imageUrl: String?

        data class LiveItem(val channel: Channel) : Item() {
            override val uniqueId get() = "L_${channel.id}"
            override val title get() = channel.name
            override val subtitle get() = channel.categoryName
            override val imageUrl get() = channel.logoUrl
        }

        data class MovieItem(val group: ClassifiedGroup) : Item() {
            override val uniqueId get() = "M_${group.cleanTitle}"
            override val title get() = group.cleanTitle
            override val subtitle get() = group.year
            override val imageUrl get() = group.bestPosterUrl
        }

        data class SeriesItem(val group: ClassifiedGroup) : Item() {
            override val uniqueId get() = "S_${group.cleanTitle}"
            override val title get() = group.cleanTitle
            override val subtitle get() = group.year
            override val imageUrl get() = group.bestPosterUrl
        }
    }

    inner class ViewHolder(
        private val binding: ItemChannelBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        /**
         * Rows can take focus from a remote or D-pad, but not in touch mode, so a touch tap fires
         * the click straight away instead of focusing the row first.
         */
        init {
            binding.root.isFocusable = true
            binding.root.isFocusableInTouchMode = false
            binding.root.setBackgroundResource(R.drawable.bg_slot_picker_item)
            binding.root.setOnClickListener {
                // The position is read when the click happens, because holders are reused. It is
                // NO_POSITION while the row is being removed or the list is changing, and such
                // clicks are ignored.
                val pos = bindingAdapterPosition
                if (pos != RecyclerView.NO_POSITION) {
                    onItemClick(getItem(pos))
                }
            }
        }

        fun bind(item: Item) {
            binding.channelName.text = item.title
            // A null subtitle becomes an empty string, so a reused row does not keep the text from
            // its previous item.
            binding.currentProgram.text = item.subtitle ?: ""
            // The ic_tv drawable is shown while the image loads, and also when loading fails.
            binding.logo.load(item.imageUrl) {
                crossfade(true)
                placeholder(R.drawable.ic_tv)
                error(R.drawable.ic_tv)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = ItemChannelBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    companion object {
        private val DIFF = object : DiffUtil.ItemCallback<Item>() {
            override fun areItemsTheSame(old: Item, item: Item) = old.uniqueId == item.uniqueId
            // Contents are compared with data-class equality on the wrapped Channel or
            // ClassifiedGroup. Any change in the wrapped object causes the row to be bound again.
            override fun areContentsTheSame(old: Item, item: Item) = old == item
        }
    }
}
