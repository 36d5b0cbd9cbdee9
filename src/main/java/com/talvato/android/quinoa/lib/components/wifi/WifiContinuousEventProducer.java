package com.talvato.android.quinoa.lib.components.wifi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.support.annotation.RequiresPermission;
import android.text.TextUtils;

import com.talvato.android.quinoa.lib.DeviceServices;
import com.talvato.android.quinoa.lib.QuinoaContext;
import com.talvato.android.quinoa.lib.Tracer;
import com.talvato.android.quinoa.lib.components.AppContext;
import com.talvato.android.quinoa.lib.components.EventComponentStatuses;
import com.talvato.android.quinoa.lib.components.EventTypes;
import com.talvato.android.quinoa.lib.components.IControlComponentSourceEventProducers;
import com.talvato.android.quinoa.lib.components.IControlTriggerableComponentSourceEventProducers;
import com.talvato.android.quinoa.lib.components.IRecordEventData;
import com.talvato.android.quinoa.lib.components.SensorComponentTypes;
import com.talvato.android.quinoa.lib.events.GenericEventData;
import com.talvato.android.quinoa.lib.events.IHaveEventData;
import com.talvato.android.quinoa.lib.helpers.PrivacyUtil;
import com.talvato.android.quinoa.lib.visit.VisitDetectorConfigurator;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Listens for Wi-Fi scan results, picks the strongest result and reports it along with the currently connected SSID
 */
