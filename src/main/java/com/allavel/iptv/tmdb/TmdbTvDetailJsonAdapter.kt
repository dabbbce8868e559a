/*
 * Converts TmdbTvDetail to and from JSON with Moshi. The constructor takes one delegate adapter
 * per field type from the supplied Moshi. fromJson walks the object key by key and matches each
 * name against the options table. It then builds the result with the plain constructor, or through
 * a cached reflective constructor driven by a bitmask when some optional keys were absent. toJson
 * writes the thirteen keys back in a fixed order.
 */
package com.allavel.iptv.tmdb

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress("unused")
class TmdbTvDetailJsonAdapter(
    moshi: Moshi
) : JsonAdapter<TmdbTvDetail>() {
    /**
     * selectName returns a key's index in this list, so the order here must match the when
     * branches in fromJson, from 0 for id to 12 for images; any other key yields -1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "name", "overview",
            "poster_path", "backdrop_path", "first_air_date", "vote_average",
            "number_of_seasons", "genres", "credits", "videos", "recommendations", "images")

    /**
     * The last argument to moshi.adapter names the property in Moshi's error messages.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "id")

    /**
     * This one adapter serves all five string fields: name, overview, poster_path, backdrop_path
     * and first_air_date.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "name")

    /**
     * javaObjectType requests the boxed Double so a JSON null can come back as null; the Int?
     * adapter below does the same.
     */
    private val nullableDoubleAdapter: JsonAdapter<Double?> =
        moshi.adapter(Double::class.javaObjectType, emptySet(), "voteAverage")

    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "numberOfSeasons")

    /**
     * newParameterizedType gives Moshi the full List<TmdbGenre> type, so each element is parsed
     * with the TmdbGenre adapter.
     */
    private val nullableListOfTmdbGenreAdapter: JsonAdapter<List<TmdbGenre>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, TmdbGenre::class.java),
            emptySet(), "genres")

    private val nullableTmdbCreditsAdapter: JsonAdapter<TmdbCredits?> =
        moshi.adapter(TmdbCredits::class.java, emptySet(), "credits")

    private val nullableTmdbVideosAdapter: JsonAdapter<TmdbVideos?> =
        moshi.adapter(TmdbVideos::class.java, emptySet(), "videos")

    /**
     * The parameterized type carries TmdbTvResult into TmdbSearchResponse, so the recommendation
     * results are read with that element type.
     */
    private val nullableTmdbSearchResponseOfTmdbTvResultAdapter:
            JsonAdapter<TmdbSearchResponse<TmdbTvResult>?> =
        moshi.adapter(Types.newParameterizedType(TmdbSearchResponse::class.java,
            TmdbTvResult::class.java), emptySet(), "recommendations")

    private val nullableTmdbImagesAdapter: JsonAdapter<TmdbImages?> =
        moshi.adapter(TmdbImages::class.java, emptySet(), "images")

    @Volatile
    private var constructorRef: Constructor<TmdbTvDetail>? = null

    /**
     * The capacity of 34 is exactly the length of the string built below.
     */
    override fun toString(): String = buildString(34) {
        append("GeneratedJsonAdapter(").append("TmdbTvDetail").append(')')
    }

    /**
     * A missing id fails with missingProperty and an explicit null id fails with unexpectedNull.
     * When a key repeats, its last value wins.
     */
    override fun fromJson(reader: JsonReader): TmdbTvDetail {
        var id: Int? = null
        var name: String? = null
        var overview: String? = null
        var posterPath: String? = null
        var backdropPath: String? = null
        var firstAirDate: String? = null
        var voteAverage: Double? = null
        var numberOfSeasons: Int? = null
        var genres: List<TmdbGenre>? = null
        var credits: TmdbCredits? = null
        var videos: TmdbVideos? = null
        var recommendations: TmdbSearchResponse<TmdbTvResult>? = null
        var images: TmdbImages? = null
        // mask0 starts with every bit set, and each optional key that is read clears its own bit,
        // from bit 1 for name to bit 12 for images. A bit still set later tells the constructor to
        // use that parameter's default. Bit 0 belongs to id, which has no default and is never
        // cleared.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id",
                    reader)
                1 -> {
                    name = nullableStringAdapter.fromJson(reader)
                    // 0xfffffffd is -1 with bit 1 cleared. A JSON null also clears the bit,
                    // because the key was present.
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    overview = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    posterPath = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                4 -> {
                    backdropPath = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffef.toInt()
                }
                5 -> {
                    firstAirDate = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffdf.toInt()
                }
                6 -> {
                    voteAverage = nullableDoubleAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffbf.toInt()
                }
                7 -> {
                    numberOfSeasons = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffff7f.toInt()
                }
                8 -> {
                    genres = nullableListOfTmdbGenreAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffeff.toInt()
                }
                9 -> {
                    credits = nullableTmdbCreditsAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffdff.toInt()
                }
                10 -> {
                    videos = nullableTmdbVideosAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffbff.toInt()
                }
                11 -> {
                    recommendations =
                            nullableTmdbSearchResponseOfTmdbTvResultAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffff7ff.toInt()
                }
                12 -> {
                    images = nullableTmdbImagesAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffefff.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xffffe001 means bits 1 through 12 are all cleared, so every optional key was present
        // and no default is needed. A body holding only id and name leaves mask0 at 0xfffffffd and
        // takes the reflective branch instead.
        if (mask0 == 0xffffe001.toInt()) {
            return TmdbTvDetail(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                name = name,
                overview = overview,
                posterPath = posterPath,
                backdropPath = backdropPath,
                firstAirDate = firstAirDate,
                voteAverage = voteAverage,
                numberOfSeasons = numberOfSeasons,
                genres = genres,
                credits = credits,
                videos = videos,
                recommendations = recommendations,
                images = images
            )
        } else {
            // The signature lists the thirteen property types, then an int mask and the marker
            // type. This is the shape Kotlin gives the synthetic constructor that applies default
            // arguments. The lookup runs once and is reused afterwards.
            @Suppress("UNCHECKED_CAST") val localConstructor: Constructor<TmdbTvDetail> =
                constructorRef ?:
                        TmdbTvDetail::class.java.getDeclaredConstructor(Int::class.java,
                        String::class.java, String::class.java, String::class.java,
                        String::class.java, String::class.java, Double::class.javaObjectType,
                        Int::class.javaObjectType, List::class.java, TmdbCredits::class.java,
                        TmdbVideos::class.java, TmdbSearchResponse::class.java,
                        TmdbImages::class.java, Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef = it }
            // Passing mask0 lets that constructor substitute the null default for every property
            // whose bit is still set; the trailing null fills the marker slot.
            return localConstructor.newInstance(
                id ?: throw Util.missingProperty("id", "id", reader),
                name,
                overview,
                posterPath,
                backdropPath,
                firstAirDate,
                voteAverage,
                numberOfSeasons,
                genres,
                credits,
                videos,
                recommendations,
                images,
                mask0,
                /* DefaultConstructorMarker */ null
            )
        }
    }

    /**
     * Writes all thirteen keys in declaration order, with each value going through the same
     * delegate adapter used for reading. Whether null-valued keys appear in the output depends on
     * the writer's serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter, value_: TmdbTvDetail?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        intAdapter.toJson(writer, value_.id)
        writer.name("name")
        nullableStringAdapter.toJson(writer, value_.name)
        writer.name("overview")
        nullableStringAdapter.toJson(writer, value_.overview)
        writer.name("poster_path")
        nullableStringAdapter.toJson(writer, value_.posterPath)
        writer.name("backdrop_path")
        nullableStringAdapter.toJson(writer, value_.backdropPath)
        writer.name("first_air_date")
        nullableStringAdapter.toJson(writer, value_.firstAirDate)
        writer.name("vote_average")
        nullableDoubleAdapter.toJson(writer, value_.voteAverage)
        writer.name("number_of_seasons")
        nullableIntAdapter.toJson(writer, value_.numberOfSeasons)
        writer.name("genres")
        nullableListOfTmdbGenreAdapter.toJson(writer, value_.genres)
        writer.name("credits")
        nullableTmdbCreditsAdapter.toJson(writer, value_.credits)
        writer.name("videos")
        nullableTmdbVideosAdapter.toJson(writer, value_.videos)
        writer.name("recommendations")
        nullableTmdbSearchResponseOfTmdbTvResultAdapter.toJson(writer, value_.recommendations)
        writer.name("images")
        nullableTmdbImagesAdapter.toJson(writer, value_.images)
        // The object is closed only after every field has been written, so any exception from a
        // delegate adapter leaves the writer mid-object.
        writer.endObject()
    }
}
