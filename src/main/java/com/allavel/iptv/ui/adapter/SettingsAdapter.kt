/*
 * Shows settings rows from a plain list that submitItems replaces wholesale. Each row is a toggle
 * reporting through onToggleChanged or a plain row reporting taps through onItemClick, chosen by
 * isToggle at bind time. Holders are recycled between kinds of row, so bind resets visibility,
 * state and listeners every time.
 */
package com.allavel.iptv.ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.allavel.iptv.databinding.ItemSettingBinding
import com.allavel.iptv.ui.views.FocusHelper

class SettingsAdapter(
    private val onItemClick: (SettingItem) -> Unit,
    private val onToggleChanged: (SettingItem, Boolean) -> Unit,
) : RecyclerView.Adapter<SettingsAdapter.ViewHolder>() {

    /**
     * The adapter's own copy, refilled in place by submitItems.
     */
    private val items = mutableListOf<SettingItem>()

    fun submitItems(newItems: List<SettingItem>) {
        items.clear()
        items.addAll(newItems)
        // There is no diff, so every visible row rebinds even if unchanged.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = ItemSettingBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) = holder.bind(items[position])

    override fun getItemCount() = items.size

    inner class ViewHolder(private val binding: ItemSettingBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(item: SettingItem) {
            // This runs on every bind, not once per holder.
            FocusHelper.applyFocusBorder(binding.root)
            binding.icon.setImageResource(item.iconRes)
            binding.settingTitle.text = item.title
            binding.settingSubtitle.text = item.subtitle
            // Rows without a subtitle show the title alone.
            binding.settingSubtitle.isVisible = item.subtitle.isNotEmpty()
            binding.toggle.isVisible = item.isToggle
            if (item.isToggle) {
                // Drop the listener of a previously bound item so setting the state doesn't report it
                binding.toggle.setOnCheckedChangeListener(null)
                binding.toggle.isChecked = item.isChecked
                // The item passed back keeps the isChecked it was bound with; only checked carries
                // the new state until new items are submitted.
                binding.toggle.setOnCheckedChangeListener { _, checked ->
                    onToggleChanged(item, checked)
                }
            }
            // Toggle rows get no click listener here, and lose one a recycled row had; they report
            // changes through onToggleChanged.
            if (!item.isToggle) {
                // The lambda captures this bound item, so a tap reports the row as last bound.
                binding.root.setOnClickListener { onItemClick(item) }
            } else binding.root.setOnClickListener(null)
        }
    }
}
