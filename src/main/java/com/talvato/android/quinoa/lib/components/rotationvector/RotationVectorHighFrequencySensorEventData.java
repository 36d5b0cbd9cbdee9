/*
 * Captures the first three values of one rotation-vector sensor reading together with a
 * caller-supplied time, and writes them out as one CSV row. The constructor copies the floats out
 * of the wrapper, so later changes to the wrapper do not change this object. Equality and hashing
 * look only at the three axis values.
 */
package com.talvato.android.quinoa.lib.components.rotationvector;

import com.talvato.android.quinoa.lib.components.EventTypes;
import com.talvato.android.quinoa.lib.components.SensorEventWrapper;
import com.talvato.android.quinoa.lib.events.BaseHighFrequencySensorEventData;
import com.talvato.android.quinoa.lib.events.EventVisitDataPart;
import com.talvato.android.quinoa.lib.helpers.CsvWriter;

public class RotationVectorHighFrequencySensorEventData extends BaseHighFrequencySensorEventData {

    private final float xAxis;
    private final float yAxis;
    private final float zAxis;

    public RotationVectorHighFrequencySensorEventData(final SensorEventWrapper sensorEventWrapper,
                                                      final long time) {
        super(EventTypes.ROTATION_VECTOR, time);

        // The array must hold at least three entries; a shorter one throws
        // ArrayIndexOutOfBoundsException here, and any entries past index 2 are ignored.
        final float[] values = sensorEventWrapper.getValues();
        this.xAxis = values[0];
        this.yAxis = values[1];
        this.zAxis = values[2];
    }

    @Override
    public void writeDetails(final CsvWriter csvWriter,
                             final EventVisitDataPart eventVisitDataPart) {
        // Column order is fixed as x, y, z, event time, correlation id, parent correlation id;
        // changing it shifts every column a reader of the CSV expects.
        csvWriter.write(xAxis);
        csvWriter.write(yAxis);
        csvWriter.write(zAxis);
        csvWriter.write(getEventTime());
        csvWriter.write(eventVisitDataPart.getCorrelationId());
        csvWriter.write(eventVisitDataPart.getParentCorrelationId());
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        final RotationVectorHighFrequencySensorEventData that =
                (RotationVectorHighFrequencySensorEventData) o;
        // Float.compare, unlike ==, treats NaN as equal to NaN and 0.0f as different from -0.0f.
        return Float.compare(that.xAxis, xAxis) == 0
                && Float.compare(that.yAxis, yAxis) == 0
                && Float.compare(that.zAxis, zAxis) == 0;
    }

    @Override
    public int hashCode() {
        // Both +0.0f and -0.0f hash to 0, since -0.0f != +0.0f is false; other values use their
        // bit pattern, e.g. x = 1.0f contributes 1065353216 before the two multiplications by 31.
        int result = (xAxis != +0.0f ? Float.floatToIntBits(xAxis) : 0);
        result = 31 * result + (yAxis != +0.0f ? Float.floatToIntBits(yAxis) : 0);
        result = 31 * result + (zAxis != +0.0f ? Float.floatToIntBits(zAxis) : 0);
        return result;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("RotationVectorEventItem{");
        sb.append("xAxis=").append(xAxis);
        sb.append(", yAxis=").append(yAxis);
        sb.append(", zAxis=").append(zAxis);
        sb.append('}');
        sb.append(" ").append(super.toString());
        return sb.toString();
    }
}
