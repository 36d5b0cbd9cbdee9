package com.raltatia.sdk.current.common.utils;

import android.annotation.SuppressLint;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;

import com.raltatia.sdk.current.common.permissions.CommonPermissions;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the subscriptions from Android's SubscriptionManager (API 22 and later).
 */
public class PostApi22SdkSubscriptionManager implements SdkSubscriptionManager {
    private final SubscriptionManager subscriptionManager;
    private final CommonPermissions permissions;

    public PostApi22SdkSubscriptionManager(SubscriptionManager subscriptionManager, CommonPermissions permissions) {
        this.subscriptionManager = subscriptionManager;
        this.permissions = permissions;
    }

    @SuppressLint("MissingPermission")
    @Override
    public List<SdkSubscriptionInfo> getSubscriptionInfoList() {
        if (subscriptionManager == null || !permissions.hasPhoneStatePermission()) {
            return null;
        }
        List<SubscriptionInfo> infos;
        try {
            infos = subscriptionManager.getActiveSubscriptionInfoList();
        } catch (SecurityException e) {
            return null;
        }
        if (infos == null) {
            return null;
        }
        List<SdkSubscriptionInfo> result = new ArrayList<>();
        for (SubscriptionInfo info : infos) {
            result.add(info == null ? null : new SdkSubscriptionInfo(info));
        }
        return result;
    }
}
