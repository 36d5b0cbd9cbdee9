package org.torvodor.speedtest;

import android.content.Context;

/**
 * Remembers which networks (SSID, or internal IP on cellular) had their IP and location tested,
 * and whether a location came with it ("IPLocation" preferences).
 */
public class IPLocationHelper {

    static final String PREFS = "IPLocation";

    public void saveIPTest(Context context, String network, boolean locationFound) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putLong("Tested-" + network, System.currentTimeMillis())
                .putBoolean("Location-" + network, locationFound)
                .remove("Failed-" + network)
                .apply();
    }
}
