package com.raltatia.sdk.current.common.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.util.List;

/**
 * The telephony managers of the device, one per SIM, and their subscriptions.
 */
public interface TelephonyUtils {
    List<TelephonyManager> getTelephonyManagers(Context context);

    TelephonyManager getTelephonyManager(Context context);

    SdkSubscriptionManager getSubscriptionManager(Context context);

    SdkSubscriptionInfo getSubscriptionInfo(Context context, TelephonyManager mobileTelephony);
}
