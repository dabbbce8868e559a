/*
 * Converts between JSON objects and GetCodeResponse for Moshi, reading and writing the eight keys
 * listed in options. fromJson reads each value into a local and clears one bit of mask0 for each
 * optional key it sees. It then calls either the plain constructor, when every optional key
 * appeared, or a reflected constructor that takes the mask and fills in defaults for keys that
 * never appeared. That reflected constructor is looked up the first time it is needed and kept in
 * constructorRef for later calls. toJson writes the same eight keys in the same order.
 */
package com.allavel.iptv.data.remote.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class GetCodeResponseJsonAdapter(moshi: Moshi) :
    JsonAdapter<GetCodeResponse>() {

    /**
     * selectName returns the index into this list, so the order here decides which branch of
     * fromJson handles each key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "status", "code", "expires", "username", "password",
        "server_url", "demo_hours", "message"
    )

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "status")
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "code")
    private val nullableDoubleAdapter: JsonAdapter<Double?> =
        moshi.adapter(Double::class.javaObjectType, emptySet(), "demoHours")

    @Volatile
    private var constructorRef: Constructor<GetCodeResponse>? = null

    override fun toString(): String = "GeneratedJsonAdapter(GetCodeResponse)"

    override fun fromJson(reader: JsonReader): GetCodeResponse {
        var status: String? = null
        var code: String? = null
        var expires: String? = null
        var username: String? = null
        var password: String? = null
        var serverUrl: String? = null
        var demoHours: Double? = null
        var message: String? = null

        // Starts with every bit set. Bits 1 to 7 stand for code through message and are cleared
        // when that key is read, while bit 0, for status, is never cleared.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> { reader.skipName(); reader.skipValue() }
                0 -> {
                    status = stringAdapter.fromJson(reader)
                    // A status key whose value is JSON null fails here, while an absent status key
                    // fails later through missingProperty.
                    if (status == null)
                        throw Util.unexpectedNull("status", "status", reader)
                }
                1 -> { code = nullableStringAdapter.fromJson(reader); mask0 = mask0 and 0x2.inv() }
                2 -> { expires = nullableStringAdapter.fromJson(reader); mask0 = mask0 and 0x4.inv() }
                3 -> { username = nullableStringAdapter.fromJson(reader); mask0 = mask0 and 0x8.inv() }
                4 -> { password = nullableStringAdapter.fromJson(reader); mask0 = mask0 and 0x10.inv() }
                5 -> { serverUrl = nullableStringAdapter.fromJson(reader); mask0 = mask0 and 0x20.inv() }
                6 -> { demoHours = nullableDoubleAdapter.fromJson(reader); mask0 = mask0 and 0x40.inv() }
                7 -> { message = nullableStringAdapter.fromJson(reader); mask0 = mask0 and 0x80.inv() }
            }
        }
        reader.endObject()

        // Clearing bits 1 to 7 (0xFE) from -1 leaves 0xFFFFFF01, which is -0xff, so this branch is
        // taken only when all seven optional keys appeared, even if some of them held null.
        if (mask0 == -0xff) {
            // All defaulted/non-defaulted params set — use the regular constructor.
            return GetCodeResponse(
                status = status ?: throw Util.missingProperty("status", "status", reader),
                code = code,
                expires = expires,
                username = username,
                password = password,
                serverUrl = serverUrl,
                demoHours = demoHours,
                message = message
            )
        }

        // Some fields missing → use the synthetic constructor with a bitmask.
        constructorRef = constructorRef ?: GetCodeResponse::class.java.getDeclaredConstructor(
            String::class.java,
            String::class.java, String::class.java, String::class.java, String::class.java,
            String::class.java, Double::class.javaObjectType, String::class.java,
            Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
        )

        // The bits still set in mask0 tell the constructor which parameters to default. For
        // example, a body with only status and code gives mask0 = -1 and not 0x2 = -3, so expires
        // through message take their defaults.
        return constructorRef!!.newInstance(
            status ?: throw Util.missingProperty("status", "status", reader),
            code, expires, username, password, serverUrl, demoHours, message,
            mask0, null
        )
    }

    override fun toJson(writer: JsonWriter, value_: GetCodeResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("status"); stringAdapter.toJson(writer, value_.status)
        writer.name("code"); nullableStringAdapter.toJson(writer, value_.code)
        writer.name("expires"); nullableStringAdapter.toJson(writer, value_.expires)
        writer.name("username"); nullableStringAdapter.toJson(writer, value_.username)
        writer.name("password"); nullableStringAdapter.toJson(writer, value_.password)
        writer.name("server_url"); nullableStringAdapter.toJson(writer, value_.serverUrl)
        writer.name("demo_hours"); nullableDoubleAdapter.toJson(writer, value_.demoHours)
        writer.name("message"); nullableStringAdapter.toJson(writer, value_.message)
        writer.endObject()
    }
}
