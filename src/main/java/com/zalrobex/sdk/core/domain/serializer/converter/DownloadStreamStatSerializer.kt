/*
 * Converts download stream statistics to and from Gson JSON objects, including a nested list of
 * headers. Serialization copies each stats property into one flat JsonObject and turns the headers
 * into an array through a private Gson instance that uses the nested HeaderSerializer.
 * Deserialization wraps the object in JsonDownloadStreamStats, which reads every value once when
 * it is constructed. Each property is written under the same key it is read back from, so renaming
 * a key means changing both serialize and JsonDownloadStreamStats. A null input gives a null
 * result in both directions.
 */
package com.zalrobex.sdk.core.domain.serializer.converter

import com.zalrobex.sdk.core.domain.controller.kpi.throughput.speedtest.acquisition.worker.stream.download.DownloadStreamStats
import com.zalrobex.sdk.core.domain.serializer.ItemSerializer
import com.zalrobex.weplansdk.Header
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

internal class DownloadStreamStatSerializer : ItemSerializer<DownloadStreamStats> {

    // Stream stats read back from their JSON form; missing values default to zero
    internal class JsonDownloadStreamStats(json: JsonObject) :
        DownloadStreamStats {
        /**
         * A missing key gives 0, but a value that is present and can't be read as a number throws
         * while the object is being constructed.
         */
        override val threadId: Int = json["streamId"]?.asInt ?: 0
        override val statusCode: Int = json["chunkId"]?.asInt ?: 0
        override val startTimeInMillis: Long = json["timeBetweenPackagesMinMicros"]?.asLong ?: 0
        override val endTimeInMillis: Long = json["timeToLastByte"]?.asLong ?: 0
        override val speedInBps: Double = json["timeBetweenPackagesAverageMicros"]?.asDouble ?: 0.0
        override val latencyInMillis: Long = json["timeBetweenPackagesSumMicros"]?.asLong ?: 0
        override val timestamp: Long = json["headersTime"]?.asLong ?: 0
        override val durationInMillis: Long = json["timeToFirstByte"]?.asLong ?: 0
        override val averageSpeed: Double = json["timeBetweenPackagesStDevMicros"]?.asDouble ?: 0.0
        override val totalTime: Long = json["slowStartTime"]?.asLong ?: 0
        override val retryCount: Int = json["packagesCount"]?.asInt ?: 0
        override val timeToFirstByte: Long = json["timeBetweenPackagesMaxMicros"]?.asLong ?: 0
        override val bytes: Long = json["bytes"]?.asLong ?: 0
        /**
         * Parsing with the companion Gson and headersType sends each array element through
         * HeaderSerializer, so every header comes back as a JsonHeader.
         */
        override val headers: List<Header> = gson.fromJson(json.getAsJsonArray("headers"), headersType)
    }

    /**
     * Maps each header to an object with exactly two string properties, "name" and "value".
     */
    internal class HeaderSerializer : ItemSerializer<Header> {

        class JsonHeader(json: JsonObject) : Header {
            /**
             * An absent key falls back to an empty string rather than null, so both properties
             * stay non-null.
             */
            override val name: String = json["name"]?.asString ?: ""
            override val value: String = json["value"]?.asString ?: ""
        }
        override fun serialize(
            src: Header?,
            typeOfSrc: Type?,
            context: JsonSerializationContext?
        ): JsonElement? {
            src ?: return null

            return JsonObject().apply {
                addProperty("name", src.name)
                addProperty("value", src.value)
            }
        }

        override fun deserialize(
            json: JsonElement?,
            typeOfT: Type?,
            context: JsonDeserializationContext?
        ): Header? {
            json ?: return null
            // A JSON element that is not an object, such as an array or a primitive, makes this
            // cast throw.
            return JsonHeader(json as JsonObject)
        }
    }

    override fun serialize(
        src: DownloadStreamStats?,
        typeOfSrc: Type?,
        context: JsonSerializationContext?
    ): JsonElement? {
        src ?: return null

        return JsonObject().apply {
            addProperty("streamId", src.threadId)
            addProperty("chunkId", src.statusCode)
            addProperty("timeToFirstByte", src.durationInMillis)
            addProperty("timeToLastByte", src.endTimeInMillis)
            addProperty("bytes", src.bytes)
            // Passing the explicit list type lets Gson apply HeaderSerializer to each element,
            // whatever concrete Header class it is.
            add("headers", gson.toJsonTree(src.headers, headersType))
            addProperty("headersTime", src.timestamp)
            addProperty("slowStartTime", src.totalTime)
            addProperty("packagesCount", src.retryCount)
            addProperty("timeBetweenPackagesSumMicros", src.latencyInMillis)
            addProperty("timeBetweenPackagesAverageMicros", src.speedInBps)
            addProperty("timeBetweenPackagesStDevMicros", src.averageSpeed)
            addProperty("timeBetweenPackagesMinMicros", src.startTimeInMillis)
            addProperty("timeBetweenPackagesMaxMicros", src.timeToFirstByte)
        }
    }

    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): DownloadStreamStats? {
        json ?: return null
        return JsonDownloadStreamStats(json as JsonObject)
    }

    companion object {
        /**
         * TypeToken keeps the generic List<Header> type, which erasure would otherwise lose at
         * runtime.
         */
        private val headersType = object : TypeToken<List<Header>>() {}.type

        /**
         * A hierarchy adapter matches Header and every implementation of it, so both JsonHeader
         * and other Header classes use HeaderSerializer.
         */
        private val gson = GsonBuilder()
            .registerTypeHierarchyAdapter(Header::class.java, HeaderSerializer())
            .create()
    }
}
