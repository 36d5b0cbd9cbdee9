package unnamed;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import com.android.vending.billing.IInAppBillingService;

import java.util.ArrayList;

import org.torvodor.advertisement.GeneralAdvertisementInfos;
import org.torvodor.firebaseanalytics.AnalyticsEvent;

/**
 * Buys the Pro plans through the store's in-app billing service (bound the way iap/IAPAdvertisement binds it).
 * A plan counts as bought only when the service lists it among the purchases.
 */
public final class PurchaseManager {

    public interface Callback {
        void onResult(boolean success);
    }

    interface BillingTask {
        /** Runs off the main thread; service is null when the billing service can't be reached. */
        void run(IInAppBillingService service);
    }

    static final int REQUEST_PURCHASE = 1002;

    /** The store's product id of a plan: "monthly", "yearly" or "lifetime". */
    static String sku(String plan) {
        return "pro_" + plan;
    }

    /** Lifetime is a one-off product, the others are subscriptions. */
    static String type(String plan) {
        return "lifetime".equals(plan) ? "inapp" : "subs";
    }

    /** Binds the billing service, runs the task on a background thread and unbinds again. */
    static void withBillingService(Context context, final BillingTask task) {
        final Context appContext = context.getApplicationContext();
        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                final ServiceConnection self = this;
                final IInAppBillingService service = IInAppBillingService.Stub.asInterface(binder);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            task.run(service);
                        } finally {
                            try {
                                appContext.unbindService(self);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }).start();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        serviceIntent.setPackage("com.android.vending");
        boolean bound = false;
        try {
            bound = appContext.bindService(serviceIntent, connection, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!bound) {
            task.run(null);
        }
    }

    public void purchase(final Activity activity, final String plan, final Callback callback) {
        withBillingService(activity, new BillingTask() {
            @Override
            public void run(IInAppBillingService service) {
                boolean owned = false;
                boolean storeOpened = false;
                if (service != null) {
                    try {
                        Bundle purchases = service.getPurchases(3, activity.getPackageName(), type(plan), null);
                        ArrayList<String> items = purchases.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
                        owned = purchases.getInt("RESPONSE_CODE", -1) == 0 && items != null && items.contains(sku(plan));
                        if (!owned) {
                            Bundle buy = service.getBuyIntent(3, activity.getPackageName(), sku(plan), type(plan), "");
                            PendingIntent pendingIntent = buy.getParcelable("BUY_INTENT");
                            if (buy.getInt("RESPONSE_CODE", -1) == 0 && pendingIntent != null) {
                                activity.startIntentSenderForResult(pendingIntent.getIntentSender(), REQUEST_PURCHASE, new Intent(), 0, 0, 0);
                                storeOpened = true;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // While the store's own screen is open, its answer goes to the activity, not here.
                if (!storeOpened) {
                    final boolean success = owned;
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(success);
                        }
                    });
                }
            }
        });
    }

    public void disableAds(Activity activity) {
        new GeneralAdvertisementInfos().setAdvertisementStatus(activity, false);
    }

    public void trackEvent(Activity activity, String eventName, Bundle params) {
        AnalyticsEvent.log(activity, eventName, params);
    }
}
