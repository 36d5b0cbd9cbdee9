package com.raltatia.datacollection.measurements.invariable;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.raltatia.datacollection.RaltaTiaNdcSdk;
import com.raltatia.datacollection.utils.PreferenceManager;

import java.util.UUID;

/**
 * Values that stay the same for the whole installation. The device id is made once, with its time.
 */
public class Installation {

    /** The operation that collects the installation data. */
    private static final int INSTALLATION_OPERATION = 1;

    public enum Invariant {
        DEVICE_ID, MODEL, DEVICE_ID_TIME, PACKAGE_NAME, ANDROID_TARGET_SDK
    }

    public static int getCollectionOperation() {
        return INSTALLATION_OPERATION;
    }

    public static String getClientIdentifier() {
        return getInvariant(Invariant.DEVICE_ID);
    }

    public static synchronized String getInvariant(Invariant invariant) {
        Context context = RaltaTiaNdcSdk.appContext;
        switch (invariant) {
            case DEVICE_ID:
            case DEVICE_ID_TIME:
                SharedPreferences preferences = PreferenceManager.getSharedPreferences();
                if (!preferences.contains("deviceId")) {
                    preferences.edit()
                        .putString("deviceId", UUID.randomUUID().toString())
                        .putLong("deviceIdTime", System.currentTimeMillis())
                        .apply();
                }
                return invariant == Invariant.DEVICE_ID
                    ? preferences.getString("deviceId", null)
                    : String.valueOf(preferences.getLong("deviceIdTime", 0L));
            case MODEL:
                return Build.MODEL;
            case PACKAGE_NAME:
                return context != null ? context.getPackageName() : null;
            case ANDROID_TARGET_SDK:
                return context != null ? String.valueOf(context.getApplicationInfo().targetSdkVersion) : null;
            default:
                return null;
        }
    }
}
