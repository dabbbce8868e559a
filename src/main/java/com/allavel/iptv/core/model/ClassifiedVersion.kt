/*
 * Holds one playable stream variant, with its connection credentials and its classified quality,
 * audio language and subtitle attributes, and makes it Parcelable by hand. writeToParcel emits the
 * fields in a fixed sequence and CREATOR.createFromParcel reads them back in that same sequence,
 * with enums carried as their constant names and booleans as ints.
 */
package com.allavel.iptv.core.model

import android.os.Parcel
import android.os.Parcelable

data class ClassifiedVersion(
    val originalName: String,
    val streamUrl: String,
    val serverUrl: String,
    val username: String,
    val password: String,
    val streamId: Int,
    val posterUrl: String? = null,
    val quality: VideoQuality,
    val language: AudioLanguage,
    val subtitles: SubtitleType,
    val isHdr: Boolean = false,
    val isDolbyVision: Boolean = false,
    val containerExtension: String? = null,
    val priority: Int = 1,
    val sortScore: Int = 0
) : Parcelable {
    /**
     * The write order here must match the read order in createFromParcel; moving one field on
     * either side shifts every later read onto the wrong value.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {

        parcel.writeString(originalName)
        parcel.writeString(streamUrl)
        parcel.writeString(serverUrl)
        parcel.writeString(username)
        parcel.writeString(password)
        parcel.writeInt(streamId)
        parcel.writeString(posterUrl)

        // Enums travel by name, so renaming or removing a constant makes valueOf throw
        // IllegalArgumentException when an older parcel is read.
        parcel.writeString(quality.name)
        parcel.writeString(language.name)
        parcel.writeString(subtitles.name)

        // Written as 1 or 0; the reader treats any nonzero int as true.
        parcel.writeInt(if (isHdr) 1 else 0)
        parcel.writeInt(if (isDolbyVision) 1 else 0)
        parcel.writeString(containerExtension)

        parcel.writeInt(priority)
        parcel.writeInt(sortScore)
    }

    /**
     * Zero declares that the parcel holds no special objects such as file descriptors.
     */
    override fun describeContents(): Int {

        return 0

    }

    companion object{

        @JvmField
        val CREATOR : Parcelable.Creator<ClassifiedVersion> = object : Parcelable.Creator<ClassifiedVersion> {
            override fun createFromParcel(parcel: Parcel): ClassifiedVersion {
                // The !! asserts throw NullPointerException if a required string field reads back
                // as null.
                return ClassifiedVersion(
                    originalName = parcel.readString()!!,
                    streamUrl = parcel.readString()!!,
                    serverUrl = parcel.readString()!!,
                    username = parcel.readString()!!,
                    password = parcel.readString()!!,
                    streamId = parcel.readInt(),
                    posterUrl = parcel.readString(),

                    quality = VideoQuality.valueOf(parcel.readString()!!),
                    language = AudioLanguage.valueOf(parcel.readString()!!),
                    subtitles = SubtitleType.valueOf(parcel.readString()!!),

                    isHdr = parcel.readInt() != 0,
                    isDolbyVision = parcel.readInt() != 0,
                    containerExtension = parcel.readString(),

                    priority = parcel.readInt(),
                    sortScore = parcel.readInt()


                )            }

            override fun newArray(size: Int): Array<ClassifiedVersion?> {
                return arrayOfNulls(size)
            }

        }


    }
}
