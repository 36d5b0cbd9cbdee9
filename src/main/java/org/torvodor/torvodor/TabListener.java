/*
 * Drives an action-bar tab bar in which each listener instance owns one fragment. On selection it
 * adds that fragment to the shared container the first time, or shows it if already added, then
 * logs an analytics event and styles the tab's custom view as selected. On unselection it hides
 * the fragment, or removes it for the last tab, and greys the tab view. Extra-large screens use
 * three tab positions, with a history fragment in a second container beside tab 0. Other screens
 * use four positions, with history as its own tab. The selected position is also written to the
 * shared HistorySingleton.
 */
package org.torvodor.torvodor;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBar.Tab;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.torvodor.firebaseanalytics.AnalyticsEvent;
import org.torvodor.firebaseanalytics.AnalyticsEventNames;
import org.torvodor.general.GetAttributes;
import org.torvodor.history.FragmentHistory;
import org.torvodor.history.HistorySingleton;

public class TabListener implements ActionBar.TabListener {
    Fragment fragment;
    Activity activity;
    /**
     * Each flag turns true after the first add on its path, so later selections show the fragment
     * instead of adding it a second time.
     */
    boolean loadedTab1 = false;
    boolean loadedTab2 = false;
    boolean loadedTab3 = false;
    boolean loadedTab5 = false;

    public TabListener(Fragment fragment, Activity activity) {
        this.fragment = fragment;
        this.activity = activity;
    }

    /**
     * Process-wide holder through which other code can read which tab was selected last.
     */
    final org.torvodor.history.HistorySingleton historySingleton = org.torvodor.history.HistorySingleton.INSTANCE;
    /**
     * Only attached on extra-large screens, added once into the second container together with tab
     * 0's fragment.
     */
    Fragment fragmentHistory = new FragmentHistory();

    /**
     * Resolves theme colour attributes for the tab labels.
     */
    GetAttributes getAttributes = new GetAttributes();

