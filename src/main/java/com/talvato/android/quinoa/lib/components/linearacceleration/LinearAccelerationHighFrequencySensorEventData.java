/*
 * Captures one linear-acceleration sample as three axis floats read from a SensorEventWrapper,
 * tags it with EventTypes.LINEAR_ACCELERATION and a caller-supplied event time, and writes it as a
 * CSV row. writeDetails emits the axes followed by the time and the visit's correlation ids, while
 * equals and hashCode look only at the axes.
 */
package com.talvato.android.quinoa.lib.components.linearacceleration;

import com.talvato.android.quinoa.lib.components.EventTypes;
import com.talvato.android.quinoa.lib.components.SensorEventWrapper;
import com.talvato.android.quinoa.lib.events.BaseHighFrequencySensorEventData;
import com.talvato.android.quinoa.lib.events.EventVisitDataPart;
import com.talvato.android.quinoa.lib.helpers.CsvWriter;

/**
 * Linear Acceleration event POJO
 */
public class LinearAccelerationHighFrequencySensorEventData extends BaseHighFrequencySensorEventData {

    private final float xAxis;
    private final float yAxis;
    private final float zAxis;

    /**
     * The wrapper's values array must hold at least three entries, read in order as x, y and z; a
     * shorter array throws ArrayIndexOutOfBoundsException.
     */
    public LinearAccelerationHighFrequencySensorEventData(SensorEventWrapper eventWrapper, long eventTime) {
        super(EventTypes.LINEAR_ACCELERATION, eventTime);

        float[] values = eventWrapper.getValues();
        xAxis = values[0];
        yAxis = values[1];
        zAxis = values[2];
    }

    @Override
    public void writeDetails(CsvWriter csvWriter, EventVisitDataPart visit) {
        csvWriter.write(xAxis);
        csvWriter.write(yAxis);
        csvWriter.write(zAxis);
        csvWriter.write(this.getEventTime());
        csvWriter.write(visit.getCorrelationId());
        csvWriter.write(visit.getParentCorrelationId());
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        LinearAccelerationHighFrequencySensorEventData that = (LinearAccelerationHighFrequencySensorEventData) o;

        // Float.compare makes NaN equal to NaN and treats 0.0f and -0.0f as different values.
        return Float.compare(that.xAxis, xAxis) == 0 && Float.compare(that.yAxis, yAxis) == 0 && Float.compare(that.zAxis, zAxis) == 0;

    }

    @Override
    public int hashCode() {
        // Both 0.0f and -0.0f compare equal to +0.0f here and hash to 0, so x=0.0 and x=-0.0 share
        // a hash while equals keeps them apart, which the hashCode contract allows.
        int result = (xAxis != +0.0f ? Float.floatToIntBits(xAxis) : 0);
        result = 31 * result + (yAxis != +0.0f ? Float.floatToIntBits(yAxis) : 0);
        result = 31 * result + (zAxis != +0.0f ? Float.floatToIntBits(zAxis) : 0);
        return result;
    }

    @Override
    public String toString() {
        return "LinearAccelerationEventItem{" +
                "xAxis=" + xAxis +
                ", yAxis=" + yAxis +
                ", zAxis=" + zAxis +
                "} " + super.toString();
    }

}
