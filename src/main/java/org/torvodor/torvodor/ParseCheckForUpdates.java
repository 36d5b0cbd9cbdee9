/*
 * Pulls remote configuration from Parse in the background and copies it into the app's shared
 * preferences and the shared singleton. infoScreenUpdates runs only once the user has had the app
 * for at least 7 days; it then fetches the newest unexpired Android info screen, records it as
 * shown, stores its outside link and starts an image download. urlUpdates takes the newest
 * URLServer record and overwrites the stored server endpoints and API settings field by field.
 * Both need torvoDorSingleton.activity to be set before they are called, because every preference
 * read and write goes through it.
 */
package org.torvodor.torvodor;

import android.util.Log;

import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.util.Date;
import java.util.List;

public class ParseCheckForUpdates {

    /**
     * Singleton shared with the rest of the app; the query callbacks write their results into its
     * fields and read preferences through its activity.
     */
    final TorvoDorSingleton torvoDorSingleton = TorvoDorSingleton.INSTANCE;

    public void infoScreenUpdates() {

        //Check if the User still needs to see the Info Display
        Long currentDateInMills = System.currentTimeMillis();
        Long lastAskedInMills =  torvoDorSingleton.activity.getSharedPreferences("Statistics", 0).getLong("firstOpenedAllVersionsInMills", 0);
        // Whole days since first launch, rounded down by long division: 8 days is 691,200,000 ms,
        // which gives 8. If the preference was never written, the default 0 makes the difference
        // the full epoch time, so the 7-day check passes.
        Long timeDifferenceInDays = ((currentDateInMills - lastAskedInMills) / 1000 / 60 / 60 / 24);


        //Only ask for message when user was already using the App for 7 days
        if (timeDifferenceInDays >= 7) {
            Date today = new Date();

            // Together with the ordering, the filters and the limit of 1, the query returns at
            // most the single newest Android entry whose ValidUntil is today or later.
            ParseQuery<ParseObject> query = ParseQuery.getQuery("InfoScreen");
            query.orderByDescending("createdAt");
            query.whereEqualTo("Android", true);
            query.whereGreaterThanOrEqualTo("ValidUntil", today);

            query.setLimit(1);
            query.findInBackground(new FindCallback<ParseObject>() {
                public void done(List<ParseObject> parseList, ParseException e) {
                    if (e == null) {
                        Log.d("InfoScreen", "ParseList:" + parseList.size());
                        // An empty list means no current info screen, and nothing is changed.
                        if (parseList.size() > 0) {
                            ParseObject parseObject = parseList.get(0);

                            //Display only one time
                            Boolean alreadyDisplayed = torvoDorSingleton.activity.getSharedPreferences("InfoScreen", 0).getBoolean(parseObject.getObjectId(), false);

                            // Each info screen is keyed by its Parse object id in the InfoScreen
                            // preferences, so a given entry is acted on once per install.
                            if (!alreadyDisplayed) {
                                // The entry is marked as shown before the image download starts,
                                // so a failed download does not lead to a retry on the next check.
                                torvoDorSingleton.activity.getSharedPreferences("InfoScreen", 0).edit().putBoolean(parseObject.getObjectId(), true).commit();

                                if (parseObject.getString("OutsideURL") != null)
                                {
                                    // Stored whenever it is non-null, including an empty string;
                                    // only the image URL below also has to be non-empty.
                                    torvoDorSingleton.infoScreenOutURL = parseObject.getString("OutsideURL");
                                }


                                if (parseObject.getString("ImageURL") != null && !parseObject.getString("ImageURL").equalsIgnoreCase(""))
                                {
                                    // The image fetch runs as a separate async task; this method
                                    // returns without waiting for it.
                                    new InfoScreenImageDownloadTask().execute(parseObject.getString("ImageURL"));
                                }
                            }
                        }
                    } else {
                        // Failures are only logged; no retry is scheduled.
                        Log.d("score", "Error: " + e.getMessage());
                    }
                }
            });
        }


    }


