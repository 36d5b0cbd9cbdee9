/*
 * Fetches one promotional interstitial record from Parse, downloads its image in a language that
 * matches the device, holds it in memory, and shows it later in an InfoScreenDialog.
 * cacheInterstitial runs the query and hands the record to retrieveInfoImage, whose download
 * callback fills the image, link and button fields. It sets parseId last, and that value is the
 * signal that a cached interstitial is ready. showInterstitial shows it and records its objectId
 * in the "ParseInterstitial" preferences so that later queries skip it, then clears parseId so the
 * next cacheInterstitial call can fetch another one.
 */
package org.torvodor.parse;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;

import com.parse.FindCallback;
import com.parse.GetDataCallback;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.util.Date;
import java.util.List;
import java.util.Set;

import org.torvodor.notifications.CreateAnalyticsEvent;
import org.torvodor.speedspotlibrary.R;

/**
 * Load a Interstitial/Info Screen from parse. This also loads and shows the Image from Parse.
 */
public class ParseLoadInterstitial {

    /**
     * Shared between the asynchronous Parse callbacks and the show methods. outsideURL starts
     * empty and linkOutName starts null, and each keeps that value if the record has no matching
     * column.
     */
    Bitmap image;
    String outsideURL = "";
    String linkOutName = null;
    String parseId = null;
    boolean parseFailed = false;

    /**
     * Shared analytics singleton; each query, download and show step logs one event through it.
     */
    CreateAnalyticsEvent createAnalyticsEvent = CreateAnalyticsEvent.INSTANCE;

    /**
     * Load a Interstitial/Info Screen from parse. This also loads and shows the Image from Parse.
     * @param context Context
     */
    public void cacheInterstitial(final Context context){

        // Queries again only while nothing is cached and no earlier query on this instance came
        // back empty or failed. Once parseFailed is true, this instance never queries again.
        if (!parseFailed && (parseId==null)) {

            //"firstOpenedAllVersionsInMills" in the "Statistics" shared preferences is the time the app was started for the first time
            Long currentDateInMills = System.currentTimeMillis();
            // Defaults to 0 when the key is missing, which makes timeDifference equal the current
            // epoch milliseconds.
            Long lastAskedInMills = context.getSharedPreferences("Statistics", 0).getLong("firstOpenedAllVersionsInMills", 0);
            Long timeDifference = currentDateInMills - lastAskedInMills;

            Date today = new Date();

            ParseQuery<ParseObject> parseQuery = ParseQuery.getQuery("Interstitials");
            parseQuery.orderByDescending("updatedAt");
            parseQuery.whereEqualTo("Android", true);
            parseQuery.whereEqualTo("CampaignActive", true);
            // FirstActivated is compared with the milliseconds since first launch. For example,
            // with a first launch 3 days ago timeDifference is 259,200,000, so only rows with
            // FirstActivated ≤ 259,200,000 match.
            parseQuery.whereLessThanOrEqualTo("FirstActivated", timeDifference);
            parseQuery.whereGreaterThanOrEqualTo("ValidUntil", today);
            // whereContains does a substring match on AppType against this app's identifier
            // string.
            parseQuery.whereContains("AppType", context.getResources().getString(R.string.appIdentifyer));
            Set<String> shownObjectIds = shownObjectIds(context);
            // The keys of the "ParseInterstitial" preferences are the objectIds that
            // addObjectIdToShown stored, so records already shown are left out. An empty or null
            // set adds no filter.
            if (shownObjectIds != null && shownObjectIds.size() > 0){parseQuery.whereNotContainedIn("objectId", shownObjectIds);}
            // With the newest updatedAt first and a limit of 1, the loop below runs at most once.
            parseQuery.setLimit(1);
            parseQuery.findInBackground(new FindCallback<ParseObject>() {
                public void done(List<ParseObject> parseObjects, ParseException parseException) {
                    if (parseException == null) {
                        if (parseObjects.size() > 0) {
                            for (ParseObject parseObject: parseObjects) {
                                createAnalyticsEvent.createEvent(context, R.string.AnalyticsCategoryParseInterstitials, "Cache", "ParseReceived-" + parseObject.getObjectId());
                                if (parseObject.get("Image") != null) {
                                    // A record without an "Image" column is logged but never
                                    // cached, so parseId stays null and parseFailed stays false.
                                    retrieveInfoImage(context, parseObject);
                                }
                            }
                        } else {
                            // An empty result set is treated like an error: it stops further
                            // queries and makes interstitialAvailable return false.
                            parseFailed = true;
                        }
                    } else {
                        parseFailed = true;
                    }
                }
            });
        }
    }

