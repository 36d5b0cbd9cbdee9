/*
 * Keeps the consent decision and the EU flag in the "GDPR" shared preferences and drives the
 * consent flow. askForGDPR first migrates older stored state and starts a background lookup of the
 * EU flag. It then auto-accepts for countries on the no-consent list, shows GDPRDialog, or, when a
 * decision exists, re-sends it if the last upload did not succeed. Explicit decisions go through
 * setConsent, which uploads them, forwards them to advertising and external SDKs and stamps the
 * version; a legacy accept only sets a flag and the version. Both AsyncTasks hold their context
 * weakly and do nothing once it is gone.
 */
package org.torvodor.gdpr;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.support.v4.content.LocalBroadcastManager;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;
import org.torvodor.advertisement.GeneralAdvertisementInfos;
import org.torvodor.firebaseanalytics.AnalyticsEvent;
import org.torvodor.firebaseanalytics.AnalyticsEventNames;
import org.torvodor.firebaseanalytics.UserProperty;
import org.torvodor.firebaseanalytics.UserPropertyNames;
import org.torvodor.settings.GeneralSettings;
import org.torvodor.speedspotapi.R;
import org.torvodor.speedtest.Identifier;
import org.torvodor.support.CrashlyticsHelper;
import org.torvodor.support.InitializeExternalSDKs;
import org.torvodor.support.ServerRequests;
import org.torvodor.support.User;
import org.torvodor.support.UserCountry;

public class GDPRSettings {

    /**
     * Stamped with each stored decision. A stored value that differs, including the -1 default
     * when nothing is stored, triggers the migration check.
     */
    private static int GDPR_VERSION = 1;

    /**
     * Runs the whole flow. The listener is called once in the auto-accept branch, the
     * already-decided branch and for a null activity. In the dialog branch the dialog calls it,
     * and nothing calls it if the dialog is not shown.
     */
    public void askForGDPR(Activity activity, final GDPRDialog.OnGDPRDialogDoneListener listener) {
        if (activity != null) {
            // Migration runs first, so migrated legacy decisions already count as set in the check
            // below.
            checkAndUpdateVersion(activity);
            if (!isEUSet(activity)) {
                // The EU lookup runs in the background and is not awaited. The branch below is
                // chosen by country code, not by the isEU flag.
                checkIfIsEU(activity);
            }
            if (!isConsentSet(activity)) {
                // Countries on this list get consent stored without asking, and setConsent also
                // uploads it.
                if (GeneralSettings.noGDPRCountries(activity).contains(UserCountry.getCountryCode(activity))) {
                    AnalyticsEvent.log(activity, AnalyticsEventNames.gdprAutoAccept, null);
                    setGDPRConsentStatus(activity, true);
                    if (listener != null)
                        listener.onDone();
                } else {
                    GDPRDialog dialog = new GDPRDialog();
                    dialog.showGDPRDialog(activity, listener);
                }
            } else {
                // ConsentSend is false only while an upload is pending or after one that did not
                // return 201. A missing key counts as sent.
                if(!isDecisionTransmittedSuccessfully(activity)) {
                    // hasGDPRConsent also counts a legacy accept as consent, so a legacy accept is
                    // re-sent as true.
                    boolean consent = hasGDPRConsent(activity);
                    gdprConsentServerRequest request = new gdprConsentServerRequest(activity, consent);
                    request.execute("");
                }
                if (listener != null)
                    listener.onDone();
            }
        } else
        if (listener != null)
            listener.onDone();
    }

    /**
     * Migrates legacy values once, and only when the stored version differs from GDPR_VERSION and
     * isLegacyUser holds. Every branch stamps the version except needsConsent == 1, so those users
     * stay unversioned and undecided and see the dialog.
     */
    public void checkAndUpdateVersion(Context context) {
        if (!isCurrentGDPRVersion(context) && isLegacyUser(context)) {
            GDPRLegacy legacyGdpr = new GDPRLegacy();
            if (legacyGdpr.hasGDPRConsentStatus(context)) {
                // Legacy status -1 becomes a stored decline and 1 a stored consent, both marked as
                // EU. Any other value, such as 0, becomes a legacy accept outside the EU.
                if (legacyGdpr.getGDPRConsentStatus(context) == -1) {
                    setConsent(context, false);
                    setEU(context, true);
                } else if (legacyGdpr.getGDPRConsentStatus(context) == 1) {
                    setConsent(context, true);
                    setEU(context, true);
                } else {
                    setLegacyAccept(context);
                    setEU(context, false);
                }
            } else if (legacyGdpr.hasNeedsGDPRconsent(context)) {
                GDPRLegacy gdpr = new GDPRLegacy();
                if (gdpr.needsGDPRconsent(context) != 1) {
                    setLegacyAccept(context);
                    setEU(context, false);
                }
            } else {
                // Users who count as legacy only because of first-open age get a legacy accept,
                // and their EU flag is left as it is.
                setLegacyAccept(context);
            }
        }
    }

