/*
 * Hosts a speed-test screen and turns the callbacks of a SpeedTestAPI into visible progress: the
 * SSID, then ping, download and upload results, a progress bar, a live current value and finally
 * four quality star ratings. The start button toggles between starting and stopping a test. Each
 * callback moves the UI on by one phase, through updatePhaseStatus, in the fixed order ping,
 * download, upload. Errors and cancels restore the button label and return every view to its idle
 * state through resetViews. All view fields are filled by initViews before the API is created, and
 * callbacks and helpers read them.
 */
package org.torvodor.speedtestplugin;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import android.location.Location;

import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.torvodor.speedspotapi.R;
import org.torvodor.speedspotapi.SpeedTestAPI;
import org.torvodor.speedtest.SCNetworkStats;

/**
 * The view fields are null until onCreateView runs, and any of them may stay null if the layout
 * lacks that id; most helpers check for null before touching a view.
 */
public class SpeedtestFragment extends Fragment
{
    /**
     * Created once per view in onCreateView; the click handler and onDestroy ask it whether a test
     * is running.
     */
    SpeedTestAPI speedTestApi;

    TextView pingValue;
    TextView pingLabel;
    TextView pingUnit;
    TextView downloadValue;
    TextView downloadLabel;
    TextView downloadUnit;
    TextView uploadValue;
    TextView uploadLabel;
    TextView uploadUnit;
    ProgressBar progressBar;

    Button startButton;

    /**
     * Live readout for the phase in progress, written by showCurrentValue from both the download
     * and the upload updates.
     */
    TextView currentValue;
    TextView currentUnit;

    /**
     * Hidden by resetViews and shown by showQualityStars once a test completes.
     */
    View qualityLayout;
    ImageView emailQualityImage;
    ImageView browserQualityImage;
    ImageView streamingQualityImage;
    ImageView videoChatQualityImage;

    /**
     * Shown only when the start callback reports an SSID, so it stays hidden on connections where
     * none is given.
     */
    TextView ssidText;
    View ssidLayout;

    /**
     * The hosting activity, captured in onCreateView; it is used for color lookups in resetViews
     * and updatePhaseStatus and for the failure dialog.
     */
    Context context;

    public SpeedtestFragment()
    {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.sssdk_fragment_speedtest, container, false);

        // The context must be set before resetViews runs at the end of this method, since every
        // color lookup there goes through it.
        context = getActivity();

        // Views are bound before the API listener exists, so its callbacks always find the fields
        // assigned.
        initViews(rootView);

