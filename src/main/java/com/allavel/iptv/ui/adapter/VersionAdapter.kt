/*
 * Lists the playable versions of a title, with quality, language, subtitles and source name, and
 * sends the chosen ClassifiedVersion to onVersionClick. ListAdapter diffs each submitted list,
 * treating a version as the pair of streamId and serverUrl. Each holder gets its focus border and
 * click handler once, and bind refreshes the row's text.
 */
package com.allavel.iptv.ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.allavel.iptv.core.model.ClassifiedVersion
import com.allavel.iptv.databinding.ItemVersionBinding
import com.allavel.iptv.ui.ext.displayLabel
import com.allavel.iptv.ui.views.FocusHelper

/**
 * Adapter for the version picker.
 * Shows the available versions with quality, language, subtitles and source.
 */
class VersionAdapter(
    private val onVersionClick: (ClassifiedVersion) -> Unit
) : ListAdapter<ClassifiedVersion, VersionAdapter.ViewHolder>(DIFF) {

    inner class ViewHolder(
        private val binding: ItemVersionBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        init {
            // The focus border is applied once when the holder is created, not on every bind.
            FocusHelper.applyFocusBorder(binding.root)
            binding.root.setOnClickListener {
                val pos = bindingAdapterPosition
                if (pos != RecyclerView.NO_POSITION) {
                    // The position is read at click time, because it changes as holders are
                    // reused. Clicks that arrive with NO_POSITION are ignored.
                    onVersionClick(getItem(pos))
                }
            }
        }

        fun bind(version: ClassifiedVersion) {
            val ctx = binding.root.context
            binding.quality.text = version.quality.label

            val langStr = version.language.displayLabel(ctx)
            binding.language.text = langStr
            // isVisible is set in both directions, so a reused row shows the language again once a
            // version has one. An empty label hides the field.
            binding.language.isVisible = langStr.isNotEmpty()

            val subStr = version.subtitles.displayLabel(ctx)
            binding.subtitle.text = subStr
            binding.subtitle.isVisible = subStr.isNotEmpty()

            // The source field shows originalName as it is, without a display label.
            binding.source.text = version.originalName
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = ItemVersionBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    companion object {
        private val DIFF = object : DiffUtil.ItemCallback<ClassifiedVersion>() {
            // The same streamId on two different serverUrl values gives two separate rows. Both
            // values must match for two versions to count as the same item.
            override fun areItemsTheSame(old: ClassifiedVersion, version: ClassifiedVersion) =
                old.streamId == version.streamId && old.serverUrl == version.serverUrl
            override fun areContentsTheSame(old: ClassifiedVersion, version: ClassifiedVersion) =
                old == version
        }
    }
}
