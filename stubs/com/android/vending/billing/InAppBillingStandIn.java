/*
 * Stand-in for the Play Store's in-app billing service. It answers unpaid: no product can be bought (a buy
 * request gets BILLING_UNAVAILABLE and no buy intent), no price is offered, and the purchase list holds only
 * what a test itself granted with grant(); nothing else marks a product as owned.
 */
package com.android.vending.billing;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class InAppBillingStandIn extends IInAppBillingService.Stub {

    public static final int RESULT_OK = 0;
    public static final int RESULT_BILLING_UNAVAILABLE = 3;

    private static final Set<String> GRANTED = Collections.synchronizedSet(new LinkedHashSet<String>());

    /** Test hook: marks a product as owned, as a completed purchase would. */
    public static void grant(String sku) {
        GRANTED.add(sku);
    }

    public static void revokeAll() {
        GRANTED.clear();
    }

    @Override
    public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        Bundle result = new Bundle();
        result.putInt("RESPONSE_CODE", RESULT_BILLING_UNAVAILABLE);
        return result;
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        Bundle result = new Bundle();
        result.putInt("RESPONSE_CODE", RESULT_BILLING_UNAVAILABLE);
        return result;
    }

    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        ArrayList<String> items = new ArrayList<>();
        ArrayList<String> data = new ArrayList<>();
        synchronized (GRANTED) {
            for (String sku : GRANTED) {
                items.add(sku);
                data.add("{\"productId\":\"" + sku + "\",\"packageName\":\"" + packageName + "\",\"purchaseState\":0}");
            }
        }
        Bundle result = new Bundle();
        result.putInt("RESPONSE_CODE", RESULT_OK);
        result.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", items);
        result.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        return result;
    }
}
