package org.torvodor.speedtest;

import android.content.Context;
import android.os.AsyncTask;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

/**
 * Reads the advertising id off the main thread and keeps it as "AdvertisingID" in the "Infos"
 * preferences, where GeneralSpeedTestInformation and the GDPR settings read it.
 */
public class AdvertisingID extends AsyncTask<Context, Void, Void> {

    @Override
    protected Void doInBackground(Context... contexts) {
        if (contexts == null || contexts.length == 0 || contexts[0] == null) return null;
        Context context = contexts[0].getApplicationContext();
        try {
            AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(context);
            if (info != null && info.getId() != null && !info.isLimitAdTrackingEnabled()) {
                context.getSharedPreferences("Infos", Context.MODE_PRIVATE).edit().putString("AdvertisingID", info.getId()).apply();
            }
        } catch (Exception ignored) {
            // Without Play Services there is no id; nothing is stored.
        }
        return null;
    }
}
