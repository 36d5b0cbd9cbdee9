package com.talvato.android.quinoa.lib.components.wifi;

import com.google.gson.stream.JsonWriter;
import com.talvato.android.quinoa.lib.Tracer;
import com.talvato.android.quinoa.lib.components.BaseEventData;
import com.talvato.android.quinoa.lib.components.EventTypes;
import com.talvato.android.quinoa.lib.events.EventVisitDataPart;

import java.io.IOException;
import java.util.Date;
import java.util.List;

/** A Wi-Fi scan: the access points seen, the strongest, and the network the device is on. */
public class WifiEventData extends BaseEventData {

    private static final Tracer TRACER = new Tracer(WifiEventData.class.getSimpleName());

    private final boolean wifiConnected;
    private final List<WifiResultEventDetail> wifiResults;
    private final WifiResultEventDetail bestWifiResult;
    private final int numResults;
    private final String connectedSsid;

    public WifiEventData(Date eventTime, boolean wifiConnected, List<WifiResultEventDetail> wifiResults,
                         WifiResultEventDetail bestWifiResult, int numResults, String connectedSsid) {
        super(eventTime, eventTime, EventTypes.WIFI);
        this.wifiConnected = wifiConnected;
        this.wifiResults = wifiResults;
        this.bestWifiResult = bestWifiResult;
        this.numResults = numResults;
        this.connectedSsid = connectedSsid;
    }

    @Override
    public void writeDetails(JsonWriter writer) {
        try {
            writer.name("connected").value(wifiConnected);
            writer.name("connected_ssid").value(connectedSsid);
            writer.name("num_results").value(numResults);
            if (bestWifiResult != null) {
                writer.name("best_result").beginObject();
                bestWifiResult.writeDetails(writer);
                writer.endObject();
            }
            writer.name("results").beginArray();
            for (WifiResultEventDetail result : wifiResults) {
                writer.beginObject();
                result.writeDetails(writer);
                writer.endObject();
            }
            writer.endArray();
        } catch (IOException e) {
            TRACER.traceError(e);
        }
    }

    @Override
    public void writeDetails(JsonWriter writer, EventVisitDataPart eventVisitDataPart) {
        writeDetails(writer);
        eventVisitDataPart.writeDetails(writer);
    }
}
