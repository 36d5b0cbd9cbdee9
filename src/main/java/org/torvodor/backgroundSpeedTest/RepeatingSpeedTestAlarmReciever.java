/*
 * Schedules, stores and fires repeating or one-shot speed tests through AlarmManager.
 * SetRepeatingTest arms an alarm whose broadcast comes back to onReceive, which re-arms the next
 * run while it is before the end time and then starts SpeedTestService with the test's extras.
 * Each test is also kept as a map in a JSON list in the RepeatingSpeedTests shared preferences,
 * keyed by TestID. That same TestID is the PendingIntent request code, so pausing or removing an
 * ID both cancels its alarm and edits its stored entry. A HasActiveTests flag lets
 * reactivateAllScheduledTests re-arm stored tests, and most changes send a local
 * RegularSpeedTestUpdate broadcast.
 */
package org.torvodor.backgroundSpeedTest;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

import org.torvodor.customlogs.CustomLogs;
import org.torvodor.notifications.CreateAnalyticsEvent;
import org.torvodor.speedspotlibrary.R;
import org.torvodor.speedtest.SpeedTestService;
import org.torvodor.timing.GetTimes;

/**
 * Acts both as the alarm target, since every PendingIntent here points back at this class, and as
 * the helper other code calls to create, pause, remove and re-arm tests.
 */
public class RepeatingSpeedTestAlarmReciever extends BroadcastReceiver {

    /**
     * Shared singleton used only to log the first run of an alarm as an analytics event.
     */
    final CreateAnalyticsEvent createAnalyticsEvent = CreateAnalyticsEvent.INSTANCE;

