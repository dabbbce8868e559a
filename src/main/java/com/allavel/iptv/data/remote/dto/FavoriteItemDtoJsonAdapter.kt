/*
 * Maps JSON objects with six snake_case string keys to FavoriteItemDto values and back. fromJson
 * reads the object once, storing each known value and clearing one mask bit per key seen. Once the
 * object closes, the mask decides whether the plain constructor or a cached reflective defaults
 * constructor builds the result. toJson writes the six keys in a fixed order, and one string
 * adapter serves every field.
 */
package com.allavel.iptv.data.remote.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class FavoriteItemDtoJsonAdapter(moshi: Moshi) : JsonAdapter<FavoriteItemDto>() {
    /**
     * The positions here match the branches in fromJson, from 0 for content_type to 5 for
     * created_at, so reordering names means reordering the branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("content_type",
            "content_id", "content_name", "poster_url", "category", "created_at")

    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "contentType")

    @Volatile
    private var constructorRef: Constructor<FavoriteItemDto>? = null

    /**
     * Capacity 37 is the exact result length: 21 characters of prefix, 15 of the class name and
     * one closing parenthesis.
     */
    override fun toString(): String = buildString(37) {
            append("GeneratedJsonAdapter(").append("FavoriteItemDto").append(')') }

    override fun fromJson(reader: JsonReader): FavoriteItemDto {
        var contentType: String? = null
        var contentId: String? = null
        var contentName: String? = null
        var posterUrl: String? = null
        var category: String? = null
        var createdAt: String? = null
        // Bits still set after the loop mark keys that never appeared; an explicit JSON null still
        // clears its bit, so that field ends up null rather than taking its default.
        var `mask0` = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    contentType = nullableStringAdapter.fromJson(reader)
                    `mask0` = `mask0` and 0x1.inv()
                }
                1 -> {
                    contentId = nullableStringAdapter.fromJson(reader)
                    `mask0` = `mask0` and 0x2.inv()
                }
                2 -> {
                    contentName = nullableStringAdapter.fromJson(reader)
                    `mask0` = `mask0` and 0x4.inv()
                }
                3 -> {
                    posterUrl = nullableStringAdapter.fromJson(reader)
                    `mask0` = `mask0` and 0x8.inv()
                }
                4 -> {
                    category = nullableStringAdapter.fromJson(reader)
                    `mask0` = `mask0` and 0x10.inv()
                }
                5 -> {
                    createdAt = nullableStringAdapter.fromJson(reader)
                    `mask0` = `mask0` and 0x20.inv()
                }
            }
        }
        reader.endObject()
        // 0xffffffc0 is -1 with the low six bits cleared, so it only matches when all six keys
        // arrived; with just content_type and content_id the mask is 0xfffffffc and the else
        // branch runs.
        if (`mask0` == 0xffffffc0.toInt()) {
            return FavoriteItemDto(
                contentType = contentType,
                contentId = contentId,
                contentName = contentName,
                posterUrl = posterUrl,
                category = category,
                createdAt = createdAt
            )
        } else {
            // The Kotlin defaults constructor takes the mask and a marker (null here) and applies
            // each declared default whose bit is still set; the reflective lookup is cached in the
            // volatile constructorRef.
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<FavoriteItemDto> = this.constructorRef ?:
                    FavoriteItemDto::class.java.getDeclaredConstructor(String::class.java,
                    String::class.java, String::class.java, String::class.java, String::class.java,
                    String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                    this.constructorRef = it }
            return localConstructor.newInstance(contentType, contentId, contentName, posterUrl, category,
                    createdAt, `mask0`, null)
        }
    }

    override fun toJson(writer: JsonWriter, value: FavoriteItemDto?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("content_type")
        nullableStringAdapter.toJson(writer, value.contentType)
        writer.name("content_id")
        nullableStringAdapter.toJson(writer, value.contentId)
        writer.name("content_name")
        nullableStringAdapter.toJson(writer, value.contentName)
        writer.name("poster_url")
        nullableStringAdapter.toJson(writer, value.posterUrl)
        writer.name("category")
        nullableStringAdapter.toJson(writer, value.category)
        writer.name("created_at")
        nullableStringAdapter.toJson(writer, value.createdAt)
        writer.endObject()
    }
}
