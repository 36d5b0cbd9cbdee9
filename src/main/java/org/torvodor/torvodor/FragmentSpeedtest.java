/*
 * Drives the speed-test screen. onCreateView inflates the layout, enlarges the result text on big
 * screens and attaches the click handlers. onStart then does one of three things with the shared
 * test state: initialize it, reset it because the last test is older than ten minutes, or redraw
 * the stored results. Every handler reads and writes TorvoDorSingleton fields such as
 * speedTestRunning, the venue type, spot name, connection type, location and averages, so the
 * start, venue, name and add-spot buttons gate one another through that shared state. The add-spot
 * path checks, in order, for a finished test, Wifi, a venue, a name and a location, and only then
 * asks for a comment and saves. A CountDownTimer held in countdownTimer pulses the start button
 * until a test begins.
 */
package org.torvodor.torvodor;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.ActionBar;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import org.torvodor.debugging.GeneralDebuggingTools;
import org.torvodor.speedtest.SpeedTest;

/**
 * Speed-test screen. It wires up the start, venue, spot-name, add-spot and full-screen controls.
 * Test state lives in TorvoDorSingleton rather than in this fragment, so values survive when the
 * fragment is recreated.
 */
public class FragmentSpeedtest extends Fragment {

	/**
	 * Shared enum singleton. The fragment keeps no results of its own, so each handler reads the
	 * current values from here at click time.
	 */
	final TorvoDorSingleton torvoDorSingleton = TorvoDorSingleton.INSTANCE;
	final CreateAnalyticsEvent createAnalyticsEvent = new CreateAnalyticsEvent();
	final GeneralDebuggingTools generalDebuggingTools = new GeneralDebuggingTools();
	/**
	 * Per-instance flag. onStart does the first full initialization only when this flag and the
	 * singleton's speedTestNeedsInitializing are both true. A recreated fragment starts with true
	 * here again, but the cleared singleton flag still stops a second initialization.
	 */
	Boolean needsInitializing = true;
	/**
	 * Holds the active attention timer. regularBlinkingView replaces it and the start handler
	 * cancels it when a test begins.
	 */
	CountDownTimer countdownTimer;
	/**
	 * Kept as a field because the click handlers look up buttons from it long after onCreateView
	 * returns.
	 */
	View rootView;

