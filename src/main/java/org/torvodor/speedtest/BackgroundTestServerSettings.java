/*
 * Fetches background speed-test configuration from a remote endpoint and stores it on the device.
 * checkIfUpdateNecessaryAndDo decides from the last attempt time and a day interval in
 * "AnalyticsSettings" whether a fetch is due, requires a Wi-Fi, cellular or Ethernet connection,
 * records the attempt and posts the request on a new thread. The reply's hash is saved for the
 * next request, and its "c" object goes to updateSettings.
 */
package org.torvodor.speedtest;

import android.content.Context;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;
import org.torvodor.backgroundSpeedTest.BackgroundSpeedTestSettings;
import org.torvodor.support.ServerRequests;

public class BackgroundTestServerSettings {

    /**
     * Shared instance used for some keys, while the others create a fresh
     * BackgroundSpeedTestSettings each time.
     */
    BackgroundSpeedTestSettings backgroundSpeedTestSettings = new BackgroundSpeedTestSettings();

    /**
     * Each key is handled on its own, so a missing key is skipped and a value of the wrong type
     * only prints its stack trace while the remaining keys are still applied. serverResponse must
     * not be null.
     */
    public void updateSettings(Context context, JSONObject serverResponse) {

        if (serverResponse.has("uf")) {
            try {
                // "uf" sets the day interval that checkIfUpdateNecessaryAndDo compares against.
                context.getSharedPreferences("AnalyticsSettings", Context.MODE_PRIVATE).edit().putInt("UpdateInDays", serverResponse.getInt("uf")).apply();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (serverResponse.has("ht")) {
            try {
                new BackgroundSpeedTestSettings().setPerformHBTs(context, serverResponse.getBoolean("ht"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (serverResponse.has("ht_wib")) {
            try {
                new BackgroundSpeedTestSettings().setWaitIfBusyHBTs(context, serverResponse.getBoolean("ht_wib"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (serverResponse.has("ht_ch")) {
            try {
                new BackgroundSpeedTestSettings().setPerformHBTsOnlyWhenCharging(context, serverResponse.getBoolean("ht_ch"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (serverResponse.has("ht_bs")) {
            try {
                backgroundSpeedTestSettings.setBadSSIDContains(context, serverResponse.getJSONArray("ht_bs"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (serverResponse.has("ht_ck")) {
            try {
                backgroundSpeedTestSettings.setCheckHTWithServer(context, serverResponse.getBoolean("ht_ck"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (serverResponse.has("ht_fm_s")) {
            try {
                backgroundSpeedTestSettings.setHTFailedContinuousMaxSSID(context, serverResponse.getInt("ht_fm_s"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (serverResponse.has("ht_fm_t")) {
            try {
                backgroundSpeedTestSettings.setHTFailedContinuousMaxTotal(context, serverResponse.getInt("ht_fm_t"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public void checkIfUpdateNecessaryAndDo(Context context) {
        checkIfUpdateNecessaryAndDo(context, false);
    }

    public void checkIfUpdateNecessaryAndDo(final Context context, boolean overrideTimeCheck) {

        // Reading with two different defaults tells whether the value was never stored
        boolean oldValPerformHBT = context.getSharedPreferences("BackgroundSpeedTestSettings", Context.MODE_PRIVATE).getBoolean("PerformHBTs", false);
        boolean newValPerformHBT = context.getSharedPreferences("BackgroundSpeedTestSettings", Context.MODE_PRIVATE).getBoolean("PerformHBTs", true);

        // As long as the key is absent, the reads differ and every check fetches regardless of the
        // interval.
        if (oldValPerformHBT != newValPerformHBT) {
            overrideTimeCheck = true;
        }

        // Counts whole days since the last attempt, truncated: 47 hours gives 1, which does not
        // exceed the default interval of 1, so a fetch waits until 48 hours give 2.
        long updateIn = (System.currentTimeMillis() - getLastUpdateTime(context)) / 1000 / 60 / 60 / 24;

        if (overrideTimeCheck || updateIn > getUpdateInDays(context)) {

            NetworkInformation networkInformation = new NetworkInformation(context);
            if (networkInformation.connectionIsWiFi() || networkInformation.connectionIsCellular() || networkInformation.connectionIsEthernet()) {

                // The time is stored before the request is sent, so a failed or unanswered request
                // still waits a full interval unless the check is overridden.
                context.getSharedPreferences("AnalyticsSettings", Context.MODE_PRIVATE).edit().putLong("LastUpdate", System.currentTimeMillis()).apply();
                final JSONObject requestBody = new JSONObject();
                String requestHash = getServerRequestHash(context);
                String apiKey = new Identifier().appIdentifier(context);

                // With no app identifier nothing is sent, but the attempt time stays recorded.
                if (apiKey != null) {

                    try {
                        // The hash is sent only once an earlier reply has supplied one.
                        if (requestHash != null) {
                            requestBody.put("h", requestHash);
                        }
                        requestBody.put("p", apiKey);
                        requestBody.put("f", "bst");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // The network call runs on its own thread so the caller is not blocked.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {

                            String newResponse = new ServerRequests().postJsonRequestWithResponse(context.getResources().getString(org.torvodor.speedspotlibrary.R.string.ConfigurationURL), 2000, requestBody);

                            // The bodies "OK" and "404", in any letter case, carry no
                            // configuration, only "404" is logged, and a null body is ignored.
                            if (newResponse != null && !newResponse.equalsIgnoreCase("OK") && !newResponse.equalsIgnoreCase("404")) {
                                try {
                                    // A body that is not valid JSON, or whose "c" is not an
                                    // object, ends in the catch, but a hash read from "h" before
                                    // that point stays saved.
                                    JSONObject responseJSON = new JSONObject(newResponse);
                                    if (responseJSON.has("h")) {
                                        setServerRequestHash(context, responseJSON.getString("h"));
                                    }
                                    if (responseJSON.has("c")) {
                                        updateSettings(context, responseJSON.getJSONObject("c"));
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else if (newResponse != null && newResponse.equalsIgnoreCase("404")) {
                                Log.e("AppLog", "SERVER REQUEST FAILED - bad manifest meta-data value for torvodor_id");
                            }


                        }
                    }).start();
                }
            }

        }
    }

    private String getServerRequestHash(Context context) {
        if (context != null) {
            // The hash lives in a separate "BTestSettings" file and is null until a reply supplies
            // one.
            return context.getSharedPreferences("BTestSettings", Context.MODE_PRIVATE).getString("ServerRequestHash", null);

        } else
            return null;
    }

    private void setServerRequestHash(Context context, String hash) {
        if (context != null) {
            context.getSharedPreferences("BTestSettings", Context.MODE_PRIVATE).edit().putString("ServerRequestHash", hash).apply();
        }
    }

    private int getUpdateInDays(Context context) {
        if (context != null) {
            // The interval is one day when unset, and 30 only when there is no context.
            return context.getSharedPreferences("AnalyticsSettings", Context.MODE_PRIVATE).getInt("UpdateInDays", 1);
        } else
            return 30;
    }

    private long getLastUpdateTime(Context context) {
        if (context != null) {
            // It is zero when unset, so the first check finds the interval long past.
            return context.getSharedPreferences("AnalyticsSettings", Context.MODE_PRIVATE).getLong("LastUpdate", 0);
        } else
            return 0;
    }

}
