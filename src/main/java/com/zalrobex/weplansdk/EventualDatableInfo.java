package com.zalrobex.weplansdk;

import com.zalrobex.sdk.core.domain.controller.data.cell.model.Cell;
import com.zalrobex.sdk.core.domain.controller.data.location.LocationReadable;
import com.zalrobex.utils.date.WeplanDate;

/**
 * A KPI record with the device's surroundings at the time it was taken: location, cells, connection,
 * screen, call and what triggered it.
 */
public interface EventualDatableInfo extends KpiDataPoint {
    Trigger getTrigger();

    LocationReadable getLocation();

    CellEnvironment getCellEnvironment();

    /**
     * The serving cell of the environment.
     */
    default Cell<CellIdentity2, CellConnection> getCellSdk() {
        CellEnvironment environment = getCellEnvironment();
        return environment == null ? null : environment.getPrimaryCell();
    }

    WifiData getWifiData();

    Connection getConnection();

    DataConnectivity getDataConnectivity();

    DeviceSnapshot getDeviceSnapshot();

    ServiceState getServiceState();

    ProcessStatusInfo getProcessStatusInfo();

    ScreenState getScreenState();

    CollectionContext getMobility();

    CallStatus getCallStatus();

    CallType getCallType();

    boolean isDataSubscription();

    /**
     * Nothing known about the surroundings.
     */
    EventualDatableInfo Unknown = new EventualDatableInfo() {
        @Override public WeplanDate getDate() { return new WeplanDate(0L, null); }
        @Override public SimConnectionStatus getSimConnectionStatus() { return SimConnectionStatus.Unknown.INSTANCE; }
        @Override public Trigger getTrigger() { return Trigger.Unknown; }
        @Override public LocationReadable getLocation() { return null; }
        @Override public CellEnvironment getCellEnvironment() { return null; }
        @Override public WifiData getWifiData() { return null; }
        @Override public Connection getConnection() { return Connection.UNKNOWN; }
        @Override public DataConnectivity getDataConnectivity() { return DataConnectivity.Unknown.INSTANCE; }
        @Override public DeviceSnapshot getDeviceSnapshot() { return DeviceSnapshot.Unknown.INSTANCE; }
        @Override public ServiceState getServiceState() { return ServiceState.Unknown.INSTANCE; }
        @Override public ProcessStatusInfo getProcessStatusInfo() { return ProcessStatusInfo.Unknown.INSTANCE; }
        @Override public ScreenState getScreenState() { return ScreenState.UNKNOWN; }
        @Override public CollectionContext getMobility() { return CollectionContext.UNKNOWN; }
        @Override public CallStatus getCallStatus() { return CallStatus.Unknown; }
        @Override public CallType getCallType() { return CallType.None; }
        @Override public boolean isDataSubscription() { return true; }
    };
}
