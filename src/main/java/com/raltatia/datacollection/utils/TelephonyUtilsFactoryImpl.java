/*
 * Supplies one process-wide TelephonyUtils through the holder idiom. The JVM runs InstanceHolder's
 * static initialiser on first access, normally the first getInstance call, and every later call
 * returns that same object. The API level checked there decides whether the instance is
 * subscription-aware or the plain single-SIM variant.
 */
package com.raltatia.datacollection.utils;

import android.content.Context;
import android.os.Build;
import android.telephony.SubscriptionManager;

import com.raltatia.datacollection.RaltaTiaNdcSdk;
import com.raltatia.datacollection.permissions.PermissionsManager;
import com.raltatia.sdk.current.common.DeviceApi;
import com.raltatia.sdk.current.common.utils.PostApi22SdkSubscriptionManager;
import com.raltatia.sdk.current.common.utils.SdkSubscriptionManager;
import com.raltatia.sdk.current.common.utils.TelephonyUtils;
import com.raltatia.sdk.current.common.utils.TelephonyUtilsFactory;

public class TelephonyUtilsFactoryImpl implements TelephonyUtilsFactory {

    public static TelephonyUtils getInstance() {
        return InstanceHolder.instance;
    }

    public static final class InstanceHolder {
        public static final TelephonyUtils instance;

        static {
            // From Android N on, the system SubscriptionManager is wrapped together with the
            // shared permissions manager, and that same permissions object is also handed to
            // SubscriptionTelephonyUtils.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // RaltaTiaNdcSdk.context must be set before the first getInstance call, or this
                // initialiser fails.
                SubscriptionManager subscriptionManager = (SubscriptionManager) RaltaTiaNdcSdk.appContext.getSystemService(
                        Context.TELEPHONY_SUBSCRIPTION_SERVICE);
                SdkSubscriptionManager sdkSubscriptionManager = new PostApi22SdkSubscriptionManager(
                        subscriptionManager, PermissionsManager.SingletonHolder.instance);
                instance = new SubscriptionTelephonyUtils(PermissionsManager.SingletonHolder.instance,
                        DeviceApi.getInstance(), sdkSubscriptionManager);

            } else {
                // Below N, a DefaultTelephonyUtils returns at most one manager and never any
                // subscription info.
                instance = new DefaultTelephonyUtils();
            }
        }
    }
}
