/*
 * Runs the app's main screen. On creation it restores or builds five tab fragments, keeps
 * first-start and version-change records in the "Statistics" and "SpeedTest" preferences, starts
 * network-dependent lookups, and builds an action-bar tab bar in which each tab is tied to one
 * fragment through a TabListener. Extra-large screens get four tabs without the history fragment,
 * a fixed landscape orientation and a second visible fragment container; other screens get all
 * five tabs. Fragment instances and the last selected tab index pass through the saved-state
 * bundle under "fragment1" to "fragment5" and "LastTab", so the keys written in
 * onSaveInstanceState must match those read in onCreate. The lifecycle callbacks report start and
 * stop to Google Analytics, pass pause and resume to the advertisement singleton, and route
 * permission results either to the speed test service or to a local broadcast.
 */
package org.torvodor.general;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;

import java.lang.reflect.Method;
import java.util.UUID;

import org.torvodor.advertisement.GeneralAdvertisementInfos;
import org.torvodor.advertisement.RemoveAdsForRating;
import org.torvodor.analytics.FragmentAnalytics;
import org.torvodor.backgroundSpeedTest.FragmentBackgroundSpeedTest;
import org.torvodor.history.FragmentHistory;
import org.torvodor.history.HistorySingleton;
import org.torvodor.locationservices.GetLastSavedLocation;
import org.torvodor.notifications.AnalyticsHelper;
import org.torvodor.notifications.CreateAnalyticsEvent;
import org.torvodor.parse.ParseCheckForUpdates;
import org.torvodor.parse.ParseInitialize;
import org.torvodor.parse.SettingsFromParse;
import org.torvodor.settings.FragmentSettings;
import org.torvodor.speedspotlibrary.R;
import org.torvodor.speedtest.AdvertisingID;
import org.torvodor.speedtest.DetermineBestServer;
import org.torvodor.speedtest.NetworkInformation;
import org.torvodor.speedtest.SpeedTestService;
import org.torvodor.speedtestfragment.FragmentSpeedtest;
import org.torvodor.support.SpeedCheckStartup;

