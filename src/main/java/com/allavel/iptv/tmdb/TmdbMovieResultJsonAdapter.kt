/*
 * Converts TMDB movie JSON objects to and from TmdbMovieResult with Moshi's streaming reader and
 * writer. fromJson matches each key against a fixed options table and hands the value to a
 * delegate adapter built once in the constructor. It also records in a bitmask which optional
 * fields were present, and that mask chooses between the plain constructor and a cached reflective
 * defaults constructor. toJson writes the same eight snake_case keys back in a fixed order.
 */
package com.allavel.iptv.tmdb

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class TmdbMovieResultJsonAdapter(moshi: Moshi) : JsonAdapter<TmdbMovieResult>() {
    /**
     * selectName returns an index into this list, so the when branches 0 to 7 in fromJson must
     * stay in the same order as these names.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "title", "overview",
            "poster_path", "backdrop_path", "release_date", "vote_average", "genre_ids")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "id")

    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "title")

    private val nullableDoubleAdapter: JsonAdapter<Double?> =
            moshi.adapter(Double::class.javaObjectType, emptySet(), "voteAverage")

    /**
     * A parameterized List<Integer> type is used here, so each genre id is decoded through Moshi's
     * boxed Int adapter.
     */
    private val nullableListOfIntAdapter: JsonAdapter<List<Int>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java, Int::class.javaObjectType),
                    emptySet(), "genreIds")

    @Volatile
    private var constructorRef: Constructor<TmdbMovieResult>? = null

    override fun toString(): String =
            buildString(37) {
                append("GeneratedJsonAdapter(").append("TmdbMovieResult").append(')')
            }

    override fun fromJson(reader: JsonReader): TmdbMovieResult {

        var id: Int? = null
        var title: String? = null
        var overview: String? = null
        var posterPath: String? = null
        var backdropPath: String? = null
        var releaseDate: String? = null
        var voteAverage: Double? = null
        var genreIds: List<Int>? = null
        // Starts with all bits set; each optional key that appears clears its own bit, from title
        // at bit 1 to genre_ids at bit 7. Bit 0 (id) is never cleared, because id is checked
        // through null instead.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // Unknown keys give -1 and are skipped along with their values; a repeated key
            // overwrites the earlier value.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A JSON null for id fails here, while a missing id fails later with
                    // missingProperty when the object is built.
                    id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id",
                            reader)
                }
                1 -> {
                    title = nullableStringAdapter.fromJson(reader)
                    // The bit is cleared even for a null value, so an explicit null is kept
                    // instead of falling back to the default.
                    mask0 = mask0 and (1 shl 1).inv()
                }
                2 -> {
                    overview = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 2).inv()
                }
                3 -> {
                    posterPath = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 3).inv()
                }
                4 -> {
                    backdropPath = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 4).inv()
                }
                5 -> {
                    releaseDate = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 5).inv()
                }
                6 -> {
                    voteAverage = nullableDoubleAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 6).inv()
                }
                7 -> {
                    genreIds = nullableListOfIntAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 7).inv()
                }
            }
        }
        reader.endObject()
        // -255 is -1 with bits 1 to 7 cleared, so this path runs only when all seven optional keys
        // were present. Example: JSON with only id and title leaves mask0 at -3, so the reflective
        // path runs and the missing fields take their defaults.
        if (mask0 == -255) {
            // All parameters with defaults are set, invoke the constructor directly
            return TmdbMovieResult(
                    id = id ?: throw Util.missingProperty("id", "id", reader),
                    title = title,
                    overview = overview,
                    posterPath = posterPath,
                    backdropPath = backdropPath,
                    releaseDate = releaseDate,
                    voteAverage = voteAverage,
                    genreIds = genreIds
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<TmdbMovieResult> = this.constructorRef ?:
            TmdbMovieResult::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
                    String::class.java, String::class.java, String::class.java, String::class.java,
                    String::class.java, Double::class.javaObjectType, List::class.java,
                    Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                this.constructorRef = it}
            // Arguments are the eight properties, then the mask whose set bits select defaults,
            // then null for the marker parameter.
            return localConstructor.newInstance(
                    id ?: throw Util.missingProperty("id", "id", reader),
                    title,
                    overview,
                    posterPath,
                    backdropPath,
                    releaseDate,
                    voteAverage,
                    genreIds,
                    mask0,
                    null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: TmdbMovieResult?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // All eight keys are written on every call, under the names fromJson reads; null fields
        // appear as JSON null only if the writer serializes nulls.
        writer.beginObject()
        writer.name("id")
        intAdapter.toJson(writer, value.id)
        writer.name("title")
        nullableStringAdapter.toJson(writer, value.title)
        writer.name("overview")
        nullableStringAdapter.toJson(writer, value.overview)
        writer.name("poster_path")
        nullableStringAdapter.toJson(writer, value.posterPath)
        writer.name("backdrop_path")
        nullableStringAdapter.toJson(writer, value.backdropPath)
        writer.name("release_date")
        nullableStringAdapter.toJson(writer, value.releaseDate)
        writer.name("vote_average")
        nullableDoubleAdapter.toJson(writer, value.voteAverage)
        writer.name("genre_ids")
        nullableListOfIntAdapter.toJson(writer, value.genreIds)
        writer.endObject()
    }
}