    /**
     * Runs each time a test alarm fires. It works out the next trigger time, re-arms or
     * deactivates the alarm, logs the run and then hands the test parameters to SpeedTestService.
     * Rescheduling happens before the service starts, so the next run is already set whatever the
     * test itself does.
     */
    @SuppressLint("NewApi")
    @Override
    public void onReceive(Context context, Intent intent)
    {
        // The first candidate is based on RepetitionInMillis. When that extra is missing, as it is
        // for a one-shot test from SetRepeatingTest, the interval falls back to 30 days.
        Long triggerNextMillis = new GetTimes().getNextExecutionInMillis(
                intent.getLongExtra("StartTimeInMillis", System.currentTimeMillis()),
                intent.getLongExtra("RepetitionInMillis", AlarmManager.INTERVAL_DAY * 30));
        // The second candidate uses the IntervallMillis extra with the same 30-day fallback. The
        // earlier of the two candidates becomes the next trigger.
        Long triggerNextMillis2 = new GetTimes().getNextExecutionInMillis(
                intent.getLongExtra("StartTimeInMillis", System.currentTimeMillis()),
                intent.getLongExtra("IntervallMillis", AlarmManager.INTERVAL_DAY * 30)
        );
        if(triggerNextMillis > triggerNextMillis2)
        {
            triggerNextMillis = triggerNextMillis2;
        }

        // Logs how many milliseconds remain until the next trigger.
        Log.e("triggerNextMillis", "" + (triggerNextMillis - System.currentTimeMillis()));

        Boolean repeating = intent.getBooleanExtra("Repeating", false);
        // Re-arms only for a repeating test with a known ID whose next trigger is still before
        // EndInMillis. A missing EndInMillis defaults to 0 here, so no time passes the check and
        // the alarm is deactivated instead.
        if (repeating && triggerNextMillis < (intent.getLongExtra("EndInMillis", 0)) && intent.getIntExtra("ID", -1) != -1)
        {
            // Schedule next alarm if not reached end
            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            // All incoming extras are copied into the new intent, so StartTimeInMillis keeps its
            // original anchor value and each later run is computed from the same start.
            Intent i = new Intent(context, RepeatingSpeedTestAlarmReciever.class);
            i.putExtras(intent.getExtras());
            // Using the test ID as request code with FLAG_CANCEL_CURRENT replaces any pending
            // intent held for this ID, so each test has at most one alarm.
            PendingIntent pi = PendingIntent.getBroadcast(context, intent.getIntExtra("ID", -1), i,PendingIntent.FLAG_CANCEL_CURRENT);
            Boolean exactTiming = intent.getBooleanExtra("ExactTiming", false);
            // From API 19 on, AlarmManager.set may be delayed and batched by the system, so
            // setExact is used when ExactTiming was requested. Older versions deliver set() at the
            // requested time.
            if (Build.VERSION.SDK_INT >= 19)
            {
                if (exactTiming != null && exactTiming == true)
                {
                    am.setExact(android.app.AlarmManager.RTC_WAKEUP, triggerNextMillis, pi);
                }
                else
                {
                    am.set(android.app.AlarmManager.RTC_WAKEUP, triggerNextMillis, pi);
                }
            }
            else
            {
                am.set(android.app.AlarmManager.RTC_WAKEUP, triggerNextMillis, pi);
            }
        }
        else
        {
            //deactivate Alarm if not repeating or reached the end date!
            if(intent.getIntExtra("ID", -1) != -1) {
                // Cancels the alarm and marks the stored entry inactive. Without an ID there is
                // nothing to look up, so nothing is done.
                PauseRepeatingTest(context, intent.getIntExtra("ID", -1));
            }
        }

        // Sends the analytics event only when RunNumber is 0 or absent.
        if(intent.getIntExtra("RunNumber",0) == 0) {
            //LogSpeedTestEvent
            createAnalyticsEvent.createEvent(context, R.string.AnalyticsCategorySpeedtest, "SpeedTestAlarm-Start",
                    "Type:" + intent.getStringExtra("TestType") + "_Wait:" + intent.getBooleanExtra("WaitIfBusy", true));
        }

        CustomLogs customLogs = new CustomLogs();
        // Writes one line per fired alarm with the SSID, ID and run number.
        customLogs.addLogEntry(context, "SSID: " + intent.getStringExtra("SSID") + " ID: " + intent.getIntExtra("ID", -1) + " Run: " + intent.getIntExtra("RunNumber",0));

        // pass the received parameters on to SpeedTestService
        Intent i = new Intent(context, SpeedTestService.class);
        // Only these extras are forwarded. ConnectionType, ExactTiming and the timing fields are
        // not passed to the service. EndInMillis falls back to Long.MAX_VALUE here, unlike the 0
        // fallback used for rescheduling above.
        i.putExtra("TestType", intent.getStringExtra("TestType"));
        i.putExtra("SSID", intent.getStringExtra("SSID"));
        i.putExtra("ID", intent.getIntExtra("ID", -1));
        i.putExtra("WaitIfBusy", intent.getBooleanExtra("WaitIfBusy", true));
        i.putExtra("Repeating", intent.getBooleanExtra("Repeating", false));
        i.putExtra("EndInMillis", intent.getLongExtra("EndInMillis", Long.MAX_VALUE));
        i.putExtra("RunNumber", intent.getIntExtra("RunNumber", 0));
        context.startService(i);
        // Lets open screens reload the list, since the alarm may just have been deactivated.
        updateRepeatingSpeedTestList(context);
    }

