/*
 * Checks the remove-ads purchase through the Play billing service and binds to the service on
 * first use. checkIAPAdvertisement runs an IAPAdvertisementAsync task directly when a binder is
 * already held. Otherwise it binds, and the connection callback starts that task. The bound
 * interface lives in mService and is cleared on disconnect, so the next call binds again.
 */
package org.torvodor.iap;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.android.vending.billing.IInAppBillingService;

public class IAPAdvertisement {

	/**
	 * Non-null only between onServiceConnected and onServiceDisconnected; checkIAPAdvertisement
	 * uses it to choose between running the task and binding.
	 */
	private IInAppBillingService mService;

	public void checkIAPAdvertisement(final Activity activity) {
		//Check if IAP service is already connected
		if (mService != null) {
			//If yes, check current purchases or purchase status and prices in background
			IAPAdvertisementAsync iapAdvertisementAsync = new IAPAdvertisementAsync(activity, mService);
			iapAdvertisementAsync.execute("");
		}
		//Else, connect to IAP service
		else connectToService(activity);
	}

	//Connect to IAP service
	private void connectToService(final Activity activity) {
		try {
			ServiceConnection mServiceConn = new ServiceConnection() {
				@Override
				public void onServiceDisconnected(ComponentName name) {
					mService = null;
				}

				@Override
				public void onServiceConnected(ComponentName name,
											   IBinder service) {
					mService = IInAppBillingService.Stub.asInterface(service);

					//After successful connecting to IAP service, continue with checkIAPAdvertisement()
					IAPAdvertisementAsync iapAdvertisementAsync = new IAPAdvertisementAsync(activity, mService);
					iapAdvertisementAsync.execute("");
				}
			};
			//Connect to service
			Intent serviceIntent = new Intent(
					"com.android.vending.billing.InAppBillingService.BIND");
			// bindService rejects implicit service intents, so the intent is pinned to the Play
			// Store package.
			serviceIntent.setPackage("com.android.vending");
			activity.getApplicationContext().bindService(serviceIntent, mServiceConn,
					Context.BIND_AUTO_CREATE);
		} catch (Exception e){
			e.printStackTrace();
		}
	}

	//Get the price of remove ads single purchase
	public static String removeAdsPrice(Context context){
		if (context != null) {
			// Returns the price string that IAPAdvertisementAsync stores after a successful
			// product query, or null before that or when context is null.
			return context.getSharedPreferences("IAP", Context.MODE_PRIVATE).getString("RemoveAdsPrice", null);
		}
		else return null;
	}
}