    @Override
    public void onTabSelected(Tab tab, FragmentTransaction ft) {
        int lastTabPosition = historySingleton.lastSelectedTab;
        // If reading the position throws, the trace is printed and the singleton keeps its
        // previous value.
        try {
            historySingleton.lastSelectedTab = tab.getPosition();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Masked size 4 is SCREENLAYOUT_SIZE_XLARGE; for example, a normal phone masks to 2 and
        // takes the four-tab branch below.
        if ((activity.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == 4) {
            //if tablet
            if (tab.getPosition() == 0) {
                // The isAdded check also covers a fragment that is still attached while this
                // listener's flag is false.
                if (loadedTab1 || fragment.isAdded()) {
                    ft.show(fragment);
                } else {
                    ft.add(R.id.fragment_container, fragment);
                    loadedTab1 = true;
                    ft.add(R.id.fragment_container2, fragmentHistory);
                }
                AnalyticsEvent.log(activity, AnalyticsEventNames.tabSpeedTest, null);
                // Shown again on every selection of tab 0, because onTabUnselected sets this
                // container to GONE.
                activity.findViewById(R.id.fragment_container2).setVisibility(View.VISIBLE); //show history
            } else if (tab.getPosition() == 1) {
                AnalyticsEvent.log(activity, AnalyticsEventNames.tabWiFiFinder, null);
                if (loadedTab3 || fragment.isAdded()) {
                    ft.show(fragment);
                } else {
                    ft.add(R.id.fragment_container, fragment);
                    // The flag becomes true only when the ExternalWiFiFinder preference is
                    // explicitly false. When the preference is unset or true, the isAdded check
                    // alone decides between show and add.
                    SharedPreferences prefs = activity.getSharedPreferences("Settings", Context.MODE_PRIVATE);
                    if (prefs.getBoolean("ExternalWiFiFinder", true)) {
                        loadedTab3 = false;
                    } else {
                        loadedTab3 = true;
                    }
                }
            } else if (tab.getPosition() == 2) {
                if (loadedTab5 || fragment.isAdded()) {
                    ft.show(fragment);
                } else {
                    // The flag stays false. Unselecting this tab removes the fragment, so the next
                    // selection finds it not added and adds it again.
                    ft.add(R.id.fragment_container, fragment);
                    loadedTab5 = false;
                }
                AnalyticsEvent.log(activity, AnalyticsEventNames.tabSettings, null);
            }

        } else {
            //if phone
            if (tab.getPosition() == 0) {
                // Phone layout uses the same show-or-add pattern, with history as tab 1 and WiFi
                // Finder and settings shifted to positions 2 and 3.
                if (loadedTab1 || fragment.isAdded()) {
                    ft.show(fragment);
                } else {
                    ft.add(R.id.fragment_container, fragment);
                    loadedTab1 = true;
                }
                AnalyticsEvent.log(activity, AnalyticsEventNames.tabSpeedTest, null);
            } else if (tab.getPosition() == 1) {
                if (loadedTab2 || fragment.isAdded()) {
                    ft.show(fragment);
                } else {
                    ft.add(R.id.fragment_container, fragment);
                    loadedTab2 = true;
                }
                AnalyticsEvent.log(activity, AnalyticsEventNames.tabHistory, null);
            } else if (tab.getPosition() == 2) {
                if (loadedTab3 || fragment.isAdded()) {
                    ft.show(fragment);
                } else {
                    ft.add(R.id.fragment_container, fragment);
                    SharedPreferences prefs = activity.getSharedPreferences("Settings", Context.MODE_PRIVATE);
                    if (prefs.getBoolean("ExternalWiFiFinder", true)) {
                        loadedTab3 = false;
                    } else {
                        loadedTab3 = true;
                    }
                }
                AnalyticsEvent.log(activity, AnalyticsEventNames.tabWiFiFinder, null);
            } else if (tab.getPosition() == 3) {
                if (loadedTab5 || fragment.isAdded()) {
                    ft.show(fragment);
                } else {
                    ft.add(R.id.fragment_container, fragment);
                    loadedTab5 = false;
                }
                AnalyticsEvent.log(activity, AnalyticsEventNames.tabSettings, null);
            }
        }


        // Every tab must have a custom view containing these three views. Otherwise the lookups or
        // the calls below throw.
        ImageView selectedImage = (ImageView) tab.getCustomView().findViewById(R.id.tabbar_icon_selected);
        ImageView nonSelectedImage = (ImageView) tab.getCustomView().findViewById(R.id.tabbar_icon_unselected);
        TextView tabText = (TextView) tab.getCustomView().findViewById(R.id.tabbar_name);

        //Only selected tabs show coloured
        tabText.setTextColor(getAttributes.getColorByAttributeId(activity, R.attr.torvoDorMain));
        // Restores full opacity, which onTabUnselected lowers to 0.5.
        tabText.setAlpha((float) 1.0);
        selectedImage.setVisibility(View.VISIBLE);
        nonSelectedImage.setVisibility(View.GONE);
    }

    @Override
    public void onTabUnselected(Tab tab, FragmentTransaction ft) {

        // Uses the same size test as onTabSelected, so the positions handled here match the ones
        // added there.
        if ((activity.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == 4) {
            //if tablet
            if (tab.getPosition() == 0) {
                // Hides the history container that was shown next to the speed-test tab.
                activity.findViewById(R.id.fragment_container2).setVisibility(View.GONE); //hide history
            }
            if (tab.getPosition() == 1) {
                // Leaving the WiFi Finder tab tells its receivers to drop location services.
                connectOrDisconnectWiFiFinderLocationServices(false);
            }
            // The settings tab is removed, so its view is rebuilt on the next selection. Every
            // other tab is only hidden and keeps its fragment state.
            if (tab.getPosition() == 2) {
                ft.remove(fragment);
            } else {
                ft.hide(fragment);
            }
        } else {

            //if phone
            if (tab.getPosition() == 2) {
                // On phones the WiFi Finder tab sits at position 2, one later than on tablets.
                connectOrDisconnectWiFiFinderLocationServices(false);
            }
            if (tab.getPosition() == 3) {
                ft.remove(fragment);
            } else {
                ft.hide(fragment);
            }
        }

        ImageView selectedImage = (ImageView) tab.getCustomView().findViewById(R.id.tabbar_icon_selected);
        ImageView nonSelectedImage = (ImageView) tab.getCustomView().findViewById(R.id.tabbar_icon_unselected);
        TextView tabName = (TextView) tab.getCustomView().findViewById(R.id.tabbar_name);


        // Unselected tabs use the plain text colour at half opacity.
        tabName.setTextColor(getAttributes.getColorByAttributeId(activity, R.attr.torvoDorText));
        tabName.setAlpha((float) 0.5);

        selectedImage.setVisibility(View.GONE);
        nonSelectedImage.setVisibility(View.VISIBLE);

    }

    /**
     * Reselecting the current tab deliberately does nothing.
     */
    @Override
    public void onTabReselected(Tab tab, FragmentTransaction ft) {

    }

    /**
     * The Boolean is auto-unboxed, so passing null would throw. Receivers can tell connect from
     * disconnect by which extra is present.
     */
    private void connectOrDisconnectWiFiFinderLocationServices(Boolean connect) {
        //Tells the WiFi Finder listeners to connect to or disconnect from location services
        Intent intent = new Intent("WiFiFinderUpdate");
        if (connect) {
            intent.putExtra("ConnectToLocationServices", true);
        } else {
            intent.putExtra("DisconnectLocationServices", true);
        }
        // A local broadcast reaches only receivers registered with LocalBroadcastManager inside
        // this app process.
        LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
        Log.e("TabSelect", "Broadcast");
    }

    /**
     * Opens the WiFi Finder app if the package manager returns a launch intent for it.
     */
    private void goToWiFiFinder(Activity activity) {
        Intent cameraIntent = activity.getPackageManager().getLaunchIntentForPackage("org.torvodor.wififinder");
        if (cameraIntent != null) {
            //WiFi Finder is installed, then start the app
            activity.startActivity(cameraIntent);
        } else {
            //the WiFi Finder isn't installed, send them to play store
            try {
                // If no app handles the market scheme, ActivityNotFoundException triggers the
                // fallback to the web store page.
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=org.torvodor.wififinder")));
            } catch (ActivityNotFoundException anfe) {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=org.torvodor.wififinder")));
            }
        }
    }


}
