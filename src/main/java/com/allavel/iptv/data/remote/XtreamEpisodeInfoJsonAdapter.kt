/*
 * Converts between a JSON object and XtreamEpisodeInfo through Moshi, passing each value to a
 * nullable String, Int or Double adapter. fromJson matches keys against a fixed options table,
 * records the keys it saw in a bitmask and chooses a constructor from that mask, caching the
 * reflective one. toJson always writes all four keys in a fixed order.
 */
package com.allavel.iptv.data.remote

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class XtreamEpisodeInfoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<XtreamEpisodeInfo>() {
  /**
   * Positions here are the results selectName returns, and the when branches in fromJson match on
   * them; names not listed give -1.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("movie_image",
      "plot",
      "duration_secs",
      "rating")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "movieImage")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "durationSecs")

  private val nullableDoubleAdapter: JsonAdapter<Double?> = moshi.adapter(Double::class.javaObjectType,
      emptySet(), "rating")

  @Volatile
  private var constructorRef: Constructor<XtreamEpisodeInfo>? = null

  override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("XtreamEpisodeInfo").append(')') }

  override fun fromJson(reader: JsonReader): XtreamEpisodeInfo {
    var movieImage: String? = null
    var plot: String? = null
    var durationSecs: Int? = null
    var rating: Double? = null
    // Starts with all bits set, and each known key clears its own bit (movie_image bit 0 through
    // rating bit 3), even when the JSON value is null; a repeated key keeps its last value.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          movieImage = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          plot = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          durationSecs = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          rating = nullableDoubleAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // If all four keys were seen the mask is 0xfffffff0 and the plain constructor runs; for
    // example, a missing rating keeps bit 3 set, giving 0xfffffff8 and the path below.
    if (mask0 == 0xfffffff0.toInt()) {
      return XtreamEpisodeInfo(
        movieImage = movieImage,
        plot = plot,
        durationSecs = durationSecs,
        rating = rating
      )
    }

    // Kotlin's default-argument constructor reads the mask: any parameter whose bit is still set
    // gets its declared default, and the trailing null fills the marker slot. Concurrent first
    // calls may each look it up and store the same constructor.
    val localConstructor = constructorRef ?:
        XtreamEpisodeInfo::class.java.getDeclaredConstructor(String::class.java,
        String::class.java, Int::class.javaObjectType, Double::class.javaObjectType,
        Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef = it }
    return localConstructor.newInstance(
        movieImage,
        plot,
        durationSecs,
        rating,
        mask0,
        null
    )
  }

  override fun toJson(writer: JsonWriter, value_: XtreamEpisodeInfo?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("movie_image")
    nullableStringAdapter.toJson(writer, value_.movieImage)
    writer.name("plot")
    nullableStringAdapter.toJson(writer, value_.plot)
    writer.name("duration_secs")
    nullableIntAdapter.toJson(writer, value_.durationSecs)
    writer.name("rating")
    nullableDoubleAdapter.toJson(writer, value_.rating)
    writer.endObject()
  }
}
