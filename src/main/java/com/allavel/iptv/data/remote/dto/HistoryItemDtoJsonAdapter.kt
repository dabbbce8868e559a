/*
 * Converts between JSON objects and HistoryItemDto for Moshi over ten snake_case keys, each mapped
 * to a nullable String, Int or Long property. fromJson stores each value it finds in a local and
 * clears that key's bit in mask0, skipping unknown keys. After the object closes, it calls the
 * plain constructor only if all ten keys appeared. Otherwise it calls a reflected constructor that
 * takes the mask and applies the declared defaults for the missing keys. toJson always writes all
 * ten keys in the order of options.
 */
package com.allavel.iptv.data.remote.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class HistoryItemDtoJsonAdapter(moshi: Moshi) :
    JsonAdapter<HistoryItemDto>() {

    /**
     * Positions in this list are the indices returned by selectName and match bit positions in
     * mask0, so index n clears bit 1 shl n.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "content_type", "content_id", "content_name", "poster_url",
        "season", "episode", "position_ms", "duration_ms", "completed", "updated_at"
    )

    /**
     * These three adapters are shared by several keys: strings for the four text keys and
     * updated_at, ints for season, episode and completed, and longs for the two millisecond
     * fields.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "contentType")
    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "season")
    private val nullableLongAdapter: JsonAdapter<Long?> =
        moshi.adapter(Long::class.javaObjectType, emptySet(), "positionMs")

    /**
     * Filled on the first fromJson call that needs defaults, so the reflection lookup is not
     * repeated afterward.
     */
    @Volatile
    private var constructorRef: Constructor<HistoryItemDto>? = null

    override fun toString(): String = "GeneratedJsonAdapter(HistoryItemDto)"

    override fun fromJson(reader: JsonReader): HistoryItemDto {
        var contentType: String? = null
        var contentId: String? = null
        var contentName: String? = null
        var posterUrl: String? = null
        var season: Int? = null
        var episode: Int? = null
        var positionMs: Long? = null
        var durationMs: Long? = null
        var completed: Int? = null
        var updatedAt: String? = null

        // An empty object leaves this at -1, so every parameter gets its default. A key read twice
        // overwrites its local and clears a bit that is already cleared.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> { reader.skipName(); reader.skipValue() }
                0 -> { contentType = nullableStringAdapter.fromJson(reader); mask0 = mask0 and 0x1.inv() }
                1 -> { contentId = nullableStringAdapter.fromJson(reader); mask0 = mask0 and 0x2.inv() }
                2 -> { contentName = nullableStringAdapter.fromJson(reader); mask0 = mask0 and 0x4.inv() }
                3 -> { posterUrl = nullableStringAdapter.fromJson(reader); mask0 = mask0 and 0x8.inv() }
                4 -> { season = nullableIntAdapter.fromJson(reader); mask0 = mask0 and 0x10.inv() }
                5 -> { episode = nullableIntAdapter.fromJson(reader); mask0 = mask0 and 0x20.inv() }
                6 -> { positionMs = nullableLongAdapter.fromJson(reader); mask0 = mask0 and 0x40.inv() }
                7 -> { durationMs = nullableLongAdapter.fromJson(reader); mask0 = mask0 and 0x80.inv() }
                8 -> { completed = nullableIntAdapter.fromJson(reader); mask0 = mask0 and 0x100.inv() }
                9 -> { updatedAt = nullableStringAdapter.fromJson(reader); mask0 = mask0 and 0x200.inv() }
            }
        }
        reader.endObject()

        // Clearing bits 0 to 9 (0x3FF) from -1 gives -0x400, so any missing key sends parsing to
        // the reflected constructor below.
        if (mask0 == -0x400) {
            // All ten fields were present (no defaults to apply) — use the regular constructor.
            return HistoryItemDto(
                contentType = contentType,
                contentId = contentId,
                contentName = contentName,
                posterUrl = posterUrl,
                season = season,
                episode = episode,
                positionMs = positionMs,
                durationMs = durationMs,
                completed = completed,
                updatedAt = updatedAt
            )
        }

        // Some fields missing → use the synthetic constructor with a bitmask.
        constructorRef = constructorRef ?: HistoryItemDto::class.java.getDeclaredConstructor(
            String::class.java, String::class.java, String::class.java, String::class.java,
            Int::class.javaObjectType, Int::class.javaObjectType, Long::class.javaObjectType,
            Long::class.javaObjectType, Int::class.javaObjectType, String::class.java,
            Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
        )

        // Example: a body with only content_id and season clears 0x2 and 0x10, giving mask0 = -19,
        // and the constructor defaults the other eight properties, all of which default to null in
        // HistoryItemDto.
        return constructorRef!!.newInstance(
            contentType, contentId, contentName, posterUrl, season, episode,
            positionMs, durationMs, completed, updatedAt, mask0, null
        )
    }

    /**
     * Null values are refused here. Unlike fromJson, nothing here consults a mask, so properties
     * holding null are passed to their adapters like any other value.
     */
    override fun toJson(writer: JsonWriter, value_: HistoryItemDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("content_type"); nullableStringAdapter.toJson(writer, value_.contentType)
        writer.name("content_id"); nullableStringAdapter.toJson(writer, value_.contentId)
        writer.name("content_name"); nullableStringAdapter.toJson(writer, value_.contentName)
        writer.name("poster_url"); nullableStringAdapter.toJson(writer, value_.posterUrl)
        writer.name("season"); nullableIntAdapter.toJson(writer, value_.season)
        writer.name("episode"); nullableIntAdapter.toJson(writer, value_.episode)
        writer.name("position_ms"); nullableLongAdapter.toJson(writer, value_.positionMs)
        writer.name("duration_ms"); nullableLongAdapter.toJson(writer, value_.durationMs)
        writer.name("completed"); nullableIntAdapter.toJson(writer, value_.completed)
        writer.name("updated_at"); nullableStringAdapter.toJson(writer, value_.updatedAt)
        writer.endObject()
    }
}
