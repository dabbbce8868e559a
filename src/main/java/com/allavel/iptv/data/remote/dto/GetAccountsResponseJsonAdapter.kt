package com.allavel.iptv.data.remote.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Reads and writes GetAccountsResponse as a JSON object whose only key is accounts. Each list
 * element is parsed by the adapter Moshi supplies for AccountDto, and unknown keys are discarded
 * together with their values. A one-bit mask tells whether accounts appeared. If it did, the
 * ordinary constructor runs; if not, a reflectively found defaults constructor, cached for later
 * calls, supplies the declared default.
 */
class GetAccountsResponseJsonAdapter(moshi: Moshi) : JsonAdapter<GetAccountsResponse>() {
    private val options: JsonReader.Options = JsonReader.Options.of("accounts")

    private val nullableListOfAccountDtoAdapter: JsonAdapter<List<AccountDto>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java, AccountDto::class.java),
            emptySet(), "accounts")

    @Volatile
    private var constructorRef: Constructor<GetAccountsResponse>? = null

    /**
     * Sized to 41 characters, the exact length of the prefix, the 19-letter class name and the
     * closing parenthesis.
     */
    override fun toString(): String = buildString(41) {
            append("GeneratedJsonAdapter(").append("GetAccountsResponse").append(')') }

    override fun fromJson(reader: JsonReader): GetAccountsResponse {
        var accounts: List<AccountDto>? = null
        var `mask0` = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    accounts = nullableListOfAccountDtoAdapter.fromJson(reader)
                    `mask0` = `mask0` and 0x1.inv()
                }
            }
        }
        reader.endObject()
        // Equality holds only after the accounts branch cleared bit 0x1; an empty object leaves
        // the mask at -1.
        if (`mask0` == 0xfffffffe.toInt()) {
            return GetAccountsResponse(
                accounts = accounts
            )
        } else {
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<GetAccountsResponse> = this.constructorRef ?:
                    GetAccountsResponse::class.java.getDeclaredConstructor(List::class.java, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            return localConstructor.newInstance(accounts, `mask0`, null)
        }
    }

    override fun toJson(writer: JsonWriter, value: GetAccountsResponse?) {
        // A null value throws rather than producing JSON null, so callers needing nulls wrap the
        // adapter with nullSafe.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("accounts")
        nullableListOfAccountDtoAdapter.toJson(writer, value.accounts)
        writer.endObject()
    }
}
