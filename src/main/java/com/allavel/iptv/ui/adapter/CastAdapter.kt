/*
 * Shows TMDB cast entries in a RecyclerView, one row per CastInfo in the submitted list. DiffUtil
 * matches rows by actor name and rebinds a row when any of its fields differ.
 */
package com.allavel.iptv.ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import coil.load
import com.allavel.iptv.R
import com.allavel.iptv.databinding.ItemCastBinding
import com.allavel.iptv.tmdb.CastInfo

/** Reparto de TMDB: foto, actor y personaje. */
class CastAdapter : ListAdapter<CastInfo, CastAdapter.ViewHolder>(DIFF) {

    companion object {
        private val DIFF = object : DiffUtil.ItemCallback<CastInfo>() {
            // Two entries with the same actor name count as the same item, even when their
            // characters differ.
            override fun areItemsTheSame(old: CastInfo, new: CastInfo) = old.name == new.name
            override fun areContentsTheSame(old: CastInfo, new: CastInfo) = old == new
        }
    }

    inner class ViewHolder(private val binding: ItemCastBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(cast: CastInfo) {
            binding.actorName.text = cast.name
            // A null character becomes an empty string, which also clears text left over from a
            // recycled row.
            binding.characterName.text = cast.character.orEmpty()
            // A null or failing profile URL shows the person icon; the same icon stands in while
            // the photo loads.
            binding.photo.load(cast.profileUrl) {
                placeholder(R.drawable.ic_person)
                error(R.drawable.ic_person)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(ItemCastBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) = holder.bind(getItem(position))
}
