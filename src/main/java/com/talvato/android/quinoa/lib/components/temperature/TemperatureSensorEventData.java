/*
 * Holds one temperature reading taken from a SensorEventWrapper: the first sensor value as degrees
 * Celsius, the accuracy and the sensor time in milliseconds. It writes these three fields as JSON
 * properties, optionally followed by a visit part's own details. Equality and hashing combine the
 * base class state with the three fields.
 */
package com.talvato.android.quinoa.lib.components.temperature;

import com.google.gson.stream.JsonWriter;
import com.talvato.android.quinoa.lib.Tracer;
import com.talvato.android.quinoa.lib.components.BaseEventData;
import com.talvato.android.quinoa.lib.components.EventTypes;
import com.talvato.android.quinoa.lib.components.SensorEventWrapper;
import com.talvato.android.quinoa.lib.events.EventVisitDataPart;

import java.util.Date;

/**
 * A temperature sensor event snapshot.
 */
public class TemperatureSensorEventData extends BaseEventData {

    private static final Tracer TRACER = new Tracer(TemperatureSensorEventData.class.getSimpleName());
    private final float airTemperatureInCelsius;
    private final int accuracy;
    private final long sensorTime;

    public TemperatureSensorEventData(SensorEventWrapper eventWrapper, Date createdDate) {
        // The one creation date fills both date arguments of the base class.
        super(createdDate, createdDate, EventTypes.TEMPERATURE);
        // Only index 0 of the values array is read, so the wrapper must carry at least one value.
        airTemperatureInCelsius = eventWrapper.getValues()[0];
        accuracy = eventWrapper.getAccuracy();
        sensorTime = eventWrapper.getSensorTimeInMillis();
    }

    @Override
    public void writeDetails(JsonWriter writer) {
        // Writer errors are traced rather than thrown, so the caller gets no signal that a field
        // failed to write.
        try {
            writer.name("air_temperature_c").value(airTemperatureInCelsius)
                    .name("accuracy").value(accuracy)
                    .name("sensor_time").value(sensorTime);
        } catch (Exception e) {
            TRACER.traceError(e);
        }
    }

    @Override
    public void writeDetails(JsonWriter writer, EventVisitDataPart part) {
        // This reading's fields are written first, and the visit part then appends its details
        // into the same JSON object.
        writeDetails(writer);
        part.writeDetails(writer);
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        TemperatureSensorEventData that = (TemperatureSensorEventData) o;

        // Float.compare is used instead of == so that NaN equals NaN and 0.0f and -0.0f count as
        // different, matching how floatToIntBits hashes them.
        return Float.compare(that.airTemperatureInCelsius, airTemperatureInCelsius) == 0
                && accuracy == that.accuracy
                && sensorTime == that.sensorTime;

    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // Because != is a numeric comparison, both +0.0f and -0.0f hash to 0 here, which stays
        // consistent with equals since unequal objects may share a hash.
        result = 31 * result + (airTemperatureInCelsius != +0.0f ? Float.floatToIntBits(airTemperatureInCelsius) : 0);
        result = 31 * result + accuracy;
        // Folds the high 32 bits of the long into the low 32 bits, the same way Long.hashCode
        // does.
        result = 31 * result + (int) (sensorTime ^ (sensorTime >>> 32));
        return result;
    }

    @Override
    public String toString() {
        return "TemperatureSensorEventData{" +
                "airTemperatureInCelsius=" + airTemperatureInCelsius +
                ", accuracy=" + accuracy +
                ", sensorTime=" + sensorTime +
                "} " + super.toString();
    }
}
