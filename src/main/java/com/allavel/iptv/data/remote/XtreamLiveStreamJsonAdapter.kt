/*
 * Converts Xtream live-stream JSON objects to XtreamLiveStream and back with Moshi. fromJson
 * matches each key against the fixed name list and hands each value to one of two shared nullable
 * adapters. A bitmask records which of the twelve keys appeared. When all twelve are present it
 * calls the constructor directly; otherwise it calls Kotlin's defaults constructor through
 * reflection, so absent fields get their defaults. That reflected constructor is looked up once
 * and cached, and toJson writes all twelve keys back in the same order.
 */
package com.allavel.iptv.data.remote

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class XtreamLiveStreamJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<XtreamLiveStream>() {
    /**
     * selectName returns a key's position in this list, and that position is both the when branch
     * and the mask0 bit it clears, so reordering or adding names means changing all three
     * together.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("num", "name",
            "stream_type", "stream_id", "stream_icon", "epg_channel_id", "added",
            "category_id", "custom_sid", "tv_archive", "direct_source",
            "tv_archive_duration")

    /**
     * One adapter serves all four Int fields (num, stream_id, tv_archive, tv_archive_duration);
     * the "num" argument only labels the lookup.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
            emptySet(), "num")

    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "name")

    @Volatile
    private var constructorRef: Constructor<XtreamLiveStream>? = null

    override fun toString(): String = buildString(38) {
            append("GeneratedJsonAdapter(").append("XtreamLiveStream").append(')') }

    override fun fromJson(reader: JsonReader): XtreamLiveStream {
        var num: Int? = null
        var name: String? = null
        var streamType: String? = null
        var streamId: Int? = null
        var streamIcon: String? = null
        var epgChannelId: String? = null
        var added: String? = null
        var categoryId: String? = null
        var customSid: String? = null
        var tvArchive: Int? = null
        var directSource: String? = null
        var tvArchiveDuration: Int? = null
        // Starts as all ones, and each key that is read clears its own bit; for example, reading
        // only num and name leaves 0xfffffffc, so bits 2 to 11 mark the ten fields still to
        // default.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // num
                    num = nullableIntAdapter.fromJson(reader)
                    // The bit is cleared even when the JSON value is an explicit null, so that
                    // null is kept instead of the default; a repeated key just overwrites the
                    // earlier value.
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    // name
                    name = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    // stream_type
                    streamType = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    // stream_id
                    streamId = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                4 -> {
                    // stream_icon
                    streamIcon = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffef.toInt()
                }
                5 -> {
                    // epg_channel_id
                    epgChannelId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffdf.toInt()
                }
                6 -> {
                    // added
                    added = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffbf.toInt()
                }
                7 -> {
                    // category_id
                    categoryId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffff7f.toInt()
                }
                8 -> {
                    // custom_sid
                    customSid = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffeff.toInt()
                }
                9 -> {
                    // tv_archive
                    tvArchive = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffdff.toInt()
                }
                10 -> {
                    // direct_source
                    directSource = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffbff.toInt()
                }
                11 -> {
                    // tv_archive_duration
                    tvArchiveDuration = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffff7ff.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Both the unknown name and its whole value, including nested objects or
                    // arrays, must be consumed so the reader is positioned at the next key before
                    // hasNext runs again.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xfffff000 means bits 0 through 11 are all clear, which happens only when every one of
        // the twelve keys appeared at least once.
        if (mask0 == 0xfffff000.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return XtreamLiveStream(
                    num = num,
                    name = name,
                    streamType = streamType,
                    streamId = streamId,
                    streamIcon = streamIcon,
                    epgChannelId = epgChannelId,
                    added = added,
                    categoryId = categoryId,
                    customSid = customSid,
                    tvArchive = tvArchive,
                    directSource = directSource,
                    tvArchiveDuration = tvArchiveDuration
                )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<XtreamLiveStream> =
                this.constructorRef ?: XtreamLiveStream::class.java.getDeclaredConstructor(Int::class.javaObjectType,
                    String::class.java, String::class.java, Int::class.javaObjectType, String::class.java,
                    String::class.java, String::class.java, String::class.java, String::class.java,
                    Int::class.javaObjectType, String::class.java, Int::class.javaObjectType, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                    // Two threads can both miss the cache and each look up the constructor; the
                    // later write simply replaces an equivalent value.
                    this.constructorRef = it
                }
            // Trailing arguments are the mask, whose set bits tell the defaults constructor which
            // parameters to replace with defaults, and null for the marker parameter that only
            // distinguishes this constructor's signature.
            return localConstructor.newInstance(
                num,
                name,
                streamType,
                streamId,
                streamIcon,
                epgChannelId,
                added,
                categoryId,
                customSid,
                tvArchive,
                directSource,
                tvArchiveDuration,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: XtreamLiveStream?) {
        if (value_ == null) {
            // A null value can't be written as an object here; wrapping the adapter with
            // nullSafe() writes JSON null instead.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every key is written even when its value is null; whether a null pair actually appears
        // in the output depends on the writer's serializeNulls setting.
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
        writer.name("epg_channel_id")
        nullableStringAdapter.toJson(writer, value_.epgChannelId)
        writer.name("added")
        nullableStringAdapter.toJson(writer, value_.added)
        writer.name("category_id")
        nullableStringAdapter.toJson(writer, value_.categoryId)
        writer.name("custom_sid")
        nullableStringAdapter.toJson(writer, value_.customSid)
        writer.name("tv_archive")
        nullableIntAdapter.toJson(writer, value_.tvArchive)
        writer.name("direct_source")
        nullableStringAdapter.toJson(writer, value_.directSource)
        writer.name("tv_archive_duration")
        nullableIntAdapter.toJson(writer, value_.tvArchiveDuration)
        writer.endObject()
    }
}
