/*
 * Holds one orientation sample's three axis values, taken from the wrapped sensor reading, and
 * writes them as part of a CSV row. writeDetails emits the axes, then the base-class event time,
 * then the visit's correlation and parent correlation IDs, in that fixed order. equals and
 * hashCode look only at the three axis values.
 */
package com.talvato.android.quinoa.lib.components.orientation;

import com.talvato.android.quinoa.lib.components.EventTypes;
import com.talvato.android.quinoa.lib.components.SensorEventWrapper;
import com.talvato.android.quinoa.lib.events.BaseHighFrequencySensorEventData;
import com.talvato.android.quinoa.lib.events.EventVisitDataPart;
import com.talvato.android.quinoa.lib.helpers.CsvWriter;

public class OrientationHighFrequencySensorEventData extends BaseHighFrequencySensorEventData {

    private final float xAxis;
    private final float yAxis;
    private final float zAxis;

    public OrientationHighFrequencySensorEventData(SensorEventWrapper sensorEventWrapper, long collectedTimestamp) {
        super(EventTypes.ORIENTATION, collectedTimestamp);

        // The values array must hold at least three entries; a shorter array throws
        // ArrayIndexOutOfBoundsException before any field is set.
        float[] sensorData = sensorEventWrapper.getValues();
        this.xAxis = sensorData[0];
        this.yAxis = sensorData[1];
        this.zAxis = sensorData[2];
    }

    @Override
    public void writeDetails(CsvWriter csvWriter, EventVisitDataPart eventVisitDataPart) {
        // Column order is fixed here: x, y, z, event time, correlation ID, parent correlation ID.
        // Reordering these calls changes the row layout.
        csvWriter.write(xAxis);
        csvWriter.write(yAxis);
        csvWriter.write(zAxis);
        csvWriter.write(getEventTime());
        csvWriter.write(eventVisitDataPart.getCorrelationId());
        csvWriter.write(eventVisitDataPart.getParentCorrelationId());
    }

    @Override
    public String toString() {
        return "OrientationEventItem{" +
                "xAxis=" + xAxis +
                ", yAxis=" + yAxis +
                ", zAxis=" + zAxis +
                "} " + super.toString();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        OrientationHighFrequencySensorEventData that = (OrientationHighFrequencySensorEventData) o;

        // Float.compare treats NaN as equal to NaN and tells -0.0f apart from +0.0f, unlike the ==
        // operator.
        if (Float.compare(that.xAxis, xAxis) != 0) return false;
        if (Float.compare(that.yAxis, yAxis) != 0) return false;
        return Float.compare(that.zAxis, zAxis) == 0;

    }

    @Override
    public int hashCode() {
        // -0.0f passes the != +0.0f test as equal to zero, so both zeros hash to 0. Equal objects
        // still get equal hashes.
        int result = (xAxis != +0.0f ? Float.floatToIntBits(xAxis) : 0);
        result = 31 * result + (yAxis != +0.0f ? Float.floatToIntBits(yAxis) : 0);
        result = 31 * result + (zAxis != +0.0f ? Float.floatToIntBits(zAxis) : 0);
        return result;
    }
}
