package org.torvodor.advertisement;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.android.vending.billing.IInAppBillingService;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.torvodor.firebaseanalytics.UserProperty;
import org.torvodor.firebaseanalytics.UserPropertyNames;
import org.torvodor.iap.IAPAdvertisement;
import org.torvodor.speedspotlibrary.R;

/**
 * The purchase screen for the "remove_ads" in-app product, started by the remove-ads funnels. It binds the
 * billing service, shows the price, asks the service for a buy intent and removes the ads only when the store
 * reports the product as bought.
 */
public class RemoveAdsDialog extends Activity {

    private static final String KEY_ADVERTISEMENT = "remove_ads";
    private static final int REQUEST_PURCHASE = 1001;

    IInAppBillingService mService;
    TextView priceText;
    TextView statusText;

    ServiceConnection mServiceConn = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            mService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mService = IInAppBillingService.Stub.asInterface(service);
            new RemoveAdsPrice(mService, RemoveAdsDialog.this) {
                @Override
                protected void onPostExecute(HashMap<String, Object> result) {
                    if (result != null && Boolean.TRUE.equals(result.get("Valid"))) {
                        showPrice((String) result.get("Price"));
                    }
                }
            }.execute(KEY_ADVERTISEMENT);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.remove_ads_dialog);

        priceText = findViewById(R.id.remove_ads_dialog_price);
        statusText = findViewById(R.id.remove_ads_dialog_status);
        showPrice(IAPAdvertisement.removeAdsPrice(this));

        Button purchase = findViewById(R.id.remove_ads_dialog_purchase);
        purchase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                purchase();
            }
        });

        Button cancel = findViewById(R.id.remove_ads_dialog_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        serviceIntent.setPackage("com.android.vending");
        try {
            bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showPrice(String price) {
        if (price != null) {
            priceText.setText(String.format(getString(R.string.RemoveAdsPrice), price));
            priceText.setVisibility(View.VISIBLE);
        }
    }

    private void purchaseFailed() {
        statusText.setText(R.string.RemoveAdsPurchaseFailed);
        statusText.setVisibility(View.VISIBLE);
    }

    /**
     * Asks the billing service for the store's buy screen; anything but a buy intent leaves the ads in place.
     */
    private void purchase() {
        if (mService == null) {
            purchaseFailed();
            return;
        }
        try {
            Bundle buyIntentBundle = mService.getBuyIntent(3, getPackageName(), KEY_ADVERTISEMENT, "inapp", "");
            PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
            if (buyIntentBundle.getInt("RESPONSE_CODE", -1) == 0 && pendingIntent != null) {
                startIntentSenderForResult(pendingIntent.getIntentSender(), REQUEST_PURCHASE, new Intent(), 0, 0, 0);
            } else {
                purchaseFailed();
            }
        } catch (RemoteException | IntentSender.SendIntentException e) {
            e.printStackTrace();
            purchaseFailed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PURCHASE) {
            return;
        }
        String productId = null;
        if (resultCode == RESULT_OK && data != null && data.getIntExtra("RESPONSE_CODE", -1) == 0) {
            try {
                productId = new JSONObject(data.getStringExtra("INAPP_PURCHASE_DATA")).getString("productId");
            } catch (JSONException | NullPointerException e) {
                e.printStackTrace();
            }
        }
        if (KEY_ADVERTISEMENT.equals(productId)) {
            getSharedPreferences("IAP", Context.MODE_PRIVATE).edit().putBoolean("Ads", true).apply();
            UserProperty.set(this, UserPropertyNames.advertisement, "ads_removed_purchase");
            getSharedPreferences("UserProperties", Context.MODE_PRIVATE).edit().putBoolean("AdsSet", true).apply();
            getSharedPreferences("UserProperties", Context.MODE_PRIVATE).edit().putString("advertisement", "ads_removed_purchase").apply();
            // Broadcasts "AdsRemoved", which closes the funnel dialogs that opened this screen.
            new GeneralAdvertisementInfos().setAdvertisementStatus(this, false);
            finish();
        } else {
            purchaseFailed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mService != null) {
            try {
                unbindService(mServiceConn);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
