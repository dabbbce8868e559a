/*
 * Reads and writes XtreamLoginResponse JSON, mapping the keys status, serverURL, dns_config and
 * message onto the data class fields. fromJson walks the object once, skips unknown keys and
 * records in a bitmask which optional keys arrived; that mask decides between the direct
 * constructor and the reflective defaults constructor. toJson writes the four keys in a fixed
 * order with the same adapters, and nullableStringAdapter serves both serverUrl and message.
 */
package com.allavel.iptv.data.remote.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

// ✅ GENERATED ADAPTER
class XtreamLoginResponseJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<XtreamLoginResponse>() {
  private val options: JsonReader.Options = JsonReader.Options.of("status", "serverURL",
      "dns_config", "message")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
      emptySet(), "status")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter<String?>(String::class.java, emptySet(), "serverUrl")

  private val nullableDnsConfigDtoAdapter: JsonAdapter<DnsConfigDto?> =
      moshi.adapter<DnsConfigDto?>(DnsConfigDto::class.java, emptySet(), "dnsConfig")

  @Volatile
  private var constructorRef: Constructor<XtreamLoginResponse>? = null

  override fun toString(): String = buildString(41) {
      append("GeneratedJsonAdapter(").append("XtreamLoginResponse").append(')')
  }

  override fun fromJson(reader: JsonReader): XtreamLoginResponse {
    var status: String? = null
    var serverUrl: String? = null
    var dnsConfig: DnsConfigDto? = null
    var message: String? = null
    // Bits 1 to 3 stand for serverUrl, dnsConfig and message; status has no default, so bit 0 is
    // never cleared.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }

        0 -> {
          // An explicit JSON null for status fails here, while a missing status key fails later
          // through missingProperty.
          status = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("status",
              "status", reader)
        }

        1 -> {
          serverUrl = nullableStringAdapter.fromJson(reader)
          // -3, -5 and -9 are the inverses of 2, 4 and 8, so each one clears the bit of a single
          // optional field.
          mask0 = mask0 and -3
        }

        2 -> {
          dnsConfig = nullableDnsConfigDtoAdapter.fromJson(reader)
          mask0 = mask0 and -5
        }

        3 -> {
          message = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and -9
        }
      }
    }
    reader.endObject()
    // 0xfffffff1 means all three optional keys were seen. For example, a reply with only status
    // and message gives -1 and -9 = 0xfffffff7, so the defaults constructor runs with bits 1 and 2
    // set, and serverUrl and dnsConfig take their declared null defaults.
    if (mask0 == 0xfffffff1.toInt()) {
      return XtreamLoginResponse(
        status = status ?: throw Util.missingProperty("status", "status", reader),
        serverUrl = serverUrl,
        dnsConfig = dnsConfig,
        message = message,
      )
    } else {
      // The constructor is fetched once by reflection and stored in the volatile field for later
      // calls.
      val localConstructor: Constructor<XtreamLoginResponse> = this.constructorRef ?:
          XtreamLoginResponse::class.java.getDeclaredConstructor(String::class.java,
          String::class.java, DnsConfigDto::class.java, String::class.java,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
              this.constructorRef = it
          }
      return localConstructor.newInstance(
        status ?: throw Util.missingProperty("status", "status", reader),
        serverUrl,
        dnsConfig,
        message,
        mask0,
        null,
      )
    }
  }

  override fun toJson(writer: JsonWriter, value: XtreamLoginResponse?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("status")
    stringAdapter.toJson(writer, value.status)
    writer.name("serverURL")
    nullableStringAdapter.toJson(writer, value.serverUrl)
    writer.name("dns_config")
    nullableDnsConfigDtoAdapter.toJson(writer, value.dnsConfig)
    writer.name("message")
    nullableStringAdapter.toJson(writer, value.message)
    writer.endObject()
  }
}