    /**
     * Add the parse object to the shared preferences to know that it is already shown&cached
     * @param context Context
     * @param objectID ParseObjectId
     */
    private void addObjectIdToShown(Context context, String objectID){
        // apply() writes asynchronously. A null context silently skips the record, so that
        // interstitial could match the query again later.
        if(context != null){
            context.getSharedPreferences("ParseInterstitial", 0).edit().putBoolean(objectID, true).apply();
        }
    }

    /**
     * Get all objectIds which are already shown from the shared preferences
     * @param context Context
     * @return Set of ObjectIds|null Something went wrong, set of all shown object id's
     */
    private Set<String> shownObjectIds(Context context){
        if(context != null){
            try {
                // getAll() returns every key in that file, so the file must hold nothing but shown
                // objectIds.
                return context.getSharedPreferences("ParseInterstitial", 0).getAll().keySet();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // A null return, from a null context or a caught exception, makes cacheInterstitial query
        // without the exclusion filter.
        return null;
    }

    /**
     * Retrieve the image from the Parse Object Save it in RAM
     * @param context Context
     * @param parseObject ParseObject to cache
     */
    private void retrieveInfoImage(final Context context, final ParseObject parseObject) {
        // The "Image" column is the default. The language branches below replace it only when the
        // localized column is present.
        ParseFile parseFile = (ParseFile) parseObject.get("Image");
        String language = null;
        String showFinal = "Image";

        // On API 24 and later the language comes from the first user locale that matches a locale
        // in the app's assets, otherwise from the single configured locale. Any exception leaves
        // language null, and then the default image is used.
        try {
            //Get the current language
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // called if the API level supports checking multiple languages
                language = context.getResources().getConfiguration().getLocales().getFirstMatch(context.getResources().getAssets().getLocales()).getLanguage();
            } else {
                // otherwise, fall back to the legacy way of getting the language
                language = context.getResources().getConfiguration().locale.getLanguage();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // An unlisted or null language keeps the default. For example, "de" with a null Image_de
        // keeps parseFile on "Image" and showFinal on "Image", so the analytics label says
        // "Image".
        if (language!=null && language.equalsIgnoreCase("en")) {
            try {
                if (parseObject.get("Image") != null) {
                    parseFile = (ParseFile) parseObject.get("Image");
                    showFinal = "Image";
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (language!=null && language.equalsIgnoreCase("de")) {
            //Do something for German
            try {
                if (parseObject.get("Image_de") != null) {
                    parseFile = (ParseFile) parseObject.get("Image_de");
                    showFinal = "Image_de";
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (language!=null && language.equalsIgnoreCase("es")) {
            //Do something for the Spanish
            try {
                if (parseObject.get("Image_es") != null) {
                    parseFile = (ParseFile) parseObject.get("Image_es");
                    showFinal = "Image_es";
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (language!=null && language.equalsIgnoreCase("fr")) {
            //Do something for the French
            try {
                if (parseObject.get("Image_fr") != null) {
                    parseFile = (ParseFile) parseObject.get("Image_fr");
                    showFinal = "Image_fr";
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (language!=null && language.equalsIgnoreCase("it")) {
            //Do something for the Italian
            try {
                if (parseObject.get("Image_it") != null) {
                    parseFile = (ParseFile) parseObject.get("Image_it");
                    showFinal = "Image_it";
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (language!=null && language.equalsIgnoreCase("ja")) {
            //Do something for the Japaness
            try {
                if (parseObject.get("Image_ja") != null) {
                    parseFile = (ParseFile) parseObject.get("Image_ja");
                    showFinal = "Image_ja";
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (language!=null && language.equalsIgnoreCase("ko")) {
            //Do something for the korean
            try {
                if (parseObject.get("Image_ko") != null) {
                    parseFile = (ParseFile) parseObject.get("Image_ko");
                    showFinal = "Image_ko";
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (language!=null && language.equalsIgnoreCase("pl")) {
            //Do something for the polish
            try {
                if (parseObject.get("Image_pl") != null) {
                    parseFile = (ParseFile) parseObject.get("Image_pl");
                    showFinal = "Image_pl";
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (language!=null && language.equalsIgnoreCase("pt")) {
            //Do something for the portuguese
            try {
                if (parseObject.get("Image_pt") != null) {
                    parseFile = (ParseFile) parseObject.get("Image_pt");
                    showFinal = "Image_pt";
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (language!=null && language.equalsIgnoreCase("ro")) {
            //Do something for the romanian
            try {
                if (parseObject.get("Image_ro") != null) {
                    parseFile = (ParseFile) parseObject.get("Image_ro");
                    showFinal = "Image_ro";
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (language!=null && language.equalsIgnoreCase("ru")) {
            //Do something for the russian
            try {
                if (parseObject.get("Image_ru") != null) {
                    parseFile = (ParseFile) parseObject.get("Image_ru");
                    showFinal = "Image_ru";
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (language!=null && language.equalsIgnoreCase("tr")) {
            //Do something for the turkish
            try {
                if (parseObject.get("Image_tr") != null) {
                    parseFile = (ParseFile) parseObject.get("Image_tr");
                    showFinal = "Image_tr";
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (language!=null && language.equalsIgnoreCase("zh")) {
            //Do something for the chinese
            try {
                if (parseObject.get("Image_zh") != null) {
                    parseFile = (ParseFile) parseObject.get("Image_zh");
                    showFinal = "Image_zh";
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (language!=null && language.equalsIgnoreCase("ar")) {
            //Do something for the arabic
            try {
                if (parseObject.get("Image_ar") != null) {
                    parseFile = (ParseFile) parseObject.get("Image_ar");
                    showFinal = "Image_ar";
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (language!=null && language.equalsIgnoreCase("hi")) {
            //Do something for the hindi
            try {
                if (parseObject.get("Image_hi") != null) {
                    parseFile = (ParseFile) parseObject.get("Image_hi");
                    showFinal = "Image_hi";
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (language!=null && language.equalsIgnoreCase("ms")) {
            //Do something for the malay
            try {
                if (parseObject.get("Image_ms") != null) {
                    parseFile = (ParseFile) parseObject.get("Image_ms");
                    showFinal = "Image_ms";
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

            try {
                // The anonymous callback needs a final copy of the column name to log it.
                final String finalLanguage = showFinal;
                parseFile.getDataInBackground(new GetDataCallback() {
                    public void done(byte[] data, ParseException e) {
                        if (e == null) {
                            createAnalyticsEvent.createEvent(context, R.string.AnalyticsCategoryParseInterstitials, "Cache", "Cached-" + finalLanguage + "-"+ parseObject.getObjectId());
                            // The decoded bitmap is kept in memory only. If the bytes cannot be
                            // decoded, image is null, and interstitialAvailable then returns false
                            // even though parseId gets set.
                            image = BitmapFactory.decodeByteArray(data, 0, data.length);
                            if (parseObject.getString("OutsideURL") != null) {
                                outsideURL = parseObject.getString("OutsideURL");
                            }
                            if (parseObject.getString("PositiveButtonName") != null) {
                                linkOutName = parseObject.getString("PositiveButtonName");
                            }
                            // Set after image and links so that showInterstitial and
                            // interstitialAvailable only see a non-null parseId once the other
                            // fields are filled in.
                            parseId = parseObject.getObjectId();
                        } else {
                            e.printStackTrace();
                            // something went wrong
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

    }

    /**
     * Show the Interstitial from RAM to the user
     * @param activity Activity. If a configstate changes the activity is already NULL
     */
    public void showInterstitial(Activity activity){
        // The finishing check avoids opening a dialog on an activity that is closing. After
        // showing, parseId is cleared, so interstitialAvailable turns false and cacheInterstitial
        // can fetch the next record, which the stored id then excludes.
        if (activity!=null && !activity.isFinishing() && (parseId!=null)) {
            createAnalyticsEvent.createEvent(activity, R.string.AnalyticsCategoryParseInterstitials, "Show", "start-" + parseId);
            // Recorded before the dialog opens, so the id is excluded from later queries even if
            // the dialog is dismissed right away.
            addObjectIdToShown(activity, parseId);
            InfoScreenDialog infoScreenDialog = new InfoScreenDialog(activity, image, outsideURL, linkOutName, true, parseId);
            // A transparent window background lets only the dialog's own layout show.
            infoScreenDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            infoScreenDialog.show();

            //Reset outside Info
            parseId = null;
        }
    }

    /**
     * Is an Interstitial available for use?
     * @return true if an interstitial image is cached and loading did not fail
     */
    public boolean interstitialAvailable() {
        // All three conditions must hold. parseId alone is not enough, because a failed image
        // decode leaves image null.
        return (parseId!=null && image!=null && !parseFailed);
    }
}
