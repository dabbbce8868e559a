/*
 * Carries a series' title, poster and seasons between Android components as a Parcelable.
 * writeToParcel writes the title, the poster, a season count and then each season in order.
 * CREATOR reads them back in that same order, handing each season to SeasonData.CREATOR, so both
 * sides must change together.
 */
package com.allavel.iptv.core.model

import android.os.Parcel
import android.os.Parcelable

/** Datos de todas las temporadas y episodios de una serie. */
data class SeriesEpisodesData(
    val seriesTitle: String,
    val posterUrl: String?,
    val seasons: List<SeasonData>
) : Parcelable {
    override fun describeContents(): Int = 0
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(seriesTitle)
        parcel.writeString(posterUrl)
        // The count tells createFromParcel how many seasons follow. For example, an empty list
        // writes 0 and reads back as an empty list.
        parcel.writeInt(seasons.size)
        seasons.forEach { it.writeToParcel(parcel, flags) }
    }
    companion object CREATOR : Parcelable.Creator<SeriesEpisodesData> {
        override fun createFromParcel(parcel: Parcel): SeriesEpisodesData {
            val seriesTitle = parcel.readString()!!
            val posterUrl = parcel.readString()
            val size = parcel.readInt()
            val seasons = ArrayList<SeasonData>(size)
            for (i in 0 until size) {
                seasons.add(SeasonData.CREATOR.createFromParcel(parcel))
            }
            return SeriesEpisodesData(seriesTitle, posterUrl, seasons)
        }
        override fun newArray(size: Int): Array<SeriesEpisodesData?> = arrayOfNulls(size)
    }
}
