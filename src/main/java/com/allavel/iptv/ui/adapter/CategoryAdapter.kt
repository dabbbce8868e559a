/*
 * Shows category names as rows and keeps the clicked row highlighted through selectedPosition,
 * which starts at 0. A click moves the selection, rebinds the old and new rows so only one looks
 * selected, then reports the name, or null for position 0.
 */
package com.allavel.iptv.ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.allavel.iptv.databinding.ItemCategoryBinding

/**
 * Category names in a list; the screens put "All" first, and choosing it calls back with null. The
 * chosen row stays selected.
 */
class CategoryAdapter(
    private val onCategoryClick: (String?) -> Unit
) : ListAdapter<String, CategoryAdapter.ViewHolder>(DIFF) {

    /**
     * Held as a position, not a name, so after a new list is submitted the highlight stays on the
     * same index.
     */
    private var selectedPosition = 0

    companion object {
        /** Category names are their own identity; the chip and overlay adapters use it too. */
        internal val DIFF = object : DiffUtil.ItemCallback<String>() {
            override fun areItemsTheSame(oldItem: String, newItem: String) = oldItem == newItem
            override fun areContentsTheSame(oldItem: String, newItem: String) = oldItem == newItem
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = ItemCategoryBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.binding.categoryName.text = getItem(position)
        holder.binding.root.isSelected = position == selectedPosition
    }

    inner class ViewHolder(val binding: ItemCategoryBinding) : RecyclerView.ViewHolder(binding.root) {
        init {
            binding.root.setOnClickListener {
                val pos = bindingAdapterPosition
                // A click that arrives while the row has no adapter position is dropped.
                if (pos == RecyclerView.NO_POSITION) return@setOnClickListener
                val previous = selectedPosition
                selectedPosition = pos
                // Rebinding both rows lets onBindViewHolder clear isSelected on the old row and
                // set it on the new one; moving from 0 to 3 rebinds rows 0 and 3 only.
                notifyItemChanged(previous)
                notifyItemChanged(pos)
                // Row 0 stands for all categories, so its label never reaches the callback.
                onCategoryClick(if (pos == 0) null else getItem(pos))
            }
        }
    }
}
