/*
 * Shows the stored details of one past speed test on a full-screen page. onCreate reads a test id
 * from the launching intent and loads the record through SpeedTestHistory. It then copies each
 * field into a local, converts the two speeds into the user's display unit, and computes
 * SpeedColors ratings plus five 1-to-5 usage scores. Everything is handed to populateDetails,
 * which rebuilds the results column through SpeedtestResultViews and keeps the map view it returns
 * in mapView. The lifecycle callbacks forward to that map only once it is set; if no record loads,
 * only the back button is wired and no result views are built.
 */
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

import org.torvodor.database.SpeedTest;
import org.torvodor.speedtest.SCNetworkStats;
import org.torvodor.speedtest.SpeedColors;
import org.torvodor.speedtest.SpeedTestHistory;
import org.torvodor.speedtestfragment.SpeedtestResultViews;
import org.torvodor.support.SpeedConversion;

import unnamed.ThemeColors;
import unnamed.WindowHelper;
import unnamed.WindowStyle;
import unnamed.LayoutRes;
import unnamed.IdRes;
import unnamed.StringRes;

/**
 * Acts as its own click listener. The loaded record and the map view are kept in fields so the
 * lifecycle callbacks can reach what onCreate and populateDetails set up.
 */
public class HistoryDetailsActivity extends Activity implements View.OnClickListener {

    public ThemeColors themeManager = new ThemeColors();

    public View backButton;

    /**
     * Assigned only in populateDetails from what addConnectionSpecificInfos returns, so it stays
     * null until then, and stays null for good when no record loads; every lifecycle forward
     * checks it for that reason.
     */
    public MapView mapView;

    /**
     * Null when the intent carries no id or the lookup returns nothing; onCreate then skips all
     * result building.
     */
    public SpeedTest speedTest;

    // ----------------------------------------------------------------------------------
    // Overriding functions
    // ----------------------------------------------------------------------------------

