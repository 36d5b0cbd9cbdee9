/*
 * Builds and runs the settings screen. onCreateView inflates the layout into rootView, subscribes
 * to settings and consent update broadcasts, and calls initialise, which sets up the account,
 * ad-removal, rate, feedback, privacy, notification, theme, cellular-limit, log and history
 * controls. onStart then calls initializeOnStart for the speed-unit, consent and Wi-Fi statistics
 * controls. Either broadcast runs both setup methods again, replacing their listeners and
 * reloading the controls from stored values. Choices are saved at once through preferences or
 * helper classes, and a speed-unit change recreates the activity.
 */
package org.torvodor.settings;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import org.torvodor.advertisement.AdsRateFunnel;
import org.torvodor.advertisement.GeneralAdvertisementInfos;
import org.torvodor.customlogs.CustomLogs;
import org.torvodor.customlogs.CustomLogsDialog;
import org.torvodor.firebaseanalytics.AnalyticsEvent;
import org.torvodor.firebaseanalytics.AnalyticsEventNames;
import org.torvodor.gdpr.GDPRSettings;
import org.torvodor.general.AskToRate;
import org.torvodor.general.CsvCreator;
import org.torvodor.general.GetAttributes;
import org.torvodor.notifications.AutomaticNotificationSetupDialog;
import org.torvodor.speedspotlibrary.R;
import org.torvodor.speedtest.NetworkInformation;
import org.torvodor.speedtest.SpeedTestHistory;
import org.torvodor.support.SpeedConversion;
import org.torvodor.user.UserAccount;

/**
 * This fragment manages the settings of the app.
 */

public class FragmentSettings extends Fragment {

    /**
     * Helper used only by the delete-history confirmation to clear the stored speed test history.
     */
    final SpeedTestHistory speedTestHistoryMethod = new SpeedTestHistory();
    /**
     * Queried in initialise to decide whether ads are still active and the remove-ads button
     * should be shown.
     */
    final GeneralAdvertisementInfos generalAdvertisementInfos = new GeneralAdvertisementInfos();
    /**
     * Used by the three theme views, which pass it one of the strings "Light", "Dark" or "Black".
     */
    GetAttributes getAttributes = new GetAttributes();

    /**
     * Set in onCreateView and read by every setup method and listener, so initialise and
     * initializeOnStart only work once onCreateView has assigned it.
     */
    View rootView;
    /**
     * Stays null until initialise first runs; adsRemovedReceiver checks for null because it may
     * receive a broadcast before the button has been looked up.
     */
    Button removeAdsButton = null;

    /**
     * The body is empty and does not call the superclass, so nothing is written to the bundle; the
     * controls are rebuilt from stored values each time the view is created.
     */
    @Override
    public void onSaveInstanceState(Bundle toSave) {
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The root is not attached here (false); the fragment framework adds the returned view to
        // the container itself.
        rootView = inflater.inflate(R.layout.fragment_settings, container, false);

        // Both actions go to the same receiver, which re-runs the full setup. Registration happens
        // on every onCreateView and is undone in onDestroyView.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(settingsReceiver, new IntentFilter("GDPRUpdate"));
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(settingsReceiver, new IntentFilter("SettingsUpdate"));

        // Runs after both registrations, so a broadcast sent while the view exists always finds
        // this fragment listening.
        initialise();

        return rootView;

    }

    @Override
    public void onDestroyView() {
        // Without an attached activity there is no context for LocalBroadcastManager, so the
        // receivers are left as they are.
        if (getActivity() != null) {
            // One unregister call removes every filter this receiver was registered with, covering
            // both the GDPRUpdate and SettingsUpdate actions.
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(settingsReceiver);
            // Unregistering a receiver that was never registered, which happens when the
            // remove-ads button was hidden, has no effect in LocalBroadcastManager.
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(adsRemovedReceiver);
        }
        super.onDestroyView();
    }

