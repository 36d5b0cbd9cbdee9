/*
 * Runs the app's startup work in two stages: generalApplicationStartupItems once per Application,
 * in every process, and generalMainActivityStartupItems on each start of the main activity. The
 * activity stage first records install and version data in the "Statistics" preferences, which the
 * maintenance-window check then reads. When asked, it has GetGeneralSettings update the settings
 * if necessary, and in that callback it decides whether to show the theme picker, the ads funnel
 * or the maintenance dialog. It also registers a local receiver that switches the tab on a static
 * action bar and writes several analytics user properties, while static hooks forward
 * main-activity pause and resume.
 */
package org.torvodor.support;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.ActionBar;

import org.torvodor.advertisement.AdsRateFunnel;
import org.torvodor.advertisement.GeneralAdvertisementInfos;
import org.torvodor.backgroundSpeedTest.GetBackgroundTestServerSettings;
import org.torvodor.backgroundSpeedTest.RepeatingSpeedTest;
import org.torvodor.backgroundSpeedTest.TorvoDorJobScheduler;
import org.torvodor.firebaseanalytics.AnalyticsEvent;
import org.torvodor.firebaseanalytics.UserProperty;
import org.torvodor.firebaseanalytics.UserPropertyNames;
import org.torvodor.gdpr.GDPRSettings;
import org.torvodor.general.SelectThemeDialog;
import org.torvodor.iap.IAPAdvertisement;
import org.torvodor.locationservices.LocationPermissions;
import org.torvodor.notifications.CreateAnalyticsEvent;
import org.torvodor.settings.GeneralSettings;
import org.torvodor.settings.GetGeneralSettings;
import org.torvodor.speedtest.AdvertisingID;
import org.torvodor.speedtest.Identifier;
import org.torvodor.speedtest.NetworkInformation;

public class SpeedCheckStartup {
    /**
     * Static, so the receiver and every instance share whichever action bar was last passed to
     * generalMainActivityStartupItems; while it is null, tab-change broadcasts are ignored.
     */
    private static ActionBar actionBar;