        // The listener methods assume the API reports phases in this order: started, ping result,
        // download updates, download result, upload updates, upload result, done. Each result call
        // hands the next phase to updatePhaseStatus.
        speedTestApi = new SpeedTestAPI(context, new SpeedTestAPI.SpeedTestListener()
        {

            @Override
            public void onSpeedTestStarted(String type, String ssid, String internalIP, Integer signalStrength, String bssid)
            {
                // Show SSID name of connected wifi if applies
                if (ssid != null)
                {
                    // The SSID row is hidden again on the next start when no SSID comes back, so a
                    // previous network name does not linger.
                    ssidText.setText(ssid);
                    ssidLayout.setVisibility(View.VISIBLE);
                }
                else
                {
                    ssidLayout.setVisibility(View.INVISIBLE);
                }

                // Update interface status
                updatePhaseStatus("Ping-Running");
            }

            @Override
            public void onPingResult(int ping, int status, String statusLabel)
            {
                // The int status is used as a text color by showPingResult, so the API is relied
                // on to pass a color value here.
                showPingResult(ping, status);

                updatePhaseStatus("Download-Running");
            }

            @Override
            public void onDownloadUpdate(float download, int status, String statusLabel, float progress, ArrayList<Float> histogram)
            {
                // The status int becomes the text color and statusLabel becomes the unit text;
                // with a null label the unit view is hidden. The Locale.ENGLISH format gives two
                // decimals with a dot, for example 12.345 becomes "12.35".
                showCurrentValue(String.format(Locale.ENGLISH, "%.2f", download), status, statusLabel);

                // The cast drops the fraction, so a progress of 42.9 shows as 42.
                updateProgress((int) progress);
            }

            @Override
            public void onDownloadResult(float download, int status, String statusLabel, ArrayList<Float> histogram)
            {
                // showDownloadResult already marks the download phase done; the next line then
                // highlights the upload label.
                showDownloadResult(download, status);

                updatePhaseStatus("Upload-Running");
            }

            @Override
            public void onUploadUpdate(float upload, int status, String statusLabel, float progress, ArrayList<Float> histogram)
            {
                showCurrentValue(String.format(Locale.ENGLISH, "%.2f", upload), status, statusLabel);

                updateProgress((int) progress);
            }

            @Override
            public void onUploadResult(float upload, int status, String statusLabel, ArrayList<Float> histogram)
            {
                // The live readout is set to the final upload value as well, so it does not keep
                // showing the last intermediate figure.
                showCurrentValue(String.format(Locale.ENGLISH, "%.2f", upload), status, statusLabel);
                showUploadResult(upload, status);

                // Forced to 100 because the last update's progress, truncated to an int, may stop
                // short of full.
                updateProgress(100);
            }

            @Override
            public void onSpeedTestDone(
                    boolean speedTestDone,
                    String device,
                    Date testDate,
                    String connectionTypeText,
                    String connectionSub,
                    String carrier,
                    String ssid,
                    String bssid,
                    String encryption,
                    String externalIP,
                    String internalIP,
                    String provider,
                    Integer signalStrength,
                    int pingValue,
                    int pingStatus,
                    String pingStatusLabel,
                    float downloadValue,
                    int downloadStatus,
                    String downloadStatusLabel,
                    ArrayList<Float> downloadHistogram,
                    float downloadStability,
                    long downloadedBytes,
                    float uploadValue,
                    int uploadStatus,
                    String uploadStatusLabel,
                    ArrayList<Float> uploadHistogram,
                    float uploadStability,
                    long uploadedBytes,
                    int qualityEmail,
                    int qualityInternetBrowser,
                    int qualityOnlineGame,
                    int qualityStreaming,
                    int qualityVideoChat,
                    Location location,
                    Integer speedTestID
            )
            {
                // startButton is assigned only after this listener is built, and findViewById may
                // return null, hence the check.
                if (startButton != null)
                {
                    startButton.setText(getResources().getString(R.string.SpeedTestStartButton));
                }

                // Stars appear only for a finished test. The online-game score is received but not
                // passed on, so only four ratings are shown.
                if (speedTestDone)
                {
                    // Start blinking layout
                    showQualityStars(qualityEmail, qualityInternetBrowser, qualityStreaming, qualityVideoChat);
                }
            }

            @Override
            public void onError(String errorCode, String errorMessage)
            {
                if (startButton != null)
                {
                    // Error and cancel pass the resource id directly, while onSpeedTestDone
                    // resolves the string first; both put the same text on the button.
                    startButton.setText(R.string.SpeedTestStartButton);
                }

                // Show info dialog
                new SpeedTestWarningDialog().testFailedMessage(context, errorMessage);

                // Clears any partial ping, download or upload figures left by the failed run.
                resetViews();
            }

            // The callbacks from here to onIntermediateResults are required by the listener
            // interface but leave the UI unchanged.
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

            @Override
            public void onCancel(Long timeSpent, String lastProgress)
            {
                if (startButton != null)
                {
                    startButton.setText(R.string.SpeedTestStartButton);
                }

                resetViews();
            }
        });

