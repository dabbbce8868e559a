/*
 * Reads and writes AccountDto as a JSON object with snake_case keys. fromJson requires username,
 * password and server_url to be present and non-null and throws otherwise, while account_name and
 * priority are optional and tracked in a bit mask. When both optional keys appear, it calls the
 * constructor directly; otherwise a cached reflective default-argument constructor applies
 * AccountDto's defaults. toJson writes all five properties back, password included, under the same
 * keys.
 */
package com.allavel.iptv.data.remote.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress("DEPRECATION")
class AccountDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<AccountDto>() {

    /**
     * These indexes match the when branches below, and mask bits 3 and 4 belong to account_name
     * and priority.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("username", "password", "server_url", "account_name", "priority")
    /**
     * This non-null String adapter serves the three required keys; a JSON null it returns is
     * turned into an unexpectedNull error below.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "username")
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "accountName")
    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.javaPrimitiveType, emptySet(), "priority")

    /**
     * The constructor is cached by the first read that lacks an optional key and is volatile so
     * the stored reference is visible across threads.
     */
    @Volatile
    private var constructorRef: Constructor<AccountDto>? = null

    override fun fromJson(reader: JsonReader): AccountDto {
        var username: String? = null
        var password: String? = null
        var serverUrl: String? = null
        var accountName: String? = null
        // The 0 is only a placeholder: when the priority key is absent, bit 4 stays set and the
        // constructor substitutes the default 1 in its place.
        var priority: Int? = 0
        // Only the optional keys clear bits; the required keys never touch the mask because their
        // presence is checked through null instead.
        var mask0 = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    // An explicit null for username fails at once with unexpectedNull, whereas an
                    // absent key fails later with missingProperty.
                    username =
                        stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "username",
                            "username",
                            reader,
                        )
                }

                1 -> {
                    password =
                        stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "password",
                            "password",
                            reader,
                        )
                }

                2 -> {
                    serverUrl =
                        stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "serverUrl",
                            "server_url",
                            reader,
                        )
                }

                3 -> {
                    accountName = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 8.inv()
                }

                4 -> {
                    // A null priority is rejected rather than replaced by the default; only a
                    // missing key gets 1.
                    priority =
                        intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "priority",
                            "priority",
                            reader,
                        )
                    mask0 = mask0 and 16.inv()
                }
            }
        }
        reader.endObject()

        // 0xffffffe7 has only bits 3 and 4 cleared, meaning both optional keys were read; bits 0
        // to 2 stay set because required keys never clear them. For example, a payload with
        // priority but no account_name gives 0xffffffef and takes the reflective branch.
        return if (mask0 == 0xffffffe7.toInt()) {
            // priority!! cannot fail here because bit 4 is cleared only right after priority
            // receives a non-null value.
            AccountDto(
                username = username ?: throw Util.missingProperty("username", "username", reader),
                password = password ?: throw Util.missingProperty("password", "password", reader),
                serverUrl = serverUrl ?: throw Util.missingProperty("serverUrl", "server_url", reader),
                accountName = accountName,
                priority = priority!!,
            )
        } else {
            // The signature is the five property types, the mask as an int and the marker. Mask
            // bits 3 and 4 decide whether account_name and priority use their defaults, and the
            // required values are null-checked just below, before the call.
            val constructor =
                constructorRef
                    ?: AccountDto::class.java
                        .getDeclaredConstructor(
                            String::class.java,
                            String::class.java,
                            String::class.java,
                            String::class.java,
                            Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType,
                            Util.DEFAULT_CONSTRUCTOR_MARKER,
                        ).also { constructorRef = it }
            constructor
                .newInstance(
                    username ?: throw Util.missingProperty("username", "username", reader),
                    password ?: throw Util.missingProperty("password", "password", reader),
                    serverUrl ?: throw Util.missingProperty("serverUrl", "server_url", reader),
                    accountName,
                    priority,
                    mask0,
                    null,
                )
        }
    }

    override fun toJson(
        writer: JsonWriter,
        value_: AccountDto?,
    ) {
        // Null input is refused, so callers must wrap this adapter with nullSafe to allow it.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        // Each key matches an entry in options and the three required strings are always written
        // non-null, so output from here reads back through fromJson without a missingProperty
        // error.
        writer.beginObject()
        writer.name("username")
        stringAdapter.toJson(writer, value_.username)

        writer.name("password")
        stringAdapter.toJson(writer, value_.password)

        writer.name("server_url")
        stringAdapter.toJson(writer, value_.serverUrl)

        writer.name("account_name")
        nullableStringAdapter.toJson(writer, value_.accountName)

        writer.name("priority")
        intAdapter.toJson(writer, value_.priority)

        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(AccountDto)"
}
