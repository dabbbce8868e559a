/*
 * Converts between a JSON object and an XtreamEpisode through Moshi, reading the nested info
 * object with the adapter Moshi supplies for XtreamEpisodeInfo. fromJson matches keys against a
 * six-name options table and tracks the keys it saw in a bitmask. It builds the object directly
 * when all six were seen, and otherwise through a cached reflective constructor. toJson writes all
 * six keys in table order.
 */
package com.allavel.iptv.data.remote

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class XtreamEpisodeJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<XtreamEpisode>() {
  /**
   * Indices 0 to 5 are what selectName returns and what the when branches in fromJson match, so
   * reordering names means reordering those branches.
   */
  private val options: JsonReader.Options =
      JsonReader.Options.of("id", "episode_num", "title", "container_extension",
      "info", "season")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "id")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "episodeNum")

  /**
   * Nested info values go through this adapter in both directions, and a JSON null for info
   * becomes a null field.
   */
  private val nullableXtreamEpisodeInfoAdapter: JsonAdapter<XtreamEpisodeInfo?> =
      moshi.adapter(XtreamEpisodeInfo::class.java, emptySet(), "info")

  @Volatile
  private var constructorRef: Constructor<XtreamEpisode>? = null

  override fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter(").append("XtreamEpisode").append(')') }

  override fun fromJson(reader: JsonReader): XtreamEpisode {
    var id: String? = null
    var episodeNum: Int? = null
    var title: String? = null
    var containerExtension: String? = null
    var info: XtreamEpisodeInfo? = null
    var season: Int? = null
    // Option n clears bit n when read, from id at bit 0 to season at bit 5; unknown keys leave the
    // mask unchanged, and a repeated key keeps its last value.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          id = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          episodeNum = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          title = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          containerExtension = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          info = nullableXtreamEpisodeInfoAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> {
          season = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffdf.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipValue also consumes nested objects or arrays under unknown keys, which keeps the
          // reader positioned at the next name.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // All six keys seen clears the low six bits, giving 0xffffffc0; for example, a response
    // without season leaves 0xffffffe0 and falls through to the reflective path.
    if (mask0 == 0xffffffc0.toInt()) {
      return XtreamEpisode(
        id = id,
        episodeNum = episodeNum,
        title = title,
        containerExtension = containerExtension,
        info = info,
        season = season
      )
    }

    // The parameter types must match the default-argument constructor: the six fields, then the
    // Int mask and the marker type. A mismatch throws NoSuchMethodException the first time a key
    // is missing.
    val localConstructor = constructorRef ?:
        XtreamEpisode::class.java.getDeclaredConstructor(String::class.java,
        Int::class.javaObjectType, String::class.java, String::class.java,
        XtreamEpisodeInfo::class.java, Int::class.javaObjectType, Int::class.javaPrimitiveType,
        Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef = it }
    // Fields whose mask bit is still set take XtreamEpisode's declared defaults instead of the
    // null passed here, and the final null fills the marker slot.
    return localConstructor.newInstance(
        id,
        episodeNum,
        title,
        containerExtension,
        info,
        season,
        mask0,
        null
    )
  }

  override fun toJson(writer: JsonWriter, value_: XtreamEpisode?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    nullableStringAdapter.toJson(writer, value_.id)
    writer.name("episode_num")
    nullableIntAdapter.toJson(writer, value_.episodeNum)
    writer.name("title")
    nullableStringAdapter.toJson(writer, value_.title)
    writer.name("container_extension")
    nullableStringAdapter.toJson(writer, value_.containerExtension)
    writer.name("info")
    nullableXtreamEpisodeInfoAdapter.toJson(writer, value_.info)
    writer.name("season")
    nullableIntAdapter.toJson(writer, value_.season)
    writer.endObject()
  }
}