    @Override
    public void attachBaseContext(Context base) {
        // Runs before onCreate, so the activity works on the wrapped context from the start.
        super.attachBaseContext(new ThemeColors().wrapContext(base));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before setContentView, because the framework rejects window feature requests
        // once content has been added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Called before the layout is inflated so the views are created after the theme step.
        themeManager.applyTheme(this, "Light");
        this.setContentView(LayoutRes.activity_history_details);

        // Forces the window to full width and height, whatever size its style would otherwise give
        // it.
        this.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        WindowHelper.apply(this, WindowStyle.HISTORY_DETAILS, null, false, true);

        Intent i = getIntent();
        // getSerializableExtra returns null when the extra is absent; callers must store an
        // Integer under this key, since any other type makes the cast throw ClassCastException.
        Integer speedTestID = (Integer) i.getSerializableExtra("speedTestId");
        if(speedTestID != null){
            SpeedTestHistory stc = new SpeedTestHistory();
            // The lookup may still return null for an id with no stored test, which the check
            // below covers.
            speedTest = stc.getSpeedTestWithId(this, speedTestID);
        }

        // Initialize back button
        backButton = findViewById(IdRes.back_button);
        // Wired before the record check so the page can always be closed, even when there is
        // nothing to show.
        backButton.setOnClickListener(this);

        if(speedTest != null) {
            ScrollView scrollView = findViewById(IdRes.details_scroll_view);
            LinearLayout resultsLayout = findViewById(IdRes.results_layout);

            SpeedConversion unitConverter = new SpeedConversion();
            SpeedColors ratingCalculator = new SpeedColors();

            // Name
            String name = speedTest.getDevice();

            // Date
            Date date = speedTest.getTestDate();

            // Connection type
            String connectionType = speedTest.getConnectionType();

            // Network Carrier
            String networkCarrier = speedTest.getConnectionSub();

            // Network Generation
            String networkGeneration = speedTest.getCarrier();

            // Wi-Fi signal strength
            Integer wifiSignalStrength = speedTest.getSignalStrength();

            // Wi-Fi SSID
            String wifiSSID = speedTest.getSSID();

            // IP Address
            String ipAddress = speedTest.getBSSID();

            // IPS name
            String providerName = speedTest.getEncryptionType();

            // Server name
            String serverName = speedTest.getInternalIp();

            // Server city
            String serverCity = speedTest.getIp();

            // Server country
            String serverCountry = speedTest.getProvider();

            // Ping
            Integer pingValue = null;
            // Each nullable number is unboxed only after a null check. intValue() narrows the
            // stored ping to a whole number. When no ping was stored, pingValue stays null, which
            // also suppresses the ping rating and four of the five usage scores.
            if(speedTest.getPing() != null){
                pingValue = speedTest.getPing().intValue();
            }
            // The ping unit is a fixed string resource; unlike the speeds, ping is not converted.
            String pingUnit = getResources().getString(StringRes.ping_unit);

            // Ping rating
            Integer pingRating = null;
            if(pingValue != null) {
                pingRating = ratingCalculator.pingColor(pingValue);
            }

            // Download speed
            Float downloadSpeed = null;
            if(speedTest.getDownload() != null) {
                // Passes the stored value with "Mbps" as its unit; the result is in the unit that
                // getSpeedUnit reports just below, and that same unit string is fetched again for
                // upload.
                downloadSpeed = unitConverter.convertSpeed(this, speedTest.getDownload(), "Mbps");
            }
            String downloadSpeedUnit = unitConverter.getSpeedUnit(this);

            // Download speed rating
            Integer downloadSpeedRating = null;
            if(downloadSpeed != null) {
                // Rated from the converted value, whereas the five usage scores are computed from
                // the stored, unconverted speeds.
                downloadSpeedRating = ratingCalculator.downloadSpeedColor(downloadSpeed);
            }

            // Download mbits value array
            ArrayList<Float> downloadValues = speedTest.getDownloadHistogram();

            // Download average
            Float downloadAverage = speedTest.getDownloadStability();

            // Total download data
            Long totalDownloadData = null;
            // longValue() narrows the stored amount to a whole number; the value stays null when
            // nothing was recorded.
            if(speedTest.getDownloadedData() != null){
                totalDownloadData = speedTest.getDownloadedData().longValue();
            }

            // Upload speed
            Float uploadSpeed = null;
            if(speedTest.getUpload() != null){
                // Same conversion as download, so both speeds share one display unit.
                uploadSpeed = unitConverter.convertSpeed(this, speedTest.getUpload(), "Mbps");
            }
            String uploadSpeedUnit = unitConverter.getSpeedUnit(this);

            // Upload speed rating
            Integer uploadSpeedRating = null;
            if(uploadSpeed != null){
                uploadSpeedRating = ratingCalculator.uploadSpeedColor(uploadSpeed);
            }

            // Upload mbits value array
            ArrayList<Float> uploadValues = speedTest.getUploadHistogram();

            // Upload average
            Float uploadAverage = speedTest.getUploadStability();

            // Total upload data
            Long totalUploadData = null;
            if(speedTest.getUploadedData() != null){
                totalUploadData = speedTest.getUploadedData().longValue();
            }

            // Test location
            Location location = speedTest.getLocation();

            // Ratings
            Integer overallRating = speedTest.getId();

            // Download speed
            Float downloadSpeedMBS = speedTest.getDownload();

            // Upload speed
            Float uploadSpeedMBS = speedTest.getUpload();

            // A usage score is computed only when every input it is gated on is non-null;
            // otherwise null is passed. Streaming needs ping and download, the download score
            // needs only download, and browsing, gaming and video-call need all three. For
            // example, a test with no upload still gets streaming and download scores but nulls
            // for the other three.
            populateDetails(resultsLayout, scrollView, name, date, connectionType, networkCarrier, networkGeneration, wifiSignalStrength,
                    wifiSSID, ipAddress, providerName, serverName, serverCity, serverCountry, pingValue, pingUnit, pingRating, downloadSpeed,
                    downloadSpeedUnit, downloadSpeedRating, downloadValues, downloadAverage, totalDownloadData, uploadSpeed, uploadSpeedUnit,
                    uploadSpeedRating, uploadValues, uploadAverage, totalUploadData, location,
                    pingValue != null && downloadSpeedMBS != null && uploadSpeedMBS != null ? getBrowsingRating(pingValue, downloadSpeedMBS, uploadSpeedMBS) : null,
                    pingValue != null && downloadSpeedMBS != null ? getStreamingRating(pingValue, downloadSpeedMBS) : null,
                    pingValue != null && downloadSpeedMBS != null && uploadSpeedMBS != null ? getGamingRating(pingValue, downloadSpeedMBS, uploadSpeedMBS) : null,
                    downloadSpeedMBS != null ? getDownloadRating(downloadSpeedMBS) : null,
                    pingValue != null && downloadSpeedMBS != null && uploadSpeedMBS != null ? getVideoCallRating(pingValue, downloadSpeedMBS, uploadSpeedMBS) : null,
                    overallRating, downloadSpeedMBS, uploadSpeedMBS, speedTest.getSCNetworkStats());
        }
    }

    @Override
    public void onClick(View v) {
        // Compares by id, so only the back button closes the page even though the whole activity
        // is registered as a click listener.
        if(v.getId() == IdRes.back_button){
            this.finish();
        }
    }

