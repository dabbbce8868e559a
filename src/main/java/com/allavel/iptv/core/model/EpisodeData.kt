/*
 * Holds one series episode's metadata and play URL and moves it through an Android Parcel. The
 * Parcel constructor must read fields in exactly the order writeToParcel writes them, and CREATOR
 * rebuilds instances through that constructor.
 */
package com.allavel.iptv.core.model

import android.os.Parcel
import android.os.Parcelable

/**
 * Represents a single episode of a series.
 */
data class EpisodeData(
    val id: String,
    val seasonNumber: Int,
    val episodeNumber: Int,
    val title: String?,
    val plot: String?,
    val thumbnailUrl: String?,
    val durationSeconds: Int?,
    val playUrl: String
) : Parcelable {

    /** Human-readable label, e.g. "3. Título del episodio" */
    val displayLabel: String
        get() = if (!title.isNullOrBlank()) "$episodeNumber. $title" else "Episodio $episodeNumber"

    /**
     * The non-null assertions on id and playUrl make a parcel with null there throw; duration is
     * read as a flag, then a value only when the flag is non-zero.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readInt(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() == 0) null else parcel.readInt(),
        parcel.readString()!!
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeInt(seasonNumber)
        parcel.writeInt(episodeNumber)
        parcel.writeString(title)
        parcel.writeString(plot)
        parcel.writeString(thumbnailUrl)
        // A nullable duration is encoded as a lone 0 flag for null, or as flag 1 followed by the
        // value; for example, 1500 writes 1 then 1500.
        if (durationSeconds == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(durationSeconds)
        }
        parcel.writeString(playUrl)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<EpisodeData> {
        override fun createFromParcel(parcel: Parcel): EpisodeData {
            return EpisodeData(parcel)
        }

        override fun newArray(size: Int): Array<EpisodeData?> {
            return arrayOfNulls(size)
        }
    }
}