    /**
     * Creates or updates a test and arms or cancels its alarm to match the active flag. The same
     * values are then merged into the stored list and listeners are notified. The alarm is first
     * set for triggerAtMillis, and later runs are computed in onReceive.
     */
    @SuppressLint("NewApi")
    public void SetRepeatingTest(Context context, String ssid, Long triggerAtMillis, Long repetitionInMillis, Long endInMillis, Integer currentID, Boolean active, Boolean repeatTest, Boolean waitIfBusy, String testType, String connectionType, Boolean exactTiming)
    {
        // A null type is stored and sent as RepeatingSpeedTest.
        if(testType == null)
        {
            testType = "RepeatingSpeedTest";
        }

        Integer testID;
        // A null or -1 ID means a new test, which gets the lowest unused ID. For example, with
        // stored IDs 0, 1 and 3, the new test gets 2.
        if (currentID != null && currentID != -1)
        {
            testID = currentID;
        }
        else
        {
            testID = getFirstFreeIDInPrefs(context);
        }

        if (active)
        {
            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            Intent i = new Intent(context, RepeatingSpeedTestAlarmReciever.class);
            i.putExtra("SSID", ssid);
            i.putExtra("ID", testID);
            i.putExtra("WaitIfBusy", waitIfBusy);
            i.putExtra("TestType", testType);
            i.putExtra("ConnectionType", connectionType);
            i.putExtra("StartTimeInMillis", triggerAtMillis);
            i.putExtra("ExactTiming", exactTiming);

            // A null end time becomes Long.MAX_VALUE, so a repeating test without an end keeps
            // passing the end check in onReceive.
            if(endInMillis == null)
            {
                i.putExtra("EndInMillis", Long.MAX_VALUE);
            }
            else
            {
                i.putExtra("EndInMillis", endInMillis);
            }

            i.putExtra("Repeating", repeatTest);
            // The interval is only put in the intent for repeating tests. Otherwise onReceive uses
            // its 30-day default, which matters little because a non-repeating test is deactivated
            // after it fires.
            if(repeatTest != null && repeatTest && repetitionInMillis != null){
                i.putExtra("RepetitionInMillis", repetitionInMillis);
            }
            // The request code is the test ID, the same key PauseRepeatingTest and
            // RemoveRepeatingTest use to find and cancel this alarm.
            PendingIntent pi = PendingIntent.getBroadcast(context, testID, i, PendingIntent.FLAG_CANCEL_CURRENT);

            if (Build.VERSION.SDK_INT >= 19)
            {
                if (exactTiming != null && exactTiming == true)
                {
                    am.setExact(AlarmManager.RTC_WAKEUP, triggerAtMillis, pi);
                }
                else
                {
                    am.set(android.app.AlarmManager.RTC_WAKEUP, triggerAtMillis, pi);
                }
            }
            else {
                am.set(android.app.AlarmManager.RTC_WAKEUP, triggerAtMillis, pi);
            }
        }
        else
        {
            // An inactive test only has its alarm cancelled and its Active flag cleared. The call
            // below still stores the other given values.
            PauseRepeatingTest(context, testID);
        }

        // Fields passed as null keep their stored values, so a partial update never erases data.
        addOrUpdateRepeatingSpeedTestInPrefs(context, testID, ssid, active, repeatTest, waitIfBusy, triggerAtMillis, repetitionInMillis, endInMillis, testType, connectionType, exactTiming);
        updateRepeatingSpeedTestList(context);
    }

    /**
     * Sets a one-shot background test at the given time under the reserved ID 9999, with no SSID
     * and connection type WiFi. The entry is still stored because
     * addOrUpdateRepeatingSpeedTestInPrefs accepts a connection type in place of an SSID. Calling
     * this again replaces the earlier reminder, since the ID stays the same.
     */
    public void setBackgroundTestReminder(Context context, Long UnixTimeInMillis, Boolean waitIfBusy)
    {
        SetRepeatingTest(context, null, UnixTimeInMillis, Long.MAX_VALUE, null, 9999, true, false, waitIfBusy, "BackgroundSpeedTest", "WiFi", false);
    }

    /**
     * Deactivates a test but keeps it in storage so it can be switched on again.
     */
    public void PauseRepeatingTest(Context context, Integer testID)
    {
        // PendingIntent matching ignores extras, so a bare intent for this receiver with the same
        // request code matches the alarm set for testID.
        Intent intent = new Intent(context, RepeatingSpeedTestAlarmReciever.class);
        PendingIntent pi = PendingIntent.getBroadcast(context, testID, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pi);
        // Only the ID and Active=false are passed, so every other stored field is kept. If no
        // entry exists for the ID, nothing is added, because the merge needs an SSID or connection
        // type to create one.
        this.addOrUpdateRepeatingSpeedTestInPrefs(context, testID, null, false, null, null, null, null, null, null, null, null);
    }

    /**
     * Removes the test and its alarm, then notifies listeners.
     */
    public void RemoveRepeatingTest(Context context, Integer testID)
    {
        RemoveRepeatingTest(context, testID, true);
    }

    /**
     * Cancels the alarm for testID and deletes its stored entry. When update is false no broadcast
     * is sent, which lets callers make several removals quietly.
     */
    public void RemoveRepeatingTest(Context context, Integer testID, boolean update)
    {
        Intent intent = new Intent(context, RepeatingSpeedTestAlarmReciever.class);
        PendingIntent pi = PendingIntent.getBroadcast(context, testID, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pi);
        removeRepeatingSpeedTestInPrefs(context, testID);
        if(update)
        {
            updateRepeatingSpeedTestList(context);
        }
    }

