/*
 * Keeps Firebase Analytics user properties for this device up to date. set() forwards a name/value
 * pair to FirebaseAnalytics, and setTests() refreshes the successful-test count and its range
 * bucket. When a speed is given, setTests() also updates the lowest and highest download-speed
 * buckets. Those two extremes persist in the "UserProperties" shared preferences under
 * "minDownload" and "maxDownload", with -1 meaning nothing stored yet. A speed property is re-sent
 * only when a new measurement beats the stored extreme, and values are reported as coarse range
 * strings rather than raw numbers.
 */
package org.torvodor.firebaseanalytics;

import android.content.Context;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 *
 * Sets Firebase user properties for the user on this device.
 * All of the User Properties can be found in UserPropertyNames.java.
 *
 */

public class UserProperty {

    /**
     * Does nothing when context is null; name and value go to Firebase as given, so callers pass
     * names from UserPropertyNames and values already formatted as strings.
     */
    public static void set(Context context, String name, String value) {
        if (context != null) {
            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
            mFirebaseAnalytics.setUserProperty(name, value);
        }
    }

    /**
     * How many tests the user have done on this device so far. Only counts successful tests.
     * @param context App context.
     * @param downloadSpeed Null value will be ignored.
     */
    public static void setTests(Context context, Float downloadSpeed) {
        if (context != null) {

            // The count is read fresh from AnalyticsEvent on every call, and the same number feeds
            // both the raw "tests" property and the range bucket, so the two always agree.
            int tests = AnalyticsEvent.numberOfSuccessfulTests(context);
            UserProperty.set(context, UserPropertyNames.tests, String.valueOf(tests));
            UserProperty.setTestsClass(context, tests);

            // With a null speed, only the test properties change; the stored min/max and their
            // properties stay untouched.
            if (downloadSpeed != null) {
                // Both extremes are checked independently; the first measurement passes both
                // checks because each stored value starts at -1, so it becomes both the minimum
                // and the maximum.
                setMinDownloadSpeed(context, downloadSpeed);
                setMaxDownloadSpeed(context, downloadSpeed);
            }
        }

    }

    /**
     * Puts the user in a range category based on the number of tests done.
     *
     * @param context App context.
     * @param tests Current number of tests the user have done.
     */
    private static void setTestsClass(Context context, int tests) {
        if (context != null) {

            // Counts 0 to 3 get exact labels, then each label is an inclusive upper bound checked
            // in rising order, so the first match wins: 4 and 5 give "tests<=5", 7 gives
            // "tests<=10", 31 gives "tests<=50" and 51 gives "tests>50".
            if (tests == 0) {
                UserProperty.set(context, UserPropertyNames.testsRange, "tests=0");
            } else if (tests == 1) {
                UserProperty.set(context, UserPropertyNames.testsRange, "tests=1");
            } else if (tests == 2) {
                UserProperty.set(context, UserPropertyNames.testsRange, "tests=2");
            } else if (tests == 3) {
                UserProperty.set(context, UserPropertyNames.testsRange, "tests=3");
            } else if (tests <= 5) {
                UserProperty.set(context, UserPropertyNames.testsRange, "tests<=5");
            } else if (tests <= 10) {
                UserProperty.set(context, UserPropertyNames.testsRange, "tests<=10");
            } else if (tests <= 20) {
                UserProperty.set(context, UserPropertyNames.testsRange, "tests<=20");
            } else if (tests <= 30) {
                UserProperty.set(context, UserPropertyNames.testsRange, "tests<=30");
            } else if (tests <= 50) {
                UserProperty.set(context, UserPropertyNames.testsRange, "tests<=50");
            } else {
                UserProperty.set(context, UserPropertyNames.testsRange, "tests>50");
            }

        }
    }

