package unnamed;

import android.app.Activity;

import com.android.vending.billing.IInAppBillingService;

import java.util.HashMap;

import org.torvodor.advertisement.RemoveAdsPrice;

/**
 * Loads the store prices of the Pro plans through the billing service (RemoveAdsPrice's lookup). The callback
 * runs only for a price that the store lists.
 */
public final class PriceLoader {

    public interface Callback {
        void onPriceLoaded(String price, long priceMicros, String currencyCode);
    }

    public void loadMonthlyPrice(Activity activity, Callback callback) {
        load(activity, "monthly", callback);
    }

    public void loadYearlyPrice(Activity activity, Callback callback) {
        load(activity, "yearly", callback);
    }

    public void loadLifetimePrice(Activity activity, Callback callback) {
        load(activity, "lifetime", callback);
    }

    private void load(final Activity activity, final String plan, final Callback callback) {
        PurchaseManager.withBillingService(activity, new PurchaseManager.BillingTask() {
            @Override
            public void run(IInAppBillingService service) {
                if (service == null) {
                    return;
                }
                try {
                    HashMap<String, Object> result = new RemoveAdsPrice(service, activity).execute(PurchaseManager.sku(plan)).get();
                    if (result != null && Boolean.TRUE.equals(result.get("Valid"))) {
                        callback.onPriceLoaded((String) result.get("Price"), (Long) result.get("PriceInMicros"), (String) result.get("CurrencyCode"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
