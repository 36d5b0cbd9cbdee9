/*
 * Asks the Play in-app billing service, on a background thread, for the details of one in-app
 * product and returns its price data in a map with the keys Valid, Price, CurrencyCode and
 * PriceInMicros. The caller passes the product id as the first execute() argument and supplies a
 * bound billing service and a Context through the constructor.
 */
package org.torvodor.advertisement;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class RemoveAdsPrice extends AsyncTask<String, String, HashMap<String, Object>> {

    IInAppBillingService mService;
    Context context;

    public RemoveAdsPrice(IInAppBillingService mservice, Context context) {
        this.mService = mservice;
        this.context = context;
    }

    @Override
    protected HashMap<String, Object> doInBackground(String... purchaseName) {

        Log.d("RemoveAdsPrice", "start");

        HashMap<String, Object> resultMap = new HashMap<>();

        // Defaults returned unchanged when the service call fails, the response code is not 0, or
        // no entry matches: Valid false, Price "0.0", an empty currency and 0 micros.
        Boolean valid = false;
        String price = "0.0";
        String currency = "";
        Long priceInMicros = 0L;

        ArrayList<String> skuList = new ArrayList<> ();
        skuList.add(purchaseName[0]); // hier komt de naam van onze purchase
        Bundle querySkus = new Bundle();
        querySkus.putStringArrayList("ITEM_ID_LIST", skuList);
        try {
            // Billing API version 3, queried for the "inapp" product type in this app's package.
            Bundle detailsBundle = mService.getSkuDetails(3, context.getPackageName(), "inapp", querySkus);
            // The code is read with getInt only after confirming it is stored as an Integer;
            // anything else is treated as no result.
            if(detailsBundle.get("RESPONSE_CODE") instanceof Integer) {
                int response = detailsBundle.getInt("RESPONSE_CODE");

                if (response == 0) {

                    ArrayList<String> prices = detailsBundle.getStringArrayList("DETAILS_LIST");
                    // Entries whose productId differs are skipped; if several match, the last
                    // one's values are kept.
                    for (String tempPrice : prices) {
                        JSONObject jsonProperties = new JSONObject(tempPrice);
                        String sku = jsonProperties.getString("productId");
                        if (sku.equals(purchaseName[0])) // hier komt de naam van onze purchase
                        {
                            valid = true;
                            price = jsonProperties.getString("price"); // bijvoorbeeld: $ 2,99
                            currency = jsonProperties.getString("price_currency_code"); // bijvoorbeeld: USD
                            // One currency unit is 1,000,000 micros, so 2990000 corresponds to
                            // 2.99.
                            priceInMicros = Long.parseLong(jsonProperties.getString("price_amount_micros")); // bijvoorbeeld: 2990000
                        }
                    }
                }
            }
            Log.d("RemoveAdsPrice", "end - good");
        } catch (RemoteException e) {
            e.printStackTrace();
            Log.e("RemoveAdsPrice", "end - bad" + e);
        }
        catch (JSONException e) {
            e.printStackTrace();
            Log.e("RemoveAdsPrice", "end - bad" + e);
        }

        resultMap.put("Valid", valid);
        resultMap.put("Price", price);
        resultMap.put("CurrencyCode", currency);
        resultMap.put("PriceInMicros", priceInMicros);
        return resultMap;

    }
}
