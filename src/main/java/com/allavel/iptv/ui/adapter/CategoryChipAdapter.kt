/*
 * Shows category names as a row of chips and forwards clicks. Unlike CategoryAdapter, it keeps no
 * selected position and rebinds nothing on a click.
 */
package com.allavel.iptv.ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.allavel.iptv.databinding.ItemCategoryChipBinding

/**
 * Category chips in a row; the screen puts "Todas" first, and choosing it calls back with null.
 */
class CategoryChipAdapter(
    private val onCategoryClick: (String?) -> Unit
) : ListAdapter<String, CategoryChipAdapter.ViewHolder>(CategoryAdapter.DIFF) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = ItemCategoryChipBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.binding.categoryName.text = getItem(position)
    }

    inner class ViewHolder(val binding: ItemCategoryChipBinding) : RecyclerView.ViewHolder(binding.root) {
        init {
            binding.root.setOnClickListener {
                val pos = bindingAdapterPosition
                // A click that arrives while the chip has no adapter position is ignored.
                if (pos == RecyclerView.NO_POSITION) return@setOnClickListener
                // Position 0 is the all-categories chip: clicking index 0 sends null, and index 2
                // sends the third name.
                onCategoryClick(if (pos == 0) null else getItem(pos))
            }
        }
    }
}
