/*
 * Renders a list of sections, each a title above a nested RecyclerView row backed by its own
 * ContentAdapter. Sections are diffed by title. Each SectionVH builds its row adapter and width
 * listener once, so rebinding a recycled holder only swaps the row's list. Clicks on row items go
 * straight to the onItemClick given to this adapter.
 */
package com.allavel.iptv.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.allavel.iptv.core.model.ClassifiedGroup
import com.allavel.iptv.databinding.ItemHomeSectionBinding

class HomeSectionAdapter(
    private val onItemClick: (ClassifiedGroup) -> Unit
) : ListAdapter<HomeSection, HomeSectionAdapter.SectionVH>(DIFF) {

    companion object {
        private val DIFF = object : DiffUtil.ItemCallback<HomeSection>() {
            // Sections are matched by title, so two sections with the same title count as the same
            // item.
            override fun areItemsTheSame(old: HomeSection, new: HomeSection) = old.title == new.title
            override fun areContentsTheSame(old: HomeSection, new: HomeSection) = old == new
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SectionVH {
        val binding = ItemHomeSectionBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return SectionVH(binding)
    }

    override fun onBindViewHolder(holder: SectionVH, position: Int) {
        holder.bind(getItem(position))
    }

    inner class SectionVH(
        private val binding: ItemHomeSectionBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        /**
         * Kept for the holder's lifetime; bind replaces only its list, never the adapter.
         */
        private val rowAdapter = ContentAdapter(onItemClick, true)

        init {
            binding.rowRecycler.adapter = rowAdapter
            // Give every row item a fixed card width
            val displayMetrics = binding.root.resources.displayMetrics
            val density = displayMetrics.density
            // At density 2.0 this gives 280 px. toInt drops any fractional pixel.
            val itemWidthPx = (140 * density).toInt() // 140dp wide cards

            // Each child's width is reset on every attach, which overrides whatever width its
            // layout params held before.
            binding.rowRecycler.addOnChildAttachStateChangeListener(object : RecyclerView.OnChildAttachStateChangeListener {
                override fun onChildViewAttachedToWindow(view: View) {
                    val params = view.layoutParams
                    params.width = itemWidthPx
                    view.layoutParams = params
                }
                override fun onChildViewDetachedFromWindow(view: View) {}
            })
        }

        fun bind(section: HomeSection) {
            binding.sectionTitle.text = section.title
            // After recycling, submitList diffs the new section's items against the previous
            // section's items.
            rowAdapter.submitList(section.items)
        }
    }
}
