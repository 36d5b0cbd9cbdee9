/*
 * Looks up at most one active info-screen campaign for this app that the install has not yet
 * shown, records it as shown, downloads its image in the device language and shows it in an
 * InfoScreenDialog. A second entry point pulls the newest "URLServer" row and copies its non-empty
 * values into the "Settings" preferences. The "InfoScreen" preferences file is the shared state:
 * its keys are the object ids of campaigns already handled, used both to exclude them from the
 * query and to re-check them in the result callback. Both public methods only start a background
 * query and return at once; all further work happens in Parse callbacks.
 */
package org.torvodor.parse;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;

import com.parse.FindCallback;
import com.parse.GetDataCallback;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.torvodor.notifications.CreateAnalyticsEvent;
import org.torvodor.speedspotlibrary.R;

/**
 * Holds no state of its own apart from the analytics helper, so a new instance can be created for
 * each call.
 */
public class ParseCheckForUpdates {

    /**
     * Used only once the image has downloaded and the dialog is about to show, so campaigns that
     * never display are not counted.
     */
    CreateAnalyticsEvent createAnalyticsEvent = CreateAnalyticsEvent.INSTANCE;

    /**
     * Builds the campaign query from the install's age, today's date, the app identifier and the
     * ids already shown, then hands the result to a callback that marks and displays the first
     * unshown row.
     */
    public void infoScreenUpdates (final Activity activity){

        Long currentDateInMills = System.currentTimeMillis();

        SharedPreferences settings = activity.getSharedPreferences("Statistics", 0);
        // Defaults to 0 when the first-open time was never stored, which makes the elapsed time
        // below equal to the whole epoch time in milliseconds, so the age filter lets almost any
        // campaign through.
        Long firstOpenedAllVersionsMills = settings.getLong("firstOpenedAllVersionsInMills", 0);

        // Milliseconds since the app was first opened; for example, first opened 2 days ago gives
        // 172,800,000, which is then compared against each campaign's FirstActivated value.
        Long diff = currentDateInMills - firstOpenedAllVersionsMills;

        final Date currentDate = new Date();

        ParseQuery<ParseObject> query = ParseQuery.getQuery("InfoScreen");
        query.orderByDescending("updatedAt");
        query.whereEqualTo("Android",true);
        query.whereEqualTo("CampaignActive",true);
        // A campaign qualifies only once the install is at least FirstActivated milliseconds old,
        // e.g. FirstActivated 86,400,000 waits one day after first open.
        query.whereLessThanOrEqualTo("FirstActivated",diff);
        // Campaigns whose ValidUntil has passed are excluded by comparing it against the current
        // time.
        query.whereGreaterThanOrEqualTo("ValidUntil",currentDate);
        // whereContains is a substring match, so the AppType column can list several app
        // identifiers and still match this one.
        query.whereContains("AppType",activity.getResources().getString(org.torvodor.speedspotlibrary.R.string.appIdentifyer));

        // Every key in the "InfoScreen" preferences counts as shown, whatever boolean is stored
        // under it.
        Set<String> shown = shownObjectIds(activity);

        // The set is null when the preferences could not be read and empty on a fresh install; in
        // both cases no exclusion filter is added.
        if(shown != null && shown.size() > 0) {
            query.whereNotContainedIn("objectId", shown);
        }

        // Together with the updatedAt ordering this fetches only the most recently updated
        // matching campaign.
        query.setLimit(1);
        query.findInBackground(new FindCallback<ParseObject>() {
            public void done(List<ParseObject> parseTestList, ParseException e) {
                // Query errors and empty results end the flow silently; nothing is retried.
                if (e == null) {
                    if (parseTestList.size() > 0) {


                        for (ParseObject parseElement : parseTestList){

                            SharedPreferences settingsInfoScreen = activity.getSharedPreferences("InfoScreen", 0);
                            // Re-checks the stored flag because the preferences may have changed
                            // between building the query and the callback running.
                            Boolean shown = settingsInfoScreen.getBoolean(parseElement.getObjectId(), false);

                            if(!shown) {

                                // The id is marked shown before the image is fetched, so a
                                // campaign without an image or with a failed download is not
                                // offered again either.
                                addObjectIdToShown(activity, parseElement.getObjectId());

                                // A missing OutsideURL is passed on as an empty string, while a
                                // missing PositiveButtonName stays null.
                                String outsideURL = "";
                                String positiveButtonName = null;

                                if (parseElement.getString("OutsideURL") != null) {
                                    outsideURL = parseElement.getString("OutsideURL");
                                }

                                if (parseElement.getString("PositiveButtonName") != null) {
                                    positiveButtonName = parseElement.getString("PositiveButtonName");
                                }


                                // Rows with no base "Image" file are marked shown but never
                                // displayed, even if localized images exist.
                                if (parseElement.get("Image") != null) {
                                    retrieveInfoImage(activity, parseElement, outsideURL, positiveButtonName);
                                }
                                // Stops after the first unshown campaign so at most one dialog is
                                // opened per call.
                                break;
                            }
                        }
                    }
                }
            }
        });


    }


