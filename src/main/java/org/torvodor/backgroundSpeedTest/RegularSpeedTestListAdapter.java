/*
 * Binds each scheduled speed test, held as a map of string keys to values, to a list row showing
 * its network name or connection type, next run day and time, repetition rate, end date and option
 * switches. getView builds the row from the map and works out whether the test still counts as
 * active from its start, end and repeat values. It then wires the clicks: tapping the row either
 * expands it or, once it is expanded, opens RegularSpeedTestDialog for that map. The
 * "ViewExtended" entry in the map is the state shared between these listeners and showExtraLayout.
 * Toggling the active switch re-registers the test through RepeatingSpeedTest, and delete removes
 * the test and sends a local update broadcast.
 */
package org.torvodor.backgroundSpeedTest;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Switch;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

import org.torvodor.general.BatteryOptimization;
import org.torvodor.general.StringReplacements;
import org.torvodor.speedspotlibrary.R;
import org.torvodor.timing.GetTimes;

/**
 * Each item is one test's settings map; the keys read here are SSID, ConnectionType,
 * StartTimeInMillis, RepetitionInMillis, EndInMillis, Active, RepeatTest, WaitIfBusy, ExactTiming,
 * TestID and the display-only ViewExtended flag.
 */
public class RegularSpeedTestListAdapter extends ArrayAdapter<HashMap<String, Object>> {
    /**
     * Host activity, used as the context for dialogs, string resources, the scheduler calls and
     * the local broadcast.
     */
    FragmentActivity activity;
    /**
     * One formatting and next-run helper shared by every row this adapter builds.
     */
    GetTimes getTimes = new GetTimes();

