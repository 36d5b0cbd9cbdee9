package com.raltatia.sdk.current.common.utils;

import android.telephony.SubscriptionInfo;

public class SdkSubscriptionInfo {
    public final int subscriptionId;
    public final String simSerialNumber;

    public SdkSubscriptionInfo(int subscriptionId, String simSerialNumber) {
        this.subscriptionId = subscriptionId;
        this.simSerialNumber = simSerialNumber;
    }

    public SdkSubscriptionInfo(SubscriptionInfo info) {
        this(info.getSubscriptionId(), info.getIccId());
    }
}
