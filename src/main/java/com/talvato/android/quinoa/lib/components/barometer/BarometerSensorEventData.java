/*
 * Captures a single barometer reading: the pressure from the first value of the wrapped sensor
 * event, its accuracy, and the sensor time in milliseconds. The caller's Date serves as both base
 * timestamps. writeDetails emits the three fields as JSON.
 */
package com.talvato.android.quinoa.lib.components.barometer;

import com.google.gson.stream.JsonWriter;
import com.talvato.android.quinoa.lib.Tracer;
import com.talvato.android.quinoa.lib.components.BaseEventData;
import com.talvato.android.quinoa.lib.components.EventTypes;
import com.talvato.android.quinoa.lib.components.SensorEventWrapper;
import com.talvato.android.quinoa.lib.events.EventVisitDataPart;

import java.util.Date;

/**
 * Data recorded when a barometer sensor event occurs
 */
public class BarometerSensorEventData extends BaseEventData {
    private static final Tracer TRACER = new Tracer(BarometerSensorEventData.class.getSimpleName());

    private final float pressure;
    private final int accuracy;
    private final long sensorTime;

    public BarometerSensorEventData(SensorEventWrapper event, Date timestamp) {
        super(timestamp, timestamp, EventTypes.BAROMETER);
        // Index 0 is taken as the pressure, so the values array must hold at least one element.
        this.pressure = event.getValues()[0];
        this.accuracy = event.getAccuracy();
        this.sensorTime = event.getSensorTimeInMillis();
    }

    @Override
    public void writeDetails(JsonWriter jsonWriter) {
        try {
            // If any call in the chain throws, the fields after it are not written and the error
            // is only logged.
            jsonWriter.name("pressure").value(pressure)
                    .name("accuracy").value(accuracy)
                    .name("sensor_time").value(sensorTime);
        } catch (Exception e) {
            TRACER.traceError(e);
        }
    }

    @Override
    public void writeDetails(JsonWriter jsonWriter, EventVisitDataPart eventVisitDataPart) {
        writeDetails(jsonWriter);
        eventVisitDataPart.writeDetails(jsonWriter);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof BarometerSensorEventData)) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }

        BarometerSensorEventData that = (BarometerSensorEventData) o;

        // sensorTime is left out of equality and hashing, so two readings that differ only in
        // sensor time are equal. Float.compare treats NaN as equal to NaN and 0.0 as different
        // from -0.0.
        if (Float.compare(that.pressure, this.pressure) != 0) {
            return false;
        }
        return this.accuracy == that.accuracy;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // -0.0f compares equal to +0.0f, so both zeros hash as 0; this stays consistent with
        // equals, because equal objects still get equal hashes.
        result = 31 * result + (pressure != +0.0f ? Float.floatToIntBits(pressure) : 0);
        result = 31 * result + this.accuracy;
        return result;
    }

    @Override
    public String toString() {
        return "BarometerSensorEventData{" +
                "pressure=" + pressure +
                ", accuracy=" + accuracy +
                ", sensorTime=" + sensorTime +
                "} " + super.toString();
    }
}
