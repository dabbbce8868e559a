/*
 * Groups the classified versions of one movie or series title and lets the group travel through
 * Android Parcels. writeToParcel writes the scalar fields, then a version count followed by each
 * version, then the content type's enum name. createFromParcel reads them back in exactly that
 * order, so the two methods must change together.
 */
package com.allavel.iptv.core.model

import android.os.Parcel
import android.os.Parcelable

/**
 * Grupo de versiones clasificadas para un mismo título.
 * Contiene todas las versiones de una película/serie agrupadas.
 */
data class ClassifiedGroup(
    val cleanTitle: String,
    val year: String? = null,
    val bestPosterUrl: String? = null,
    val bestRating: String? = null,
    val categoryName: String? = null,
    val versions: List<ClassifiedVersion>,
    val contentType: ContentType,
) : Parcelable {
    
    /**
     * Número de versiones disponibles.
     */
    val versionCount: Int get() = versions.size
    
    /**
     * Mejor versión (la primera de la lista).
     */
    val bestVersion: ClassifiedVersion? get() = versions.firstOrNull()

    // Parcelable implementation
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(cleanTitle)
        dest.writeString(year)
        dest.writeString(bestPosterUrl)
        dest.writeString(bestRating)
        dest.writeString(categoryName)
        // The count goes before the versions so that createFromParcel knows how many
        // ClassifiedVersion entries to read. For example, a group with 3 versions writes 3 and
        // then three versions.
        dest.writeInt(versions.size)
        versions.forEach { it.writeToParcel(dest, flags) }
        // The type is stored by enum name, so valueOf on the read side fails if the name no longer
        // matches a ContentType constant.
        dest.writeString(contentType.name)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<ClassifiedGroup> {
        override fun createFromParcel(source: Parcel): ClassifiedGroup {
            return ClassifiedGroup(
                cleanTitle = source.readString()!!,
                year = source.readString(),
                bestPosterUrl = source.readString(),
                bestRating = source.readString(),
                categoryName = source.readString(),
                versions = run {
                    val size = source.readInt()
                    List(size) { ClassifiedVersion.CREATOR.createFromParcel(source) }
                },
                contentType = ContentType.valueOf(source.readString()!!),
            )
        }

        override fun newArray(size: Int): Array<ClassifiedGroup?> = arrayOfNulls(size)
    }
}
