/*
 * Converts EventualDatableInfo to and from Gson JSON trees. Serialization starts from the object
 * built by DatableKpiSerializer and then adds event-specific properties under configurable keys,
 * with optional sections gated by include flags. Deserialization wraps the incoming JsonObject in
 * DeserializedEvent, whose getters read the default key names. A companion-level Gson and a
 * generic list type are shared by both directions for nested values such as cells, location and
 * device data.
 */
package com.zalrobex.sdk.core.domain.api.serializer.converter

import com.zalrobex.sdk.core.domain.controller.data.cell.model.Cell
import com.zalrobex.sdk.core.domain.controller.data.location.LocationReadable
import com.zalrobex.sdk.core.domain.serializer.ItemSerializer
import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.weplansdk.CallStatus
import com.zalrobex.weplansdk.CallType
import com.zalrobex.weplansdk.CellConnection
import com.zalrobex.weplansdk.CellEnvironment
import com.zalrobex.weplansdk.CellIdentity2
import com.zalrobex.weplansdk.CollectionContext
import com.zalrobex.weplansdk.Connection
import com.zalrobex.weplansdk.DataConnectivity
import com.zalrobex.weplansdk.DeviceSnapshot
import com.zalrobex.weplansdk.EventualDatableInfo
import com.zalrobex.weplansdk.GsonFactory
import com.zalrobex.weplansdk.ProcessStatusInfo
import com.zalrobex.weplansdk.ScreenState
import com.zalrobex.weplansdk.ServiceState
import com.zalrobex.weplansdk.SimConnectionStatus
import com.zalrobex.weplansdk.Trigger
import com.zalrobex.weplansdk.WifiData
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

/**
 * Each key parameter names the JSON property for one field, and each flag switches one optional
 * section on or off. The flags other than isIncludeDeviceInfo, and mobilityKey, are vars, so
 * changing them affects every later serialize call on the same instance. Trigger, connection, call
 * status, call type and data subscription are written regardless of any flag.
 */
