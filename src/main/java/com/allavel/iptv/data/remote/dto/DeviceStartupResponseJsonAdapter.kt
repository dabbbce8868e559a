/*
 * Reads and writes DeviceStartupResponse as a JSON object of eleven string keys, using Moshi.
 * fromJson matches each key against a fixed name table and keeps the values in locals. It also
 * records in a bit mask which optional keys appeared. It then builds the object through the
 * primary constructor or through the Kotlin defaults constructor, which it finds by reflection and
 * caches. toJson writes the same eleven keys in the same order, and "status" is the only key that
 * must be present and non-null.
 */
package com.allavel.iptv.data.remote.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress("DEPRECATION", "ArrayInDataClass", "RedundantVisibilityModifier")
public class DeviceStartupResponseJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<DeviceStartupResponse>() {
  /**
   * Positions here are the indexes that selectName returns and that the when branches in fromJson
   * test. Reordering or inserting a name must be matched in those branches and in the mask bits.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("status", "action", "language",
      "username", "password", "server_url", "live_dns", "epg_dns", "movie_dns", "series_dns",
      "catchup_dns")

  /**
   * Used only for status; fromJson turns a null result from it into an unexpectedNull error.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "status")

  /**
   * Shared by all ten optional keys; a JSON null is returned as null rather than failing.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "action")

  @Volatile
  private var constructorRef: Constructor<DeviceStartupResponse>? = null

  /**
   * The capacity 43 is the exact length of the text produced.
   */
  override fun toString(): String = buildString(43) {
      append("GeneratedJsonAdapter(").append("DeviceStartupResponse").append(')') }

  override fun fromJson(reader: JsonReader): DeviceStartupResponse {
    var status: String? = null
    var action: String? = null
    var language: String? = null
    var username: String? = null
    var password: String? = null
    var serverUrl: String? = null
    var liveDns: String? = null
    var epgDns: String? = null
    var movieDns: String? = null
    var seriesDns: String? = null
    var catchupDns: String? = null
    // Starts with every bit set, and reading the optional key at option index i clears bit i. Bits
    // 1 to 10 therefore track action through catchup_dns, while bit 0 (status) is never cleared. A
    // key sent with an explicit null still clears its bit, so the constructor gets null rather
    // than the default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A null status fails at once, but a missing status fails only after the whole object is
        // read. A repeated key overwrites the earlier value in this branch and the others.
        0 -> {
            // status must not be null.
            status = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("status",
                "status", reader)
        }
        1 -> {
            action = nullableStringAdapter.fromJson(reader)
            mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
            language = nullableStringAdapter.fromJson(reader)
            mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
            username = nullableStringAdapter.fromJson(reader)
            mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
            password = nullableStringAdapter.fromJson(reader)
            mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> {
            serverUrl = nullableStringAdapter.fromJson(reader)
            mask0 = mask0 and 0xffffffdf.toInt()
        }
        6 -> {
            liveDns = nullableStringAdapter.fromJson(reader)
            mask0 = mask0 and 0xffffffbf.toInt()
        }
        7 -> {
            epgDns = nullableStringAdapter.fromJson(reader)
            mask0 = mask0 and 0xffffff7f.toInt()
        }
        8 -> {
            movieDns = nullableStringAdapter.fromJson(reader)
            mask0 = mask0 and 0xfffffeff.toInt()
        }
        9 -> {
            seriesDns = nullableStringAdapter.fromJson(reader)
            mask0 = mask0 and 0xfffffdff.toInt()
        }
        10 -> {
            catchupDns = nullableStringAdapter.fromJson(reader)
            mask0 = mask0 and 0xfffffbff.toInt()
        }
        -1 -> {
            // Unknown name, skip it.
            reader.skipName()
            reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffff801 is the mask with exactly bits 1 to 10 cleared, meaning all ten optional keys were
    // seen and no default is needed. Example: a body with only status and action leaves
    // 0xfffffffd, so it fails this check.
    if (mask0 == 0xfffff801.toInt()) {
      // Every optional parameter was read; call the primary constructor directly.
      return DeviceStartupResponse(
          status = status ?: throw Util.missingProperty("status", "status", reader),
          action = action,
          language = language,
          username = username,
          password = password,
          serverUrl = serverUrl,
          liveDns = liveDns,
          epgDns = epgDns,
          movieDns = movieDns,
          seriesDns = seriesDns,
          catchupDns = catchupDns
      )
    }

    // Reflectively invoke the synthetic defaults constructor.
    @Suppress("UNCHECKED_CAST")
    val localConstructor: Constructor<DeviceStartupResponse> = constructorRef ?:
        DeviceStartupResponse::class.java.getDeclaredConstructor(String::class.java, String::class.java,
        String::class.java, String::class.java, String::class.java, String::class.java,
        String::class.java, String::class.java, String::class.java, String::class.java,
        String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        constructorRef = it }
    // The mask goes in as the extra int argument, and each bit still set asks the defaults
    // constructor to use that parameter's declared default. In the example above, language through
    // catchupDns take their defaults.
    return localConstructor.newInstance(
      status ?: throw Util.missingProperty("status", "status", reader),
      action,
      language,
      username,
      password,
      serverUrl,
      liveDns,
      epgDns,
      movieDns,
      seriesDns,
      catchupDns,
      mask0,
      /* DefaultConstructorMarker */ null
    )
  }

  /**
   * A null value throws instead of writing JSON null, so callers passing nullable values need the
   * nullSafe wrapper.
   */
  override fun toJson(writer: JsonWriter, value_: DeviceStartupResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Every key is written, including null ones; whether a null entry appears in the output
    // depends on the writer's serializeNulls setting.
    writer.beginObject()
    writer.name("status")
    stringAdapter.toJson(writer, value_.status)
    writer.name("action")
    nullableStringAdapter.toJson(writer, value_.action)
    writer.name("language")
    nullableStringAdapter.toJson(writer, value_.language)
    writer.name("username")
    nullableStringAdapter.toJson(writer, value_.username)
    writer.name("password")
    nullableStringAdapter.toJson(writer, value_.password)
    writer.name("server_url")
    nullableStringAdapter.toJson(writer, value_.serverUrl)
    writer.name("live_dns")
    nullableStringAdapter.toJson(writer, value_.liveDns)
    writer.name("epg_dns")
    nullableStringAdapter.toJson(writer, value_.epgDns)
    writer.name("movie_dns")
    nullableStringAdapter.toJson(writer, value_.movieDns)
    writer.name("series_dns")
    nullableStringAdapter.toJson(writer, value_.seriesDns)
    writer.name("catchup_dns")
    nullableStringAdapter.toJson(writer, value_.catchupDns)
    writer.endObject()
  }
}
