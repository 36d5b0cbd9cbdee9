package org.torvodor.start;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import org.torvodor.torvodor.TorvoDorApplication;

/**
 * The app's own process start (TorvoDorApplication) on the device that Robolectric plays
 * (robolectric.properties names it): a phone names the subtype of its mobile network, which
 * Robolectric's default mobile network leaves null, so it is named as Android names it before the
 * app starts.
 */
public class DeviceApplication extends TorvoDorApplication {

    @Override
    public void onCreate() {
        NetworkInfo network = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (network != null && network.getSubtypeName() == null) {
            network.setSubtype(network.getSubtype(), TelephonyManager.getNetworkTypeName(network.getSubtype()));
        }
        super.onCreate();
    }
}
