/*
 * Turns IndoorData into a sync JSON object by the same pattern: a shared kpi serializer, whose
 * cell and screen flags are set from the serialization method, builds the base, and indoor fields
 * are appended. Wifi scans are sorted by timestamp, passed through WifiScanLimiter, and wrapped in
 * ScanWifiEntry so only chosen fields with fixed names are written. Neighbour cells go under a key
 * that depends on the method. One lazily built Gson serves every nested object.
 */
package com.zalrobex.sdk.core.domain.api.serializer.converter

import com.zalrobex.sdk.core.domain.controller.data.cell.model.neighbour.NeighbourCell
import com.zalrobex.sdk.core.domain.controller.data.sensor.generic.model.SensorEventInfo
import com.zalrobex.sdk.core.domain.controller.data.wifi.scan.ScanWifiData
import com.zalrobex.weplansdk.BatteryInfo
import com.zalrobex.weplansdk.CellData
import com.zalrobex.weplansdk.CellDataFactory
import com.zalrobex.weplansdk.GsonFactory
import com.zalrobex.weplansdk.IndoorData
import com.zalrobex.weplansdk.ScreenUsageInfo
import com.zalrobex.weplansdk.SerializationMethod
import com.zalrobex.weplansdk.WifiScanLimiter
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

class IndoorDataSyncableSerializer : JsonSerializer<IndoorData> {

    companion object {
        /**
         * This instance is shared across calls and its flags are changed before each serialize, so
         * an Unknown method inherits whatever the last call set.
         */
        private val DEFAULT_KPI_SERIALIZER: EventualDatableKpiSerializer =
            EventualDatableKpiSerializer()

        private object IndoorGsonProvider: () -> Gson {
            override fun invoke(): Gson {
                return GsonFactory.create(listOf(CellData::class.java, ScreenUsageInfo::class.java, BatteryInfo::class.java, SensorEventInfo::class.java, NeighbourCell::class.java))
            }
        }

        private val gsonLazy: Lazy<Gson> =
            lazy(IndoorGsonProvider)

        private val gson: Gson
            get() = gsonLazy.value

    }

    override fun serialize(
        src: IndoorData?,
        typeOfSrc: Type?,
        context: JsonSerializationContext?
    ): JsonElement? {
        if (src == null) return null
        // Only the cell and screen flags are set here; the location flag is never touched by this
        // class.
        val jsonObject = DEFAULT_KPI_SERIALIZER.applySerializationMethod(src.serializationMethod)
            .serialize(src, typeOfSrc, context) as? JsonObject

        if(jsonObject == null) return jsonObject

        when(src.serializationMethod) {
            SerializationMethod.AsArrayEvents -> {
                // A missing environment, a missing primary cell, or a null result from
                // CellDataFactory each leave out the cellData key.
                src.cellEnvironment?.primaryCell?.let {
                    val cellData = CellDataFactory.create(it, src.location)
                    cellData?.let {
                        jsonObject.add("cellData", gson.toJsonTree(cellData, CellData::class.java))
                    }
                }
                jsonObject.addProperty("networkType", src.network.value)
                jsonObject.addProperty("coverageType", src.network.coverage.value)
                // Battery info is written only in array-event form; in batch form it is not added
                // here.
                jsonObject.add("batteryInfo", gson.toJsonTree(src.batteryInfo, BatteryInfo::class.java))
            }
            SerializationMethod.AsBatch -> {
            }
            SerializationMethod.Unknown -> {}
        }

        // Screen usage, ringer mode, wifi scans and sensor events are written in every form; an
        // empty scan or sensor list becomes an empty array.
        jsonObject.add("screenUsageInfo",
            gson.toJsonTree(src.screenUsageInfo, ScreenUsageInfo::class.java))
        jsonObject.addProperty("ringerMode", src.ringerMode.value)

        // Scans are trimmed and ordered by limitWifiScans, then each is wrapped so Gson writes
        // only the annotated fields of ScanWifiEntry.
        jsonObject.add("scanWifiList",
            gson.toJsonTree(limitWifiScans(src.scanWifiList).map { ScanWifiEntry(it) }, ScanWifiEntryListType().type))

        jsonObject.add("sensorEventList",
            gson.toJsonTree(src.currentSensorStatus, SensorEventListType().type))

        // The key is left out when there are no neighbours. Otherwise, AsBatch writes them as
        // neighbouringCells, while AsArrayEvents and Unknown write them as secondaryCells.
        val neighbouringCells = src.neighbouringCells
        if (neighbouringCells.isNotEmpty()) {
            jsonObject.add(
                neighbourCellsKey(src.serializationMethod),
                gson.toJsonTree(neighbouringCells, NeighbourCell.listTypeToken.type)
            )
        }

        return jsonObject
    }

    /**
     * The list is sorted oldest first by timestamp, then handed to WifiScanLimiter.limit with a
     * default max of 50. The input list is left unchanged because sortedWith returns a new list.
     */
    private fun limitWifiScans(list: List<ScanWifiData>, max: Int = 50): List<ScanWifiData> {
        return WifiScanLimiter.limit(
            list.sortedWith(ScanWifiComparator()),
            max
        )
    }

    /**
     * Copies values from ScanWifiData when it is built, under the JSON names given in
     * SerializedName.
     */
    class ScanWifiEntry(private val wifiData: ScanWifiData) {
        @Expose
        @SerializedName("frequency")
        private val frequency = wifiData.frequency

        @Expose
        @SerializedName("centerFrequency")
        private val centerFrequency = wifiData.centerFrequency

        @Expose
        @SerializedName("rssi")
        private val rssi = wifiData.rssi

        @Expose
        @SerializedName("channelWidth")
        private val channelWidht = wifiData.security.toString()

        @Expose
        @SerializedName("elapsedTime")
        private val elapsedTime = wifiData.timestamp
    }

    private fun EventualDatableKpiSerializer.applySerializationMethod(kpiSerializationMethod: SerializationMethod): EventualDatableKpiSerializer {
        return this.apply {
            when (kpiSerializationMethod) {
                SerializationMethod.Unknown -> {}
                SerializationMethod.AsBatch -> {
                    isIncludeCell = true
                    isIncludeScreenStatus = true
                }
                SerializationMethod.AsArrayEvents -> {
                    isIncludeCell = false
                    isIncludeScreenStatus = false
                }
            }
        }
    }

    private fun neighbourCellsKey(serializationMethod: SerializationMethod): String {
        return when (serializationMethod) {
            SerializationMethod.AsArrayEvents, SerializationMethod.Unknown -> "secondaryCells"
            SerializationMethod.AsBatch -> "neighbouringCells"
        }
    }

    /**
     * compareValues orders by timestamp ascending and treats a null as smaller than any value.
     */
    private class ScanWifiComparator: Comparator<ScanWifiData> {
        override fun compare(o1: ScanWifiData, o2: ScanWifiData): Int {
            return compareValues(o1.timestamp, o2.timestamp)
        }
    }

    /**
     * Named TypeToken subclasses keep the list element types that erasure would otherwise drop for
     * Gson.
     */
    private class ScanWifiEntryListType: TypeToken<List<ScanWifiEntry>>()
    private class SensorEventListType: TypeToken<List<SensorEventInfo>>()

}
