package org.torvodor.history;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.google.android.gms.maps.MapView;

import java.util.ArrayList;
import java.util.Date;

import unnamed.ThemeColors;
import unnamed.WindowHelper;
import unnamed.SpeedTestResult;
import unnamed.WindowStyle;
import unnamed.SpeedTestRepository;
import unnamed.LayoutRes;
import unnamed.RatingCalculator;
import unnamed.IdRes;
import unnamed.StringRes;
import unnamed.SpeedTestRecord;
import unnamed.UnitConverter;
import unnamed.ResultViewBuilder;

/**
 * Shows the stored details of one saved speed test, looked up by the "speedTestId" intent extra,
 * as sections built by ResultViewBuilder plus per-activity ratings on a 1 to 5 scale.
 */
public class HistoryDetailsActivity extends Activity implements View.OnClickListener {

    public ThemeColors themeManager = new ThemeColors();

    public View backButton;

    /**
     * Set only after populateDetails runs, so it stays null when no record was found; every
     * lifecycle forward below checks for null for that reason.
     */
    public MapView mapView;

    /**
     * Stays null when the intent has no id or the repository returns nothing; the whole result
     * section is then skipped and only the back button works.
     */
    public SpeedTestRecord speedTest;

    // ----------------------------------------------------------------------------------
    // Overriding functions
    // ----------------------------------------------------------------------------------