    private void setGDPRVersion(Context context) {
        if (context != null)
            context.getSharedPreferences("GDPR", Context.MODE_PRIVATE).edit().putInt("GDPRVersion", GDPR_VERSION).apply();
    }

    /**
     * Returns -1 when nothing is stored, so a fresh install is never current. A null context
     * reports the current version.
     */
    private int getGDPRVersion(Context context) {
        if (context != null)
            return context.getSharedPreferences("GDPR", Context.MODE_PRIVATE).getInt("GDPRVersion", -1);
        else
            return GDPR_VERSION;
    }

    private boolean isCurrentGDPRVersion(Context context) {
        return getGDPRVersion(context) == GDPR_VERSION;
    }

    private boolean isLegacyUser(Context context) {
        if (context != null) {
            GDPRLegacy legacyGdpr = new GDPRLegacy();
            if (legacyGdpr.hasGDPRConsentStatus(context)) {
                return true;
            } else if (legacyGdpr.hasNeedsGDPRconsent(context)) {
                return true;
            } else {
                // users who first opened the app more than two days ago count as legacy users
                SharedPreferences statistics = context.getSharedPreferences("Statistics", Context.MODE_PRIVATE);
                // 2 * 24 * 3600 * 1000 is 172,800,000 ms and fits in an int. With no stored
                // first-open time the default is now, and now + 172,800,000 < now is false, so
                // those users are not legacy.
                return statistics.getLong("firstOpenedAllVersionsInMills", System.currentTimeMillis()) + 2 * 24 * 3600 * 1000 < System.currentTimeMillis();
            }
        }
        return false;
    }

    /**
     * Records consent without an explicit choice. Unlike setConsent, it sends nothing to the
     * server and leaves ConsentSend untouched.
     */
    private void setLegacyAccept(Context context) {
        if (context != null) {
            AnalyticsEvent.log(context, AnalyticsEventNames.gdprLegacyAccept, null);
            context.getSharedPreferences("GDPR", Context.MODE_PRIVATE).edit().putBoolean("isLUAccept", true).apply();
            setGDPRVersion(context);
        }
    }

    /**
     * A null status removes only hasConsent, so an isLUAccept flag still counts as a set decision.
     * Otherwise the decision is stored and uploaded through setConsent and a user property records
     * it. The local GDPRUpdate broadcast goes out in both cases.
     */
    public void setGDPRConsentStatus(Context context, Boolean status) {
        if (context != null) {
            if (status == null) {
                context.getSharedPreferences("GDPR", Context.MODE_PRIVATE).edit().remove("hasConsent").apply();
            } else {
                setConsent(context, status);
                if (status)
                    UserProperty.set(context, UserPropertyNames.gdpr, "consented");
                else
                    UserProperty.set(context, UserPropertyNames.gdpr, "declined");
            }
            gdprUpdateBroadcast(context);
        }
    }

    /**
     * isLUAccept is removed so that an explicit choice replaces a legacy accept in hasGDPRConsent.
     * Creating the request marks ConsentSend false at once, before the upload runs.
     */
    private void setConsent(Context context, boolean status) {
        if (context != null) {
            context.getSharedPreferences("GDPR", Context.MODE_PRIVATE).edit().putBoolean("hasConsent", status).apply();
            context.getSharedPreferences("GDPR", Context.MODE_PRIVATE).edit().remove("isLUAccept").apply();
            gdprConsentServerRequest request = new gdprConsentServerRequest(context, status);
            request.execute("");
            GeneralAdvertisementInfos advInfo = new GeneralAdvertisementInfos();
            advInfo.forwardGDPRDecision(context, status);
            InitializeExternalSDKs initializeExternalSDKs = new InitializeExternalSDKs();
            initializeExternalSDKs.setGDPRConsent(context, status, true);
            this.setGDPRVersion(context);
        }
    }