	public FragmentSpeedtest() {
		// Empty constructor required for fragment subclasses
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
        // attachToRoot is false because the framework adds the returned view to container itself.
        rootView = inflater.inflate(R.layout.fragment_speedtest, container, false);
        
        // Analytics
		// Get tracker.
        Tracker t = ((TorvoDorApplication)getActivity().getApplication()).getTracker(TorvoDorApplication.TrackerName.APP_TRACKER);
		// A screen view is reported each time onCreateView runs, so every view rebuild counts
		// again.
		t.setScreenName("SpeedTest");
		t.send(new HitBuilders.AppViewBuilder().build());

		// Larger screens get larger speed values.
		if ((float) torvoDorSingleton.screenHeight/torvoDorSingleton.screenDensity >= 3.7 && (float) torvoDorSingleton.screenWidth/torvoDorSingleton.screenDensity >= 2.25){
			// The two size checks are separate ifs, not else-if, so a screen that passes both ends
			// at 40. For example, height and width ratios of 4.2 and 2.6 get 35 and then 40, while
			// 3.8 and 2.3 pass only the first check and stay at 35.
			TextView pingTextView = (TextView) rootView.findViewById(R.id.TextViewPingSpeed);
			pingTextView.setTextSize(35);
			TextView dSpeedTextView = (TextView) rootView.findViewById(R.id.TextViewDSpeed);
			dSpeedTextView.setTextSize(35);
			TextView uSpeedTextView = (TextView) rootView.findViewById(R.id.TextViewUSpeed);
			uSpeedTextView.setTextSize(35);
		} if ((float) torvoDorSingleton.screenHeight/torvoDorSingleton.screenDensity >= 4 && (float) torvoDorSingleton.screenWidth/torvoDorSingleton.screenDensity >= 2.5){
			TextView pingTextView = (TextView) rootView.findViewById(R.id.TextViewPingSpeed);
			pingTextView.setTextSize(40);
			TextView dSpeedTextView = (TextView) rootView.findViewById(R.id.TextViewDSpeed);
			dSpeedTextView.setTextSize(40);
			TextView uSpeedTextView = (TextView) rootView.findViewById(R.id.TextViewUSpeed);
			uSpeedTextView.setTextSize(40);
		}

		// The action bar is captured once here, and the full-screen show, dismiss and automatic
		// handlers below all hide or show this same instance.
		final ActionBar actionBar = torvoDorSingleton.activity.getActionBar();
		// Overlay shown while in full-screen mode. A tap anywhere on it leaves full-screen.
		final View fullSceenView = rootView.findViewById(R.id.full_screen_layout);
		fullSceenView.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				actionBar.show();
				fullSceenView.setVisibility(View.GONE);
				createAnalyticsEvent.createEvent(R.string.AnalyticsCategorySpeedtest, "FullScreen", "Dismiss");
				// On extra-large layouts a second fragment container sits beside this one. It is
				// hidden on every path into full-screen and shown again only here, so any new
				// entry path must hide it too to keep the two in step.
				if (((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE)) {
					torvoDorSingleton.activity.findViewById(R.id.fragment_container2).setVisibility(View.VISIBLE);	
				}
			}
		});
		final View speedtest_fullscreen_button = rootView.findViewById(R.id.speedtest_fullscreen_button);
		speedtest_fullscreen_button.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// Manual entry into full-screen, the reverse of the overlay's dismiss handler.
				fullSceenView.setVisibility(View.VISIBLE);
				actionBar.hide();
				createAnalyticsEvent.createEvent(R.string.AnalyticsCategorySpeedtest, "FullScreen", "Show");
				
				if (((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE)) {
					torvoDorSingleton.activity.findViewById(R.id.fragment_container2).setVisibility(View.GONE);	
				}
			}
		});

		// The pulse starts as soon as the view is built and runs until a test starts.
		final Button startTest = (Button) rootView.findViewById(R.id.buttonStartTest); // Get start test button view;
		regularBlinkingView(startTest); // Get pop attention to the button

		startTest.setOnClickListener(new OnClickListener() {

			// One SpeedTest per listener, so repeated taps start and cancel the same object.
			// Because the listener is made in onCreateView, a rebuilt view gets a new SpeedTest.
			SpeedTest speedTest = new SpeedTest();

			@Override
			public void onClick(View v) {
				// Published to the singleton on every tap, before the start or cancel branch runs.
				torvoDorSingleton.speedTestInstance = speedTest;

				// The same button toggles. While a test runs it cancels, otherwise it starts, and
				// speedTestRunning alone decides which.
				if(torvoDorSingleton.speedTestRunning) {
					speedTest.cancelSpeedTest();

					final Button startTest = (Button) rootView.findViewById(R.id.buttonStartTest); // Get start test button view;
					startTest.setText(R.string.SpeedTestStartButton);
					// Cleared after cancelSpeedTest so the next tap takes the start branch.
					torvoDorSingleton.speedTestRunning = false;    

					// Restarts the attention pulse that was cancelled when the test started.
					regularBlinkingView(startTest); // Get pop attention to the button

					createAnalyticsEvent.createEvent(R.string.AnalyticsCategorySpeedtest, "SpeedTest", "Cancel");
					// Queued hits are pushed here because onStart and onPause skip dispatching
					// while a test runs.
					GoogleAnalytics.getInstance(getActivity().getBaseContext()).dispatchLocalHits();
				} else {
					// Set before startSpeedTest, so from this point every handler that checks the
					// flag treats a test as running.
					torvoDorSingleton.speedTestRunning = true;
					((Button) rootView.findViewById(R.id.buttonStartTest)).setText(R.string.SpeedTestStartButtonRunning);
					// Stops the attention blinking once a test starts. regularBlinkingView cancels
					// the timer it replaces, so the one held in countdownTimer is the only one.
					countdownTimer.cancel();

					createAnalyticsEvent.createEvent(R.string.AnalyticsCategorySpeedtest, "SpeedTest", "Start");

					speedTest.startSpeedTest();

					// The firstSpeedTest preference defaults to true, so the first start on a
					// fresh install offers automatic full-screen in a dialog. The flag is written
					// false right after the dialog is shown, whichever button is pressed or if
					// none is.
					if (torvoDorSingleton.activity.getSharedPreferences("Settings", Context.MODE_PRIVATE).getBoolean("firstSpeedTest", true)) {
						// Hey it is our first speedtest ever.
						createAnalyticsEvent.createEvent(R.string.AnalyticsCategorySpeedtest, "FirstSpeedTest", "Started");
						// Reuses the shared warning layout with MainActivity.context. Its no
						// button, separator and yes button are switched to visible for this
						// two-choice dialog.
						final Dialog dialog = new Dialog(MainActivity.context);
						dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
						dialog.setContentView(R.layout.warning_dialog);
						dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
						TextView title = (TextView)dialog.findViewById(R.id.warning_dialog_title);
						title.setText(R.string.SpeedTestFullScreenDialogTitle);
						TextView text = (TextView)dialog.findViewById(R.id.warning_dialog_text);
						text.setText(R.string.SpeedTestFullScreenDialogText);
						Button dialogNoButton = (Button)dialog.findViewById(R.id.warning_dialog_button_no);
						dialogNoButton.setVisibility(View.VISIBLE);
						dialogNoButton.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								// Just save the not show in full screen again.
								torvoDorSingleton.activity.getSharedPreferences("Settings", Context.MODE_PRIVATE).edit().putBoolean("showTestInFullScreen", false).commit();
								createAnalyticsEvent.createEvent(R.string.AnalyticsCategorySpeedtest, "FirstSpeedTest", "AutomaticFullScreen - False");
								dialog.dismiss();
							}
						});
						View separator = dialog.findViewById(R.id.warning_dialog_button_separator);
						separator.setVisibility(View.VISIBLE);
						Button dialogYesButton = (Button)dialog.findViewById(R.id.warning_dialog_button_yes);
						dialogYesButton.setVisibility(View.VISIBLE);
						dialogYesButton.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								// User wants the test shown in full screen whenever a speedtest starts.
								torvoDorSingleton.activity.getSharedPreferences("Settings", Context.MODE_PRIVATE).edit().putBoolean("showTestInFullScreen", true).commit();

								// Choosing yes also enters full-screen for the test that just
								// started, not only for later ones.
								fullSceenView.setVisibility(View.VISIBLE);
								actionBar.hide();

								if (((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE)) {
									torvoDorSingleton.activity.findViewById(R.id.fragment_container2).setVisibility(View.GONE);	
								}

								createAnalyticsEvent.createEvent(R.string.AnalyticsCategorySpeedtest, "FirstSpeedTest", "AutomaticFullScreen - True");
								dialog.dismiss();
							}
						});
						dialog.show();
						// commit writes synchronously, so the first-run dialog is not offered
						// again even if the app stops before a button is pressed.
						torvoDorSingleton.activity.getSharedPreferences("Settings", Context.MODE_PRIVATE).edit().putBoolean("firstSpeedTest", false).commit();
					} else if (torvoDorSingleton.activity.getSharedPreferences("Settings", Context.MODE_PRIVATE).getBoolean("showTestInFullScreen", false == true)) {
						// We are automatically going to full screen
						fullSceenView.setVisibility(View.VISIBLE);
						// Later starts enter full-screen automatically once yes was chosen. The
						// overlay's dismiss handler is the way back.
						actionBar.hide();

						if (((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE)) {
							torvoDorSingleton.activity.findViewById(R.id.fragment_container2).setVisibility(View.GONE);	
						}

						createAnalyticsEvent.createEvent(R.string.AnalyticsCategorySpeedtest, "FullScreen", "ShowAtomatic");
					}
				}
			}
		});

		Button buttonVenue = (Button) rootView.findViewById(R.id.buttonVenue);
		buttonVenue.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The venue dialog opens with no precondition, even during a test. The spot-name
				// and add-spot handlers depend on the venue it sets.
				VenueDialog venueDialog = new VenueDialog(torvoDorSingleton.activity);
				venueDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
				venueDialog.show();
				createAnalyticsEvent.createEvent(R.string.AnalyticsCategorySpeedtest, "Venue", "Show");
			}
		});

		Button buttonSpotName = (Button) rootView.findViewById(R.id.buttonSpotName);
		buttonSpotName.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Naming a spot needs a venue and is refused while a test runs. Each refusal
				// pulses the control to look at instead of showing a message. The venue is checked
				// first, so with no venue and a test running it is the venue button that pulses.
				if (torvoDorSingleton.speedTestVenueType.equalsIgnoreCase("")) {
					//No venu selected
					Button buttonVenue = (Button) rootView.findViewById(R.id.buttonVenue);
					viewBlinkSize(buttonVenue);
					createAnalyticsEvent.createEvent(R.string.AnalyticsCategorySpeedtest, "VenueName", "NoVenue");
				} else if(torvoDorSingleton.speedTestRunning) {
					// If there is a test running
					View progressBar = rootView.findViewById(R.id.progressSpeedTest);
					viewBlinkSize(progressBar);
					createAnalyticsEvent.createEvent(R.string.AnalyticsCategorySpeedtest, "VenueName", "TestRunning");
				} else {
					// If there ist no test running	
					VenueNameDialog venueNameDialog = new VenueNameDialog(torvoDorSingleton.activity);
					venueNameDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
					venueNameDialog.show();
					createAnalyticsEvent.createEvent(R.string.AnalyticsCategorySpeedtest, "VenueName", "Show");
				}
			}
		});

		Button buttonAddTorvoDor = (Button) rootView.findViewById(R.id.buttonAddSpot);
		buttonAddTorvoDor.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// While a test runs, the missing-venue case comes first here too, so exactly one
				// of the venue button or the progress bar pulses.
				if (torvoDorSingleton.speedTestRunning) {

					if (torvoDorSingleton.speedTestVenueType.equalsIgnoreCase("")) {
						//No venu selected
						Button buttonVenue = (Button) rootView.findViewById(R.id.buttonVenue);
						viewBlinkSize(buttonVenue);
						createAnalyticsEvent.createEvent(R.string.AnalyticsCategorySpeedtest, "AddSpot", "TestRunning - NoVenue");
					} else {
						// If there is a test currently running
						View progressBar = rootView.findViewById(R.id.progressSpeedTest);
						viewBlinkSize(progressBar);
						createAnalyticsEvent.createEvent(R.string.AnalyticsCategorySpeedtest, "AddSpot", "TestRunning");
					}
				} else {
					// If there is no test currently running

					// Do we already have test results?
					Double test = torvoDorSingleton.speedTestUploadAv;
					// A NaN upload average counts as no finished test, so the start button pulses
					// to point the user at it.
					if (test.isNaN()) { // If we did not run a test yet
						Log.v("torvoDorSingleton.speedTestUploadAv", ""+torvoDorSingleton.speedTestUploadAv);
						Button buttonStart = (Button) rootView.findViewById(R.id.buttonStartTest);
						viewBlinkSize(buttonStart);
						createAnalyticsEvent.createEvent(R.string.AnalyticsCategorySpeedtest, "AddSpot", "NoTest");
					} else {
						// We already have test values.

						// First check Wifi connection only.
						if (!torvoDorSingleton.speedTestConnectionType.equalsIgnoreCase("Wifi")) {
							// The checks run in a fixed order and stop at the first failure, each
							// pulsing the control to fix: Wifi first, then venue, then spot name,
							// then location. A result stored for a non-Wifi connection points back
							// at the start button.
							Button buttonStart = (Button) rootView.findViewById(R.id.buttonStartTest);
							viewBlinkSize(buttonStart);
							createAnalyticsEvent.createEvent(R.string.AnalyticsCategorySpeedtest, "AddSpot", "NoWifi");
						}

						// Second, check if the venue is set.
						else if (torvoDorSingleton.speedTestVenueType.equalsIgnoreCase("")) {
							Button buttonVenue = (Button) rootView.findViewById(R.id.buttonVenue);
							viewBlinkSize(buttonVenue);
							createAnalyticsEvent.createEvent(R.string.AnalyticsCategorySpeedtest, "AddSpot", "NoVenue");
						}

						// Third, is there a speed spot name?
						else if (torvoDorSingleton.speedTestSpotName.equalsIgnoreCase("")) {
							Button buttonName = (Button) rootView.findViewById(R.id.buttonSpotName);
							viewBlinkSize(buttonName);
							createAnalyticsEvent.createEvent(R.string.AnalyticsCategorySpeedtest, "AddSpot", "NoName");
						}

						// Hey, is the location set correctly.
						else if (torvoDorSingleton.speedTestLocation.getLatitude() == 0.0 && torvoDorSingleton.speedTestLocation.getLongitude() == 0.0) {
							// A location of exactly 0.0, 0.0 counts as not found. Instead of
							// pulsing a control, a dialog offers the system location settings or a
							// plain dismiss.
							createAnalyticsEvent.createEvent(R.string.AnalyticsCategorySpeedtest, "AddSpot", "NoLatLng");
							final Dialog dialog = new Dialog(MainActivity.context);
							dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
							dialog.setContentView(R.layout.warning_dialog);
							dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
							TextView title = (TextView)dialog.findViewById(R.id.warning_dialog_title);
							title.setText(R.string.LocationFailedDialogTitle);
							TextView text = (TextView)dialog.findViewById(R.id.warning_dialog_text);
							text.setText(R.string.LocationFailedDialogText);
							Button dialogNoButton = (Button)dialog.findViewById(R.id.warning_dialog_button_no);
							dialogNoButton.setVisibility(View.VISIBLE);
							// The no button is relabelled here to lead to the settings screen.
							dialogNoButton.setText(R.string.Settings);
							dialogNoButton.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									// Opens the system location source settings with
									// FLAG_ACTIVITY_NEW_TASK, then closes the dialog. Nothing is
									// saved on this path.
									Intent dialogIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
									dialogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									startActivity(dialogIntent);
									createAnalyticsEvent.createEvent(R.string.AnalyticsCategorySpeedtest, "AddSpot", "NoLatLng - DialogSettings");
									dialog.dismiss();
								}
							});
							// The ok button only closes the dialog and leaves every stored value
							// as it is.
							Button dialogOkButton = (Button)dialog.findViewById(R.id.warning_dialog_button_ok);
							dialogOkButton.setVisibility(View.VISIBLE);
							dialogOkButton.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									createAnalyticsEvent.createEvent(R.string.AnalyticsCategorySpeedtest, "AddSpot", "NoLatLng - DialogDismiss");
									dialog.dismiss();
								}
							});
							dialog.show();
						}

						// No, all information is ready.
						else {
							askForComment(); // All information is ready. So lets ask for a comment.
						}
					}
				}
			}
		});
		// The singleton keeps a reference to the current layout, and each new onCreateView
		// replaces it.
		torvoDorSingleton.speedTestRootView = rootView;
		return rootView;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Only logs. The actual decision comes below.
		if(needsInitializing) {
			Log.d("SpeedTestInit", ""+needsInitializing);
		}

		// Initialize on the first start, otherwise show the values of the last test.
		if (needsInitializing && torvoDorSingleton.speedTestNeedsInitializing) {
			// A full initialization happens only once across fragment instances, because both
			// flags must be true and both are cleared here. A later instance arrives with
			// needsInitializing true but the singleton flag false, so it falls through to the age
			// check.
			torvoDorSingleton.speedTestInitialize();
			needsInitializing = false;
			torvoDorSingleton.speedTestNeedsInitializing = false;

		} else if (System.currentTimeMillis() - torvoDorSingleton.speedTestLastRunInMillis > 600000) {
			//If the last speedtest has run too long ago. Make a fresh start and reinitialize.
			torvoDorSingleton.speedTestInitialize();
		} else {
			// Results younger than 600000 ms (ten minutes) are kept. A test finished 9 minutes ago
			// (540000 ms) lands here and is redrawn, while one from 11 minutes ago takes the reset
			// branch above. initializeViewsOnly runs before setTestValuesInViews writes the stored
			// values.
			torvoDorSingleton.initializeViewsOnly();
			setTestValuesInViews();
		}

		// While a test runs, everything in this block is skipped: the connection type, layout
		// setup, keyboard hiding and analytics dispatch.
		if (!torvoDorSingleton.speedTestRunning) {

			setConnectionType();
			// setConnectionType already ends with this same layout call, so the layout check runs
			// twice on this path.
			torvoDorSingleton.speedTestLayoutCheckStateAndSetupLayout();

			// Initiates the class that we will use when the user touches the screen to hide the keyboard again. The view is the top level view.
			SetupViewToHideKeyboard setupViewToHideKeyboard = new SetupViewToHideKeyboard();
			// Touches on the fragment's top-level view hide the soft keyboard.
			setupViewToHideKeyboard.setupUI(rootView.findViewById(R.id.fragment_speedtest_id));

			// Dispatch local analytics
			GoogleAnalytics.getInstance(getActivity().getBaseContext()).dispatchLocalHits();
		}
	}

	@Override
    public void onPause() {
        super.onPause();
        // Dispatch local analytics
        if (!torvoDorSingleton.speedTestRunning) {
            // Queued analytics are sent on pause only when no test is running, the same rule
            // onStart follows.
            GoogleAnalytics.getInstance(getActivity().getBaseContext()).dispatchLocalHits();
        }  
    }
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	/**
	 * Records how the device is connected. Wifi wins when both networks report connected, and
	 * cellular also records the subtype name. With neither connected, the type and state become
	 * empty, but the subtype is left as it was.
	 */
	private void setConnectionType() {
		ConnectivityManager connectivityManager = (ConnectivityManager) MainActivity.context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mobNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo mWifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (mWifi != null && mWifi.isConnected()) {
			torvoDorSingleton.setSpeedTestConnectionType("Wifi");
			torvoDorSingleton.setConnectionState("Wifi");
			torvoDorSingleton.setSpeedTestConnectionSubType("");
		} else if (mobNetInfo != null && mobNetInfo.isConnected()) {
			torvoDorSingleton.setConnectionState("Cellular");
			torvoDorSingleton.setSpeedTestConnectionType("Cellular");
			torvoDorSingleton.setSpeedTestConnectionSubType(mobNetInfo.getSubtypeName());
			// A nonzero int stored under key Settings in the Screenshot preferences makes a
			// cellular connection be recorded as Wifi with an empty subtype.
			if(torvoDorSingleton.activity.getSharedPreferences("Screenshot", Context.MODE_PRIVATE).getInt("Settings", 0) != 0) {
				torvoDorSingleton.setSpeedTestConnectionType("Wifi");
				torvoDorSingleton.setConnectionState("Wifi");
				torvoDorSingleton.setSpeedTestConnectionSubType("");
			}
		} else {
			torvoDorSingleton.setConnectionState("");
			torvoDorSingleton.setSpeedTestConnectionType("");
		}
		torvoDorSingleton.speedTestLayoutCheckStateAndSetupLayout();
	}

	/**
	 * Pulses a view twice. Each step lasts 100 ms, so one call takes 400 ms: grow to 1.1, shrink
	 * from 1.1 to 1, then the same again. The growing animators give only an end value, so they
	 * start from the view's current scale.
	 */
	private void viewBlinkSize(View view) {
		int duration = 100;

		ObjectAnimator scaleXStart = ObjectAnimator.ofFloat(view, "scaleX", 1.1f);
		scaleXStart.setDuration(duration);
		ObjectAnimator scaleYStart = ObjectAnimator.ofFloat(view, "scaleY", 1.1f);
		scaleYStart.setDuration(duration);

		ObjectAnimator scaleXEnd = ObjectAnimator.ofFloat(view, "scaleX", 1.1f, 1);
		scaleXEnd.setDuration(duration);
		ObjectAnimator scaleYEnd = ObjectAnimator.ofFloat(view, "scaleY", 1.1f, 1);
		scaleYEnd.setDuration(duration);

		ObjectAnimator scaleXStart2 = ObjectAnimator.ofFloat(view, "scaleX", 1.1f);
		scaleXStart2.setDuration(duration);
		ObjectAnimator scaleYStart2 = ObjectAnimator.ofFloat(view, "scaleY", 1.1f);
		scaleYStart2.setDuration(duration);

		ObjectAnimator scaleXEnd2 = ObjectAnimator.ofFloat(view, "scaleX", 1.1f, 1);
		scaleXEnd2.setDuration(duration);
		ObjectAnimator scaleYEnd2 = ObjectAnimator.ofFloat(view, "scaleY", 1.1f, 1);
		scaleYEnd2.setDuration(duration);

		AnimatorSet animatorSetStart = new AnimatorSet();
		animatorSetStart.playTogether(scaleXStart, scaleYStart);

		AnimatorSet animatorSetEnd = new AnimatorSet();
		animatorSetEnd.playTogether(scaleXEnd, scaleYEnd);

		AnimatorSet animatorSetStart2 = new AnimatorSet();
		animatorSetStart2.playTogether(scaleXStart2, scaleYStart2);

		AnimatorSet animatorSetEnd2 = new AnimatorSet();
		animatorSetEnd2.playTogether(scaleXEnd2, scaleYEnd2);

		// playSequentially runs the four pairs one after another, and within each pair the X and Y
		// scales change together.
		AnimatorSet animatorSequence = new AnimatorSet();
		animatorSequence.playSequentially(animatorSetStart, animatorSetEnd, animatorSetStart2, animatorSetEnd2);
		animatorSequence.start();
	}

	/**
	 * Restarts the attention pulse on view. The timer ticks every 5000 ms for 120000 ms and pulses
	 * on each tick. onFinish pulses once more and calls this method again, so the pulse never ends
	 * by itself and only cancelling countdownTimer stops it.
	 */
	private void regularBlinkingView(final View view) {
		if (countdownTimer != null) {
			countdownTimer.cancel();
		}
		countdownTimer = new CountDownTimer(120000, 5000) {
			@Override
			public void onTick(long millisUntilFinished) {
				viewBlinkSize(view);
			}

			@Override
			public void onFinish() {
				viewBlinkSize(view);
				regularBlinkingView(view);
			}
		}.start();
	}

	/**
	 * Final step of adding a spot, reached only after every add-spot check has passed. Back just
	 * closes the dialog. Confirm stores the typed comment in the singleton, saves, restarts the
	 * start-button pulse and closes.
	 */
	private void askForComment() {
		final Dialog dialog = new Dialog(MainActivity.context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.warning_dialog_vertical);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		TextView title = (TextView)dialog.findViewById(R.id.warning_dialog_vertical_title);
		title.setText(R.string.SpeedTestComment);
		TextView text = (TextView)dialog.findViewById(R.id.warning_dialog_vertical_text);
		text.setText(R.string.PasswordResetText);
		final EditText commentEditText = (EditText)dialog.findViewById(R.id.warning_dialog_vertical_edit_text);
		commentEditText.setHint(torvoDorSingleton.activity.getResources().getString(R.string.SpeedTestComment));
		commentEditText.setVisibility(View.VISIBLE);
		Button dialogNoButton = (Button)dialog.findViewById(R.id.warning_dialog_vertical_button_no);
		dialogNoButton.setText(R.string.Back);
		dialogNoButton.setVisibility(View.VISIBLE);
		dialogNoButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		View separator = dialog.findViewById(R.id.warning_dialog_vertical_button_separator);
		separator.setVisibility(View.VISIBLE);
		Button dialogYesButton = (Button)dialog.findViewById(R.id.warning_dialog_vertical_button_yes);
		dialogYesButton.setVisibility(View.VISIBLE);
		dialogYesButton.setText(R.string.SpeedTestAddTorvoDor);
		dialogYesButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Any text is accepted. An empty box stores an empty comment.
				String commentString = commentEditText.getText().toString();
				torvoDorSingleton.speedTestComment = commentString;
				Button buttonAddSpot = (Button) rootView.findViewById(R.id.buttonAddSpot);
				// Disabled before the save starts, so a second tap on the add-spot button cannot
				// run addTorvoDor again for the same result.
				buttonAddSpot.setClickable(false);
				// The comment is in the singleton before addTorvoDor runs, and that call takes no
				// arguments.
				SaveToParse saveToParse = new SaveToParse();
				saveToParse.addTorvoDor();
				final Button startTest = (Button) rootView.findViewById(R.id.buttonStartTest); // Get start test button view;
				// The pulse restarts to invite the next test.
				regularBlinkingView(startTest); // Get pop attention to the button

				Log.v("SpeedTest", "buttonAddTorvoDor");
				createAnalyticsEvent.createEvent(R.string.AnalyticsCategorySpeedtest, "AddSpot", "Added");

				dialog.dismiss();
			}
		});
		dialog.show();		
	}

	/**
	 * Redraws stored results into a rebuilt view. Each value is written only when it differs from
	 * its unset marker: empty strings for the IPs, venue and name, 9999 for ping, and 0 for the
	 * averages.
	 */
	private void setTestValuesInViews() {
		if (!torvoDorSingleton.speedTestIPInternal.equalsIgnoreCase("")) {
			torvoDorSingleton.updateInternalIPTextView(torvoDorSingleton.speedTestIPInternal);
		}
		if (!torvoDorSingleton.speedTestIPExternal.equalsIgnoreCase("")) {
			torvoDorSingleton.updateExternalIPTextView(torvoDorSingleton.speedTestIPExternal);
		}
		if (torvoDorSingleton.speedTestPing != 9999) {
			torvoDorSingleton.updatePingTextView(torvoDorSingleton.speedTestPing);
		}
		if (torvoDorSingleton.speedTestDownloadAv != 0) {
			torvoDorSingleton.updateDSpeedTextView(torvoDorSingleton.speedTestDownloadAv);
		}
		if (torvoDorSingleton.speedTestUploadAv != 0) {
			torvoDorSingleton.updateUSpeedTextView(torvoDorSingleton.speedTestUploadAv);
		}
		if (!torvoDorSingleton.speedTestVenueType.equalsIgnoreCase("")) {
			// Venue keys are matched ignoring case and mapped to localized labels, with Home shown
			// as the Private string and Office as Company. A key not in this list leaves the
			// button label unchanged.
			String venueType = torvoDorSingleton.speedTestVenueType;
			if (venueType.equalsIgnoreCase("Hotel")) {
				// Hotels add the room or lobby part after a dash, for example Hotel - Room. Any
				// other value shows the Hotel label alone.
				if (torvoDorSingleton.speedTestVenueHotelRoom.equalsIgnoreCase("Room")) {
					String displayTextRoom = MainActivity.context.getResources().getString(R.string.Hotel).toString() + " - " + MainActivity.context.getResources().getString(R.string.Room).toString();
					torvoDorSingleton.setSpeedTestVenueTypeButtonDisplay(displayTextRoom);
				} else if (torvoDorSingleton.speedTestVenueHotelRoom.equalsIgnoreCase("Lobby")) {
					String displayTextLobby = MainActivity.context.getResources().getString(R.string.Hotel) + " - " + MainActivity.context.getResources().getString(R.string.Lobby);
					torvoDorSingleton.setSpeedTestVenueTypeButtonDisplay(displayTextLobby);
				} else {
					torvoDorSingleton.setSpeedTestVenueTypeButtonDisplay(MainActivity.context.getResources().getString(R.string.Hotel));
				}
			} else if (venueType.equalsIgnoreCase("Cafe")) {
				torvoDorSingleton.setSpeedTestVenueTypeButtonDisplay(MainActivity.context.getResources().getString(R.string.Cafe));
			} else if (venueType.equalsIgnoreCase("Restaurant")) {
				torvoDorSingleton.setSpeedTestVenueTypeButtonDisplay(MainActivity.context.getResources().getString(R.string.Restaurant));
			} else if (venueType.equalsIgnoreCase("Bar")) {
				torvoDorSingleton.setSpeedTestVenueTypeButtonDisplay(MainActivity.context.getResources().getString(R.string.Bar));
			} else if (venueType.equalsIgnoreCase("Store")) {
				torvoDorSingleton.setSpeedTestVenueTypeButtonDisplay(MainActivity.context.getResources().getString(R.string.Store));
			} else if (venueType.equalsIgnoreCase("Street")) {
				torvoDorSingleton.setSpeedTestVenueTypeButtonDisplay(MainActivity.context.getResources().getString(R.string.Street));
			} else if (venueType.equalsIgnoreCase("Home")) {
				torvoDorSingleton.setSpeedTestVenueTypeButtonDisplay(MainActivity.context.getResources().getString(R.string.Private));
			} else if (venueType.equalsIgnoreCase("Office")) {
				torvoDorSingleton.setSpeedTestVenueTypeButtonDisplay(MainActivity.context.getResources().getString(R.string.Company));
			} else if (venueType.equalsIgnoreCase("Other")) {
				torvoDorSingleton.setSpeedTestVenueTypeButtonDisplay(MainActivity.context.getResources().getString(R.string.Other));
			}
		}
		if (!torvoDorSingleton.speedTestSpotName.equalsIgnoreCase("")) {
			// The stored name is passed back through its own setter for the rebuilt layout.
			torvoDorSingleton.setSpeedTestSpotName(torvoDorSingleton.speedTestSpotName);
		}
	}
}
