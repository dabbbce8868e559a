/*
 * Converts series-info season entries to XtreamSeason and back with Moshi. fromJson reads
 * season_number and name, skips any other key, and records in a bitmask which of the two appeared.
 * With both present it calls the constructor directly; otherwise it calls the defaults constructor
 * through reflection, which it looks up once and caches. toJson always writes both keys.
 */
package com.allavel.iptv.data.remote

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class XtreamSeasonJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<XtreamSeason>() {
    /**
     * Index 0 clears mask bit 0 and index 1 clears bit 1; these positions must stay aligned with
     * the when branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("season_number", "name")

    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
            emptySet(), "seasonNumber")

    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "name")

    @Volatile
    private var constructorRef: Constructor<XtreamSeason>? = null

    override fun toString(): String = buildString(34) {
            append("GeneratedJsonAdapter(").append("XtreamSeason").append(')') }

    override fun fromJson(reader: JsonReader): XtreamSeason {
        var seasonNumber: Int? = null
        var name: String? = null
        // Starts at all ones. For example, if only season_number is read, the mask ends as
        // 0xfffffffe with bit 1 still set, so name takes its default of null.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // season_number
                    seasonNumber = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    // name
                    name = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xfffffffc means both low bits are clear, so both keys appeared; explicit nulls count as
        // present.
        if (mask0 == 0xfffffffc.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return XtreamSeason(
                    seasonNumber = seasonNumber,
                    name = name
                )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<XtreamSeason> =
                this.constructorRef ?: XtreamSeason::class.java.getDeclaredConstructor(Int::class.javaObjectType,
                    String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                    // After the first partial season is read, the constructor lookup is cached
                    // here and reused.
                    this.constructorRef = it
                }
            // The mask marks which parameters take defaults, and null fills the marker slot.
            // Because XtreamSeason's defaults are both null, a missing key and an explicit null
            // give the same result.
            return localConstructor.newInstance(
                seasonNumber,
                name,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: XtreamSeason?) {
        // Only a non-null season can be written as an object; wrap the adapter in nullSafe() to
        // emit JSON null instead.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("season_number")
        nullableIntAdapter.toJson(writer, value_.seasonNumber)
        writer.name("name")
        nullableStringAdapter.toJson(writer, value_.name)
        writer.endObject()
    }
}
