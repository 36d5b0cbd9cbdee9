/*
 * A full-screen dialog that shows and edits the user's background speed-test settings and two
 * notification switches. onCreate loads each stored value into its control and hides the rows that
 * do not apply; for example, the fixed-interval row is hidden when the optimal interval is chosen.
 * onCheckedChanged saves each switch at once and updates row visibility. The main switch also
 * reschedules jobs at once. The done button saves the typed day count, reschedules, sends a local
 * "RegularSpeedTestUpdate" broadcast and closes.
 */
package org.torvodor.backgroundSpeedTest;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Switch;

import org.torvodor.notifications.SendAutomaticNotification;
import org.torvodor.speedspotlibrary.R;

/**
 * Show a BackgroundSpeedTestSettingsDialog
 */
public class BackgroundSpeedTestSettingsDialog extends Dialog implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {

    /**
     * Serves as the Context for every settings and notification read or write, and as the dialog's
     * owner.
     */
    private Activity activity;
    Switch performBackgroundTest;
    Switch repeatTest;
    Switch optimalRepetitionInterval;
    Switch notifyCurrentNetworks;
    Switch notifyNewNetworks;
    Switch waitIfBusy;
    View optimalIntervalView;
    View repetitionIntervalView;
    EditText intervalDays;
    View settingsView;
    private View done;
    BackgroundSpeedTestSettings backgroundSpeedTestSettings;
    SendAutomaticNotification sendAutomaticNotification;

    public BackgroundSpeedTestSettingsDialog(Activity activity) {
        super(activity);
        this.activity = activity;
        backgroundSpeedTestSettings = new BackgroundSpeedTestSettings();
        sendAutomaticNotification = new SendAutomaticNotification();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.background_speedtest_dialog);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        performBackgroundTest = (Switch)findViewById(R.id.BackgroundSpeedTest_SettingsDialog_PerformTest_switch);
        // Each switch is checked before its listener is attached, so loading the stored state does
        // not trigger a save or a reschedule.
        performBackgroundTest.setChecked(backgroundSpeedTestSettings.performBackgroundTests(activity));
        performBackgroundTest.setOnCheckedChangeListener(this);

        repeatTest = (Switch)findViewById(R.id.background_speedtest_dialog_repeat_test_Switch);
        // This shows the value after the server override, so the switch can appear on even when
        // the stored preference is off.
        repeatTest.setChecked(backgroundSpeedTestSettings.repeatBackgroundTests(activity));
        repeatTest.setOnCheckedChangeListener(this);

        optimalRepetitionInterval = (Switch)findViewById(R.id.background_speedtest_dialog_repeat_test_optimalInterval_Switch);
        optimalRepetitionInterval.setChecked(backgroundSpeedTestSettings.backgroundTestIntervalTypeOptimal(activity));
        optimalRepetitionInterval.setOnCheckedChangeListener(this);

        waitIfBusy = (Switch)findViewById(R.id.background_speedtest_dialog_waitIfBusy_Switch);
        waitIfBusy.setChecked(backgroundSpeedTestSettings.backgroundTestWaitIfBusy(activity));
        waitIfBusy.setOnCheckedChangeListener(this);

        // The optimal-interval row only applies when tests repeat.
        if (backgroundSpeedTestSettings.repeatBackgroundTests(activity)) {
            optimalIntervalView = findViewById(R.id.background_speedtest_dialog_repeat_test_optimalInterval_layout);
            optimalIntervalView.setVisibility(View.VISIBLE);
        } else{
            optimalIntervalView = findViewById(R.id.background_speedtest_dialog_repeat_test_optimalInterval_layout);
            optimalIntervalView.setVisibility(View.GONE);
        }

        // The fixed-day row only applies when the interval is not optimal. On open, this check
        // does not look at the repeat switch, unlike onCheckedChanged.
        if (backgroundSpeedTestSettings.backgroundTestIntervalTypeOptimal(activity)) {
            repetitionIntervalView = findViewById(R.id.background_speedtest_dialog_repetition_rate_values_layout);
            repetitionIntervalView.setVisibility(View.GONE);
        } else{
            repetitionIntervalView = findViewById(R.id.background_speedtest_dialog_repetition_rate_values_layout);
            repetitionIntervalView.setVisibility(View.VISIBLE);
        }

        if (backgroundSpeedTestSettings.performBackgroundTests(activity)) {
            settingsView = findViewById(R.id.background_speedtest_dialog_settings);
            settingsView.setVisibility(View.VISIBLE);
        } else{
            settingsView = findViewById(R.id.background_speedtest_dialog_settings);
            settingsView.setVisibility(View.GONE);
        }

        intervalDays = (EditText)findViewById(R.id.background_speedtest_dialog_repetition_rate_days);
        Long tmpMillis = backgroundSpeedTestSettings.getMinimumConstantRepetitionIntervalInMillis(activity);
        // Integer division truncates to whole days. For example, the default 86400000 shows "1",
        // and 129600000 (1.5 days) also shows "1".
        Long days = tmpMillis/86400000;
        intervalDays.setText("" + days);

