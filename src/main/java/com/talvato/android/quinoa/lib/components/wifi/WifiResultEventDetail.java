package com.talvato.android.quinoa.lib.components.wifi;

import com.google.gson.stream.JsonWriter;
import com.talvato.android.quinoa.lib.Tracer;
import com.talvato.android.quinoa.lib.events.IWriteEventDetails;

import java.io.IOException;

/** One access point of a Wi-Fi scan. */
public class WifiResultEventDetail implements IWriteEventDetails {

    private static final Tracer TRACER = new Tracer(WifiResultEventDetail.class.getSimpleName());

    private final String bssid;
    private final String ssid;
    private final String capabilities;
    private final int frequency;
    private final int level;

    public WifiResultEventDetail(String bssid, String ssid, String capabilities, int frequency, int level) {
        this.bssid = bssid;
        this.ssid = ssid;
        this.capabilities = capabilities;
        this.frequency = frequency;
        this.level = level;
    }

    @Override
    public void writeDetails(JsonWriter writer) {
        try {
            writer.name("bssid").value(bssid);
            writer.name("ssid").value(ssid);
            writer.name("capabilities").value(capabilities);
            writer.name("frequency").value(frequency);
            writer.name("level").value(level);
        } catch (IOException e) {
            TRACER.traceError(e);
        }
    }
}
