/*
 * Runs a speed-test screen. A start request passes through several gates in order: a cellular
 * data-limit dialog shown once, a no-connection check, GDPR consent, then location permission.
 * SpeedTestAPI then calls back into speedTestListener, which feeds ping, download and upload
 * values into a live readout, a progress bar scaled to 10000 and line histograms, and finally
 * replaces the test layout with a scrolling result page. Every callback value also goes into
 * hashMapSavedInstanceState, so after recreation onCreateView can either rejoin a running test or
 * rebuild the finished result without testing again. A connectivity receiver, active between
 * onResume and onPause, and a retrying background lookup keep an info panel filled with connection
 * type, IPs, provider and SSID. The result page's MapView receives the fragment's lifecycle calls,
 * and onDestroy stops a running test and cancels the latest lookup.
 */
package org.torvodor.speedtestfragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.maps.MapView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;
import org.torvodor.advertisement.GeneralAdvertisementInfos;
import org.torvodor.drawing.DrawLineHistogram;
import org.torvodor.firebaseanalytics.AnalyticsEvent;
import org.torvodor.firebaseanalytics.AnalyticsEventNames;
import org.torvodor.firebaseanalytics.UserProperty;
import org.torvodor.firebaseanalytics.UserPropertyNames;
import org.torvodor.funnel.FunnelAsync;
import org.torvodor.funnel.FunnelStart;
import org.torvodor.gdpr.GDPRDialog;
import org.torvodor.gdpr.GDPRSettings;
import org.torvodor.general.PopupAndAdManagementAfterTest;
import org.torvodor.locationservices.AskForLocationPermissions;
import org.torvodor.locationservices.LocationPermissions;
import org.torvodor.settings.GeneralSettings;
import org.torvodor.speedspotapi.SpeedTestAPI;
import org.torvodor.speedspotlibrary.R;
import org.torvodor.speedtest.GeneralSpeedTestInformation;
import org.torvodor.speedtest.NetworkInformation;
import org.torvodor.speedtest.SCNetworkStats;
import org.torvodor.speedtest.SpeedTestCalculations;
import org.torvodor.support.PromotionTest;
import org.torvodor.support.ServerRequests;
import org.torvodor.support.SpeedConversion;

public class FragmentSpeedtest extends Fragment {

    /**
     * When true, the listener callbacks and newConnection overwrite measured values with fixed
     * ones, and onSpeedTestDone skips the promotion and popup steps; being static, it applies to
     * every instance of this fragment at once.
     */
    public static boolean screenshots = false;
    /**
     * Read only together with screenshots in showResults; both must be true for the delayed
     * rebuild and reset of the result page to run.
     */
    public static boolean screenshotsExtras = false;

    /**
     * Built anew in every onCreateView with speedTestListener, so all test callbacks land in this
     * fragment; the null checks before its use cover calls that come before the view exists.
     */
    SpeedTestAPI speedTestAPI;
    View rootView;

    /**
     * layoutTest holds the live test views and the result scroll view holds the result page;
     * restViews shows the first and hides the second, and showResults does the reverse.
     */
    View layoutTest;
    ScrollView layoutTestResultScrollview;
    LinearLayout layoutTestResult;

    /**
     * Panel that SpeedtestInfoViews fills with IPs, provider, SSID and connection details; it
     * auto-scrolls between onResume and onPause and while a test runs.
     */
    LinearLayout infoLayout;
    ScrollView infoScrollView;

    View speedcheckBanner;
    View text_button_test;
    Button buttonTest;
    ImageView ivConnectionType;
    ProgressBar progressTest;
    /**
     * Ping, download and upload each have a label, value and unit view that restViews hides and
     * updatePing, updateDownload and updateUpload reveal; the tvCurrent trio shows the live figure
     * while a test runs.
     */
    TextView tvPingLabel, tvPingValue, tvPingUnit, tvDownloadLabel, tvDownloadValue, tvDownloadUnit, tvUploadLabel, tvUploadValue, tvUploadUnit, tvCurrentLabel, tvCurrent, tvCurrentTitle;
    LinearLayout downloadHistogramLayout, uploadHistogramLayout;
    View currentValueLayout;

    GeneralAdvertisementInfos generalAdvertisementInfos = new GeneralAdvertisementInfos();

    SpeedtestInfoViews speedtestInfoViews = new SpeedtestInfoViews();

    /**
     * Passed unchanged to every SpeedtestInfoViews setter; nothing in this class changes it.
     */
    boolean infoVertical = true;

    //Only some values for the instanceState
    HashMap<String, Object> hashMapSavedInstanceState = new HashMap<>();

    /**
     * Checked in startTestStart: the test starts from there only when permissions are already
     * granted.
     */
    LocationPermissions locationPermissions = new LocationPermissions();
    /**
     * Set by showResults from the result page and null until a result is first shown, which is why
     * every lifecycle forward below checks it first.
     */
    MapView resultMapview;

