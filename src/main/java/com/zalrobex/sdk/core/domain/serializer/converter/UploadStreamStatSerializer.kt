/*
 * Converts upload stream statistics to and from JSON whose keys differ from the property names:
 * threadId is stored as streamId, statusCode as chunkId, startTimeInMillis as timeMillis and
 * latencyInMillis as timeToFirstByte. serialize writes those keys, and ParsedUploadStreamStats
 * reads them back into private fields exposed under the interface names, so the two mappings must
 * be changed together. The header list goes through a shared companion Gson that has
 * HeaderSerializer registered, on both the write side and the read side.
 */
package com.zalrobex.sdk.core.domain.serializer.converter

import com.zalrobex.sdk.core.domain.controller.kpi.throughput.speedtest.acquisition.worker.stream.upload.UploadStreamStats
import com.zalrobex.sdk.core.domain.serializer.ItemSerializer
import com.zalrobex.weplansdk.Header
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

internal class UploadStreamStatSerializer : ItemSerializer<UploadStreamStats> {
    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): UploadStreamStats? {
        return json?.let { ParsedUploadStreamStats(it as JsonObject) }
    }

    override fun serialize(
        src: UploadStreamStats?,
        typeOfSrc: Type?,
        context: JsonSerializationContext?
    ): JsonElement? {
        if (src == null) return null

        return JsonObject().apply {
            addProperty("streamId", src.threadId)
            addProperty("chunkId", src.statusCode)
            addProperty("bytes", src.bytes)
            addProperty("timeMillis", src.startTimeInMillis)
            // A null latency leaves the key out entirely, so parsing restores it as null rather
            // than zero.
            src.latencyInMillis?.let {
                addProperty("timeToFirstByte", it)
            }
            add("headers", gson.toJsonTree(src.headers, headerListType))
        }
    }

    companion object {
        /**
         * The TypeToken keeps the generic type List<Header>, which a plain class literal would
         * lose to erasure.
         */
        private val headerListType = object : TypeToken<List<Header>>() {}.type

        /**
         * Registered as a hierarchy adapter so that every Header implementation, ParsedHeader
         * included, is written and read with the name and value keys.
         */
        private val gson: Gson = GsonBuilder()
            .registerTypeHierarchyAdapter(Header::class.java, HeaderSerializer())
            .create()
    }


    class ParsedUploadStreamStats(
        json: JsonObject,
    ) : UploadStreamStats {

        /**
         * Each missing numeric key falls back to 0. For example, a stored object that lacks
         * chunkId reports a statusCode of 0.
         */
        private val streamId: Int = json.get("streamId")?.asInt ?: 0
        override val threadId: Int
            get() = streamId

        private val chunkId: Int = json.get("chunkId")?.asInt ?: 0
        override val statusCode: Int
            get() = chunkId

        private val timeMillis: Long = json.get("timeMillis")?.asLong ?: 0
        override val startTimeInMillis: Long
            get() = timeMillis

        override val bytes: Long = json.get("bytes")?.asLong ?: 0

        private val timeToFirstByte: Long? = json.get("timeToFirstByte")?.asLong
        override val latencyInMillis: Long?
            get() = timeToFirstByte

        override val headers: List<Header> = gson.fromJson(
            json.getAsJsonArray("headers"),
            headerListType
        )
    }

    class HeaderSerializer : ItemSerializer<Header> {
        override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): Header? {
            return json?.let { ParsedHeader(it as JsonObject) }
        }

        override fun serialize(src: Header?, typeOfSrc: Type?, context: JsonSerializationContext?): JsonElement? {
            if (src == null) return null

            return JsonObject().apply {
                addProperty("name", src.name)
                addProperty("value", src.value)
            }
        }

        class ParsedHeader(
            json: JsonObject
        ) : Header {
            /**
             * A missing name or value becomes an empty string instead of null.
             */
            override val name: String = json.get("name")?.asString.orEmpty()
            override val value: String = json.get("value")?.asString.orEmpty()
        }

    }

}
