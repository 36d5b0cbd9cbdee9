/*
 * Turns a ping-measurement record into a JSON object, using one of two layouts chosen by the
 * record's serialization method. All instances share a single kpi serializer that produces the
 * common fields. It is reconfigured on every call before use, so its settings reflect the most
 * recent call. The ping details are always appended, and the array-events layout also adds
 * primary-cell data and network names.
 */
package com.zalrobex.sdk.core.domain.api.serializer.converter

import com.zalrobex.weplansdk.CellData
import com.zalrobex.weplansdk.CellDataFactory
import com.zalrobex.weplansdk.GsonFactory
import com.zalrobex.weplansdk.NetworkPingInfoSyncable
import com.zalrobex.weplansdk.PingInfo
import com.zalrobex.weplansdk.SerializationMethod
import com.zalrobex.weplansdk.WifiData
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class NetworkPingInfoSyncableSerializer : JsonSerializer<NetworkPingInfoSyncable>  {

    companion object {
        /**
         * These initial settings match the array-events layout. configureKpiSerializer overwrites
         * them on each serialize call, so they only matter before the first call.
         */
        private val kpiSerializer = EventualDatableKpiSerializer(
            mobilityKey = "mobilityStatus",
            isIncludeCell = false,
            isIncludeLocation = false
        )

        /**
         * Built by the factory with the ping, cell and wifi classes registered. It is created on
         * first use and shared by all instances.
         */
        private val gson: Gson by lazy {
            GsonFactory.createGson(
                listOf(
                    PingInfo::class.java,
                    CellData::class.java,
                    WifiData::class.java
                )
            )
        }
    }

    override fun serialize(
        src: NetworkPingInfoSyncable?,
        typeOfSrc: Type?,
        context: JsonSerializationContext?
    ): JsonElement? {
        if (src == null) return null
        // Configuration has to come before the kpi serialize call, because that call reads the
        // flags and mobility key just set. A null result makes this method return null, and a
        // non-null element that is not a JsonObject makes the cast throw.
        val jsonObject = configureKpiSerializer(kpiSerializer, src.getSerializationMethod())
            .serialize(src, typeOfSrc, context) as JsonObject? ?: return null
        // This runs for every serialization method, so both layouts carry pingInfo.
        jsonObject.add("pingInfo", gson.toJsonTree(src.getPingInfo(), PingInfo::class.java))

        when (src.getSerializationMethod()) {
            // In the batch layout the kpi serializer already writes cell and location, so nothing
            // more is added here.
            SerializationMethod.AsBatch -> {}
            SerializationMethod.AsArrayEvents -> {
                // add PrimaryCell
                src
                    .getCellEnvironment()
                    ?.primaryCell
                    ?.let {
                        // This is skipped when there is no cell environment or no primary cell,
                        // which leaves cellData absent rather than null.
                        jsonObject.add(
                            "cellData",
                            gson.toJsonTree(
                                CellDataFactory.createCellData(
                                    it,
                                    src.getLocation()
                                ),
                                CellData::class.java
                            )
                        )
                    }
                jsonObject.addProperty("networkType", src.getNetwork().networkName)
                jsonObject.addProperty("coverageType", src.getNetwork().coverage.coverageName)
            }
            else -> {}
        }


        return jsonObject
    }

    // Adjusts the shared kpi serializer to the output format of the given serialization method
    private fun configureKpiSerializer(
        serializer: EventualDatableKpiSerializer,
        kpiSerializationMethod: SerializationMethod
    ): EventualDatableKpiSerializer {
        // Batch turns cell and location on and uses the key mobility. Array events turns them off
        // and uses mobilityStatus. Any other method changes nothing, so the previous call's
        // settings stay in effect.
        when (kpiSerializationMethod) {
            SerializationMethod.AsBatch -> {
                kpiSerializer.isIncludeCell = true
                kpiSerializer.isIncludeLocation = true
                kpiSerializer.mobilityKey = "mobility"
            }
            SerializationMethod.AsArrayEvents -> {
                kpiSerializer.isIncludeCell = false
                kpiSerializer.isIncludeLocation = false
                kpiSerializer.mobilityKey = "mobilityStatus"
            }
            else -> {}
        }
        return serializer
    }
}
