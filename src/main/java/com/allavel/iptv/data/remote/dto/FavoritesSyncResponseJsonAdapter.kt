package com.allavel.iptv.data.remote.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Maps a JSON object with a single optional favorites array to FavoritesSyncResponse. fromJson
 * hands the array to a List<FavoriteItemDto> adapter obtained from Moshi, so each element goes
 * through whatever adapter Moshi supplies for that item type. Every other key is skipped with its
 * value. A one-bit mask records whether the key appeared, and absence routes construction through
 * a reflective defaults constructor kept in constructorRef.
 */
class FavoritesSyncResponseJsonAdapter(moshi: Moshi) : JsonAdapter<FavoritesSyncResponse>() {
    private val options: JsonReader.Options = JsonReader.Options.of("favorites")

    private val nullableListOfFavoriteItemDtoAdapter:
            JsonAdapter<List<FavoriteItemDto>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java,
            FavoriteItemDto::class.java), emptySet(), "favorites")

    @Volatile
    private var constructorRef: Constructor<FavoritesSyncResponse>? = null

    /**
     * 43 is the length of the result: 21 for the prefix, 21 for the class name and one for the
     * parenthesis.
     */
    override fun toString(): String = buildString(43) {
            append("GeneratedJsonAdapter(").append("FavoritesSyncResponse").append(')') }

    override fun fromJson(reader: JsonReader): FavoritesSyncResponse {
        var favorites: List<FavoriteItemDto>? = null
        // Only bit 0x1 is used; it is cleared when favorites is read, even if the value is JSON
        // null.
        var `mask0` = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    favorites = nullableListOfFavoriteItemDtoAdapter.fromJson(reader)
                    `mask0` = `mask0` and 0x1.inv()
                }
            }
        }
        reader.endObject()
        // 0xfffffffe means the key was present, so the ordinary constructor takes the parsed value
        // directly.
        if (`mask0` == 0xfffffffe.toInt()) {
            return FavoritesSyncResponse(
                favorites = favorites
            )
        } else {
            // When favorites is missing, the Kotlin defaults constructor gets mask -1 and applies
            // the declared default; the constructor found by the first such lookup is reused
            // afterwards.
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<FavoritesSyncResponse> = this.constructorRef ?:
                    FavoritesSyncResponse::class.java.getDeclaredConstructor(List::class.java, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            return localConstructor.newInstance(favorites, `mask0`, null)
        }
    }

    override fun toJson(writer: JsonWriter, value: FavoritesSyncResponse?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("favorites")
        nullableListOfFavoriteItemDtoAdapter.toJson(writer, value.favorites)
        writer.endObject()
    }
}
