/*
 * Runs the remove-ads check off the UI thread and applies the outcome on the UI thread.
 * doInBackground asks the bound billing service for owned in-app items and, while ads are active,
 * fetches the product price; onPostExecute then passes the result to setAds. The result has three
 * values: true when the product is owned, false when the query succeeded without it, and null when
 * the status is unknown, in which case nothing changes. The purchase flag and the price are kept
 * in the "IAP" shared preferences.
 */
package org.torvodor.iap;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.RemoteException;

import com.android.vending.billing.IInAppBillingService;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import org.torvodor.advertisement.GeneralAdvertisementInfos;
import org.torvodor.firebaseanalytics.UserProperty;
import org.torvodor.firebaseanalytics.UserPropertyNames;

public class IAPAdvertisementAsync extends AsyncTask<String, String, Boolean> {

	//Advertisement removal in-app purchase product ID
	private static String KEY_ADVERTISEMENT = "remove_ads";

	//Store status of getting remove ads price
	static boolean checkedRemoveAdsPrice = false;

	//Store context
	private WeakReference<Activity> contextReference;

	//Declare IAP service
	private IInAppBillingService mService;

	//Class constructor
	public IAPAdvertisementAsync(Activity activity, IInAppBillingService service){
		//Store object references
		contextReference = new WeakReference<>(activity);
		// The activity is held only weakly, so a running task does not keep it alive; every get()
		// may return null, which the helpers treat as nothing to do.
		mService = service;
	}

	@Override
	protected void onPreExecute() {
	}

	@Override
	protected Boolean doInBackground(String... params) {
		// Without a bound service the task returns null, so onPostExecute changes nothing.
		if (mService != null) {
			Activity activity = contextReference.get();
			Boolean ads = boughtRemoveAds(activity);

			//Get the price of 'remove ads' in-app purchase product
			if (new GeneralAdvertisementInfos().advertisementActive(activity)) {
				// The price is fetched only while ads are active; once they are off, no product
				// details are queried.
				getRemoveAdsPrice(activity);
			}
			return ads;
		}
		return null;
	}

	@Override
	protected void onPostExecute(Boolean ads) {

		//Continue processing
		if (ads != null) {
			// Runs on the UI thread and reads the reference again, so if the activity was released
			// during the background work, setAds receives null and does nothing.
			setAds(contextReference.get(), ads);
		}
	}

