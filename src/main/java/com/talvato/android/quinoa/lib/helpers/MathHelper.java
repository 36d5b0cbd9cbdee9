package com.talvato.android.quinoa.lib.helpers;

public final class MathHelper {

    private MathHelper() {
    }

    /** Widens a float through its decimal form, so 0.1f is written as 0.1 rather than 0.10000000149. */
    public static Double toDouble(float value) {
        return Double.valueOf(Float.toString(value));
    }

    public static Double toDouble(double value) {
        return value;
    }
}
