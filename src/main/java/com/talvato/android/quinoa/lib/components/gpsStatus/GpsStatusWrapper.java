package com.talvato.android.quinoa.lib.components.gpsStatus;

import android.location.GnssStatus;

import java.util.ArrayList;
import java.util.List;

/** What a GPS status update holds for {@link GpsStatusEventData}: the time to first fix and the satellites. */
public class GpsStatusWrapper {

    private final int timeToFirstFix;
    private final List<GpsSatelliteWrapper> satellites;

    public GpsStatusWrapper(int timeToFirstFix, List<GpsSatelliteWrapper> satellites) {
        this.timeToFirstFix = timeToFirstFix;
        this.satellites = satellites;
    }

    public static GpsStatusWrapper fromGnssStatus(GnssStatus status, int timeToFirstFix) {
        List<GpsSatelliteWrapper> satellites = new ArrayList<>();
        for (int i = 0; i < status.getSatelliteCount(); i++) {
            satellites.add(new GpsSatelliteWrapper(status.usedInFix(i), status.getCn0DbHz(i)));
        }
        return new GpsStatusWrapper(timeToFirstFix, satellites);
    }

    public int getTimeToFirstFix() {
        return timeToFirstFix;
    }

    public List<GpsSatelliteWrapper> getSatellites() {
        return satellites;
    }
}
