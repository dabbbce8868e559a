/*
 * Reads and writes XtreamUserInfoResponse with Moshi, handing the user_info and server_info values
 * to the adapters Moshi supplies for those types. It tracks which of the two keys appeared in a
 * bit mask, so absent keys keep the data class's null defaults.
 */
package com.allavel.iptv.data.remote

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class XtreamUserInfoResponseJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<XtreamUserInfoResponse>() {
    private val options: JsonReader.Options = JsonReader.Options.of("user_info",
            "server_info")

    private val nullableXtreamUserInfoAdapter: JsonAdapter<XtreamUserInfo?> =
            moshi.adapter(XtreamUserInfo::class.java, emptySet(), "userInfo")

    private val nullableXtreamServerInfoAdapter: JsonAdapter<XtreamServerInfo?> =
            moshi.adapter(XtreamServerInfo::class.java, emptySet(), "serverInfo")

    @Volatile
    private var constructorRef: Constructor<XtreamUserInfoResponse>? = null

    override fun toString(): String = buildString(44) {
        append("GeneratedJsonAdapter(").append("XtreamUserInfoResponse").append(')')
    }

    override fun fromJson(reader: JsonReader): XtreamUserInfoResponse? {
        var userInfo: XtreamUserInfo? = null
        var serverInfo: XtreamServerInfo? = null
        // Bit 0 tracks user_info and bit 1 tracks server_info, and reading either key clears its
        // bit even when the value is null.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    userInfo = nullableXtreamUserInfoAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    serverInfo = nullableXtreamServerInfoAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xfffffffc means both bits are clear. A body holding only user_info leaves 0xfffffffe,
        // so serverInfo comes from its null default through the reflective constructor.
        if (mask0 == 0xfffffffc.toInt()) {
            return XtreamUserInfoResponse(
                userInfo = userInfo,
                serverInfo = serverInfo
            )
        } else {
            // The constructor is looked up once and cached in constructorRef. Its Int parameter
            // receives the mask, and the last argument fills the marker slot.
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<XtreamUserInfoResponse> = this.constructorRef ?:
                XtreamUserInfoResponse::class.java.getDeclaredConstructor(XtreamUserInfo::class.java,
                    XtreamServerInfo::class.java, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            return localConstructor.newInstance(userInfo, serverInfo, mask0, null)
        }
    }

    /**
     * Both keys are always named, and nested objects are written by the nested adapters. A null
     * one is emitted or dropped according to the writer's serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter, value: XtreamUserInfoResponse?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("user_info")
        nullableXtreamUserInfoAdapter.toJson(writer, value.userInfo)
        writer.name("server_info")
        nullableXtreamServerInfoAdapter.toJson(writer, value.serverInfo)
        writer.endObject()
    }
}
