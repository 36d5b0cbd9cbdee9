/*
 * Keeps the context that comes with a syncable event as ORMLite columns: location, cells,
 * connection, Wi-Fi, device and service state, screen, mobility, call state, trigger and data
 * subscription. setCommonInfo flattens a snapshot into these columns, writing structured values as
 * JSON strings and enums as their int or string values. The getters rebuild typed values from
 * those columns, so a loaded row can itself serve as EventualDatableInfo. Structured values that
 * are empty are stored as null and read back as that type's Unknown or Empty default.
 */
package com.zalrobex.sdk.core.repository.sqlite.sdk.model

import com.zalrobex.sdk.core.domain.controller.data.cell.model.Cell
import com.zalrobex.sdk.core.domain.controller.data.location.LocationReadable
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
import com.zalrobex.weplansdk.ProcessStatusInfo
import com.zalrobex.weplansdk.ScreenState
import com.zalrobex.weplansdk.SerializationMethod
import com.zalrobex.weplansdk.ServiceState
import com.zalrobex.weplansdk.Trigger
import com.zalrobex.weplansdk.WifiData
import com.j256.ormlite.field.DatabaseField

abstract class EventSyncableEntity<T: EventualDatableInfo>: SyncableEntity<T>(), EventualDatableInfo {

    /**
     * Column names used by the annotations below; renaming one changes the schema column the value
     * maps to.
     */
    object Field {
        const val LOCATION = "location"
        const val CELL = "cell"
        const val CELL_FALLBACK = "cell_fallback"
        const val SECONDARY_CELLS = "secondary_cell_list"
        const val CONNECTION = "connection"
        const val WIFI = "wifi"
        const val DATA_CONNECTIVITY = "data_connectivity"
        const val DEVICE = "device"
        const val SERVICE_STATE = "service_state"
        const val PROCESS_INFO = "process_info"
        const val SCREEN = "screen"
        const val MOBILITY = "mobility"
        const val CALL_STATUS = "call_status"
        const val CALL_TYPE = "call_type"
        const val TRIGGER = "trigger"
        const val DATA_SUBSCRIPTION = "data_subscription"
    }

    @DatabaseField(columnName = Field.LOCATION)
    private var location: String? = null

    @DatabaseField(columnName = Field.CELL)
    private var cell: String? = null

    /**
     * Left internal, unlike the other columns, so code in this module can read the raw
     * fallback-cell JSON without parsing it.
     */
    @DatabaseField(columnName = Field.CELL_FALLBACK)
    internal var cellFallback: String? = null

    @DatabaseField(columnName = Field.SECONDARY_CELLS)
    private var secondaryCells: String? = null

    /**
     * Enum-backed columns hold the enum's int value and start at its UNKNOWN/None default until
     * setCommonInfo runs.
     */
    @DatabaseField(columnName = Field.CONNECTION)
    private var connection: Int = Connection.UNKNOWN.value

    @DatabaseField(columnName = Field.WIFI)
    private var wifi: String? = null

    @DatabaseField(columnName = Field.DATA_CONNECTIVITY)
    private var dataConnectivity: String? = null

    @DatabaseField(columnName = Field.DEVICE)
    private var device: String? = null

    @DatabaseField(columnName = Field.SERVICE_STATE)
    private var serviceState: String? = null

    @DatabaseField(columnName = Field.PROCESS_INFO)
    private var processStatusInfo: String? = null

    @DatabaseField(columnName = Field.SCREEN)
    private var screenState: Int = ScreenState.UNKNOWN.value

    @DatabaseField(columnName = Field.MOBILITY)
    private var mobilityStatus: Int = CollectionContext.UNKNOWN.value

    @DatabaseField(columnName = Field.CALL_STATUS)
    private var callStatus: Int = CallStatus.Unknown.value

    @DatabaseField(columnName = Field.CALL_TYPE)
    private var callType: Int = CallType.None.value

    /**
     * The trigger is persisted as its string value rather than an int, and getTrigger maps it back
     * with Trigger.fromValue.
     */
    @DatabaseField(columnName = Field.TRIGGER)
    private var trigger: String = Trigger.Unknown.value

    /**
     * This column defaults to true, so a row that setCommonInfo never filled reads as a data
     * subscription.
     */
    @DatabaseField(columnName = Field.DATA_SUBSCRIPTION)
    private var dataSubscription: Boolean = true