        // Looked up after the API exists so the click handler can use speedTestApi right away.
        startButton = (Button) rootView.findViewById(R.id.buttonStartTest);
        if (startButton != null)
        {
            startButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {

                    // The button works as a toggle: a second tap while a test runs stops it, and
                    // that ends in onCancel, which restores the label.
                    if (speedTestApi.isSpeedTestRunning())
                    {
                        speedTestApi.stopSpeedTest();
                    }
                    else
                    {
                        // Results from a previous run are cleared before the new run reports its
                        // own.
                        resetViews();
                        // Labelled before starting: a start that fails at once resets the label
                        // in onError.
                        startButton.setText(getResources().getString(R.string.SpeedTestStartButtonRunning));

                        startTest();
                    }
                }
            });
        }

        // Puts every view into its idle state (dashes, hidden units, empty progress) before the
        // first test.
        resetViews();

        return rootView;
    }

    // A test still running when the screen is left or rotated is stopped, so its callbacks no
    // longer reach this destroyed fragment and hold its activity and views.
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // The null check covers a fragment destroyed before onCreateView ever created the API.
        if (speedTestApi != null && speedTestApi.isSpeedTestRunning())
        {
            speedTestApi.stopSpeedTest();
        }
    }

    private void startTest()
    {
        speedTestApi.startSpeedTest();
    }

    private void initViews(View view)
    {
        pingValue = (TextView) view.findViewById(R.id.TextViewPingSpeed);
        pingLabel = (TextView) view.findViewById(R.id.speedtest_label_ping);
        pingUnit = (TextView) view.findViewById(R.id.speedtest_unit_ping);

        downloadValue = (TextView) view.findViewById(R.id.TextViewDSpeed);
        downloadLabel = (TextView) view.findViewById(R.id.speedtest_label_download);
        downloadUnit = (TextView) view.findViewById(R.id.speedtest_unit_download);

        uploadValue = (TextView) view.findViewById(R.id.TextViewUSpeed);
        uploadLabel = (TextView) view.findViewById(R.id.speedtest_label_upload);
        uploadUnit = (TextView) view.findViewById(R.id.speedtest_unit_upload);

        progressBar = (ProgressBar) view.findViewById(R.id.progressSpeedTest);

        currentValue = (TextView) view.findViewById(R.id.TextViewCurrentValue);
        currentUnit = (TextView) view.findViewById(R.id.TextViewCurrentUnit);

        ssidText = (TextView) view.findViewById(R.id.SSID_text);
        ssidLayout = view.findViewById(R.id.SSID_layout);
        // Hidden at first so an empty SSID row is not shown before the first start callback.
        ssidLayout.setVisibility(View.INVISIBLE);

        emailQualityImage = (ImageView) view.findViewById(R.id.internet_quality_email);
        browserQualityImage = (ImageView) view.findViewById(R.id.internet_quality_browser);
        streamingQualityImage = (ImageView) view.findViewById(R.id.internet_quality_streaming);
        videoChatQualityImage = (ImageView) view.findViewById(R.id.internet_quality_videochat);

        qualityLayout = view.findViewById(R.id.internet_quality_layout);
    }

    // Reset interface
    private void resetViews()
    {
        // The null unit hides the unit view, leaving only "0.0" in the secondary color.
        showCurrentValue("0.0", ContextCompat.getColor(context, R.color.torvoDorBookingTextSecondary), null);

        // Only the value view is checked; the label and unit of the same group are then used as
        // they are.
        if (pingValue != null)
        {
            pingValue.setTextColor(ContextCompat.getColor(context, R.color.torvoDorBookingTextSecondary));
            pingValue.setText("-");
            pingValue.setVisibility(View.GONE);
            pingLabel.setTextColor(ContextCompat.getColor(context, R.color.torvoDorBookingTextSecondary));
            pingUnit.setVisibility(View.GONE);
        }

        if (downloadValue != null)
        {
            downloadValue.setTextColor(ContextCompat.getColor(context, R.color.torvoDorBookingTextSecondary));
            downloadValue.setText("-");
            downloadValue.setVisibility(View.GONE);
            downloadLabel.setTextColor(ContextCompat.getColor(context, R.color.torvoDorBookingTextSecondary));
            downloadUnit.setVisibility(View.GONE);
        }

        if (uploadValue != null)
        {
            uploadValue.setTextColor(ContextCompat.getColor(context, R.color.torvoDorBookingTextSecondary));
            uploadValue.setText("-");
            uploadValue.setVisibility(View.GONE);
            uploadLabel.setTextColor(ContextCompat.getColor(context, R.color.torvoDorBookingTextSecondary));
            uploadUnit.setVisibility(View.GONE);
        }

        // INVISIBLE rather than GONE keeps the space of the quality area, so the layout does not
        // shift when the stars appear.
        if (qualityLayout != null)
        {
            qualityLayout.setVisibility(View.INVISIBLE);
        }

        if (progressBar != null)
        {
            // Sets the bar back to zero for the next run; updateProgress fills it again.
            progressBar.setProgress(0);
        }
    }

    /**
     * Color is a resolved color int, not a resource id; with a null unit the unit view is hidden
     * instead of cleared, so its old text remains.
     */
    private void showCurrentValue(String value, int color, String unit)
    {
        if (currentValue != null)
        {
            currentValue.setText(value);
            currentValue.setTextColor(color);
        }
        if (currentUnit != null)
        {
            if (unit != null)
            {
                currentUnit.setText(unit);
                currentUnit.setVisibility(View.VISIBLE);
            }
            else
            {
                currentUnit.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Phases are matched ignoring case; a null or unknown phase changes nothing. Each "Running"
     * phase turns its label blue and hides its value and unit, and the matching "Done" phase
     * restores the secondary color and shows them again.
     */
    private void updatePhaseStatus(String phase)
    {
        if (phase != null)
        {
            if (phase.equalsIgnoreCase("Ping-Running"))
            {
                // All three views of a group must exist, otherwise the group is left as it is.
                if (pingValue != null && pingLabel != null && pingUnit != null)
                {
                    pingLabel.setTextColor(ContextCompat.getColor(context, R.color.torvoDorBookingBlue));
                    pingValue.setVisibility(View.GONE);
                    pingUnit.setVisibility(View.GONE);
                }
            }
            else if (phase.equalsIgnoreCase("Ping-Done"))
            {
                if (pingValue != null && pingLabel != null && pingUnit != null)
                {
                    pingLabel.setTextColor(ContextCompat.getColor(context, R.color.torvoDorBookingTextSecondary));
                    pingValue.setVisibility(View.VISIBLE);
                    pingUnit.setVisibility(View.VISIBLE);
                }
            }
            else if (phase.equalsIgnoreCase("Download-Running"))
            {
                if (downloadValue != null && downloadLabel != null && downloadUnit != null)
                {
                    downloadLabel.setTextColor(ContextCompat.getColor(context, R.color.torvoDorBookingBlue));
                    downloadValue.setVisibility(View.GONE);
                    downloadUnit.setVisibility(View.GONE);
                }
            }
            else if (phase.equalsIgnoreCase("Download-Done"))
            {
                if (downloadValue != null && downloadLabel != null && downloadUnit != null)
                {
                    downloadLabel.setTextColor(ContextCompat.getColor(context, R.color.torvoDorBookingTextSecondary));
                    downloadValue.setVisibility(View.VISIBLE);
                    downloadUnit.setVisibility(View.VISIBLE);
                }
            }
            else if (phase.equalsIgnoreCase("Upload-Running"))
            {
                if (uploadValue != null && uploadLabel != null && uploadUnit != null)
                {
                    uploadLabel.setTextColor(ContextCompat.getColor(context, R.color.torvoDorBookingBlue));
                    uploadValue.setVisibility(View.GONE);
                    uploadUnit.setVisibility(View.GONE);
                }
            }
            else if (phase.equalsIgnoreCase("Upload-Done"))
            {
                if (uploadValue != null && uploadLabel != null && uploadUnit != null)
                {
                    uploadLabel.setTextColor(ContextCompat.getColor(context, R.color.torvoDorBookingTextSecondary));
                    uploadValue.setVisibility(View.VISIBLE);
                    uploadUnit.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    private void showPingResult(int value, int status)
    {
        if (pingValue != null)
        {
            // The status int is applied as a color, so the value appears in whatever color the API
            // picked for its rating.
            pingValue.setTextColor(status);
            // Ping is whole-number only, for example 37 is shown as "37".
            pingValue.setText(String.format(Locale.ENGLISH, "%d", value));

            // The value is shown only now, after its text and color are set, so the dash from
            // resetViews is never shown in the new color.
            updatePhaseStatus("Ping-Done");
        }
    }

    private void showDownloadResult(double value, int status)
    {
        if (downloadValue != null)
        {
            downloadValue.setTextColor(status);
            // Same two-decimal format as the live readout, so the final figure matches the last
            // update.
            downloadValue.setText(String.format(Locale.ENGLISH, "%.2f", value));

            updatePhaseStatus("Download-Done");
        }
    }

    private void showUploadResult(double value, int status)
    {
        if (uploadValue != null)
        {
            uploadValue.setTextColor(status);
            uploadValue.setText(String.format(Locale.ENGLISH, "%.2f", value));

            updatePhaseStatus("Upload-Done");
        }
    }

    /**
     * Takes a boxed Integer; both callers pass a plain int that is autoboxed and unboxed again in
     * setProgress.
     */
    private void updateProgress(Integer value)
    {
        if (progressBar != null)
        {
            progressBar.setProgress(value);
        }
    }

    /**
     * Each score of 5, 4, 3 or 2 picks the drawable with that many stars, and any other value,
     * such as 1, 0, a negative score or more than 5, falls back to the one-star image.
     */
    private void showQualityStars(int qualityEmail, int qualityInternetBrowser, int qualityStreaming, int qualityVideoChat)
    {
        // One helper is shared by all four images; each call starts its own timer and animations.
        ViewBlinking blinking = new ViewBlinking();

        if (emailQualityImage != null)
        {
            if (qualityEmail == 5)
            {
                emailQualityImage.setImageResource(R.drawable.booking_quality_stars_5);
            }
            else if (qualityEmail == 4)
            {
                emailQualityImage.setImageResource(R.drawable.booking_quality_stars_4);
            }
            else if (qualityEmail == 3)
            {
                emailQualityImage.setImageResource(R.drawable.booking_quality_stars_3);
            }
            else if (qualityEmail == 2)
            {
                emailQualityImage.setImageResource(R.drawable.booking_quality_stars_2);
            }
            else
            {
                emailQualityImage.setImageResource(R.drawable.booking_quality_stars_1);
            }

            // Delays of 0, 100, 300 and 400 ms stagger the pulses, so the ratings blink one after
            // another from email to video chat.
            blinking.viewBlinkOccupacityWithDelay(emailQualityImage, 0);
        }

        if (browserQualityImage != null)
        {
            if (qualityInternetBrowser == 5)
            {
                browserQualityImage.setImageResource(R.drawable.booking_quality_stars_5);
            }
            else if (qualityInternetBrowser == 4)
            {
                browserQualityImage.setImageResource(R.drawable.booking_quality_stars_4);
            }
            else if (qualityInternetBrowser == 3)
            {
                browserQualityImage.setImageResource(R.drawable.booking_quality_stars_3);
            }
            else if (qualityInternetBrowser == 2)
            {
                browserQualityImage.setImageResource(R.drawable.booking_quality_stars_2);
            }
            else
            {
                browserQualityImage.setImageResource(R.drawable.booking_quality_stars_1);
            }

            blinking.viewBlinkOccupacityWithDelay(browserQualityImage, 100);
        }

        if (streamingQualityImage != null)
        {
            if (qualityStreaming == 5)
            {
                streamingQualityImage.setImageResource(R.drawable.booking_quality_stars_5);
            }
            else if (qualityStreaming == 4)
            {
                streamingQualityImage.setImageResource(R.drawable.booking_quality_stars_4);
            }
            else if (qualityStreaming == 3)
            {
                streamingQualityImage.setImageResource(R.drawable.booking_quality_stars_3);
            }
            else if (qualityStreaming == 2)
            {
                streamingQualityImage.setImageResource(R.drawable.booking_quality_stars_2);
            }
            else
            {
                streamingQualityImage.setImageResource(R.drawable.booking_quality_stars_1);
            }

            blinking.viewBlinkOccupacityWithDelay(streamingQualityImage, 300);
        }

        if (videoChatQualityImage != null)
        {
            if (qualityVideoChat == 5)
            {
                videoChatQualityImage.setImageResource(R.drawable.booking_quality_stars_5);
            }
            else if (qualityVideoChat == 4)
            {
                videoChatQualityImage.setImageResource(R.drawable.booking_quality_stars_4);
            }
            else if (qualityVideoChat == 3)
            {
                videoChatQualityImage.setImageResource(R.drawable.booking_quality_stars_3);
            }
            else if (qualityVideoChat == 2)
            {
                videoChatQualityImage.setImageResource(R.drawable.booking_quality_stars_2);
            }
            else
            {
                videoChatQualityImage.setImageResource(R.drawable.booking_quality_stars_1);
            }

            blinking.viewBlinkOccupacityWithDelay(videoChatQualityImage, 400);
        }

        if (qualityLayout != null)
        {
            // The layout is made visible after the images are set, so the old star images are
            // never shown.
            qualityLayout.setVisibility(View.VISIBLE);
        }
    }
}
