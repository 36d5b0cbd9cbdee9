package com.talvato.android.quinoa.lib.permissions;

import android.Manifest;
import android.content.Context;
import com.talvato.android.quinoa.lib.PermissionUtils;

/**
 * PermissionChecker centralizes the checking of permissions required by the SDK
 */
public class PermissionChecker {

    /**
     * This is a Play services permission string that does not exist in Manifest.permission, so it
     * is spelled out here.
     */
    static final String ACTIVITY_RECOGNITION_PERMISSION = "com.google.android.gms.permission.ACTIVITY_RECOGNITION";

    private final PermissionUtils permissionUtils;
    private final boolean isDebugMode;

    /**
     * isDebugMode affects only the external storage check. In release mode that permission is
     * treated as granted.
     */
    public PermissionChecker(PermissionUtils permissionUtils, boolean isDebugMode) {
        this.permissionUtils = permissionUtils;
        this.isDebugMode = isDebugMode;
    }

    /**
     * @param context the application context
     * @return whether or not we have permission to acquire the device's fine location
     */
    public boolean isLocationGranted(Context context) {
        return isPermissionGranted(context, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /**
     * @param context the application context
     * @return whether we have permission to detect wifi aps
     */
    public boolean isAccessWifiStateGranted(Context context) {
        return isPermissionGranted(context, Manifest.permission.ACCESS_WIFI_STATE);
    }

    /**
     * @param context the application context
     * @return whether we have permission to change the wifi state
     */
    public boolean isChangeWifiStateGranted(Context context) {
        return isPermissionGranted(context, Manifest.permission.CHANGE_WIFI_STATE);
    }

    /**
     * @param context the application context
     * @return whether we have permission from Google Play Services to detect a user's transport mode
     */
    public boolean isActivityRecognitionGranted(Context context) {
        return isPermissionGranted(context, ACTIVITY_RECOGNITION_PERMISSION);
    }

    /**
     * @param context the application context
     * @return whether we have permission to detect bluetooth devices
     */
    public boolean isBluetoothGranted(Context context) {
        // Both BLUETOOTH and BLUETOOTH_ADMIN must be granted. If either one is missing, the result
        // is false.
        return isPermissionGranted(context, Manifest.permission.BLUETOOTH) && isPermissionGranted(context, Manifest.permission.BLUETOOTH_ADMIN);
    }

    /**
     * @param context the application context
     * @return whether we have permission to write to external storage
     */
    public boolean isWriteExternalStorageGranted(Context context) {
        // Only required in debug mode
        return !isDebugMode || isPermissionGranted(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Every check delegates to the injected PermissionUtils, so replacing it changes all results.
     */
    private boolean isPermissionGranted(Context context, String permission) {
        return permissionUtils.isPermissionGranted(context, permission);
    }
}
