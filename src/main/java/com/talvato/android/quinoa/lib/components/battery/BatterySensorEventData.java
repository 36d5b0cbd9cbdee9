/*
 * Pairs a battery event type with the battery level at that moment, using the caller's Date for
 * both base timestamps. writeDetails emits the type's event name under battery_event and the raw
 * float level under battery_level. equals and hashCode cover the type, the level and the base
 * fields.
 */
package com.talvato.android.quinoa.lib.components.battery;

import android.support.annotation.VisibleForTesting;

import com.google.gson.stream.JsonWriter;
import com.talvato.android.quinoa.lib.Tracer;
import com.talvato.android.quinoa.lib.components.BaseEventData;
import com.talvato.android.quinoa.lib.components.EventTypes;
import com.talvato.android.quinoa.lib.events.EventVisitDataPart;

import java.io.IOException;
import java.util.Date;

/**
 * Battery event to represent the current battery level and an event type
 * like charging, discharging, low, normal or okay
 */
public class BatterySensorEventData extends BaseEventData {
    /**
     * Logs write failures under a fixed tag string.
     */
    private static final Tracer TRACER = new Tracer("BatterySensorEventData");

    private final BatteryEventType batteryEventType;
    private final float batteryLevel;

    public BatterySensorEventData(Date eventOccuredAt, BatteryEventType batteryEventType, float batteryLevel) {
        super(eventOccuredAt, eventOccuredAt, EventTypes.BATTERY_EVENT);
        this.batteryEventType = batteryEventType;
        this.batteryLevel = batteryLevel;
    }

    @Override
    public void writeDetails(JsonWriter jsonWriter) {
        try {
            // batteryEventType must be non-null here; a null would throw NullPointerException,
            // which this IOException catch does not handle.
            jsonWriter.name("battery_event").value(batteryEventType.getEventName());
            // The level is written directly, without the MathHelper conversion used by
            // BatteryLevelSensorEventData.
            jsonWriter.name("battery_level").value(batteryLevel);
        } catch (IOException e) {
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
        if (!(o instanceof BatterySensorEventData)) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }

        BatterySensorEventData that = (BatterySensorEventData) o;

        // Enum constants are compared by identity. Float.compare makes NaN equal to NaN and keeps
        // 0.0 apart from -0.0.
        return this.batteryEventType == that.batteryEventType
                && Float.compare(this.batteryLevel, that.batteryLevel) == 0;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (batteryEventType != null ? batteryEventType.hashCode() : 0);
        // Float.hashCode is derived from floatToIntBits, so 0.0 and -0.0 hash differently,
        // matching how Float.compare separates them in equals.
        result = 31 * result + (new Float(batteryLevel)).hashCode();
        return result;
    }

    @Override
    public String toString() {
        return "BatterySensorEventData{" +
                "batteryEventType=" + batteryEventType +
                "batteryLevel=" + batteryLevel +
                "} " + super.toString();
    }

    /**
     * Package-private accessor for tests.
     */
    @VisibleForTesting
    BatteryEventType getBatteryEventType() {
        return batteryEventType;
    }
}