    /**
     * Stores the object id with value true; apply() writes asynchronously, and a null context
     * makes this a no-op.
     */
    private void addObjectIdToShown(Context context, String objectId){
        //add Shown entry
        if(context != null) {

            SharedPreferences settings = context.getSharedPreferences("InfoScreen", 0);
            settings.edit().putBoolean(objectId, true).apply();

        }

    }

    /**
     * Returns the key set of the "InfoScreen" preferences, or null when the context is null or
     * reading throws.
     */
    private Set<String> shownObjectIds(Context context){
        if(context != null) {
            try {
                SharedPreferences settings = context.getSharedPreferences("InfoScreen", 0);
                return settings.getAll().keySet();
            }
            catch (Exception e){
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Picks the image field for the device language, falling back to the base "Image" field, then
     * downloads it in the background and shows the dialog if the activity is still alive.
     */
    private void retrieveInfoImage(final Activity activity, final ParseObject parseObject, final String outsideURL, final String positiveButtonName){


        // Default choice: the base image and the key "Image", kept when the language is not listed
        // below or has no localized file.
        ParseFile imageFile = (ParseFile) parseObject.get("Image");
        String langKey = "Image";
        // Stays null if reading the locale throws, in which case no branch below matches and the
        // base image is used.
        String deviceLang = null;
        try {
            deviceLang = activity.getResources().getConfiguration().locale.getLanguage();
        }
        catch (Exception e){

        }
        // The English branch re-reads the same base field, so English always uses "Image".
        if(deviceLang != null && deviceLang.equalsIgnoreCase("en")){
            try{
                if(parseObject.get("Image") != null){
                    imageFile  = (ParseFile) parseObject.get("Image");
                    langKey = "Image";
                }

            }
            catch (Exception e){}
        }
        else if(deviceLang != null && deviceLang.equalsIgnoreCase("de")){
            try{
                // Each language follows the same pattern: a device language "de" with an
                // "Image_de" file selects that file and the key "Image_de"; if the field is empty
                // the base image remains, and a failing cast is swallowed, leaving the previous
                // choice.
                if(parseObject.get("Image_de") != null){
                    imageFile  = (ParseFile) parseObject.get("Image_de");
                    langKey = "Image_de";
                }
            }
            catch (Exception e){}
        }
        else if(deviceLang != null && deviceLang.equalsIgnoreCase("es")){
            try{
                if(parseObject.get("Image_es") != null){
                    imageFile  = (ParseFile) parseObject.get("Image_es");
                    langKey = "Image_es";
                }
            }
            catch (Exception e){}
        }
        else if(deviceLang != null && deviceLang.equalsIgnoreCase("fr")){
            try{
                if(parseObject.get("Image_fr") != null){
                    imageFile  = (ParseFile) parseObject.get("Image_fr");
                    langKey = "Image_fr";
                }
            }
            catch (Exception e){}
        }
        else if(deviceLang != null && deviceLang.equalsIgnoreCase("it")){
            try{
                if(parseObject.get("Image_it") != null){
                    imageFile  = (ParseFile) parseObject.get("Image_it");
                    langKey = "Image_it";
                }
            }
            catch (Exception e){}
        }
        else if(deviceLang != null && deviceLang.equalsIgnoreCase("ja")){
            try{
                if(parseObject.get("Image_ja") != null){
                    imageFile  = (ParseFile) parseObject.get("Image_ja");
                    langKey = "Image_ja";
                }
            }
            catch (Exception e){}
        }
        else if(deviceLang != null && deviceLang.equalsIgnoreCase("ko")){
            try{
                if(parseObject.get("Image_ko") != null){
                    imageFile  = (ParseFile) parseObject.get("Image_ko");
                    langKey = "Image_ko";
                }
            }
            catch (Exception e){}
        }
        else if(deviceLang != null && deviceLang.equalsIgnoreCase("pl")){
            try{
                if(parseObject.get("Image_pl") != null){
                    imageFile  = (ParseFile) parseObject.get("Image_pl");
                    langKey = "Image_pl";
                }
            }
            catch (Exception e){}
        }
        else if(deviceLang != null && deviceLang.equalsIgnoreCase("pt")){
            try{
                if(parseObject.get("Image_pt") != null){
                    imageFile  = (ParseFile) parseObject.get("Image_pt");
                    langKey = "Image_pt";
                }
            }
            catch (Exception e){}
        }
        else if(deviceLang != null && deviceLang.equalsIgnoreCase("ro")){
            try{
                if(parseObject.get("Image_ro") != null){
                    imageFile  = (ParseFile) parseObject.get("Image_ro");
                    langKey = "Image_ro";
                }
            }
            catch (Exception e){}
        }
        else if(deviceLang != null && deviceLang.equalsIgnoreCase("ru")){
            try{
                if(parseObject.get("Image_ru") != null){
                    imageFile  = (ParseFile) parseObject.get("Image_ru");
                    langKey = "Image_ru";
                }
            }
            catch (Exception e){}
        }else if(deviceLang != null && deviceLang.equalsIgnoreCase("tr")){
            try{
                if(parseObject.get("Image_tr") != null){
                    imageFile  = (ParseFile) parseObject.get("Image_tr");
                    langKey = "Image_tr";
                }
            }
            catch (Exception e){}
        }
        else if(deviceLang != null && deviceLang.equalsIgnoreCase("zh")){
            try{
                if(parseObject.get("Image_zh") != null){
                    imageFile  = (ParseFile) parseObject.get("Image_zh");
                    langKey = "Image_zh";
                }
            }
            catch (Exception e){}
        }
        else if(deviceLang != null && deviceLang.equalsIgnoreCase("ar")){
            try{
                if(parseObject.get("Image_ar") != null){
                    imageFile  = (ParseFile) parseObject.get("Image_ar");
                    langKey = "Image_ar";
                }
            }
            catch (Exception e){}
        }
        else if(deviceLang != null && deviceLang.equalsIgnoreCase("hi")){
            try{
                if(parseObject.get("Image_hi") != null){
                    imageFile  = (ParseFile) parseObject.get("Image_hi");
                    langKey = "Image_hi";
                }
            }
            catch (Exception e){}
        }
        else if(deviceLang != null && deviceLang.equalsIgnoreCase("ms")){
            try{
                if(parseObject.get("Image_ms") != null){
                    imageFile  = (ParseFile) parseObject.get("Image_ms");
                    langKey = "Image_ms";
                }
            }
            catch (Exception e){}
        }


        // Copied into a final local so the anonymous download callback can read it.
        final String finalLangKey = langKey;
        try {
        // The surrounding try only covers starting the download; errors reported by Parse arrive
        // in the callback instead.
        imageFile.getDataInBackground(new GetDataCallback() {
            public void done(byte[] data, ParseException e) {
                if (e == null) {

                    // Decoding runs in the callback; a download error skips decoding and showing
                    // entirely.
                    Bitmap bmp = BitmapFactory.decodeByteArray(data, 0, data.length);

                    // The activity may have finished while the download ran, and a dialog must not
                    // be attached to a finishing activity.
                    if(activity != null && !activity.isFinishing()){

                        // The event label joins the chosen image key and the object id, e.g.
                        // "start-Image_fr-" followed by the id for a French device.
                        createAnalyticsEvent.createEvent(activity,R.string.AnalyticsCategoryInfoScreen,"Show","start-"+ finalLangKey+"-"+parseObject.getObjectId());

                        InfoScreenDialog infScrnDialog = new InfoScreenDialog(activity, bmp, outsideURL, positiveButtonName, false,parseObject.getObjectId());
                        // A transparent window background leaves only the dialog's own content
                        // visible.
                        infScrnDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                        infScrnDialog.show();
                    }
                }
            }
        });
        }
        catch (Exception e){

        }
    }

    /**
     * Fetches up to ten "URLServer" rows, newest createdAt first, but reads only the first one.
     */
    public void urlUpdates(final Context context){
            ParseQuery<ParseObject> query = ParseQuery.getQuery("URLServer");
            query.orderByDescending("createdAt");
            query.setLimit(10);
            query.findInBackground(new FindCallback<ParseObject>() {
                public void done(List<ParseObject> postList, ParseException e) {
                    if (e == null) {
                        if(postList.size() > 0){

                                ParseObject parseObject = postList.get(0);
                                // String values are stored only when non-null and non-empty, so a
                                // blank server field keeps whatever value was stored before; each
                                // value is written with its own edit and apply.
                                if(parseObject.getString("website") != null && !parseObject.getString("website").equalsIgnoreCase("")){
                                        context.getSharedPreferences("Settings", 0).edit().putString("website", parseObject.getString("website")).apply();
                                }
                                if(parseObject.getString("eanApiKey") != null && !parseObject.getString("eanApiKey").equalsIgnoreCase("")){
                                    context.getSharedPreferences("Settings", 0).edit().putString("eanApiKey", parseObject.getString("eanApiKey")).apply();
                                }
                                if(parseObject.getString("eanBaseUrl") != null && !parseObject.getString("eanBaseUrl").equalsIgnoreCase("")){
                                    context.getSharedPreferences("Settings", 0).edit().putString("eanBaseUrl", parseObject.getString("eanBaseUrl")).apply();
                                }
                                if(parseObject.getString("eanSharedSecret") != null && !parseObject.getString("eanSharedSecret").equalsIgnoreCase("")){
                                    context.getSharedPreferences("Settings", 0).edit().putString("eanSharedSecret", parseObject.getString("eanSharedSecret")).apply();
                                }
                                if(parseObject.getString("emailAndroid") != null && !parseObject.getString("emailAndroid").equalsIgnoreCase("")){
                                    context.getSharedPreferences("Settings", 0).edit().putString("emailAndroid", parseObject.getString("emailAndroid")).apply();
                                }
                            if(parseObject.getString("blog") != null && !parseObject.getString("blog").equalsIgnoreCase("")){
                                // The server field "blog" is stored under the different key
                                // "blogURL".
                                context.getSharedPreferences("Settings", 0).edit().putString("blogURL", parseObject.getString("blog")).apply();
                            }
                            // Non-string settings are checked for presence with get() and then
                            // read with the typed getter, so a missing column leaves the stored
                            // setting untouched.
                            if(parseObject.get("AskToRateAndroid") != null){
                                context.getSharedPreferences("Settings", 0).edit().putBoolean("AskToRateAndroid", parseObject.getBoolean("AskToRateAndroid")).apply();
                            }
                            if(parseObject.get("AskToRateTimeInMillis") != null){
                                // Stored as a long in milliseconds, matching the column name.
                                context.getSharedPreferences("Settings", 0).edit().putLong("AskToRateTimeInMillis", parseObject.getLong("AskToRateTimeInMillis")).apply();
                            }
                            if(parseObject.get("AskToRateAfterTests") != null){
                                context.getSharedPreferences("Settings", 0).edit().putLong("AskToRateAfterTests", parseObject.getLong("AskToRateAfterTests")).apply();
                            }
                            if(parseObject.getString("proxyExceptionURL") != null && !parseObject.getString("proxyExceptionURL").equalsIgnoreCase("")){
                                context.getSharedPreferences("Settings", 0).edit().putString("proxyExceptionURL", parseObject.getString("proxyExceptionURL")).apply();
                            }

                        }

                    }

                }
            });


        }



}