    /**
     * Handles both update actions. It runs the view setup and the start setup again so that the
     * whole screen reflects the new values, not just the controls set up in onStart.
     */
    private BroadcastReceiver settingsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // A broadcast can arrive after the fragment has detached; both setup methods need the
            // activity for preferences and resources.
            if (getActivity() != null) {
                initialise();
                initializeOnStart();
            }
        }
    };

    /**
     * Hides the remove-ads button once ads have been removed elsewhere, without rebuilding the
     * rest of the screen.
     */
    private BroadcastReceiver adsRemovedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (removeAdsButton != null) {
                removeAdsButton.setVisibility(View.GONE);
            }
        }
    };

    @SuppressLint("ClickableViewAccessibility")
    private void initialise() {
        // Opens a fresh account dialog on each click; no account state is kept in this fragment.
        Button openAccountSystemButton = rootView.findViewById(R.id.settings_button_account);
        openAccountSystemButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new UserAccount().userAccountDialog(getActivity());
            }
        });

        removeAdsButton = rootView.findViewById(R.id.settings_remove_ads);

        // Two checks decide visibility: the resource flag must allow the option and ads must still
        // be active. If either fails, the button is hidden.
        if (getResources().getBoolean(R.bool.settingsButtonRemoveAds)) {

            // Display an "Remove Ads" option here if the user hasn't already removed them
            if (generalAdvertisementInfos.advertisementActive(getActivity())) {

                removeAdsButton.setVisibility(View.VISIBLE);

                if (getActivity() != null) {
                    // initialise can run many times, through the settings broadcasts.
                    // Unregistering first keeps this receiver registered at most once.
                    LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(adsRemovedReceiver);
                    LocalBroadcastManager.getInstance(getActivity()).registerReceiver(adsRemovedReceiver, new IntentFilter("AdsRemoved"));
                }

                removeAdsButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {

                        // The event is logged before the funnel starts, so a click is counted even
                        // if the funnel fails.
                        AnalyticsEvent.log(getActivity(), AnalyticsEventNames.removeAdsSettings, null, true, true);

                        new AdsRateFunnel().startFunnel(getActivity(), true);

                    }
                });
            } else {
                removeAdsButton.setVisibility(View.GONE);
            }
        } else {
            removeAdsButton.setVisibility(View.GONE);
        }


        final Button rateButton = rootView.findViewById(R.id.settings_rate);

        rateButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                AnalyticsEvent.log(getActivity(), AnalyticsEventNames.settingsButtonRate, null);

                new AskToRate().rate(getActivity());
            }
        });

        // The rate button uses the remove-ads resource flag, not a separate flag of its own, so
        // both options appear or disappear together.
        if (!getResources().getBoolean(R.bool.settingsButtonRemoveAds)) {
            rateButton.setVisibility(View.GONE);
        }

        final Button feedbackButton = rootView.findViewById(R.id.settings_feedback);

        feedbackButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                AnalyticsEvent.log(getActivity(), AnalyticsEventNames.settingsButtonFeedback, null);

                // The support address comes from the "emailAndroid" key in the "Settings"
                // preferences. When that key is absent, the address from the string resource is
                // used instead.
                SharedPreferences sharedPreferences = getActivity().getSharedPreferences("Settings", Context.MODE_PRIVATE);

                String contact = sharedPreferences.getString("emailAndroid", getResources().getString(R.string.settingsSupportEmail));

                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                // The mail intent gets the address as a one-element array, a subject from
                // resources and an empty body.
                sendIntent.setType("plain/text");
                sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{contact});
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.settingsSupportEmailSubject));
                sendIntent.putExtra(Intent.EXTRA_TEXT, "");

                try {
                    // Opening it through a chooser lets the user pick the app. If starting it
                    // throws, the exception is caught and the click has no visible effect.
                    startActivity(Intent.createChooser(sendIntent, ""));
                } catch (Exception ex) {
                }
            }
        });

        final Button privacyPolicyButton = rootView.findViewById(R.id.settings_TorvoDorPrivacyPolicy);

        privacyPolicyButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                AnalyticsEvent.log(getActivity(), AnalyticsEventNames.settingsButtonPrivacyPolicy, null);

                // Opens the privacy policy page in whatever app handles a view intent for this web
                // address.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://app-vendor.example/privacy"));

                try {
                    // If no app can handle the view intent, the exception is caught and the click
                    // has no visible effect.
                    startActivity(browserIntent);
                } catch (Exception ex) {
                }
            }
        });

        final Button backgroundTestNotificationsButton = rootView.findViewById(R.id.settings_BackgroundNotifications);

        backgroundTestNotificationsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AnalyticsEvent.log(getActivity(), AnalyticsEventNames.settingsButtonNotifications, null);

                // The dialog gets a null second argument and a transparent window background, so
                // only its own layout is drawn.
                AutomaticNotificationSetupDialog automaticNotificationSetupDialog = new AutomaticNotificationSetupDialog(getActivity(), null);
                automaticNotificationSetupDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                automaticNotificationSetupDialog.show();
            }
        });

        // The listener is attached before the visibility check, but a button hidden with GONE
        // receives no clicks.
        if (!getResources().getBoolean(R.bool.settingsBackgroundTestNotifications)) {

            backgroundTestNotificationsButton.setVisibility(View.GONE);
        }

        final View themeLight = rootView.findViewById(R.id.ThemeLight);

        themeLight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsEvent.log(getActivity(), AnalyticsEventNames.themeSettingsLight,null, true, true);
                // The theme is handed over by name. Each of the three views logs its own analytics
                // event and then passes its theme name.
                getAttributes.changeTheme(getActivity(), "Light");
            }
        });

        final View themeDark = rootView.findViewById(R.id.ThemeDark);

        themeDark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsEvent.log(getActivity(), AnalyticsEventNames.themeSettingsDark,null, true, true);
                getAttributes.changeTheme(getActivity(), "Dark");
            }
        });

        final View themeBlack = rootView.findViewById(R.id.ThemeBlack);

        themeBlack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsEvent.log(getActivity(), AnalyticsEventNames.themeSettingsBlack,null, true, true);
                getAttributes.changeTheme(getActivity(), "Black");
            }
        });

        // When themes are off, the three option views, their container and the title are all
        // hidden, so the section takes no space.
        if (!getResources().getBoolean(R.bool.settingsThemesActive)) {
            themeLight.setVisibility(View.GONE);
            themeDark.setVisibility(View.GONE);
            themeBlack.setVisibility(View.GONE);

            View theme = rootView.findViewById(R.id.ThemeLayout);
            View themeTitle = rootView.findViewById(R.id.ThemeTitle);
            theme.setVisibility(View.GONE);
            themeTitle.setVisibility(View.GONE);
        }

        // Provides the stored cellular download and upload limits that prefill the two sliders
        // below.
        NetworkInformation networkInformation = new NetworkInformation(getActivity());
        final SeekBar seekCellularDataLimitDownload = rootView.findViewById(R.id.settings_cellularDownloadLimitSlider);

        // A null result means no limit is stored. The slider then keeps its layout default and the
        // label is left unchanged.
        Integer currentLimitDownload = networkInformation.getCellularDataLimitDownload(getActivity());

        if (currentLimitDownload != null) {

            final TextView cellularDownloadLimitText = rootView.findViewById(R.id.settings_cellularDownloadLimitText);

            // Values of 100 or more show as "∞". For example, 45 shows "45 MB" and 100 shows "∞".
            if (currentLimitDownload >= 100) {
                cellularDownloadLimitText.setText(String.format("∞"));
            } else {
                cellularDownloadLimitText.setText(String.format("%d MB", currentLimitDownload));
            }

            // On the first run the change listener is not yet attached, so restoring the stored
            // value here does not write it back.
            seekCellularDataLimitDownload.setProgress(currentLimitDownload);
        }

        seekCellularDataLimitDownload.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // A progress of 0 is ignored entirely: the label is not updated and 0 is never
                // saved, so the smallest limit stored from the slider is 1 MB.
                if (progress >= 1) {

                    // The label is looked up again through rootView on each change rather than
                    // captured, since it is only found above when a stored limit exists.
                    final TextView cellularDownloadLimitText = rootView.findViewById(R.id.settings_cellularDownloadLimitText);

                    if (progress >= 100) {
                        cellularDownloadLimitText.setText(String.format("∞", progress));
                    } else {
                        cellularDownloadLimitText.setText(String.format("%d MB", progress));
                    }

                    NetworkInformation networkInformation = new NetworkInformation(getActivity());
                    // Each progress step is saved immediately, so dragging from 10 to 20 writes
                    // every value passed through, not just the final one.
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

        final SeekBar seekCellularDataLimitUpload = rootView.findViewById(R.id.settings_cellularUploadLimitSlider);

        // Same scheme as the download slider: null leaves the slider and label untouched, values
        // of 100 or more show "∞", and anything else shows "N MB".
        Integer currentLimitUpload = networkInformation.getCellularDataLimitUpload(getActivity());

        if (currentLimitUpload != null) {

            final TextView cellularUploadLimitText = rootView.findViewById(R.id.settings_cellularUploadLimitText);

            if (currentLimitUpload >= 100) {
                cellularUploadLimitText.setText(String.format("∞"));
            } else {
                cellularUploadLimitText.setText(String.format("%d MB", currentLimitUpload));
            }

            seekCellularDataLimitUpload.setProgress(currentLimitUpload);
        }

        seekCellularDataLimitUpload.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // As for downloads, a progress of 0 neither updates the label nor saves a value.
                if (progress >= 1) {

                    final TextView cellularUploadLimitText = rootView.findViewById(R.id.settings_cellularUploadLimitText);

                    if (progress >= 100) {
                        cellularUploadLimitText.setText(String.format("∞", progress));
                    } else {
                        cellularUploadLimitText.setText(String.format("%d MB", progress));
                    }

                    NetworkInformation networkInformation = new NetworkInformation(getActivity());
                    // Written through its own upload setter, so the download and upload limits are
                    // stored separately.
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

        Button emailLogs = rootView.findViewById(R.id.settings_email_logs);
        emailLogs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The log email is built and sent by CustomLogs; this button only triggers it.
                new CustomLogs().sendLogEmail(getActivity());
            }
        });

        // Both log buttons follow the same resource flag and are made visible or hidden explicitly
        // on each run.
        if (getResources().getBoolean(R.bool.settingsLogsActive)) {
            emailLogs.setVisibility(View.VISIBLE);
        } else {
            emailLogs.setVisibility(View.GONE);
        }

        final Button logs = rootView.findViewById(R.id.settings_logs);

        logs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Creates a new log dialog with a transparent window background on each click.
                CustomLogsDialog customLogsDialog = new CustomLogsDialog(getActivity());
                customLogsDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                customLogsDialog.show();
            }
        });

        if (getResources().getBoolean(R.bool.settingsLogsActive)) {
            logs.setVisibility(View.VISIBLE);
        } else {
            logs.setVisibility(View.GONE);
        }

        Button exportHistory = rootView.findViewById(R.id.settings_export_history);
        exportHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AnalyticsEvent.log(getActivity(), AnalyticsEventNames.settingsButtonExportHistory, null);

                // The export is handed to CsvCreator with the activity as context, and the event
                // is logged first.
                new CsvCreator().exportFromHistory(getActivity());
            }
        });


        final Button clearHistoryButton = rootView.findViewById(R.id.settings_delete_history);

        clearHistoryButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                AnalyticsEvent.log(getActivity(), AnalyticsEventNames.settingsButtonDeleteHistory, null);

                // A confirmation dialog is built from the shared warning layout on each click. Its
                // title and text come from string resources, and the no button, separator and yes
                // button are made visible here.
                final Dialog historyDeleteConfirmationDialog = new Dialog(getActivity());
                historyDeleteConfirmationDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                historyDeleteConfirmationDialog.setContentView(R.layout.warning_dialog);
                historyDeleteConfirmationDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                final TextView title = historyDeleteConfirmationDialog.findViewById(R.id.warning_dialog_title);
                final TextView message = historyDeleteConfirmationDialog.findViewById(R.id.warning_dialog_text);

                title.setText(R.string.SettingsDeleteHistoryDialogTitle);
                message.setText(R.string.SettingsDeleteHistoryDialogText);

                final Button buttonCancel = historyDeleteConfirmationDialog.findViewById(R.id.warning_dialog_button_no);
                buttonCancel.setVisibility(View.VISIBLE);
                buttonCancel.setOnClickListener(new View.OnClickListener() {
                    public void onClick(final View view) {

                        AnalyticsEvent.log(getActivity(), AnalyticsEventNames.settingsButtonDeleteHistoryNo, null);

                        // Cancelling only closes the dialog; the history is untouched.
                        historyDeleteConfirmationDialog.dismiss();
                    }
                });

                final View buttonSeparator = historyDeleteConfirmationDialog.findViewById(R.id.warning_dialog_button_separator);
                buttonSeparator.setVisibility(View.VISIBLE);

                final Button buttonConfirm = historyDeleteConfirmationDialog.findViewById(R.id.warning_dialog_button_yes);
                buttonConfirm.setVisibility(View.VISIBLE);
                buttonConfirm.setOnClickListener(new View.OnClickListener() {
                    public void onClick(final View view) {

                        AnalyticsEvent.log(getActivity(), AnalyticsEventNames.settingsButtonDeleteHistoryYes, null);

                        // The history is cleared before the dialog closes and before listeners are
                        // told. A listener reloading on HistoryUpdate then reads the already-empty
                        // history.
                        speedTestHistoryMethod.clearHistory(getActivity());
                        historyDeleteConfirmationDialog.dismiss();
                        updateHistroyBroadcast(getActivity());

                    }
                });

                historyDeleteConfirmationDialog.show();
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so the speed unit, consent and Wi-Fi switches reflect stored values
        // after returning to the screen or after a recreate.
        initializeOnStart();
    }

    private void initializeOnStart() {
        final Button speedUnitButtonMBps = rootView.findViewById(R.id.settings_speedunit_MBs);
        final Button speedUnitButtonMbps = rootView.findViewById(R.id.settings_speedunit_Mbps);
        final Button speedUnitButtonKBs = rootView.findViewById(R.id.settings_speedunit_kBs);

        // The stored unit selects which of the three buttons is shown pressed. A null or
        // unrecognised unit leaves none pressed and all clickable.
        String speedUnit = new SpeedConversion().getSpeedUnit((getActivity()));

        if (speedUnit != null && speedUnit.equals("MB/s")) {
            speedUnitButtonMBps.setPressed(true);
            // The button for the current unit is made unclickable, so choosing the active unit
            // again cannot trigger a save and recreate.
            speedUnitButtonMBps.setClickable(false);
        }

        if (speedUnit != null && speedUnit.equals("Mbps")) {
            speedUnitButtonMbps.setPressed(true);
            speedUnitButtonMbps.setClickable(false);

        }

        if (speedUnit != null && speedUnit.equals("kB/s")) {
            speedUnitButtonKBs.setPressed(true);
            speedUnitButtonKBs.setClickable(false);
        }

        speedUnitButtonMBps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                speedUnitButtonMBps.setPressed(true);
                speedUnitButtonMbps.setPressed(false);
                speedUnitButtonKBs.setPressed(false);

                speedUnitButtonMBps.setClickable(false);
                speedUnitButtonMbps.setClickable(true);
                speedUnitButtonKBs.setClickable(true);

                // The unit is saved before the recreate. When the activity is rebuilt,
                // initializeOnStart reads "MB/s" and marks this button as current again.
                new SpeedConversion().setSpeedUnit(getActivity(), "MB/s");

                if (getActivity() != null) {
                    // Recreating the activity rebuilds all its views, including this fragment, so
                    // values shown elsewhere pick up the new unit.
                    getActivity().recreate();
                }
            }
        });

        speedUnitButtonMbps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                speedUnitButtonMBps.setPressed(false);
                speedUnitButtonMbps.setPressed(true);
                speedUnitButtonKBs.setPressed(false);

                speedUnitButtonMBps.setClickable(true);
                speedUnitButtonMbps.setClickable(false);
                speedUnitButtonKBs.setClickable(true);

                // Same sequence as the MB/s button: update the three pressed and clickable states,
                // save "Mbps", then recreate.
                new SpeedConversion().setSpeedUnit(getActivity(), "Mbps");

                if (getActivity() != null) {
                    getActivity().recreate();
                }
            }
        });

        speedUnitButtonKBs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                speedUnitButtonMBps.setPressed(false);
                speedUnitButtonMbps.setPressed(false);
                speedUnitButtonKBs.setPressed(true);

                speedUnitButtonMBps.setClickable(true);
                speedUnitButtonMbps.setClickable(true);
                speedUnitButtonKBs.setClickable(false);

                // Same sequence for "kB/s". The pressed states set just above only last until the
                // recreate rebuilds the views.
                new SpeedConversion().setSpeedUnit(getActivity(), "kB/s");

                if (getActivity() != null) {
                    getActivity().recreate();
                }
            }
        });

        // general data protection regulation (GDPR)
        final View gdprLayout = rootView.findViewById(R.id.settings_gdpr_layout);

        final GDPRSettings gdprSettings = new GDPRSettings();

        // The consent section is always made visible, whatever its layout default.
        gdprLayout.setVisibility(View.VISIBLE);

        final Switch gdprSwitch = rootView.findViewById(R.id.settings_gdpr_switch);

        // Read through a static method, while changes go through the gdprSettings instance below.
        boolean status = GDPRSettings.hasGDPRConsent(getActivity());

        gdprSwitch.setChecked(status);

        // A click listener is used instead of a checked-change listener, so setChecked above does
        // not store consent. A Switch toggles before its click listener runs, so isChecked already
        // holds the new value.
        gdprSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (gdprSwitch.isChecked()) {
                    gdprSettings.setGDPRConsentStatus(getActivity(), true);
                } else {
                    gdprSettings.setGDPRConsentStatus(getActivity(), false);
                }

            }
        });

        // Wifi stats
        boolean wifiStatsActive = false;

        if (getActivity() != null) {
            // Reads the "active" flag from the "WiFiStatistics" preferences, defaulting to off.
            // Without an activity the switch also starts off.
            wifiStatsActive = getActivity().getSharedPreferences("WiFiStatistics", Context.MODE_PRIVATE).getBoolean("active", false);
        }

        final Switch wifiStatsSwitch = rootView.findViewById(R.id.settings_wifistats_switch);

        wifiStatsSwitch.setChecked(wifiStatsActive);

        // Here too a click listener is used, so the setChecked call above does not write the flag
        // back.
        wifiStatsSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (wifiStatsSwitch.isChecked()) {

                    if (getActivity() != null) {
                        // apply() writes in the background; the switch already shows the new
                        // state, so nothing waits on the write.
                        getActivity().getSharedPreferences("WiFiStatistics", Context.MODE_PRIVATE).edit().putBoolean("active", true).apply();
                    }
                } else {

                    if (getActivity() != null) {
                        getActivity().getSharedPreferences("WiFiStatistics", Context.MODE_PRIVATE).edit().putBoolean("active", false).apply();
                    }
                }
            }
        });
    }

    // Asks listeners to reload the whole history tab
    private void updateHistroyBroadcast(Context context) {

        // The caller passes getActivity(), which is null once the fragment has detached; in that
        // case no broadcast is sent.
        if (context != null) {

            Intent intent = new Intent("HistoryUpdate");
            // FullUpdate set to true asks receivers of HistoryUpdate to reload the whole history
            // after it has been cleared.
            intent.putExtra("FullUpdate", true);

            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }
}