    /**
     * The list goes to ArrayAdapter, so getItem returns these same map objects, and flags that the
     * listeners write persist on them.
     */
    public RegularSpeedTestListAdapter(FragmentActivity activity, ArrayList<HashMap<String, Object>> speedTestItems){
        super(activity, R.layout.regular_speedtest_list_item, speedTestItems);
        this.activity = activity;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on every call and convertView is ignored, so all row state has
        // to come from the map.
        final HashMap<String, Object> listItem = getItem(position);
        // A missing flag counts as expanded, so the first tap on a new row opens the dialog rather
        // than expanding the row.
        if(listItem.get("ViewExtended") == null) {
            listItem.put("ViewExtended", true);
        }

        // Kept final so the click listeners below can capture it and toggle its extra layout.
        final View convertedViewFinal  = LayoutInflater.from(getContext()).inflate(R.layout.regular_speedtest_list_item, null);
        // Several row parts share this two-state tap: when expanded, open the edit dialog for this
        // map; otherwise mark the row expanded and reveal the extra layout.
        convertedViewFinal.findViewById(R.id.listItem_speedtest_outsideLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if((boolean)listItem.get("ViewExtended")) {
                    RegularSpeedTestDialog regularSpeedTestDialog = new RegularSpeedTestDialog(activity, listItem);
                    // A ColorDrawable of 0 is fully transparent, so only the dialog's own layout
                    // is drawn.
                    regularSpeedTestDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                    regularSpeedTestDialog.show();
                }else{
                    listItem.put("ViewExtended", true);
                    showExtraLayout(true, convertedViewFinal);
                }
            }
        });

        // on starts from the stored Active value and can be forced false below; Active, RepeatTest
        // and WaitIfBusy are unboxed without null checks, so each map must hold them.
        Boolean on = (Boolean)listItem.get("Active");
        final Boolean repeatTestBool = (Boolean) listItem.get("RepeatTest");


        //show if its repeating or not
        View repetionRateLayout = convertedViewFinal.findViewById(R.id.listItem_speedtest_RepetitionRate);
        // Repetition rate and end date apply only to repeating tests, so for other tests both are
        // set to GONE and take no space.
        View endDateLayout = convertedViewFinal.findViewById(R.id.listItem_speedtest_endDate_layout);
        if(repeatTestBool){
            repetionRateLayout.setVisibility(View.VISIBLE);
            endDateLayout.setVisibility(View.VISIBLE);
        }else{
            repetionRateLayout.setVisibility(View.GONE);
            endDateLayout.setVisibility(View.GONE);
        }

        //Set repeat test switch
        Switch repeatTest = convertedViewFinal.findViewById(R.id.listItem_speedtest_repetition_Switch);
        repeatTest.setChecked(repeatTestBool);

        //get the ssid
        final String ssid = (String) listItem.get("SSID");


        TextView ssidTextView = convertedViewFinal.findViewById(R.id.listItem_speedtest_SSID);
        ssidTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if((boolean)listItem.get("ViewExtended")) {
                    RegularSpeedTestDialog regularSpeedTestDialog = new RegularSpeedTestDialog(activity, listItem);
                    regularSpeedTestDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                    regularSpeedTestDialog.show();
                }else{
                    listItem.put("ViewExtended", true);
                    showExtraLayout(true, convertedViewFinal);
                }
            }
        });

        // Without an SSID the row falls back to a readable label for the connection type; if both
        // are null, or the replacement returns null, the text view keeps whatever the layout sets.
        String getTypeString = (String) listItem.get("ConnectionType");
        if(ssid != null){
            //when a ssid is given
            ssidTextView.setText(ssid);
        }else if (getTypeString != null){
            //when there is no ssid
            StringReplacements stringReplacements = new StringReplacements();
            String replacedTypeString = stringReplacements.connectionTypeReplacements(activity, getTypeString);

            if(replacedTypeString != null) {
                ssidTextView.setText(replacedTypeString);
            }
        }



        //get startTimeMillis
        Long startTimeMillis = (Long)listItem.get("StartTimeInMillis");
        // A missing repetition defaults to 30 days; the L suffix forces long arithmetic, since
        // 30*24*60*60*1000 = 2,592,000,000 would overflow an int.
        Long repetitionRateMillis = listItem.get("RepetitionInMillis") != null ? (Long)listItem.get("RepetitionInMillis") : 30L * 24 * 60 * 60 * 1000;
        Long endMillis = (Long)listItem.get("EndInMillis");

        // A missing end becomes Long.MAX_VALUE, the marker for a test that never ends; both the
        // date display and the expiry check below rely on it.
        if (endMillis == null){
            endMillis = Long.MAX_VALUE;
        }
        // Final copy so the switch listener can pass the resolved end to the scheduler.
        final Long endMillisFinal = endMillis;

        //Set text in extra layout
        TextView endDateText = convertedViewFinal.findViewById(R.id.listItem_speedtest_endDate);
        endDateText.setVisibility(View.GONE);
        // With no end the date text stays hidden; otherwise it shows the helper's day string
        // followed by its time string.
        if(endMillisFinal == Long.MAX_VALUE) {
            //Never end
            endDateText.setVisibility(View.GONE);
        }else{
            endDateText.setVisibility(View.VISIBLE);
            Calendar calendarEndDate = Calendar.getInstance();
            calendarEndDate.setTimeInMillis(endMillisFinal);
            endDateText.setText(getTimes.dayString(endMillisFinal) + " "+getTimes.timeString(endMillisFinal));
        }


        //if repeat test is on we get the next calulated execution, when its off we just use the start time
        Long nowMillis = System.currentTimeMillis();
        // A repeating test shows the next run that the helper computes from start and rate; a
        // one-off test shows its start time instead.
        Long nextExecutionMillis = getTimes.getNextExecutionInMillis(startTimeMillis, repetitionRateMillis);
        if(!repeatTestBool) {
            nextExecutionMillis = startTimeMillis;
            // A one-off test whose start has already passed is shown as inactive, whatever Active
            // says.
            if(startTimeMillis < nowMillis) {
                on = false;
            }
        }
        // Expiry forces inactive for repeating and one-off tests alike; with Long.MAX_VALUE as the
        // end it never triggers.
        if(nowMillis > endMillisFinal){
            //this repetive test is expired
            on = false;
        }

        //calculate the next execution time and day strings
        Calendar nextExecutionTime = Calendar.getInstance();
        nextExecutionTime.setTimeInMillis(nextExecutionMillis);
        String nextExecutionDay = getTimes.dayString(nextExecutionMillis);
        String nextExecutionTimeString = getTimes.timeString(nextExecutionMillis);

        //calculate the day string for today and tommorow
        Calendar today = Calendar.getInstance();
        today.setTimeInMillis(nowMillis);
        String todayDayString = getTimes.dayString(nowMillis);
        // Tomorrow is the day string for now plus 86,400,000 ms, exactly 24 hours later, which is
        // compared as a string with the next run's day below.
        String tommorowDayString = getTimes.dayString(nowMillis+86400000);

        //set the next execution for all executions
        TextView nextExecution = convertedViewFinal.findViewById(R.id.listItem_speedtest_NextExecution_Time);
        nextExecution.setText(nextExecutionTimeString);
        nextExecution.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if((boolean)listItem.get("ViewExtended")) {
                    RegularSpeedTestDialog regularSpeedTestDialog = new RegularSpeedTestDialog(activity, listItem);
                    regularSpeedTestDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                    regularSpeedTestDialog.show();
                }else{
                    listItem.put("ViewExtended", true);
                    showExtraLayout(true, convertedViewFinal);
                }
            }
        });

        //set text for today or tomorrow
        TextView nextExecutionDayTextView = convertedViewFinal.findViewById(R.id.listItem_speedtest_NextExecution_date);
        // Day strings are compared ignoring case, so the label reads Today or Tomorrow when the
        // next run falls on those days, and the helper's day string otherwise.
        if(nextExecutionDay.equalsIgnoreCase(todayDayString)){
            nextExecutionDayTextView.setText(activity.getResources().getString(R.string.Today));
        }else if(nextExecutionDay.equalsIgnoreCase(tommorowDayString)){
            nextExecutionDayTextView.setText(activity.getResources().getString(R.string.Tomorrow));
        }else{
            //otherwise the day string itself
            nextExecutionDayTextView.setText(nextExecutionDay);
        }

        //set the repetitionrate days, hours or mins
        Long millisToDays = repetitionRateMillis/24/60/60/1000;
        // The rate is split into whole days, hours and minutes by removing each larger unit first,
        // and seconds are dropped; for example 5,400,000 ms gives 0 days, 1 hour and 30 minutes,
        // which selects the hours plus minutes branch.
        Long millisToHours = (repetitionRateMillis - millisToDays*24*60*60*1000)/60/60/1000;
        Long millisToMinutes = (repetitionRateMillis - millisToDays*24*60*60*1000 - millisToHours*60*60*1000)/60/1000;

        // Only nonzero units are printed: 90,000,000 ms is 1 day, 1 hour and 0 minutes and formats
        // as days plus hours. A rate under one minute falls to the last branch and shows 0
        // minutes. Locale.ENGLISH fixes the digits, while the unit words still come from
        // resources.
        String repetitionRate = "";
        if(millisToDays > 0 && millisToHours > 0 && millisToMinutes > 0) {
            // Days + hours + min
            repetitionRate = String.format(Locale.ENGLISH, "%d %s %d %s %d %s", millisToDays, activity.getResources().getString(R.string.Days),
                    millisToHours, activity.getResources().getString(R.string.Hours), millisToMinutes, activity.getResources().getString(R.string.Minutes));
        }else if(millisToDays > 0 && millisToHours > 0){
            // Days + hours
            repetitionRate = String.format(Locale.ENGLISH, "%d %s %d %s", millisToDays, activity.getResources().getString(R.string.Days),
                    millisToHours, activity.getResources().getString(R.string.Hours));
        }else if(millisToDays > 0 && millisToMinutes > 0){
            // Days + min
            repetitionRate = String.format(Locale.ENGLISH, "%d %s %d %s", millisToDays, activity.getResources().getString(R.string.Days),
                    millisToMinutes, activity.getResources().getString(R.string.Minutes));
        }else if(millisToHours > 0 && millisToMinutes > 0){
            // hours + min
            repetitionRate = String.format(Locale.ENGLISH, "%d %s %d %s", millisToHours, activity.getResources().getString(R.string.Hours),
                    millisToMinutes, activity.getResources().getString(R.string.Minutes));
        }else if(millisToDays > 0){
            // Days
            repetitionRate = String.format(Locale.ENGLISH, "%d %s", millisToDays, activity.getResources().getString(R.string.Days));
        }else if (millisToHours > 0){
            //hours
            repetitionRate = String.format(Locale.ENGLISH, "%d %s", millisToHours, activity.getResources().getString(R.string.Hours));
        }else{
            //in minutes when no days or hours
            repetitionRate = String.format(Locale.ENGLISH, "%d %s", millisToMinutes, activity.getResources().getString(R.string.Minutes));
        }
        // This id is the same one looked up for the repetition layout above, so the formatted rate
        // goes into that view as a TextView.
        TextView repetitionRateTextView = convertedViewFinal.findViewById(R.id.listItem_speedtest_RepetitionRate);
        repetitionRateTextView.setText(repetitionRate);


        final Boolean waitIfBusy = (Boolean)listItem.get("WaitIfBusy");
        Switch waitIfBusySwitch = convertedViewFinal.findViewById(R.id.listItem_speedtest_waitIfBusy_Switch);
        // WaitIfBusy is unboxed directly, so the key must be present; ExactTiming below falls back
        // to unchecked when it is missing.
        waitIfBusySwitch.setChecked(waitIfBusy);

        Boolean exactTiming = (Boolean)listItem.get("ExactTiming");
        final Switch exactTimingSwitch = convertedViewFinal.findViewById(R.id.listItem_speedtest_exactTiming_Switch);
        if(exactTiming != null) {
            exactTimingSwitch.setChecked(exactTiming);
        }else{
            exactTimingSwitch.setChecked(false);
        }

        //only show exact timing if the phone can doze
        BatteryOptimization batteryOptimization = new BatteryOptimization();
        View exactTimingLayout = convertedViewFinal.findViewById(R.id.listItem_speedtest_exactTiming_layout);
        // The exact timing option is shown only when the helper reports that the device can doze.
        if(batteryOptimization.deviceCanDoze()){
            exactTimingLayout.setVisibility(View.VISIBLE);
        }else{
            exactTimingLayout.setVisibility(View.GONE);
        }

        //Set active switch
        final Switch onSwitch = convertedViewFinal.findViewById(R.id.listItem_speedtest_onSwitch);
        // The switch shows the derived state rather than only the stored Active value, so an
        // expired test or a past one-off test appears off.
        onSwitch.setChecked(on);
        final String getTypeStringFinal = getTypeString;

        // The switch has already toggled when this listener runs, so checked here means the user
        // just turned the test on.
        onSwitch.setOnClickListener(new View.OnClickListener() {
            // TestID is captured once, when the row is built, and identifies the test to the
            // scheduler.
            final Integer testID = (Integer) listItem.get("TestID");

            @Override
            public void onClick(View v) {
                if(onSwitch.isChecked()) {
                    //Active test

                    Long nextMillis = getTimes.getNextExecutionInMillis(startTimeMillis, repetitionRateMillis);
                    // Same rule as the display: a one-off test is passed its stored start and a
                    // repeating test its next computed run; the boolean after testID is true here
                    // and false in the off branch.
                    if(!repeatTestBool) nextMillis = startTimeMillis;
                    new RepeatingSpeedTest().SetRepeatingTest(activity, ssid, nextMillis, repetitionRateMillis,
                            endMillisFinal, testID, true, repeatTestBool, waitIfBusy, null, getTypeStringFinal, exactTiming, true);

                }else{
                    //Deactive test

                    Long newStartTime;
                    Long nextMillis = getTimes.getNextExecutionInMillis(startTimeMillis, repetitionRateMillis);
                    // When the test is turned off, a one-off test's start comes from
                    // getNextExecutionInMillisSameTime, while a repeating test uses the next
                    // computed run.
                    if(!repeatTestBool) {
                        //when the repeat option is off
                        newStartTime = getTimes.getNextExecutionInMillisSameTime(startTimeMillis);
                    }else{
                        //when the repeat option is on it uses the next calculated execution moment
                        newStartTime = nextMillis;
                    }

                    // Both branches pass the same remaining settings, including the ExactTiming
                    // value as read from the map, which may be null.
                    new RepeatingSpeedTest().SetRepeatingTest(activity, ssid, newStartTime, repetitionRateMillis,
                            endMillisFinal, testID, false, repeatTestBool, waitIfBusy, null, getTypeStringFinal, exactTiming, true);
                }
            }
        });

        // The initial visibility of the extra info follows the derived on state; the
        // showExtraLayout calls below then set it again.
        if(on){
            convertedViewFinal.findViewById(R.id.listItem_speedtest_extraInfoLayout).setVisibility(View.VISIBLE);
        }else{
            convertedViewFinal.findViewById(R.id.listItem_speedtest_extraInfoLayout).setVisibility(View.GONE);
        }



        //Touch to view or close extra settings


        View touchContainer = convertedViewFinal.findViewById(R.id.listItem_speedtest_Date_and_Extend);
        //close the extended view when loaded
        showExtraLayout(false, convertedViewFinal);
        // The date and extend area uses the same expand-or-open tap.
        touchContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if((boolean)listItem.get("ViewExtended")) {
                    RegularSpeedTestDialog regularSpeedTestDialog = new RegularSpeedTestDialog(activity, listItem);
                    regularSpeedTestDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                    regularSpeedTestDialog.show();
                }else{
                    listItem.put("ViewExtended", true);
                    showExtraLayout(true, convertedViewFinal);
                }
            }
        });

        // The inner info area only opens the dialog when the row is expanded and never expands the
        // row itself.
        convertedViewFinal.findViewById(R.id.listItem_speedtest_extraInfoLayout_inner).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if((boolean)listItem.get("ViewExtended")) {
                    RegularSpeedTestDialog regularSpeedTestDialog = new RegularSpeedTestDialog(activity, listItem);
                    regularSpeedTestDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                    regularSpeedTestDialog.show();
                }
            }
        });

        // The close arrow collapses the row and stores false in ViewExtended, so the next tap on
        // the row expands it instead of opening the dialog.
        convertedViewFinal.findViewById(R.id.listItem_speedtest_arrow_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if((boolean)listItem.get("ViewExtended")) {
                    listItem.put("ViewExtended", false);
                    showExtraLayout(false, convertedViewFinal);
                }
            }
        });

        // Delete captures TestID the same way the switch listener does.
        convertedViewFinal.findViewById(R.id.listItem_speedtest_delete).setOnClickListener(new View.OnClickListener() {
            final Integer testID = (Integer) listItem.get("TestID");

            @Override
            public void onClick(View view) {
                new RepeatingSpeedTest().RemoveRepeatingTest(activity, testID);

                //update
                Intent intent = new Intent("RegularSpeedTestUpdate");
                // After removal, a local broadcast with action RegularSpeedTestUpdate reaches
                // receivers registered in this process; the adapter does not drop the item from
                // its own list.
                LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
            }
        });

        // This last call leaves the extra layout visible and the open arrow hidden on the returned
        // row, overriding both the collapse above and the visibility based on on.
        showExtraLayout(true, convertedViewFinal);







        return convertedViewFinal;
    }

    /**
     * Sets the extra info block and the open arrow to opposite visibility; it does not touch
     * ViewExtended, so callers update that flag themselves.
     */
    private void showExtraLayout(Boolean show, View rowLayout){
        if(show){
            rowLayout.findViewById(R.id.listItem_speedtest_extraInfoLayout).setVisibility(View.VISIBLE);
            rowLayout.findViewById(R.id.listItem_speedtest_arrow_open).setVisibility(View.GONE);
        }else{
            rowLayout.findViewById(R.id.listItem_speedtest_extraInfoLayout).setVisibility(View.GONE);
            rowLayout.findViewById(R.id.listItem_speedtest_arrow_open).setVisibility(View.VISIBLE);
        }
    }
}