    /**
     * A MapView needs its host's lifecycle calls forwarded to draw and release its resources, so
     * onStart through onLowMemory each pass the matching call on to the result map.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (resultMapview != null) {
            resultMapview.onStart();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getContext() != null) {
            // Registered here and unregistered in onPause, so connection changes only reach the
            // info panel while the fragment is resumed. CONNECTIVITY_ACTION is a sticky broadcast,
            // so registering usually delivers the current state right away.
            registerConnectionChangeReceiver(getContext());
        }
        speedtestInfoViews.startScrolling(infoScrollView);
        if (resultMapview != null) {
            resultMapview.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (getContext() != null) {
            // Must pair with the registration in onResume, because Context.unregisterReceiver
            // throws IllegalArgumentException for a receiver that is not registered.
            getContext().unregisterReceiver(connectionChangeReceiver);
        }
        speedtestInfoViews.stopScrolling();
        if (resultMapview != null) {
            resultMapview.onPause();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (resultMapview != null) {
            resultMapview.onStop();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the StartSpeedTest receiver registered at the end of onCreateView.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(startSpeedTestReceiver);
        if (resultMapview != null) {
            resultMapview.onDestroy();
        }
        // Only a test that is still running is logged as stopped-on-destroy and then stopped; a
        // finished or never started test needs nothing here.
        if (speedTestAPI != null && speedTestAPI.isSpeedTestRunning()) {
            AnalyticsEvent.log(getActivity(), AnalyticsEventNames.speedTestStoppedOnDestroy, null, false, true);
            speedTestAPI.stopSpeedTest();
        }
        if (ipProviderRequest != null) {
            // cancel(true) sets the flag that ends the retry loop in doInBackground and interrupts
            // the worker; SystemClock.sleep ignores the interrupt, so the loop ends at its next
            // isCancelled check.
            ipProviderRequest.cancel(true);
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (resultMapview != null) {
            resultMapview.onLowMemory();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The whole map goes under SpeedTestValues. onCreateView checks for this key, then looks
        // at either the running test or the SpeedTestDone entry to decide how to restore.
        outState.putSerializable("SpeedTestValues", hashMapSavedInstanceState);

        super.onSaveInstanceState(outState);
    }

    //-------------------------------------------------------------------------------------------------------------------------
    //Launch speed test
    //-------------------------------------------------------------------------------------------------------------------------
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Every view creation builds a fresh SpeedTestAPI bound to this fragment's listener and
        // publishes it through SpeedTestAPISingleton's static field, where other code can reach
        // it.
        speedTestAPI = new SpeedTestAPI(getContext(), speedTestListener);
        SpeedTestAPISingleton.getInstance();
        SpeedTestAPISingleton.speedTestAPI = speedTestAPI;


        //Main views
        rootView = inflater.inflate(R.layout.fragment_speedtest, container, false);

        layoutTest = rootView.findViewById(R.id.fragment_speedtest_running_layout);
        layoutTestResultScrollview = rootView.findViewById(R.id.fragment_speedtest_final_scrollview);
        layoutTestResult = rootView.findViewById(R.id.fragment_speedtest_final_layout);

        infoLayout = rootView.findViewById(R.id.fragment_speedtest_info_layout);
        infoScrollView = rootView.findViewById(R.id.fragment_speedtest_info_scrollview);

        //Test views
        speedcheckBanner = rootView.findViewById(R.id.speedtest_banner);
        text_button_test = rootView.findViewById(R.id.button_test_text);
        buttonTest = rootView.findViewById(R.id.button_test);
        // Taps go through speedTestButtonClick(true), which starts a test or, while one is
        // running, cancels it.
        buttonTest.setOnClickListener(buttonTestListener);
        ivConnectionType = rootView.findViewById(R.id.connection_type);
        progressTest = rootView.findViewById(R.id.progress_test);
        // The bar runs from 0 to 10000. Update callbacks pass progress times 100, and final
        // results set the full 10000.
        progressTest.setMax(10000);
        progressTest.setVisibility(View.GONE);
        tvPingLabel = rootView.findViewById(R.id.speedtest_ping_label);
        tvPingValue = rootView.findViewById(R.id.speedtest_ping_value);
        tvPingUnit = rootView.findViewById(R.id.speedtest_ping_unit);
        tvDownloadLabel = rootView.findViewById(R.id.speedtest_download_label);
        tvDownloadValue = rootView.findViewById(R.id.speedtest_download_value);
        tvDownloadUnit = rootView.findViewById(R.id.speedtest_download_unit);
        downloadHistogramLayout = rootView.findViewById(R.id.speedtest_download_histogram);
        tvUploadLabel = rootView.findViewById(R.id.speedtest_upload_label);
        tvUploadValue = rootView.findViewById(R.id.speedtest_upload_value);
        tvUploadUnit = rootView.findViewById(R.id.speedtest_upload_unit);
        uploadHistogramLayout = rootView.findViewById(R.id.speedtest_upload_histogram);
        currentValueLayout = rootView.findViewById(R.id.current_value_layout);
        // Only with the cancel-button setting can the live readout be tapped to bring the button
        // back, since the first updateCurrent call hides the button once values arrive.
        if (GeneralSettings.cancelButton(getActivity())) {
            currentValueLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Swaps the readout for the button, so a running test can be cancelled by
                    // tapping the button within the next two seconds.
                    currentValueLayout.setVisibility(View.GONE);
                    if (buttonTest != null) {
                        buttonTest.setVisibility(View.VISIBLE);
                    }

                    // Countdown and interval are both 2000 ms, so onTick does no work and onFinish
                    // fires once, after two seconds.
                    final CountDownTimer ct = new CountDownTimer(2000, 2000) {

                        //2sec delay
                        @Override
                        public void onTick(long millisUntilFinished) {
                        }

                        @Override
                        public void onFinish() {
                            currentValueLayout.setVisibility(View.VISIBLE);
                            // If the test is still running, the button hides again behind the
                            // readout; if the test ended meanwhile, the button stays visible.
                            if (buttonTest != null && speedTestAPI != null && speedTestAPI.isSpeedTestRunning()) {
                                buttonTest.setVisibility(View.INVISIBLE);
                            }

                            // A further 100 ms wait, after which resetStartButton restores the
                            // start label, but only when the activity is alive and the test has
                            // stopped.
                            final CountDownTimer ct2 = new CountDownTimer(100, 100) {

                                //100ms delay
                                @Override
                                public void onTick(long millisUntilFinished) {
                                }

                                @Override
                                public void onFinish() {
                                    currentValueLayout.setVisibility(View.VISIBLE);
                                    if (getActivity() != null && !getActivity().isFinishing() && buttonTest != null && speedTestAPI != null && !speedTestAPI.isSpeedTestRunning()) {
                                        resetStartButton();
                                    }
                                }
                            };
                            ct2.start();
                        }
                    };
                    ct.start();
                }
            });
        }
        tvCurrentTitle = rootView.findViewById(R.id.current_value_title_tv);
        tvCurrent = rootView.findViewById(R.id.current_value_tv);
        tvCurrentLabel = rootView.findViewById(R.id.current_value_unit_tv);

        //Reset views at the beginning
        restViews();
        // The screen starts clean and idle before any restore decision. restViews also empties
        // hashMapSavedInstanceState, which the restore branches below either refill or replace.
        resetStartButton();

        // Restore has two cases. A test the API reports as running is rejoined with listenIn and
        // the running-state controls; otherwise a saved map holding SpeedTestDone rebuilds the
        // result page. A map with neither entry leaves the idle screen as it is.
        if (savedInstanceState != null && savedInstanceState.getSerializable("SpeedTestValues") != null && speedTestAPI.isSpeedTestRunning()) {
            //Speed test is running
            //Shows current values

            if (speedTestAPI.isSpeedTestRunning()) {
                //Speed test still running
                speedTestAPI.listenIn();
                if (buttonTest != null) {
                    // Marks the start as pending, so the first updateCurrent call hides the
                    // button, icon and hint text, just as after a normal start.
                    speedTestStartJustClicked = true;

                    // With the cancel-button setting, the button shows the running label so a tap
                    // cancels the test.
                    if (GeneralSettings.cancelButton(getActivity())) {
                        buttonTest.setText(getString(R.string.SpeedTestStartButtonRunning));
                    }
                    progressTest.setVisibility(View.VISIBLE);
                }
            }
        } else if (savedInstanceState != null && savedInstanceState.getSerializable("SpeedTestValues") != null && ((HashMap<String, Object>) savedInstanceState.getSerializable("SpeedTestValues")).get("SpeedTestDone") != null) {
            //Speed test done
            //Shows results of common speed test
            addValuesFromSavedInstanceState((HashMap<String, Object>) savedInstanceState.getSerializable("SpeedTestValues"));
        }

        //Register broadcast receiver to listen for launching a speedtest
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(startSpeedTestReceiver, new IntentFilter("StartSpeedTest"));

        return rootView;

    }

    /**
     * Shared by the button (fromButton true) and the StartSpeedTest broadcast (false). With an
     * idle API it runs the gated start path; with a running test it cancels only when fromButton
     * is true, so a broadcast never stops a test in progress. Nothing happens while speedTestAPI
     * is null.
     */
    private void speedTestButtonClick(final boolean fromButton) {
        if (speedTestAPI != null) {
            NetworkInformation networkInformation = new NetworkInformation(getActivity());

            Bundle bundle = new Bundle();

            // The analytics bundle records the first match in the order wifi, cell, ethernet, and
            // no_connection when none matches.
            if (networkInformation.connectionIsWiFi()) {
                bundle.putString("connection", "wifi");
            } else if (networkInformation.connectionIsCellular()) {
                bundle.putString("connection", "cell");
            } else if (networkInformation.connectionIsEthernet()) {
                bundle.putString("connection", "ethernet");
            } else {
                bundle.putString("connection", "no_connection");
            }

            if (!speedTestAPI.isSpeedTestRunning()) {
                AnalyticsEvent.log(getActivity(), AnalyticsEventNames.speedTestButtonTest, bundle, false, true);

                // Runs before any dialog or connection check, so it also runs when the start is
                // then refused for lack of a connection.
                generalAdvertisementInfos.speedTestStarted();

                // On cellular, the data-limit dialog appears until the AskedForCellularLimit
                // preference is set. Its buttons call startTest themselves, so no test starts from
                // here in that branch.
                if (networkInformation.connectionIsCellular() && getActivity() != null && !getActivity().getSharedPreferences("Settings", Context.MODE_PRIVATE).getBoolean("AskedForCellularLimit", false)) {
                    //Ask for cellular limits (download and upload)
                    cellularDataLimitDialog();
                } else {
                    //Start speed test

                    if (!networkInformation.connectionIsWiFi() && !networkInformation.connectionIsCellular() && !networkInformation.connectionIsEthernet()) {
                        // With no wifi, cell or ethernet connection, no test starts;
                        // showErrorMessage replaces this error text with a localized no-data
                        // message.
                        showErrorMessage("Failed_NoInternet", "Turn on internet");
                    } else {
                        startTest();
                    }
                }
            } else if (fromButton) {
                AnalyticsEvent.log(getActivity(), AnalyticsEventNames.speedTestButtonCancel, bundle, false, true);
                // Only the button path reaches this cancel; the listener's onCancel then resets
                // the screen.
                speedTestAPI.stopSpeedTest();
            }
        }
    }

