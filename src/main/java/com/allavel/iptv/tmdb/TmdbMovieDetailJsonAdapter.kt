/*
 * Converts between TMDB movie-detail JSON objects and TmdbMovieDetail as a Moshi adapter built
 * from the given Moshi instance. fromJson matches each name in the object against a fixed option
 * list and hands the value to a child adapter for its type. It also records in a bit mask which
 * optional fields were present. When all of them were present it calls the constructor directly;
 * otherwise it uses a cached reflective constructor that takes the mask, so absent fields get
 * their declared defaults. toJson writes the thirteen fields back under the same JSON names.
 */
package com.allavel.iptv.tmdb

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Adapter Moshi para [TmdbMovieDetail].
 *
 * Lee los campos del detalle (id, título, créditos, vídeos, etc.) y descarta
 * los nombres que no reconoce.
 */
internal class TmdbMovieDetailJsonAdapter(moshi: Moshi) : JsonAdapter<TmdbMovieDetail>() {

    /**
     * Position in this list is the index selectName returns, and fromJson maps index k to field k
     * and to mask bit 1 shl k, so reordering or inserting a name means moving the when branches
     * and mask bits in step.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "id",
        "title",
        "overview",
        "poster_path",
        "backdrop_path",
        "release_date",
        "vote_average",
        "runtime",
        "genres",
        "credits",
        "videos",
        "recommendations",
        "images",
    )

    /**
     * Child adapters are resolved once here and reused on every call. id alone uses the primitive
     * int adapter, and fromJson throws unexpectedNull if it yields null and missingProperty if id
     * never appears.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(
        Int::class.javaPrimitiveType!!,
        emptySet(),
        "id"
    )

    /**
     * Shared by all five string fields, not only title.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java,
        emptySet(),
        "title"
    )

    private val nullableDoubleAdapter: JsonAdapter<Double?> = moshi.adapter(
        Double::class.javaObjectType,
        emptySet(),
        "voteAverage"
    )

    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(
        Int::class.javaObjectType,
        emptySet(),
        "runtime"
    )

    private val nullableListOfTmdbGenreAdapter: JsonAdapter<List<TmdbGenre>?> = moshi.adapter(
        Types.newParameterizedType(List::class.java, TmdbGenre::class.java),
        emptySet(),
        "genres"
    )

    private val nullableTmdbCreditsAdapter: JsonAdapter<TmdbCredits?> = moshi.adapter(
        TmdbCredits::class.java,
        emptySet(),
        "credits"
    )

    private val nullableTmdbVideosAdapter: JsonAdapter<TmdbVideos?> = moshi.adapter(
        TmdbVideos::class.java,
        emptySet(),
        "videos"
    )

    private val nullableTmdbSearchResponseOfTmdbMovieResultAdapter:
            JsonAdapter<TmdbSearchResponse<TmdbMovieResult>?> = moshi.adapter(
        Types.newParameterizedType(TmdbSearchResponse::class.java, TmdbMovieResult::class.java),
        emptySet(),
        "recommendations"
    )

    private val nullableTmdbImagesAdapter: JsonAdapter<TmdbImages?> = moshi.adapter(
        TmdbImages::class.java,
        emptySet(),
        "images"
    )

    @Volatile
    private var constructorRef: Constructor<TmdbMovieDetail>? = null

    override fun toString(): String = buildString(37) {
        append("GeneratedJsonAdapter(").append("TmdbMovieDetail").append(')')
    }

    /**
     * Each case just assigns, so a name repeated within one object overwrites the earlier value.
     */
    override fun fromJson(reader: JsonReader): TmdbMovieDetail? {
        var id: Int? = null
        var title: String? = null
        var overview: String? = null
        var posterPath: String? = null
        var backdropPath: String? = null
        var releaseDate: String? = null
        var voteAverage: Double? = null
        var runtime: Int? = null
        var genres: List<TmdbGenre>? = null
        var credits: TmdbCredits? = null
        var videos: TmdbVideos? = null
        var recommendations: TmdbSearchResponse<TmdbMovieResult>? = null
        var images: TmdbImages? = null
        // All bits start set. Reading optional field k clears bit 1 shl k, for k from 1 to 12,
        // even when the JSON value is null, so an explicit null replaces the default. id, at index
        // 0, never clears a bit.
        var mask0 = -1

        reader.beginObject()
        while (reader.hasNext()) {
            // Names not in options give -1 and are skipped together with their values, so extra
            // TMDB fields do not fail the read.
            when (reader.selectName(options)) {
                0 -> { id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader) }
                1 -> { title = nullableStringAdapter.fromJson(reader); mask0 = mask0 and 2.inv() }
                2 -> { overview = nullableStringAdapter.fromJson(reader); mask0 = mask0 and 4.inv() }
                3 -> { posterPath = nullableStringAdapter.fromJson(reader); mask0 = mask0 and 8.inv() }
                4 -> { backdropPath = nullableStringAdapter.fromJson(reader); mask0 = mask0 and 0x10.inv() }
                5 -> { releaseDate = nullableStringAdapter.fromJson(reader); mask0 = mask0 and 0x20.inv() }
                6 -> { voteAverage = nullableDoubleAdapter.fromJson(reader); mask0 = mask0 and 0x40.inv() }
                7 -> { runtime = nullableIntAdapter.fromJson(reader); mask0 = mask0 and 0x80.inv() }
                8 -> { genres = nullableListOfTmdbGenreAdapter.fromJson(reader); mask0 = mask0 and 0x100.inv() }
                9 -> { credits = nullableTmdbCreditsAdapter.fromJson(reader); mask0 = mask0 and 0x200.inv() }
                10 -> { videos = nullableTmdbVideosAdapter.fromJson(reader); mask0 = mask0 and 0x400.inv() }
                11 -> { recommendations = nullableTmdbSearchResponseOfTmdbMovieResultAdapter.fromJson(reader); mask0 = mask0 and 0x800.inv() }
                12 -> { images = nullableTmdbImagesAdapter.fromJson(reader); mask0 = mask0 and 0x1000.inv() }
                -1 -> { reader.skipName(); reader.skipValue() }
                else -> {}
            }
        }
        reader.endObject()

