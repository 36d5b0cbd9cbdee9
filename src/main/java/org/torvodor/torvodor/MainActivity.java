/*
 * Hosts the main screen as action bar tabs, each bound through FragmentTabListener to one of four
 * fragments: speed test, monitor, history and settings. onCreate restores those fragments from
 * saved state or creates them. It then builds either a three-tab tablet layout with a second
 * fragment container or a four-tab phone layout, and finally reselects the tab stored by
 * onSaveInstanceState. Lifecycle callbacks are forwarded to ActivityHelper, and permission results
 * to PermissionHelper.
 */
package org.torvodor.torvodor;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import java.lang.reflect.Method;

import unnamed.ActivityHelper;
import unnamed.FragmentTabListener;
import unnamed.HistoryFragment;
import unnamed.MonitorFragment;
import unnamed.PermissionHelper;
import unnamed.SettingsFragment;
import unnamed.SpeedTestFragment;
import unnamed.TabState;
import unnamed.ThemeColors;

/**
 * Main Activity holding the tabs & fragments (Speedtest, Monitor, History, Settings)
 */
public class MainActivity extends AppCompatActivity {

	public Activity activity = this;
	public ActionBar actionBar;
	/**
	 * tab3 and tab4 are created in both layouts; tab2 exists only on phones.
	 */
	public ActionBar.Tab tab1, tab2, tab3, tab4;
	/**
	 * fragment1 is the speed test, fragment2 history, fragment3 monitor and fragment5 settings;
	 * the numbering does not follow tab order.
	 */
	public Fragment fragment1, fragment2, fragment3, fragment5;

	/**
	 * Shared singleton whose selectedTab is read when state is saved; nothing in this class writes
	 * it.
	 */
	public final TabState tabState = TabState.INSTANCE;
	public ThemeColors themeHelper = new ThemeColors();