    View.OnClickListener buttonTestListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            speedTestButtonClick(true);
        }
    };

    /**
     * Consent gate: without stored GDPR consent the dialog is shown, and startTestStart runs only
     * from its onDone callback; with consent it runs at once.
     */
    private void startTest() {
        if (!GDPRSettings.isConsentSet(getActivity())) {
            new GDPRSettings().askForGDPR(getActivity(), new GDPRDialog.OnGDPRDialogDoneListener() {
                @Override
                public void onDone() {
                    startTestStart();
                }
            });
        } else {
            startTestStart();
        }
    }

    /**
     * Clears the previous result and empties the saved-state map first. It then starts the test,
     * or requests location permissions with request code 1 when they are missing, and switches the
     * controls to the running state.
     */
    private void startTestStart() {
        restViews();

        if (locationPermissions.permissionsGranted(getActivity())) {
            speedTestAPI.startSpeedTest();
        } else {
            AskForLocationPermissions askForLocationPermissions = new AskForLocationPermissions();
            askForLocationPermissions.askForLocationPermission(getActivity(), 1, true);
        }

        if (buttonTest != null) {
            // With the cancel-button setting, the button stays visible with the running label so
            // it can cancel; otherwise the button and its hint text are hidden until the test
            // ends.
            speedTestStartJustClicked = true;

            if (GeneralSettings.cancelButton(getActivity())) {
                buttonTest.setText(getString(R.string.SpeedTestStartButtonRunning));
            }else{
                buttonTest.setVisibility(View.INVISIBLE);

                if (text_button_test != null) {
                    text_button_test.setVisibility(View.GONE);
                }
            }

            if (ivConnectionType != null) {
                ivConnectionType.setVisibility(View.GONE);
            }
            if (progressTest != null) {
                progressTest.setVisibility(View.GONE);
            }
            if (text_button_test != null) {
                text_button_test.setVisibility(View.GONE);
            }
            // Starts the animated connecting title; the first ping update cancels it through
            // updateGetServer(true).
            updateGetServer(false);
        }
    }

    /**
     * Lets other components start a test by sending a local StartSpeedTest broadcast; it is
     * registered in onCreateView and removed in onDestroy. Passing false means a broadcast cannot
     * cancel a running test.
     */
    private BroadcastReceiver startSpeedTestReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            speedTestButtonClick(false);
        }
    };


    //-------------------------------------------------------------------------------------------------------------------------
    //Listener when speed test result
    //-------------------------------------------------------------------------------------------------------------------------
    SpeedTestAPI.SpeedTestListener speedTestListener = new SpeedTestAPI.SpeedTestListener() {
        // Records the start in the saved-state map, shows the live readout and puts the internal
        // IP and SSID into the info panel; in screenshots mode fixed values replace the passed
        // SSID and internal IP.
        @Override
        public void onSpeedTestStarted(String connectionType, String ssid, String internalIP, Integer signalStrength, String bssid) {

            Bundle bundle = new Bundle();
            bundle.putString("connection", connectionType);
            AnalyticsEvent.log(getActivity(), AnalyticsEventNames.speedTestStarted, bundle, false, true);

            String SSID, internalIP_ = null;
            Integer signalStrength_ = null;

            if (screenshots) {
                SSID = "myWiFi";
                internalIP_ = "192.168.0.2";
                signalStrength_ = -35;
            } else {
                SSID = ssid;
                internalIP_ = internalIP;
            }

            // Only marks that a test began; restore decisions rely on the running state and
            // SpeedTestDone, not on this key.
            hashMapSavedInstanceState.put("started", true);

            if (currentValueLayout != null) {
                currentValueLayout.setVisibility(View.VISIBLE);
            }
            speedtestInfoViews.setInternalIp(getActivity(), infoLayout, infoVertical, internalIP_, infoScrollView);
            speedtestInfoViews.setSSID(getActivity(), infoLayout, infoVertical, SSID, infoScrollView);
            speedtestInfoViews.startScrolling(infoScrollView);
        }

        @Override
        public void onExternalIP(String externalIP) {
            if (screenshots) {
                externalIP = "203.0.113.143";
            }
            speedtestInfoViews.setExternalIp(getActivity(), infoLayout, infoVertical, externalIP, infoScrollView);
        }

        @Override
        public void onNetworkStats(SCNetworkStats networkStats) {
            // Kept only in the map. onSpeedTestDone reads it back for showResults, so the stats
            // are null there if this callback never ran during the test.
            hashMapSavedInstanceState.put("scNetworkStats", networkStats);
        }

        @Override
        public void onGetServerStart() {

        }

        @Override
        public void onPingUpdate(final int ping, int pingColor, final String pingUnit) {

            // Order matters: updateGetServer(true) stops the connecting animation and hides the
            // title, and updateCurrent then shows the title again with the Ping label.
            updateGetServer(true);

            updateCurrent("Ping", ping, pingUnit);

            if (progressTest != null) {
                progressTest.setVisibility(View.VISIBLE);
                // A value of 100 out of 10000 shows the bar at one percent during the ping phase.
                progressTest.setProgress((100));
            }
        }

        @Override
        public void onGetServerDone() {

        }

        @Override
        public void onPingResult(int ping, int pingColor, String pingUnit) {

            if (screenshots) {
                ping = 16;
            }

            updatePing(ping, pingColor, pingUnit);
        }

        @Override
        public void onDownloadUpdate(float speedMbps, int downloadcolor, String speedMbpsString, float progress, ArrayList<Float> histogram) {

            // A reading of exactly zero is replaced in about one call of four by a random value in
            // [0, 0.05) Mbps, so the live readout moves slightly instead of staying at 0.00.
            if (speedMbps == 0 && Math.random() > 0.75) {
                speedMbps = (float) Math.random() / 20;
            }

            if (screenshots) {
                speedMbps = 267.39F;
            }

            if (progressTest != null) {
                progressTest.setVisibility(View.VISIBLE);
                // The int cast truncates: a progress of 37.856 gives 3785.6, shown as 3785 of
                // 10000.
                progressTest.setProgress((int) (progress * 100));
            }

            // Both the number and its unit label come from SpeedConversion, which gets the raw
            // Mbps and its string.
            updateCurrent("Download", speedConversion.convertSpeed(getActivity(), speedMbps, speedMbpsString), speedConversion.getSpeedUnit(getActivity()));

            // The histogram is redrawn only when updateHistogram sees a change against
            // lastHistogramValues.
            if (downloadHistogramLayout != null && histogram != null) {
                updateHistogram(downloadHistogramLayout, histogram, "Download");
            }
        }


        @Override
        public void onDownloadResult(float speedMbps, int downloadcolor, String speedMbpsString, ArrayList<Float> histogram) {

            if (progressTest != null) {
                progressTest.setVisibility(View.VISIBLE);
                // The final result fills the bar before the converted download value is written
                // into its fixed row.
                progressTest.setProgress(10000);

            }

            if (downloadHistogramLayout != null && histogram != null) {
                updateHistogram(downloadHistogramLayout, histogram, "Download");
            }

            updateDownload(speedConversion.convertSpeed(getActivity(), speedMbps, speedMbpsString), downloadcolor, speedConversion.getSpeedUnit(getActivity()));
        }

        @Override
        public void onIntermediateResults(String connectionType, String connectionSub, String carrier, String ssid, String bssid, String encryption, String externalIP, String provider, Integer signalstrength, float downloadSpeed, Location location) {
            // Hands the partial connection details, download speed and location to a new
            // FunnelAsync and runs it at once; the second null argument is passed as is.
            FunnelAsync funnel = new FunnelAsync(getActivity(), null, false, connectionType, connectionSub, carrier, ssid, bssid, encryption, externalIP, provider, signalstrength, downloadSpeed, null, location);
            funnel.execute();
        }

        @Override
        public void onUploadUpdate(float speedMbps, int uploadcolor, String speedMbpsString, float progress, ArrayList<Float> histogram) {

            // Same zero replacement as in onDownloadUpdate; unlike download, upload updates are
            // not overridden in screenshots mode.
            if (speedMbps == 0 && Math.random() > 0.75) {
                speedMbps = (float) Math.random() / 20;
            }

            if (progressTest != null) {
                progressTest.setVisibility(View.VISIBLE);
                progressTest.setProgress((int) (progress * 100));
            }

            updateCurrent("Upload", speedConversion.convertSpeed(getActivity(), speedMbps, speedMbpsString), speedConversion.getSpeedUnit(getActivity()));

            if (uploadHistogramLayout != null && histogram != null) {
                updateHistogram(uploadHistogramLayout, histogram, "Upload");
            }
        }

        @Override
        public void onUploadResult(float speedMbps, int uploadcolor, String speedMbpsString, ArrayList<Float> histogram) {

            if (progressTest != null) {
                progressTest.setVisibility(View.VISIBLE);
                progressTest.setProgress(10000);
            }

            if (uploadHistogramLayout != null && histogram != null) {
                updateHistogram(uploadHistogramLayout, histogram, "Upload");
            }

            // The converted upload value and unit go into the upload row in the result color.
            updateUpload(speedConversion.convertSpeed(getActivity(), speedMbps, speedMbpsString), uploadcolor, speedConversion.getSpeedUnit(getActivity()));
        }

        // Ends a test: it logs the finish, stores every value in the saved-state map, fills the
        // bar and histograms, returns the button to idle, hides the live readout and builds the
        // result page. Speeds are stored raw and converted only for display, so a restore converts
        // them again the same way.
        @Override
        public void onSpeedTestDone(boolean successful, String device, Date testDate, String connectionType, String connectionSub, String carrier, String ssid, String bssid, String encryption, String externalIP, String internalIP, String provider, Integer signalStrength, int ping, int pingColor, String pingUnit, float downloadSpeed, int downloadcolor, String downloadSpeedString, ArrayList<Float> downloadHistogram, float downloadStability, long downloadSizeBytes, float uploadSpeed, int uploadcolor, String uploadSpeedString, ArrayList<Float> uploadHistogram, float uploadStability, long uploadSizeBytes, int emailSpeed, int internetSpeed, int gamingSpeed, int videoStreamingQuality, int voipQuality, Location location, Integer speedTestID) {


            Bundle bundle = new Bundle();
            bundle.putString("connection", connectionType);
            AnalyticsEvent.log(getActivity(), AnalyticsEventNames.speedTestFinished, bundle, false, true);

            // In screenshots mode every shown field, including location and test id, is
            // overwritten with fixed values before anything is stored.
            if (screenshots) {
                successful = true;
                signalStrength = -35;
                ping = 16;

                downloadSpeed = 267.39F;

                downloadSizeBytes = 333750000;

                uploadSpeed = 67.23F;

                uploadSizeBytes = 83750000;

                device = "Pixel2";
                connectionType = "WiFi";
                connectionSub = null;
                carrier = "T-Mobile";
                ssid = "myWiFi";
                bssid = "24:a4:3c:ae:df:83";
                encryption = "WPA2";
                internalIP = "192.168.0.2";
                externalIP = "203.0.113.143";
                provider = "Verizon";

                location = new Location("screenshot");
                location.setLatitude(40.730610);
                location.setLongitude(-73.935242);
                speedTestID = 1;

                emailSpeed = 5;
                internetSpeed = 4;
                gamingSpeed = 1;
                videoStreamingQuality = 3;
                voipQuality = 2;
            }

            // Each key written here is read back by addValuesFromSavedInstanceState, which casts
            // the int, float, long and boolean entries to primitives. Any key added here must be
            // read there too, and those numeric entries must never be null.
            hashMapSavedInstanceState.put("successful", successful);
            hashMapSavedInstanceState.put("device", device);
            hashMapSavedInstanceState.put("testDate", testDate);
            hashMapSavedInstanceState.put("connectionType", connectionType);
            hashMapSavedInstanceState.put("connectionSub", connectionSub);
            hashMapSavedInstanceState.put("carrier", carrier);
            hashMapSavedInstanceState.put("ssid", ssid);
            hashMapSavedInstanceState.put("bssid", bssid);
            hashMapSavedInstanceState.put("encryption", encryption);
            hashMapSavedInstanceState.put("externalIp", externalIP);
            hashMapSavedInstanceState.put("internalIp", internalIP);
            hashMapSavedInstanceState.put("provider", provider);
            hashMapSavedInstanceState.put("signalStrength", signalStrength);
            hashMapSavedInstanceState.put("ping", ping);
            hashMapSavedInstanceState.put("pingColor", pingColor);
            hashMapSavedInstanceState.put("pingUnit", pingUnit);
            hashMapSavedInstanceState.put("download", downloadSpeed);
            hashMapSavedInstanceState.put("downloadColor", downloadcolor);
            hashMapSavedInstanceState.put("downloadUnit", downloadSpeedString);
            hashMapSavedInstanceState.put("downloadHistogram", downloadHistogram);
            hashMapSavedInstanceState.put("downloadStability", downloadStability);
            hashMapSavedInstanceState.put("downloadedBytes", downloadSizeBytes);
            hashMapSavedInstanceState.put("upload", uploadSpeed);
            hashMapSavedInstanceState.put("uploadColor", uploadcolor);
            hashMapSavedInstanceState.put("uploadUnit", uploadSpeedString);
            hashMapSavedInstanceState.put("uploadHistogram", uploadHistogram);
            hashMapSavedInstanceState.put("uploadStability", uploadStability);
            hashMapSavedInstanceState.put("uploadedBytes", uploadSizeBytes);
            hashMapSavedInstanceState.put("qualityEmail", emailSpeed);
            hashMapSavedInstanceState.put("qualityBrowser", internetSpeed);
            hashMapSavedInstanceState.put("qualityGame", gamingSpeed);
            hashMapSavedInstanceState.put("qualityStream", videoStreamingQuality);
            hashMapSavedInstanceState.put("qualityVideoChat", voipQuality);
            hashMapSavedInstanceState.put("location", location);
            hashMapSavedInstanceState.put("speedTestID", speedTestID);
            // Marks the map as a finished result; onCreateView rebuilds the result page only when
            // this key is present.
            hashMapSavedInstanceState.put("SpeedTestDone", true);

            // Written earlier by onNetworkStats; it is null when that callback never ran during
            // this test.
            SCNetworkStats scNetworkStats = (SCNetworkStats) hashMapSavedInstanceState.get("scNetworkStats");

            if (progressTest != null) {
                progressTest.setVisibility(View.VISIBLE);
                progressTest.setProgress(10000);
            }

            if (downloadHistogramLayout != null && downloadHistogram != null) {
                updateHistogram(downloadHistogramLayout, downloadHistogram, "Download");
            }
            if (uploadHistogramLayout != null && uploadHistogram != null) {
                updateHistogram(uploadHistogramLayout, uploadHistogram, "Upload");
            }

            resetStartButton();
            hideCurrent();

            // showResults receives the converted speeds with their units for display, and at the
            // end the raw Mbps values, which go to the share view.
            showResults(device, testDate, connectionType, connectionSub, carrier, signalStrength, ssid, bssid, encryption, internalIP, externalIP, provider, ping, pingUnit, pingColor, speedConversion.convertSpeed(getActivity(), downloadSpeed, downloadSpeedString), speedConversion.getSpeedUnit(getActivity()), downloadcolor, downloadHistogram, downloadStability, downloadSizeBytes, speedConversion.convertSpeed(getActivity(), uploadSpeed, uploadSpeedString), speedConversion.getSpeedUnit(getActivity()), uploadcolor, uploadHistogram, uploadStability, uploadSizeBytes, location, emailSpeed, internetSpeed, gamingSpeed, videoStreamingQuality, voipQuality, speedTestID, downloadSpeed, uploadSpeed, scNetworkStats);

            speedtestInfoViews.stopScrolling();

            // Promotion counting and the after-test popup happen only outside screenshots mode.
            if (!screenshots) {
                PromotionTest promotionTest = new PromotionTest();
                promotionTest.addTest(getActivity());

                PopupAndAdManagementAfterTest popupAndAdManagementAfterTest = new PopupAndAdManagementAfterTest();
                popupAndAdManagementAfterTest.showPopup(getActivity());
            }
            // Gets the raw Mbps, not the converted figure shown on screen.
            UserProperty.setTests(getActivity(), downloadSpeed);
        }

        // Returns to the idle screen, stops the info scroll, shows the error dialog and stores the
        // failure time in milliseconds in the testsFailed user property.
        @Override
        public void onError(String errorType, String errorMessage) {
            Bundle bundle = new Bundle();
            bundle.putString("error", errorType);
            AnalyticsEvent.log(getActivity(), AnalyticsEventNames.speedTestError, bundle, false, true);

            //Reset views
            restViews();
            resetStartButton();

            speedtestInfoViews.stopScrolling();
            showErrorMessage(errorType, errorMessage);

            UserProperty.set(getActivity(), UserPropertyNames.testsFailed, String.valueOf(System.currentTimeMillis()));
        }

        @Override
        public void onCancel(Long startAt, String testMode) {
            Bundle bundle = new Bundle();
            if (startAt != null) {
                // Integer division by 1000 turns the value into whole seconds: 12345 becomes 12. A
                // null startAt leaves test_time_s out of the bundle.
                bundle.putInt("test_time_s", startAt.intValue() / 1000);
            }
            bundle.putString("test_state", testMode);
            AnalyticsEvent.log(getActivity(), AnalyticsEventNames.speedTestCancelled, bundle, false, true);

            restViews();
            resetStartButton();

            speedtestInfoViews.stopScrolling();

            UserProperty.set(getActivity(), UserPropertyNames.testsCanceled, String.valueOf(System.currentTimeMillis()));

            // After a cancel, the popup depends on the adsOnCancel setting; after a finished test
            // it is shown whenever screenshots mode is off.
            if (GeneralSettings.adsOnCancel(getActivity())) {
                PopupAndAdManagementAfterTest popupAndAdManagementAfterTest = new PopupAndAdManagementAfterTest();
                popupAndAdManagementAfterTest.showPopup(getActivity());
            }
        }
    };


    /**
     * Last connection type set by newConnection. It stays null until the first connection, which
     * keeps the connection icon hidden in resetStartButton; the receiver compares it
     * case-insensitively to skip repeated broadcasts for the same type.
     */
    String connectionTypeLast = null;

    /**
     * Called from onResume with a non-null context; the same receiver object must then be removed
     * in onPause.
     */
    private void registerConnectionChangeReceiver(Context context) {
        //Listener, if connection has changed
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

        context.registerReceiver(connectionChangeReceiver, intentFilter);
    }

    /**
     * Only one connecting animation runs at a time: each new start and each server-found call
     * cancels the previous timer.
     */
    CountDownTimer getServerCt = null;

    /**
     * Called with false, it starts a five-second animation that shows the ConnectingToServer text
     * with zero to three dots, changing every 200 ms. Called with true, it cancels the animation
     * and hides the title. Nothing is animated while tvCurrentTitle is null.
     */
    private void updateGetServer(boolean serverfound) {

        if (serverfound) {
            if (getServerCt != null) {
                getServerCt.cancel();
            }
            if (tvCurrentTitle != null) {
                tvCurrentTitle.setVisibility(View.INVISIBLE);
            }
        } else if (tvCurrentTitle != null) {
            tvCurrentTitle.setVisibility(View.VISIBLE);
            if (getServerCt != null) {
                getServerCt.cancel();
            }
            getServerCt = new CountDownTimer(5000, 200) {

                @Override
                public void onTick(long millisUntilFinished) {
                    // getResources throws IllegalStateException while the fragment is not attached
                    // to an activity; the empty catch just skips that tick and lets the timer
                    // continue.
                    try {
                        //Update every 200ms
                        long i = ((5000 - millisUntilFinished) / 200) % 4;
                        String text = getResources().getString(R.string.ConnectingToServer);
                        if (i == 0) {
                            tvCurrentTitle.setText(text);
                        } else if (i == 1) {
                            tvCurrentTitle.setText(text + ".");
                        } else if (i == 2) {
                            tvCurrentTitle.setText(text + "..");
                        } else if (i == 3) {
                            tvCurrentTitle.setText(text + "...");
                        }
                    } catch (Exception e) {

                    }
                }

                // After five seconds the text keeps its last dot state until ping arrives or
                // hideCurrent clears it.
                @Override
                public void onFinish() {

                }
            }.start();
        }
    }

    /**
     * Single converter used for every displayed speed and unit label in this fragment.
     */
    SpeedConversion speedConversion = new SpeedConversion();

    /**
     * Set when a start is requested or a running test is rejoined. The first updateCurrent call
     * clears it, so the start controls are hidden only once, when live values begin.
     */
    boolean speedTestStartJustClicked = false;

    /**
     * Shows one live reading. whichTest is matched case-insensitively against Ping, Download and
     * Upload to pick the title; any other value keeps the old title text but still makes it
     * visible.
     */
    private void updateCurrent(String whichTest, float value, String unit) {

        if (speedTestStartJustClicked) {
            speedTestStartJustClicked = false;
            if (buttonTest != null) {
                buttonTest.setVisibility(View.INVISIBLE);
            }
            if (ivConnectionType != null) {
                ivConnectionType.setVisibility(View.GONE);
            }
            if (text_button_test != null) {
                text_button_test.setVisibility(View.GONE);
            }
        }

        if (tvCurrentTitle != null) {
            if (whichTest != null && whichTest.equalsIgnoreCase("Ping")) {
                tvCurrentTitle.setText(getResources().getString(R.string.Ping));
            } else if (whichTest != null && whichTest.equalsIgnoreCase("Download")) {
                tvCurrentTitle.setText(getResources().getString(R.string.Download));
            } else if (whichTest != null && whichTest.equalsIgnoreCase("Upload")) {
                tvCurrentTitle.setText(getResources().getString(R.string.Upload));
            }

            tvCurrentTitle.setVisibility(View.VISIBLE);
        }

        if (whichTest != null && whichTest.equalsIgnoreCase("Ping")) {
            if (tvCurrent != null) {
                // Ping is shown with no decimals, so 15.6 shows as 16; Locale.ENGLISH fixes the
                // decimal separator as a dot in every locale.
                tvCurrent.setText(String.format(Locale.ENGLISH, "%.0f", value));
                tvCurrent.setVisibility(View.VISIBLE);
            }
            if (tvCurrentLabel != null) {
                tvCurrentLabel.setText(unit);
                tvCurrentLabel.setVisibility(View.VISIBLE);
            }
        } else {
            if (tvCurrent != null) {
                // Speeds are shown with two decimals, so 267.389 shows as 267.39.
                tvCurrent.setText(String.format(Locale.ENGLISH, "%.2f", value));
                tvCurrent.setVisibility(View.VISIBLE);
            }
            if (tvCurrentLabel != null) {
                tvCurrentLabel.setText(unit);
                tvCurrentLabel.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Clears the live readout. The three text views become INVISIBLE and keep their space in the
     * layout, while the outer currentValueLayout is GONE and takes none.
     */
    private void hideCurrent() {
        if (currentValueLayout != null) {
            currentValueLayout.setVisibility(View.GONE);
        }
        if (tvCurrentTitle != null) {
            tvCurrentTitle.setText("");
            tvCurrentTitle.setVisibility(View.INVISIBLE);
        }
        if (tvCurrent != null) {
            tvCurrent.setText("");
            tvCurrent.setVisibility(View.INVISIBLE);
        }
        if (tvCurrentLabel != null) {
            tvCurrentLabel.setText("");
            tvCurrentLabel.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The first result written hides the banner and reveals all three row labels, so the download
     * and upload labels appear before their values. The ping value is an integer shown in the
     * given color.
     */
    private void updatePing(int ping, int color, String unit) {
        if (speedcheckBanner != null) {
            speedcheckBanner.setVisibility(View.GONE);
        }
        if (tvPingLabel != null) {
            tvPingLabel.setVisibility(View.VISIBLE);
        }
        if (tvDownloadLabel != null) {
            tvDownloadLabel.setVisibility(View.VISIBLE);
        }
        if (tvUploadLabel != null) {
            tvUploadLabel.setVisibility(View.VISIBLE);
        }
        if (tvPingValue != null) {
            tvPingValue.setText(String.format(Locale.ENGLISH, "%d", ping));
            tvPingValue.setTextColor(color);
            tvPingValue.setVisibility(View.VISIBLE);
        }
        if (tvPingUnit != null) {
            tvPingUnit.setText(unit);
            tvPingUnit.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Writes the final download row: a two-decimal, dot-separated value in the given color, with
     * the unit already converted by the caller.
     */
    private void updateDownload(float value, int color, String unit) {
        if (speedcheckBanner != null) {
            speedcheckBanner.setVisibility(View.GONE);
        }
        if (tvDownloadLabel != null) {
            tvDownloadLabel.setVisibility(View.VISIBLE);
        }
        if (tvDownloadValue != null) {
            tvDownloadValue.setText(String.format(Locale.ENGLISH, "%.2f", value));
            tvDownloadValue.setTextColor(color);
            tvDownloadValue.setVisibility(View.VISIBLE);
        }
        if (tvDownloadUnit != null) {
            tvDownloadUnit.setText(unit);
            tvDownloadUnit.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Writes the final upload row in the same format as updateDownload.
     */
    private void updateUpload(float value, int color, String unit) {
        if (speedcheckBanner != null) {
            speedcheckBanner.setVisibility(View.GONE);
        }
        if (tvUploadLabel != null) {
            tvUploadLabel.setVisibility(View.VISIBLE);
        }
        if (tvUploadValue != null) {
            tvUploadValue.setText(String.format(Locale.ENGLISH, "%.2f", value));
            tvUploadValue.setTextColor(color);
            tvUploadValue.setVisibility(View.VISIBLE);
        }
        if (tvUploadUnit != null) {
            tvUploadUnit.setText(unit);
            tvUploadUnit.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Rebuilds the result page from a saved map without running a test. The map becomes
     * hashMapSavedInstanceState again, so a later save stores it once more. Each primitive cast
     * throws NullPointerException when its key is missing; onSpeedTestDone writes them all, so a
     * map that carries SpeedTestDone also has them.
     */
    private void addValuesFromSavedInstanceState(HashMap<String, Object> valuesInstanceState) {
        hashMapSavedInstanceState = valuesInstanceState;

        boolean successful = (boolean) valuesInstanceState.get("successful");
        String device = (String) valuesInstanceState.get("device");
        Date testDate = (Date) valuesInstanceState.get("testDate");
        String connectionType = (String) valuesInstanceState.get("connectionType");
        String connectionSub = (String) valuesInstanceState.get("connectionSub");
        String carrier = (String) valuesInstanceState.get("carrier");
        String ssid = (String) valuesInstanceState.get("ssid");
        String bssid = (String) valuesInstanceState.get("bssid");
        String encryption = (String) valuesInstanceState.get("encryption");
        String externalIP = (String) valuesInstanceState.get("externalIp");
        String internalIP = (String) valuesInstanceState.get("internalIp");
        String provider = (String) valuesInstanceState.get("provider");
        Integer signalStrength = (Integer) valuesInstanceState.get("signalStrength");
        int ping = (int) valuesInstanceState.get("ping");
        int pingColor = (int) valuesInstanceState.get("pingColor");
        String pingUnit = (String) valuesInstanceState.get("pingUnit");
        // Saved speeds are raw Mbps and are converted below exactly as in onSpeedTestDone.
        float downloadSpeed = (float) valuesInstanceState.get("download");
        int downloadcolor = (int) valuesInstanceState.get("downloadColor");
        String downloadSpeedString = (String) valuesInstanceState.get("downloadUnit");
        ArrayList<Float> downloadHistogram = (ArrayList<Float>) valuesInstanceState.get("downloadHistogram");
        float downloadStability = (float) valuesInstanceState.get("downloadStability");
        long downloadSizeBytes = (long) valuesInstanceState.get("downloadedBytes");
        float uploadSpeed = (float) valuesInstanceState.get("upload");
        int uploadcolor = (int) valuesInstanceState.get("uploadColor");
        String uploadSpeedString = (String) valuesInstanceState.get("uploadUnit");
        ArrayList<Float> uploadHistogram = (ArrayList<Float>) valuesInstanceState.get("uploadHistogram");
        float uploadStability = (float) valuesInstanceState.get("uploadStability");
        long uploadSizeBytes = (long) valuesInstanceState.get("uploadedBytes");
        int emailSpeed = (int) valuesInstanceState.get("qualityEmail");
        int internetSpeed = (int) valuesInstanceState.get("qualityBrowser");
        int gamingSpeed = (int) valuesInstanceState.get("qualityGame");
        int videoStreamingQuality = (int) valuesInstanceState.get("qualityStream");
        int voipQuality = (int) valuesInstanceState.get("qualityVideoChat");
        Location location = (Location) valuesInstanceState.get("location");
        Integer speedTestID = (Integer) valuesInstanceState.get("speedTestID");

        // Reads from the same map, now valuesInstanceState; the stats are null when onNetworkStats
        // never ran.
        SCNetworkStats scNetworkStats = (SCNetworkStats) hashMapSavedInstanceState.get("scNetworkStats");

        if (progressTest != null) {
            progressTest.setVisibility(View.VISIBLE);
            progressTest.setProgress(10000);
        }
        if (downloadHistogramLayout != null && downloadHistogram != null) {
            updateHistogram(downloadHistogramLayout, downloadHistogram, "Download");
        }
        if (uploadHistogramLayout != null && uploadHistogram != null) {
            updateHistogram(uploadHistogramLayout, uploadHistogram, "Upload");
        }

        // Same finishing steps as onSpeedTestDone, without analytics, promotion or popup.
        resetStartButton();
        hideCurrent();

        showResults(device, testDate, connectionType, connectionSub, carrier, signalStrength, ssid, bssid, encryption, internalIP, externalIP, provider, ping, pingUnit, pingColor, speedConversion.convertSpeed(getActivity(), downloadSpeed, downloadSpeedString), speedConversion.getSpeedUnit(getActivity()), downloadcolor, downloadHistogram, downloadStability, downloadSizeBytes, speedConversion.convertSpeed(getActivity(), uploadSpeed, uploadSpeedString), speedConversion.getSpeedUnit(getActivity()), uploadcolor, uploadHistogram, uploadStability, uploadSizeBytes, location, emailSpeed, internetSpeed, gamingSpeed, videoStreamingQuality, voipQuality, speedTestID, downloadSpeed, uploadSpeed, scNetworkStats);

        speedtestInfoViews.stopScrolling();
    }


    //-------------------------------------------------------------------------------------------------------------------------
    //BroadcastReceiver that gets called on internet connection change
    //-------------------------------------------------------------------------------------------------------------------------
    private final BroadcastReceiver connectionChangeReceiver = new BroadcastReceiver() {
        // Handles connectivity changes in three cases. With no Connection entry, external IP and
        // provider are cleared and the icon is hidden; on a first connection, or a type different
        // from connectionTypeLast, newConnection runs; the same type again does nothing. A null
        // map from getConnectionType is ignored.
        @Override
        public void onReceive(final Context context, final Intent intent) {
            // A NullPointerException anywhere in this handling is treated as no connection and
            // clears external IP and provider.
            try {
                HashMap<String, Object> hashMapConnectionType = new NetworkInformation(context).getConnectionType();

                if (hashMapConnectionType != null) {
                    if (hashMapConnectionType.get("Connection") == null) {

                        //No connection
                        speedtestInfoViews.setExternalIp(getActivity(), infoLayout, infoVertical, null, infoScrollView);
                        speedtestInfoViews.setProvider(getActivity(), infoLayout, infoVertical, null, infoScrollView);

                        if (ivConnectionType != null) {
                            ivConnectionType.setVisibility(View.GONE);
                        }

                    } else if (connectionTypeLast == null) {

                        //New connection
                        newConnection(hashMapConnectionType);

                    } else if (hashMapConnectionType.get("Connection") != null && !connectionTypeLast.equalsIgnoreCase((String) hashMapConnectionType.get("Connection"))) {

                        //Update every connection change (e.g. 4G -> WiFi)
                        newConnection(hashMapConnectionType);
                    }
                }
            } catch (NullPointerException e) {
                //No connection
                speedtestInfoViews.setExternalIp(getActivity(), infoLayout, infoVertical, null, infoScrollView);
                speedtestInfoViews.setProvider(getActivity(), infoLayout, infoVertical, null, infoScrollView);
            }
        }
    };

    /**
     * Records the new type, clears external IP and provider until a fresh lookup fills them,
     * starts that lookup and picks the connection icon. In screenshots mode it instead fills every
     * info field with fixed values and returns before connectionTypeLast is set.
     */
    private void newConnection(HashMap<String, Object> hashMapConnectionType) {
        String SSID = null;
        String internalIP = null;
        String externalIP = null;
        String provider = null;
        Integer signalStrength = null;

        if (screenshots) {
            externalIP = "203.0.113.143";
            provider = "Verizon";
            SSID = "myWiFi";
            internalIP = "192.168.0.2";
            signalStrength = -35;

            speedtestInfoViews.setExternalIp(getActivity(), infoLayout, infoVertical, externalIP, infoScrollView);
            speedtestInfoViews.setProvider(getActivity(), infoLayout, infoVertical, provider, infoScrollView);
            speedtestInfoViews.setSSID(getActivity(), infoLayout, infoVertical, SSID, infoScrollView);
            speedtestInfoViews.setInternalIp(getActivity(), infoLayout, infoVertical, internalIP, infoScrollView);
            speedtestInfoViews.setConnection(getActivity(), infoLayout, infoVertical, "WiFi", null, signalStrength, infoScrollView);

            return;
        }

        // Non-null here, because the receiver calls this method only when a Connection entry
        // exists; the equalsIgnoreCase calls below rely on that.
        connectionTypeLast = (String) hashMapConnectionType.get("Connection");


        //New connection

        speedtestInfoViews.setExternalIp(getActivity(), infoLayout, infoVertical, null, infoScrollView);
        speedtestInfoViews.setProvider(getActivity(), infoLayout, infoVertical, null, infoScrollView);

        // Replaces the field with the new lookup; onDestroy cancels whichever instance the field
        // holds at that time.
        ipProviderRequest = new ipProviderRequest(getActivity());
        ipProviderRequest.execute("");

        if (ivConnectionType != null) {
            // WiFi, Cellular or cell, and Ethernet each get their icon, matched
            // case-insensitively; any other type hides the icon.
            if (connectionTypeLast.equalsIgnoreCase("WiFi")) {
                ivConnectionType.setImageDrawable(getResources().getDrawable(R.drawable.connection_wifi_blue));
                ivConnectionType.setVisibility(View.VISIBLE);
            } else if (connectionTypeLast.equalsIgnoreCase("Cellular") || connectionTypeLast.equalsIgnoreCase("cell")) {
                ivConnectionType.setImageDrawable(getResources().getDrawable(R.drawable.connection_cellular_blue));
                ivConnectionType.setVisibility(View.VISIBLE);
            } else if (connectionTypeLast.equalsIgnoreCase("Ethernet")) {
                ivConnectionType.setImageDrawable(getResources().getDrawable(R.drawable.connection_ethernet_blue));
                ivConnectionType.setVisibility(View.VISIBLE);
            } else {
                ivConnectionType.setVisibility(View.GONE);
            }
        }
    }

    /** The latest provider lookup, cancelled in onDestroy. */
    ipProviderRequest ipProviderRequest = null;

    /**
     * Background lookup of the external IP and provider at the ISP_URL string resource;
     * onPostExecute then also refreshes SSID, internal IP and connection details. As an inner
     * class it reaches the fragment's views and info helper directly, and holds only the activity
     * through a weak reference.
     */
    @SuppressLint("StaticFieldLeak")
    private class ipProviderRequest extends AsyncTask<String, String, String> {

        private WeakReference<Activity> weakActivity;
        private final String ispUrl;

        private ipProviderRequest(Activity activity) {
            this.weakActivity = new WeakReference<>(activity);
            // Read on the calling thread when the task is built, while the activity passed in is
            // present.
            this.ispUrl = activity.getString(R.string.ISP_URL);
        }

        @Override
        protected void onPreExecute() {

        }

        /**
         * Retries until a result arrives or the task is cancelled: each attempt waits up to 10
         * seconds, then sleeps 1 second after a null result. A cancelled task returns null, and
         * onPostExecute is not called for it.
         */
        @Override
        protected String doInBackground(String... params) {
            String result = null;

            //Tries it until it is successful or cancelled
            while (result == null && !isCancelled()) {
                result = new ServerRequests().getRequest(ispUrl, 10 * 1000);
                if (result == null) {
                    SystemClock.sleep(1000);
                }
            }

            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            if (result != null) {
                try {
                    // Expects a JSON object with query as the external IP and isp as the provider;
                    // a missing or null key clears that field. A parse error is only logged, and
                    // the device details below still update.
                    JSONObject hashMapJSON = new JSONObject(result);
                    if (!hashMapJSON.isNull("query")) {
                        speedtestInfoViews.setExternalIp(getActivity(), infoLayout, infoVertical, hashMapJSON.getString("query"), infoScrollView);
                    } else {
                        speedtestInfoViews.setExternalIp(getActivity(), infoLayout, infoVertical, null, infoScrollView);
                    }
                    if (!hashMapJSON.isNull("isp")) {
                        speedtestInfoViews.setProvider(getActivity(), infoLayout, infoVertical, hashMapJSON.getString("isp"), infoScrollView);
                    } else {
                        speedtestInfoViews.setProvider(getActivity(), infoLayout, infoVertical, null, infoScrollView);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


                // The activity must still exist and must not be finishing before device details
                // are read from it.
                if (weakActivity.get() != null && !weakActivity.get().isFinishing()) {
                    GeneralSpeedTestInformation generalSpeedTestInformation = new GeneralSpeedTestInformation(weakActivity.get());

                    // getGeneralInformation gets an empty map and returns one whose SSID,
                    // InternalIP, Connection, ConnectionSub and SignalStrength keys are used
                    // below; a missing key leaves that info field as it was.
                    HashMap<String, Object> hashMap = generalSpeedTestInformation.getGeneralInformation(new HashMap<String, Object>());

                    if (hashMap != null) {
                        if (hashMap.get("SSID") != null) {
                            speedtestInfoViews.setSSID(getActivity(), infoLayout, infoVertical, (String) hashMap.get("SSID"), infoScrollView);
                        }
                        if (hashMap.get("InternalIP") != null) {
                            speedtestInfoViews.setInternalIp(getActivity(), infoLayout, infoVertical, (String) hashMap.get("InternalIP"), infoScrollView);
                        }
                        if (hashMap.get("Connection") != null) {

                            // ConnectionSub and SignalStrength are optional and stay null when
                            // absent.
                            String connectionType = (String) hashMap.get("Connection"), connectionSub = null;
                            Integer signalStrength = null;

                            if (hashMap.get("ConnectionSub") != null) {
                                connectionSub = (String) hashMap.get("ConnectionSub");
                            }
                            if (hashMap.get("SignalStrength") != null) {
                                signalStrength = (Integer) hashMap.get("SignalStrength");
                            }

                            speedtestInfoViews.setConnection(getActivity(), infoLayout, infoVertical, connectionType, connectionSub, signalStrength, infoScrollView);
                        }

                        // Scrolling restarts only when a details map came back.
                        speedtestInfoViews.startScrolling(infoScrollView);
                    }
                }
            }
        }
    }

    /**
     * Returns the controls to idle: the start label, a filled then hidden bar, the hint text, and
     * the connection icon only once a connection has been seen. Nothing changes at all when
     * buttonTest is null.
     */
    private void resetStartButton() {
        if (buttonTest != null) {
            buttonTest.setVisibility(View.VISIBLE);
            buttonTest.setText(getString(R.string.SpeedTestStartButton));
            if (progressTest != null) {
                progressTest.setProgress(10000);
                progressTest.setVisibility(View.GONE);
            }
            if (ivConnectionType != null && connectionTypeLast != null) {
                ivConnectionType.setVisibility(View.VISIBLE);
            }
            if (text_button_test != null) {
                text_button_test.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Puts the screen back to its pre-test layout. A new empty map replaces the saved state, so
     * the previous result is no longer saved or restorable. Value views become INVISIBLE and keep
     * the row spacing, while the histograms and the result page lose their child views.
     */
    private void restViews() {

        hashMapSavedInstanceState = new HashMap<>();

        if (speedcheckBanner != null) {
            speedcheckBanner.setVisibility(View.VISIBLE);
        }

        if (progressTest != null) {
            progressTest.setProgress(10000);
            progressTest.setVisibility(View.GONE);
        }

        if (layoutTest != null) {
            layoutTest.setVisibility(View.VISIBLE);
        }

        if (layoutTestResultScrollview != null) {
            layoutTestResultScrollview.setVisibility(View.GONE);
        }
        if (layoutTestResult != null) {
            layoutTestResult.setVisibility(View.VISIBLE);
            // The result page is emptied even though it stays VISIBLE, because its scroll view is
            // GONE.
            layoutTestResult.removeAllViews();
        }
        hideCurrent();
        if (tvPingLabel != null) {
            tvPingLabel.setVisibility(View.INVISIBLE);
        }
        if (tvPingValue != null) {
            tvPingValue.setVisibility(View.INVISIBLE);
        }
        if (tvPingUnit != null) {
            tvPingUnit.setVisibility(View.INVISIBLE);
        }
        if (tvDownloadLabel != null) {
            tvDownloadLabel.setVisibility(View.INVISIBLE);
        }
        if (tvDownloadValue != null) {
            tvDownloadValue.setVisibility(View.INVISIBLE);
        }
        if (tvDownloadUnit != null) {
            tvDownloadUnit.setVisibility(View.INVISIBLE);
        }
        if (downloadHistogramLayout != null) {
            downloadHistogramLayout.removeAllViews();
        }
        if (tvUploadLabel != null) {
            tvUploadLabel.setVisibility(View.INVISIBLE);
        }
        if (tvUploadValue != null) {
            tvUploadValue.setVisibility(View.INVISIBLE);
        }
        if (tvUploadUnit != null) {
            tvUploadUnit.setVisibility(View.INVISIBLE);
        }
        if (uploadHistogramLayout != null) {
            uploadHistogramLayout.removeAllViews();
        }
    }

    /**
     * Switches to the result scroll view and rebuilds layoutTestResult from scratch in a fixed
     * order: banner space, detailed values, rating, funnel tracking, quality, connection details
     * with map, location notice, sharing and end space. The detailed view gets buttonTestListener,
     * so a tap there runs the same start-or-cancel logic, and the returned MapView becomes
     * resultMapview for the lifecycle forwards.
     */
    private void showResults(String device, Date testDate, String connectionType, String connectionSub, String carrier, Integer signalStrength, String ssid, String bssid, String encryption, String internalIP, String externalIP, String provider, int ping, String pingUnit, int pingColor, float downloadSpeed, String downloadUnit, int downloadColor, ArrayList<Float> downloadHistogram, float downloadStability, long downloadSizeBytes, float uploadSpeed, String uploadUnit, int uploadColor, ArrayList<Float> uploadHistogram, float uploadStability, long uploadSizeBytes, Location location, int qualityEmail, int qualityBrowser, int qualityGame, int qualityStream, int qualityVideoChat, Integer speedTestID, float downloadSpeedMbps, float uploadSpeedMbps, SCNetworkStats scNetworkStats) {

        if (layoutTest != null) {
            layoutTest.setVisibility(View.GONE);
        }
        if (layoutTestResultScrollview != null) {
            layoutTestResultScrollview.setVisibility(View.VISIBLE);
        }
        if (layoutTestResult != null) {
            layoutTestResult.setVisibility(View.VISIBLE);
            layoutTestResult.removeAllViews();

            // A fresh SpeedtestResultViews is used for each rebuild.
            SpeedtestResultViews speedtestResultViews = new SpeedtestResultViews();

            //Add big banner space
            speedtestResultViews.addStartBannerSpace(getActivity(), layoutTestResult);

            //Detailed values
            speedtestResultViews.addDetailedValuesResultView(getActivity(), layoutTestResult, buttonTestListener, ping, pingUnit, pingColor, downloadSpeed, downloadUnit, downloadColor, downloadHistogram, downloadStability, downloadSizeBytes, uploadSpeed, uploadUnit, uploadColor, uploadHistogram, uploadStability, uploadSizeBytes, externalIP, provider);

            //Rating views
            speedtestResultViews.addRatingView(getActivity(), layoutTestResult, false, true);

            //Tracking
            FunnelStart funnelStart = new FunnelStart();
            funnelStart.add(getActivity(), layoutTestResult, false, connectionType, connectionSub, carrier, ssid, bssid, encryption, externalIP, provider, signalStrength, downloadSpeed, uploadSpeed, location);


            //Internet quality
            speedtestResultViews.addInternetQuality(getActivity(), layoutTestResult, qualityEmail, qualityBrowser, qualityGame, qualityStream, qualityVideoChat, true);

            //Add map, detailed connections infos theirselfes and connection quality values

            resultMapview = speedtestResultViews.addConnectionSpecificInfos(getActivity(), layoutTestResult, false, connectionType, connectionSub, externalIP, provider, signalStrength, ssid, bssid, internalIP, carrier, encryption, location, speedTestID, scNetworkStats);

            //Display something if no location permissions were given
            speedtestResultViews.addNoLocationPermissionsView(getActivity(), layoutTestResult);

            //Sharing
            speedtestResultViews.addShareView(getActivity(), layoutTestResult, speedTestID, connectionType, device, testDate, ping, downloadSpeedMbps, uploadSpeedMbps);

            //Add big space at the end
            speedtestResultViews.addEndSpace(getActivity(), layoutTestResult);

            // Scrolls to the top of the newly built page.
            layoutTestResultScrollview.fullScroll(View.FOCUS_UP);

            //Used for screenshots
            if (screenshots && screenshotsExtras) {
                // With both screenshot flags set, after one second the page is rebuilt with only
                // quality, connection details, notice, sharing and end space, and two seconds
                // later the screen returns to idle.
                final CountDownTimer ct3 = new CountDownTimer(1000, 1000) {

                    //1sec delay
                    @Override
                    public void onTick(long millisUntilFinished) {
                    }

                    @Override
                    public void onFinish() {

                        if (layoutTestResult != null) {
                            layoutTestResult.setVisibility(View.VISIBLE);
                            layoutTestResult.removeAllViews();

                            SpeedtestResultViews speedtestResultViews2 = new SpeedtestResultViews();

                            //Add internet quality -> don't detail again
                            speedtestResultViews2.addInternetQuality(getActivity(), layoutTestResult, qualityEmail, qualityBrowser, qualityGame, qualityStream, qualityVideoChat, false);

                            //Add map, detailed connections infos theirselfes and connection quality values

                            resultMapview = speedtestResultViews2.addConnectionSpecificInfos(getActivity(), layoutTestResult, false, connectionType, connectionSub, externalIP, provider, signalStrength, ssid, bssid, internalIP, carrier, encryption, location, speedTestID, scNetworkStats);

                            //Display something if no location permissions were given
                            speedtestResultViews2.addNoLocationPermissionsView(getActivity(), layoutTestResult);

                            //Sharing
                            speedtestResultViews2.addShareView(getActivity(), layoutTestResult, speedTestID, connectionType, device, testDate, ping, downloadSpeedMbps, uploadSpeedMbps);

                            //Add big space at the end
                            speedtestResultViews2.addEndSpace(getActivity(), layoutTestResult);

                            layoutTestResultScrollview.fullScroll(View.FOCUS_UP);
                        }

                        // Two seconds after the rebuild, restViews and resetStartButton clear the
                        // page and the saved-state map.
                        final CountDownTimer ct4 = new CountDownTimer(2000, 2000) {

                            //2sec delay
                            @Override
                            public void onTick(long millisUntilFinished) {
                            }

                            @Override
                            public void onFinish() {
                                restViews();
                                resetStartButton();
                            }
                        };
                        ct4.start();
                    }
                };
                ct3.start();
            }
        }
    }

    /**
     * Returns a new list of 60 fixed speed samples, identical on every call.
     */
    private ArrayList<Float> histogram1() {
        ArrayList<Float> histogram = new ArrayList<>();

        histogram.add(20.21F);
        histogram.add(80.12F);
        histogram.add(99.37F);
        histogram.add(111.23F);
        histogram.add(110.23F);
        histogram.add(116.23F);
        histogram.add(107.23F);
        histogram.add(102.23F);
        histogram.add(105.23F);
        histogram.add(111.23F);
        histogram.add(112.23F);
        histogram.add(113.23F);
        histogram.add(111.23F);
        histogram.add(108.23F);
        histogram.add(108.22F);
        histogram.add(102.23F);
        histogram.add(103.01F);

        histogram.add(112.23F);
        histogram.add(111.23F);
        histogram.add(110.23F);

        histogram.add(116.23F);
        histogram.add(107.23F);

        histogram.add(102.23F);
        histogram.add(105.23F);
        histogram.add(111.23F);
        histogram.add(112.23F);
        histogram.add(113.23F);
        histogram.add(111.23F);
        histogram.add(108.23F);
        histogram.add(111.23F);

        histogram.add(102.23F);
        histogram.add(99.23F);

        histogram.add(112.23F);
        histogram.add(111.23F);
        histogram.add(110.23F);
        histogram.add(116.23F);
        histogram.add(107.23F);

        histogram.add(102.23F);
        histogram.add(105.23F);
        histogram.add(111.23F);
        histogram.add(112.23F);
        histogram.add(113.23F);
        histogram.add(111.23F);
        histogram.add(108.23F);

        histogram.add(150.11F);
        histogram.add(102.23F);
        histogram.add(99.03F);

        histogram.add(112.23F);
        histogram.add(111.23F);
        histogram.add(110.23F);
        histogram.add(116.23F);
        histogram.add(107.23F);

        histogram.add(102.23F);
        histogram.add(105.23F);
        histogram.add(111.23F);
        histogram.add(112.23F);
        histogram.add(113.23F);
        histogram.add(111.23F);
        histogram.add(108.23F);
        histogram.add(111.23F);

        return histogram;
    }


    /**
     * Builds 60 samples spread evenly around progress.
     */
    private ArrayList<Float> histogram2(float progress, float variation) {

        ArrayList<Float> histogram = new ArrayList<>();

        for (int i = 0; i < 60; i++) {
            // Each sample is progress plus an offset in [-variation, variation): progress 100 with
            // variation 5 gives values from 95 up to just under 105.
            histogram.add((float) ((Math.random() - 0.5) * 2 * variation + progress));
        }

        return histogram;
    }

    /**
     * Converts the samples to doubles and leaves the calculation to SpeedTestCalculations; a null
     * list or a null element throws NullPointerException during conversion.
     */
    private double stability(ArrayList<Float> list) {
        SpeedTestCalculations speedTestCalculations = new SpeedTestCalculations();
        return speedTestCalculations.calculateStabilityFromSpeedArray(arrayFloatToDouble(list));
    }

    /**
     * Copies the values in order into a new list of the same size; unboxing a null element throws
     * NullPointerException.
     */
    private ArrayList<Double> arrayFloatToDouble(ArrayList<Float> arrayList) {
        ArrayList<Double> newArrayList = new ArrayList<>();

        for (Float f : arrayList) {
            newArrayList.add((double) f);
        }

        return newArrayList;
    }

    /**
     * Shows a modal warning only for a non-null errorType and a live activity that is not
     * finishing. OK only dismisses it.
     */
    private void showErrorMessage(String errorType, String errorMessage) {
        if (errorType != null) {

            if (getActivity() != null && !getActivity().isFinishing()) {
                final Dialog dialog2 = new Dialog(getActivity());
                dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog2.setContentView(R.layout.warning_dialog);
                // Makes the window background transparent, so only the layout's own drawing shows.
                dialog2.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                TextView title = dialog2.findViewById(R.id.warning_dialog_title);
                title.setText(getActivity().getResources().getString(R.string.TestFailed));

                TextView text = dialog2.findViewById(R.id.warning_dialog_text);
                text.setText(errorType + "\n" + errorMessage);
                // Normally the text is the type and the message on two lines; Failed_NoInternet,
                // matched case-insensitively, shows the localized no-data string instead.
                if (errorType.equalsIgnoreCase("Failed_NoInternet")) {
                    text.setText(getResources().getString(R.string.SpeedTestNoDataConnection));
                }


                Button warning_dialog_button_ok = dialog2.findViewById(R.id.warning_dialog_button_ok);
                warning_dialog_button_ok.setText(R.string.OK);
                warning_dialog_button_ok.setVisibility(View.VISIBLE);
                warning_dialog_button_ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog2.dismiss();
                    }
                });

                dialog2.show();
            }
        }
    }

    /**
     * Asks once for cellular download and upload limits in MB. Each slider saves every change at
     * once, and both buttons call startTest before dismissing. When the preference is already set
     * or the activity is gone, nothing is shown and no test starts.
     */
    private void cellularDataLimitDialog() {
        if (getActivity() != null && !getActivity().getSharedPreferences("Settings", Context.MODE_PRIVATE).getBoolean("AskedForCellularLimit", false)) {
            // Saved before the dialog appears, so closing it without either button still counts as
            // asked, and no test starts in that case.
            getActivity().getSharedPreferences("Settings", Context.MODE_PRIVATE).edit().putBoolean("AskedForCellularLimit", true).apply();

            final Dialog dialog = new Dialog(getActivity());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.cellular_data_limit_dialog);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            final NetworkInformation networkInformation = new NetworkInformation(getActivity());

            final SeekBar seekBarDownload = dialog.findViewById(R.id.settings_cellularDownloadLimitSlider);
            Integer downloadLimit = networkInformation.getCellularDataLimitDownload(getActivity());

            if (downloadLimit != null) {
                TextView settings_cellularDownloadLimitText = dialog.findViewById(R.id.settings_cellularDownloadLimitText);

                // A stored limit of 100 or more is shown with the fixed symbol instead of an MB
                // count; a lower one, such as 45, shows as 45 MB.
                if (downloadLimit >= 100) {
                    settings_cellularDownloadLimitText.setText(String.format("\u221E"));
                } else {
                    settings_cellularDownloadLimitText.setText(String.format("%d MB", downloadLimit));
                }

                seekBarDownload.setProgress(downloadLimit);
            }

            seekBarDownload.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                    // Position 0 is ignored: the text and the stored limit both stay unchanged, so
                    // the lowest limit the slider stores is 1 MB.
                    if (progress >= 1) {
                        TextView settings_cellularDownloadLimitText = dialog.findViewById(R.id.settings_cellularDownloadLimitText);

                        if (progress >= 100) {
                            settings_cellularDownloadLimitText.setText(String.format("\u221E", progress));
                        } else {
                            settings_cellularDownloadLimitText.setText(String.format("%d MB", progress));
                        }

                        NetworkInformation networkInformation = new NetworkInformation(getActivity());
                        // Saved on every slider change rather than on OK, so dragging alone
                        // updates the stored limit.
                        networkInformation.setCellularDataLimitDownloadMB(getActivity(), progress);
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });

            final SeekBar seekBarUpload = dialog.findViewById(R.id.settings_cellularUploadLimitSlider);
            Integer uploadLimit = networkInformation.getCellularDataLimitUpload(getActivity());

            if (uploadLimit != null) {
                TextView settings_cellularUploadLimitText = dialog.findViewById(R.id.settings_cellularUploadLimitText);

                if (uploadLimit >= 100) {
                    settings_cellularUploadLimitText.setText(String.format("\u221E"));
                } else {
                    settings_cellularUploadLimitText.setText(String.format("%d MB", uploadLimit));
                }

                seekBarUpload.setProgress(uploadLimit);
            }

            seekBarUpload.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                    // Same rules as the download slider: position 0 is ignored and every other
                    // position is stored at once.
                    if (progress >= 1) {
                        TextView settings_cellularUploadLimitText = dialog.findViewById(R.id.settings_cellularUploadLimitText);

                        if (progress >= 100) {
                            settings_cellularUploadLimitText.setText(String.format("\u221E", progress));
                        } else {
                            settings_cellularUploadLimitText.setText(String.format("%d MB", progress));
                        }

                        NetworkInformation networkInformation = new NetworkInformation(getActivity());
                        networkInformation.setCellularDataLimitUploadMB(getActivity(), progress);
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });

            Button button = dialog.findViewById(R.id.cellular_data_limit_dialog_button_ok);
            button.setVisibility(View.VISIBLE);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startTest();
                    dialog.dismiss();
                }
            });


            Button button2 = dialog.findViewById(R.id.cellular_data_limit_dialog_button_no);
            button2.setVisibility(View.VISIBLE);
            button2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // No stores 100 for both limits, which the dialog shows with the fixed symbol,
                    // then starts the test.
                    networkInformation.setCellularDataLimitDownloadMB(getActivity(), 100);
                    networkInformation.setCellularDataLimitUploadMB(getActivity(), 100);

                    startTest();
                    dialog.dismiss();
                }
            });

            dialog.show();
        }
    }


    /**
     * Replaces the layout's content with a new DrawLineHistogram only when checkIfArrayChanged
     * reports a change. lastHistogramValues is shared by download and upload and updated on every
     * call, even when histogramLayout is null, so each check compares against whichever list came
     * last.
     */
    public void updateHistogram(final LinearLayout histogramLayout, ArrayList<Float> valuesList, String download_upload) {
        if (histogramLayout != null) {

            //Plot only if something changed
            if (checkIfArrayChanged(valuesList, lastHistogramValues)) {
                histogramLayout.removeAllViews();
                histogramLayout.addView(new DrawLineHistogram(getContext(), valuesList, null, null, 100));
            }
        }
        lastHistogramValues = valuesList;
    }

    /**
     * Reports a change when the sizes differ or at the first index where the entries differ. A
     * null on either side returns false, so while lastHistogramValues is still null nothing is
     * drawn and the list is only recorded.
     */
    private Boolean checkIfArrayChanged(ArrayList<Float> arrayList1, ArrayList<Float> arrayList2) {

        if (arrayList1 != null && arrayList2 != null) {

            if (arrayList1.size() != arrayList2.size()) {
                //Arraysize changed -> array changed
                return true;

            }

            //Arraysize did not change, check each value / entry
            for (int i = 0; i < arrayList1.size(); i++) {
                if (arrayList1.get(i) != arrayList2.get(i)) {
                    return true;
                }
            }

            //Arraysize and each values / entry did NOT changed -> array did not change
            return false;
        } else {
            return false;
        }

    }

    /**
     * Last list passed to updateHistogram; it starts null and restViews does not reset it.
     */
    ArrayList<Float> lastHistogramValues;
}
