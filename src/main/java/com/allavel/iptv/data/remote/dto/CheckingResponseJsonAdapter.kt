/*
 * Converts between JSON objects and CheckingResponse for Moshi. Reading keeps each value in a
 * local and clears one mask bit per optional key seen. Once the object closes, the mask picks
 * either the primary constructor or Kotlin's synthetic defaults constructor, which is found by
 * reflection once and cached. Writing emits all nine keys in declaration order.
 */
package com.allavel.iptv.data.remote.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class CheckingResponseJsonAdapter(moshi: Moshi) : JsonAdapter<CheckingResponse>() {
  /**
   * selectName returns a key's position in this list, so this order fixes the when branches below:
   * 0 is status, 8 is catchup_dns.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("status", "username", "password", "server_url",
      "live_dns", "epg_dns", "movie_dns", "series_dns", "catchup_dns")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "status")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "username")

  @Volatile
  private var constructorRef: Constructor<CheckingResponse>? = null

  /**
   * Capacity 38 is exactly the length of GeneratedJsonAdapter(CheckingResponse): 21 + 16 + 1
   * characters.
   */
  override fun toString(): String = buildString(38) {
      append("GeneratedJsonAdapter(").append("CheckingResponse").append(')')
  }

  override fun fromJson(reader: JsonReader): CheckingResponse {
    // Bit i stands for constructor parameter i; -1 sets every bit, meaning use the default, and
    // each optional key read clears its bit. Status, bit 0, is never cleared.
    var mask0 = -1
    var status: String? = null
    var username: String? = null
    var password: String? = null
    var serverUrl: String? = null
    var liveDns: String? = null
    var epgDns: String? = null
    var movieDns: String? = null
    var seriesDns: String? = null
    var catchupDns: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null for status fails here, while a missing status fails only after endObject. A
        // repeated key overwrites the earlier value in every branch.
        0 -> status = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("status", "status", reader)
        1 -> {
          username = nullableStringAdapter.fromJson(reader)
          // The bit is cleared even for a JSON null, so an explicit null is passed through instead
          // of the default.
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          password = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          serverUrl = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          liveDns = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> {
          epgDns = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffdf.toInt()
        }
        6 -> {
          movieDns = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffbf.toInt()
        }
        7 -> {
          seriesDns = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffff7f.toInt()
        }
        8 -> {
          catchupDns = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffeff.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Drops the unknown key and its whole value, nested objects or arrays included.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffffe01 is -1 with bits 1 through 8 cleared, reached only when all eight optional keys
    // were read.
    if (mask0 == 0xfffffe01.toInt()) {
      // All parameters with defaults are present, invoke the constructor directly.
      return CheckingResponse(
        status = status ?: throw Util.missingProperty("status", "status", reader),
        username = username,
        password = password,
        serverUrl = serverUrl,
        liveDns = liveDns,
        epgDns = epgDns,
        movieDns = movieDns,
        seriesDns = seriesDns,
        catchupDns = catchupDns
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<CheckingResponse> = this.constructorRef ?:
          CheckingResponse::class.java.getDeclaredConstructor(String::class.java, String::class.java,
          String::class.java, String::class.java, String::class.java, String::class.java,
          String::class.java, String::class.java, String::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // For example, a reply with only status and username leaves mask0 at 0xfffffffd, so
      // parameters 2 to 8 take their declared defaults; the trailing null fills the marker
      // parameter.
      return localConstructor.newInstance(
          status ?: throw Util.missingProperty("status", "status", reader),
          username,
          password,
          serverUrl,
          liveDns,
          epgDns,
          movieDns,
          seriesDns,
          catchupDns,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: CheckingResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("status")
    stringAdapter.toJson(writer, value_.status)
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
