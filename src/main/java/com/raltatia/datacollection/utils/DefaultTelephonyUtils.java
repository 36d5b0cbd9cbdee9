/*
 * Single-SIM TelephonyUtils that exposes only the system telephony service taken from the Context
 * and reports no subscription data; SubscriptionTelephonyUtils extends it and builds on
 * getTelephonyManager.
 */
package com.raltatia.datacollection.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.raltatia.sdk.current.common.utils.SdkSubscriptionInfo;
import com.raltatia.sdk.current.common.utils.SdkSubscriptionManager;
import com.raltatia.sdk.current.common.utils.TelephonyUtils;

import java.util.ArrayList;
import java.util.List;

public class DefaultTelephonyUtils implements TelephonyUtils {

    @Override
    @NonNull
    public List<TelephonyManager> getTelephonyManagers(@NonNull Context context) {
        // The list holds at most one manager, and it is empty rather than null when the Context
        // has no telephony service.
        final List<TelephonyManager> managerList = new ArrayList<>();
        TelephonyManager manager = getTelephonyManager(context);
        if(manager != null) {
            managerList.add(manager);
        }
        return managerList;
    }

    @Override
    @Nullable
    public TelephonyManager getTelephonyManager(@NonNull Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    @Nullable
    @Override
    public SdkSubscriptionManager getSubscriptionManager(Context context) {
        // No subscription manager exists at this level, so getSubscriptionInfo below has nothing
        // to match against and also returns null.
        return null;
    }

    /**
     * Without a subscription manager no subscription info is available.
     * @param mobileTelephony the manager to retrieve meta for
     * @return always null
     */
    @Nullable
    @Override
    public SdkSubscriptionInfo getSubscriptionInfo(@NonNull Context context, @NonNull TelephonyManager mobileTelephony) {
        return null;
    }
}
