/*
 * Adds, shows, hides and restyles the content of one ActionBar tab. Each listener owns one
 * fragment and adds it to the main container on first selection, then only shows or hides it
 * afterwards. On extra-large screens, the first tab also adds a history fragment to a second
 * container and toggles that container's visibility along with the tab. Each selection stores the
 * tab position in the shared HistorySingleton and switches the tab's custom view to the selected
 * icon and main colour; unselecting reverses this.
 */
package org.torvodor.general;

import android.app.Activity;
import android.content.res.Configuration;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBar.Tab;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.torvodor.history.FragmentHistory;
import org.torvodor.history.HistorySingleton;
import org.torvodor.speedspotlibrary.R;

public class TabListener implements ActionBar.TabListener {

    Fragment fragment;
    Activity activity;

    /**
     * These flags are per listener, so a listener normally sets only the flag matching its own
     * tab's position.
     */
    boolean loadedTab1 = false;
    boolean loadedTab2 = false;
    boolean loadedTab3 = false;
    boolean loadedTab4 = false;
    boolean loadedTab5 = false;

    /**
     * Shared across all listeners; lastSelectedTab is overwritten on every selection.
     */
    final HistorySingleton historySingleton = HistorySingleton.INSTANCE;

    /**
     * Created for every listener but added only when position 0 is selected on an extra-large
     * screen.
     */
    Fragment fragmentHistory = new FragmentHistory();

    GetAttributes ga = new GetAttributes();

    public TabListener(Fragment fragment, Activity activity) {
        this.fragment = fragment;
        this.activity = activity;
    }

    public void onTabSelected(Tab tab, FragmentTransaction ft) {
        // If storing the position fails, the stack trace is printed and tab switching still
        // proceeds.
        try {
            historySingleton.lastSelectedTab = tab.getPosition();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Masks screenLayout down to its size bits and compares them with the extra-large size
        // class.
        if ((activity.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
            if (tab.getPosition() == 0) {
                // Only add or show fragment when not loaded before
                if (!fragment.isAdded()) {
                    // Does not add duplicate fragments
                    ft.add(R.id.fragment_container, fragment);
                    loadedTab1 = true;

                    // The history fragment is added in the same transaction as the main fragment,
                    // and only on this first add. Later selections show only the main fragment,
                    // relying on the container visibility toggle instead.
                    ft.add(R.id.fragment_container2, fragmentHistory);
                } else {
                    ft.show(fragment);
                }
                // Runs on every selection of tab 0 and undoes the GONE set in onTabUnselected.
                activity.findViewById(R.id.fragment_container2).setVisibility(View.VISIBLE);

            } else if (tab.getPosition() == 1) {
                // Positions 1 to 3 on extra-large screens decide between add and show using only
                // isAdded; the loaded flags are not read in this branch.
                if (!fragment.isAdded()) {
                    ft.add(R.id.fragment_container, fragment);
                    loadedTab2 = true;
                } else {
                    ft.show(fragment);
                }
            } else if (tab.getPosition() == 2) {
                if (!fragment.isAdded()) {
                    ft.add(R.id.fragment_container, fragment);
                    loadedTab4 = false;
                } else {
                    ft.show(fragment);
                }
            } else if (tab.getPosition() == 3) {
                if (!fragment.isAdded()) {
                    ft.add(R.id.fragment_container, fragment);
                    loadedTab5 = false;
                } else {
                    ft.show(fragment);
                }
            }
        } else {
            // On other screen sizes, the fragment is added only while both its flag is false and
            // it is not already added. Otherwise it is shown. Position 4 is handled only in this
            // branch.
            if (tab.getPosition() == 0) {
                // Only add or show fragment when not loaded before
                if (!loadedTab1 && !fragment.isAdded()) {
                    // Does not add duplicate fragments
                    ft.add(R.id.fragment_container, fragment);
                    loadedTab1 = true;
                } else {
                    ft.show(fragment);
                }
            } else if (tab.getPosition() == 1) {
                if (!loadedTab2 && !fragment.isAdded()) {
                    ft.add(R.id.fragment_container, fragment);
                    loadedTab2 = true;
                } else {
                    ft.show(fragment);
                }
            } else if (tab.getPosition() == 2) {
                if (!loadedTab3 && !fragment.isAdded()) {
                    ft.add(R.id.fragment_container, fragment);
                    loadedTab3 = true;
                } else {
                    ft.show(fragment);
                }
            } else if (tab.getPosition() == 3) {
                if (!loadedTab4 && !fragment.isAdded()) {
                    ft.add(R.id.fragment_container, fragment);
                    loadedTab4 = true;
                } else {
                    ft.show(fragment);
                }
            } else if (tab.getPosition() == 4) {
                if (!loadedTab5 && !fragment.isAdded()) {
                    ft.add(R.id.fragment_container, fragment);
                    loadedTab5 = true;
                } else {
                    ft.show(fragment);
                }
            }
        }

        // The custom tab view must contain these three ids; otherwise the calls below fail on
        // null.
        ImageView icon_selected = (ImageView) tab.getCustomView().findViewById(R.id.tabbar_icon_selected);
        ImageView icon_unselected = (ImageView) tab.getCustomView().findViewById(R.id.tabbar_icon_unselected);
        TextView text = (TextView) tab.getCustomView().findViewById(R.id.tabbar_name);

        // Selected tabs use the theme's main colour at full opacity.
        text.setTextColor(ga.getColorByAttributeId(activity, R.attr.torvoDorMain));
        text.setAlpha(1f);

        icon_selected.setVisibility(View.VISIBLE);
        icon_unselected.setVisibility(View.GONE);
    }

    /**
     * Reselecting leaves the visible fragment unchanged.
     */
    public void onTabReselected(Tab arg0, FragmentTransaction arg1) {
    }

    public void onTabUnselected(Tab tab, FragmentTransaction ft) {
        if ((activity.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
            if (tab.getPosition() == 0) {
                // Leaving tab 0 on an extra-large screen hides the whole history container, not
                // just the fragment.
                activity.findViewById(R.id.fragment_container2).setVisibility(View.GONE);
            }
            ft.hide(fragment);
        } else {
            ft.hide(fragment);
        }
        ImageView icon_selected = (ImageView) tab.getCustomView().findViewById(R.id.tabbar_icon_selected);
        ImageView icon_unselected = (ImageView) tab.getCustomView().findViewById(R.id.tabbar_icon_unselected);
        TextView text = (TextView) tab.getCustomView().findViewById(R.id.tabbar_name);

        // Unselected tabs use the theme text colour at half opacity.
        text.setTextColor(ga.getColorByAttributeId(activity, R.attr.torvoDorText));
        text.setAlpha(0.5f);

        icon_selected.setVisibility(View.GONE);
        icon_unselected.setVisibility(View.VISIBLE);
    }

}
