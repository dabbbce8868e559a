/*
 * Decodes and encodes TmdbSearchResponse<T> for one concrete T that Moshi supplies in types. The
 * results list goes to a List<T> delegate and the count to a boxed Int adapter. fromJson records
 * which of the two keys appeared in a bitmask, then calls either the constructor directly or a
 * cached reflective defaults constructor. toJson writes both keys back.
 */
package com.allavel.iptv.tmdb

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import java.lang.reflect.Type

internal class TmdbSearchResponseJsonAdapter<T>(moshi: Moshi, types: Array<Type>) :
        JsonAdapter<TmdbSearchResponse<T>>() {

    /**
     * TmdbSearchResponse has only the type variable T. Any other count of types is rejected here,
     * before the property initializers below index types[0].
     */
    init {
        if (types.size != 1) {
            throw IllegalArgumentException(buildString {
                append("TypeVariable mismatch: Expecting ")
                append(1)
                append(" type for generic type variables [")
                append("T")
                append("], ")
                append("but received ")
                append(types.size)
            })
        }
    }

    private val options: JsonReader.Options = JsonReader.Options.of("results", "total_results")

    /**
     * The element type comes from types[0], so each T gets its own list adapter.
     */
    private val nullableListOfTNullableAnyAdapter: JsonAdapter<List<T>?>
            = moshi.adapter<List<T>?>(Types.newParameterizedType(List::class.java, 
            types[0]), emptySet(), "results")

    private val nullableIntAdapter: JsonAdapter<Int?> =
            moshi.adapter(Int::class.javaObjectType, emptySet(), "totalResults")

    @Volatile
    private var constructorRef: Constructor<TmdbSearchResponse<T>>? = null

    override fun toString(): String =
            buildString(40) {
                append("GeneratedJsonAdapter(").append("TmdbSearchResponse").append(')')
            }

    override fun fromJson(reader: JsonReader): TmdbSearchResponse<T> {

        var results: List<T>? = null
        var totalResults: Int? = null
        // Bit 0 tracks results and bit 1 tracks total_results; neither field is required, so an
        // empty object still decodes.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    results = nullableListOfTNullableAnyAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 0).inv()
                }
                1 -> {
                    totalResults = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 1).inv()
                }
            }
        }
        reader.endObject()
        // -4 is -1 with bits 0 and 1 cleared, reached only when both keys appeared, even as null.
        // Example: {"results": []} leaves mask0 at -2, so the defaults constructor fills in
        // totalResults.
        if (mask0 == -4) {
            // All parameters with defaults are set, invoke the constructor directly
            return TmdbSearchResponse(
                    results = results,
                    totalResults = totalResults
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<TmdbSearchResponse<T>> = this.constructorRef ?:
            (TmdbSearchResponse::class.java.getDeclaredConstructor(List::class.java, 
                    Int::class.javaObjectType, Int::class.javaPrimitiveType, 
                    Util.DEFAULT_CONSTRUCTOR_MARKER) as Constructor<TmdbSearchResponse<T>>)
                    .also { this.constructorRef = it }
            // The constructor is looked up on the erased class and cast to the T-typed form; the
            // mask tells it which missing fields take their defaults.
            return localConstructor.newInstance(
                    results,
                    totalResults,
                    mask0,
                    null
            )
        }
    }

    /**
     * Both keys are always written, and each list element is serialized with T's own adapter.
     */
    override fun toJson(writer: JsonWriter, value: TmdbSearchResponse<T>?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("results")
        nullableListOfTNullableAnyAdapter.toJson(writer, value.results)
        writer.name("total_results")
        nullableIntAdapter.toJson(writer, value.totalResults)
        writer.endObject()
    }
}
