package com.talvato.android.quinoa.lib.helpers;

public final class MathHelper {

    private MathHelper() {
    }

    /** Widens a float through its decimal form, so 0.42f is written as 0.42 rather than 0.41999998688697815. */
    public static Double toDouble(float value) {
        return Double.valueOf(Float.toString(value));
    }

    public static Double toDouble(double value) {
        return value;
    }
}
