/*
 * Summarises one GPS status change into satellite counts and an average signal-to-noise ratio, and
 * writes them as the JSON details of a GPS_STATUS_CHANGED event. The constructor runs calculate
 * once over the wrapper's satellites, so every derived field is fixed at construction.
 * writeDetails emits the event code, the counts, the average SNR and the time to first fix, and
 * the two-argument form then appends the visit attributes.
 */
package com.talvato.android.quinoa.lib.components.gpsStatus;

import com.google.gson.stream.JsonWriter;
import com.talvato.android.quinoa.lib.Tracer;
import com.talvato.android.quinoa.lib.components.BaseEventData;
import com.talvato.android.quinoa.lib.components.EventTypes;
import com.talvato.android.quinoa.lib.events.EventVisitDataPart;
import com.talvato.android.quinoa.lib.helpers.MathHelper;

import java.io.IOException;
import java.util.Date;

public class GpsStatusEventData extends BaseEventData {

    /**
     * Records IOException from JSON writing instead of letting it reach the caller.
     */
    private static final Tracer TRACER = new Tracer("GpsStatusEventData");

    private final int event;
    /**
     * This and the fields below are set only by calculate during construction.
     */
    private int timeToFix;
    private float avgSnr;
    private int numSatellites;
    private int numUsedSatellites;
    /**
     * Running SNR total over the satellites used in the fix; it is kept after construction and
     * takes part in equals and hashCode.
     */
    private float sum;

    public GpsStatusEventData(Date eventTime, GpsStatusWrapper eventWrapper, int event) {
        super(eventTime, eventTime, EventTypes.GPS_STATUS_CHANGED);
        this.event = event;
        calculate(eventWrapper);
    }

    @Override
    public void writeDetails(JsonWriter jsonWriter) {
        try {
            jsonWriter.name("event").value(event)
                    .name("num_satellites").value(numSatellites)
                    .name("num_used_satellites").value(numUsedSatellites)
                    .name("avg_snr").value(MathHelper.toDouble(avgSnr))
                    .name("time_to_fix").value(timeToFix);

        } catch (IOException e) {
            TRACER.traceError(e);
        }
    }

    @Override
    public void writeDetails(JsonWriter jsonWriter, EventVisitDataPart dataAttributes) {
        // Own fields are written before the visit attributes, into the same writer.
        writeDetails(jsonWriter);
        dataAttributes.writeDetails(jsonWriter);
    }

    private void calculate(GpsStatusWrapper eventWrapper) {
        timeToFix = eventWrapper.getTimeToFirstFix();

        // Every satellite counts toward numSatellites, but only those used in the fix add to sum
        // and numUsedSatellites. For example, three satellites with two used at SNR 30 and 20 give
        // numSatellites 3, numUsedSatellites 2, sum 50 and avgSnr 25.
        for (GpsSatelliteWrapper satellite : eventWrapper.getSatellites()) {
            if (satellite.usedInFix()) {
                sum += satellite.getSnr();
                numUsedSatellites++;
            }
            numSatellites++;
        }

        // With no used satellites the average is set to 0 instead of computing 0/0, which would
        // give NaN.
        if (numUsedSatellites > 0) {
            avgSnr = sum / (float)numUsedSatellites;
        } else {
           avgSnr = 0;
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // instanceof, unlike a getClass check, lets a subclass instance compare equal when all
        // fields match.
        if (!(o instanceof GpsStatusEventData)) return false;
        if (!super.equals(o)) return false;

        GpsStatusEventData that = (GpsStatusEventData) o;

        if (event != that.event) return false;
        if (timeToFix != that.timeToFix) return false;
        if (Float.compare(that.avgSnr, avgSnr) != 0) return false;
        if (numSatellites != that.numSatellites) return false;
        if (numUsedSatellites != that.numUsedSatellites) return false;
        return Float.compare(that.sum, sum) == 0;

    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + event;
        result = 31 * result + timeToFix;
        result = 31 * result + (avgSnr != +0.0f ? Float.floatToIntBits(avgSnr) : 0);
        result = 31 * result + numSatellites;
        result = 31 * result + numUsedSatellites;
        result = 31 * result + (sum != +0.0f ? Float.floatToIntBits(sum) : 0);
        return result;
    }

    @Override
    public String toString() {
        return "GpsStatusEventData{" +
                "event=" + event +
                ", timeToFix=" + timeToFix +
                ", avgSnr=" + avgSnr +
                ", numSatellites=" + numSatellites +
                ", numUsedSatellites=" + numUsedSatellites +
                ", sum=" + sum +
                "} " + super.toString();
    }
}
