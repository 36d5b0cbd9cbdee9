/*
 * Holds one significant-motion trigger: the sensor time as a long, as the producer supplies it in
 * milliseconds, plus a Date used as both times in BaseEventData. It writes sensor_time as a JSON
 * field, optionally followed by the visit data part's own fields. Equality and hashing add
 * sensorTime to the base class's comparison.
 */
package com.talvato.android.quinoa.lib.components.significantmotion;

import android.support.annotation.VisibleForTesting;

import com.google.gson.stream.JsonWriter;
import com.talvato.android.quinoa.lib.Tracer;
import com.talvato.android.quinoa.lib.components.BaseEventData;
import com.talvato.android.quinoa.lib.components.EventTypes;
import com.talvato.android.quinoa.lib.events.EventVisitDataPart;

import java.util.Date;

public class SignificantMotionSensorEventData extends BaseEventData {

    private static final Tracer TRACER = new Tracer(SignificantMotionSensorEventData.class.getSimpleName());
    private final long sensorTime;

    public SignificantMotionSensorEventData(final long sensorTime,
                                            final Date eventTime) {
        // The same Date is passed for both base times, so they always match for this event.
        super(eventTime, eventTime, EventTypes.SIGNIFICANT_MOTION);
        this.sensorTime = sensorTime;
    }

    @Override
    public void writeDetails(JsonWriter jsonWriter) {
        // Any exception from the writer is traced and swallowed, so the caller carries on and the
        // JSON may lack sensor_time.
        try {
            jsonWriter.name("sensor_time").value(sensorTime);
        } catch (Exception e) {
            TRACER.traceError(e);
        }
    }

    @Override
    public void writeDetails(JsonWriter jsonWriter,
                             EventVisitDataPart eventVisitDataPart) {
        // Own field first, then the visit data part writes into the same JSON object.
        writeDetails(jsonWriter);
        eventVisitDataPart.writeDetails(jsonWriter);
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }
        final SignificantMotionSensorEventData that = (SignificantMotionSensorEventData) o;
        return sensorTime == that.sensorTime;
    }

    @Override
    public int hashCode() {
        final int result = super.hashCode();
        // Folds the long as Long.hashCode does: for sensorTime = 2^32 + 5 the upper half 1 is
        // XORed with 5, giving 4.
        return 31 * result + (int) (sensorTime ^ (sensorTime >>> 32));
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("SignificantMotionSensorEventData{");
        sb.append("sensorTime=").append(sensorTime);
        sb.append('}');
        sb.append(" ").append(super.toString());
        return sb.toString();
    }

    @VisibleForTesting
    long getSensorTime() {
        return sensorTime;
    }
}
