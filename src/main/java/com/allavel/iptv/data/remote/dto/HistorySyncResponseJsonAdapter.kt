/*
 * Converts JSON objects with one optional "history" array to and from HistorySyncResponse,
 * delegating list elements to the adapter Moshi supplies for List<HistoryItemDto>. While reading,
 * a bitmask records whether the key appeared, and that mask chooses between the plain constructor
 * and the Kotlin defaults constructor. Writing emits the history key through the same list
 * adapter.
 */
package com.allavel.iptv.data.remote.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

// ✅ GENERATED ADAPTER
class HistorySyncResponseJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<HistorySyncResponse>() {
  private val options: JsonReader.Options = JsonReader.Options.of("history")

  private val nullableListOfHistoryItemDtoAdapter:
      JsonAdapter<List<HistoryItemDto>?> =
      moshi.adapter<List<HistoryItemDto>?>(Types.newParameterizedType(List::class.java,
      HistoryItemDto::class.java), emptySet(), "history")

  @Volatile
  private var constructorRef: Constructor<HistorySyncResponse>? = null

  override fun toString(): String = buildString(41) {
      append("GeneratedJsonAdapter(").append("HistorySyncResponse").append(')')
  }

  override fun fromJson(reader: JsonReader): HistorySyncResponse {
    var history: List<HistoryItemDto>? = null
    // When every bit is set, every parameter still takes its default. Reading "history" clears bit
    // 0, so a present key gives 0xfffffffe and the plain constructor. An absent key leaves -1,
    // which sends construction to the defaults constructor.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }

        0 -> {
          history = nullableListOfHistoryItemDtoAdapter.fromJson(reader)
          mask0 = mask0 and 1.inv()
        }
      }
    }
    reader.endObject()
    if (mask0 == 0xfffffffe.toInt()) {
      return HistorySyncResponse(
        history = history,
      )
    } else {
      // The defaults constructor is looked up once by reflection and cached in the volatile field;
      // concurrent first calls may each look it up, which only repeats the work. The trailing null
      // argument fills the marker parameter.
      val localConstructor: Constructor<HistorySyncResponse> = this.constructorRef ?:
          HistorySyncResponse::class.java.getDeclaredConstructor(List::class.java,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
              this.constructorRef = it
          }
      return localConstructor.newInstance(
        history,
        mask0,
        null,
      )
    }
  }

  override fun toJson(writer: JsonWriter, value: HistorySyncResponse?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("history")
    nullableListOfHistoryItemDtoAdapter.toJson(writer, value.history)
    writer.endObject()
  }
}
