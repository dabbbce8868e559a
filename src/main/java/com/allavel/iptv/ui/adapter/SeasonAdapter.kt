/*
 * Shows seasons as tappable cards and highlights the one whose season number matches the current
 * selection. Lists come in through ListAdapter's submitList and are diffed by season number. A tap
 * only hands the season at the holder's current position to onSeasonClick; the adapter never moves
 * the highlight itself. The caller must call setSelected, which refreshes only the old and new
 * highlighted rows.
 */
package com.allavel.iptv.ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.allavel.iptv.R
import com.allavel.iptv.core.model.SeasonData
import com.allavel.iptv.databinding.ItemSeasonBinding
import com.allavel.iptv.ui.views.SingleTapHelper

class SeasonAdapter(
    private val onSeasonClick: (SeasonData) -> Unit,
) : ListAdapter<SeasonData, SeasonAdapter.ViewHolder>(DIFF) {

    /**
     * Highlighted season number, or null for none; read by bind and changed only through
     * setSelected.
     */
    private var selectedSeasonNumber: Int? = null
    inner class ViewHolder(private val binding: ItemSeasonBinding) :
        RecyclerView.ViewHolder(binding.root) {
        init {
            // Set once per holder, so the position is read at tap time because the holder is
            // reused for other items; NO_POSITION, such as during removal, is skipped.
            SingleTapHelper.setSingleClickListener(binding.seasonCard) {
                val pos = bindingAdapterPosition
                if (pos != RecyclerView.NO_POSITION) onSeasonClick(getItem(pos))
            }
        }

        fun bind(season: SeasonData) {
            binding.seasonLabel.text = season.label
            // With selection 2, season 2's card gets primary and every other card gets bg_surface;
            // each bind sets the colour, so recycled cards drop a stale highlight.
            val selected = season.seasonNumber == selectedSeasonNumber
            binding.seasonCard.setCardBackgroundColor(
                binding.root.context.getColor(
                    if (selected) R.color.primary else R.color.bg_surface,
                ),
            )
        }
    }

    companion object {
        private val DIFF = object : DiffUtil.ItemCallback<SeasonData>() {
            // Two entries with the same season number count as the same item.
            override fun areItemsTheSame(old: SeasonData, new: SeasonData) = old.seasonNumber == new.seasonNumber
            override fun areContentsTheSame(old: SeasonData, new: SeasonData) = old == new
        }
    }

    /**
     * Moving from 1 to 3 refreshes only the rows for seasons 1 and 3; passing null clears the
     * highlight and refreshes only the old row.
     */
    fun setSelected(seasonNumber: Int?) {
        val oldSel = selectedSeasonNumber
        selectedSeasonNumber = seasonNumber
        currentList.forEachIndexed { i, s ->
            if (s.seasonNumber == oldSel || s.seasonNumber == seasonNumber) {
                notifyItemChanged(i)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = ItemSeasonBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) = holder.bind(getItem(position))
}