    /**
     * Copies every shared column from the snapshot after the base class stores its own common
     * fields. Calling it again overwrites each column, including setting ones with no value back
     * to null.
     */
    override fun setCommonInfo(subscriptionId: Int, syncableInfo: T) {
        super.setCommonInfo(subscriptionId, syncableInfo)

        location = syncableInfo.getLocation()?.toJsonString()
        // The primary cell, the fallback cell and the secondary cells all come from one cell
        // environment. If getCellEnvironment returns null, all three columns become null.
        cell = syncableInfo.getCellEnvironment()?.primaryCell?.toJsonString()
        cellFallback = syncableInfo.getCellEnvironment()?.primaryFallbackCell?.toJsonString()
        // The secondary cells are serialized as a list through Cell.serializeCells, and
        // getSecondaryCells parses them back with Cell.fromJsonList.
        secondaryCells = syncableInfo.getCellEnvironment()?.secondaryCellList?.let { Cell.serializeCells(it) }
        connection = syncableInfo.getConnection().value
        // An empty value is written as null instead of as JSON. For example, empty Wi-Fi data
        // leaves the wifi column null, the same as when there is no Wi-Fi data at all.
        wifi = syncableInfo.getWifiData()?.let { if (it.isEmpty()) null else it.toJsonString() }
        // These four getters return non-null values, so only the isEmpty check can make these
        // columns null. When read back, a null column gives the Unknown or Empty default.
        dataConnectivity = syncableInfo.getDataConnectivity().let { if (it.isEmpty()) null else it.toJsonString() }
        device = syncableInfo.getDeviceSnapshot().let { if (it.isEmpty()) null else it.toJsonString() }
        serviceState = syncableInfo.getServiceState().let { if (it.isEmpty()) null else it.toJsonString() }
        processStatusInfo = syncableInfo.getProcessStatusInfo().let { if (it.isEmpty()) null else it.toJsonString() }
        screenState = syncableInfo.getScreenState().value
        mobilityStatus = syncableInfo.getMobility().value
        callStatus = syncableInfo.getCallStatus().value
        callType = syncableInfo.getCallType().value
        trigger = syncableInfo.getTrigger().value
        dataSubscription = syncableInfo.isDataSubscription()
    }

    /**
     * The column is parsed again on each call, so every caller gets a freshly built list.
     */
    internal fun getSecondaryCells(): List<Cell<CellIdentity2, CellConnection>> = Cell.fromJsonList(secondaryCells)

    override fun getCallStatus(): CallStatus = CallStatus.fromValue(callStatus)

    override fun getCallType(): CallType = CallType.fromValue(callType)

    /**
     * The environment exists only when the primary cell parses. Its fallback and secondary lists
     * are read from their columns each time one of its getters is called.
     */
    override fun getCellEnvironment(): CellEnvironment? = getCellSdk()?.let { cellSdk ->
        object : CellEnvironment {
            override fun getPrimaryCell(): Cell<CellIdentity2, CellConnection> = cellSdk
            override fun getPrimaryFallbackCell(): Cell<CellIdentity2, CellConnection>? =
                Cell.fromJson(cellFallback)
            override fun getSecondaryCellList(): List<Cell<CellIdentity2, CellConnection>> =
                getSecondaryCells()
            // Neighbour cells have no column, so a rebuilt environment always reports none.
            override fun getNeighbourCellList(): List<Cell<CellIdentity2, CellConnection>> =
                listOf()
        }
    }

    override fun getCellSdk(): Cell<CellIdentity2, CellConnection>? = Cell.fromJson(cell)

    override fun getConnection(): Connection = Connection.fromValue(connection)

    /**
     * A null column, meaning the value was empty when stored, reads back as
     * DataConnectivity.Unknown.
     */
    override fun getDataConnectivity(): DataConnectivity =
            dataConnectivity?.let { DataConnectivity.fromJsonString(it) }
                    ?: DataConnectivity.Unknown

    override fun getDeviceSnapshot(): DeviceSnapshot =
            device?.let { DeviceSnapshot.fromJsonString(it) }
                    ?: DeviceSnapshot.Empty

    override fun getLocation(): LocationReadable? = LocationReadable.fromJson(location)

    override fun getMobility(): CollectionContext = CollectionContext.fromValue(mobilityStatus)

    override fun getProcessStatusInfo(): ProcessStatusInfo =
            processStatusInfo?.let { ProcessStatusInfo.fromJsonString(it) }
                    ?: ProcessStatusInfo.Unknown

    override fun getScreenState(): ScreenState = ScreenState.fromValue(screenState)

    private var serializationMethod: SerializationMethod = SerializationMethod.Unknown
    override fun getSerializationMethod(): SerializationMethod = serializationMethod

    override fun getServiceState(): ServiceState =
            serviceState?.let { ServiceState.fromJsonString(it) }
                    ?: ServiceState.Unknown

    override fun getTrigger(): Trigger = Trigger.fromValue(trigger)

    override fun getWifiData(): WifiData? = WifiData.fromJson(wifi)

    override fun isDataSubscription(): Boolean = dataSubscription

    /**
     * This only changes the in-memory value. It is not written to any column.
     */
    override fun setSerializationMethod(serializationMethod: SerializationMethod) {
        this.serializationMethod = serializationMethod
    }
}
