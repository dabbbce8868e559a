/*
 * Converts between JSON objects and XtreamVodStream values, matching the snake_case keys in
 * options to the twelve properties. fromJson reads keys in any order and hands each value to one
 * of three shared nullable adapters. It records which keys appeared in a bit mask, then either
 * calls the full constructor or uses a cached reflective constructor that lets XtreamVodStream
 * fill in defaults for absent keys. toJson writes the properties back under the same keys, in a
 * fixed order.
 */
package com.allavel.iptv.data.remote

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress("DEPRECATION")
class XtreamVodStreamJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<XtreamVodStream>() {

    /**
     * Positions in this list are the indexes selectName returns, so each when branch in fromJson
     * depends on this order; a new key must be appended here with its own branch, mask bit and
     * constructor parameter.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "num",
            "name",
            "stream_type",
            "stream_id",
            "stream_icon",
            "rating",
            "rating_5based",
            "added",
            "category_id",
            "container_extension",
            "direct_source",
            "is_adult",
        )
    /**
     * There is one adapter per value type, shared by every property of that type: num and
     * stream_id both read through this one even though it is labelled num.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "num")
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "name")
    private val nullableDoubleAdapter: JsonAdapter<Double?> =
        moshi.adapter(Double::class.javaObjectType, emptySet(), "rating5based")

    /**
     * The constructor is looked up on the first read that misses a key and reused afterwards. It
     * is volatile so other threads see the stored reference, and two threads racing on the first
     * lookup would just store equivalent constructors.
     */
    @Volatile
    private var constructorRef: Constructor<XtreamVodStream>? = null

    override fun fromJson(reader: JsonReader): XtreamVodStream {
        var num: Int? = null
        var name: String? = null
        var streamType: String? = null
        var streamId: Int? = null
        var streamIcon: String? = null
        var rating: String? = null
        var rating5based: Double? = null
        var added: String? = null
        var categoryId: String? = null
        var containerExtension: String? = null
        var directSource: String? = null
        var isAdult: String? = null
        // The mask starts with all bits set, and reading the key at option index n clears bit n,
        // so a bit still set afterwards means that key was absent and its constructor default
        // should apply.
        var mask0 = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Keys not listed in options are skipped together with their whole value, so
                    // extra fields in the payload never fail the read.
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    // A JSON null still clears the bit, so an explicit null replaces the
                    // constructor default with null instead of being treated like a missing key.
                    num = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 1.inv()
                }

                1 -> {
                    name = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 2.inv()
                }

                2 -> {
                    streamType = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 4.inv()
                }

                3 -> {
                    streamId = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 8.inv()
                }

                4 -> {
                    streamIcon = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 16.inv()
                }

                5 -> {
                    rating = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 32.inv()
                }

                6 -> {
                    rating5based = nullableDoubleAdapter.fromJson(reader)
                    mask0 = mask0 and 64.inv()
                }

                7 -> {
                    added = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 128.inv()
                }

                8 -> {
                    categoryId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 256.inv()
                }

                9 -> {
                    containerExtension = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 512.inv()
                }

                10 -> {
                    directSource = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 1024.inv()
                }

                11 -> {
                    isAdult = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 2048.inv()
                }
            }
        }
        reader.endObject()

        // 0xfffff000 means all twelve low bits were cleared, so every key was present and the
        // plain constructor needs no defaults. For example, if only name and stream_id are read,
        // mask0 is -1 with bits 1 and 3 cleared, which is 0xfffffff5, so the reflective branch
        // runs.
        return if (mask0 == 0xfffff000.toInt()) {
            XtreamVodStream(
                num = num,
                name = name,
                streamType = streamType,
                streamId = streamId,
                streamIcon = streamIcon,
                rating = rating,
                rating5based = rating5based,
                added = added,
                categoryId = categoryId,
                containerExtension = containerExtension,
                directSource = directSource,
                isAdult = isAdult,
            )
        } else {
            // Kotlin's default-argument constructor takes the twelve values, the mask as an int
            // and a marker; a parameter whose mask bit is still set receives the class's declared
            // default instead of the null passed here. This signature must follow
            // XtreamVodStream's property list exactly, or getDeclaredConstructor throws.
            val constructor =
                constructorRef
                    ?: XtreamVodStream::class.java
                        .getDeclaredConstructor(
                            Int::class.javaObjectType,
                            String::class.java,
                            String::class.java,
                            Int::class.javaObjectType,
                            String::class.java,
                            String::class.java,
                            Double::class.javaObjectType,
                            String::class.java,
                            String::class.java,
                            String::class.java,
                            String::class.java,
                            String::class.java,
                            Int::class.javaPrimitiveType,
                            Util.DEFAULT_CONSTRUCTOR_MARKER,
                        ).also { constructorRef = it }
            constructor
                .newInstance(
                    num,
                    name,
                    streamType,
                    streamId,
                    streamIcon,
                    rating,
                    rating5based,
                    added,
                    categoryId,
                    containerExtension,
                    directSource,
                    isAdult,
                    mask0,
                    null,
                )
        }
    }

    override fun toJson(
        writer: JsonWriter,
        value_: XtreamVodStream?,
    ) {
        // Null is refused here, so callers that may hold null need the nullSafe wrapper.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        // Each property is written under the key fromJson matches, in the same order as options.
        writer.beginObject()
        writer.name("num")
        nullableIntAdapter.toJson(writer, value_.num)

        writer.name("name")
        nullableStringAdapter.toJson(writer, value_.name)

        writer.name("stream_type")
        nullableStringAdapter.toJson(writer, value_.streamType)

        writer.name("stream_id")
        nullableIntAdapter.toJson(writer, value_.streamId)

        writer.name("stream_icon")
        nullableStringAdapter.toJson(writer, value_.streamIcon)

        writer.name("rating")
        nullableStringAdapter.toJson(writer, value_.rating)

        writer.name("rating_5based")
        nullableDoubleAdapter.toJson(writer, value_.rating5based)

        writer.name("added")
        nullableStringAdapter.toJson(writer, value_.added)

        writer.name("category_id")
        nullableStringAdapter.toJson(writer, value_.categoryId)

        writer.name("container_extension")
        nullableStringAdapter.toJson(writer, value_.containerExtension)

        writer.name("direct_source")
        nullableStringAdapter.toJson(writer, value_.directSource)

        writer.name("is_adult")
        nullableStringAdapter.toJson(writer, value_.isAdult)

        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(XtreamVodStream)"
}