    /**
     * Handles local "ChangeTab" broadcasts by reading the int extra "tab", 0 when absent, and
     * selecting that navigation item; any exception from the action bar is printed and swallowed.
     */
    private BroadcastReceiver changeTabsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(actionBar != null) {
                try {
                    int tab = intent.getIntExtra("tab", 0);
                    actionBar.setSelectedNavigationItem(tab);
                }catch(Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };
    /**
     * Process checks decide which steps run: analytics and the speed-test API connection start
     * only in the main process, while the external SDKs initialize in every process.
     */
    public void generalApplicationStartupItems(final Application application) {

        //Do not call on notification processes
        if(new CheckProcess().isMainProcess(application)) {
            CreateAnalyticsEvent.INSTANCE.initialize(application);
        }
        // Runs in every process, between the two main-process blocks, so analytics is initialized
        // before the SDKs and the API connection after them.
        new InitializeExternalSDKs().initializeAllSDKs(application, false);

        //Do not call on notification processes
        if(new CheckProcess().isMainProcess(application)) {
            String appIdentifier = new org.torvodor.speedtest.Identifier().appIdentifier(application);
            // A null identifier skips the API connection; "a-scp-1" passes true as the second
            // argument, "a-sc-1" and "a-ssc-1" pass false, and any other value connects nothing.
            if (appIdentifier != null) {
                if (appIdentifier.equalsIgnoreCase("a-sc-1")) {
                    new ConnectToSpeedTestApi().connectToSpeedTestAPI(application, false);
                } else if (appIdentifier.equalsIgnoreCase("a-ssc-1")) {
                    new ConnectToSpeedTestApi().connectToSpeedTestAPI(application, false);
                } else if (appIdentifier.equalsIgnoreCase("a-scp-1")) {
                    new ConnectToSpeedTestApi().connectToSpeedTestAPI(application, true);
                }
            }
        }

        UserProperty.setTests(application, null);

        CrashlyticsHelper.CrashlyticsLog("startup - done");
    }

    /**
     * updateGeneralSettings gates the settings refresh, job scheduling, server preload,
     * advertising ID and crash flag; ad initialization and the user properties at the end run
     * either way.
     */
    public void generalMainActivityStartupItems(final FragmentActivity activity, boolean updateGeneralSettings, ActionBar actionBar) {

        CrashlyticsHelper.CrashlyticsLog("startup - MainActivity");

        // Writes the static field, so the tab receiver acts on this action bar from now on.
        this.actionBar = actionBar;

        LocalBroadcastManager.getInstance(activity).registerReceiver(changeTabsReceiver, new IntentFilter("ChangeTab"));

        CreateAnalyticsEvent createAnalyticsEvent = CreateAnalyticsEvent.INSTANCE;

        GeneralAdvertisementInfos generalAdvertisementInfos = new GeneralAdvertisementInfos();

        // Resets the "Settings" counter in the "Screenshot" preferences to 0 on every start.
        activity.getSharedPreferences("Screenshot", Context.MODE_PRIVATE).edit().putInt("Settings", 0).apply();

        // The singleton's context is set to this activity before it is initialized with the same
        // activity.
        createAnalyticsEvent.context = activity;
        createAnalyticsEvent.initialize(activity);

        // Must run before the maintenance check below, because on a new install it writes
        // "firstOpenedAllVersionsInMills", which inMaintenanceWindow reads.
        checkNewVersionAndSetSettings(activity);

        if(updateGeneralSettings) {
            // Stamps the time of this opening, only when settings are to be updated.
            activity.getSharedPreferences("Statistics", Context.MODE_PRIVATE).edit().putLong("lastOpenedInMills", System.currentTimeMillis()).apply();

            String appIdentifier = new Identifier().appIdentifier(activity);

            // Uses the settings already stored, before the refresh, so the maintenance dialog can
            // appear at once for "a-sc-1" and "a-ssc-1"; onDone checks again once the update check
            // is done.
            if ((appIdentifier.equalsIgnoreCase("a-sc-1") || appIdentifier.equalsIgnoreCase("a-ssc-1")) && GeneralSettings.maintenance(activity) && inMaintenanceWindow(activity)) {
                MaintenanceDialog.startDialog(activity);
            }

            new GetGeneralSettings().checkIfUpdateNecessaryAndDo(activity, activity, null, new GetGeneralSettings.GetGeneralSettingsListener() {
                @Override
                public void onDone() {

                    // The theme popup and ads funnel run only when maintenance is off, or always
                    // for "a-scp-1", and are posted to the UI thread with runOnUiThread.
                    if((activity != null && !GeneralSettings.maintenance(activity)) || appIdentifier.equalsIgnoreCase("a-scp-1")) {
                        activity.runOnUiThread(new Runnable() {
                            public void run() {

                                if (GeneralSettings.themePopup(activity)) {
                                    new SelectThemeDialog().selectTheme(activity);
                                }

                                //Show hints
                                if (generalAdvertisementInfos.advertisementActive(activity)) {
                                    if (GeneralSettings.removeAdsPopupStartup(activity)) {
                                        // The funnel starts only for users with at most one
                                        // successful test, so counts 0 and 1 qualify but 2 does
                                        // not.
                                        if (AnalyticsEvent.numberOfSuccessfulTests(activity) <= 1) {
                                            new AdsRateFunnel().startFunnel(activity, false);
                                        }
                                    }
                                }
                            }
                        });
                    }

                    // The dialog is started only when maintenance is on, inMaintenanceWindow is
                    // true and the identifier is not "a-scp-1"; in every other case, "a-scp-1"
                    // included, stopDialog is called.
                    if((GeneralSettings.maintenance(activity) && inMaintenanceWindow(activity)) && !appIdentifier.equalsIgnoreCase("a-scp-1")) {
                        if(activity != null && GeneralSettings.maintenance(activity) && inMaintenanceWindow(activity)) {
                            activity.runOnUiThread(new Runnable() {
                                public void run() {
                                    MaintenanceDialog.startDialog(activity);
                                }
                            });
                        }
                    }else {
                        MaintenanceDialog.stopDialog();
                    }
                }
            });
            // Job scheduling runs right after the settings update is started, without waiting for
            // onDone.
            new UpdateJobScheduler().scheduleUpdate(activity);
            new TorvoDorJobScheduler().scheduleBSTs(activity);
        }

        // Runs whenever ads are active, whatever updateGeneralSettings is.
        if(generalAdvertisementInfos.advertisementActive(activity)) {
            generalAdvertisementInfos.initialize(activity);
        }

        if(updateGeneralSettings) {
            new GetBackgroundTestServerSettings().checkIfUpdateNecessaryAndDo(activity, true);

            NetworkInformation networkInformation = new NetworkInformation(activity);
            // The server and IP preload starts only when the device reports a Wi-Fi, cellular or
            // Ethernet connection; with none it is skipped.
            if(networkInformation.connectionIsWiFi() || networkInformation.connectionIsCellular() || networkInformation.connectionIsEthernet()) {
                new PreloadServerAndIP(activity).execute("");
            }

            new AdvertisingID().execute(activity);

            String appIdentifier = new org.torvodor.speedtest.Identifier().appIdentifier(activity);
            // Only the "a-scp-1" identifier reactivates scheduled repeating tests.
            if (appIdentifier.equalsIgnoreCase("a-scp-1")) {
                new RepeatingSpeedTest().reactivateAllScheduledTests(activity);
            }

            // Clears the crashed flag on each startup that updates settings.
            new AppCrashed().setAppCrashed(activity, false);
        }

        // Reports the rating state from the "Rated" flag, which defaults to not_rated.
        if(activity.getSharedPreferences("Statistics", Context.MODE_PRIVATE).getBoolean("Rated", false)) {
            UserProperty.set(activity, UserPropertyNames.rated, "rated");
        }else {
            UserProperty.set(activity, UserPropertyNames.rated, "not_rated");
        }

        if(new LocationPermissions().permissionsGranted(activity)) {
            UserProperty.set(activity, UserPropertyNames.locationPermissions, "granted");
        }else {
            UserProperty.set(activity, UserPropertyNames.locationPermissions, "denied");
        }

        // The gdpr property is set only once a consent choice is stored; with none it is left
        // untouched.
        if(GDPRSettings.isConsentSet(activity)) {
            if (GDPRSettings.hasGDPRConsent(activity)) {
                UserProperty.set(activity, UserPropertyNames.gdpr, "consented");
            } else {
                UserProperty.set(activity, UserPropertyNames.gdpr, "declined");
            }
        }

        //Use shared preferences to check whether user property is already set.
        if(!activity.getSharedPreferences("UserProperties", Context.MODE_PRIVATE).getBoolean("AdsSet", false)) {
            // Because "AdsSet" is stored as true after the first write, the advertisement property
            // is written once per install and is not updated here if ads are later removed; the
            // chosen value is also kept under "advertisement".
            if (new GeneralAdvertisementInfos().advertisementActive(activity) == true) {
                UserProperty.set(activity, UserPropertyNames.advertisement, "advertisement");
                activity.getSharedPreferences("UserProperties", Context.MODE_PRIVATE).edit().putBoolean("AdsSet", true).apply();
                activity.getSharedPreferences("UserProperties", Context.MODE_PRIVATE).edit().putString("advertisement", "advertisement").apply();
            } else {
                UserProperty.set(activity, UserPropertyNames.advertisement, "ads_removed");
                activity.getSharedPreferences("UserProperties", Context.MODE_PRIVATE).edit().putBoolean("AdsSet", true).apply();
                activity.getSharedPreferences("UserProperties", Context.MODE_PRIVATE).edit().putString("advertisement", "ads_removed").apply();
            }
        }

        // The theme property falls back to "Default" when no theme was saved.
        String theme = activity.getSharedPreferences("Theme", Context.MODE_PRIVATE).getString("Theme", "Default");
        UserProperty.set(activity, UserPropertyNames.theme, theme);

        CrashlyticsHelper.CrashlyticsLog("startup - MainActivity - done");

    }

    /**
     * Static lifecycle hooks; pause only logs and notifies MainActivityForeground.
     */
    public static void onMainActivityPause() {
        CrashlyticsHelper.CrashlyticsLog("MainActivity - pause");
        MainActivityForeground.onMainActivityPause();
    }

    /**
     * Resume also rechecks the in-app-purchase advertisement and passes this activity to the ad
     * resume handling.
     */
    public static void onMainActivityResume(Activity activity) {
        CrashlyticsHelper.CrashlyticsLog("MainActivity - resumeActivity");
        MainActivityForeground.onMainActivityResume();
        new IAPAdvertisement().checkIAPAdvertisement(activity);
        new GeneralAdvertisementInfos().resume(activity);
    }

    /**
     * True while now is before the first-open time plus GeneralSettings.maintenanceTime. Example:
     * first opened at 1,000,000 ms with a time of 500,000 gives a window ending at 1,500,000, so
     * 1,200,000 returns true and 1,600,000 false. A missing first-open key defaults to now, so any
     * positive time returns true; a null context returns false.
     */
    private boolean inMaintenanceWindow(Context context) {
        if(context != null) {
            long current = System.currentTimeMillis();
            long maintenanceStartsInMillis = context.getSharedPreferences("Statistics", Context.MODE_PRIVATE).getLong("firstOpenedAllVersionsInMills", System.currentTimeMillis()) + GeneralSettings.maintenanceTime(context);
            if(maintenanceStartsInMillis > current) {
                return true;
            }else {
                return false;
            }
        }
        return false;
    }

    /**
     * The body runs only when the stored "VersionCode" differs from the installed one, so on the
     * first start after an install or update. If the package lookup fails, versionCode stays -1,
     * which matches a missing key, and nothing is written.
     */
    private void checkNewVersionAndSetSettings(Activity activity) {
        int versionCode = -1;
        String versionName = null;
        try {
            PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(),0);
            versionCode = packageInfo.versionCode;
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch(Exception e) {
            e.printStackTrace();
        }

        int savedVersionCode = activity.getSharedPreferences("Statistics", Context.MODE_PRIVATE).getInt("VersionCode", -1);

        if(savedVersionCode!=versionCode) {
            Long currentTime = System.currentTimeMillis();

            // Reads the same key as savedVersionCode; -1 means no code was ever stored.
            int saved = activity.getSharedPreferences("Statistics", Context.MODE_PRIVATE).getInt("VersionCode",-1);

            // With no stored code, the float-based check decides: it returns true only when no
            // "VersionNumber" was stored either, which marks a new install and records the
            // first-open times and first version; otherwise the first version is recorded as 0 and
            // "0.0.0".
            if(saved==-1) {
                //Old value not saved - user opening app for the first time or using the app really old.

                if(checkNewVersionAndSetSettingsOldNewOrUpdate(activity)==true) {

                    activity.getSharedPreferences("Statistics", Context.MODE_PRIVATE).edit().putLong("firstOpenedAllVersionsInMills", currentTime).apply();

                    activity.getSharedPreferences("Statistics", Context.MODE_PRIVATE).edit().putLong("lastAskedInMills", currentTime).apply();

                    activity.getSharedPreferences("Statistics", Context.MODE_PRIVATE).edit().putInt("FirstVersionCode", versionCode).apply();

                    if(versionName!=null) {
                        activity.getSharedPreferences("Statistics", Context.MODE_PRIVATE).edit().putString("FirstVersionName",versionName).apply();
                    }else {
                        activity.getSharedPreferences("Statistics", Context.MODE_PRIVATE).edit().putString("FirstVersionName", "0.0.0").apply();
                    }

                    activity.getSharedPreferences("Statistics", Context.MODE_PRIVATE).edit().putBoolean("NewInstall", true).apply();
                }else {
                    activity.getSharedPreferences("Statistics", Context.MODE_PRIVATE).edit().putInt("FirstVersionCode", 0).apply();
                    activity.getSharedPreferences("Statistics", Context.MODE_PRIVATE).edit().putString("FirstVersionName", "0.0.0").apply();
                    activity.getSharedPreferences("Statistics", Context.MODE_PRIVATE).edit().putBoolean("NewInstall", false).apply();
                }
            }else {
                //Old value saved - user opening the app not for the first time but for the first time since an update
                activity.getSharedPreferences("Statistics", Context.MODE_PRIVATE).edit().putBoolean("NewInstall", false).apply();
            }

            // Written on every version change, new install or update alike, so
            // "firstOpenedInMills" marks the first opening of the current version, while
            // "firstOpenedAllVersionsInMills" is set only for a new install.
            activity.getSharedPreferences("Statistics", Context.MODE_PRIVATE).edit().putLong("firstOpenedInMills", currentTime).apply();
            activity.getSharedPreferences("Statistics", Context.MODE_PRIVATE).edit().putInt("VersionCode", versionCode).apply();
            activity.getSharedPreferences("Statistics", Context.MODE_PRIVATE).edit().putString("VersionName", versionName).apply();

            //Set user UUID
            String uuid = activity.getSharedPreferences("Statistics", Context.MODE_PRIVATE).getString("UUID", null);
            // The UUID from User.getUuid is copied into the "Statistics" preferences only when
            // absent there.
            if(uuid==null) {
                uuid = User.getUuid(activity);
                activity.getSharedPreferences("Statistics", Context.MODE_PRIVATE).edit().putString("UUID", uuid).apply();
            }
        }

    }

    /**
     * Parses versionName into a float, stores it under "VersionNumber" and returns true only when
     * none was stored before. Dotted names with more than two parts keep the first part before the
     * point and join the rest after it: "2.3.1" becomes "2-3-1", splits into three parts and gives
     * "2.31", while "2.3" has two parts and stays "2.3". A failed lookup or parse leaves the
     * number at 0.
     */
    private boolean checkNewVersionAndSetSettingsOldNewOrUpdate(Activity activity) {
        //Check if new version
        float versionNumber = 0;
        String versionName = null;
        try {
            PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(),0);
            versionName = packageInfo.versionName;

            String versionNameOriginal = versionName;
            versionName = versionName.replace(".", "-");
            String[] result = versionName.split("-");

            if(!versionNameOriginal.equalsIgnoreCase(versionName) && result.length>2) {
                versionName = result[0] + ".";
                for(int i=1;i<result.length;i++){
                    versionName+=result[i];
                }
            } else {
                versionName = versionNameOriginal;
            }

            // parseFloat throws NumberFormatException on names such as "2.3.1-beta"; it is
            // caught below and leaves the number at 0.
            versionNumber = Float.parseFloat(versionName);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        float savedVersionNumber = activity.getSharedPreferences("Statistics", Context.MODE_PRIVATE).getFloat("VersionNumber", -1);
        // A stored value that differs and is -1, the default for an absent key, means a first run,
        // so "FirstVersion" is also saved and true returned; any other stored value counts as an
        // update and returns false.
        if(savedVersionNumber!=versionNumber) {
            Long currentTime = System.currentTimeMillis();

            float saved = activity.getSharedPreferences("Statistics", Context.MODE_PRIVATE).getFloat("VersionNumber",-1);

            if(saved==-1) {
                //Old value not saved - user opening app for the first time or using the app really old.
                activity.getSharedPreferences("Statistics", Context.MODE_PRIVATE).edit().putFloat("FirstVersion", versionNumber).apply();
                activity.getSharedPreferences("Statistics", Context.MODE_PRIVATE).edit().putFloat("VersionNumber", versionNumber).apply();
                return true;
            }else {
                //Old value saved - user opening the app not for the first time but for the first time since an update
                activity.getSharedPreferences("Statistics", Context.MODE_PRIVATE).edit().putFloat("VersionNumber", versionNumber).apply();
                return false;
            }
        }
        // When the number is unchanged it is written back as it is and false is returned.
        if(versionNumber!=-1) {
            activity.getSharedPreferences("Statistics", Context.MODE_PRIVATE).edit().putFloat("VersionNumber", versionNumber).apply();
        }
        return false;
    }




}
