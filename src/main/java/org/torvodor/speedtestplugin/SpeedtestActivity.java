/*
 * Runs a Wi-Fi speed test screen where a single start button either starts a test through
 * SpeedTestAPI or stops a running one, and the API's listener callbacks drive the views. Results
 * arrive phase by phase: each finished ping, download or upload value is written into its row, and
 * setPhaseState switches that row from a blue running label to a visible value and unit. Meanwhile
 * live speeds fill the central readout and the progress bar. Errors and cancels restore the base
 * state through resetViews, a successful finish shows four quality ratings, and onDestroy stops a
 * test that is still running.
 */
package org.torvodor.speedtestplugin;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import android.location.Location;

import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.torvodor.speedspotapi.R;
import org.torvodor.locationservices.LocationPermissions;
import org.torvodor.speedspotapi.SpeedTestAPI;
import org.torvodor.speedtest.SCNetworkStats;

public class SpeedtestActivity extends AppCompatActivity
{
    /**
     * Created once in onCreate with the listener below; every start, stop and running check goes
     * through it.
     */
    SpeedTestAPI speedTestApi;

    /**
     * Network name row; the whole layout stays invisible until a test reports an SSID.
     */
    TextView ssidText;
    View ssidLayout;

    TextView pingSpeed;
    TextView pingLabel;
    TextView pingUnit;

    TextView downloadSpeed;
    TextView downloadLabel;
    TextView downloadUnit;

    TextView uploadSpeed;
    TextView uploadLabel;
    TextView uploadUnit;

    /**
     * Central readout shared by the live download and upload speeds, the final upload value and
     * the reset state of 0.0.
     */
    TextView currentValue;
    TextView currentUnit;

    /**
     * Holds the four star ratings; resetViews makes it invisible rather than gone, so its space
     * stays reserved until a successful test.
     */
    View qualityLayout;

    ImageView emailQuality;
    ImageView browserQuality;
    ImageView streamingQuality;
    ImageView videoChatQuality;

    /**
     * Filled from the truncated download and upload percentages; resetViews sets it to 0 and the
     * upload result sets it to 100.
     */
    ProgressBar progressBar;
    Button startButton;

    /**
     * The activity itself, used for color lookups and as the dialog host in onError.
     */
    Context context = this;
    /**
     * Checks and requests location permission before each test start.
     */
    LocationPermissions locationPermissions = new LocationPermissions();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The theme is set before setContentView so the inflated layout picks up its styles.
        setTheme(R.style.TorvoDorTheme);

        setContentView(R.layout.sssdk_activity_speedtest);

        // Setup the toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("WiFi Speed Test");
        setSupportActionBar(toolbar);

        // getSupportActionBar can return null, so the up arrow is only enabled when the toolbar
        // was installed.
        if (getSupportActionBar() != null)
        {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }


        // Find the views
        initViews();

