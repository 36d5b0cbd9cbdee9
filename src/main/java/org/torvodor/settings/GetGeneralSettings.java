/*
 * Decides whether the general settings are due for a refresh and, if so, fetches them from the
 * server on a background thread and passes them to GeneralSettings for caching and storage. A
 * SharedPreferences timestamp limits fetches to one per 10 seconds when an activity is given and
 * one per 20 hours otherwise. The listener is notified on every path: at once when nothing is
 * fetched, and from the worker thread after a fetch.
 */
package org.torvodor.settings;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.firebase.jobdispatcher.JobParameters;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;
import org.torvodor.backgroundSpeedTest.GetBackgroundTestServerSettings;
import org.torvodor.speedspotapi.R;
import org.torvodor.speedtest.Identifier;
import org.torvodor.speedtest.NetworkInformation;
import org.torvodor.support.ServerRequests;
import org.torvodor.support.UpdateJobScheduler;

public class GetGeneralSettings {


    /**
     * Returns true only when a request thread was started; in that case the listener and the job
     * completion run later on that thread, not before this method returns.
     */
    public boolean checkIfUpdateNecessaryAndDo(Context context, final Activity activity, JobParameters jobParameters, GetGeneralSettingsListener getGeneralSettingsListener) {

        // update the background test server settings as well if they are due
        GetBackgroundTestServerSettings getBackgroundTestServerSettings = new GetBackgroundTestServerSettings();
        getBackgroundTestServerSettings.checkIfUpdateNecessaryAndDo(context);

        // Example: with an activity and a last check 5 s ago, 5000 < 10000, so nothing is fetched
        // and false is returned. Without an activity the window is 72000000 ms. A missing
        // timestamp reads as 0, so the first call is always due.
        long timeDiff = (activity != null ? (long) 10000 : (long) (1000 * 60 * 60 * 20)); // 10 sec : 20 Hrs
        if (lastChecked(context) + timeDiff < System.currentTimeMillis()) {
            NetworkInformation networkInformation = new NetworkInformation(context);

            if (networkInformation.connectionIsWiFi()
                    || networkInformation.connectionIsCellular()
                    || networkInformation.connectionIsEthernet()) {
                final Context activitySafe = context;

                //Create data object
                final JSONObject requestJson = new JSONObject();

                String hash = GeneralSettings.hash(context);
                String appId = new Identifier().appIdentifier(context);

                if (appId != null) {
                    try {
                        if (hash != null) {
                            requestJson.put("h", hash);
                        }
                        requestJson.put("p", appId);
                        requestJson.put("f", "gen");

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Without an app identifier no request is sent and the timestamp is left
                    // unchanged, so the next call tries again.
                    if (getGeneralSettingsListener != null) {
                        getGeneralSettingsListener.onDone();
                    }
                    return false;
                }

                // set timestamp
                setLastChecked(context);

                // The timestamp is written just before this thread is created, so a failed or
                // empty response still counts as a check until the interval passes.
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            String response = new ServerRequests().postJsonRequestWithResponse(String.format(Locale.ENGLISH, "%s/configuration", context.getResources().getString(R.string.API_URL)), 60000, requestJson);

                            // A null, "OK" or "404" response leaves the stored settings unchanged;
                            // the finally block still notifies the listener and finishes the job.
                            if (response == null || response.equalsIgnoreCase("OK") || response.equalsIgnoreCase("404")) {
                                if (response != null && response.equalsIgnoreCase("404")) {
                                    // no configuration available
                                }
                                return;
                            }

                            JSONObject responseJson;
                            try {
                                responseJson = new JSONObject(response);

                                // Only a response with both "h" and "c" is stored, so a partial
                                // object cannot replace settings already in place.
                                if (responseJson.has("h") && responseJson.has("c")) {
                                    if (activity != null) {
                                        GeneralSettings.saveAndActivateFeatures(activitySafe, activity, responseJson);
                                    } else {
                                        GeneralSettings.saveGeneralSettings(context, responseJson);
                                    }
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } finally {
                            // Runs after every outcome of the request, including parse failures
                            // and the early return.
                            if (getGeneralSettingsListener != null) {
                                getGeneralSettingsListener.onDone();
                            }
                            // for JobFinished Callback
                            UpdateJobScheduler updateJobScheduler = new UpdateJobScheduler();
                            updateJobScheduler.finishJob(context, jobParameters);
                        }
                    }
                });

                thread.start();
                return true;
            }
        }

        if (getGeneralSettingsListener != null) {
            getGeneralSettingsListener.onDone();
        }
        return false;
    }

    private long lastChecked(Context context) {
        if (context != null) {
            return context.getSharedPreferences("GeneralSettings", Context.MODE_PRIVATE).getLong("LastChecked", 0);
        } else {
            return 0;
        }
    }

    private void setLastChecked(Context context) {
        if (context != null) {
            SharedPreferences sharedPref = context.getSharedPreferences("GeneralSettings", Context.MODE_PRIVATE);
            sharedPref.edit().putLong("LastChecked", System.currentTimeMillis()).apply();
        }
    }

    public interface GetGeneralSettingsListener {
        void onDone();
    }
}
