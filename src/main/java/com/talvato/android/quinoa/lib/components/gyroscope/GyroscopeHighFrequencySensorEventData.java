/*
 * Holds one gyroscope reading: three float axis values taken from a wrapped sensor event, with the
 * event time stored by the base class. writeDetails writes a CSV row of the axes, the event time
 * and the two correlation ids of the given visit data part. equals and hashCode depend only on the
 * axes; the event time plays no part in them.
 */
package com.talvato.android.quinoa.lib.components.gyroscope;

import com.talvato.android.quinoa.lib.components.EventTypes;
import com.talvato.android.quinoa.lib.components.SensorEventWrapper;
import com.talvato.android.quinoa.lib.events.BaseHighFrequencySensorEventData;
import com.talvato.android.quinoa.lib.events.EventVisitDataPart;
import com.talvato.android.quinoa.lib.helpers.CsvWriter;

/**
 * Container for fast-changing gyroscope sensor data
 */
public class GyroscopeHighFrequencySensorEventData extends BaseHighFrequencySensorEventData {

    /**
     * The gyroscope x-axis
     */
    private final float xAxis;

    /**
     * The gyroscope y-axis
     */
    private final float yAxis;

    /**
     * The gyroscope z-axis
     */
    private final float zAxis;

    /**
     * Constructor
     *
     * @param sensorEventWrapper The sensor event that occurred
     */
    public GyroscopeHighFrequencySensorEventData(SensorEventWrapper sensorEventWrapper, long eventTime) {
        super(EventTypes.GYROSCOPE, eventTime);

        // At least three values are required. Fewer cause ArrayIndexOutOfBoundsException during
        // construction.
        float[] values = sensorEventWrapper.getValues();
        xAxis = values[0];
        yAxis = values[1];
        zAxis = values[2];
    }

    @Override
    public void writeDetails(CsvWriter csvWriter, EventVisitDataPart rootPartData) {
        // Columns go x, y, z, event time, correlation id, parent correlation id. Any change to
        // this order changes the CSV layout.
        csvWriter.write(xAxis);
        csvWriter.write(yAxis);
        csvWriter.write(zAxis);
        csvWriter.write(getEventTime());
        csvWriter.write(rootPartData.getCorrelationId());
        csvWriter.write(rootPartData.getParentCorrelationId());
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        final GyroscopeHighFrequencySensorEventData that = (GyroscopeHighFrequencySensorEventData) o;

        // Float.compare is used instead of ==, so NaN matches NaN and 0.0f differs from -0.0f.
        if (Float.compare(that.xAxis, xAxis) != 0) {
            return false;
        }
        if (Float.compare(that.yAxis, yAxis) != 0) {
            return false;
        }
        if (Float.compare(that.zAxis, zAxis) != 0) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // 0.0f and -0.0f both add 0, since neither differs from +0.0f under !=. Any other value
        // adds its bit pattern, e.g. 2.0f gives 1073741824. Each step multiplies by 31 with
        // wrapping int overflow.
        int result = (xAxis != +0.0f ? Float.floatToIntBits(xAxis) : 0);
        result = 31 * result + (yAxis != +0.0f ? Float.floatToIntBits(yAxis) : 0);
        result = 31 * result + (zAxis != +0.0f ? Float.floatToIntBits(zAxis) : 0);
        return result;
    }

    @Override
    public String toString() {
        return "GyroscopeEventItem{" +
                "xAxis=" + xAxis +
                ", yAxis=" + yAxis +
                ", zAxis=" + zAxis +
                "} " + super.toString();
    }
}
