/*
 * Groups a season number with its episode list so a whole season can be passed as one Parcelable.
 * It is flattened by writing a count followed by each EpisodeData in sequence.
 */
package com.allavel.iptv.core.model

import android.os.Parcel
import android.os.Parcelable

/**
 * Represents a season of a series with its episodes.
 * Used to organize episodes by temporada (season).
 */
data class SeasonData(
    val seasonNumber: Int,
    val episodes: List<EpisodeData>
) : Parcelable {

    /** Label for UI, e.g. "Temporada 1" */
    val label: String
        get() = "Temporada $seasonNumber"

    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        mutableListOf<EpisodeData>().apply {
            // The count written by writeToParcel says how many EpisodeData records follow; for
            // example, 2 reads two episodes back to back, and 0 yields an empty list.
            val size = parcel.readInt()
            repeat(size) {
                add(EpisodeData.CREATOR.createFromParcel(parcel))
            }
        }
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(seasonNumber)
        parcel.writeInt(episodes.size)
        episodes.forEach { it.writeToParcel(parcel, flags) }
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<SeasonData> {
        override fun createFromParcel(parcel: Parcel): SeasonData {
            return SeasonData(parcel)
        }

        override fun newArray(size: Int): Array<SeasonData?> {
            return arrayOfNulls(size)
        }
    }
}