    /**
     * Stores and reports the lowest download speed measured so far.
     * @param context App context.
     * @param downloadSpeed Measured download speed.
     */
    private static void setMinDownloadSpeed(Context context, Float downloadSpeed) {
        // -1 is returned when no minimum has been stored yet, and the check below treats any
        // negative stored value as "nothing stored".
        float currentDownloadSpeed = context.getSharedPreferences("UserProperties", Context.MODE_PRIVATE).getFloat("minDownload", -1.0f);

        // Replaces only when nothing is stored or the new speed is strictly lower; an equal speed
        // neither stores nor re-sends anything. With 12.0 stored, a new 8.5 stores 8.5 and reports
        // "<=10", while a later 9.0 does nothing.
        if (currentDownloadSpeed < 0.0f || downloadSpeed < currentDownloadSpeed) {

            // apply() writes to disk in the background, but the in-memory preferences update at
            // once, so the next read in this process already sees the new minimum.
            context.getSharedPreferences("UserProperties", Context.MODE_PRIVATE).edit().putFloat("minDownload", (float)downloadSpeed).apply();

            // Bounds are tested from smallest to largest, and each bound is inclusive: 0.25 gives
            // "<=0.3", 2.0 gives "<=2", 2.5 gives "<=3" and 750 gives ">500". These labels need to
            // match the values listed on UserPropertyNames.minDownloadSpeed.
            if (downloadSpeed <= 0.100) {
                UserProperty.set(context, UserPropertyNames.minDownloadSpeed, "<=0.1");
            } else if (downloadSpeed <= 0.200) {
                UserProperty.set(context, UserPropertyNames.minDownloadSpeed, "<=0.2");
            } else if (downloadSpeed <= 0.300) {
                UserProperty.set(context, UserPropertyNames.minDownloadSpeed, "<=0.3");
            } else if (downloadSpeed <= 0.500) {
                UserProperty.set(context, UserPropertyNames.minDownloadSpeed, "<=0.5");
            } else if (downloadSpeed <= 1.0) {
                UserProperty.set(context, UserPropertyNames.minDownloadSpeed, "<=1");
            } else if (downloadSpeed <= 2.0) {
                UserProperty.set(context, UserPropertyNames.minDownloadSpeed, "<=2");
            } else if (downloadSpeed <= 3.0) {
                UserProperty.set(context, UserPropertyNames.minDownloadSpeed, "<=3");
            } else if (downloadSpeed <= 5.0) {
                UserProperty.set(context, UserPropertyNames.minDownloadSpeed, "<=5");
            } else if (downloadSpeed <= 10.0) {
                UserProperty.set(context, UserPropertyNames.minDownloadSpeed, "<=10");
            } else if (downloadSpeed <= 20.0) {
                UserProperty.set(context, UserPropertyNames.minDownloadSpeed, "<=20");
            } else if (downloadSpeed <= 30.0) {
                UserProperty.set(context, UserPropertyNames.minDownloadSpeed, "<=30");
            } else if (downloadSpeed <= 50.0) {
                UserProperty.set(context, UserPropertyNames.minDownloadSpeed, "<=50");
            } else if (downloadSpeed <= 100.0) {
                UserProperty.set(context, UserPropertyNames.minDownloadSpeed, "<=100");
            } else if (downloadSpeed <= 200.0) {
                UserProperty.set(context, UserPropertyNames.minDownloadSpeed, "<=200");
            } else if (downloadSpeed <= 300.0) {
                UserProperty.set(context, UserPropertyNames.minDownloadSpeed, "<=300");
            } else if (downloadSpeed <= 500.0) {
                UserProperty.set(context, UserPropertyNames.minDownloadSpeed, "<=500");
            } else {
                UserProperty.set(context, UserPropertyNames.minDownloadSpeed, ">500");
            }
        }
    }

    /**
     * Stores and reports the highest download speed measured so far.
     * @param context App context.
     * @param downloadSpeed Measured download speed.
     */
    private static void setMaxDownloadSpeed(Context context, Float downloadSpeed) {
        // Same scheme as the minimum, with its own "maxDownload" key and the same -1 default for
        // nothing stored.
        float currentDownloadSpeed = context.getSharedPreferences("UserProperties", Context.MODE_PRIVATE).getFloat("maxDownload", -1.0f);

        // Only a strictly higher speed replaces the stored one: with 40.0 stored, 55.0 stores 55.0
        // and reports "<=100", while another 40.0 changes nothing.
        if (currentDownloadSpeed < 0.0f || downloadSpeed > currentDownloadSpeed) {

            context.getSharedPreferences("UserProperties", Context.MODE_PRIVATE).edit().putFloat("maxDownload", downloadSpeed).apply();

            // Same ladder as the minimum; from 1 upward the bounds are int literals, which give
            // the same thresholds, so 3.0 gives "<=3" and 3.1 gives "<=5".
            if (downloadSpeed <= 0.100) {
                UserProperty.set(context, UserPropertyNames.maxDownloadSpeed, "<=0.1");
            } else if (downloadSpeed <= 0.200) {
                UserProperty.set(context, UserPropertyNames.maxDownloadSpeed, "<=0.2");
            } else if (downloadSpeed <= 0.300) {
                UserProperty.set(context, UserPropertyNames.maxDownloadSpeed, "<=0.3");
            } else if (downloadSpeed <= 0.500) {
                UserProperty.set(context, UserPropertyNames.maxDownloadSpeed, "<=0.5");
            } else if (downloadSpeed <= 1) {
                UserProperty.set(context, UserPropertyNames.maxDownloadSpeed, "<=1");
            } else if (downloadSpeed <= 2) {
                UserProperty.set(context, UserPropertyNames.maxDownloadSpeed, "<=2");
            } else if (downloadSpeed <= 3) {
                UserProperty.set(context, UserPropertyNames.maxDownloadSpeed, "<=3");
            } else if (downloadSpeed <= 5) {
                UserProperty.set(context, UserPropertyNames.maxDownloadSpeed, "<=5");
            } else if (downloadSpeed <= 10) {
                UserProperty.set(context, UserPropertyNames.maxDownloadSpeed, "<=10");
            } else if (downloadSpeed <= 20) {
                UserProperty.set(context, UserPropertyNames.maxDownloadSpeed, "<=20");
            } else if (downloadSpeed <= 30) {
                UserProperty.set(context, UserPropertyNames.maxDownloadSpeed, "<=30");
            } else if (downloadSpeed <= 50) {
                UserProperty.set(context, UserPropertyNames.maxDownloadSpeed, "<=50");
            } else if (downloadSpeed <= 100) {
                UserProperty.set(context, UserPropertyNames.maxDownloadSpeed, "<=100");
            } else if (downloadSpeed <= 200) {
                UserProperty.set(context, UserPropertyNames.maxDownloadSpeed, "<=200");
            } else if (downloadSpeed <= 300) {
                UserProperty.set(context, UserPropertyNames.maxDownloadSpeed, "<=300");
            } else if (downloadSpeed <= 500) {
                UserProperty.set(context, UserPropertyNames.maxDownloadSpeed, "<=500");
            } else {
                UserProperty.set(context, UserPropertyNames.maxDownloadSpeed, ">500");
            }
        }
    }
}
