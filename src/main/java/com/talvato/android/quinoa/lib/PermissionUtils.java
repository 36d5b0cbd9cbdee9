/*
 * Tells whether the running process holds a permission, first through the support-library check
 * and, if that throws anything, through Context.checkPermission with this process's own pid and
 * uid.
 */
package com.talvato.android.quinoa.lib;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

public class PermissionUtils {

    public boolean isPermissionGranted(Context context, String permission) {
        boolean granted;
        try {
            granted = ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
        } catch(Throwable e) {
            granted = context.checkPermission(permission, android.os.Process.myPid(), android.os.Process.myUid()) ==
                    PackageManager.PERMISSION_GRANTED;
        }
        return granted;
    }

}
