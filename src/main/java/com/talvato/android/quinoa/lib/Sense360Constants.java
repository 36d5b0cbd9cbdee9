package com.talvato.android.quinoa.lib;

/**
 * Result codes of an SDK start. Apps receive the public values 0–6 and pass them back, for example
 * to Sense360Testing.verifyDataCollection. Existing numbers must therefore keep their meaning.
 * Codes 7–9 are package-private.
 */
public final class Sense360Constants {

    private Sense360Constants() {
        // To prevent the class from being instantiated or extended
    }

    /**
     * Starts successfully data collection
     */
    public static final int RESULT_SUCCESS = 0;

    /**
     * Starting data collection failed
     */
    public static final int RESULT_FAILURE = 1;

    /**
     * Starting SDK failed because the Android Version is too old
     */
    public static final int RESULT_ANDROID_VERSION_TOO_OLD = 2;

    /**
     * Failed to start because SDK has been permanently stopped by an app developer
     */
    public static final int RESULT_PERMANENTLY_STOPPED = 3;

    /**
     * Failed to start because SDK has been temporally stopped remotely
     */
    public static final int RESULT_DEACTIVATED_REMOTELY = 4;

    /**
     * Failed to start SDK because Google Play services isn't available on user's device
     */
    public static final int RESULT_GOOGLE_PLAY_SERVICES_NOT_AVAILABLE = 5;

    /**
     * Failed to start because location permission wasn't granted and is required for SDK to function.
     */
    public static final int RESULT_LOCATION_PERMISSION_DENIED = 6;

    /**
     * Failed to start for debug builds (only) because the WRITE EXTERNAL storage permission wasn't granted.
     */
    static final int RESULT_WRITE_EXTERNAL_STORAGE_PERMISSION_DENIED = 7;

    /**
     * Returned when trying to start because userId has not been set.
     */
    static final int RESULT_NO_USER_ID = 8;

    /**
     * Returned when this device is using Android P or later. Used internally.
     */
    static final int RESULT_ANDROID_P_OR_LATER = 9;
}
