/*
 * Captures one ambient temperature reading from a wrapped sensor event and serialises it to JSON
 * under the keys air_temperature_c, accuracy and sensor_time. Both JSON writers trace any
 * exception instead of rethrowing it, so callers do not see write failures. Equality and hashing
 * combine the base event data with all three captured fields.
 */
package com.talvato.android.quinoa.lib.components.ambienttemperature;

import com.google.gson.stream.JsonWriter;
import com.talvato.android.quinoa.lib.Tracer;
import com.talvato.android.quinoa.lib.components.BaseEventData;
import com.talvato.android.quinoa.lib.components.EventTypes;
import com.talvato.android.quinoa.lib.components.SensorEventWrapper;
import com.talvato.android.quinoa.lib.events.EventVisitDataPart;

import java.util.Date;

/**
 * Event data recording the current air temperature reported by the Ambient Temperature sensor.
 */
public class AmbientTemperatureSensorEventData extends BaseEventData {

    private static final Tracer TRACER = new Tracer(AmbientTemperatureSensorEventData.class.getSimpleName());

    private final float airTemperatureInCelsius;
    private final int accuracy;
    private final long sensorTime;

    /**
     * The same Date is passed as both of the base class's leading date arguments. Only the first
     * element of the event's values array is read, so the wrapper must carry at least one value.
     */
    public AmbientTemperatureSensorEventData(SensorEventWrapper event, Date date) {
        super(date, date, EventTypes.AMBIENT_TEMPERATURE);
        this.airTemperatureInCelsius = event.getValues()[0];
        this.accuracy = event.getAccuracy();
        this.sensorTime = event.getSensorTimeInMillis();
    }

    @Override
    public void writeDetails(JsonWriter writer) {
        try {
            writer.name("air_temperature_c").value(airTemperatureInCelsius)
                    .name("accuracy").value(accuracy)
                    .name("sensor_time").value(sensorTime);
        }
        catch (Exception e) {
            TRACER.traceError(e);
        }
    }

    /**
     * The visit data part writes its fields in the middle of this object, between accuracy and
     * sensor_time, so the emitted key order differs from the single-argument overload.
     */
    @Override
    public void writeDetails(JsonWriter writer, EventVisitDataPart eventVisitDataPart) {
        try {
            writer
                    .name("air_temperature_c").value(airTemperatureInCelsius)
                    .name("accuracy").value(accuracy);
            eventVisitDataPart.writeDetails(writer);
            writer
                    .name("sensor_time").value(sensorTime);
        }
        catch (Exception e) {
            TRACER.traceError(e);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }

        AmbientTemperatureSensorEventData that = (AmbientTemperatureSensorEventData) o;

        // Float.compare is used rather than ==, so two NaN readings count as equal, while -0.0 and
        // +0.0 do not.
        if (Float.compare(that.airTemperatureInCelsius, airTemperatureInCelsius) != 0) {
            return false;
        }
        if (accuracy != that.accuracy) {
            return false;
        }

        return sensorTime == that.sensorTime;

    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // -0.0f compares equal to +0.0f under !=, so both zeros hash to 0. This stays consistent
        // with equals, because equals only needs equal objects to share a hash.
        result = 31 * result + (airTemperatureInCelsius != +0.0f ? Float.floatToIntBits(airTemperatureInCelsius) : 0);
        result = 31 * result + accuracy;
        result = 31 * result + (int) (sensorTime ^ (sensorTime >>> 32));
        return result;
    }

    @Override
    public String toString() {
        return "AmbientTemperatureSensorEventData{" +
                "airTemperatureInCelsius=" + airTemperatureInCelsius +
                ", accuracy=" + accuracy +
                ", sensorTime=" + sensorTime +
                "} " + super.toString();
    }
}