	@Override
	public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);

			// The theme is applied before setContentView so the layout and the theme attributes
			// read below resolve against it.
			themeHelper.applyTheme(this, "Light");
			setContentView(R.layout.activity_main);

		// On a fresh start enable the external WiFi finder setting
		if (savedInstanceState == null){
			// Runs on every start without saved state, overwriting any earlier ExternalWiFiFinder
			// value with true; restarts from saved state keep what is stored.
			SharedPreferences pref2 = this.getSharedPreferences("Settings", 0);
			SharedPreferences.Editor editor2 = pref2.edit();
			editor2.putBoolean("ExternalWiFiFinder", true);
			editor2.apply();
		}

		// Attempt to retrieve existing fragements
		if (savedInstanceState != null && savedInstanceState.get("fragment1") != null) {
			// Each fragment is looked up under the key onSaveInstanceState used, so the keys must
			// stay in step; a fragment that was never added was not saved and is built fresh.
			fragment1 = getSupportFragmentManager().getFragment(savedInstanceState, "fragment1");
		} else {
			fragment1 = new SpeedTestFragment();
			// A fresh speed test fragment is told to show both its share and results layouts.
			Bundle b = new Bundle();
			b.putBoolean("ShareLayout", true);
			b.putBoolean("ResultsLayout", true);
			fragment1.setArguments(b);
		}
		// The monitor fragment is saved under fragmentMonitor rather than a numbered key.
		if (savedInstanceState != null && savedInstanceState.get("fragmentMonitor") != null) {
			fragment3 = getSupportFragmentManager().getFragment(savedInstanceState, "fragmentMonitor");
		} else {
			fragment3 = new MonitorFragment();
		}
		if (savedInstanceState != null && savedInstanceState.get("fragment2") != null) {
			fragment2 = getSupportFragmentManager().getFragment(savedInstanceState, "fragment2");
		} else {
			fragment2 = new HistoryFragment();
		}
		if (savedInstanceState != null && savedInstanceState.get("fragment5") != null) {
			fragment5 = getSupportFragmentManager().getFragment(savedInstanceState, "fragment5");
		} else {
			fragment5 = new SettingsFragment();  // <- fragment5 is settings!
		}

		// If start-up instance is not the RootActivity and intent of launch was meant to start rootActivity -> Exit!
		if (!isTaskRoot() && getIntent().hasCategory(Intent.CATEGORY_LAUNCHER) && getIntent().getAction() != null && getIntent().getAction().equals(Intent.ACTION_MAIN)) {
			// A launcher start that lands on top of an existing task closes this duplicate at
			// once, before any action bar or tab setup; the fragments created above are dropped
			// with it.
			finish();
			return;
		}

		actionBar = getSupportActionBar();
		// The action bar is used without a null check and is switched to tab navigation before any
		// tab is added.
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		// The boolean tells ActivityHelper whether this is a fresh start with no saved state.
		new ActivityHelper().setup(this, savedInstanceState == null, actionBar);

		// Tablets (xlarge screens) get three tabs, phones four
		if ((this.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
			// Only xlarge screens reach this branch, because the mask keeps just the size bits of
			// screenLayout; large and smaller screens take the phone layout. xlarge devices are
			// also locked to landscape.
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE); 

			// Disable embedded tabs via reflection
			try {
				// Any exception from the reflective lookup or call is caught and printed, and
				// setup continues with whatever tab placement the action bar already uses.
				Class superClass = getActionBar().getClass();
				Method m = superClass.getDeclaredMethod("setHasEmbeddedTabs", boolean.class);
				m.setAccessible(true);
				m.invoke(actionBar, false);
			} catch (Exception e) {
				e.printStackTrace();
			}

			// On tablet -> show the second fragment container
			findViewById(R.id.fragment_container2).setVisibility(View.VISIBLE);

			// Set the customtabs of action bar
			View tout1 = getLayoutInflater().inflate(R.layout.tab_item, null);
			View tout2 = getLayoutInflater().inflate(R.layout.tab_item, null);
			View tout3 = getLayoutInflater().inflate(R.layout.tab_item, null);
			View tout4 = getLayoutInflater().inflate(R.layout.tab_item, null);

			ImageView iv_speedtest_normal = (ImageView) tout1.findViewById(R.id.tabbar_icon_selected);
			ImageView iv_background_normal = (ImageView) tout2.findViewById(R.id.tabbar_icon_selected);
			ImageView iv_hotels_normal = (ImageView) tout3.findViewById(R.id.tabbar_icon_selected);
			ImageView iv_settings_normal = (ImageView) tout4.findViewById(R.id.tabbar_icon_selected);

			ImageView iv_speedtest_selected = (ImageView) tout1.findViewById(R.id.tabbar_icon_unselected);
			ImageView iv_background_selected = (ImageView) tout2.findViewById(R.id.tabbar_icon_unselected);
			ImageView iv_hotels_selected = (ImageView) tout3.findViewById(R.id.tabbar_icon_unselected);
			ImageView iv_settings_selected = (ImageView) tout4.findViewById(R.id.tabbar_icon_unselected);

			TextView tv1 = (TextView) tout1.findViewById(R.id.tabbar_name);
			TextView tv2 = (TextView) tout2.findViewById(R.id.tabbar_name);
			TextView tv3 = (TextView) tout3.findViewById(R.id.tabbar_name);
			TextView tv4 = (TextView) tout4.findViewById(R.id.tabbar_name);

			iv_speedtest_normal.setImageResource(themeHelper.getThemeResource(this, R.attr.tabbarSpeedTestActive));
			iv_background_normal.setImageResource(themeHelper.getThemeResource(this, R.attr.tabbarHistoryActive) );
			iv_hotels_normal.setImageResource(themeHelper.getThemeResource(this, R.attr.tabbarHotelsActive));
			iv_settings_normal.setImageResource(themeHelper.getThemeResource(this, R.attr.tabbarSettingsActive));

			// Only the first tab starts with its active icon visible, matching the speed test tab
			// being selected first.
			iv_speedtest_normal.setVisibility(View.VISIBLE);
			iv_background_normal.setVisibility(View.GONE);
			iv_hotels_normal.setVisibility(View.GONE);
			iv_settings_normal.setVisibility(View.GONE);

			iv_speedtest_selected.setImageResource(themeHelper.getThemeResource(this, R.attr.tabbarSpeedTestDisabled));
			iv_background_selected.setImageResource(themeHelper.getThemeResource(this, R.attr.tabbarHistoryDisabled) );
			iv_hotels_selected.setImageResource(themeHelper.getThemeResource(this, R.attr.tabbarHotelsDisabled));
			iv_settings_selected.setImageResource(themeHelper.getThemeResource(this, R.attr.tabbarSettingsDisabled));

			tv1.setText(getResources().getString(R.string.TabSpeedtest));
			tv2.setText(getResources().getString(R.string.TabHistory));
			tv3.setText(getResources().getString(R.string.TabHotels));
			tv4.setText(getResources().getString(R.string.TabSettings));

			// Labels use the theme's text color at half opacity in both layouts.
			tv1.setTextColor(themeHelper.getThemeColor(this, R.attr.torvoDorText));
			tv2.setTextColor(themeHelper.getThemeColor(this, R.attr.torvoDorText));
			tv3.setTextColor(themeHelper.getThemeColor(this, R.attr.torvoDorText));
			tv4.setTextColor(themeHelper.getThemeColor(this, R.attr.torvoDorText));

			tv1.setAlpha(0.5f);
			tv2.setAlpha(0.5f);
			tv3.setAlpha(0.5f);
			tv4.setAlpha(0.5f);

			// Tablets get three tabs at positions 0 to 2: speed test, history and settings; the
			// monitor fragment has no tab in this layout.
			tab1 = actionBar.newTab().setCustomView(tout1);
			tab3 = actionBar.newTab().setCustomView(tout2);
			tab4 = actionBar.newTab().setCustomView(tout4);

			tab1.setTabListener(new FragmentTabListener(fragment1, this));
			tab3.setTabListener(new FragmentTabListener(fragment2, this));
			tab4.setTabListener(new FragmentTabListener(fragment5, this));

			actionBar.addTab(tab1);
			actionBar.addTab(tab3);
			actionBar.addTab(tab4);

		} else {
			// This is a phone

			// Set the customtabs of action bar for phone(s)
			View tout1 = getLayoutInflater().inflate(R.layout.tab_item, null);
			View tout2 = getLayoutInflater().inflate(R.layout.tab_item, null);
			View tout3 = getLayoutInflater().inflate(R.layout.tab_item, null);
			View tout4 = getLayoutInflater().inflate(R.layout.tab_item, null);

			ImageView iv_speedtest_normal = (ImageView) tout1.findViewById(R.id.tabbar_icon_selected);
			ImageView iv_background_normal = (ImageView) tout2.findViewById(R.id.tabbar_icon_selected);
			ImageView iv_stats_normal = (ImageView) tout3.findViewById(R.id.tabbar_icon_selected);
			ImageView iv_settings_normal = (ImageView) tout4.findViewById(R.id.tabbar_icon_selected);

			ImageView iv_speedtest_selected = (ImageView) tout1.findViewById(R.id.tabbar_icon_unselected);
			ImageView iv_background_selected = (ImageView) tout2.findViewById(R.id.tabbar_icon_unselected);
			ImageView iv_stats_selected = (ImageView) tout3.findViewById(R.id.tabbar_icon_unselected);
			ImageView iv_settings_selected = (ImageView) tout4.findViewById(R.id.tabbar_icon_unselected);

			TextView tv1 = (TextView) tout1.findViewById(R.id.tabbar_name);
			TextView tv2 = (TextView) tout2.findViewById(R.id.tabbar_name);
			TextView tv3 = (TextView) tout3.findViewById(R.id.tabbar_name);
			TextView tv4 = (TextView) tout4.findViewById(R.id.tabbar_name);

			iv_speedtest_normal.setImageResource(themeHelper.getThemeResource(this, R.attr.tabbarSpeedTestActive));
			iv_background_normal.setImageResource(themeHelper.getThemeResource(this, R.attr.tabbarBackgroundTestActive));
			iv_stats_normal.setImageResource(themeHelper.getThemeResource(this, R.attr.tabbarHistoryActive));
			iv_settings_normal.setImageResource(themeHelper.getThemeResource(this, R.attr.tabbarSettingsActive));

			iv_speedtest_normal.setVisibility(View.VISIBLE);
			iv_background_normal.setVisibility(View.GONE);
			iv_stats_normal.setVisibility(View.GONE);
			iv_settings_normal.setVisibility(View.GONE);

			iv_speedtest_selected.setImageResource(themeHelper.getThemeResource(this, R.attr.tabbarSpeedTestDisabled));
			iv_background_selected.setImageResource(themeHelper.getThemeResource(this, R.attr.tabbarBackgroundTestDisabled));
			iv_stats_selected.setImageResource(themeHelper.getThemeResource(this, R.attr.tabbarHistoryDisabled));
			iv_settings_selected.setImageResource(themeHelper.getThemeResource(this, R.attr.tabbarSettingsDisabled));

			// Inactive icons are dimmed to half opacity and shown for every tab except the first,
			// whose inactive icon is hidden because that tab starts selected.
			iv_speedtest_selected.setAlpha(0.5f);
			iv_background_selected.setAlpha(0.5f);
			iv_stats_selected.setAlpha(0.5f);
			iv_settings_selected.setAlpha(0.5f);

			iv_speedtest_selected.setVisibility(View.GONE);
			iv_background_selected.setVisibility(View.VISIBLE);
			iv_stats_selected.setVisibility(View.VISIBLE);
			iv_settings_selected.setVisibility(View.VISIBLE);

			tv1.setText(getResources().getString(R.string.TabSpeedtest));
			tv2.setText(getResources().getString(R.string.Monitor));
			tv3.setText(getResources().getString(R.string.TabHistory));
			tv4.setText(getResources().getString(R.string.TabSettings));

			tv1.setTextColor(themeHelper.getThemeColor(this, R.attr.torvoDorText));
			tv2.setTextColor(themeHelper.getThemeColor(this, R.attr.torvoDorText));
			tv3.setTextColor(themeHelper.getThemeColor(this, R.attr.torvoDorText));
			tv4.setTextColor(themeHelper.getThemeColor(this, R.attr.torvoDorText));

			tv1.setAlpha(0.5f);
			tv2.setAlpha(0.5f);
			tv3.setAlpha(0.5f);
			tv4.setAlpha(0.5f);

			// Phones get four tabs at positions 0 to 3: speed test, monitor, history and settings.
			tab1 = actionBar.newTab().setCustomView(tout1);
			tab2 = actionBar.newTab().setCustomView(tout2);
			tab3 = actionBar.newTab().setCustomView(tout3);
			tab4 = actionBar.newTab().setCustomView(tout4);

			tab1.setTabListener(new FragmentTabListener(fragment1, this));
			tab2.setTabListener(new FragmentTabListener(fragment3, this));
			tab3.setTabListener(new FragmentTabListener(fragment2, this));
			tab4.setTabListener(new FragmentTabListener(fragment5, this));

			actionBar.addTab(tab1);
			actionBar.addTab(tab2);
			actionBar.addTab(tab3);
			actionBar.addTab(tab4);

		}

		// Check if previous state of last tab is stored in savedInstanceState otherwise select first tab (first start)
		if (savedInstanceState !=null && savedInstanceState.getInt("LastTab", 0) != 0){
			// A saved index of 0 is skipped because the first added tab is already selected; a
			// saved 2 selects history on a phone but settings on a tablet, since positions differ
			// between layouts.
			actionBar.setSelectedNavigationItem(savedInstanceState.getInt("LastTab", 0));
		}

	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {

		// A fragment is stored only while it is added to the manager; one the user never opened is
		// left out and recreated in onCreate.
		if (fragment1.isAdded())
			getSupportFragmentManager().putFragment(outState, "fragment1", fragment1);
		if (fragment3.isAdded())
			getSupportFragmentManager().putFragment(outState, "fragmentMonitor", fragment3);
		if (fragment2.isAdded())
			getSupportFragmentManager().putFragment(outState, "fragment2", fragment2);
		if (fragment5.isAdded())
			getSupportFragmentManager().putFragment(outState, "fragment5", fragment5);
		// The tab index comes from TabState, not from actionBar, so it is whatever that singleton
		// last recorded.
		outState.putInt("LastTab", tabState.selectedTab);
		super.onSaveInstanceState(outState);
	}
	
	// Result from external app placed here
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results with request code 32 stop here and are not passed to super; every other code
		// goes through the default handling.
		if (requestCode != 32) {
	        super.onActivityResult(requestCode, resultCode, data);
	    }   
	}
	
	@Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }


	/// Lifecycle methods
    
    @Override
    public void onResume() {
            super.onResume();
			// ActivityHelper is notified after the framework resume here and after the framework
			// pause below.
			ActivityHelper.onResumed(this);
    }
    
    @Override
    public void onPause() {
			super.onPause();
			ActivityHelper.onPaused(this);
    }
    
    @Override
    public void onDestroy() {
            // Called before super.onDestroy, the reverse of the order used in onResume and
            // onPause.
            ActivityHelper.onDestroyed(this);
            super.onDestroy();

    }

	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Same helper as the onboarding screen, but the last argument is true here instead of
		// false.
		new PermissionHelper().handleResult(activity, requestCode, grantResults, true);
	}
}
