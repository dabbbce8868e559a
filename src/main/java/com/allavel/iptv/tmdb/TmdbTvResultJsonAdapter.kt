/*
 * Converts between JSON objects and TmdbTvResult, mapping snake_case keys such as poster_path onto
 * the properties. fromJson matches each key by its index in options, reads the value through a
 * typed adapter and clears that key's bit in mask0. The mask then picks either the plain
 * constructor or a cached reflective one that applies defaults. toJson writes all eight keys in a
 * fixed order through the same adapters.
 */
package com.allavel.iptv.tmdb

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class TmdbTvResultJsonAdapter(
  moshi: Moshi
) : JsonAdapter<TmdbTvResult>() {
  /**
   * selectName returns a position in this list, so index 0 is id and 7 is genre_ids, matching the
   * branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "name", "overview",
      "poster_path", "backdrop_path", "first_air_date", "vote_average", "genre_ids")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
      emptySet(), "id")

  private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "name")

  private val doubleAdapter: JsonAdapter<Double?> = moshi.adapter(Double::class.javaObjectType,
      emptySet(), "voteAverage")

  private val intListAdapter: JsonAdapter<List<Int>?> = moshi.adapter(Types.newParameterizedType(
      List::class.java, Int::class.javaObjectType), emptySet(), "genreIds")

  @Volatile
  private var constructorRef: Constructor<TmdbTvResult>? = null

  override fun toString(): String = buildString(34) {
      append("GeneratedJsonAdapter(").append("TmdbTvResult").append(')')
  }

  override fun fromJson(reader: JsonReader): TmdbTvResult {
    var id: Int? = null
    var name: String? = null
    var overview: String? = null
    var posterPath: String? = null
    var backdropPath: String? = null
    var firstAirDate: String? = null
    var voteAverage: Double? = null
    var genreIds: List<Int>? = null
    // Bit n is cleared when the key at options index n is read, even when its value is JSON null;
    // bit 0 stays set since id has no default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          id = intAdapter.fromJson(reader)
          // An explicit JSON null for id fails at once, before the remaining keys are read.
          if (id == null)
              throw Util.unexpectedNull("id", "id", reader)
          }
        1 -> {
          name = stringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 1).inv()
        }
        2 -> {
          overview = stringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 2).inv()
        }
        3 -> {
          posterPath = stringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 3).inv()
        }
        4 -> {
          backdropPath = stringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 4).inv()
        }
        5 -> {
          firstAirDate = stringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 5).inv()
        }
        6 -> {
          voteAverage = doubleAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 6).inv()
        }
        7 -> {
          genreIds = intListAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 7).inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xffffff01 has bits 1 to 7 clear, so it matches only when all seven optional keys appeared.
    // For {"id":5,"name":"x"}, mask0 is 0xfffffffd and the reflective path runs.
    if (mask0 == 0xffffff01.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return TmdbTvResult(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        name = name,
        overview = overview,
        posterPath = posterPath,
        backdropPath = backdropPath,
        firstAirDate = firstAirDate,
        voteAverage = voteAverage,
        genreIds = genreIds
      )
    }
    // There are unset parameters with defaults, use the constructor with default arguments
    @Suppress("UNCHECKED_CAST")
    val localConstructor = this.constructorRef ?:
        TmdbTvResult::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType, String::class.java,
            String::class.java, String::class.java, String::class.java, String::class.java,
            Double::class.javaObjectType, List::class.java, Int::class.javaPrimitiveType,
        Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    // Set bits tell this constructor which parameters get their defaults, and the trailing null
    // fills the marker parameter; an absent id still throws missingProperty first.
    return localConstructor.newInstance(
        id ?: throw Util.missingProperty("id", "id", reader),
        name,
        overview,
        posterPath,
        backdropPath,
        firstAirDate,
        voteAverage,
        genreIds,
        mask0,
        null
    )
  }

  override fun toJson(writer: JsonWriter, value_: TmdbTvResult?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Every key is written even when its value is null; null values pass through nullValue, so the
    // writer's serializeNulls setting decides whether they appear.
    writer.beginObject()
    writer.name("id")
    intAdapter.toJson(writer, value_.id)
    writer.name("name")
    stringAdapter.toJson(writer, value_.name)
    writer.name("overview")
    stringAdapter.toJson(writer, value_.overview)
    writer.name("poster_path")
    stringAdapter.toJson(writer, value_.posterPath)
    writer.name("backdrop_path")
    stringAdapter.toJson(writer, value_.backdropPath)
    writer.name("first_air_date")
    stringAdapter.toJson(writer, value_.firstAirDate)
    writer.name("vote_average")
    doubleAdapter.toJson(writer, value_.voteAverage)
    writer.name("genre_ids")
    intListAdapter.toJson(writer, value_.genreIds)
    writer.endObject()
  }
}