/**
 * All tab state lives in instance fields that onCreate fills. When onCreate finishes early for a
 * duplicate launcher start, only the five fragment fields are set, and the tab fields stay null.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * This is the same object as this. It is kept so the advertisement pause and resume calls
     * receive the activity.
     */
    Activity activity = this;
    /**
     * These three are app-wide singletons. Anything this activity sets on them, such as the event
     * helper's context, is seen by every other user of the same instance.
     */
    final CreateAnalyticsEvent createAnalyticsEvent = CreateAnalyticsEvent.INSTANCE;
    final HistorySingleton historySingleton = HistorySingleton.INSTANCE;
    final GeneralAdvertisementInfos generalAdvertisementInfos = GeneralAdvertisementInfos.INSTANCE;
    /**
     * All five fragments are always created, even on extra-large screens where fragmentTab3 gets
     * no tab. onSaveInstanceState saves only the ones that are actually added.
     */
    Fragment fragmentTab1, fragmentTab2, fragmentTab3, fragmentTab4, fragmentTab5;
    /**
     * Tab3 stays null on extra-large screens, because only four tabs are built there.
     */
    ActionBar.Tab Tab1, Tab2, Tab3, Tab4, Tab5;

    /**
     * Used for the theme call before setContentView and, later, to look up tab icons and label
     * colors by R.attr id.
     */
    GetAttributes getAttributes = new GetAttributes();

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // super.onCreate runs first so the fragment manager restores its fragments, which the
        // getFragment lookups below rely on.
        super.onCreate(savedInstanceState);
        // Parse is set up before the theme, the layout and the later SettingsFromParse and
        // ParseCheckForUpdates calls.
        new ParseInitialize().initialize(this);

        // This is called before setContentView so that any theme it sets is already in place when
        // the layout inflates.
        getAttributes.setTheme(this, "Dark");

        setContentView(R.layout.activity_main);

        // Initialize fragments
        if (savedInstanceState != null && savedInstanceState.get("fragment1") != null) {
            // The key is present only if onSaveInstanceState found this fragment added.
            // getFragment hands back the instance the manager already restored, so state is kept
            // across rotation; without the key, a fresh fragment is built.
            fragmentTab1 = getSupportFragmentManager().getFragment(savedInstanceState, "fragment1");

        } else {
            fragmentTab1 = new FragmentSpeedtest();

            // Arguments are set only on a fresh instance. A restored fragment keeps the arguments
            // it was first given.
            Bundle bundle = new Bundle();
            bundle.putBoolean("ShareLayout", false);
            bundle.putBoolean("ResultsLayout", true);
            bundle.putBoolean("HistogramColorSchemeActive", false);
            fragmentTab1.setArguments(bundle);
        }

        // The same restore-or-create pattern applies to the other four tabs, with no arguments.
        if (savedInstanceState != null && savedInstanceState.get("fragment2") != null) {
            fragmentTab2 = getSupportFragmentManager().getFragment(savedInstanceState, "fragment2");
        } else {
            fragmentTab2 = new FragmentBackgroundSpeedTest();
        }

        if (savedInstanceState != null && savedInstanceState.get("fragment3") != null) {
            fragmentTab3 = getSupportFragmentManager().getFragment(savedInstanceState, "fragment3");
        } else {
            fragmentTab3 = new FragmentHistory();
        }

        if (savedInstanceState != null && savedInstanceState.get("fragment4") != null) {
            fragmentTab4 = getSupportFragmentManager().getFragment(savedInstanceState, "fragment4");
        } else {
            fragmentTab4 = new FragmentAnalytics();
        }

        if (savedInstanceState != null && savedInstanceState.get("fragment5") != null) {
            fragmentTab5 = getSupportFragmentManager().getFragment(savedInstanceState, "fragment5");
        } else {
            fragmentTab5 = new FragmentSettings();
        }

        // Exit if activity MainActivity is not the root of its task but was started from the launcher
        if (!isTaskRoot() && getIntent().hasCategory("android.intent.category.LAUNCHER") && getIntent().getAction() != null && getIntent().getAction().equals("android.intent.action.MAIN")) {
            // Everything else in onCreate sits in the else branch, so nothing more runs here.
            // After finish in onCreate, Android goes straight to onDestroy without onStart or
            // onResume. Example: the launcher icon is tapped while this activity already sits
            // above another activity in its task.
            finish();
        } else {

            // Reset screenshot settings
            getSharedPreferences("Screenshot", 0).edit().putInt("Settings", 0).apply();

            // Create new analytics tracker -> Google Analytics
            createAnalyticsEvent.context = this;
            // The shared event helper receives this activity as its context before setLastUsed and
            // the createEvent calls further down run on the same instance.
            AnalyticsHelper.initAnalytics(this);

            // Record last usage
            createAnalyticsEvent.setLastUsed("Startup");

            // Determine the app version as a number
            float appVersion = 0.0f;
            // Turns versionName into one float for comparison. With no dot, the name is parsed as
            // is: "5" becomes 5.0. With one dot, it is already a decimal: "2.4" becomes 2.4. With
            // two or more parts, the first part stays whole and the rest are joined after one
            // point: "1.2.3" becomes "1-2-3", then "1.23", then 1.23f.
            try {

                // Get app versionName
                PackageInfo pinfo = null;
                String appVersionString = "";
                String appVersionStringMod = "";
                String appVersionStringNumber = "";
                String[] SplitAppVersion;
                pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                appVersionString = pinfo.versionName;
                // Dots become dashes so that one split counts both dots and any dashes already in
                // the name. For example, "1.2-beta" splits into three parts, joins to "1.2beta"
                // and then fails to parse.
                appVersionStringMod = appVersionString.replace(".", "-");
                SplitAppVersion = appVersionStringMod.split("-");

                // If nothing changed, the name had no dot.
                if (appVersionString.equalsIgnoreCase(appVersionStringMod)) {
                    appVersionStringNumber = appVersionString;
                } else if (SplitAppVersion.length <= 2) {
                    appVersionStringNumber = appVersionString;
                } else {
                    // The first part keeps the only decimal point, and every later part is
                    // appended with no separator.
                    appVersionStringNumber = SplitAppVersion[0] + ".";
                    for (int i = 1; i < SplitAppVersion.length; i++) {
                        appVersionStringNumber = appVersionStringNumber + SplitAppVersion[i];
                    }
                }

                // When the package lookup fails or the name does not parse, appVersion stays 0.0.
                // Any stored version other than 0.0 then counts as a change on every start.
                appVersion = Float.parseFloat(appVersionStringNumber);
            } catch (PackageManager.NameNotFoundException e) {
                // The lookup is for this app's own package name. The failure is only logged.
                e.printStackTrace();

            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            // The startup items go first: their version check reads the "VersionNumber" stored
            // below, and only while it is missing do they count a new install. The tab bar they
            // switch on a "ChangeTab" broadcast gets its tabs further down, before any broadcast.
            new SpeedCheckStartup().generalMainActivityStartupItems(this, savedInstanceState == null, getSupportActionBar());

            // Check if app has been newly installed or updated
            if (getSharedPreferences("Statistics", 0).getFloat("VersionNumber", -1) != appVersion) {

                // Current time used for the saved timestamps
                Long currentDateInMills = System.currentTimeMillis();

                // Reset large filesize setting
                getSharedPreferences("SpeedTest", 0).edit().putBoolean("LargeFilesize", true).apply();

                // Remove advertisement for previous versions up to 1.0
                if (getSharedPreferences("Statistics", 0).getFloat("VersionNumber", -1) <= 1.0) {
                    // Like every check in this version-change block, this reads the previous
                    // "VersionNumber", which is overwritten only at the block's end. The -1
                    // default for a missing value also passes the <= 1.0 test, so a fresh install
                    // takes this branch as well as the new-install branch. The status is set to
                    // false first, and the rating dialog appears only if advertisementActive still
                    // reports ads as active afterwards.
                    generalAdvertisementInfos.setAdvertisementStatus(this, false);

                    if (generalAdvertisementInfos.advertisementActive(this)) {
                        RemoveAdsForRating removeAdsForRating = new RemoveAdsForRating();
                        removeAdsForRating.removeAdsForRatingPopupDialog(this);
                    }
                }

                // Check if app has been newly installed
                if (getSharedPreferences("Statistics", 0).getFloat("VersionNumber", -1) == -1) {

                    // Generate a random UUID for this install
                    getSharedPreferences("Statistics", 0).edit().putString("UUID", UUID.randomUUID().toString()).apply();

                    // Save the initial version number to preferences
                    getSharedPreferences("Statistics", 0).edit().putFloat("FirstVersion", appVersion).apply();

                    // Set advertisement status
                    generalAdvertisementInfos.setAdvertisementStatus(this, false);

                    // Log new install event with category: App Startups
                    createAnalyticsEvent.createEvent(R.string.AnalyticsCategoryAppStartup, "NewInstall", "New");

                    // Save first opened time to preferences
                    getSharedPreferences("Statistics", 0).edit().putLong("firstOpenedAllVersionsInMills", currentDateInMills).apply();

                    // Save last asked time to preferences
                    getSharedPreferences("Statistics", 0).edit().putLong("lastAskedInMills", currentDateInMills).apply();

                    // App has been updated
                } else {

                    // Check if UUID already exists if not init it
                    if (getSharedPreferences("Statistics", 0).getString("UUID", null) == null) {
                        // On an update, a UUID is added only when none is stored. An existing one
                        // is never replaced here, while a fresh install always gets a new random
                        // one. An update from 1.23 logs the label "Update from: 1.23", because the
                        // old version is still stored at that point.
                        getSharedPreferences("Statistics", 0).edit().putString("UUID", UUID.randomUUID().toString()).apply();
                    }

                    // Set large filesize back if it starts after update
                    getSharedPreferences("SpeedTest", 0).edit().putBoolean("LargeFilesize", true).apply();

                    // Log update to analytics
                    createAnalyticsEvent.createEvent(R.string.AnalyticsCategoryAppStartup, "NewInstall", "Update from: " + getSharedPreferences("Statistics", 0).getFloat("VersionNumber", -1));
                }

                // Save first opened time to preferences
                getSharedPreferences("Statistics", 0).edit().putLong("firstOpenedInMills", currentDateInMills).apply();

                // Update version number in preferences
                getSharedPreferences("Statistics", 0).edit().putFloat("VersionNumber", appVersion).apply();

            }

            // Initialize advertisement
            if (generalAdvertisementInfos.advertisementActive(this)) {

                // Advertisement settings are fetched from Parse only on a fresh creation. After a
                // recreation such as a rotation, only initialize runs, and it runs on every
                // creation while ads are active.
                if (savedInstanceState == null) {
                    generalAdvertisementInfos.checkParseForAdvertisementSettingsAndSetIt(this);
                }

                generalAdvertisementInfos.initialize(this);
            }

            // Update settings and determine best server on first creation
            if (savedInstanceState == null) {

                // Update settings from Parse
                new SettingsFromParse().updateSettings(this);

                // Get current connection type
                NetworkInformation networkInformation = new NetworkInformation(this);

                // The best-server search starts only with a Wi-Fi, cellular or Ethernet
                // connection; with none, it is skipped for this creation. It is given the last
                // saved location.
                if (networkInformation.connectionIsWiFi() || networkInformation.connectionIsCellular() || networkInformation.connectionIsEthernet()) {
                    new DetermineBestServer(this, new GetLastSavedLocation().getLastLocation(this)).execute("");
                }

                // Get the advertising id
                new AdvertisingID().execute(this);
            }

            // Check Parse for info screen and URL updates
            if (savedInstanceState == null) {

                // Get current connection type
                NetworkInformation networkInformation = new NetworkInformation(this);

                // A new NetworkInformation reads the connection state again. The info-screen and
                // URL checks run only on a fresh creation and only while connected.
                if (networkInformation.connectionIsWiFi() || networkInformation.connectionIsCellular() || networkInformation.connectionIsEthernet()) {

                    ParseCheckForUpdates parseCheckForUpdates = new ParseCheckForUpdates();
                    parseCheckForUpdates.infoScreenUpdates(this);
                    parseCheckForUpdates.urlUpdates(this);
                }
            }

            // ActionBar; Set navigation style to tabs
            final ActionBar actionBar = getSupportActionBar();
            // getSupportActionBar is used without a null check, so the activity's theme must
            // provide an action bar. Tab mode is set before any tab is added.
            actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayShowHomeEnabled(false);

            // Send offline saved Google Analytics information and clear offline cache
            GoogleAnalytics.getInstance(getBaseContext()).dispatchLocalHits();

            // Create tabs
            if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
                // Extra-large screens are held in landscape and get no history tab. Tab positions
                // therefore differ from other screens: here index 2 is Analytics, while elsewhere
                // it is History.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

                // Workaround to disable embedded Tabs of ActionBar
                try {
                    // The method is looked up by name through reflection. Any failure, including a
                    // missing method, lands in the catch below, and tab setup goes on with the
                    // default tab layout.
                    Method setHasEmbeddedTabsMethod = getActionBar().getClass().getDeclaredMethod("setHasEmbeddedTabs", boolean.class);
                    setHasEmbeddedTabsMethod.setAccessible(true);
                    setHasEmbeddedTabsMethod.invoke(actionBar, false);

                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Show container 2 if activity has large screen layout
                View fragmentContainer2 = findViewById(R.id.fragment_container2);
                // This is the only place the second container is made visible. On other screens it
                // keeps whatever visibility the layout gives it.
                fragmentContainer2.setVisibility(View.VISIBLE);

                //Init main tab views
                View tab1View = getLayoutInflater().inflate(R.layout.tab_item, null);
                // Each tab inflates its own copy of tab_item with no parent. The view is attached
                // later through setCustomView.
                View tab2View = getLayoutInflater().inflate(R.layout.tab_item, null);
                View tab4View = getLayoutInflater().inflate(R.layout.tab_item, null);
                View tab5View = getLayoutInflater().inflate(R.layout.tab_item, null);

                // Init tab view icons
                ImageView tab1ImageViewSelected = (ImageView) tab1View.findViewById(R.id.tabbar_icon_selected);
                ImageView tab2ImageViewSelected = (ImageView) tab2View.findViewById(R.id.tabbar_icon_selected);
                ImageView tab4ImageViewSelected = (ImageView) tab4View.findViewById(R.id.tabbar_icon_selected);
                ImageView tab5ImageViewSelected = (ImageView) tab5View.findViewById(R.id.tabbar_icon_selected);

                ImageView tab1ImageViewUnselected = (ImageView) tab1View.findViewById(R.id.tabbar_icon_unselected);
                ImageView tab2ImageViewUnselected = (ImageView) tab2View.findViewById(R.id.tabbar_icon_unselected);
                ImageView tab4ImageViewUnselected = (ImageView) tab4View.findViewById(R.id.tabbar_icon_unselected);
                ImageView tab5ImageViewUnselected = (ImageView) tab5View.findViewById(R.id.tabbar_icon_unselected);

                // Init main tab labels
                final TextView tabLabel1 = (TextView) tab1View.findViewById(R.id.tabbar_name);
                final TextView tabLabel2 = (TextView) tab2View.findViewById(R.id.tabbar_name);
                final TextView tabLabel4 = (TextView) tab4View.findViewById(R.id.tabbar_name);
                final TextView tabLabel5 = (TextView) tab5View.findViewById(R.id.tabbar_name);

                // Check current theme and change tab icons according to the set theme
                tab1ImageViewSelected.setImageResource(getAttributes.getDrawableByAttributeId(this, R.attr.tabbarSpeedTestActive));
                tab2ImageViewSelected.setImageResource(getAttributes.getDrawableByAttributeId(this, R.attr.tabbarBackgroundTestActive));
                tab4ImageViewSelected.setImageResource(getAttributes.getDrawableByAttributeId(this, R.attr.tabbarAnalyticsActive));
                tab5ImageViewSelected.setImageResource(getAttributes.getDrawableByAttributeId(this, R.attr.tabbarSettingsActive));

                // The first tab starts with the selected look: its active icon shows and its
                // inactive icon is hidden. Every other tab shows only its inactive icon.
                tab1ImageViewSelected.setVisibility(View.VISIBLE);
                tab2ImageViewSelected.setVisibility(View.GONE);
                tab4ImageViewSelected.setVisibility(View.GONE);
                tab5ImageViewSelected.setVisibility(View.GONE);

                tab1ImageViewUnselected.setImageResource(getAttributes.getDrawableByAttributeId(this, R.attr.tabbarSpeedTestDisabled));
                tab2ImageViewUnselected.setImageResource(getAttributes.getDrawableByAttributeId(this, R.attr.tabbarBackgroundTestDisabled));
                tab4ImageViewUnselected.setImageResource(getAttributes.getDrawableByAttributeId(this, R.attr.tabbarAnalyticsDisabled));
                tab5ImageViewUnselected.setImageResource(getAttributes.getDrawableByAttributeId(this, R.attr.tabbarSettingsDisabled));

                // Inactive icons are drawn at half opacity on all tabs.
                tab1ImageViewUnselected.setAlpha(0.5f);
                tab2ImageViewUnselected.setAlpha(0.5f);
                tab4ImageViewUnselected.setAlpha(0.5f);
                tab5ImageViewUnselected.setAlpha(0.5f);

                tab1ImageViewUnselected.setVisibility(View.GONE);
                tab2ImageViewUnselected.setVisibility(View.VISIBLE);
                tab4ImageViewUnselected.setVisibility(View.VISIBLE);
                tab5ImageViewUnselected.setVisibility(View.VISIBLE);

                tabLabel1.setText(getResources().getString(R.string.TabSpeedtest));
                tabLabel2.setText(getResources().getString(R.string.TabAutomatic));
                tabLabel4.setText(getResources().getString(R.string.TabAnalytics));
                tabLabel5.setText(getResources().getString(R.string.TabSettings));

                tabLabel1.setTextColor(getAttributes.getColorByAttributeId(this, R.attr.torvoDorText));
                tabLabel2.setTextColor(getAttributes.getColorByAttributeId(this, R.attr.torvoDorText));
                tabLabel4.setTextColor(getAttributes.getColorByAttributeId(this, R.attr.torvoDorText));
                tabLabel5.setTextColor(getAttributes.getColorByAttributeId(this, R.attr.torvoDorText));

                // Every label, including the first tab's, starts at half opacity.
                tabLabel1.setAlpha(0.5f);
                tabLabel2.setAlpha(0.5f);
                tabLabel4.setAlpha(0.5f);
                tabLabel5.setAlpha(0.5f);

                // Each tab wraps its custom view and, through TabListener, one fragment field.
                // These are the same instances that onSaveInstanceState saves.
                Tab1 = actionBar.newTab().setCustomView(tab1View);
                Tab2 = actionBar.newTab().setCustomView(tab2View);
                Tab4 = actionBar.newTab().setCustomView(tab4View);
                Tab5 = actionBar.newTab().setCustomView(tab5View);

                Tab1.setTabListener(new TabListener(fragmentTab1, this));
                Tab2.setTabListener(new TabListener(fragmentTab2, this));
                Tab4.setTabListener(new TabListener(fragmentTab4, this));
                Tab5.setTabListener(new TabListener(fragmentTab5, this));

                // Add order fixes the navigation indexes: 0 speed test, 1 automatic, 2 analytics,
                // 3 settings. The first tab added becomes the selected one.
                actionBar.addTab(Tab1);
                actionBar.addTab(Tab2);
                actionBar.addTab(Tab4);
                actionBar.addTab(Tab5);

            } else {

                //Init main tab views labels
                View tab1View = getLayoutInflater().inflate(R.layout.tab_item, null);
                // Same build as the extra-large branch, with the history tab inserted, giving five
                // tabs.
                View tab2View = getLayoutInflater().inflate(R.layout.tab_item, null);
                View tab3View = getLayoutInflater().inflate(R.layout.tab_item, null);
                View tab4View = getLayoutInflater().inflate(R.layout.tab_item, null);
                View tab5View = getLayoutInflater().inflate(R.layout.tab_item, null);

                // Init tab icon views
                ImageView tab1ImageViewSelected = (ImageView) tab1View.findViewById(R.id.tabbar_icon_selected);
                ImageView tab2ImageViewSelected = (ImageView) tab2View.findViewById(R.id.tabbar_icon_selected);
                ImageView tab3ImageViewSelected = (ImageView) tab3View.findViewById(R.id.tabbar_icon_selected);
                ImageView tab4ImageViewSelected = (ImageView) tab4View.findViewById(R.id.tabbar_icon_selected);
                ImageView tab5ImageViewSelected = (ImageView) tab5View.findViewById(R.id.tabbar_icon_selected);

                ImageView tab1ImageViewUnselected = (ImageView) tab1View.findViewById(R.id.tabbar_icon_unselected);
                ImageView tab2ImageViewUnselected = (ImageView) tab2View.findViewById(R.id.tabbar_icon_unselected);
                ImageView tab3ImageViewUnselected = (ImageView) tab3View.findViewById(R.id.tabbar_icon_unselected);
                ImageView tab4ImageViewUnselected = (ImageView) tab4View.findViewById(R.id.tabbar_icon_unselected);
                ImageView tab5ImageViewUnselected = (ImageView) tab5View.findViewById(R.id.tabbar_icon_unselected);

                // Init tab labels
                final TextView tabLabel1 = (TextView) tab1View.findViewById(R.id.tabbar_name);
                final TextView tabLabel2 = (TextView) tab2View.findViewById(R.id.tabbar_name);
                final TextView tabLabel3 = (TextView) tab3View.findViewById(R.id.tabbar_name);
                final TextView tabLabel4 = (TextView) tab4View.findViewById(R.id.tabbar_name);
                final TextView tabLabel5 = (TextView) tab5View.findViewById(R.id.tabbar_name);

                // Check current theme and change tab icons according to the set theme
                tab1ImageViewSelected.setImageResource(getAttributes.getDrawableByAttributeId(this, R.attr.tabbarSpeedTestActive));
                tab2ImageViewSelected.setImageResource(getAttributes.getDrawableByAttributeId(this, R.attr.tabbarBackgroundTestActive));
                tab3ImageViewSelected.setImageResource(getAttributes.getDrawableByAttributeId(this, R.attr.tabbarHistoryActive));
                tab4ImageViewSelected.setImageResource(getAttributes.getDrawableByAttributeId(this, R.attr.tabbarAnalyticsActive));
                tab5ImageViewSelected.setImageResource(getAttributes.getDrawableByAttributeId(this, R.attr.tabbarSettingsActive));

                // As above, only the first tab starts with its active icon visible.
                tab1ImageViewSelected.setVisibility(View.VISIBLE);
                tab2ImageViewSelected.setVisibility(View.GONE);
                tab3ImageViewSelected.setVisibility(View.GONE);
                tab4ImageViewSelected.setVisibility(View.GONE);
                tab5ImageViewSelected.setVisibility(View.GONE);

                tab1ImageViewUnselected.setImageResource(getAttributes.getDrawableByAttributeId(this, R.attr.tabbarSpeedTestDisabled));
                tab2ImageViewUnselected.setImageResource(getAttributes.getDrawableByAttributeId(this, R.attr.tabbarBackgroundTestDisabled));
                tab3ImageViewUnselected.setImageResource(getAttributes.getDrawableByAttributeId(this, R.attr.tabbarHistoryDisabled));
                tab4ImageViewUnselected.setImageResource(getAttributes.getDrawableByAttributeId(this, R.attr.tabbarAnalyticsDisabled));
                tab5ImageViewUnselected.setImageResource(getAttributes.getDrawableByAttributeId(this, R.attr.tabbarSettingsDisabled));

                tab1ImageViewUnselected.setAlpha(0.5f);
                tab2ImageViewUnselected.setAlpha(0.5f);
                tab3ImageViewUnselected.setAlpha(0.5f);
                tab4ImageViewUnselected.setAlpha(0.5f);
                tab5ImageViewUnselected.setAlpha(0.5f);

                tab1ImageViewUnselected.setVisibility(View.GONE);
                tab2ImageViewUnselected.setVisibility(View.VISIBLE);
                tab3ImageViewUnselected.setVisibility(View.VISIBLE);
                tab4ImageViewUnselected.setVisibility(View.VISIBLE);
                tab5ImageViewUnselected.setVisibility(View.VISIBLE);

                tabLabel1.setText(getResources().getString(R.string.TabSpeedtest));
                tabLabel2.setText(getResources().getString(R.string.TabAutomatic));
                tabLabel3.setText(getResources().getString(R.string.TabHistory));
                tabLabel4.setText(getResources().getString(R.string.TabAnalytics));
                tabLabel5.setText(getResources().getString(R.string.TabSettings));

                tabLabel1.setTextColor(getAttributes.getColorByAttributeId(this, R.attr.torvoDorText));
                tabLabel2.setTextColor(getAttributes.getColorByAttributeId(this, R.attr.torvoDorText));
                tabLabel3.setTextColor(getAttributes.getColorByAttributeId(this, R.attr.torvoDorText));
                tabLabel4.setTextColor(getAttributes.getColorByAttributeId(this, R.attr.torvoDorText));
                tabLabel5.setTextColor(getAttributes.getColorByAttributeId(this, R.attr.torvoDorText));

                tabLabel1.setAlpha(0.5f);
                tabLabel2.setAlpha(0.5f);
                tabLabel3.setAlpha(0.5f);
                tabLabel4.setAlpha(0.5f);
                tabLabel5.setAlpha(0.5f);

                // Each tab here is likewise tied to the matching fragment field through its
                // TabListener.
                Tab1 = actionBar.newTab().setCustomView(tab1View);
                Tab2 = actionBar.newTab().setCustomView(tab2View);
                Tab3 = actionBar.newTab().setCustomView(tab3View);
                Tab4 = actionBar.newTab().setCustomView(tab4View);
                Tab5 = actionBar.newTab().setCustomView(tab5View);

                Tab1.setTabListener(new TabListener(fragmentTab1, this));
                Tab2.setTabListener(new TabListener(fragmentTab2, this));
                Tab3.setTabListener(new TabListener(fragmentTab3, this));
                Tab4.setTabListener(new TabListener(fragmentTab4, this));
                Tab5.setTabListener(new TabListener(fragmentTab5, this));

                // Add order gives indexes 0 speed test, 1 automatic, 2 history, 3 analytics, 4
                // settings.
                actionBar.addTab(Tab1);
                actionBar.addTab(Tab2);
                actionBar.addTab(Tab3);
                actionBar.addTab(Tab4);
                actionBar.addTab(Tab5);

            }

            // select tab if it is possible
            try {
                // Index 0 is skipped because the first tab added is already selected. Any
                // exception from the selection, such as an index past the last tab, is logged, and
                // the default selection stays.
                if (savedInstanceState != null && savedInstanceState.getInt("LastTab", 0) != 0) {
                    actionBar.setSelectedNavigationItem(savedInstanceState.getInt("LastTab", 0));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Only fragments the manager currently holds are stored, since putFragment accepts only those.
     * The others are rebuilt fresh in onCreate. The keys here must match the ones onCreate reads.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {

        if (fragmentTab1.isAdded()) {
            getSupportFragmentManager().putFragment(outState, "fragment1", fragmentTab1);
        }
        if (fragmentTab2.isAdded()) {
            getSupportFragmentManager().putFragment(outState, "fragment2", fragmentTab2);
        }
        if (fragmentTab3.isAdded()) {
            getSupportFragmentManager().putFragment(outState, "fragment3", fragmentTab3);
        }
        if (fragmentTab4.isAdded()) {
            getSupportFragmentManager().putFragment(outState, "fragment4", fragmentTab4);
        }
        if (fragmentTab5.isAdded()) {
            getSupportFragmentManager().putFragment(outState, "fragment5", fragmentTab5);
        }

        try {
            // The tab index comes from the shared HistorySingleton, not from the action bar's own
            // selection.
            outState.putInt("LastTab", historySingleton.lastSelectedTab);

        } catch (Exception e) {
            e.printStackTrace();
        }

        // This is called last, so the fragment entries and LastTab are in the same bundle that the
        // base class then fills.
        super.onSaveInstanceState(outState);
    }

    // Enable the ConnectionChangeReceiver whenever the activity is resumed
    @Override
    public void onResume() {

        // Super onResume
        super.onResume();
        // This is paired with onMainActivityPause in onPause. The resume call receives the
        // activity; the pause call takes no argument.
        SpeedCheckStartup.onMainActivityResume(this);

        // Send offline Google Analytics information and clear offline cache
        GoogleAnalytics.getInstance(getBaseContext()).dispatchLocalHits();

        // setComponentEnabledSetting changes the receiver's manifest state, which the package
        // manager keeps across restarts. DONT_KILL_APP keeps the process alive while the state
        // changes. Nothing in this activity turns the receiver off again.
        ComponentName receiver = new ComponentName(this, ConnectionChangeReceiver.class);
        PackageManager pm = getPackageManager();

        pm.setComponentEnabledSetting(receiver, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);

        // Resume advertisement
        generalAdvertisementInfos.resume(activity);
    }

    @Override
    public void onPause() {

        // Super pause method
        super.onPause();
        // Offline Google Analytics hits are dispatched on creation, on resume and here on pause.
        SpeedCheckStartup.onMainActivityPause();

        // Send offline saved Google Analytics information and clear offline cache
        GoogleAnalytics.getInstance(getBaseContext()).dispatchLocalHits();

        // Pause advertisement properly
        generalAdvertisementInfos.pause(activity);
    }

    /**
     * reportActivityStart here and reportActivityStop in onStop bracket the visible period for
     * Google Analytics activity tracking.
     */
    @Override
    public void onStart() {
        super.onStart();

        // Start to track the activity
        GoogleAnalytics.getInstance(this).reportActivityStart(this);

    }

    @Override
    public void onStop() {
        super.onStop();

        // Stop tracking the activity
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }

    /**
     * Only request codes 1 and 3 are handled; any other code is ignored. For code 1,
     * SpeedTestService starts on both outcomes, including a denial or a cancelled request with
     * empty arrays.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        switch (requestCode) {
            case 1: {

                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // Start speedtest service
                    startSpeedTestService(this);

                } else {

                    // Start speedtest service
                    startSpeedTestService(this);
                }

                break;
            }

            case 3:

                // Code 3 sends the broadcast only on a grant; a denial sends nothing. It goes
                // through LocalBroadcastManager, so only receivers in this process registered for
                // "WiFiFinderUpdate" receive it.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // Permission is granted connect to Location
                    Intent broadcastIntent = new Intent("WiFiFinderUpdate");
                    broadcastIntent.putExtra("ConnectToLocationServices", true);

                    LocalBroadcastManager.getInstance(this).sendBroadcast(broadcastIntent);
                }

                break;
        }
    }

    /**
     * Starts the service with an explicit intent and no extras. If the service is already running,
     * startService delivers another start call to it rather than creating a second instance.
     */
    private void startSpeedTestService(Context context) {

        Intent i = new Intent(context, SpeedTestService.class);

        context.startService(i);
    }

    /**
     * Every code other than 32 goes to super unchanged. In the support FragmentActivity, that
     * includes forwarding results to the fragment that made the request.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Results for request code 32 are not passed on
        if (requestCode == 32) {
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