    /**
     * Removes every stored test, or all but those whose TestType is BackgroundSpeedTest (any case)
     * when ignoreBackroundTests is true. The loop walks a list read once at the start, while each
     * removal reads and rewrites preferences on its own, so the list being iterated is never
     * changed. Each removal sends its own update broadcast.
     */
    public void RemoveAllRepeatingTest(Context context, Boolean ignoreBackroundTests)
    {
        ArrayList<HashMap<String, Object>> listOfRepeatingSpeedTests = getListOfRepeatingSpeedTestsInPrefs(context);
        for (HashMap<String, Object> repeatingSpeedTest : listOfRepeatingSpeedTests)
        {
            if (repeatingSpeedTest.get("TestID") != null )
            {
                if(ignoreBackroundTests)
                {
                    if (repeatingSpeedTest.get("TestType") != null && ((String) repeatingSpeedTest.get("TestType")).equalsIgnoreCase("BackgroundSpeedTest")) {
                        //Don't Remove Test
                    } else {
                        RemoveRepeatingTest(context, (Integer) repeatingSpeedTest.get("TestID"));
                    }
                }
                else
                {
                    RemoveRepeatingTest(context, (Integer) repeatingSpeedTest.get("TestID"));
                }
            }
        }
    }

    /**
     * 9999 is the ID setBackgroundTestReminder uses, and getFirstFreeIDInPrefs never hands out
     * 9999 or 10000. Neither removal broadcasts an update.
     */
    public void RemoveAllBackgroundTestsAndWaitIfBusy(Context context)
    {
        //removing the two Ids of WaitIfBusySpeedTest and BackgroundSpeedTest
        RemoveRepeatingTest(context, 9999, false);
        RemoveRepeatingTest(context, 10000, false);

    }

    /**
     * Reads the stored list from JSON and gives an empty list when nothing was saved. Each call
     * builds new map objects, so changes to them are not saved until the list is written back.
     */
    public ArrayList<HashMap<String, Object>> getListOfRepeatingSpeedTestsInPrefs(Context context) {
        SharedPreferences sharedPrefs = context.getSharedPreferences("RepeatingSpeedTests", Context.MODE_PRIVATE);
        String json = sharedPrefs.getString("ListOfRepeatingSpeedTests", null);
        ArrayList<HashMap<String, Object>> listOfRepeatingSpeedTests = new ArrayList<>();
        Gson gson = new Gson();
        if (json != null) {
            Type type = new TypeToken<ArrayList<HashMap<String, Object>>>() {}.getType();
            listOfRepeatingSpeedTests = gson.fromJson(json, type);
        }
        //Hack for correct json data
        for (HashMap<String, Object> element : listOfRepeatingSpeedTests)
        {
            // Gson reads numbers in an Object-valued map as Double, so TestID and the time fields
            // are turned back into Integer and Long. Without this, equals(testID) with an Integer
            // would never match, and the Integer casts elsewhere would fail.
            Integer testID = ((Number)element.get("TestID")).intValue();
            element.put("TestID", testID);
            Long startInMillis = ((Number)element.get("StartTimeInMillis")).longValue();
            element.put("StartTimeInMillis", startInMillis);
            Long repetitionInMillis = ((Number)element.get("RepetitionInMillis")).longValue();
            element.put("RepetitionInMillis", repetitionInMillis);
            if(element.get("EndInMillis") != null) {
                Long endInMillis = ((Number) element.get("EndInMillis")).longValue();
                element.put("EndInMillis", endInMillis);
            }
            else{
                // A missing end time reads as Long.MAX_VALUE, meaning no end.
                element.put("EndInMillis", Long.MAX_VALUE);
            }
        }

        return listOfRepeatingSpeedTests;
    }

