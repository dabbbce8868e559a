/*
 * Carries a fallback stream URL together with the server URL, username and password it needs. All
 * four are written to a Parcel as strings, and the Parcel constructor reads them back in the same
 * order.
 */
package com.allavel.iptv.core.model

import android.os.Parcel
import android.os.Parcelable

/**
 * Represents a fallback stream URL with its server credentials.
 */
data class FallbackStream(
    val streamUrl: String,
    val serverUrl: String,
    val username: String,
    val password: String
) : Parcelable {

    /**
     * Each read asserts non-null, so the parcel must come from writeToParcel with the fields in
     * this same order.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(streamUrl)
        parcel.writeString(serverUrl)
        parcel.writeString(username)
        parcel.writeString(password)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<FallbackStream> {
        override fun createFromParcel(parcel: Parcel): FallbackStream {
            return FallbackStream(parcel)
        }

        override fun newArray(size: Int): Array<FallbackStream?> {
            return arrayOfNulls(size)
        }
    }
}
