/*
 * Builds the JSON sent for one CellDataSyncable record, starting from the object produced by a
 * shared EventualDatableKpiSerializer and then adding fields according to the record's
 * serialization method. configureSerializer must run before that serializer is called, because its
 * include flags decide which nested parts the base object already holds. AsArrayEvents leaves
 * those parts out and writes cell, location, network and Wi-Fi data here as flat keys, while
 * AsBatch lets the base serializer include them and adds only two timestamps. Traffic, app and
 * idle counters, plus any dBm ranges, are then added for every method.
 */
package com.zalrobex.sdk.core.domain.api.serializer.converter

import com.zalrobex.sdk.core.domain.controller.data.cell.model.Cell
import com.zalrobex.sdk.core.domain.controller.data.location.LocationReadable
import com.zalrobex.weplansdk.CellDataSettings
import com.zalrobex.weplansdk.CellDataSyncable
import com.zalrobex.weplansdk.NetworkType
import com.zalrobex.weplansdk.SerializationMethod
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class CellDataSyncableSerializer : JsonSerializer<CellDataSyncable> {

    companion object CellDataSyncableSerializerCompanion {
        /**
         * Single instance shared by every CellDataSyncableSerializer; configureSerializer rewrites
         * its include flags on each serialize call.
         */
        private val eventualSerializer = EventualDatableKpiSerializer()

        /**
         * The provider object is itself a () -> Gson, so the Gson for nested models is built on
         * first access to value and reused after that.
         */
        private val gsonLazy = lazy(CellDataSyncableSerializerGsonProvider)

        private fun createGson() = gsonLazy.value
    }

    override fun serialize(
        src: CellDataSyncable?,
        typeOfSrc: Type,
        context: JsonSerializationContext
    ): JsonElement? {
        // A null source returns null before the eventual serializer or any flags are touched.
        val data = src ?: return null
        val eventualJsonElement = configureSerializer(
            eventualSerializer,
            data.serializationMethod).serialize(data, typeOfSrc, context)
        // The cast throws ClassCastException if the base serializer returns anything other than a
        // JsonObject.
        val jsonObject = eventualJsonElement as JsonObject

        when(src.serializationMethod) {
            SerializationMethod.AsArrayEvents -> {
                // A missing cell falls back to the unknown cell, so cellId, type, identity and
                // signalStrength are written in every AsArrayEvents output.
                val cellSdk = data.cellSdk ?: Cell.UnknownCell.unknown
                jsonObject.addProperty("cellId", cellSdk.cellId)
                jsonObject.addProperty("type", cellSdk.cellType.value())
                // Passing the concrete class for this cell type makes Gson write that type's
                // fields instead of those of the declared property type.
                jsonObject.add(
                    "identity",
                    createGson().toJsonTree(
                        cellSdk.identity,
                        cellSdk.cellType.modelClasses().identityClass()
                    )
                )
                jsonObject.add(
                    "signalStrength",
                    createGson().toJsonTree(
                        cellSdk.signalStrength,
                        cellSdk.cellType.modelClasses().signalStrengthClass()
                    )
                )
                val cellSdkTimestamp = cellSdk.date.millis
                // Zero or negative cell timestamps are left out instead of being written.
                if (cellSdkTimestamp > 0) {
                    jsonObject.addProperty("cellTimestamp", cellSdkTimestamp)
                }
                // Optional
                data.location?.let {
                    jsonObject.add(
                        "userLocation",
                        createGson().toJsonTree(it, LocationReadable::class.java)
                    )
                }

                // Optional
                cellSdk.lastSignal?.let {
                    // The secondary signal is written under its own type and data class, which can
                    // differ from the main cell's type.
                    jsonObject.addProperty("secondaryType", it.type.value())
                    jsonObject.add(
                        "secondarySignalStrength",
                        createGson().toJsonTree(it, it.dataClass())
                    )
                }

                jsonObject.addProperty("firstTimestamp", data.creationDate.millis)

                // Required
                val networkType = data.serviceState
                // networkType is derived from both the network type value and the coverage value,
                // so equal network types can map to different results when coverage differs.
                jsonObject.addProperty(
                    "networkType",
                    NetworkType.Companion
                        .from(networkType.network().type().value(), networkType.coverage().value())
                        .value()
                )
                jsonObject.addProperty(
                    "coverageType",
                    networkType.coverage().value()
                )

                jsonObject.addProperty("dataRoaming", networkType.dataRoaming().value())
                jsonObject.addProperty("nrState", networkType.nrState().value())
                jsonObject.addProperty("carrierAggregation", networkType.hasCarrierAggregation())
                jsonObject.addProperty("channel", networkType.channel())
                jsonObject.addProperty(
                    "duplexMode",
                    networkType.duplexMode().value()
                )
                jsonObject.addProperty(
                    "nrFrequencyRange",
                    networkType.nrFrequencyRange().value()
                )

                // Optional
                data.wifiData?.takeIf { data.connection.isWifi() }?.also {
                    // This block runs only when Wi-Fi data exists and the current connection is
                    // Wi-Fi, so stale Wi-Fi data is dropped on mobile connections.
                    jsonObject.addProperty("wifiRssi", it.rssi())
                    jsonObject.addProperty("wifiFrequency", it.frequency())
                    jsonObject.addProperty("wifiProvider", it.wifiProviderName)

                    // Optional
                    if (it.wifiProviderAsn.isNotEmpty()) {
                        // An empty ASN string leaves the key out entirely.
                        jsonObject.addProperty(
                            "wifiProviderAsn",
                            it.wifiProviderAsn
                        )
                    }

                    // The four packet counters are grouped under one nested wifiPerformance object
                    // and appear only when performanceStats returns a value.
                    it.performanceStats()?.takeIf { data.connection.isWifi() }?.also { wifiPacketStats ->
                        val wifiPackageStatsJson = JsonObject()
                        wifiPackageStatsJson.addProperty("txBad", wifiPacketStats.txBad())
                        wifiPackageStatsJson.addProperty("txRetries", wifiPacketStats.txRetries())
                        wifiPackageStatsJson.addProperty("txSuccess", wifiPacketStats.txSuccess())
                        wifiPackageStatsJson.addProperty("rxSuccess", wifiPacketStats.rxSuccess())
                        jsonObject.add("wifiPerformance", wifiPackageStatsJson)
                    }
                }
            }
            SerializationMethod.AsBatch -> {
                // In batch form only these two timestamps are added here, because the cell,
                // location, service-state and Wi-Fi parts come from the base serializer.
                jsonObject.addProperty("creationTimestamp", data.creationDate.millis)
                jsonObject.addProperty("aggregationTimestamp", data.aggregationDate.millis)
            }
            else -> {
                // Not implemented Serialization Method
            }
        }

        // Required
        jsonObject.addProperty("duration", data.durationInMillis)
        // These counters are written for every serialization method, including ones the branch
        // above does not handle.
        jsonObject.addProperty("bytesIn", data.bytesIn)
        jsonObject.addProperty("bytesOut", data.bytesOut)
        jsonObject.addProperty("granularity", data.granularityInMinutes)
        jsonObject.addProperty("reconnectionCounter", data.cellReconnectionCounter)
        jsonObject.addProperty("appForegroundDuration", data.appHostForegroundDurationInMillis)
        jsonObject.addProperty("appLaunches", data.appHostLaunches)
        jsonObject.addProperty("idleStateLightDuration", data.idleStateLightDurationMillis)
        jsonObject.addProperty("idleStateDeepDuration", data.idleStateDeepDurationMillis)

        // The Wi-Fi RSSI range needs three conditions: the range is present, the connection is
        // Wi-Fi, and isValidRange accepts it.
        data.wifiRssiRange?.takeIf { data.connection.isWifi() }
            ?.takeIf { isValidRange(it) }
            ?.also { dbmRange ->
                val wifiRssiRange = JsonObject()
                wifiRssiRange.addProperty("start", dbmRange.first)
                wifiRssiRange.addProperty("end", dbmRange.last)
                jsonObject.add("wifiRssiRange", wifiRssiRange)
            }

        // The cell range is not nullable, so only isValidRange decides whether cellDbmRange is
        // written.
        data.cellDbmRange
            .takeIf { isValidRange(it) }
            ?.also { dbmRange ->
                val cellDbmRange = JsonObject()
                cellDbmRange.addProperty("start", dbmRange.first)
                cellDbmRange.addProperty("end", dbmRange.last)
                jsonObject.add("cellDbmRange", cellDbmRange)
            }

        return jsonObject
    }

    // A range is valid only when both of its bounds differ from the default range
    private fun isValidRange(dbmRange: IntRange): Boolean {
        // Both bounds must differ from the default. A range that shares only its start with the
        // default is still rejected and left out of the output.
        val defaultDbmRange = CellDataSettings.defaultRange()
        return dbmRange.first != defaultDbmRange.first &&
            dbmRange.last != defaultDbmRange.last
    }

    private fun configureSerializer(
        serializer: EventualDatableKpiSerializer,
        kpiSerializationMethod: SerializationMethod
    ): EventualDatableKpiSerializer {
        // Batch output takes cell, location, service state and Wi-Fi data from the base
        // serializer, while array-events output turns them all off to avoid duplicates of the flat
        // keys added in serialize. Any other method leaves the flags as the previous call set
        // them.
        when(kpiSerializationMethod) {
            SerializationMethod.AsBatch -> {
                serializer.isIncludeCell = true
                serializer.isIncludeLocation = true
                serializer.isIncludeServiceState = true
                serializer.isIncludeWifiData = true
            }
            SerializationMethod.AsArrayEvents -> {
                serializer.isIncludeCell = false
                serializer.isIncludeLocation = false
                serializer.isIncludeServiceState = false
                serializer.isIncludeWifiData = false
            }
            else -> { /* `Not Implemented Method Serializer` */ }
        }
        return serializer
    }
}
