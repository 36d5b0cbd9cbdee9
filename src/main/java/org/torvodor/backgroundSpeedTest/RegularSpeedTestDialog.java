package org.torvodor.backgroundSpeedTest;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import java.util.HashMap;

import org.torvodor.notifications.WarningDialogs;
import org.torvodor.settings.GeneralSettings;
import org.torvodor.speedspotlibrary.R;
import org.torvodor.timing.GetTimes;

/**
 * Edits one scheduled speed test from the list (repetition, interval, wait if busy, exact timing)
 * or deletes it. The interval is checked against the server limits before it is saved.
 */
public class RegularSpeedTestDialog extends Dialog implements View.OnClickListener {

    private final FragmentActivity activity;
    private final HashMap<String, Object> test;
    Switch repeatTest;
    Switch waitIfBusy;
    Switch exactTiming;
    EditText intervalMinutes;
    WarningDialogs warningDialogs = new WarningDialogs();

    public RegularSpeedTestDialog(FragmentActivity activity, HashMap<String, Object> test) {
        super(activity);
        this.activity = activity;
        this.test = test;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.regular_speedtest_dialog);

        TextView ssid = findViewById(R.id.regular_speedtest_dialog_SSID);
        ssid.setText(test.get("SSID") != null ? (String) test.get("SSID") : (String) test.get("ConnectionType"));

        repeatTest = findViewById(R.id.regular_speedtest_dialog_repeat_Switch);
        repeatTest.setChecked(Boolean.TRUE.equals(test.get("RepeatTest")));
        waitIfBusy = findViewById(R.id.regular_speedtest_dialog_waitIfBusy_Switch);
        waitIfBusy.setChecked(Boolean.TRUE.equals(test.get("WaitIfBusy")));
        exactTiming = findViewById(R.id.regular_speedtest_dialog_exactTiming_Switch);
        exactTiming.setChecked(Boolean.TRUE.equals(test.get("ExactTiming")));
        intervalMinutes = findViewById(R.id.regular_speedtest_dialog_interval_minutes);
        if (test.get("RepetitionInMillis") != null) {
            intervalMinutes.setText("" + ((Number) test.get("RepetitionInMillis")).longValue() / 60000);
        }

        findViewById(R.id.regular_speedtest_dialog_save).setOnClickListener(this);
        findViewById(R.id.regular_speedtest_dialog_delete).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Integer testID = (Integer) test.get("TestID");
        if (v.getId() == R.id.regular_speedtest_dialog_delete) {
            new RepeatingSpeedTest().RemoveRepeatingTest(activity, testID);
            dismiss();
        } else if (v.getId() == R.id.regular_speedtest_dialog_save) {
            if (save(testID)) {
                dismiss();
            }
        }
    }

    /**
     * Returns false, after showing the matching warning, when the test would repeat more often
     * than the minimum interval allows, more often than the weekly maximum, start in the past
     * without repeating, or end before it starts.
     */
    boolean save(Integer testID) {
        boolean repeat = repeatTest.isChecked();
        long minutes;
        try {
            minutes = Long.parseLong(intervalMinutes.getText().toString());
        } catch (NumberFormatException e) {
            minutes = 0;
        }
        long startTimeInMillis = ((Number) test.get("StartTimeInMillis")).longValue();
        long endInMillis = test.get("EndInMillis") != null ? ((Number) test.get("EndInMillis")).longValue() : Long.MAX_VALUE;

        if (repeat) {
            if (minutes < GeneralSettings.minScheduledTestIntervalInMinutes(activity)) {
                warningDialogs.RepetiotionToOften(activity);
                return false;
            }
            if (7L * 24 * 60 / minutes > GeneralSettings.maxScheduledTestsPerWeek(activity)) {
                warningDialogs.ExceedsMaximumCounts(activity);
                return false;
            }
        } else if (startTimeInMillis < System.currentTimeMillis()) {
            warningDialogs.DateInThePast(activity);
            return false;
        }
        if (endInMillis < startTimeInMillis) {
            warningDialogs.EndsBeforeItStarts(activity);
            return false;
        }

        Long repetitionInMillis = repeat ? Long.valueOf(minutes * 60000) : test.get("RepetitionInMillis") != null ? ((Number) test.get("RepetitionInMillis")).longValue() : null;
        long nextMillis = repeat ? new GetTimes().getNextExecutionInMillis(startTimeInMillis, repetitionInMillis) : startTimeInMillis;
        new RepeatingSpeedTest().SetRepeatingTest(activity, (String) test.get("SSID"), nextMillis, repetitionInMillis,
                endInMillis, testID, !Boolean.FALSE.equals(test.get("Active")), repeat, waitIfBusy.isChecked(),
                (String) test.get("TestType"), (String) test.get("ConnectionType"), exactTiming.isChecked(), true);
        return true;
    }
}
