package com.raltatia.datacollection;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.raltatia.datacollection.annotations.Expose;
import com.raltatia.datacollection.exceptions.SdkNotInitialisedException;
import com.raltatia.datacollection.measurements.invariable.Installation;
import com.raltatia.datacollection.utils.PreferenceManager;
import com.raltatia.datacollection.utils.Utils;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * Static entry point for the SDK. All state lives in static fields, so one setup applies to the
 * whole process.
 */
public class RaltaTiaNdcSdk {

    private static OkHttpClient httpClient;
    @Nullable
    public static Context appContext;

    private static Boolean autoExportEnabled;

    /**
     * Checks if a given context is running within an RaltaTia process.
     */
    @Expose
    public static boolean isInRaltaTiaProcess(@NonNull Context context) {
        return Utils.isRaltaTiaProcess(context);
    }

    @SuppressWarnings("WeakerAccess")
    public static OkHttpClient getHttpClient() {
        // Built once on first use and then shared by every caller. The config fetch derives its
        // own client from this one.
        if (httpClient == null) {
            httpClient = new OkHttpClient();

            // Connect and read each give up after 20 seconds, and a failed connection is reported
            // rather than retried.
            httpClient = httpClient.newBuilder()
                .connectTimeout(20L, TimeUnit.SECONDS)
                .readTimeout(20L, TimeUnit.SECONDS)
                .retryOnConnectionFailure(false)
                .build();

            // The customizer runs last, so it sees the timeouts above and can replace them.
            httpClient = BuildConfig.httpClientCustomizer.customize(httpClient);
        }
        return httpClient;
    }

    /**
     * Initialise SDK. Collection is scheduled asynchronously unless running in the RaltaTia
     * process.
     *
     * @param context The context instance (Activity, Service, Application etc).
     * @param autoExportEnabled Selects the collection operation scheduled after initialisation
     * @return true if running in the RaltaTia process.
     */
    @Expose
    public static boolean initialiseSdk(Context context, boolean autoExportEnabled)
        throws SdkNotInitialisedException {

        if (context == null) {
            throw new SdkNotInitialisedException("Context is null. Use valid Application Context.");
        }

        // An Activity kept in the static field below would stay reachable after it is destroyed.
        // The application context lives as long as the process.
        if (context instanceof Activity) {
            context = context.getApplicationContext();
        }

        RaltaTiaNdcSdk.appContext = context;

        Utils.initialise();

        // When Utils.isRaltaTiaProcess is true, nothing is scheduled. The context is still
        // stored and Utils initialised before this check.
        if (Utils.isRaltaTiaProcess(context)) {
            return true;
        }

        SdkInitializerTask sdkInitializerTask = new SdkInitializerTask(autoExportEnabled);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // SERIAL_EXECUTOR runs these tasks one at a time in submission order, so repeated
            // initialisation never schedules concurrently.
            sdkInitializerTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, new Bundle[0]);
        } else {
            sdkInitializerTask.execute(new Bundle[0]);
        }

        return false;
    }

    private static class SdkInitializerTask extends AsyncTask {

        private boolean autoExportEnabled;

        SdkInitializerTask(boolean autoExportEnabled) {
            this.autoExportEnabled = autoExportEnabled;
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            // Operation 2 is the one startDataCollection(Context) passes. Without auto export, -1
            // is scheduled instead.
            int action = -1;
            if (autoExportEnabled) {
                action = 2;
            }
            // Reads the static appContext, which is set before this task is started.
            scheduleCollection(appContext, action);
            return null;
        }
    }

    /**
     * Does nothing while the config is empty. Otherwise Utils.shouldUseJobScheduler picks the
     * job-scheduler service or the plain service.
     */
    private static void scheduleCollection(Context context, int operation) {

        // if empty config
        if (Utils.isConfigEmpty()) {
            return;
        }
        (Utils.shouldUseJobScheduler() ? new DataCollectionJobService() : new DataCollectionService())
            .schedule(context, operation);
    }

    /**
     * Start the default interval for data collection.
     *
     * @param context The context instance (Activity, Service, Application etc).
     */
    @Expose
    public static void startDataCollection(@NonNull Context context, int operation) throws SdkNotInitialisedException {
        scheduleCollection(context, operation);
    }

    @Expose
    public static void startDataCollection(@NonNull Context context) throws SdkNotInitialisedException {
        startDataCollection(context, 2);
    }

    /**
     * Stop the data collection.
     *
     * @param context The context instance (Activity, Service, Application etc).
     */
    @Expose
    public static void stopDataCollection(@NonNull Context context) throws SdkNotInitialisedException {
        // Stopping schedules operation 0 through the same path that starting uses.
        startDataCollection(context, 0);
    }

    /**
     * Get the SDK version code and client code in the format:
     * <p/>
     * [version code(client code)]
     */
    @Expose
    public static String getSdkVersionFull() {
        // With the values below, this yields "69.3.1(SPOT)".
        return getSdkVersionCode() + "(" + getSdkClientCode() + ")";
    }

    public static boolean isAutoExportEnabled() {
        // Read from preferences once and cached, so later changes to "autoExport" are not seen in
        // this process.
        if (autoExportEnabled == null) {
            autoExportEnabled =
                PreferenceManager.getSharedPreferences().getBoolean("autoExport", false);
        }
        return autoExportEnabled;
    }

    public static void startInstallationDataCollection(Context context) throws SdkNotInitialisedException {
        startDataCollection(context, Installation.getCollectionOperation());
    }

    /**
     * Get the SDK version code.
     */
    @Expose
    public static String getSdkVersionCode() {
        return "69.3.1";
    }

    /**
     * Get the client identifier.
     */
    @Expose
    public static String getClientIdentifier() {
        return Installation.getClientIdentifier();
    }

    /**
     * Get the SDK client code.
     */
    @Expose
    public static String getSdkClientCode() {
        return "SPOT";
    }
}
