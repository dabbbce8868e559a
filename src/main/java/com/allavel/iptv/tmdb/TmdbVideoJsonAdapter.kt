/*
 * Converts between JSON objects and TmdbVideo, mapping the keys key, site, type and name to
 * same-named nullable properties. fromJson records in mask0 which keys appeared. It then builds
 * the object directly if all four did, or else through a cached reflective constructor that
 * applies defaults. toJson writes all four keys in order.
 */
package com.allavel.iptv.tmdb

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class TmdbVideoJsonAdapter(
  moshi: Moshi
) : JsonAdapter<TmdbVideo>() {
  private val options: JsonReader.Options = JsonReader.Options.of("key", "site", "type", "name")

  private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "key")

  /**
   * Filled on the first object missing any key and reused after.
   */
  @Volatile
  private var constructorRef: Constructor<TmdbVideo>? = null

  override fun toString(): String = buildString(31) {
      append("GeneratedJsonAdapter(").append("TmdbVideo").append(')')
  }

  override fun fromJson(reader: JsonReader): TmdbVideo {
    var key: String? = null
    var site: String? = null
    var type: String? = null
    var name: String? = null
    // Bits 0 to 3 start set, and each is cleared when its key is read, so a set bit marks a
    // property left to its default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          key = stringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 0).inv()
        }
        1 -> {
          site = stringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 1).inv()
        }
        2 -> {
          type = stringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 2).inv()
        }
        3 -> {
          name = stringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 3).inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // -16 is 0xfffffff0, with bits 0 to 3 all clear. Example: {"key":"a","site":"b"} leaves bits 2
    // and 3 set, so mask0 is -4 and the reflective path runs.
    if (mask0 == -16) {
      // All parameters with defaults are set, invoke the constructor directly
      return TmdbVideo(
        key = key,
        site = site,
        type = type,
        name = name
      )
    }
    // There are unset parameters with defaults, use the constructor with default arguments
    @Suppress("UNCHECKED_CAST")
    val localConstructor = this.constructorRef ?:
        TmdbVideo::class.java.getDeclaredConstructor(String::class.java, String::class.java,
            String::class.java, String::class.java, Int::class.javaPrimitiveType,
        Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    // In that example mask0 marks type and name to be defaulted to null; the final null fills the
    // marker parameter.
    return localConstructor.newInstance(
        key,
        site,
        type,
        name,
        mask0,
        null
    )
  }

  override fun toJson(writer: JsonWriter, value_: TmdbVideo?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("key")
    stringAdapter.toJson(writer, value_.key)
    writer.name("site")
    stringAdapter.toJson(writer, value_.site)
    writer.name("type")
    stringAdapter.toJson(writer, value_.type)
    writer.name("name")
    stringAdapter.toJson(writer, value_.name)
    writer.endObject()
  }
}