    /**
     * Returns the stored tests for one network, found with a linear scan of the full list.
     */
    public ArrayList<HashMap<String, Object>> getListOfRepeatingSpeedTestsInPrefsWithSSID(Context context, String SSID) {
        ArrayList<HashMap<String, Object>> listOfRepeatingSpeedTests = getListOfRepeatingSpeedTestsInPrefs(context);
        ArrayList<HashMap<String, Object>> listOfRepeatingSpeedTestsInPrefsWithSSID = new ArrayList<>();
        for (HashMap<String, Object> element : listOfRepeatingSpeedTests)
        {
            // Matching ignores case. A null SSID argument gives an empty list, and stored entries
            // without an SSID never match.
            if (SSID != null && SSID.equalsIgnoreCase((String) element.get("SSID")))
            {
                listOfRepeatingSpeedTestsInPrefsWithSSID.add(element);
            }
        }
        return listOfRepeatingSpeedTestsInPrefsWithSSID;
    }

    /**
     * Merges the given values into the entry with this TestID or appends a new entry, then updates
     * HasActiveTests and writes the list back. For an existing entry, each null argument keeps the
     * stored value, so callers can change one field.
     */
    private void addOrUpdateRepeatingSpeedTestInPrefs(Context context, Integer testID, String SSID, Boolean active, Boolean repeatTest, Boolean waitIfBusy, Long startTimeInMillis, Long repetitionInMillis, Long endInMillis, String testType, String connectionType, Boolean exactTiming)
    {
        Boolean elementExists = false;
        ArrayList<HashMap<String, Object>> listOfRepeatingSpeedTests = getListOfRepeatingSpeedTestsInPrefs(context);
        HashMap<String, Object> newRepeatingSpeedTest;
        for (HashMap<String, Object> repeatingSpeedTest : listOfRepeatingSpeedTests)
        {
            // Only the first entry with a matching ID is replaced. Once elementExists is set,
            // later duplicates are skipped.
            if (elementExists == false && (repeatingSpeedTest.get("TestID") != null && repeatingSpeedTest.get("TestID").equals(testID)))
            {
                elementExists = true;
                newRepeatingSpeedTest = new HashMap<>();
                if (SSID != null)
                {
                    newRepeatingSpeedTest.put("SSID", SSID);
                }
                else
                {
                    newRepeatingSpeedTest.put("SSID", repeatingSpeedTest.get("SSID"));
                }

                if (testID != null)
                {
                    newRepeatingSpeedTest.put("TestID", testID);
                }
                else
                {
                    newRepeatingSpeedTest.put("TestID", repeatingSpeedTest.get("TestID"));
                }

                if (active != null)
                {
                    newRepeatingSpeedTest.put("Active", active);
                }
                else
                {
                    newRepeatingSpeedTest.put("Active", repeatingSpeedTest.get("Active"));
                }

                if (repeatTest != null) {
                    newRepeatingSpeedTest.put("RepeatTest", repeatTest);
                } else {
                    newRepeatingSpeedTest.put("RepeatTest", repeatingSpeedTest.get("RepeatTest"));
                }

                if (waitIfBusy != null)
                {
                    newRepeatingSpeedTest.put("WaitIfBusy", waitIfBusy);
                }
                else
                {
                    newRepeatingSpeedTest.put("WaitIfBusy", repeatingSpeedTest.get("WaitIfBusy"));
                }

                if (startTimeInMillis != null)
                {
                    newRepeatingSpeedTest.put("StartTimeInMillis", startTimeInMillis);
                }
                else
                {
                    newRepeatingSpeedTest.put("StartTimeInMillis", repeatingSpeedTest.get("StartTimeInMillis"));
                }

                if (repetitionInMillis != null)
                {
                    newRepeatingSpeedTest.put("RepetitionInMillis", repetitionInMillis);
                }
                else
                {
                    newRepeatingSpeedTest.put("RepetitionInMillis", repeatingSpeedTest.get("RepetitionInMillis"));
                }

                if (testType != null)
                {
                    newRepeatingSpeedTest.put("TestType", testType);
                }
                else
                {
                    newRepeatingSpeedTest.put("TestType", repeatingSpeedTest.get("TestType"));
                }

                if (connectionType != null)
                {
                    newRepeatingSpeedTest.put("ConnectionType", connectionType);
                }
                else
                {
                    newRepeatingSpeedTest.put("ConnectionType", repeatingSpeedTest.get("ConnectionType"));
                }

                if (endInMillis != null)
                {
                    newRepeatingSpeedTest.put("EndInMillis", endInMillis);
                }
                else
                {
                    newRepeatingSpeedTest.put("EndInMillis", repeatingSpeedTest.get("EndInMillis"));
                }

                if (exactTiming != null)
                {
                    newRepeatingSpeedTest.put("ExactTiming", exactTiming);
                }
                else
                {
                    newRepeatingSpeedTest.put("ExactTiming", repeatingSpeedTest.get("ExactTiming"));
                }

                // The entry is swapped in place with set(), so the list size stays the same and
                // the for-each loop over it is not disturbed.
                listOfRepeatingSpeedTests.set(listOfRepeatingSpeedTests.indexOf(repeatingSpeedTest), newRepeatingSpeedTest);
            }
        }

        if (elementExists == false)
        {
            newRepeatingSpeedTest = new HashMap<>();
            // A new entry is only created with an ID, an active flag and either an SSID or a
            // connection type. Null values for the other fields are stored as given.
            if (SSID != null && testID != null && active != null)
            {
                newRepeatingSpeedTest.put("SSID", SSID);
                newRepeatingSpeedTest.put("TestID", testID);
                newRepeatingSpeedTest.put("Active", active);
                newRepeatingSpeedTest.put("RepeatTest", repeatTest);
                newRepeatingSpeedTest.put("WaitIfBusy", waitIfBusy);
                newRepeatingSpeedTest.put("StartTimeInMillis", startTimeInMillis);
                newRepeatingSpeedTest.put("RepetitionInMillis", repetitionInMillis);
                newRepeatingSpeedTest.put("TestType", testType);
                newRepeatingSpeedTest.put("ConnectionType", connectionType);
                newRepeatingSpeedTest.put("EndInMillis", endInMillis);
                newRepeatingSpeedTest.put("ExactTiming", exactTiming);
                listOfRepeatingSpeedTests.add(newRepeatingSpeedTest);
            }
            else if(connectionType != null && testID != null && active != null)
            {
                newRepeatingSpeedTest.put("SSID", SSID);
                newRepeatingSpeedTest.put("TestID", testID);
                newRepeatingSpeedTest.put("Active", active);
                newRepeatingSpeedTest.put("RepeatTest", repeatTest);
                newRepeatingSpeedTest.put("WaitIfBusy", waitIfBusy);
                newRepeatingSpeedTest.put("StartTimeInMillis", startTimeInMillis);
                newRepeatingSpeedTest.put("RepetitionInMillis", repetitionInMillis);
                newRepeatingSpeedTest.put("TestType", testType);
                newRepeatingSpeedTest.put("ConnectionType", connectionType);
                newRepeatingSpeedTest.put("EndInMillis", endInMillis);
                newRepeatingSpeedTest.put("ExactTiming", exactTiming);
                listOfRepeatingSpeedTests.add(newRepeatingSpeedTest);
            }
        }

        if(listOfRepeatingSpeedTests == null)
        {
            setHasActiveScheduledTests(context, false);
        }
        else
        {
            if (listOfRepeatingSpeedTests.size() == 0)
            {
                setHasActiveScheduledTests(context, false);
            }
            else
            {
                // The flag is true if any stored entry has Active set to true. For example, one
                // paused and one active test together give true, and an empty list gives false.
                boolean hasActiveTests = false;
                for(HashMap<String, Object> test : listOfRepeatingSpeedTests)
                {
                    if(test != null && test.get("Active") != null && ((Boolean)test.get("Active")))
                    {
                        hasActiveTests = true;
                    }
                }

                if (hasActiveTests)
                {
                    setHasActiveScheduledTests(context, true);
                }
                else
                {
                    setHasActiveScheduledTests(context, false);
                }
            }
        }

        Gson gson = new Gson();
        String json = gson.toJson(listOfRepeatingSpeedTests);
        SharedPreferences sharedPrefs = context.getSharedPreferences("RepeatingSpeedTests", Context.MODE_PRIVATE);
        // apply() writes to disk in the background. The in-memory preferences are updated at once,
        // so a read that follows in this process already sees the new list.
        sharedPrefs.edit().putString("ListOfRepeatingSpeedTests", json).apply();
    }