    @Override
    public void attachBaseContext(Context base) {
        // The base context is wrapped before the activity is attached so resources resolved later
        // come from the wrapped context.
        super.attachBaseContext(new ThemeColors().wrapContext(base));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must be requested before setContentView, or the window rejects the feature once content
        // has been set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        themeManager.applyTheme(this, "Light");
        this.setContentView(LayoutRes.activity_history_details);

        // Forces the window to fill the screen, since a dialog-style theme could otherwise size it
        // to its content.
        this.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        WindowHelper.apply(this, WindowStyle.HISTORY_DETAILS, null, false, true);

        Intent i = getIntent();
        // The id is read as a Serializable and cast, so a non-Integer extra throws
        // ClassCastException here; a missing extra gives null.
        Integer speedTestID = (Integer) i.getSerializableExtra("speedTestId");
        if(speedTestID != null){
            SpeedTestRepository stc = new SpeedTestRepository();
            speedTest = stc.getSpeedTest(this, speedTestID);
        }

        // Initialize back button
        backButton = findViewById(IdRes.back_button);
        backButton.setOnClickListener(this);

        if(speedTest != null) {
            ScrollView scrollView = findViewById(IdRes.details_scroll_view);
            LinearLayout resultsLayout = findViewById(IdRes.results_layout);

            UnitConverter unitConverter = new UnitConverter();
            RatingCalculator ratingCalculator = new RatingCalculator();

            // Name
            String name = speedTest.getName();

            // Date
            Date date = speedTest.getDate();

            // Connection type
            String connectionType = speedTest.getConnectionType();

            // Network Carrier
            String networkCarrier = speedTest.getNetworkCarrier();

            // Network Generation
            String networkGeneration = speedTest.getNetworkGeneration();

            // Wi-Fi signal strength
            Integer wifiSignalStrength = speedTest.getWifiSignalStrength();

            // Wi-Fi SSID
            String wifiSSID = speedTest.getWifiSsid();

            // IP Address
            String ipAddress = speedTest.getIpAddress();

            // IPS name
            String providerName = speedTest.getProviderName();

            // Server name
            String serverName = speedTest.getServerName();

            // Server city
            String serverCity = speedTest.getServerCity();

            // Server country
            String serverCountry = speedTest.getServerCountry();

            // Ping
            Integer pingValue = null;
            // Ping is stored as a Float and truncated to whole units here, for example 23.9
            // becomes 23, and the ratings then use that truncated value.
            if(speedTest.getPing() != null){
                pingValue = speedTest.getPing().intValue();
            }
            String pingUnit = getResources().getString(StringRes.ping_unit);

            // Ping rating
            Integer pingRating = null;
            if(pingValue != null) {
                pingRating = ratingCalculator.getPingRating(pingValue);
            }

            // Download speed
            Float downloadSpeed = null;
            if(speedTest.getDownloadSpeed() != null) {
                // The stored speed is converted from Mbps into the unit the user selected, and the
                // label on the next line matches that unit; the speed ratings see the converted
                // value.
                downloadSpeed = unitConverter.convert(this, speedTest.getDownloadSpeed(), "Mbps");
            }
            // The unit label is read even when the speed is null, so a label can be passed with no
            // value.
            String downloadSpeedUnit = unitConverter.getUnitLabel(this);

            // Download speed rating
            Integer downloadSpeedRating = null;
            if(downloadSpeed != null) {
                downloadSpeedRating = ratingCalculator.getSpeedRating((Float) downloadSpeed);
            }

            // Download mbits value array
            ArrayList<Float> downloadValues = speedTest.getDownloadValues();

            // Download average
            Float downloadAverage = speedTest.getDownloadAverage();

            // Total download data
            Long totalDownloadData = null;
            if(speedTest.getTotalDownloadData() != null){
                totalDownloadData = speedTest.getTotalDownloadData().longValue();
            }

            // Upload speed
            Float uploadSpeed = null;
            if(speedTest.getUploadSpeed() != null){
                uploadSpeed = unitConverter.convert(this, speedTest.getUploadSpeed(), "Mbps");
            }
            String uploadSpeedUnit = unitConverter.getUnitLabel(this);

            // Upload speed rating
            Integer uploadSpeedRating = null;
            if(uploadSpeed != null){
                uploadSpeedRating = ratingCalculator.getSpeedRating((Float) uploadSpeed);
            }

            // Upload mbits value array
            ArrayList<Float> uploadValues = speedTest.getUploadValues();

            // Upload average
            Float uploadAverage = speedTest.getUploadAverage();

            // Total upload data
            Long totalUploadData = null;
            if(speedTest.getTotalUploadData() != null){
                totalUploadData = speedTest.getTotalUploadData().longValue();
            }

            // Test location
            Location location = speedTest.getLocation();

            // Ratings
            Integer overallRating = speedTest.getOverallRating();

            // Download speed
            Float downloadSpeedMBS = speedTest.getDownloadSpeed();

            // Upload speed
            Float uploadSpeedMBS = speedTest.getUploadSpeed();

            populateDetails(resultsLayout, scrollView, name, date, connectionType, networkCarrier, networkGeneration, wifiSignalStrength,
                    wifiSSID, ipAddress, providerName, serverName, serverCity, serverCountry, pingValue, pingUnit, pingRating, downloadSpeed,
                    downloadSpeedUnit, downloadSpeedRating, downloadValues, downloadAverage, totalDownloadData, uploadSpeed, uploadSpeedUnit,
                    uploadSpeedRating, uploadValues, uploadAverage, totalUploadData, location,
                    pingValue != null && downloadSpeedMBS != null && uploadSpeedMBS != null ? getBrowsingRating(pingValue, downloadSpeedMBS, uploadSpeedMBS) : null,
                    pingValue != null && downloadSpeedMBS != null ? getStreamingRating(pingValue, downloadSpeedMBS) : null,
                    pingValue != null && downloadSpeedMBS != null && uploadSpeedMBS != null ? getGamingRating(pingValue, downloadSpeedMBS, uploadSpeedMBS) : null,
                    downloadSpeedMBS != null ? getDownloadRating(downloadSpeedMBS) : null,
                    pingValue != null && downloadSpeedMBS != null && uploadSpeedMBS != null ? getVideoCallRating(pingValue, downloadSpeedMBS, uploadSpeedMBS) : null,
                    overallRating, downloadSpeedMBS, uploadSpeedMBS, speedTest.getSpeedTestResult());
        }
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == IdRes.back_button){
            this.finish();
        }
    }

    /**
     * Clears and rebuilds the results layout in a fixed order: header, details, ratings,
     * connection details, summary, footer. Nothing happens if the layout is null.
     */
    public final void populateDetails(LinearLayout resultsMainLayout, ScrollView scrollView, String name, Date dateOfCreation, String connectionType, String networkCarrier,
                                 String networkGeneration, Integer wifiSignalStrength, String wifiSSID, String ipAddress,
                                 String providerName, String serverName, String serverCity, String serverCountry, Integer pingValue,
                                 String pingUnit, Integer pingRating, Float downloadSpeed, String downloadSpeedUnit, Integer downloadSpeedRating,
                                 ArrayList<Float> downloadValues, Float downloadAverage, Long totalDownloadData, Float uploadSpeed, String uploadSpeedUnit,
                                 Integer uploadSpeedRating, ArrayList<Float> uploadValues, Float uploadAverage, Long totalUploadData,Location location,
                                 Integer browsingRating, Integer streamingRating, Integer gamingRating, Integer downloadRating, Integer videoCallRating,
                                 Integer overallRating, Float downloadSpeedMBS, Float uploadSpeedMBS, SpeedTestResult speedTestResult) {



        if(resultsMainLayout != null) {

            resultsMainLayout.setVisibility(View.VISIBLE);
            // Removing the old views first stops a second call from stacking a duplicate set of
            // sections.
            resultsMainLayout.removeAllViews();
            ResultViewBuilder resultViewBuilder = new ResultViewBuilder();

            resultViewBuilder.addHeader(this, resultsMainLayout);

            resultViewBuilder.addDetails(this, resultsMainLayout, null, pingValue, pingUnit, pingRating, downloadSpeed, downloadSpeedUnit, downloadSpeedRating,
                    downloadValues, downloadAverage, totalDownloadData, uploadSpeed, uploadSpeedUnit, uploadSpeedRating, uploadValues, uploadAverage,
                    totalUploadData, serverCity, serverCountry);

            resultViewBuilder.addRatings(this, resultsMainLayout, browsingRating, streamingRating, gamingRating, downloadRating, videoCallRating, true);

            // The builder returns the map view it created, and the lifecycle methods below forward
            // events to it; if it returns null, those forwards do nothing.
            mapView = resultViewBuilder.addConnectionDetails(this, resultsMainLayout, true, connectionType, networkCarrier, serverCity, serverCountry, wifiSignalStrength, wifiSSID, ipAddress, serverName,
                    networkGeneration, providerName, location, overallRating, speedTestResult);

            resultViewBuilder.addSummary(this, resultsMainLayout, overallRating, connectionType, name, dateOfCreation, pingValue, downloadSpeedMBS, uploadSpeedMBS);

            resultViewBuilder.addFooter(this, resultsMainLayout);

            // Scroll to top
            scrollView.fullScroll(ScrollView.FOCUS_UP);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(mapView != null){
            mapView.onDestroy();
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if(mapView != null) {
            mapView.onLowMemory();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if(mapView != null) {
            mapView.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if(mapView != null) {
            mapView.onResume();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if(mapView != null) {
            mapView.onStart();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if(mapView != null) {
            mapView.onStop();
        }
    }

    /**
     * Steps down from 5 to 1 and returns at the first tier met, so both limits must hold together;
     * for example ping 150 with 4 Mbps fails tier 5 on speed and gets 4. Ping above 998 always
     * gives 1.
     */
    public int getStreamingRating(int ping, float downloadSpeedMBS){
        if ( ping <= 200 && downloadSpeedMBS >= 5.0 )
            return 5;
        if ( ping <= 600 && downloadSpeedMBS >= 3.0 )
            return 4;
        if ( ping <= 800 && downloadSpeedMBS >= 1.0 )
            return 3;
        if ( ping <= 998 && downloadSpeedMBS >= 0.5 )
            return 2;
        return 1;
    }

    /**
     * The ping argument is not used; only download and upload speeds in Mbps decide the tier.
     */
    public int getBrowsingRating(int ping, float downloadSpeedMBS, float uploadSpeedMBS){
        if ( downloadSpeedMBS >= 5.0 && uploadSpeedMBS >= 1.0 )
            return 5;
        if ( downloadSpeedMBS >= 3.0 && uploadSpeedMBS >= 0.6 )
            return 4;
        if ( downloadSpeedMBS >= 1.0 && uploadSpeedMBS >= 0.2 )
            return 3;
        if ( downloadSpeedMBS >= 0.5 && uploadSpeedMBS >= 0.1 )
            return 2;
        return 1;
    }

    /**
     * Tiers 3 and 2 share the same speed floors and differ only in ping, 200 against 300.
     */
    public int getGamingRating(int ping, float downloadSpeedMBS, float uploadSpeedMBS){
        if ( ping <= 50 && downloadSpeedMBS >= 2.0 && uploadSpeedMBS >= 2.0 )
            return 5;
        if ( ping <= 100 && downloadSpeedMBS >= 1.0 && uploadSpeedMBS >= 1.0 )
            return 4;
        if ( ping <= 200 && downloadSpeedMBS >= 0.5 && uploadSpeedMBS >= 0.5 )
            return 3;
        if ( ping <= 300 && downloadSpeedMBS >= 0.5 && uploadSpeedMBS >= 0.5 )
            return 2;
        return 1;
    }

    /**
     * Download speed alone sets the tier; for example 10 Mbps reaches 6 but not 15, so it gets 3.
     */
    public int getDownloadRating(float downloadSpeedMBS){
        if ( downloadSpeedMBS >= 25.0 )
            return 5;
        if ( downloadSpeedMBS >= 15.0 )
            return 4;
        if ( downloadSpeedMBS >= 6.0 )
            return 3;
        if ( downloadSpeedMBS >= 3.0 )
            return 2;
        return 1;
    }

    /**
     * All three limits must be met at once; for example ping 250 with 5 Mbps each way fails tiers
     * 5 and 4 on ping and gets 3.
     */
    public int getVideoCallRating(int ping, float downloadSpeedMBS, float uploadSpeedMBS){
        if ( ping <= 100 && downloadSpeedMBS >= 4.0 && uploadSpeedMBS >= 4.0 )
            return 5;
        if ( ping <= 200 && downloadSpeedMBS >= 3.0 && uploadSpeedMBS >= 3.0 )
            return 4;
        if ( ping <= 300 && downloadSpeedMBS >= 2.0 && uploadSpeedMBS >= 2.0 )
            return 3;
        if ( ping <= 400 && downloadSpeedMBS >= 1.0 && uploadSpeedMBS >= 1.0 )
            return 2;
        return 1;
    }

}