        // 0xFFFFE001 is -1 with bits 1 through 12 (0x1FFE) cleared, meaning every optional field
        // appeared. For example, an object with only id and title leaves mask0 at 0xFFFFFFFD, so
        // control goes on to the reflective path.
        if (mask0 == 0xFFFFE001.toInt()) {
            return TmdbMovieDetail(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                title = title,
                overview = overview,
                posterPath = posterPath,
                backdropPath = backdropPath,
                releaseDate = releaseDate,
                voteAverage = voteAverage,
                runtime = runtime,
                genres = genres,
                credits = credits,
                videos = videos,
                recommendations = recommendations,
                images = images,
            )
        }

        // The trailing Int and marker parameters match the constructor Kotlin generates for
        // default arguments. This type list must follow TmdbMovieDetail's property types and
        // order.
        val localConstructor = constructorRef
            ?: TmdbMovieDetail::class.java.getDeclaredConstructor(
                Int::class.javaPrimitiveType,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                Double::class.javaObjectType,
                Int::class.javaObjectType,
                List::class.java,
                TmdbCredits::class.java,
                TmdbVideos::class.java,
                TmdbSearchResponse::class.java,
                TmdbImages::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { constructorRef = it }

        // mask0 tells that constructor to use defaults for the parameters whose bits are still
        // set, and the final null fills the marker slot.
        return localConstructor.newInstance(
            id ?: throw Util.missingProperty("id", "id", reader),
            title,
            overview,
            posterPath,
            backdropPath,
            releaseDate,
            voteAverage,
            runtime,
            genres,
            credits,
            videos,
            recommendations,
            images,
            mask0,
            null,
        )
    }

    /**
     * Writes every property under its JSON name, null ones included. Whether nulls actually appear
     * in the output depends on the writer's serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter, value_: TmdbMovieDetail?) {
        if (value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")

        writer.beginObject()
        writer.name("id")
        intAdapter.toJson(writer, value_.id)

        writer.name("title")
        nullableStringAdapter.toJson(writer, value_.title)

        writer.name("overview")
        nullableStringAdapter.toJson(writer, value_.overview)

        writer.name("poster_path")
        nullableStringAdapter.toJson(writer, value_.posterPath)

        writer.name("backdrop_path")
        nullableStringAdapter.toJson(writer, value_.backdropPath)

        writer.name("release_date")
        nullableStringAdapter.toJson(writer, value_.releaseDate)

        writer.name("vote_average")
        nullableDoubleAdapter.toJson(writer, value_.voteAverage)

        writer.name("runtime")
        nullableIntAdapter.toJson(writer, value_.runtime)

        writer.name("genres")
        nullableListOfTmdbGenreAdapter.toJson(writer, value_.genres)

        writer.name("credits")
        nullableTmdbCreditsAdapter.toJson(writer, value_.credits)

        writer.name("videos")
        nullableTmdbVideosAdapter.toJson(writer, value_.videos)

        writer.name("recommendations")
        nullableTmdbSearchResponseOfTmdbMovieResultAdapter.toJson(writer, value_.recommendations)

        writer.name("images")
        nullableTmdbImagesAdapter.toJson(writer, value_.images)

        writer.endObject()
    }
}
