package com.raltatia.datacollection.measurements.invariable;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.raltatia.datacollection.RaltaTiaNdcSdk;

/**
 * Values that change only with an update of the SDK, the app or Android.
 */
public class SemiVariable {

    public enum SaveableField {
        DC_VRS_CODE, CLIENT_VRS_CODE, ANDROID_SDK
    }

    public static Object getValue(SaveableField field) {
        switch (field) {
            case DC_VRS_CODE:
                return RaltaTiaNdcSdk.getSdkVersionCode();
            case CLIENT_VRS_CODE:
                Context context = RaltaTiaNdcSdk.appContext;
                if (context == null) {
                    return null;
                }
                try {
                    return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
                } catch (PackageManager.NameNotFoundException e) {
                    return null;
                }
            case ANDROID_SDK:
                return Build.VERSION.SDK_INT;
            default:
                return null;
        }
    }
}