        // Setup the speed test Api
        this.speedTestApi = new SpeedTestAPI(this, new SpeedTestAPI.SpeedTestListener()
        {
            // A null SSID hides the network row with INVISIBLE, keeping its space so the layout
            // below does not shift; then the ping label turns blue.
            @Override
            public void onSpeedTestStarted(String connectionType, String ssid, String internalIP, Integer signalStrength, String bssid)
            {

                if (ssid != null)
                {
                    ssidText.setText(ssid);
                    ssidLayout.setVisibility(View.VISIBLE);
                }
                else
                {
                    ssidLayout.setVisibility(View.INVISIBLE);
                }

                SpeedtestActivity.this.setPhaseState("Ping-Running");
            }

            // showPingResult already moves the ping row to done, so the download row is
            // highlighted only after the ping value is visible.
            @Override
            public void onPingResult(int ping, int pingResultColor, String pingResultUnit)
            {
                SpeedtestActivity.this.showPingResult(ping, pingResultColor);
                SpeedtestActivity.this.setPhaseState("Download-Running");
            }

            // Live download readings go to the central readout, not the download row. The English
            // locale keeps a dot as the decimal mark, e.g. 48.7f shows as 48.70, and the
            // percentage is truncated, so 57.9 sets the bar to 57.
            @Override
            public void onDownloadUpdate(float downloadSpeed, int downloadSpeedColor, String downloadSpeedUnit, float downloadSpeedPercentage, ArrayList<Float> histogram)
            {
                SpeedtestActivity.this.showCurrentValue(String.format(Locale.ENGLISH, "%.2f", downloadSpeed), downloadSpeedColor, downloadSpeedUnit);
                SpeedtestActivity.this.setProgress(Integer.valueOf((int) downloadSpeedPercentage));
            }

            // Writes the final download value into its row and marks that row done before the
            // upload label turns blue; the unit argument is not used here.
            @Override
            public void onDownloadResult(float downloadResult, int downloadResultColor, String downloadResultUnit, ArrayList<Float> histogram)
            {
                SpeedtestActivity.this.showDownloadResult(downloadResult, downloadResultColor);
                SpeedtestActivity.this.setPhaseState("Upload-Running");
            }

            // Same as the download update, with the upload figures feeding the shared readout and
            // bar.
            @Override
            public void onUploadUpdate(float uploadSpeed, int uploadSpeedColor, String uploadSpeedUnit, float uploadSpeedPercentage, ArrayList<Float> histogram)
            {
                SpeedtestActivity.this.showCurrentValue(String.format(Locale.ENGLISH, "%.2f", uploadSpeed), uploadSpeedColor, uploadSpeedUnit);
                SpeedtestActivity.this.setProgress(Integer.valueOf((int) uploadSpeedPercentage));
            }

            // The final upload value also replaces the last live reading in the central readout,
            // and the bar is forced to 100 whatever the last update reported.
            @Override
            public void onUploadResult(float uploadResult, int uploadResultColor, String uploadResultUnit, ArrayList<Float> histogram)
            {
                SpeedtestActivity.this.showCurrentValue(String.format(Locale.ENGLISH, "%.2f", uploadResult), uploadResultColor, uploadResultUnit);
                SpeedtestActivity.this.showUploadResult(uploadResult, uploadResultColor);
                SpeedtestActivity.this.setProgress(Integer.valueOf(100));
            }

            // Restores the start button label in every case. The quality ratings appear only on
            // success, and the game rating and the other details are not shown by this screen.
            @Override
            public void onSpeedTestDone(boolean successful, String device, Date testDate, String connectionType, String connectionSub, String carrier, String ssid, String bssid, String encryption, String externalIP, String internalIP, String provider, Integer signalStrength, int ping, int pingResultColor, String pingResultUnit, float downloadResult, int downloadResultColor, String downloadResultUnit, ArrayList<Float> downloadHistogram, float downloadStability, long downloadedBytes, float uploadResult, int uploadResultColor, String uploadResultUnit, ArrayList<Float> uploadHistogram, float uploadStability, long uploadedBytes, final int qualityEmail, final int qualityBrowser, final int qualityGame, final int qualityStreaming, final int qualityVideoChat, Location location, Integer speedTestID)
            {
                // Set the button back to normal
                if (SpeedtestActivity.this.startButton != null)
                    SpeedtestActivity.this.startButton.setText(getResources().getString(R.string.SpeedTestStartButton));

                if(successful)
                    SpeedtestActivity.this.showQualityStars(qualityEmail, qualityBrowser, qualityStreaming, qualityVideoChat);
            }

            // The button is restored before the dialog appears. resetViews runs after it, clearing
            // any partial ping or download results so a retry starts from the base state.
            @Override
            public void onError(String errorID, String errorMessage)
            {
                // Set the button back to normal
                if (SpeedtestActivity.this.startButton != null)
                    SpeedtestActivity.this.startButton.setText(R.string.SpeedTestStartButton);

                // Show a message
                new SpeedTestWarningDialog().testFailedMessage(SpeedtestActivity.this.context, errorMessage);

                // Reset the views to its base state
                SpeedtestActivity.this.resetViews();
            }

            // This and the following empty callbacks exist only because the listener interface
            // requires them; the screen ignores these events.
            @Override
            public void onNetworkStats(SCNetworkStats scNetworkStats)
            {
            }

            @Override
            public void onGetServerStart()
            {
            }

            @Override
            public void onGetServerDone()
            {
            }

            @Override
            public void onExternalIP(String externalIP)
            {
            }

            @Override
            public void onPingUpdate(int ping, int pingColor, String pingUnit)
            {
            }

            @Override
            public void onIntermediateResults(String connectionType, String connectionSub, String carrier, String ssid, String bssid, String encryption, String externalIP, String provider, Integer signalStrength, float download, Location location)
            {
            }

            // A cancel resets the button and the views like an error does, but shows no dialog.
            @Override
            public void onCancel(Long timeSpent, String lastProgress)
            {
                // Set the button back to normal
                if (SpeedtestActivity.this.startButton != null)
                    SpeedtestActivity.this.startButton.setText(R.string.SpeedTestStartButton);

                // Reset the views to its base state
                SpeedtestActivity.this.resetViews();
            }
        });