    /**
     * True if either the explicit consent or the legacy accept flag is true.
     */
    public static boolean hasGDPRConsent(Context context) {
        if (context != null)
            return context.getSharedPreferences("GDPR", Context.MODE_PRIVATE).getBoolean("hasConsent", false) || context.getSharedPreferences("GDPR", Context.MODE_PRIVATE).getBoolean("isLUAccept", false);
        else
            return false;
    }

    /**
     * A null context reports the decision as set, so no dialog is offered for it.
     */
    public static boolean isConsentSet(Context context) {
        if (context != null)
            return context.getSharedPreferences("GDPR", Context.MODE_PRIVATE).contains("hasConsent") || context.getSharedPreferences("GDPR", Context.MODE_PRIVATE).contains("isLUAccept");
        else
            return true;
    }

    /**
     * When a decision is already stored, the SDKs receive it again after the region flag changes.
     */
    private static void setEU(Context context, boolean status) {
        if (context != null) {
            context.getSharedPreferences("GDPR", Context.MODE_PRIVATE).edit().putBoolean("isEU", status).apply();
            if (GDPRSettings.isConsentSet(context)) {
                InitializeExternalSDKs initializeExternalSDKs = new InitializeExternalSDKs();
                initializeExternalSDKs.setGDPRConsent(context, hasGDPRConsent(context), true);
            }
        }
    }

    /**
     * Tells "never looked up" apart from "looked up and false", which isEU cannot do.
     */
    public boolean isEUSet(Context context) {
        if (context != null)
            return context.getSharedPreferences("GDPR", Context.MODE_PRIVATE).contains("isEU");
        else
            return false;
    }

    public boolean isEU(Context context) {
        if (context != null)
            return context.getSharedPreferences("GDPR", Context.MODE_PRIVATE).getBoolean("isEU", false);
        else
            return false;
    }

    private void checkIfIsEU(Activity activity) {
        checkIfCountryIsEU getIfCountryEU = new checkIfCountryIsEU(activity);
        getIfCountryEU.execute("");
    }

    /**
     * False marks an upload as pending or failed, and askForGDPR re-sends while it stays false.
     */
    private static void setServerTransmissionSuccessful(Context context, boolean status) {
        if (context != null) {
            context.getSharedPreferences("GDPR", Context.MODE_PRIVATE).edit().putBoolean("ConsentSend", status).apply();
        }
    }

    /**
     * Defaults to true, so a decision that never went through gdprConsentServerRequest, such as a
     * legacy accept, is not re-sent.
     */
    private boolean isDecisionTransmittedSuccessfully(Context context) {
        if (context != null) {
            return context.getSharedPreferences("GDPR", Context.MODE_PRIVATE).getBoolean("ConsentSend", true);
        } else
            return true;
    }

