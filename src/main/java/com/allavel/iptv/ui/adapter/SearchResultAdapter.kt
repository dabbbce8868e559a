/*
 * Shows search results as one scrolling list that mixes section headers, channels and movie or
 * series groups. The companion's buildList flattens three result lists into SearchItem rows. The
 * caller submits those rows, and ListAdapter diffs them against the previous list using DIFF.
 * getItemViewType maps each row kind to a view type, onCreateViewHolder inflates the matching
 * holder, and onBindViewHolder casts the holder back to fill it. Click listeners find their row by
 * the holder's position at click time, so each callback gets the item that sits there now.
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
import com.allavel.iptv.core.model.Channel
import com.allavel.iptv.core.model.ClassifiedGroup
import com.allavel.iptv.databinding.ItemChannelBinding
import com.allavel.iptv.databinding.ItemContentBinding
import com.allavel.iptv.databinding.ItemSearchHeaderBinding
import com.allavel.iptv.ui.views.FocusHelper

class SearchResultAdapter(
    private val onChannelClick: (Channel) -> Unit,
    private val onGroupClick: (ClassifiedGroup) -> Unit
) : ListAdapter<SearchResultAdapter.SearchItem, RecyclerView.ViewHolder>(DIFF) {

    sealed class SearchItem {
        data class Header(val title: String, val count: Int) : SearchItem()
        data class ChannelItem(val channel: Channel) : SearchItem()
        data class GroupItem(val group: ClassifiedGroup) : SearchItem()
    }

    companion object {
        const val TYPE_HEADER = 0
        const val TYPE_CHANNEL = 1
        const val TYPE_GROUP = 2

        /**
         * Row identity is the title for headers, the id for channels and cleanTitle for groups.
         * Rows of different kinds never match. Contents use data-class equality, so any changed
         * field rebinds the row.
         */
        private val DIFF = object : DiffUtil.ItemCallback<SearchItem>() {
            override fun areItemsTheSame(old: SearchItem, new: SearchItem): Boolean = when {
                old is SearchItem.Header && new is SearchItem.Header -> old.title == new.title
                old is SearchItem.ChannelItem && new is SearchItem.ChannelItem -> old.channel.id == new.channel.id
                old is SearchItem.GroupItem && new is SearchItem.GroupItem -> old.group.cleanTitle == new.group.cleanTitle
                else -> false
            }
            override fun areContentsTheSame(old: SearchItem, new: SearchItem): Boolean = old == new
        }

        /**
         * An empty section adds no header, so three empty lists give an empty result. Example: 2
         * channels, no movies and 3 series give 7 rows: a channel header, 2 channel rows, a series
         * header and 3 group rows. Movies and series both become GroupItem and differ only by the
         * header above them.
         */
        fun buildList(
            channels: List<Channel>,
            movies: List<ClassifiedGroup>,
            series: List<ClassifiedGroup>
        ): List<SearchItem> = buildList {
            if (channels.isNotEmpty()) {
                add(SearchItem.Header("Canales", channels.size))
                channels.forEach { add(SearchItem.ChannelItem(it)) }
            }
            if (movies.isNotEmpty()) {
                add(SearchItem.Header("Películas", movies.size))
                movies.forEach { add(SearchItem.GroupItem(it)) }
            }
            if (series.isNotEmpty()) {
                add(SearchItem.Header("Series", series.size))
                series.forEach { add(SearchItem.GroupItem(it)) }
            }
        }
    }

    /**
     * The when covers every sealed subtype with no else, so adding a SearchItem kind fails to
     * compile until it is mapped here.
     */
    override fun getItemViewType(position: Int) = when (getItem(position)) {
        is SearchItem.Header -> TYPE_HEADER
        is SearchItem.ChannelItem -> TYPE_CHANNEL
        is SearchItem.GroupItem -> TYPE_GROUP
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // Any view type other than header or channel gets a GroupVH.
        return when (viewType) {
            TYPE_HEADER -> HeaderVH(ItemSearchHeaderBinding.inflate(inflater, parent, false))
            TYPE_CHANNEL -> ChannelVH(ItemChannelBinding.inflate(inflater, parent, false))
            else -> GroupVH(ItemContentBinding.inflate(inflater, parent, false))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The casts rely on getItemViewType and onCreateViewHolder agreeing; a mismatch throws
        // ClassCastException.
        when (val item = getItem(position)) {
            is SearchItem.Header -> (holder as HeaderVH).bind(item)
            is SearchItem.ChannelItem -> (holder as ChannelVH).bind(item.channel)
            is SearchItem.GroupItem -> (holder as GroupVH).bind(item.group)
        }
    }

    // ── Header ─────────────────────────────────────────────────────────────
    inner class HeaderVH(private val binding: ItemSearchHeaderBinding) :
        RecyclerView.ViewHolder(binding.root) {
        fun bind(header: SearchItem.Header) {
            // For example, a series header with count 3 reads "Series (3)".
            binding.sectionTitle.text = "${header.title} (${header.count})"
        }
    }

    // ── Channel item ───────────────────────────────────────────────────────
    inner class ChannelVH(private val binding: ItemChannelBinding) :
        RecyclerView.ViewHolder(binding.root) {

        /**
         * Focusable is set in touch mode too, so the row can take focus even after touch input.
         */
        init {
            binding.root.isFocusable = true
            binding.root.isFocusableInTouchMode = true
            FocusHelper.applyFocusBorder(binding.root)
            binding.root.setOnClickListener {
                // The listener is set once per holder, so the item is looked up when clicked.
                // NO_POSITION is skipped, and so is a position that now holds another row kind.
                val pos = bindingAdapterPosition
                if (pos != RecyclerView.NO_POSITION) {
                    val item = getItem(pos)
                    if (item is SearchItem.ChannelItem) onChannelClick(item.channel)
                }
            }
        }

        fun bind(ch: Channel) {
            binding.channelName.text = ch.name
            // A null category becomes empty text, so a recycled row does not keep the previous
            // channel's text.
            binding.currentProgram.text = ch.categoryName ?: ""
            // ic_tv shows while the logo loads and stays if loading fails.
            binding.logo.load(ch.logoUrl) {
                crossfade(true)
                placeholder(R.drawable.ic_tv)
                error(R.drawable.ic_tv)
            }
        }
    }

    // ── Group item (movie / series) ────────────────────────────────────────
    inner class GroupVH(private val binding: ItemContentBinding) :
        RecyclerView.ViewHolder(binding.root) {

        /**
         * Unlike ChannelVH, this holder does not set focusability, so the layout decides it.
         */
        init {
            FocusHelper.applyFocusBorder(binding.root)
            binding.root.setOnClickListener {
                val pos = bindingAdapterPosition
                if (pos != RecyclerView.NO_POSITION) {
                    val item = getItem(pos)
                    if (item is SearchItem.GroupItem) onGroupClick(item.group)
                }
            }
        }

        fun bind(g: ClassifiedGroup) {
            binding.title.text = g.cleanTitle
            binding.poster.load(g.bestPosterUrl) {
                crossfade(true)
                placeholder(R.drawable.ic_movie)
                error(R.drawable.ic_movie)
            }
            val best = g.bestVersion
            binding.qualityBadge.apply {
                // The badge is hidden when there is no best version, it has no quality, or the
                // label is empty.
                text = best?.quality?.label ?: ""
                isVisible = !text.isNullOrEmpty()
            }
            binding.versionsBadge.apply {
                // For example, 3 versions show "3 ver."; otherwise the text is cleared so a
                // recycled row cannot show a stale count.
                isVisible = g.versionCount > 1
                text = if (g.versionCount > 1) "${g.versionCount} ver." else ""
            }
        }
    }
}