        // Configure the start button
        this.startButton = (Button) this.findViewById(R.id.buttonStartTest);
        // The button may be missing from the layout; without it no test can be started from this
        // screen.
        if (this.startButton != null)
        {
            startButton.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View v)
                {
                    // One button toggles: while a test runs it stops it, otherwise it clears old
                    // results, shows the running label and starts a new test.
                    if (SpeedtestActivity.this.speedTestApi.isSpeedTestRunning())
                    {
                        // Stop the Speedtest
                        SpeedtestActivity.this.speedTestApi.stopSpeedTest();
                    }
                    else
                    {
                        // Reset the views
                        SpeedtestActivity.this.resetViews();

                        // Change the button Text (before starting: a start that fails at once
                        // resets it in onError)
                        SpeedtestActivity.this.startButton.setText(getResources().getString(R.string.SpeedTestStartButtonRunning));

                        // Start the Speedtest
                        SpeedtestActivity.this.startTest();
                    }
                }
            });
        }

        // Puts the screen in its base state before any test: readout 0.0 without a unit, dashes
        // hidden in all three rows, ratings hidden and progress 0.
        this.resetViews();
    }

    // A test still running when the screen is left or rotated is stopped, so its callbacks no
    // longer reach this destroyed activity and hold it.
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        if (this.speedTestApi != null && this.speedTestApi.isSpeedTestRunning())
        {
            this.speedTestApi.stopSpeedTest();
        }
    }

    /**
     * Only the toolbar up arrow is handled, by finishing the screen; every item still goes on to
     * the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Handle item selection
        switch (item.getItemId())
        {
            case android.R.id.home:
                this.finish();
                break;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * With permission the test starts at once. Otherwise the request uses code 1, and the test
     * then starts from onRequestPermissionsResult.
     */
    private void startTest()
    {
        if (this.locationPermissions.permissionsGranted(this))
        {
            this.speedTestApi.startSpeedTest();
        }
        else
        {
            this.locationPermissions.askForLocationPermission(this, 1, true);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults)
    {
        // Only request code 1, sent by startTest, is handled; other codes are ignored.
        switch (requestCode)
        {
            // Both branches start the test, so location is optional: an empty grantResults from a
            // cancelled request, or a denial, still runs it, just without permission.
            case 1:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    // permission granted
                    this.speedTestApi.startSpeedTest();
                }
                else
                {
                    // permission denied, run anyway
                    this.speedTestApi.startSpeedTest();
                }
        }
    }

    //! Views
    private void initViews()
    {
        // Get each view
        this.pingSpeed = (TextView) this.findViewById(R.id.TextViewPingSpeed);
        this.pingLabel = (TextView) this.findViewById(R.id.speedtest_label_ping);
        this.pingUnit = (TextView) this.findViewById(R.id.speedtest_unit_ping);

        this.downloadSpeed = (TextView) this.findViewById(R.id.TextViewDSpeed);
        this.downloadLabel = (TextView) this.findViewById(R.id.speedtest_label_download);
        this.downloadUnit = (TextView) this.findViewById(R.id.speedtest_unit_download);

        this.uploadSpeed = (TextView) this.findViewById(R.id.TextViewUSpeed);
        this.uploadLabel = (TextView) this.findViewById(R.id.speedtest_label_upload);
        this.uploadUnit = (TextView) this.findViewById(R.id.speedtest_unit_upload);

        this.progressBar = (ProgressBar) this.findViewById(R.id.progressSpeedTest);
        this.currentValue = (TextView) this.findViewById(R.id.TextViewCurrentValue);
        this.currentUnit = (TextView) this.findViewById(R.id.TextViewCurrentUnit);

        this.ssidText = (TextView) this.findViewById(R.id.SSID_text);
        // Starts invisible; onSpeedTestStarted shows it when an SSID is known.
        this.ssidLayout = this.findViewById(R.id.SSID_layout);
        this.ssidLayout.setVisibility(View.INVISIBLE);

        this.emailQuality = (ImageView) this.findViewById(R.id.internet_quality_email);
        this.browserQuality = (ImageView) this.findViewById(R.id.internet_quality_browser);
        this.streamingQuality = (ImageView) this.findViewById(R.id.internet_quality_streaming);
        this.videoChatQuality = (ImageView) this.findViewById(R.id.internet_quality_videochat);

        // The quality container wraps the four rating images; resetViews and showQualityStars
        // toggle it.
        this.qualityLayout = this.findViewById(R.id.internet_quality_layout);
    }

    /**
     * Each row is guarded only by its value view, so the layout must provide label and unit
     * whenever it provides the value. The label loses its blue running color, and value and unit
     * are hidden with GONE.
     */
    private void resetViews()
    {
        // A null unit hides the unit view, leaving just 0.0 in the secondary color.
        this.showCurrentValue("0.0", ContextCompat.getColor(this.context, R.color.torvoDorBookingTextSecondary), null);

        if (this.pingSpeed != null)
        {
            this.pingSpeed.setTextColor(ContextCompat.getColor(this.context, R.color.torvoDorBookingTextSecondary));
            this.pingSpeed.setText("-");
            this.pingSpeed.setVisibility(View.GONE);
            this.pingLabel.setTextColor(ContextCompat.getColor(this.context, R.color.torvoDorBookingTextSecondary));
            this.pingUnit.setVisibility(View.GONE);
        }

        if (this.downloadSpeed != null)
        {
            this.downloadSpeed.setTextColor(ContextCompat.getColor(this.context, R.color.torvoDorBookingTextSecondary));
            this.downloadSpeed.setText("-");
            this.downloadSpeed.setVisibility(View.GONE);
            this.downloadLabel.setTextColor(ContextCompat.getColor(this.context, R.color.torvoDorBookingTextSecondary));
            this.downloadUnit.setVisibility(View.GONE);
        }

        if (this.uploadSpeed != null)
        {
            this.uploadSpeed.setTextColor(ContextCompat.getColor(this.context, R.color.torvoDorBookingTextSecondary));
            this.uploadSpeed.setText("-");
            this.uploadSpeed.setVisibility(View.GONE);
            this.uploadLabel.setTextColor(ContextCompat.getColor(this.context, R.color.torvoDorBookingTextSecondary));
            this.uploadUnit.setVisibility(View.GONE);
        }

        // Ratings from a previous test are hidden, not removed.
        if(this.qualityLayout != null)
            this.qualityLayout.setVisibility(View.INVISIBLE);


        if(this.progressBar != null)
            this.progressBar.setProgress(0);
    }

    /**
     * The value and color are written whenever the view exists; a null unit only hides the unit
     * view and leaves its old text in place.
     */
    private void showCurrentValue(String value, int color, String unit)
    {
        if(this.currentValue != null)
        {
            this.currentValue.setText(value);
            this.currentValue.setTextColor(color);
        }

        if(this.currentUnit != null)
        {
            if(unit != null)
            {
                this.currentUnit.setText(unit);
                this.currentUnit.setVisibility(View.VISIBLE);
            }
            else
            {
                this.currentUnit.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Phase names are matched ignoring case, and null or unknown names change nothing. A Running
     * phase turns that row's label blue and hides value and unit, while a Done phase restores the
     * secondary label color and shows them. Each branch acts only when all three views of its row
     * exist.
     */
    private void setPhaseState(String phase)
    {
        if(phase == null)
            return;

        if(phase.equalsIgnoreCase("Ping-Running"))
        {
            if(this.pingSpeed != null && this.pingLabel != null && this.pingUnit != null)
            {
                this.pingLabel.setTextColor(ContextCompat.getColor(this.context, R.color.torvoDorBookingBlue));

                this.pingSpeed.setVisibility(View.GONE);
                this.pingUnit.setVisibility(View.GONE);
            }
        }
        else if(phase.equalsIgnoreCase("Ping-Done"))
        {
            if(this.pingSpeed != null && this.pingLabel != null && this.pingUnit != null)
            {
                this.pingLabel.setTextColor(ContextCompat.getColor(this.context, R.color.torvoDorBookingTextSecondary));

                this.pingSpeed.setVisibility(View.VISIBLE);
                this.pingUnit.setVisibility(View.VISIBLE);
            }
        }
        else if(phase.equalsIgnoreCase("Download-Running"))
        {
            if(this.downloadSpeed != null && this.downloadLabel != null && this.downloadUnit != null)
            {
                this.downloadLabel.setTextColor(ContextCompat.getColor(this.context, R.color.torvoDorBookingBlue));

                this.downloadSpeed.setVisibility(View.GONE);
                this.downloadUnit.setVisibility(View.GONE);
            }
        }
        else if(phase.equalsIgnoreCase("Download-Done"))
        {
            if(this.downloadSpeed != null && this.downloadLabel != null && this.downloadUnit != null)
            {
                this.downloadLabel.setTextColor(ContextCompat.getColor(this.context, R.color.torvoDorBookingTextSecondary));

                this.downloadSpeed.setVisibility(View.VISIBLE);
                this.downloadUnit.setVisibility(View.VISIBLE);
            }
        }
        else if(phase.equalsIgnoreCase("Upload-Running"))
        {
            if(this.uploadSpeed != null && this.uploadLabel != null && this.uploadUnit != null)
            {
                this.uploadLabel.setTextColor(ContextCompat.getColor(this.context, R.color.torvoDorBookingBlue));

                this.uploadSpeed.setVisibility(View.GONE);
                this.uploadUnit.setVisibility(View.GONE);
            }
        }
        else if(phase.equalsIgnoreCase("Upload-Done"))
        {
            if (this.uploadSpeed != null && this.uploadLabel != null && this.uploadUnit != null)
            {
                this.uploadLabel.setTextColor(ContextCompat.getColor(this.context, R.color.torvoDorBookingTextSecondary));

                this.uploadSpeed.setVisibility(View.VISIBLE);
                this.uploadUnit.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Text and color are set before the row is made visible, e.g. a ping of 23 shows as 23. If the
     * value view is missing, the row never switches to done.
     */
    private void showPingResult(int ping, int color)
    {
        if(this.pingSpeed != null)
        {
            this.pingSpeed.setTextColor(color);
            this.pingSpeed.setText(String.format(Locale.ENGLISH, "%d", ping));
            this.setPhaseState("Ping-Done");
        }
    }

    /**
     * The float result widens to double and is shown with two decimals in the English locale, e.g.
     * 93.456 shows as 93.46.
     */
    private void showDownloadResult(double downloadSpeed, int color)
    {
        if(this.downloadSpeed != null)
        {
            this.downloadSpeed.setTextColor(color);
            this.downloadSpeed.setText(String.format(Locale.ENGLISH, "%.2f", downloadSpeed));
            this.setPhaseState("Download-Done");
        }
    }

    /**
     * Mirrors showDownloadResult for the upload row.
     */
    private void showUploadResult(double uploadSpeed, int color)
    {
        if(this.uploadSpeed != null)
        {
            this.uploadSpeed.setTextColor(color);
            this.uploadSpeed.setText(String.format(Locale.ENGLISH, "%.2f", uploadSpeed));
            this.setPhaseState("Upload-Done");
        }
    }

    private void setProgress(Integer percentage)
    {
        if(this.progressBar != null)
        {
            this.progressBar.setProgress(percentage);
        }
    }

    /**
     * A rating of 5, 4, 3 or 2 picks the matching star image; any other value, including 0,
     * negatives or anything above 5, falls back to one star. The images blink in turn with growing
     * delays of 0, 100, 300 and 400, and the container is made visible only after all four are
     * set.
     */
    private void showQualityStars(int emailStarsNumber, int browsingStarsNumber, int streamingStarsNumber, int videoChatStarsNumber)
    {
        // One ViewBlinking instance starts all four blinks.
        ViewBlinking vb = new ViewBlinking();

        if(this.emailQuality != null)
        {
            if (emailStarsNumber == 5)
                this.emailQuality.setImageResource(R.drawable.booking_quality_stars_5);
            else if (emailStarsNumber == 4)
                this.emailQuality.setImageResource(R.drawable.booking_quality_stars_4);
            else if (emailStarsNumber == 3)
                this.emailQuality.setImageResource(R.drawable.booking_quality_stars_3);
            else if (emailStarsNumber == 2)
                this.emailQuality.setImageResource(R.drawable.booking_quality_stars_2);
            else
                this.emailQuality.setImageResource(R.drawable.booking_quality_stars_1);

            vb.viewBlinkOccupacityWithDelay(this.emailQuality, 0);
        }


        if(this.browserQuality != null)
        {
            if (browsingStarsNumber == 5)
                this.browserQuality.setImageResource(R.drawable.booking_quality_stars_5);
            else if (browsingStarsNumber == 4)
                this.browserQuality.setImageResource(R.drawable.booking_quality_stars_4);
            else if (browsingStarsNumber == 3)
                this.browserQuality.setImageResource(R.drawable.booking_quality_stars_3);
            else if (browsingStarsNumber == 2)
                this.browserQuality.setImageResource(R.drawable.booking_quality_stars_2);
            else
                this.browserQuality.setImageResource(R.drawable.booking_quality_stars_1);

            vb.viewBlinkOccupacityWithDelay(this.browserQuality, 100);
        }

        if(this.streamingQuality != null)
        {
            if (streamingStarsNumber == 5)
                this.streamingQuality.setImageResource(R.drawable.booking_quality_stars_5);
            else if (streamingStarsNumber == 4)
                this.streamingQuality.setImageResource(R.drawable.booking_quality_stars_4);
            else if (streamingStarsNumber == 3)
                this.streamingQuality.setImageResource(R.drawable.booking_quality_stars_3);
            else if (streamingStarsNumber == 2)
                this.streamingQuality.setImageResource(R.drawable.booking_quality_stars_2);
            else
                this.streamingQuality.setImageResource(R.drawable.booking_quality_stars_1);

            vb.viewBlinkOccupacityWithDelay(this.streamingQuality, 300);
        }

        if(this.videoChatQuality != null)
        {
            if (videoChatStarsNumber == 5)
                this.videoChatQuality.setImageResource(R.drawable.booking_quality_stars_5);
            else if (videoChatStarsNumber == 4)
                this.videoChatQuality.setImageResource(R.drawable.booking_quality_stars_4);
            else if (videoChatStarsNumber == 3)
                this.videoChatQuality.setImageResource(R.drawable.booking_quality_stars_3);
            else if (videoChatStarsNumber == 2)
                this.videoChatQuality.setImageResource(R.drawable.booking_quality_stars_2);
            else
                this.videoChatQuality.setImageResource(R.drawable.booking_quality_stars_1);

            vb.viewBlinkOccupacityWithDelay(this.videoChatQuality, 400);
        }

        if(this.qualityLayout != null)
            this.qualityLayout.setVisibility(View.VISIBLE);
    }
}