    /**
     * Builds the results column in a fixed top-to-bottom order: start space, detailed values,
     * internet quality, connection info with the map, share view, end space. Does nothing when
     * resultsMainLayout is null; otherwise scrollView must be non-null too. Server city and
     * country go to both the values section and the connection section.
     */
    public final void populateDetails(LinearLayout resultsMainLayout, ScrollView scrollView, String name, Date dateOfCreation, String connectionType, String networkCarrier,
                                 String networkGeneration, Integer wifiSignalStrength, String wifiSSID, String ipAddress,
                                 String providerName, String serverName, String serverCity, String serverCountry, Integer pingValue,
                                 String pingUnit, Integer pingRating, Float downloadSpeed, String downloadSpeedUnit, Integer downloadSpeedRating,
                                 ArrayList<Float> downloadValues, Float downloadAverage, Long totalDownloadData, Float uploadSpeed, String uploadSpeedUnit,
                                 Integer uploadSpeedRating, ArrayList<Float> uploadValues, Float uploadAverage, Long totalUploadData,Location location,
                                 Integer browsingRating, Integer streamingRating, Integer gamingRating, Integer downloadRating, Integer videoCallRating,
                                 Integer overallRating, Float downloadSpeedMBS, Float uploadSpeedMBS, SCNetworkStats speedTestResult) {



        if(resultsMainLayout != null) {

            resultsMainLayout.setVisibility(View.VISIBLE);
            // Clears earlier children so a repeated call rebuilds the sections instead of stacking
            // a second copy under the first.
            resultsMainLayout.removeAllViews();
            SpeedtestResultViews resultViewBuilder = new SpeedtestResultViews();

            resultViewBuilder.addStartBannerSpace(this, resultsMainLayout);

            resultViewBuilder.addDetailedValuesResultView(this, resultsMainLayout, null, pingValue, pingUnit, pingRating, downloadSpeed, downloadSpeedUnit, downloadSpeedRating,
                    downloadValues, downloadAverage, totalDownloadData, uploadSpeed, uploadSpeedUnit, uploadSpeedRating, uploadValues, uploadAverage,
                    totalUploadData, serverCity, serverCountry);

            resultViewBuilder.addInternetQuality(this, resultsMainLayout, browsingRating, streamingRating, gamingRating, downloadRating, videoCallRating, true);

            // Replaces whatever map view was held before; the lifecycle callbacks forward to this
            // one from now on.
            mapView = resultViewBuilder.addConnectionSpecificInfos(this, resultsMainLayout, true, connectionType, networkCarrier, serverCity, serverCountry, wifiSignalStrength, wifiSSID, ipAddress, serverName,
                    networkGeneration, providerName, location, overallRating, speedTestResult);

            // The share section gets the whole-number ping and the unconverted speeds, not the
            // display-unit values.
            resultViewBuilder.addShareView(this, resultsMainLayout, overallRating, connectionType, name, dateOfCreation, pingValue, downloadSpeedMBS, uploadSpeedMBS);

            resultViewBuilder.addEndSpace(this, resultsMainLayout);

            // Scroll to top
            scrollView.fullScroll(ScrollView.FOCUS_UP);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A MapView needs its host's lifecycle events forwarded to it; this and the callbacks
        // below do so, each calling super first, only once populateDetails has set mapView.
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
     * Checks tiers from best to worst and returns the first one that both ping and download meet,
     * so a good ping cannot make up for too little download. Example: ping 150 with download 4.0
     * misses tier 5, which needs 5.0, and meets tier 4 (ping at most 600, download at least 3.0),
     * giving 4. Any ping above 998 gives 1.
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
     * Tiers compare download and upload against paired thresholds, checked best first. Example:
     * download 4.0 with upload 0.5 passes the 3.0 download floor of tier 4 but misses its 0.6
     * upload floor, then meets tier 3 (1.0 and 0.2), giving 3.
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
     * Tiers 3 and 2 share the same 0.5 speed floor and differ only in ping, 200 against 300.
     * Example: ping 250, download 0.8, upload 0.6 fails tiers 5 to 3 on ping and meets tier 2,
     * giving 2.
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
     * Only download counts. Example: 10.0 is below 15.0 but reaches 6.0, giving 3; anything under
     * 3.0, including zero, gives 1.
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
     * Each tier sets the same floor for both speeds, so the slower direction decides. Example:
     * ping 150, download 3.5, upload 2.5 fails tier 4 on upload and meets tier 3 (ping at most
     * 300, both speeds at least 2.0), giving 3.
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
