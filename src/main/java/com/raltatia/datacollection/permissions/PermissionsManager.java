package com.raltatia.datacollection.permissions;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import com.raltatia.datacollection.RaltaTiaNdcSdk;
import com.raltatia.sdk.current.common.permissions.CommonPermissions;

/**
 * The permissions that the host app holds, as the SDK's telephony code asks for them.
 */
public class PermissionsManager implements CommonPermissions {

    public static final class SingletonHolder {
        public static final PermissionsManager instance = new PermissionsManager();
    }

    @Override
    public boolean hasPhoneStatePermission() {
        Context context = RaltaTiaNdcSdk.appContext;
        return context != null && context.checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE)
            == PackageManager.PERMISSION_GRANTED;
    }
}