    /**
     * Deletes the first entry whose TestID equals testID. Preferences are only rewritten when a
     * match was found, so an unknown ID changes nothing.
     */
    private void removeRepeatingSpeedTestInPrefs(Context context, Integer testID)
    {
        Boolean elementExists = false;
        HashMap<String, Object> elementToRemove = new HashMap<>();
        ArrayList<HashMap<String, Object>> listOfRepeatingSpeedTests = getListOfRepeatingSpeedTestsInPrefs(context);
        for (HashMap<String, Object> repeatingSpeedTest : listOfRepeatingSpeedTests)
        {
            if (elementExists == false && (repeatingSpeedTest.get("TestID") != null && repeatingSpeedTest.get("TestID").equals(testID)))
            {
                elementExists = true;
                elementToRemove = repeatingSpeedTest;
            }
        }
        if (elementExists == true)
        {
            listOfRepeatingSpeedTests.remove(elementToRemove);
            Gson gson = new Gson();
            String json = gson.toJson(listOfRepeatingSpeedTests);
            SharedPreferences sharedPrefs = context.getSharedPreferences("RepeatingSpeedTests", Context.MODE_PRIVATE);
            sharedPrefs.edit().putString("ListOfRepeatingSpeedTests", json).apply();
        }
    }

    /**
     * Gives 0 for an empty list. Otherwise it starts at 0 and keeps scanning until a whole pass
     * over the used IDs finds no clash. Each clash advances the candidate, skipping from 9999 to
     * 10001 so the reserved IDs 9999 and 10000 are never returned. For example, with used IDs 1
     * and 0: the first pass clashes on 0 and moves to 1, the second clashes on 1 and moves to 2,
     * and the third pass is clear, so 2 is returned.
     */
    public int getFirstFreeIDInPrefs(Context context)
    {
        ArrayList<HashMap<String, Object>> listOfRepeatingSpeedTests = getListOfRepeatingSpeedTestsInPrefs(context);
        int id = 0;
        ArrayList<Integer> usedIds = new ArrayList<>();
        if(listOfRepeatingSpeedTests != null) {
            for (HashMap<String, Object> listElement : listOfRepeatingSpeedTests) {
                if (listElement.get("TestID") != null) {
                    usedIds.add((Integer) listElement.get("TestID"));
                }
            }
        }

        if (usedIds != null && usedIds.size() > 0)
        {
            int possibleID = 0;
            Boolean idFree = false;
            while (idFree == false)
            {
                idFree = true;
                for (int i : usedIds)
                {
                    if (i == possibleID)
                    {
                        idFree = false;
                        possibleID++;
                        if (possibleID == 9999)
                        {
                            possibleID = 10001; // reserved IDs
                        }
                    }
                }
            }
            id = possibleID;
        }
        return id;
    }

