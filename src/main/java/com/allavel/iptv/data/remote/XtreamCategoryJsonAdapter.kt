/*
 * Reads and writes XtreamCategory JSON by hand. fromJson matches keys against a fixed option list
 * and records in a bitmask which of the three fields appeared. It then calls either the normal
 * constructor or a reflective constructor that fills in defaults for the absent fields. toJson
 * always writes all three keys, including null values.
 */
package com.allavel.iptv.data.remote

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Moshi adapter for [XtreamCategory]; falls back to the defaults constructor
 * when some fields are missing from the JSON.
 */
class XtreamCategoryJsonAdapter(
    moshi: Moshi
) : JsonAdapter<XtreamCategory>() {

    /**
     * selectName returns the index 0, 1 or 2 from this list, and the when branches and the mask
     * bits depend on that order, so the three must stay aligned.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "category_id",
        "category_name",
        "parent_id")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java, emptySet(), "categoryId")

    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(
        Int::class.javaObjectType, emptySet(), "parentId")

    @Volatile
    private var constructorRef: Constructor<XtreamCategory>? = null

    override fun toString(): String {
        val builder = StringBuilder(36)
        builder.append("GeneratedJsonAdapter(").append("XtreamCategory").append(')')
        return builder.toString()
    }

    @Suppress("UNUSED_EXPRESSION")
    override fun fromJson(reader: JsonReader): XtreamCategory {
        var categoryId: String? = null
        var categoryName: String? = null
        var parentId: Int? = null
        // The mask starts with all bits set, and each field that is read clears its own low bit,
        // so 0xfffffff8 means all three keys were present.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    categoryId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    categoryName = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    parentId = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
            }
        }
        reader.endObject()
        if (mask0 == 0xfffffff8.toInt()) {
            return XtreamCategory(
                categoryId = categoryId,
                categoryName = categoryName,
                parentId = parentId
            )
        }

        // For example, JSON holding only category_id leaves mask0 at 0xfffffffe with bits 1 and 2
        // still set, so this constructor applies defaults to categoryName and parentId; the
        // trailing null fills the marker parameter.
        val localConstructor: Constructor<XtreamCategory> = this.constructorRef
            ?: XtreamCategory::class.java.getDeclaredConstructor(String::class.java,
            String::class.java, Int::class.javaObjectType, Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
        return localConstructor.newInstance(
            categoryId,
            categoryName,
            parentId,
            mask0,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value_: XtreamCategory?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("category_id")
        nullableStringAdapter.toJson(writer, value_.categoryId)
        writer.name("category_name")
        nullableStringAdapter.toJson(writer, value_.categoryName)
        writer.name("parent_id")
        nullableIntAdapter.toJson(writer, value_.parentId)
        writer.endObject()
    }
}
