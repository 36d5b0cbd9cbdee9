package com.talvato.android.quinoa.lib.components.gpsStatus;

/** One satellite of a GPS status update: whether the fix used it and its signal-to-noise ratio. */
public class GpsSatelliteWrapper {

    private final boolean usedInFix;
    private final float snr;

    public GpsSatelliteWrapper(boolean usedInFix, float snr) {
        this.usedInFix = usedInFix;
        this.snr = snr;
    }

    public boolean usedInFix() {
        return usedInFix;
    }

    public float getSnr() {
        return snr;
    }
}
