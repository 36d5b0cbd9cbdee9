package org.torvodor.backgroundSpeedTest;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;
import org.torvodor.speedspotapi.R;
import org.torvodor.speedtest.Identifier;
import org.torvodor.speedtest.NetworkInformation;
import org.torvodor.support.ServerRequests;

/**
 * Fetches the background test ("bst") configuration from the server when it is due and stores it
 * through BackgroundSpeedTestSettings.saveBSTServerSettings.
 */
public class GetBackgroundTestServerSettings {

    public void checkIfUpdateNecessaryAndDo(Context context) {
        checkIfUpdateNecessaryAndDo(context, false);
    }

    /**
     * Asks the server at most once per updateFrequencyInDays days, unless overrideTimeCheck is
     * set, and only with a connection and an app identifier. The stored hash is sent along, so the
     * server can answer "OK" when nothing changed; only an answer with a hash ("h") and a
     * configuration ("c") replaces the stored settings.
     */
    public void checkIfUpdateNecessaryAndDo(final Context context, boolean overrideTimeCheck) {
        if (context == null) {
            return;
        }
        long daysSinceLastCheck = (System.currentTimeMillis() - lastChecked(context)) / 1000 / 60 / 60 / 24;
        if (!overrideTimeCheck && daysSinceLastCheck < BackgroundSpeedTestSettings.updateFrequencyInDays(context)) {
            return;
        }
        NetworkInformation networkInformation = new NetworkInformation(context);
        if (!(networkInformation.connectionIsWiFi() || networkInformation.connectionIsCellular() || networkInformation.connectionIsEthernet())) {
            return;
        }
        String appId = new Identifier().appIdentifier(context);
        if (appId == null) {
            return;
        }
        final JSONObject requestJson = new JSONObject();
        try {
            String hash = BackgroundSpeedTestSettings.hash(context);
            if (hash != null) {
                requestJson.put("h", hash);
            }
            requestJson.put("p", appId);
            requestJson.put("f", "bst");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        setLastChecked(context);

        new Thread(new Runnable() {
            @Override
            public void run() {
                String response = new ServerRequests().postJsonRequestWithResponse(String.format(Locale.ENGLISH, "%s/configuration", context.getResources().getString(R.string.API_URL)), 60000, requestJson);
                if (response == null || response.equalsIgnoreCase("OK") || response.equalsIgnoreCase("404")) {
                    return;
                }
                try {
                    JSONObject responseJson = new JSONObject(response);
                    if (responseJson.has("h") && responseJson.has("c")) {
                        BackgroundSpeedTestSettings.saveBSTServerSettings(context, responseJson);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    private long lastChecked(Context context) {
        return context.getSharedPreferences("BackgroundSpeedTestSettings", Context.MODE_PRIVATE).getLong("ServerSettingsLastChecked", 0);
    }

    private void setLastChecked(Context context) {
        SharedPreferences sharedPref = context.getSharedPreferences("BackgroundSpeedTestSettings", Context.MODE_PRIVATE);
        sharedPref.edit().putLong("ServerSettingsLastChecked", System.currentTimeMillis()).apply();
    }
}
