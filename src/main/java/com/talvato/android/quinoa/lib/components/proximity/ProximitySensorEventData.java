/*
 * Captures one proximity reading and writes it as JSON fields through Gson's JsonWriter. The
 * reading holds the distance from the first sensor value, the accuracy and sensor time in
 * milliseconds from the wrapper, and a maximum range supplied by the caller. The two-argument
 * writeDetails writes these fields first and then lets the visit correlation part append its own.
 * equals and hashCode combine base-class state with the four fields.
 */
package com.talvato.android.quinoa.lib.components.proximity;

import com.google.gson.stream.JsonWriter;
import com.talvato.android.quinoa.lib.Tracer;
import com.talvato.android.quinoa.lib.components.BaseEventData;
import com.talvato.android.quinoa.lib.components.EventTypes;
import com.talvato.android.quinoa.lib.components.SensorEventWrapper;
import com.talvato.android.quinoa.lib.events.EventVisitDataPart;

import java.util.Date;

public class ProximitySensorEventData extends BaseEventData {

    /**
     * Records serialization errors caught in writeDetails.
     */
    private static final Tracer TRACER = new Tracer(ProximitySensorEventData.class.getSimpleName());

    private final float distance;
    private final float maximumRange;
    private final int accuracy;
    private final long sensorTime;

    public ProximitySensorEventData(SensorEventWrapper sensorEventWrapper,
                                    Date collectedTimestamp,
                                    float maximumRange) {
        // The same collected Date is passed for both base-class timestamp arguments.
        super(collectedTimestamp, collectedTimestamp, EventTypes.PROXIMITY);
        // Only the first sensor value is used. An empty values array throws here.
        this.distance = sensorEventWrapper.getValues()[0];
        this.accuracy = sensorEventWrapper.getAccuracy();
        this.sensorTime = sensorEventWrapper.getSensorTimeInMillis();
        this.maximumRange = maximumRange;
    }

    public float getMaximumRange() {
        return maximumRange;
    }

    @Override
    public void writeDetails(JsonWriter jsonWriter) {
        // Any failure is traced and not rethrown, so fields already written before the failure
        // stay in the output.
        try {
            // The keys are written in this order: distance, maximum_range, accuracy, sensor_time.
            // Float values widen to double, and a NaN or infinite value makes a non-lenient
            // JsonWriter throw, which ends up in the catch.
            jsonWriter.name("distance")
                    .value(distance)
                    .name("maximum_range")
                    .value(maximumRange)
                    .name("accuracy")
                    .value(accuracy)
                    .name("sensor_time")
                    .value(sensorTime);
        } catch (Exception ex) {
            TRACER.traceError(ex);
        }
    }

    @Override
    public void writeDetails(JsonWriter jsonWriter, EventVisitDataPart visitCorrelationData) {
        // Own fields go first, then the correlation fields are written into the same JSON object.
        // Errors from the correlation part are not caught here.
        writeDetails(jsonWriter);
        visitCorrelationData.writeDetails(jsonWriter);
    }

    @Override
    public String toString() {
        return "ProximitySensorEventData{" +
                "distance=" + distance +
                ", maximumRange=" + maximumRange +
                ", accuracy=" + accuracy +
                ", sensorTime=" + sensorTime +
                "} " + super.toString();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        // Base-class state must match too, so the timestamps and event type take part in equality.
        if (!super.equals(o)) return false;

        ProximitySensorEventData that = (ProximitySensorEventData) o;

        if (Float.compare(that.distance, distance) != 0) return false;
        if (Float.compare(that.maximumRange, maximumRange) != 0) return false;
        if (accuracy != that.accuracy) return false;
        return sensorTime == that.sensorTime;

    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (distance != +0.0f ? Float.floatToIntBits(distance) : 0);
        result = 31 * result + (maximumRange != +0.0f ? Float.floatToIntBits(maximumRange) : 0);
        result = 31 * result + accuracy;
        // Folds the long into an int by XOR-ing its high and low 32 bits; for example, sensorTime
        // 0x100000001 gives 1 ^ 1 = 0.
        result = 31 * result + (int) (sensorTime ^ (sensorTime >>> 32));
        return result;
    }
}
