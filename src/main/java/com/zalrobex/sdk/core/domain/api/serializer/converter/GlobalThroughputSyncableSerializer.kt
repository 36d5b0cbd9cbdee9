/*
 * Turns a GlobalThroughput into the JSON object used for sync. A shared kpi serializer builds the
 * base object, and throughput fields are then added on top. The serialization method decides two
 * things: before the base call, which cell, location and screen parts the base serializer emits;
 * after it, whether cell data, network and coverage are added here instead. Gson for nested
 * objects is built once, on first use, and shared by all instances.
 */
package com.zalrobex.sdk.core.domain.api.serializer.converter

import com.zalrobex.weplansdk.CellData
import com.zalrobex.weplansdk.CellDataFactory
import com.zalrobex.weplansdk.GlobalThroughput
import com.zalrobex.weplansdk.GsonFactory
import com.zalrobex.weplansdk.SerializationMethod
import com.zalrobex.weplansdk.ThroughputSessionStats
import com.zalrobex.weplansdk.ThroughputSettings
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

class GlobalThroughputSyncableSerializer : JsonSerializer<GlobalThroughput> {

    companion object {

        /**
         * The anonymous TypeToken subclass keeps the List<Long> argument that erasure would drop,
         * so Gson writes the histogram as a list of longs.
         */
        private val LONG_LIST_TYPE = object : TypeToken<List<Long>>() {}.type

        /**
         * A single instance is shared by every call, and applySerializationMethod changes its
         * flags in place before each use, so its output follows the most recent setting.
         */
        private val DEFAULT_KPI_SERIALIZER: EventualDatableKpiSerializer =
            EventualDatableKpiSerializer()

        private object GlobalThroughputGsonProvider: () -> Gson {
            override fun invoke(): Gson {
                return GsonFactory.create(listOf(CellData::class.java, ThroughputSettings::class.java, ThroughputSessionStats::class.java))
            }
        }

        /**
         * Kotlin's lazy uses synchronized initialisation by default, so the provider builds the
         * Gson once even when the first calls race.
         */
        private val gsonLazy: Lazy<Gson> =
            lazy(GlobalThroughputGsonProvider)

        private val gson: Gson
            get() = gsonLazy.value

    }

    override fun serialize(
        src: GlobalThroughput?,
        typeOfSrc: Type?,
        context: JsonSerializationContext?
    ): JsonElement? {
        if(src == null) return null
        // If the base serializer yields anything other than a JsonObject, the safe cast gives null
        // and the method returns null without adding fields.
        val jsonObject = DEFAULT_KPI_SERIALIZER.applySerializationMethod(src.serializationMethod)
            .serialize(src, typeOfSrc, context) as? JsonObject

        if(jsonObject == null) return jsonObject

        when(src.serializationMethod) {
            // In array-event form the base serializer was told to skip cell and location, so a
            // CellData built from cellSdk and location is added here; when cellSdk is null, no
            // cellData key appears.
            SerializationMethod.AsArrayEvents -> {
                src.cellSdk?.let {
                    val cellData = CellDataFactory.create(it, src.location)
                    jsonObject.add("cellData", gson.toJsonTree(cellData, CellData::class.java))
                }
                jsonObject.addProperty("networkType", src.network.value)
                jsonObject.addProperty("coverageType", src.network.coverage.value)
            }
            SerializationMethod.AsBatch -> {
            }
            SerializationMethod.Unknown -> {}
        }

        // Settings are always written; sessionStats and bytesHistogram are left out when null or
        // empty, while foregroundApp is written even if null.
        jsonObject.add("settings", gson.toJsonTree(src.settings, ThroughputSettings::class.java))
        jsonObject.addProperty("bytes", src.bytes)
        jsonObject.addProperty("duration", src.durationInMillis)
        jsonObject.addProperty("type", src.type.value)
        src.sessionStats?.let {
            jsonObject.add("sessionStats", gson.toJsonTree(it, ThroughputSessionStats::class.java))
        }
        jsonObject.addProperty("foregroundApp", src.foregroundPackageName)

        if (src.bytesHistogram.isNotEmpty()) {
            jsonObject.add(
                "bytesHistogram",
                gson.toJsonTree(src.bytesHistogram, LONG_LIST_TYPE)
            )
        }

        return jsonObject
    }

    /**
     * AsBatch turns all three flags on and AsArrayEvents turns them off. Unknown leaves them as
     * the previous call set them on the shared instance. It returns that same instance so
     * serialize can be chained.
     */
    private fun EventualDatableKpiSerializer.applySerializationMethod(kpiSerializationMethod: SerializationMethod): EventualDatableKpiSerializer {
        return this.apply {
            when (kpiSerializationMethod) {
                SerializationMethod.Unknown -> {
                }
                SerializationMethod.AsBatch -> {
                    isIncludeCell = true
                    isIncludeLocation = true
                    isIncludeScreenStatus = true
                }
                SerializationMethod.AsArrayEvents -> {
                    isIncludeCell = false
                    isIncludeLocation = false
                    isIncludeScreenStatus = false
                }
            }
        }
    }

}
