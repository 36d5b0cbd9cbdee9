/*
 * Holds one magnetometer reading as three axis floats plus the event time, and writes it as a CSV
 * row for high-frequency MAGNETIC_FIELD events. Equality and hashing use only the three axis
 * values.
 */
package com.talvato.android.quinoa.lib.components.geomagneticfield;

import com.talvato.android.quinoa.lib.components.EventTypes;
import com.talvato.android.quinoa.lib.components.SensorEventWrapper;
import com.talvato.android.quinoa.lib.events.BaseHighFrequencySensorEventData;
import com.talvato.android.quinoa.lib.events.EventVisitDataPart;
import com.talvato.android.quinoa.lib.helpers.CsvWriter;

public class GeomagneticFieldHighFrequencySensorEventData extends BaseHighFrequencySensorEventData {
    private final float xAxis;
    private final float yAxis;
    private final float zAxis;

    public GeomagneticFieldHighFrequencySensorEventData(SensorEventWrapper eventWrapper, long eventTime) {
        super(EventTypes.MAGNETIC_FIELD, eventTime);
        // Only the first three entries are read, so the wrapper must supply at least three values
        // or the constructor throws ArrayIndexOutOfBoundsException.
        float[] eventValues = eventWrapper.getValues();
        this.xAxis = eventValues[0];
        this.yAxis = eventValues[1];
        this.zAxis = eventValues[2];
    }

    @Override
    public void writeDetails(CsvWriter csvWriter, EventVisitDataPart dataAttributes) {
        // Column order is fixed at x, y, z, event time, correlation id, parent correlation id, and
        // any reader of these rows depends on those six positions.
        csvWriter.write(xAxis);
        csvWriter.write(yAxis);
        csvWriter.write(zAxis);
        csvWriter.write(getEventTime());
        csvWriter.write(dataAttributes.getCorrelationId());
        csvWriter.write(dataAttributes.getParentCorrelationId());
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        GeomagneticFieldHighFrequencySensorEventData eventData = (GeomagneticFieldHighFrequencySensorEventData) o;

        // Float.compare treats NaN as equal to itself and separates -0.0f from +0.0f, unlike ==.
        if (Float.compare(eventData.xAxis, xAxis) != 0) return false;
        if (Float.compare(eventData.yAxis, yAxis) != 0) return false;
        return Float.compare(eventData.zAxis, zAxis) == 0;

    }

    @Override
    public int hashCode() {
        // Both +0.0f and -0.0f compare equal to +0.0f here and hash to 0, while other values use
        // their bit pattern; for example 1.0f gives 1065353216.
        int result = (xAxis != +0.0f ? Float.floatToIntBits(xAxis) : 0);
        result = 31 * result + (yAxis != +0.0f ? Float.floatToIntBits(yAxis) : 0);
        result = 31 * result + (zAxis != +0.0f ? Float.floatToIntBits(zAxis) : 0);
        return result;
    }

    @Override
    public String toString() {
        return "GeomagneticFieldEventItem{" +
                "xAxis=" + xAxis +
                ", yAxis=" + yAxis +
                ", zAxis=" + zAxis +
                "} " + super.toString();
    }


}