    private boolean isMyServiceRunning(Context context, Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }


    /**
     * Sends an intent with action RegularSpeedTestUpdate on the app-local broadcast manager, so
     * only receivers registered in this process get it.
     */
    private void updateRepeatingSpeedTestList(Context context)
    {
        Intent intent = new Intent("RegularSpeedTestUpdate");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Reads the flag kept by addOrUpdateRepeatingSpeedTestInPrefs and gives false when the flag is
     * unset or there is no context.
     */
    private boolean hasActiveScheduledTests(Context context)
    {
        if (context != null)
        {
            SharedPreferences sharedPrefs = context.getSharedPreferences("RepeatingSpeedTests", Context.MODE_PRIVATE);
            return sharedPrefs.getBoolean("HasActiveTests", false);
        }
        else
        {
            return false;
        }
    }

    private void setHasActiveScheduledTests(Context context, Boolean active)
    {
        if (context != null)
        {
            SharedPreferences sharedPrefs = context.getSharedPreferences("RepeatingSpeedTests", Context.MODE_PRIVATE);
            sharedPrefs.edit().putBoolean("HasActiveTests", active).apply();
        }
    }

    /**
     * Re-arms the stored active repeating tests, and does nothing unless HasActiveTests is set.
     * Active one-shot tests are left as they are. Tests whose next run falls after their end time,
     * or that have no end time, are paused.
     */
    public void reactivateAllScheduledTests(Context context)
    {
        if (context != null)
        {
            if (hasActiveScheduledTests(context))
            {
                ArrayList<HashMap<String, Object>> listOfRepeatingSpeedTests = getListOfRepeatingSpeedTestsInPrefs(context);
                for (HashMap<String, Object> repeatingSpeedTest : listOfRepeatingSpeedTests)
                {
                    if (repeatingSpeedTest.get("Active") != null && ((Boolean)repeatingSpeedTest.get("Active")))
                    {

                        if (repeatingSpeedTest.get("RepeatTest") != null && (Boolean)repeatingSpeedTest.get("RepeatTest"))
                        {
                            Long triggerNextMillis;
                            // When start time or interval is missing, the next run is computed
                            // from now with a 30-day interval, and that interval is also put in
                            // the intent.
                            Long repetition = AlarmManager.INTERVAL_DAY * 30;
                            if (repeatingSpeedTest.get("StartTimeInMillis") != null && repeatingSpeedTest.get("RepetitionInMillis") != null)
                            {
                                triggerNextMillis = new GetTimes().getNextExecutionInMillis(((Number)repeatingSpeedTest.get("StartTimeInMillis")).longValue(), ((Number)repeatingSpeedTest.get("RepetitionInMillis")).longValue());
                                repetition = ((Number)repeatingSpeedTest.get("RepetitionInMillis")).longValue();
                            }
                            else
                            {
                                triggerNextMillis = new GetTimes().getNextExecutionInMillis(System.currentTimeMillis(), AlarmManager.INTERVAL_DAY * 30);
                            }

                            if (repeatingSpeedTest.get("EndInMillis") != null && triggerNextMillis < (((Number) repeatingSpeedTest.get("EndInMillis")).longValue()) && repeatingSpeedTest.get("TestID") != null)
                            {
                                AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                                Intent i = new Intent(context, RepeatingSpeedTestAlarmReciever.class);
                                i.putExtra("SSID", (String) repeatingSpeedTest.get("SSID"));
                                i.putExtra("ID", ((Number)repeatingSpeedTest.get("TestID")).intValue());
                                i.putExtra("WaitIfBusy", (Boolean) repeatingSpeedTest.get("WaitIfBusy"));
                                i.putExtra("TestType", (String) repeatingSpeedTest.get("TestType"));
                                i.putExtra("ConnectionType", (String) repeatingSpeedTest.get("ConnectionType"));
                                // The intent's start anchor is the computed next trigger, not the
                                // stored start time, so later runs in onReceive are computed from
                                // this point.
                                i.putExtra("StartTimeInMillis", triggerNextMillis);
                                boolean exactTiming = false;
                                if(repeatingSpeedTest.get("ExactTiming") != null)
                                {
                                    exactTiming = (Boolean)repeatingSpeedTest.get("ExactTiming");
                                }
                                i.putExtra("ExactTiming", exactTiming);
                                i.putExtra("EndInMillis", ((Number) repeatingSpeedTest.get("EndInMillis")).longValue());
                                i.putExtra("Repeating", true);
                                // Only RepetitionInMillis is set, so onReceive takes its second
                                // candidate from the 30-day IntervallMillis default and uses the
                                // earlier of the two.
                                i.putExtra("RepetitionInMillis", repetition);
                                // FLAG_CANCEL_CURRENT with the test ID replaces any alarm still
                                // pending for the same test, so running this twice does not create
                                // duplicates.
                                PendingIntent pi = PendingIntent.getBroadcast(context, ((Number)repeatingSpeedTest.get("TestID")).intValue(), i, PendingIntent.FLAG_CANCEL_CURRENT);
                                if (Build.VERSION.SDK_INT >= 19)
                                {
                                    if (exactTiming)
                                    {
                                        am.setExact(android.app.AlarmManager.RTC_WAKEUP, triggerNextMillis, pi);
                                    }
                                    else
                                    {
                                        am.set(android.app.AlarmManager.RTC_WAKEUP, triggerNextMillis, pi);
                                    }
                                }
                                else
                                {
                                    am.set(android.app.AlarmManager.RTC_WAKEUP, triggerNextMillis, pi);
                                }
                            }
                            else
                            {
                                // alarm timed out, deactivate
                                //deactivate Alarm if not repeating or reached the end date!
                                if(repeatingSpeedTest.get("TestID") != null)
                                {
                                    // Pausing keeps the entry but clears Active, which can also
                                    // make the next flag update turn HasActiveTests off.
                                    PauseRepeatingTest(context, ((Number)repeatingSpeedTest.get("TestID")).intValue());
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
