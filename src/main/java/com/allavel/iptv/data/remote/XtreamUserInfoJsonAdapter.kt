/*
 * Converts between JSON objects and XtreamUserInfo with Moshi. fromJson matches each key against
 * options, reads its value through one of two shared nullable adapters and clears that key's bit
 * in a mask. It then builds the object directly when all seven keys were seen, or through the
 * reflective default-argument constructor otherwise. toJson writes the same seven keys back in a
 * fixed order. The cached constructor reference is the only state kept between calls.
 */
package com.allavel.iptv.data.remote

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class XtreamUserInfoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<XtreamUserInfo>() {
    /**
     * Index order here must match the when branches in fromJson, because selectName returns the
     * position of the matched name, or -1 for an unknown one.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("auth",
            "status",
            "exp_date",
            "is_trial",
            "active_cons",
            "created_at",
            "max_connections")

    /**
     * This Int? adapter is used only for auth, and the other six fields all share the String?
     * adapter below.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
            emptySet(), "auth")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "status")

    /**
     * The constructor is cached after the first partial-object read so the reflective lookup runs
     * once, and it is volatile so a reference stored by one thread is seen by others.
     */
    @Volatile
    private var constructorRef: Constructor<XtreamUserInfo>? = null

    override fun toString(): String = buildString(36) {
        append("GeneratedJsonAdapter(").append("XtreamUserInfo").append(')')
    }

    override fun fromJson(reader: JsonReader): XtreamUserInfo? {
        var auth: Int? = null
        var status: String? = null
        var expDate: String? = null
        var isTrial: String? = null
        var activeCons: String? = null
        var createdAt: String? = null
        var maxConnections: String? = null
        // All 32 bits start set, and each key read clears its own bit, from bit 0 for auth up to
        // bit 6 for max_connections. A repeated key just overwrites the earlier value, and an
        // explicit JSON null still clears the bit.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    auth = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    status = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    expDate = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    isTrial = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                4 -> {
                    activeCons = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffef.toInt()
                }
                5 -> {
                    createdAt = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffdf.toInt()
                }
                6 -> {
                    maxConnections = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffbf.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xffffff80 means bits 0 to 6 are all clear, so every key was present. For example, JSON
        // with only auth and status leaves mask0 at 0xfffffffc, so the else branch runs.
        if (mask0 == 0xffffff80.toInt()) {
            return XtreamUserInfo(
                auth = auth,
                status = status,
                expDate = expDate,
                isTrial = isTrial,
                activeCons = activeCons,
                createdAt = createdAt,
                maxConnections = maxConnections
            )
        } else {
            // The trailing Int and marker parameters select Kotlin's default-argument constructor.
            // Each bit still set in mask0 makes that parameter take its declared default instead
            // of the value passed here.
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<XtreamUserInfo> = this.constructorRef ?:
                XtreamUserInfo::class.java.getDeclaredConstructor(Int::class.javaObjectType,
                    String::class.java, String::class.java, String::class.java, String::class.java,
                    String::class.java, String::class.java, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            return localConstructor.newInstance(auth, status, expDate, isTrial, activeCons,
                    createdAt, maxConnections, mask0, null)
        }
    }

    override fun toJson(writer: JsonWriter, value: XtreamUserInfo?) {
        // This throws instead of writing JSON null, so nullSafe() must wrap the adapter when a
        // null object has to be written. All seven names are written each time, and whether null
        // fields appear depends on the writer's serializeNulls setting.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("auth")
        nullableIntAdapter.toJson(writer, value.auth)
        writer.name("status")
        nullableStringAdapter.toJson(writer, value.status)
        writer.name("exp_date")
        nullableStringAdapter.toJson(writer, value.expDate)
        writer.name("is_trial")
        nullableStringAdapter.toJson(writer, value.isTrial)
        writer.name("active_cons")
        nullableStringAdapter.toJson(writer, value.activeCons)
        writer.name("created_at")
        nullableStringAdapter.toJson(writer, value.createdAt)
        writer.name("max_connections")
        nullableStringAdapter.toJson(writer, value.maxConnections)
        writer.endObject()
    }
}
