/*
 * Builds the settings screen: onCreateView inflates the layout and wires buttons for social pages,
 * the store listing, a feedback mail, the blog, the tutorial, history export and history deletion,
 * and onStart syncs six switches with boolean entries in the "Settings" shared preferences. Every
 * button except the account button, and every switch change, is reported through createEvent as an
 * analytics event in the settings category. Shared state lives in the TorvoDor singleton, whose
 * activity supplies the preferences and whose history list and list view are refreshed after
 * deletion. For a non-anonymous user, deleting history filters the local entries and then runs a
 * chain of background steps: tests, then spots, are unlinked from the user on the server, and any
 * error ends the chain in showDeleteHistoryError.
 */
package org.torvodor.torvodor;

import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.parse.FindCallback;
import com.parse.ParseAnonymousUtils;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.parse.SaveCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.torvodor.tutorial.TutorialActivity;
import org.torvodor.user.UserAccount;

/**
 * A Fragment whose view is built in onCreateView; onStart depends on that having happened, because
 * it finds every switch through rootView.
 */
public class FragmentSettings extends Fragment {

    /**
     * Holds the inflated layout so onStart, which runs after onCreateView, can look up the
     * switches in it.
     */
    View rootView;

    /**
     * Shared app state; its activity field is the context for every preference read and write in
     * this class, and it also starts the store and blog intents.
     */
    final TorvoDorSingleton torvoDorSingleton = TorvoDorSingleton.INSTANCE;