public class WifiContinuousEventProducer extends BroadcastReceiver
        implements IControlComponentSourceEventProducers, IControlTriggerableComponentSourceEventProducers {

    /**
     * These reason and source strings become the values of the reason and source keys in skip
     * events.
     */
    private static final String REASON_WIFI_DISABLED = "wifi_disabled";
    private static final String REASON_LOCATION_DISABLED = "location_disabled";
    private static final String SOURCE_TRIGGER_SCAN = "trigger_scan";
    private static final String SOURCE_RECEIVE_SCAN_RESULTS = "receive_scan_results";

    /**
     * The number of buckets passed to calculateSignalLevel, so each stored level falls in 0..99.
     */
    private static final int NUM_WIFI_LEVELS = 100;
    private final List<IRecordEventData> callbacks = new ArrayList<>();
    private QuinoaContext quinoaContext;
    private AppContext appContext;
    private DeviceServices deviceServices;
    private VisitDetectorConfigurator visitDetectorConfigurator;
    private boolean isStarted;

    private static final Tracer TRACER = new Tracer("WifiContinuousEventProducer");

    public WifiContinuousEventProducer(QuinoaContext quinoaContext, AppContext appContext, DeviceServices deviceServices,
                                       VisitDetectorConfigurator visitDetectorConfigurator) {
        this.quinoaContext = quinoaContext;
        this.appContext = appContext;
        this.deviceServices = deviceServices;
        this.visitDetectorConfigurator = visitDetectorConfigurator;
    }

    @RequiresPermission("android.permission.ACCESS_WIFI_STATE")
    @Override
    public void onReceive(Context context, Intent intent) {
        // Any exception is traced and swallowed, so a failure while processing never escapes the
        // receiver callback.
        try {
            // When location is off, no results are read and a skip event is emitted with the
            // receive_scan_results source.
            if (deviceServices.isLocationServicesEnabled()) {
                TRACER.trace("Received a wifi scan result: process");

                List<ScanResult> wifiScanResults = quinoaContext.getWifiManager().getScanResults();
                // A null result list produces no event at all. An empty list still emits an event
                // with no best result and a count of 0.
                if (wifiScanResults != null) {
                    processWifiScanResults(wifiScanResults);
                }
            } else {
                TRACER.trace("Received a wifi scan result: skip");
                recordSkipCollectionEvent(REASON_LOCATION_DISABLED, SOURCE_RECEIVE_SCAN_RESULTS);
            }
        } catch (Exception e) {
            TRACER.traceError(e);
        }
    }

    @Override
    public AppContext getAppContext() {
        return appContext;
    }

    @Override
    public void start(QuinoaContext quinoaContext) {
        // A repeated start returns early, so the receiver is not registered twice.
        if (isStarted) {
            return;
        }
        isStarted = true;

        TRACER.trace("Starting wifi scanning.");

        // The filter matches only scan-completion broadcasts, so results reach onReceive only
        // while registered.
        IntentFilter intentFilter = new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        quinoaContext.registerReceiver(this, intentFilter);
    }

    @Override
    public void stop(QuinoaContext quinoaContext) {
        if (!isStarted) {
            return;
        }

        TRACER.trace("Stopping wifi scanning.");

        // The receiver is unregistered before the flag is cleared, so a failing unregister leaves
        // the producer marked as started.
        quinoaContext.unregisterReceiver(this);
        this.isStarted = false;
    }

    @Override
    public void setAppContext(AppContext appContext) {
        // Replaces the app context that getAppContext returns from now on.
        this.appContext = appContext;
    }

    @Override
    public EventComponentStatuses getStatus() {
        return isStarted ? EventComponentStatuses.STARTED : EventComponentStatuses.STOPPED;
    }

    @Override
    public SensorComponentTypes getType() {
        return SensorComponentTypes.WIFI;
    }

    @Override
    public void addCallback(IRecordEventData eventCallback) {
        callbacks.add(eventCallback);
    }

    @Override
    public void removeCallback(IRecordEventData eventCallback) {
        callbacks.remove(eventCallback);
    }

    @RequiresPermission("android.permission.CHANGE_WIFI_STATE")
    @Override
    public void trigger(QuinoaContext quinoaContext) {
        WifiManager wifiManager = quinoaContext.getWifiManager();
        // Wi-Fi is tested first, so when Wi-Fi and location are both off the reason reported is
        // wifi_disabled.
        if (wifiManager.isWifiEnabled()) {
            if (deviceServices.isLocationServicesEnabled()) {
                TRACER.trace("Triggering a wifi scan.");
                // The return value of startScan is ignored. Results come back only through the
                // broadcast, and only while the receiver is registered.
                wifiManager.startScan();
            } else {
                TRACER.trace("Skipping triggering a wifi scan as location is disabled");
                recordSkipCollectionEvent(REASON_LOCATION_DISABLED, SOURCE_TRIGGER_SCAN);
            }
        } else {
            TRACER.trace("Skipping triggering a wifi scan as wifi is disabled");
            recordSkipCollectionEvent(REASON_WIFI_DISABLED, SOURCE_TRIGGER_SCAN);
        }
    }

    @RequiresPermission("android.permission.ACCESS_WIFI_STATE")
    private void processWifiScanResults(List<ScanResult> wifiScanResults) {
        final List<WifiResultEventDetail> wifiEventDetails = new ArrayList<>(wifiScanResults.size());

        WifiResultEventDetail bestWifiResultDetail = null;
        // Starting at -1, below every level in 0..99, guarantees the first result becomes the
        // best. The strict > keeps the earlier result on a tie, so levels 40, 72, 72 select the
        // second result.
        int bestWifiScanResultLevel = -1;

        for (ScanResult scanResult : wifiScanResults) {
            // Maps the raw RSSI in dBm onto the 0..99 scale from NUM_WIFI_LEVELS.
            int level = WifiManager.calculateSignalLevel(scanResult.level, NUM_WIFI_LEVELS);

            WifiResultEventDetail wifiResultEventDetail = new WifiResultEventDetail(
                    attemptToObfuscate(scanResult.BSSID),
                    attemptToObfuscate(scanResult.SSID),
                    scanResult.capabilities,
                    scanResult.frequency,
                    level);

            // The best detail is the same object that goes into the list, not a copy.
            if (level > bestWifiScanResultLevel) {
                bestWifiScanResultLevel = level;
                bestWifiResultDetail = wifiResultEventDetail;
            }

            wifiEventDetails.add(wifiResultEventDetail);
        }

        final WifiEventData wifiEventData = createWifiEventItem(wifiEventDetails, quinoaContext, bestWifiResultDetail);
        notifyCallbacks(wifiEventData);
    }

    @RequiresPermission("android.permission.ACCESS_WIFI_STATE")
    private WifiEventData createWifiEventItem(List<WifiResultEventDetail> wifiResults,
                                              QuinoaContext quinoaContext,
                                              WifiResultEventDetail bestWifiResult) {
        // A new DeviceServices is built on the context to read connectivity. That flag decides
        // whether an SSID is looked up at all.
        final boolean wifiConnected = new DeviceServices(quinoaContext).isWifiConnected();
        String ssid = getConnectedSsid(wifiConnected, quinoaContext.getWifiManager());

        return new WifiEventData(new Date(), wifiConnected, wifiResults, bestWifiResult,
                wifiResults.size(), attemptToObfuscate(ssid));
    }

    @RequiresPermission("android.permission.ACCESS_WIFI_STATE")
    private String getConnectedSsid(boolean wifiConnected, WifiManager wifiManager) {
        // Stays empty when Wi-Fi is not connected, when there is no connection info, or when the
        // SSID is empty.
        String ssid = "";

        if (wifiConnected && wifiManager.getConnectionInfo() != null) {
            WifiInfo connectionInfo = wifiManager.getConnectionInfo();
            if (!TextUtils.isEmpty(connectionInfo.getSSID())) {
                // Removes the double quotes that Android puts around SSIDs it can decode as UTF-8.
                ssid = connectionInfo.getSSID().replace("\"", "");
            }
        }

        return ssid;
    }

    /**
     * Skip events are GenericEventData holding a two-entry map of reason and source, sent through
     * the same callbacks as scan events.
     */
    private void recordSkipCollectionEvent(String reason, String source) {
        Map<String, String> details = new HashMap<>();
        details.put("reason", reason);
        details.put("source", source);

        GenericEventData skipWifiCollectionEvent = new GenericEventData(new Date(),
                EventTypes.SKIP_WIFI_COLLECTION, details);

        notifyCallbacks(skipWifiCollectionEvent);
    }

    private void notifyCallbacks(IHaveEventData eventData) {
        // Each callback is called in turn on the current thread, so a slow callback delays the
        // rest.
        for (IRecordEventData eventCallback : callbacks) {
            eventCallback.onEventOccured(this, eventData);
        }
    }

    private String attemptToObfuscate(String wifiIdentifier) {
        return visitDetectorConfigurator.isLastVisitObfuscated() ? PrivacyUtil.obfuscateWifiSsid(wifiIdentifier) : wifiIdentifier;
    }

    @Override
    public String toString() {
        return "WifiContinuousEventProducer{" +
                "callbacks=" + callbacks +
                ", quinoaContext=" + quinoaContext +
                ", appContext=" + appContext +
                ", deviceServices=" + deviceServices +
                ", visitDetectorConfigurator=" + visitDetectorConfigurator +
                ", isStarted=" + isStarted +
                "} " + super.toString();
    }

    @Override
    public String getName() {
        // This fixed name identifies the component and is independent of getType.
        return "Wifi";
    }
}