    /**
     * Stays within this app's process. It is sent after each change made through
     * setGDPRConsentStatus.
     */
    private static void gdprUpdateBroadcast(Context context) {
        if (context != null) {
            Intent intent = new Intent("GDPRUpdate");
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }

    /**
     * Fetches the region over the network and stores it as the EU flag. It holds the activity
     * weakly so that a finished activity is not kept alive by the task.
     */
    private static class checkIfCountryIsEU extends AsyncTask<String, String, String> {

        private WeakReference<Activity> activityReference;

        private checkIfCountryIsEU(Activity activity) {
            CrashlyticsHelper.CrashlyticsLog("checkIfCountryIsEU - init");
            this.activityReference = new WeakReference<Activity>(activity);
        }

        /**
         * Before starting background thread
         * */
        @Override
        protected void onPreExecute() {
        }

        /**
         * Fetches the ISP info, which tells whether GDPR applies
         * */
        @Override
        protected String doInBackground(String... args) {
            ServerRequests sr = new ServerRequests();

            Activity activity = activityReference.get();
            // A collected activity ends the task with a null result, which onPostExecute ignores.
            if (activity == null) {
                return null;
            }
            String iSPInfoUrl = activity.getResources().getString(R.string.ISP_URL);
            return sr.getRequest(iSPInfoUrl, 10000);
        }

        /**
         * Stores the EU flag from the response
         * **/
        @Override
        protected void onPostExecute(String result) {
            // Get activity from weakRef
            Activity activity = activityReference.get();
            // If we don't have it, just do nothing
            if (activity != null && result != null) {
                try {

                    JSONObject Jobject = new JSONObject(result);
                    //CHECK if the json is not null and has the value
                    if (!Jobject.isNull("gdpr")) {
                        boolean res = Jobject.getBoolean("gdpr");
                        if (res == true) {
                            setEU(activity, true);
                        } else {
                            setEU(activity, false);
                        }
                    }
                } catch (JSONException e) {
                    // Malformed JSON is only printed, and no flag is stored.
                    e.printStackTrace();
                }
            }
            CrashlyticsHelper.CrashlyticsLog("checkIfCountryIsEU - done");
        }
    }

    /**
     * Uploads one consent decision and records in ConsentSend whether the server accepted it.
     */
    private static class gdprConsentServerRequest extends AsyncTask<String, String, HashMap<String, Object>> {

        private WeakReference<Context> contextReference;
        boolean consent;

        private gdprConsentServerRequest(Context context, boolean consent) {
            CrashlyticsHelper.CrashlyticsLog("gdprConsentServerRequest - init");
            this.contextReference = new WeakReference<Context>(context);
            this.consent = consent;
            // Marked unsent at construction, before any network work. A crash or a lost context
            // before a 201 therefore leaves the decision to be re-sent.
            setServerTransmissionSuccessful(context, false);
        }

        /**
         * Before starting background thread
         **/
        @Override
        protected void onPreExecute() {
        }

        /**
         * Sends the consent decision to the server
         **/
        @Override
        protected HashMap<String, Object> doInBackground(String... args) {
            // Get context from weakRef
            Context context = contextReference.get();
            if (context != null) {
                JSONObject data = new JSONObject();
                try {
                    data.put("consent", consent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                AdvertisingIdClient.Info adInfo = null;

                // A cached ID from the "Infos" preferences is used first. Otherwise the ID is
                // fetched from Google Play services, which must not run on the main thread;
                // doInBackground satisfies this.
                String advertisingId = context.getSharedPreferences("Infos", Context.MODE_PRIVATE).getString("AdvertisingID", null);
                if (advertisingId == null) {
                    try {
                        adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
                    } catch (GooglePlayServicesNotAvailableException e) {
                        e.printStackTrace();
                    } catch (GooglePlayServicesRepairableException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if(adInfo != null) {
                        try {
                            advertisingId = adInfo.getId();
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                try {
                    // If no ID was found, putting a null value leaves adId out of the payload.
                    data.put("adId", advertisingId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                String provider = new Identifier().appIdentifier(context);
                try {
                    data.put("provider", provider);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                String uuid = User.getUuid(context);
                try {
                    data.put("deviceId", uuid);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                String baseUrl = context.getResources().getString(R.string.API_URL);
                // Appends "/consent" to the base URL from resources. Locale.ENGLISH keeps the
                // formatting independent of the device locale.
                String url = String.format(Locale.ENGLISH, "%s/consent", baseUrl);
                ServerRequests sr = new ServerRequests();
                return sr.postJsonRequestWithResponseMap(url, 10000, data);
            } else
                return null;
        }

        /**
         * Records whether the decision reached the server
         **/
        @Override
        protected void onPostExecute(HashMap<String, Object> response) {
            // Clears the dialog guard on every completion, whether or not the upload succeeded and
            // whether or not the context is still there.
            GDPRDialog.dialogStarted = false;
            Context context = contextReference.get();
            if(context != null) {
                if (response != null && response.get("ResponseCode") != null) {
                    // Only 201 Created counts as sent. Any other code, a missing code or a null
                    // response leaves ConsentSend false, so askForGDPR re-sends later.
                    if ((int) response.get("ResponseCode") == HttpURLConnection.HTTP_CREATED) {
                        setServerTransmissionSuccessful(context, true);
                    } else {
                        setServerTransmissionSuccessful(context, false);
                    }
                } else {
                    setServerTransmissionSuccessful(context, false);
                }
            }
            CrashlyticsHelper.CrashlyticsLog("gdprConsentServerRequest - done");
        }
    }

}
