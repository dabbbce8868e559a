/*
 * Reads and writes DnsConfigDto as a JSON object of five optional string keys, using Moshi.
 * fromJson fills locals from the known keys, skips unknown ones and notes in a bit mask which keys
 * appeared. The mask chooses between the primary constructor and a reflectively found defaults
 * constructor, which is cached in constructorRef. toJson writes all five keys back in table order.
 */
package com.allavel.iptv.data.remote.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress("DEPRECATION", "ArrayInDataClass", "RedundantVisibilityModifier")
public class DnsConfigDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<DnsConfigDto>() {
  /**
   * The when branches in fromJson rely on this index order, and bit i of the mask belongs to the
   * name at index i.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("live_dns", "epg_dns", "movie_dns",
      "series_dns", "catchup_dns")

  /**
   * One adapter serves all five keys, and a JSON null yields null.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "liveDns")

  @Volatile
  private var constructorRef: Constructor<DnsConfigDto>? = null

  /**
   * 34 is the exact length of the text produced.
   */
  override fun toString(): String = buildString(34) {
      append("GeneratedJsonAdapter(").append("DnsConfigDto").append(')') }

  override fun fromJson(reader: JsonReader): DnsConfigDto {
    var liveDns: String? = null
    var epgDns: String? = null
    var movieDns: String? = null
    var seriesDns: String? = null
    var catchupDns: String? = null
    // Begins with all bits set, and each key read clears its own bit, from bit 0 for live_dns to
    // bit 4 for catchup_dns. An explicit JSON null still counts as read. Duplicate keys overwrite
    // earlier values, and unknown keys are skipped along with their values.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
            liveDns = nullableStringAdapter.fromJson(reader)
            mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
            epgDns = nullableStringAdapter.fromJson(reader)
            mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
            movieDns = nullableStringAdapter.fromJson(reader)
            mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
            seriesDns = nullableStringAdapter.fromJson(reader)
            mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
            catchupDns = nullableStringAdapter.fromJson(reader)
            mask0 = mask0 and 0xffffffef.toInt()
        }
        -1 -> {
            // Unknown name, skip it.
            reader.skipName()
            reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xffffffe0 has bits 0 to 4 cleared, meaning all five keys appeared. Example:
    // {"live_dns":"a","epg_dns":"b"} leaves 0xfffffffc and takes the reflective path.
    if (mask0 == 0xffffffe0.toInt()) {
      // Every optional parameter was read; call the primary constructor directly.
      return DnsConfigDto(
          liveDns = liveDns,
          epgDns = epgDns,
          movieDns = movieDns,
          seriesDns = seriesDns,
          catchupDns = catchupDns
          )
    }

    // Reflectively invoke the synthetic defaults constructor.
    @Suppress("UNCHECKED_CAST")
    val localConstructor: Constructor<DnsConfigDto> = constructorRef ?:
        DnsConfigDto::class.java.getDeclaredConstructor(String::class.java, String::class.java,
        String::class.java, String::class.java, String::class.java, Int::class.javaPrimitiveType,
        Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        constructorRef = it }
    // Bits still set tell the defaults constructor which parameters take their declared defaults.
    // In the example, movieDns, seriesDns and catchupDns do, and DnsConfigDto declares these as
    // null. An empty object passes -1, so every field takes its default.
    return localConstructor.newInstance(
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
   * A null value throws rather than writing JSON null; nullable callers need the nullSafe wrapper.
   */
  override fun toJson(writer: JsonWriter, value_: DnsConfigDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // All five keys are always written, and the writer's serializeNulls setting decides whether
    // null values are emitted or dropped.
    writer.beginObject()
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