	//Check if remove ads was bought and saved by IAP service
	private Boolean boughtRemoveAds(Activity activity) {
		if(activity != null) {
			try {
				//Get list of in-app purchases
				Bundle ownedItems = mService.getPurchases(3, activity.getPackageName(), "inapp", null);

				//Process purchases when result is succesful
				if (ownedItems.get("RESPONSE_CODE") instanceof Integer && ownedItems.getInt("RESPONSE_CODE") == 0){
					// Reached only when RESPONSE_CODE is an Integer equal to 0; the instanceof
					// test keeps getInt from reading a missing or differently typed value. Any
					// other code falls through to the null result, so a failed query never
					// restores ads.
					ArrayList<String> purchaseItem = ownedItems.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
					ArrayList<String> purchaseData = ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");

					//Check if extra details are available
					if (purchaseData.size() > 0) {
						// Walks the owned item ids; the first one equal to KEY_ADVERTISEMENT ends
						// the scan.
						for (int i = 0; i < purchaseData.size(); ++i) {

							//Check if remove ads is in the list of purchases
							if(purchaseItem.get(i).equals(KEY_ADVERTISEMENT)) {

								//Restore purchase
								setPurchased(activity, true);
								// The purchased flag is recorded before returning, so setAds can
								// later tell a user who once owned the product from one who never
								// did.
								return true;
							}
						}
					}
					// An empty list and a list without the product both mean the query succeeded
					// and the product is not owned.
					return false;
				}
			} catch (RemoteException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		//Status unknown
		return null;
	}

	/**
	 * true with ads still active turns them off and records "ads_removed_startup". false turns ads
	 * back on only when the "Ads" flag shows a recorded purchase, then clears the flag and records
	 * "ads_active_restored". Every other combination changes nothing, so repeated runs leave the
	 * state as it is.
	 */
	private void setAds(Activity activity, boolean ads){
		if(activity != null) {
			try {
				//If remove ads purchase is found, remove advertisement
				if(ads) {

					//Check if advertisement is set
					GeneralAdvertisementInfos advertisementInfos = new GeneralAdvertisementInfos();
					if(advertisementInfos.advertisementActive(activity)) {

						//Set advertisement status
						advertisementInfos.setAdvertisementStatus(activity, false);

						//Set user property
						UserProperty.set(activity, UserPropertyNames.advertisement, "ads_removed_startup");

						//Initialize user properties
						activity.getSharedPreferences("UserProperties", Context.MODE_PRIVATE).edit().putBoolean("AdsSet", true).apply();
						activity.getSharedPreferences("UserProperties", Context.MODE_PRIVATE).edit().putString("advertisement", "ads_removed_startup").apply();
					}
				}

				//If remove ads purchase isn't found, restore advertisements
				else {

					//Only restore advertisement when a purchase was stored before
					if(isPurchased(activity)) {

						//Set advertisement status
						new GeneralAdvertisementInfos().setAdvertisementStatus(activity, true);

						//Set removed ads restored purchase
						setPurchased(activity, false);

						//Set user property
						UserProperty.set(activity, UserPropertyNames.advertisement, "ads_active_restored");

						//Initialize user properties
						activity.getSharedPreferences("UserProperties", Context.MODE_PRIVATE).edit().putBoolean("AdsSet", true).apply();
						activity.getSharedPreferences("UserProperties", Context.MODE_PRIVATE).edit().putString("advertisement", "ads_active_restored").apply();
					}
				}
			} catch (Exception e){
				e.printStackTrace();
			}
		}
	}

	//Get price of in-app purchase product
	private void getRemoveAdsPrice(Activity activity){
		// checkedRemoveAdsPrice is static, so every task in the process shares it: after one
		// stored price, later tasks skip the query. It stays false when the product is missing
		// from the reply, so the next task tries again.
		try {

			//Price only needs to be checked once
			if (!checkedRemoveAdsPrice && activity != null) {

				//Get details of advertisement in-app purchase product
				ArrayList<String> advertisementList = new ArrayList<>();
				advertisementList.add(KEY_ADVERTISEMENT);
				Bundle queryAdvertisement = new Bundle();
				// The query names a single product id; each DETAILS_LIST entry in the reply is a
				// JSON string carrying at least productId and price.
				queryAdvertisement.putStringArrayList("ITEM_ID_LIST", advertisementList);
				Bundle skuDetails = mService.getSkuDetails(3, activity.getPackageName(), "inapp", queryAdvertisement);

				//Extract data from the returned Bundle
				if (skuDetails != null) {
					ArrayList<String> responseList = skuDetails.getStringArrayList("DETAILS_LIST");
					if (responseList != null) {
						for (String thisResponse : responseList) {

							//Convert details to JSON
							JSONObject adObject = new JSONObject(thisResponse);

							//Get price of 'remove ads' product
							if (adObject.getString("productId").equals(KEY_ADVERTISEMENT)) {

								//Store current price
								setRemoveAdsPrice(activity, adObject.getString("price"));

								//Price is checked
								checkedRemoveAdsPrice = true;
							}
						}
					}
				}
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e2) {
			e2.printStackTrace();
		}
	}

	//Store if remove ads in-app purchase product is purchased
	private void setPurchased(Context context, boolean restoredPurchase){
		if (context != null) {
			context.getSharedPreferences("IAP", Context.MODE_PRIVATE).edit().putBoolean("Ads", restoredPurchase).apply();
		}
	}

	//Check if remove ads was purchased
	private boolean isPurchased(Context context){
		if (context != null) {
			// Defaults to false, so a user with no recorded purchase never has ads restored by
			// setAds.
			return context.getSharedPreferences("IAP", Context.MODE_PRIVATE).getBoolean("Ads", false);
		} else return false;
	}

	//Store current remove ads price
	private void setRemoveAdsPrice(Context context, String removeAdsPrice){
		if (context != null) {
			context.getSharedPreferences("IAP", Context.MODE_PRIVATE).edit().putString("RemoveAdsPrice", removeAdsPrice).apply();
		}
	}
}
