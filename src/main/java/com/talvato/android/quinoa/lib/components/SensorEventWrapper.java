package com.talvato.android.quinoa.lib.components;

import android.hardware.SensorEvent;

/** What the SDK keeps of a sensor event: a copy of its values, its accuracy and its time in wall-clock ms. */
public class SensorEventWrapper {

    private final float[] values;
    private final int accuracy;
    private final long sensorTimeInMillis;

    public SensorEventWrapper(float[] values, int accuracy, long sensorTimeInMillis) {
        this.values = values;
        this.accuracy = accuracy;
        this.sensorTimeInMillis = sensorTimeInMillis;
    }

    public static SensorEventWrapper createSensorEventWrapper(SensorEvent event, SensorTimestampConverter converter) {
        // The system reuses SensorEvent objects, so the values are copied.
        return new SensorEventWrapper(event.values.clone(), event.accuracy,
                converter.convertNanosTimestampToMillis(event.timestamp));
    }

    public float[] getValues() {
        return values;
    }

    public int getAccuracy() {
        return accuracy;
    }

    public long getSensorTimeInMillis() {
        return sensorTimeInMillis;
    }
}