    public void urlUpdates() {
        ParseQuery<ParseObject> query = ParseQuery.getQuery("URLServer");
        query.orderByDescending("createdAt");
        // Up to 10 records are fetched, but only the first one, the newest by createdAt, is read.
        query.setLimit(10);
        query.findInBackground(new FindCallback<ParseObject>() {
            public void done(List<ParseObject> parseList, ParseException e) {
                if (e == null) {
                    if (parseList.size() > 0) {
                        ParseObject parseObject = parseList.get(0);

                        // Each string field is copied only if it is non-null and non-empty, so a
                        // blank field on the server leaves the previously stored value in place.
                        // Several fields are saved under other preference keys, for example
                        // pingURL as pURL and ipURLAndroid as externalIPURL.
                        if (parseObject.getString("ipURL") != null && !parseObject.getString("ipURL").equalsIgnoreCase("")) {
                            torvoDorSingleton.activity.getSharedPreferences("Settings", 0).edit().putString("ipURL", parseObject.getString("ipURL")).commit();
                        }
                        if (parseObject.getString("ipURLAndroid") != null && !parseObject.getString("ipURLAndroid").equalsIgnoreCase("")) {
                            torvoDorSingleton.activity.getSharedPreferences("Settings", 0).edit().putString("externalIPURL", parseObject.getString("ipURLAndroid")).commit();
                        }
                        if (parseObject.getString("pingURL") != null && !parseObject.getString("pingURL").equalsIgnoreCase("")) {
                            torvoDorSingleton.activity.getSharedPreferences("Settings", 0).edit().putString("pURL", parseObject.getString("pingURL")).commit();
                        }
                        if (parseObject.getString("downloadURL") != null && !parseObject.getString("downloadURL").equalsIgnoreCase("")) {
                            torvoDorSingleton.activity.getSharedPreferences("Settings", 0).edit().putString("dURL", parseObject.getString("downloadURL")).commit();
                        }
                        if (parseObject.getString("uploadURL") != null && !parseObject.getString("uploadURL").equalsIgnoreCase("")) {
                            torvoDorSingleton.activity.getSharedPreferences("Settings", 0).edit().putString("uURL", parseObject.getString("uploadURL")).commit();
                        }
                        if (parseObject.getString("website") != null && !parseObject.getString("website").equalsIgnoreCase("")) {
                            torvoDorSingleton.activity.getSharedPreferences("Settings", 0).edit().putString("website", parseObject.getString("website")).commit();
                        }
                        if (parseObject.getString("eanApiKey") != null && !parseObject.getString("eanApiKey").equalsIgnoreCase("")) {
                            torvoDorSingleton.activity.getSharedPreferences("Settings", 0).edit().putString("eanApiKey", parseObject.getString("eanApiKey")).commit();
                        }
                        if (parseObject.getString("eanBaseUrl") != null && !parseObject.getString("eanBaseUrl").equalsIgnoreCase("")) {
                            torvoDorSingleton.activity.getSharedPreferences("Settings", 0).edit().putString("eanBaseUrl", parseObject.getString("eanBaseUrl")).commit();
                        }
                        if (parseObject.getString("eanSharedSecret") != null && !parseObject.getString("eanSharedSecret").equalsIgnoreCase("")) {
                            torvoDorSingleton.activity.getSharedPreferences("Settings", 0).edit().putString("eanSharedSecret", parseObject.getString("eanSharedSecret")).commit();
                        }
                        if (parseObject.getString("emailAndroid") != null && !parseObject.getString("emailAndroid").equalsIgnoreCase("")) {
                            torvoDorSingleton.activity.getSharedPreferences("Settings", 0).edit().putString("emailAndroid", parseObject.getString("emailAndroid")).commit();
                        }
                        if (parseObject.getString("blog") != null && !parseObject.getString("blog").equalsIgnoreCase("")) {
                            torvoDorSingleton.activity.getSharedPreferences("Settings", 0).edit().putString("blogURL", parseObject.getString("blog")).commit();
                        }
                        // The boolean is checked with get rather than getString, so an explicit
                        // false from the server is still stored.
                        if (parseObject.get("AskToRateAndroid") != null) {
                            torvoDorSingleton.activity.getSharedPreferences("Settings", 0).edit().putBoolean("AskToRateAndroid", parseObject.getBoolean("AskToRateAndroid")).commit();
                        }
                        if (parseObject.getString("proxyExceptionURL") != null && !parseObject.getString("proxyExceptionURL").equalsIgnoreCase("")) {
                            torvoDorSingleton.activity.getSharedPreferences("Settings", 0).edit().putString("proxyExceptionURL", parseObject.getString("proxyExceptionURL")).commit();
                        }
                    }
                } else {
                    // Same handling as in infoScreenUpdates: the error is logged and the stored
                    // settings stay as they were.
                    Log.d("score", "Error: " + e.getMessage());
                }
            }
        });
    }
}
