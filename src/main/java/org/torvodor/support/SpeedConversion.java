/*
 * Converts speeds between "Mbps", "MB/s", "kB/s" and "kb/s" into the unit the user chose, using a
 * factor of 8 between bits and bytes and 1000 between k and M. The chosen unit is kept in the
 * "SpeedConversion" preferences and cached in a static field shared by all instances, so
 * setSpeedUnit changes it for every later conversion.
 */
package org.torvodor.support;

import android.content.Context;

public class SpeedConversion {

    /**
     * Null until set or first loaded; once it is non-null, getSpeedUnit returns it without reading
     * preferences.
     */
    static String unit;
    String defaultUnit = "Mbps";

    public void setSpeedUnit(Context context, String speedUnit) {
        if(context != null && speedUnit != null) {
            unit = speedUnit;
            context.getSharedPreferences("SpeedConversion",Context.MODE_PRIVATE).edit().putString("Unit",speedUnit).apply();
        }
    }

    public String getSpeedUnit(Context context) {
        if(unit != null) {
            return unit;
        }else {
            if(context != null) {
                unit = context.getSharedPreferences("SpeedConversion", Context.MODE_PRIVATE).getString("Unit", defaultUnit);
                return unit;
            }else {
                // Without a context the default is returned but not cached, so a later call with a
                // context still loads the stored unit.
                return defaultUnit;
            }
        }
    }

    /**
     * Converts value from fromSpeedUnit to the current unit; equal units, a null unit or a pair
     * not listed return value unchanged. Example: 80 Mbps to kB/s is 80 × 1000 / 8 = 10000, and
     * 1000 kB/s to Mbps is 1000 / 1000 × 8 = 8.
     */
    public float convertSpeed(Context context, float value, String fromSpeedUnit) {

        String toSpeedUnit = getSpeedUnit(context);
        if(fromSpeedUnit != null && toSpeedUnit != null && fromSpeedUnit.equals(toSpeedUnit)) {
            return value;
        }
        if(toSpeedUnit != null && fromSpeedUnit != null && fromSpeedUnit.equals("Mbps")) {
            if (toSpeedUnit.equals("MB/s")) {
                return value / (float) 8;
            } else if (toSpeedUnit.equals("kB/s")) {
                return value * (float) 1000 / (float) 8;
            } else if (toSpeedUnit.equals("kb/s")) {
                return value * (float) 1000;
            }
        }else if(toSpeedUnit != null && fromSpeedUnit != null && fromSpeedUnit.equals("MB/s")) {
            if (toSpeedUnit.equals("Mbps")) {
                return value * (float) 8;
            } else if (toSpeedUnit.equals("kB/s")) {
                return value * (float) 1000 ;
            } else if (toSpeedUnit.equals("kb/s")) {
                return value * (float) 1000 * (float) 8;
            }
        }else if(toSpeedUnit != null && fromSpeedUnit != null && fromSpeedUnit.equals("kB/s")) {
            if (toSpeedUnit.equals("MB/s")) {
                return value / (float) 1000;
            } else if (toSpeedUnit.equals("Mbps")) {
                return value / (float) 1000 * (float) 8;
            } else if (toSpeedUnit.equals("kb/s")) {
                return value * (float) 8;
            }
        }else if(toSpeedUnit != null && fromSpeedUnit != null && fromSpeedUnit.equals("kb/s")) {
            if (toSpeedUnit.equals("MB/s")) {
                return (value / (float) 1000) / (float) 8;
            } else if (toSpeedUnit.equals("Mbps")) {
                return value / (float) 1000;
            } else if (toSpeedUnit.equals("kB/s")) {
                return value / (float) 8;
            }
        }
        return value;
    }
}