class EventualDatableKpiSerializer(
    private val locationKey: String = "location",
    private val cellKey: String = "cellData",
    private val cellFallbackKey: String = "cellFallback",
    private val secondaryCellsKey: String = "secondaryCellDataList",
    private val wifiKey: String = "wifiData",
    private val connectionKey: String = "connectionType",
    private val screenKey: String = "screenStatus",
    private val callStatusKey: String = "callStatus",
    private val callTypeKey: String = "callType",
    private val dataConnectivityKey: String = "dataConnectivity",
    private val deviceKey: String = "device",
    private val serviceStateKey: String = "serviceState",
    private val processStatusKey: String = "processInfo",
    private val eventTriggerKey: String = "eventTrigger",
    private val isDataSubscriptionKey: String = "isDataSubscription",
    var mobilityKey: String = "mobility",

    var isIncludeCell: Boolean = true,
    var isIncludeLocation: Boolean = true,
    var isIncludeScreenStatus: Boolean = true,
    var isIncludeServiceState: Boolean = true,
    var isIncludeWifiData: Boolean = true,
    var isIncludeDataConnectivity: Boolean = true,
    var isIncludeProcessInfo: Boolean = true,
    val isIncludeDeviceInfo: Boolean = true,
    var isIncludeMobility: Boolean = true
): ItemSerializer<EventualDatableInfo> {

    // Always reads the default keys, whatever keys the serializer was configured with
    class DeserializedEvent(private val json: JsonObject): EventualDatableInfo {

        /**
         * Timestamp and timezone are read once, when the object is constructed; a missing
         * timestamp becomes 0L.
         */
        private val timestamp: Long = json["timestamp"]?.asLong
            ?: 0L

        private val timezone: String = json["timezone"]?.asString
            ?: ""

        /**
         * A new WeplanDate is built from the stored fields on every call.
         */
        override fun getDate(): WeplanDate = WeplanDate(timestamp, timezone)

        /**
         * When the trigger key is absent, the trigger falls back to the Unknown event's trigger.
         */
        override fun getTrigger(): Trigger = json["eventTrigger"]?.asString?.let {
            Trigger[it]
        } ?: EventualDatableInfo.Unknown.trigger

        /**
         * Location is parsed again on every call, so each call yields a separate object rather
         * than a cached one.
         */
        override fun getLocation(): LocationReadable? = json["location"]?.asJsonObject?.let {
            GSON.fromJson(it, LocationReadable::class.java)
        }

        /**
         * Returns null when there is no primary cell, even if fallback or secondary cells were
         * stored. The neighbour list is always empty because serialize never writes neighbours.
         */
        override fun getCellEnvironment(): CellEnvironment? = primaryCell?.let { cell ->
                object : CellEnvironment {
                    override fun getNeighbourCellList(): List<Cell<CellIdentity2, CellConnection>> {
                        return emptyList()
                    }

                    override fun getPrimaryCell(): Cell<CellIdentity2, CellConnection> {
                        return cell
                    }

                    override fun getPrimaryFallbackCell(): Cell<CellIdentity2, CellConnection>? {
                        return primaryFallbackCell
                    }

                    override fun getSecondaryCellList(): List<Cell<CellIdentity2, CellConnection>> {
                        return secondaryCellList
                    }
                }
            }

        /**
         * Unlike most getters, the cells are parsed eagerly while the object is constructed, so
         * malformed cell JSON makes deserialize itself throw. The cast is unchecked because
         * Cell::class.java carries no type arguments.
         */
        private val primaryCell: Cell<CellIdentity2, CellConnection>? = json["cellData"]?.asJsonObject?.let {
            GSON.fromJson(it, Cell::class.java) as Cell<CellIdentity2, CellConnection>
        }

        private val primaryFallbackCell: Cell<CellIdentity2, CellConnection>? = json["cellFallback"]?.asJsonObject?.let {
            GSON.fromJson(it, Cell::class.java) as Cell<CellIdentity2, CellConnection>
        }

        /**
         * cellListType gives Gson the element type of the list. An absent key yields an empty
         * list, which matches serialize, since serialize omits an empty secondary list.
         */
        private val secondaryCellList: List<Cell<CellIdentity2, CellConnection>> = json["secondaryCellDataList"]?.asJsonArray?.let {
            GSON.fromJson<List<Cell<CellIdentity2, CellConnection>>>(it, cellListType)
        } ?: emptyList()

        override fun getWifiData(): WifiData? = json["wifiData"]?.asJsonObject?.let {
            GSON.fromJson(it, WifiData::class.java)
        }

        /**
         * The connection is stored as its int value and is mapped back through Connection[it]; a
         * missing key yields UNKNOWN.
         */
        override fun getConnection(): Connection = json["connectionType"]?.asInt?.let {
            Connection[it]
        } ?: Connection.UNKNOWN

        override fun getDataConnectivity(): DataConnectivity = json["dataConnectivity"]?.asJsonObject?.let {
            GSON.fromJson(it, DataConnectivity::class.java)
        } ?: DataConnectivity.Unknown

        /**
         * The SIM connection status is never written by serialize, so it is always reported as
         * Unknown here.
         */
        override fun getSimConnectionStatus(): SimConnectionStatus = SimConnectionStatus.Unknown

        override fun getDeviceSnapshot(): DeviceSnapshot = json["device"]?.asJsonObject?.let {
            GSON.fromJson(it, DeviceSnapshot::class.java)
        } ?: DeviceSnapshot.Unknown

        override fun getServiceState(): ServiceState = json["serviceState"]?.asJsonObject?.let {
            GSON.fromJson(it, ServiceState::class.java)
        } ?: ServiceState.Unknown

        /**
         * Screen state, mobility, call status and call type each round-trip as int codes, with a
         * fixed fallback used when the key is missing.
         */
        override fun getScreenState(): ScreenState = json["screenStatus"]?.asInt?.let {
            ScreenState[it]
        } ?: ScreenState.UNKNOWN

        override fun getMobility(): CollectionContext = json["mobility"]?.asInt?.let {
            CollectionContext[it]
        } ?: CollectionContext.UNKNOWN

        override fun getCallStatus(): CallStatus = json["callStatus"]?.asInt?.let {
            CallStatus[it]
        } ?: CallStatus.Unknown

        override fun getCallType(): CallType = json["callType"]?.asInt?.let {
            CallType[it]
        } ?: CallType.None

        override fun getProcessStatusInfo(): ProcessStatusInfo = json["processInfo"]?.asJsonObject?.let {
            GSON.fromJson(it, ProcessStatusInfo::class.java)
        } ?: ProcessStatusInfo.Unknown

        /**
         * Read eagerly at construction; a missing key means false.
         */
        private val dataSubscription: Boolean = json["isDataSubscription"]?.asBoolean ?: false
        override fun isDataSubscription(): Boolean = dataSubscription
    }

    companion object {
        /**
         * Built lazily on first use and shared by every instance of the serializer and of
         * DeserializedEvent; GsonFactory is given the nested classes listed here.
         */
        private val GSON by lazy {
            GsonFactory.getGson(listOf(
                LocationReadable::class.java,
                Cell::class.java,
                WifiData::class.java,
                DataConnectivity::class.java,
                DeviceSnapshot::class.java,
                ServiceState::class.java,
                ProcessStatusInfo::class.java
            ))
        }
        /**
         * Produces the base JSON object. serialize casts its result to JsonObject, so it must
         * return a non-null object for any non-null source.
         */
        private val defaultSerializer = DatableKpiSerializer()

        /**
         * An anonymous TypeToken subclass captures the full generic list type, which
         * Cell::class.java alone cannot express; the same type is used for writing and reading
         * secondary cells.
         */
        private val cellListType = object : TypeToken<List<Cell<CellIdentity2, CellConnection>>>() {}.type
    }

    /**
     * Null input gives null. Any other element is cast to JsonObject, so a JSON array or primitive
     * throws ClassCastException. Getters that read on demand keep using the same tree, so later
     * changes to that JsonObject show up in their results.
     */
    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): EventualDatableInfo? {
        json?.let { safeJson ->
            return DeserializedEvent(safeJson as JsonObject)
        }

        return null
    }

    override fun serialize(
        src: EventualDatableInfo?,
        typeOfSrc: Type?,
        context: JsonSerializationContext?
    ): JsonElement? {

        if (src == null) return null
        // Event properties are added on top of the base object. addProperty and add replace any
        // property that already has the same key.
        val jsonElement = defaultSerializer.serialize(src, typeOfSrc, context) as JsonObject
        jsonElement.addProperty(eventTriggerKey, src.trigger.value)

        val environment = src.cellEnvironment

        // With no cell environment, no cell keys are written at all. isIncludeCell gates only the
        // primary cell, while fallback and secondary cells are written whenever they are present.
        if (environment != null) {
            if (isIncludeCell) {
                jsonElement.add(
                    cellKey,
                    GSON.toJsonTree(environment.getPrimaryCell(), Cell::class.java)
                )
            }

            environment.getPrimaryFallbackCell()?.let { primaryFallback ->
                jsonElement.add(
                    cellFallbackKey,
                    GSON.toJsonTree(primaryFallback, Cell::class.java)
                )
            }

            val secondaryCellList = environment.getSecondaryCellList()
            // An empty list is omitted rather than written as [], and the reader restores it as an
            // empty list.
            if (secondaryCellList.isNotEmpty()) {
                jsonElement.add(
                    secondaryCellsKey,
                    GSON.toJsonTree(secondaryCellList, cellListType)
                )
            }
        }

        if (isIncludeLocation) {
            src.location?.let { location ->
                jsonElement.add(
                    locationKey,
                    GSON.toJsonTree(location, LocationReadable::class.java)
                )
            }
        }

        if (isIncludeWifiData) {
            src.wifiData?.let { wifiData ->
                jsonElement.add(
                    wifiKey,
                    GSON.toJsonTree(wifiData, WifiData::class.java)
                )
            }
        }

        // Enums are written as their value codes, so the deserializer must map the same codes
        // back.
        jsonElement.addProperty(connectionKey, src.connection.value)

        if (isIncludeScreenStatus) {
            jsonElement.addProperty(screenKey, src.screenState.value)
        }

        if (isIncludeMobility) {
            jsonElement.addProperty(mobilityKey, src.mobility.value)
        }
        // These three are written unconditionally, so the reader normally finds them even when
        // every include flag is false.
        jsonElement.addProperty(callStatusKey, src.callStatus.value)
        jsonElement.addProperty(callTypeKey, src.callType.value)
        jsonElement.addProperty(isDataSubscriptionKey, src.isDataSubscription)
        
        // Values that report isEmpty() are skipped. For example, an empty DataConnectivity writes
        // no dataConnectivity key, and reading the JSON back returns DataConnectivity.Unknown. The
        // same pattern holds for the device, service state and process blocks below.
        if (isIncludeDataConnectivity) {
            src.dataConnectivity.takeIf { !it.isEmpty() }?.let { dataConnectivity ->
                jsonElement.add(
                    dataConnectivityKey,
                    GSON.toJsonTree(dataConnectivity, DataConnectivity::class.java)
                )
            }
        }

        if (isIncludeDeviceInfo) {
            src.deviceSnapshot.takeIf { !it.isEmpty() }?.let { deviceInfo ->
                jsonElement.add(
                    deviceKey,
                    GSON.toJsonTree(deviceInfo, DeviceSnapshot::class.java)
                )
            }
        }

        if (isIncludeServiceState) {
            src.serviceState.takeIf { ! it.isEmpty() }?.let { serviceInfo ->
                jsonElement.add(
                    serviceStateKey,
                    GSON.toJsonTree(serviceInfo, ServiceState::class.java)
                )
            }
        }

        if (isIncludeProcessInfo) {
            src.processStatusInfo.takeIf { ! it.isEmpty() }?.let { processStatusInfo ->
                jsonElement.add(
                    processStatusKey,
                    GSON.toJsonTree(processStatusInfo, ProcessStatusInfo::class.java)
                )
            }
        }

        return jsonElement
    }

}