    /**
     * Returns the inflated layout with all button listeners attached; attachToRoot is false
     * because the framework adds the returned view to the container itself.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_settings, container, false);

        // Listener on button User Account
        Button userAccountButton = (Button) rootView.findViewById(R.id.settings_button_account);
        // Sends no analytics event, unlike the other buttons; the whole account dialog is built
        // and shown by UserAccount.
        userAccountButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Creating an object
                UserAccount userAccount = new UserAccount();

                // Create userAccount Dialog
                 userAccount.userAccountDialog();
            }
        });

        // Listener on button Twitter
        Button twitterButton = (Button) rootView.findViewById(R.id.settings_twitter);
        twitterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each social button logs its event before the intent is started, so the event is
                // recorded even when no activity can open the link.
                createEvent(R.string.AnalyticsCategorySettings, "Button", "Twitter");

                Intent intentTwitter;
                try {
                    // getPackageInfo throws when the named package is not installed, so reaching
                    // the next line means the app can open its own URI scheme; the catch falls
                    // back to a web page instead.
                    MainActivity.context.getPackageManager().getPackageInfo("com.twitter.android", 0);
                    intentTwitter = new Intent(Intent.ACTION_VIEW, Uri.parse("twitter://user?user_id=1000000001"));

                } catch (Exception e) {
                    intentTwitter = new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/ExampleMaker"));
                }
                // Started from the fragment, so the host activity resolves whichever of the two
                // intents was chosen above.
                startActivity(intentTwitter);
            }
        });

        // Listener on button Facebook
        Button facebookButton = (Button) rootView.findViewById(R.id.settings_facebook);
        facebookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createEvent(R.string.AnalyticsCategorySettings, "Button", "Facebook");

                Intent intentFB;
                try {
                    // Same probe as the Twitter button: an installed package gets an app URI, and
                    // the catch builds a plain web intent.
                    MainActivity.context.getPackageManager().getPackageInfo("com.facebook.katana", 0);
                    intentFB = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://profile/100000000000001"));
                }
                catch (Exception e) {
                    intentFB = new Intent(Intent.ACTION_VIEW, Uri.parse("http://facebook.com/examplemaker"));
                }
                startActivity(intentFB);
            }
        });

        // Listener on button Google+
        Button googleplusButton = (Button) rootView.findViewById(R.id.settings_googleplus);
        googleplusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createEvent(R.string.AnalyticsCategorySettings, "Button", "GooglePlus");

                // There is no installed-app probe here, so the same web address is opened on every
                // device.
                Intent intentGooglePlus = new Intent(Intent.ACTION_VIEW, Uri.parse("https://plus.google.com/100000000000000000001"));
                startActivity(intentGooglePlus);
            }
        });

        // Listener on button Rate
        Button rateButton = (Button) rootView.findViewById(R.id.settings_rate);
        rateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createEvent(R.string.AnalyticsCategorySettings, "Button", "Rate");

                Intent intent = new Intent(Intent.ACTION_VIEW);
                // The market scheme is resolved by the store app on the device, and the store
                // listing is identified by the package id in the query.
                intent.setData(Uri.parse("market://details?id=org.torvodor.torvodor"));

                // Opening the store listing counts as rating: the next statement sets AskToRate to
                // false, and commit writes it synchronously, so later rate prompts read the new
                // value.
                torvoDorSingleton.activity.startActivity(intent);

                // Do not ask to rate in the future
                torvoDorSingleton.activity.getSharedPreferences("Settings",0).edit().putBoolean("AskToRate",false).commit();
            }
        });

        // Listener on button Feedback
        Button feedbackButton = (Button) rootView.findViewById(R.id.settings_feedback);
        feedbackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createEvent(R.string.AnalyticsCategorySettings, "Button", "Feedback");

                // The feedback address is read from preferences under emailAndroid, and a built-in
                // default is used when that key was never stored.
                String emailAndroid = torvoDorSingleton.activity.getSharedPreferences("Settings",0).getString("emailAndroid","support@maker.example");

                Intent intent = new Intent(Intent.ACTION_SEND);
                // The MIME type makes mail-capable apps offer to handle ACTION_SEND; the recipient
                // must be a String array, the subject is fixed and the body starts empty.
                intent.setType("plain/text");
                intent.putExtra(Intent.EXTRA_EMAIL, new String[] { emailAndroid });
                intent.putExtra(Intent.EXTRA_SUBJECT, "Android");
                intent.putExtra(Intent.EXTRA_TEXT, "");

                // The chooser has an empty title and makes the user pick a mail app each time
                // instead of using a saved default.
                startActivity(Intent.createChooser(intent, ""));
            }
        });

        // Listener on button TorvoDor Blog
        Button blogButton = (Button) rootView.findViewById(R.id.settings_TorvoDorBlog);
        blogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createEvent(R.string.AnalyticsCategorySettings, "Button", "Blog");

                // The blog address comes from preferences under blogURL, with a built-in default;
                // it is opened through the singleton's activity, not the fragment.
                String blogURL = torvoDorSingleton.activity.getSharedPreferences("Settings", 0).getString("blogURL", "http://www.maker.example/blog");

                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(blogURL));
                torvoDorSingleton.activity.startActivity(intent);
            }
        });

        // Listener on button Tutorial, starts the introduction slides
        Button tutorialButton = (Button) rootView.findViewById(R.id.settings_tutorial);
        tutorialButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createEvent(R.string.AnalyticsCategorySettings, "Button", "Tutorial");

                // Opens the introduction slides as a separate activity, built with the main
                // activity's static context.
                Intent tutorialIntent = new Intent(MainActivity.context, TutorialActivity.class);
                startActivity(tutorialIntent);
            }
        });

        // Listener on button Export History
        Button exportHistoryButton = (Button) rootView.findViewById(R.id.settings_export_history);
        exportHistoryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The export source depends on the account: an anonymous user is exported from the
                // local history via the host activity, while any other user is exported from the
                // server.
                createEvent(R.string.AnalyticsCategorySettings, "Button", "Export History");

                // Create CSV
                CsvCreator csvCreator = new CsvCreator();

                // Check where to export from
                if (ParseAnonymousUtils.isLinked(ParseUser.getCurrentUser())) {
                    // Export from local storage
                    csvCreator.exportFromHistory(getActivity());
                } else {
                    // Export from Parse
                    csvCreator.exportFromParse();
                }

            }
        });

        // Delete History
        Button deleteHistoryButton = (Button) rootView.findViewById(R.id.settings_delete_history);
        // Shows a confirmation dialog built on the shared warning layout; nothing is deleted until
        // Yes is pressed.
        deleteHistoryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createEvent(R.string.AnalyticsCategorySettings, "Button", "Delete History");

                // Create and show dialog
                final Dialog dialog = new Dialog(MainActivity.context);
                // The title feature has to be requested before setContentView, because window
                // features can no longer be requested after content is set.
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.warning_dialog);
                // A transparent window background lets the layout draw its own shape instead of
                // the default dialog frame.
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

                // Set title
                TextView dialogTitleTextView = (TextView) dialog.findViewById(R.id.warning_dialog_title);
                // Title and text are string resources; the same warning layout gets different
                // wording wherever it is used.
                dialogTitleTextView.setText(R.string.SettingsDeleteHistoryDialogTitle);

                // Set text
                TextView dialogTextTextView = (TextView) dialog.findViewById(R.id.warning_dialog_text);
                dialogTextTextView.setText(R.string.SettingsDeleteHistoryDialogText);

                // Set button No
                Button noButtonDialog = (Button) dialog.findViewById(R.id.warning_dialog_button_no);
                // No, the separator and Yes are each made visible explicitly so that this dialog
                // shows both choices.
                noButtonDialog.setVisibility(View.VISIBLE);
                noButtonDialog.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Dismiss dialog
                        createEvent(R.string.AnalyticsCategorySettings, "Button", "Delete History - No");
                        // No only logs its event and closes the dialog; the history stays as it
                        // was.
                        dialog.dismiss();
                    }
                });

                // Set button Separator
                View separatorButtonDialog = dialog.findViewById(R.id.warning_dialog_button_separator);
                separatorButtonDialog.setVisibility(View.VISIBLE);

                // Set button Yes
                Button yesButtonDialog = (Button) dialog.findViewById(R.id.warning_dialog_button_yes);
                yesButtonDialog.setVisibility(View.VISIBLE);
                // Yes runs one of two paths depending on whether the current user is anonymous.
                yesButtonDialog.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        createEvent(R.string.AnalyticsCategorySettings, "Button", "Delete History - Yes");
                        // A non-anonymous user gets per-user deletion: local entries with that
                        // username are dropped and the user's server rows are unlinked. An
                        // anonymous user goes to the else branch, which clears the whole local
                        // history.
                        if (!ParseAnonymousUtils.isLinked(ParseUser.getCurrentUser()))
                        {
                            // Speed test history - unsorted
                            ArrayList<HashMap<String, Object>> speedTestHistory = torvoDorSingleton.getSpeedTestHistory();
                            // Speed test history - for deleting
                            ArrayList<HashMap<String, Object>> speedTestHistoryWithDeletedItems = torvoDorSingleton.getSpeedTestHistory();

                            // Loop through speedTestHistory to keep only items without current username
                            int index = 0;
                            // index tracks the current item's position in the second list: each
                            // removal shifts later items left, so index is stepped back once
                            // before the usual increment. Example: [mine, other, mine] removes the
                            // first at 0 and index stays 0, other moves index to 1, and the last
                            // is removed at 1, leaving [other].
                            for (HashMap<String, Object> item : speedTestHistory) {

                                // Logs each stored name next to the current username, so a failed
                                // match can be seen in the log.
                                Log.d("Delete History", item.get("UserName") + " = " + ParseUser.getCurrentUser().getUsername());

                                // Check if name exist and remove those who do
                                if (item.get("UserName") != null && ((String) item.get("UserName")).equalsIgnoreCase(ParseUser.getCurrentUser().getUsername())) {
                                            // The comparison above ignores case, and entries with
                                            // no UserName are always kept.
                                            speedTestHistoryWithDeletedItems.remove(index);
                                            index = index - 1;
                                }
                                index = index + 1;
                            }

                            // Store the remaining history
                            torvoDorSingleton.replaceSpeedTestHistory(speedTestHistoryWithDeletedItems);

                            // Dismiss dialog.
                            dialog.dismiss();

                            // Delete history also from Parse
                            // First query for tests
                            ParseQuery<ParseObject> queryTests = ParseQuery.getQuery("Speedtest2");
                            // The query is limited to 1000 tests, newest first, so a user with
                            // more tests keeps the older ones linked after one run. Any query
                            // or save error ends the chain and tells the user.
                            queryTests.whereEqualTo("User", ParseUser.getCurrentUser());
                            queryTests.orderByDescending("TestDate");
                            queryTests.setLimit(1000);
                            // The dialog has already been dismissed when this runs, so errors
                            // anywhere in this chain reach the user only through the toast in
                            // showDeleteHistoryError.
                            queryTests.findInBackground(new FindCallback<ParseObject>() {
                                @Override
                                public void done(List<ParseObject> objectResult, com.parse.ParseException e) {
                                    // On success, each returned test has its User field removed
                                    // locally, and then the whole batch is saved in one call; an
                                    // empty result still goes through the save and on to the
                                    // spots.
                                    if (e == null) {
                                        for (ParseObject object : objectResult) {
                                            // Remove user pointer
                                            object.remove("User");
                                        }

                                        // Save test
                                        ParseObject.saveAllInBackground(objectResult, new SaveCallback() {
                                            // The spots query starts only after the test batch has
                                            // saved; if that save fails, the error is reported and
                                            // the spots are never queried.
                                            public void done(com.parse.ParseException e) {
                                                if(e==null) {

                                                    // Then query for spots
                                                    ParseQuery<ParseObject> querySpots = ParseQuery.getQuery("TorvoDor2");
                                                    // Spots are matched by the same user pointer, newest
                                                    // first by TestDate, with the same cap of 1000 rows
                                                    // as the tests.
                                                    querySpots.whereEqualTo("User", ParseUser.getCurrentUser());
                                                    querySpots.orderByDescending("TestDate");
                                                    querySpots.setLimit(1000);
                                                    querySpots.findInBackground(new FindCallback<ParseObject>() {
                                                        @Override
                                                        public void done(List<ParseObject> objectResult, com.parse.ParseException e) {
                                                            if (e == null) {
                                                                // The spots are unlinked the same way as the tests:
                                                                // the User field is removed locally, then every
                                                                // returned row is saved in one batch.
                                                                for (ParseObject object : objectResult) {
                                                                    // Remove user pointer
                                                                    object.remove("User");
                                                                }

                                                                // Save spots
                                                                ParseObject.saveAllInBackground(objectResult, new SaveCallback() {
                                                                    public void done(com.parse.ParseException e) {
                                                                        // Reached only when the tests and the spots have
                                                                        // both been saved, which makes this the last step of
                                                                        // the chain.
                                                                        if(e==null) {
                                                                            // When we have removed all result that belongs to the user, update listview
                                                                            FragmentHistory fragmentHistory = new FragmentHistory();
                                                                            // A new FragmentHistory instance is created only to
                                                                            // call getParseTestData once both saves have
                                                                            // succeeded.
                                                                            fragmentHistory.getParseTestData();
                                                                        } else {
                                                                            // The tests are already unlinked at this point, and
                                                                            // only the spots save failed.
                                                                            showDeleteHistoryError(e);
                                                                        }
                                                                    }
                                                                });


                                                            } else {
                                                                // The spots query failed after the tests were saved,
                                                                // so at this point only the tests have been
                                                                // unlinked.
                                                                showDeleteHistoryError(e);
                                                            }
                                                        }
                                                    });
                                                } else {
                                                    // The test batch did not save, so the chain stops
                                                    // before the spots query.
                                                    showDeleteHistoryError(e);
                                                }
                                            }
                                        });
                                    } else {
                                        // The first query failed, so no server row has been
                                        // changed yet.
                                        showDeleteHistoryError(e);
                                    }
                                }
                            });


                        } else {

                            // Delete all sorted items
                            torvoDorSingleton.clearHistory();


                            // Dismiss dialog.
                            dialog.dismiss();


                            // Sort pager. This only applies for large screen devices.
                            // Check screen size. Only extra large screens
                            if ((MainActivity.context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE) {

                                // Reinitiate hashmaps for speedspotsingleton for listviews
                                torvoDorSingleton.historyHashmapArray.removeAll(torvoDorSingleton.historyHashmapArray);
                                // On extra-large layouts the shared list behind the history list
                                // view is refilled: removeAll on the list itself empties it, the
                                // history is read again after clearHistory, and it is added in
                                // reverse of the stored order.
                                ArrayList<HashMap<String, Object>> speedTestHistory = torvoDorSingleton.getSpeedTestHistory();
                                Collections.reverse(speedTestHistory);
                                // The adapter has to be notified after the backing list changes,
                                // or the list view keeps drawing the old rows.
                                torvoDorSingleton.historyHashmapArray.addAll(speedTestHistory);
                                ((BaseAdapter) torvoDorSingleton.historyListview.getAdapter()).notifyDataSetChanged();

                                // Dismiss dialog.
                                dialog.dismiss();
                            }
                        }
                    }
                });

                // Show dialog
                dialog.show();
            }
        });

        // The philosophy and privacy texts are string resources with HTML markup; Html.fromHtml
        // turns the tags into styled text before display.
        TextView philosophyText = (TextView) rootView.findViewById(R.id.settings_philosophy_text);
        philosophyText.setText(Html.fromHtml(getString(R.string.philosophy_text)));

        TextView privacyPolicyText = (TextView) rootView.findViewById(R.id.settings_privacypolicy_text);
        privacyPolicyText.setText(Html.fromHtml(getString(R.string.privacy_policy_text)));

        // The same view is also kept in rootView, so onStart can bind the switches.
        return rootView;
    }

    /**
     * The switches are bound here rather than in onCreateView, so their states are read from
     * preferences again each time the fragment starts.
     */
    @Override
    public void onStart() {
        super.onStart();

        // Set the switch button for common Settings
        final Switch askToShareAfterTest = (Switch) rootView.findViewById(R.id.settings_ask_to_share_after_test_switch);

        // Get settings from preferences
        boolean askToShareAfterTestPref = torvoDorSingleton.activity.getSharedPreferences("Settings",0).getBoolean("askToShareAfterTest", true);

        // Set switch button
        askToShareAfterTest.setChecked(askToShareAfterTestPref);
        // isChecked is read inside onClick, after the tap has toggled the switch, so it gives the
        // new value; that value is committed synchronously and logged with a yes or no label.
        askToShareAfterTest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Check if switch is checked
                if (askToShareAfterTest.isChecked()) {
                    // Set to true
                    torvoDorSingleton.activity.getSharedPreferences("Settings",0).edit().putBoolean("askToShareAfterTest", true).commit();
                    // The label carries the new state, so the analytics event tells whether the
                    // option was turned on or off.
                    createEvent(R.string.AnalyticsCategorySettings, "Switch", "AskToShareAfterTest - yes");
                } else {
                    // Set to false
                    torvoDorSingleton.activity.getSharedPreferences("Settings",0).edit().putBoolean("askToShareAfterTest", false).commit();
                    createEvent(R.string.AnalyticsCategorySettings, "Switch", "AskToShareAfterTest - no");
                }
            }
        });



        // Same pattern under key askToShareAfterAddingSpot; the switch shows on when the key has
        // never been written.
        final Switch askToShareAfterAddingSpot = (Switch) rootView.findViewById(R.id.settings_ask_to_share_after_adding_spot_switch);

        // Get settings from preferences
        boolean askToShareAfterAddingSpotPref = torvoDorSingleton.activity.getSharedPreferences("Settings",0).getBoolean("askToShareAfterAddingSpot", true);

        // Set switch button
        askToShareAfterAddingSpot.setChecked(askToShareAfterAddingSpotPref);
        // Only a user tap reaches this listener; setChecked above just shows the stored value and
        // writes nothing.
        askToShareAfterAddingSpot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Check if switch is checked
                if (askToShareAfterAddingSpot.isChecked()) {
                    // Set to true
                    torvoDorSingleton.activity.getSharedPreferences("Settings",0).edit().putBoolean("askToShareAfterAddingSpot", true).commit();
                    createEvent(R.string.AnalyticsCategorySettings, "Switch", "askToShareAfterAddingSpot - yes");
                } else {
                    // Set to false
                    torvoDorSingleton.activity.getSharedPreferences("Settings",0).edit().putBoolean("askToShareAfterAddingSpot", false).commit();
                    createEvent(R.string.AnalyticsCategorySettings, "Switch", "askToShareAfterAddingSpot - no");
                }
            }
        });

        // Image attachment for sharing also defaults to on when no preference exists.
        final Switch attachImageWhenSharing = (Switch) rootView.findViewById(R.id.settings_attach_image_when_sharing_switch);

        // Get settings from preferences
        boolean attachImageWhenSharingPref = torvoDorSingleton.activity.getSharedPreferences("Settings",0).getBoolean("attachImageWhenSharing", true);

        // Set switch button
        attachImageWhenSharing.setChecked(attachImageWhenSharingPref);
        attachImageWhenSharing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Check if switch is checked
                if (attachImageWhenSharing.isChecked()) {
                    // Set to true
                    torvoDorSingleton.activity.getSharedPreferences("Settings",0).edit().putBoolean("attachImageWhenSharing", true).commit();
                    createEvent(R.string.AnalyticsCategorySettings, "Switch", "attachImageWhenSharing - yes");
                } else {
                    // Set to false
                    torvoDorSingleton.activity.getSharedPreferences("Settings",0).edit().putBoolean("attachImageWhenSharing", false).commit();
                    createEvent(R.string.AnalyticsCategorySettings, "Switch", "attachImageWhenSharing - no");
                }
            }
        });

        // Unlike the other switches, full-screen test display defaults to off when the key is
        // missing.
        final Switch showTestInFullScreen = (Switch) rootView.findViewById(R.id.settings_show_test_in_full_screen_switch);

        // Get settings from preferences
        boolean showTestInFullScreenPref = torvoDorSingleton.activity.getSharedPreferences("Settings",0).getBoolean("showTestInFullScreen", false);

        // Set switch button
        showTestInFullScreen.setChecked(showTestInFullScreenPref);
        showTestInFullScreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Check if switch is checked
                if (showTestInFullScreen.isChecked()) {
                    // Set to true
                    torvoDorSingleton.activity.getSharedPreferences("Settings",0).edit().putBoolean("showTestInFullScreen", true).commit();
                    createEvent(R.string.AnalyticsCategorySettings, "Switch", "showTestInFullScreen - yes");
                } else {
                    // Set to false
                    torvoDorSingleton.activity.getSharedPreferences("Settings",0).edit().putBoolean("showTestInFullScreen", false).commit();
                    createEvent(R.string.AnalyticsCategorySettings, "Switch", "showTestInFullScreen - no");
                }
            }
        });

        // The preference key is onlyLoadPublic, while the analytics labels below say
        // onlyLoadPublicSpots; the two strings differ on purpose of neither, so change each only
        // where it is used.
        final Switch onlyLoadPublic = (Switch) rootView.findViewById(R.id.settings_only_load_public_switch);

        // Get settings from preferences
        boolean onlyLoadPublicPref = torvoDorSingleton.activity.getSharedPreferences("Settings",0).getBoolean("onlyLoadPublic", true);

        // Set switch button
        onlyLoadPublic.setChecked(onlyLoadPublicPref);
        onlyLoadPublic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Check if switch is checked
                if (onlyLoadPublic.isChecked()) {
                    // Set to true
                    torvoDorSingleton.activity.getSharedPreferences("Settings",0).edit().putBoolean("onlyLoadPublic", true).commit();
                    createEvent(R.string.AnalyticsCategorySettings, "Switch", "onlyLoadPublicSpots - yes");
                } else {
                    // Set to false
                    torvoDorSingleton.activity.getSharedPreferences("Settings",0).edit().putBoolean("onlyLoadPublic", false).commit();
                    createEvent(R.string.AnalyticsCategorySettings, "Switch", "onlyLoadPublicSpots - no");
                }
            }
        });

        // Stored under the key AverageWhileRunning, not the switch's own name, and the stored
        // value defaults to true.
        final Switch displayAverageWhileRunning = (Switch) rootView.findViewById(R.id.settings_display_average_or_current_switch);

        // Get settings from preferences
        boolean displayAverageWhileRunningPref = torvoDorSingleton.activity.getSharedPreferences("Settings",0).getBoolean("AverageWhileRunning", true);

        // Set switch button
        displayAverageWhileRunning.setChecked(displayAverageWhileRunningPref);
        // Checked means the average is shown while a test runs; the yes or no labels mirror the
        // value that was written.
        displayAverageWhileRunning.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Check if switch is checked
                if (displayAverageWhileRunning.isChecked()) {
                    // Set to true
                    torvoDorSingleton.activity.getSharedPreferences("Settings",0).edit().putBoolean("AverageWhileRunning", true).commit();
                    createEvent(R.string.AnalyticsCategorySettings, "Switch", "displayAverageWhileRunning - yes");
                } else {
                    // Set to false
                    torvoDorSingleton.activity.getSharedPreferences("Settings",0).edit().putBoolean("AverageWhileRunning", false).commit();
                    createEvent(R.string.AnalyticsCategorySettings, "Switch", "displayAverageWhileRunning - no");
                }
            }
        });

    }

    // ************* GOOGLE ANALYTICS *************
    private void createEvent(int categoryId, String action, String label)
    {
        // Analytics
        Tracker t = ((TorvoDorApplication) getActivity().getApplication()).getTracker(TorvoDorApplication.TrackerName.APP_TRACKER);
        // The tracker comes from the host activity's Application, which must be a
        // TorvoDorApplication, so the fragment must be attached when this runs. The category is a
        // string resource id resolved here, while action and label are sent as given.
        t.send(new HitBuilders.EventBuilder().setCategory(MainActivity.context.getString(categoryId)).setAction(action).setLabel(label).build());
    }

    // Tells the user the server history was not updated, so they can run Delete History again
    private void showDeleteHistoryError(ParseException e) {
        // Logs the exception with its stack trace under the Delete History tag, so a failed step
        // in the server chain can be traced.
        Log.e("Delete History", "Server history not updated", e);
        // A long toast is used because the dialog is already closed by the time any server step
        // fails; the message asks the user to run the deletion again.
        Toast.makeText(MainActivity.context, "History could not be deleted from the server. Please try again.", Toast.LENGTH_LONG).show();
    }
}
