package com.talvato.android.quinoa.lib.components.battery;

import android.support.annotation.VisibleForTesting;

import com.google.gson.stream.JsonWriter;
import com.talvato.android.quinoa.lib.Tracer;
import com.talvato.android.quinoa.lib.components.BaseEventData;
import com.talvato.android.quinoa.lib.components.EventTypes;
import com.talvato.android.quinoa.lib.events.EventVisitDataPart;
import com.talvato.android.quinoa.lib.helpers.MathHelper;

import java.io.IOException;
import java.util.Date;

/**
 * Data recorded when a Battery Change event occurs
 */
public class BatteryLevelSensorEventData extends BaseEventData {
    private static final Tracer TRACER = new Tracer(BatteryLevelSensorEventData.class.getSimpleName());

    private final float level;

    public BatteryLevelSensorEventData(Date eventOccuredAt, float level) {
        super(eventOccuredAt, eventOccuredAt, EventTypes.BATTERY_INFO);
        this.level = level;
    }

    @Override
    public void writeDetails(JsonWriter jsonWriter) {
        try {
            jsonWriter.name("level").value(MathHelper.toDouble(level));
        } catch (IOException e) {
            // The error is logged and not rethrown, so the caller continues with the same writer.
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
        if (!(o instanceof BatteryLevelSensorEventData)) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }

        BatteryLevelSensorEventData that = (BatteryLevelSensorEventData) o;

        // Float.compare treats NaN as equal to NaN and 0.0 as different from -0.0, unlike the ==
        // operator.
        return Float.compare(that.level, level) == 0;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // Both zeros pass the != +0.0f test as equal and hash as 0; equal objects therefore still
        // share a hash.
        result = 31 * result + (level != +0.0f ? Float.floatToIntBits(level) : 0);
        return result;
    }

    @Override
    public String toString() {
        return "BatteryLevelSensorEventData{" +
                "level=" + level +
                "} " + super.toString();
    }

    /**
     * Package-private accessor for tests.
     */
    @VisibleForTesting
    float getLevel() {
        return level;
    }

}
