/*
 * Lists category names for the player overlay and forwards clicks without tracking a selection. It
 * reuses CategoryAdapter's DIFF, so equal names count as the same row.
 */
package com.allavel.iptv.ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.allavel.iptv.databinding.ItemOverlayCategoryBinding

/**
 * Categorías del overlay del reproductor; la primera fila ("Todas") llama con null.
 */
class OverlayCategoryAdapter(
    private val onCategoryClick: (String?) -> Unit
) : ListAdapter<String, OverlayCategoryAdapter.ViewHolder>(CategoryAdapter.DIFF) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(ItemOverlayCategoryBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.binding.txtCategory.text = getItem(position)
    }

    inner class ViewHolder(val binding: ItemOverlayCategoryBinding) : RecyclerView.ViewHolder(binding.root) {
        init {
            binding.root.setOnClickListener {
                val pos = bindingAdapterPosition
                // Clicks while a row has no adapter position are ignored; position 0 maps to null
                // and any other position to that row's name.
                if (pos != RecyclerView.NO_POSITION) onCategoryClick(if (pos == 0) null else getItem(pos))
            }
        }
    }
}
