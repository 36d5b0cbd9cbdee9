package com.raltatia.sdk.current.common.utils;

import java.util.List;

public interface SdkSubscriptionManager {
    /** The active subscriptions, or null when they cannot be read. */
    List<SdkSubscriptionInfo> getSubscriptionInfoList();
}
