package org.torvodor.firebaseanalytics;

/**
 * Names of the Firebase user properties used by the app.
 */

public class UserPropertyNames {

    public static String advertisement = "advertisement";

    public static String gdpr = "gdpr";

    public static String rated = "rated";

    public static String ratedStars = "ratedStars";

    /**
     * Number of successful tests on this device.
     */
    public static String tests = "tests";

    /**
     * The string values, not the field names, are the keys sent to Firebase. Changing a value
     * starts a separate property instead of continuing the old one.
     */
    public static String testsCanceled = "tests_canceled";

    public static String testsFailed = "tests_failed";

    /**
     * Range category of the number of successful tests on this device.
     *
     * Values:
     *
     * tests=0, tests=1, tests=2, tests=3, tests<=5, tests<=10, tests<=20, tests<=30, tests<=50, tests>50
     */
    public static String testsRange = "tests_range";

    /**
     * Range category of the lowest download speed measured so far.
     *
     * Values:
     *
     * <=0.1, <=0.2, <=0.3, <=0.5, <=1, <=2, <=3, <=5, <=10, <=20, <=30, <=50, <=100, <=200, <=300, <=500, >500
     */
    public static String minDownloadSpeed = "download_min";

    /**
     * Range category of the highest download speed measured so far.
     *
     * Values:
     *
     * <=0.1, <=0.2, <=0.3, <=0.5, <=1, <=2, <=3, <=5, <=10, <=20, <=30, <=50, <=100, <=200, <=300, <=500, >500
     */
    public static String maxDownloadSpeed = "download_max";

    /**
     * Keys are written in snake_case while the fields are camelCase. Keep that distinction when
     * adding a property.
     */
    public static String locationPermissions = "location_permissions";

    public static String theme = "theme";
}