        notifyNewNetworks = (Switch)findViewById(R.id.background_speedtest_dialog_notification_newNetworks_Switch);
        notifyNewNetworks.setChecked(sendAutomaticNotification.notificationsForNewBackgroundTests(activity));
        notifyNewNetworks.setOnCheckedChangeListener(this);

        notifyCurrentNetworks = (Switch)findViewById(R.id.background_speedtest_dialog_notification_currentSpeed_Switch);
        notifyCurrentNetworks.setChecked(sendAutomaticNotification.notificationsForCurrentWiFiSpeed(activity));
        notifyCurrentNetworks.setOnCheckedChangeListener(this);

        done = findViewById(R.id.BackgroundSpeedTest_SettingsDialog_done);
        done.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // The new interval is saved before the jobs are rescheduled, so the scheduler sees it.
        if (v.getId() == R.id.BackgroundSpeedTest_SettingsDialog_done) {
            String tmpDays = intervalDays.getText().toString();
            try {
                Long days = Long.parseLong(tmpDays);
                // Days are turned into milliseconds with long arithmetic. For example, 3 becomes
                // 259200000.
                backgroundSpeedTestSettings.setMinimumConstantRepetitionIntervalInMillis(activity, days*86400000L);
            } catch (NumberFormatException e) {
                // An empty or non-numeric entry keeps the interval stored before.
            }
            TorvoDorJobScheduler torvoDorJobScheduler = new
                    TorvoDorJobScheduler();
            torvoDorJobScheduler.scheduleBSTs(activity);
            Intent intent = new Intent("RegularSpeedTestUpdate");
            // The broadcast goes through LocalBroadcastManager, so only receivers in this app
            // process get it.
            LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
            dismiss();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int id = buttonView.getId();
        if (id == R.id.BackgroundSpeedTest_SettingsDialog_PerformTest_switch) {
            // Only this switch reschedules right away; the other settings take effect in the
            // scheduler when done is pressed.
            backgroundSpeedTestSettings.setPerformBackgroundTests(activity, isChecked);
            TorvoDorJobScheduler torvoDorJobScheduler = new
                    TorvoDorJobScheduler();
            torvoDorJobScheduler.scheduleBSTs(activity);
            if (isChecked){
                settingsView.setVisibility(View.VISIBLE);
            }else{
                settingsView.setVisibility(View.GONE);
            }
        } else if (id == R.id.background_speedtest_dialog_repeat_test_Switch) {
            backgroundSpeedTestSettings.setRepeatBackgroundTests(activity, isChecked);
            // Turning repeat on shows the optimal-interval row again and restores the fixed-day
            // row from the current optimal switch. Turning it off hides both rows.
            if (isChecked){
                optimalIntervalView.setVisibility(View.VISIBLE);
                if (optimalRepetitionInterval.isChecked()){
                    repetitionIntervalView.setVisibility(View.GONE);
                }else{
                    repetitionIntervalView.setVisibility(View.VISIBLE);
                }
            }else{
                optimalIntervalView.setVisibility(View.GONE);
                repetitionIntervalView.setVisibility(View.GONE);
            }
        } else if (id == R.id.background_speedtest_dialog_repeat_test_optimalInterval_Switch) {
            backgroundSpeedTestSettings.setBackgroundTestIntervalTypeOptimal(activity, isChecked);
            if (isChecked){
                repetitionIntervalView.setVisibility(View.GONE);
            }else{
                repetitionIntervalView.setVisibility(View.VISIBLE);
            }
        } else if (id == R.id.background_speedtest_dialog_waitIfBusy_Switch) {
            backgroundSpeedTestSettings.setBackgroundTestWaitIfBusy(activity, isChecked);
        } else if (id == R.id.background_speedtest_dialog_notification_newNetworks_Switch) {
            // The switch's own isChecked is stored, which is the same value as the listener
            // argument.
            sendAutomaticNotification.notificationsForNewBackgroundTests(activity, notifyNewNetworks.isChecked());
        } else if (id == R.id.background_speedtest_dialog_notification_currentSpeed_Switch) {
            sendAutomaticNotification.notificationsForCurrentWiFiSpeed(activity, notifyCurrentNetworks.isChecked());
        }
    }

    private Long daysHoursMinutesToMillis(Long days, Long hours, Long minutes){
        // Adds the parts into milliseconds and then splits the total back into days, hours and
        // minutes for the log. For example, 1 day, 2 hours and 30 minutes give 86400000 + 7200000
        // + 1800000 = 95400000, which logs as 1, 2 and 30.
        Long totalMillis = days * 24 * 60 * 60 * 1000 + hours * 60 * 60 * 1000 + minutes * 60 * 1000;

        Long totalDays = totalMillis / 24 / 60 / 60 / 1000;
        Long totalHours = (totalMillis - (totalDays)*24*60*60*1000) / 60 / 60 / 1000;
        Long totalMinutes = (totalMillis - (totalDays)*24*60*60*1000 - (totalHours) * 60 * 60 * 1000) / 60 / 1000;
        Log.d("Test", "days: " + totalDays + "hours: " + totalHours + "Minutes: " + totalMinutes);
        return totalMillis;
    }
}
