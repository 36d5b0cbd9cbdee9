/*
 * Schedules periodic speed tests with AlarmManager and keeps each test as a JSON map in the
 * ScheduledSpeedTests preferences, keyed by its numeric test ID. SetRepeatingTest registers a
 * test's first alarm and, on request, stores its settings. startIntentService reads the same
 * extras back from an alarm intent, arms the next occurrence or pauses the test once its end is
 * reached, and then starts one speed test run. Pausing and removing cancel the alarm by rebuilding
 * a matching PendingIntent; every write through updateTestInPrefs recomputes a HasActiveTests flag
 * kept in the older RepeatingSpeedTests file, which reactivateAllScheduledTests checks before
 * re-registering alarms from the stored records. Reads first migrate a JSON list from that older
 * file, and changes are announced with a local RegularSpeedTestUpdate broadcast.
 */
package org.torvodor.backgroundSpeedTest;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.support.v4.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.torvodor.speedtest.SpeedTestForegroundIntentService;
import org.torvodor.speedtest.SpeedTestIntentService;
import org.torvodor.speedtest.SpeedTestLog;
import org.torvodor.support.CrashlyticsHelper;
import org.torvodor.timing.GetTimes;

/**
 * The only field is a Gson instance, so any number of instances can coexist; all shared state
 * lives in the two SharedPreferences files and in AlarmManager.
 */
public class RepeatingSpeedTest {
    Gson gson = new Gson();


    /**
     * Re-arms the alarm for the next occurrence while the test repeats and is not past its end,
     * then launches one speed test run, which starts even when no further alarm is set. A missing
     * RepetitionInMillis falls back to 30 days (30 × 24 × 60 × 60 × 1000 = 2,592,000,000 ms).
     */
    public void startIntentService(Context context, Intent intent) { //Used to trigger SpeedTestIntentService

        //--- Calculate next expected alarm --------------------------------------------------------------------------------------------------------------
        Long setExecution = new GetTimes().getNextExecutionInMillis(
                intent.getLongExtra("StartTimeInMillis", System.currentTimeMillis()),
                intent.getLongExtra("RepetitionInMillis", 30L * 24 * 60 * 60 * 1000));


        //----- Schedule next repeat ---------------------------------------------------------------------------------------------------------------------
        if (Boolean.valueOf(intent.getBooleanExtra("Repeating", false)) == true && setExecution < intent.getLongExtra("EndInMillis", 0) && intent.getIntExtra("ID",-1) != -1) { //Schedule next repeat

            AlarmManager amgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            Intent intent2 = new Intent(context, TorvoDorAlarmReceiver.class);
            // Every extra is copied, including the unchanged StartTimeInMillis, so the next alarm
            // computes its own successor from the same values.
            intent2.putExtras(intent.getExtras());

            // The test ID is the request code, which keeps one alarm per test. Extras are not part
            // of PendingIntent matching, so this replaces the alarm previously set for the same
            // ID.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, intent.getIntExtra("ID",-1), intent2, PendingIntent.FLAG_CANCEL_CURRENT);

            // get value passed with the alarm - with a default value if not available
            Boolean exactTestTiming = intent.getBooleanExtra("ExactTiming", false);     // Android 4.4 +

            // From API 19, set() may defer and batch the alarm, so setExact is used there when the
            // test asks for exact timing; before API 19, set() is already exact.
            if (Build.VERSION.SDK_INT >= 19) {
                if (exactTestTiming != null && exactTestTiming == true) {
                    amgr.setExact(AlarmManager.RTC_WAKEUP, setExecution, pendingIntent);
                } else {
                    amgr.set(AlarmManager.RTC_WAKEUP, setExecution, pendingIntent);
                }
            } else {
                amgr.set(AlarmManager.RTC_WAKEUP, setExecution, pendingIntent);
            }


        } else if (intent.getIntExtra("ID",-1) != -1) { //Deactivate in preferences
            // Reached when the test stops repeating or its next occurrence is not before its end.
            // The alarm is cancelled and Active=false is stored, but the current run still starts
            // below.
            PauseRepeatingTest(context, intent.getIntExtra("ID",-1));
        }


        //----- Start speed test service ---------------------------------------------------------------------------------------------------------------

        Intent startIntentService = new Intent(context, SpeedTestIntentService.class);
        // From API 26, a service started from the background must be started as a foreground
        // service, so a separate service class is used there.
        if(android.os.Build.VERSION.SDK_INT >= 26){
            startIntentService = new Intent(context, SpeedTestForegroundIntentService.class);
        }

        startIntentService.putExtra("TestType", intent.getStringExtra("TestType"));
        startIntentService.putExtra("SSID", intent.getStringExtra("SSID"));
        startIntentService.putExtra("ID", intent.getIntExtra("ID",-1));
        startIntentService.putExtra("WaitIfBusy", intent.getBooleanExtra("WaitIfBusy", true));
        startIntentService.putExtra("Repeating", intent.getBooleanExtra("Repeating", false));
        // Here a missing end is forwarded as Long.MAX_VALUE, unlike the 0 default used in the
        // scheduling check above.
        startIntentService.putExtra("EndInMillis", intent.getLongExtra("EndInMillis", Long.MAX_VALUE));
        startIntentService.putExtra("RunNumber", intent.getIntExtra("RunNumber", 0));
        // StartTime is the moment this run was launched, not the schedule's StartTimeInMillis.
        startIntentService.putExtra("StartTime", System.currentTimeMillis());

        startIntentService.putExtra("ConnectionType", intent.getStringExtra("ConnectionType"));
        // "Cellular" in any letter case is rewritten to "cell", the spelling SetRepeatingTest
        // stores. This overwrites the value copied on the line above.
        if(intent.getStringExtra("ConnectionType")!=null && intent.getStringExtra("ConnectionType").equalsIgnoreCase("Cellular")){
            startIntentService.putExtra("ConnectionType","cell");
        }

        if(android.os.Build.VERSION.SDK_INT >= 26){
            context.startForegroundService(startIntentService);
        } else {
            context.startService(startIntentService);
        }

        // Notifies in-process listeners once both the alarm and the preferences have changed.
        sendUpdateBroadcast(context);



    }



    /**
     * Creates or overwrites the alarm for one test. When updatePrefs is true it also persists the
     * settings and broadcasts an update. reactivateAllScheduledTests passes false, so the stored
     * record, including its original StartTimeInMillis, is left untouched. active must not be
     * null, because it is unboxed in the branch below.
     */
    public void SetRepeatingTest(Context context, String ssid, Long startTimeInMillis, Long repetitionInMillis,
                                 Long endInMillis, Integer testID, Boolean active, Boolean repeatTest, Boolean waitIfBusy, String testType, String connectionType, Boolean exactTestTiming, boolean updatePrefs) {


        if(connectionType != null && connectionType.equalsIgnoreCase("Cellular")){
            connectionType = "cell";
        }

        if(testType == null){
            testType = "RepeatingSpeedTest";
        }

        Integer newTestID;
        // A null or -1 ID means a new test, which gets the lowest free ID; for example, with IDs
        // 0, 1 and 3 stored it gets 2.
        if(testID != null && testID != -1) {
            newTestID = testID;
        } else {
            //Retrieve new TestID
            newTestID = getFirstFreeIDInPrefs(context);
        }

        if (active == true) {
            //This will create a new repeating test, or overwrite an existing repeating test if test ID matches
            AlarmManager amgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            Intent intent = new Intent(context, TorvoDorAlarmReceiver.class);
            intent.putExtra("SSID",ssid);
            intent.putExtra("ID",newTestID);
            intent.putExtra("WaitIfBusy",waitIfBusy);
            intent.putExtra("TestType", testType);
            intent.putExtra("ConnectionType",connectionType);
            // This start time becomes the base from which startIntentService computes every later
            // occurrence.
            intent.putExtra("StartTimeInMillis",startTimeInMillis);
            intent.putExtra("ExactTiming",exactTestTiming);

            if(endInMillis != null) {
                intent.putExtra("EndInMillis", endInMillis);
            } else {
                // A test without an end never ends; startIntentService reads a missing end as 0.
                intent.putExtra("EndInMillis", Long.MAX_VALUE);
            }


            intent.putExtra("Repeating", repeatTest);
            // If the test repeats but has no period, startIntentService later falls back to a
            // 30-day period.
            if(repeatTest != null && repeatTest == true && repetitionInMillis != null) {
                intent.putExtra("RepetitionInMillis", repetitionInMillis);
            }

            // A string form of the connection object built by SpeedTestLog travels as an extra;
            // startIntentService does not copy it into the service intent.
            intent.putExtra("connectionObject", new SpeedTestLog().getConnectionObject(connectionType, null, ssid, null, null, null, null).toString());


            // The request code and target receiver match those in startIntentService and
            // PauseRepeatingTest, so all three address the same alarm for this ID.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, newTestID, intent, PendingIntent.FLAG_CANCEL_CURRENT);

            // The first alarm fires at startTimeInMillis itself, and AlarmManager delivers a past
            // time right away. A SecurityException is only printed, which leaves the test without
            // an alarm while its record is still written below.
            if (amgr != null) {
                if (Build.VERSION.SDK_INT >= 19) {
                    if (exactTestTiming != null && exactTestTiming == true) {
                        try {
                            amgr.setExact(AlarmManager.RTC_WAKEUP, startTimeInMillis, pendingIntent);
                        } catch (SecurityException e){
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            amgr.set(AlarmManager.RTC_WAKEUP, startTimeInMillis, pendingIntent);
                        } catch (SecurityException e){
                            e.printStackTrace();
                        }
                    }
                } else {
                    try {
                        amgr.set(AlarmManager.RTC_WAKEUP, startTimeInMillis, pendingIntent);
                    } catch (SecurityException e){
                        e.printStackTrace();
                    }
                }
            }


        } else {
            // Cancels any alarm for this ID and stores Active=false.
            PauseRepeatingTest(context, newTestID);

        }

        //Only run this when setting up a new test, not when reactivating old tests
        if(updatePrefs == true) {
            updateTestInPrefs(context, newTestID, ssid, active, repeatTest, waitIfBusy, startTimeInMillis, repetitionInMillis, endInMillis, testType, connectionType, exactTestTiming);
            sendUpdateBroadcast(context);
        }
    }


    /**
     * Returns the delay until timeInMillis, clamped at zero: a time 5,000 ms ahead gives 5000, and
     * a time already passed gives 0.
     */
    public long getExpectedTriggerInMillis(long timeInMillis){
        long triggerTime = timeInMillis - System.currentTimeMillis();
        if(triggerTime < 0){
            triggerTime = 0;
        }
        return triggerTime;
    }



    /**
     * Cancels the alarm and marks the test inactive while keeping its other stored settings. The
     * intent carries no extras, yet it still matches the scheduled PendingIntent, because matching
     * compares the target component and request code, not extras. FLAG_CANCEL_CURRENT cancels that
     * existing PendingIntent before cancel() runs. testID must not be null, since it is unboxed as
     * the request code.
     */
    public void PauseRepeatingTest(Context context, Integer testID) {
        Intent intent = new Intent(context, TorvoDorAlarmReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, testID, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager amgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (amgr != null) {
            amgr.cancel(pendingIntent);
        }

        // Only Active is supplied. updateTestInPrefs keeps every other stored field, or creates a
        // record holding just TestID and Active when none exists.
        updateTestInPrefs(context, testID, null, false,null,null, null, null, null, null, null, null);
    }



    /**
     * Same as the three-argument form, with the update broadcast sent.
     */
    public void RemoveRepeatingTest(Context context, Integer testID) {
        RemoveRepeatingTest(context, testID, true);
    }


    /**
     * Cancels the alarm the same way PauseRepeatingTest does, then deletes the stored record,
     * which frees the ID for getFirstFreeIDInPrefs. The HasActiveTests flag is left as it was.
     */
    public void RemoveRepeatingTest(Context context, Integer testID, boolean sendUpdate) {


        Intent intent = new Intent(context, TorvoDorAlarmReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, testID, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager amgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (amgr != null) {
            amgr.cancel(pendingIntent);
        }

        removeTestFromPrefs(context, testID);

        if(sendUpdate) {
            sendUpdateBroadcast(context);
        }



    }


    /**
     * Deletes the JSON record stored under the test's ID key.
     */
    private void removeTestFromPrefs(Context context, Integer testID){
        SharedPreferences sp = context.getSharedPreferences("ScheduledSpeedTests", Context.MODE_PRIVATE);
        sp.edit().remove(String.valueOf(testID)).apply();
    }


    /**
     * Removes every stored test. When allExceptBackgroundSpeedtest is true, tests whose TestType
     * equals BackgroundSpeedTest in any letter case are kept, while tests with no type are
     * removed. Each removal sends its own update broadcast. The flag is unboxed, so it must not be
     * null.
     */
    public void RemoveAllRepeatingTest(Context context, Boolean allExceptBackgroundSpeedtest) {


        ArrayList<HashMap<String, Object>> listOfRepeatingSpeedTests = getListOfRepeatingSpeedTestsInPrefs(context);

        for (HashMap<String, Object> repeatingTestObject: listOfRepeatingSpeedTests) {
            if(repeatingTestObject.get("TestID") != null){
                if(allExceptBackgroundSpeedtest){
                    String testType = (String) repeatingTestObject.get("TestType");
                    if (testType == null || testType.equalsIgnoreCase("BackgroundSpeedTest") == false) { //Skip Background speed test
                        // The cast holds because getTestFromPrefs has already turned TestID into
                        // an Integer.
                        RemoveRepeatingTest(context, (Integer) repeatingTestObject.get("TestID"));
                    }
                } else {
                    RemoveRepeatingTest(context, (Integer) repeatingTestObject.get("TestID"));
                }
            }
        }

    }



    /**
     * Migrates the old list if needed, then returns one normalized map per key in
     * ScheduledSpeedTests. The order follows the map from getAll and is not sorted by ID. Every
     * key must parse as an integer, and an empty store gives an empty list.
     */
    public ArrayList<HashMap<String, Object>> getListOfRepeatingSpeedTestsInPrefs(Context context) {
        CrashlyticsHelper.CrashlyticsLog("getListOfRepeatingSpeedTestsInPrefs - start");
        //Convert data stored in the old format under key "ListOfRepeatingSpeedTests", if available
        convertOldPrefs(context);

        //Read keys from new preference "ScheduledSpeedTests"
        SharedPreferences sp = context.getSharedPreferences("ScheduledSpeedTests", Context.MODE_PRIVATE);
        Map<String, ?> allKeys = sp.getAll();

        ArrayList<HashMap<String, Object>> listOfRepeatingSpeedTests = new ArrayList<>();
        if(allKeys != null && allKeys.size() > 0) {
            for (String key: allKeys.keySet()) {
                HashMap<String, Object> repeatingTestObject = getTestFromPrefs(context, Integer.valueOf(key));
                listOfRepeatingSpeedTests.add(repeatingTestObject);
            }
        }
        CrashlyticsHelper.CrashlyticsLog("getListOfRepeatingSpeedTestsInPrefs - end");


        return listOfRepeatingSpeedTests;
    }

    /**
     * Copies each test from the old JSON list, stored under ListOfRepeatingSpeedTests in the
     * RepeatingSpeedTests file, into ScheduledSpeedTests under its own TestID key, then sets
     * Converted. Once Converted is true, later calls only delete the old list key. The rest of
     * that file is kept because it also holds HasActiveTests.
     */
    private void convertOldPrefs(Context context){
        SharedPreferences sp = context.getSharedPreferences("RepeatingSpeedTests", Context.MODE_PRIVATE);
        boolean converted = sp.getBoolean("Converted", false);                  // with a default value if not available

        if(converted == false) {
            try {
                CrashlyticsHelper.CrashlyticsLog("getListOfRepeatingSpeedTestsInPrefs - convertOldToNew - start");
                String jsonListOfRepeatingSpeedTests = sp.getString("ListOfRepeatingSpeedTests", null);                  // with a default value if not available

                ArrayList<HashMap<String, Object>> listOfRepeatingSpeedTests = new ArrayList<>();
                Gson gson = new Gson();
                // check that we have saved settings in this preference
                if (jsonListOfRepeatingSpeedTests != null) {
                    // use GSON to de-serialize JSON string
                    Type type = new TypeToken<ArrayList<HashMap<String, Object>>>() {
                    }.getType();
                    listOfRepeatingSpeedTests = gson.fromJson(jsonListOfRepeatingSpeedTests, type);
                }

                // A failing entry stops the loop, but earlier entries stay copied and Converted is
                // still set, so the remaining entries are never retried.
                try {
                    for (HashMap<String, Object> repeatingTestObject: listOfRepeatingSpeedTests) {

                        // Gson yields a Double for every number in an Object map, hence the Number
                        // cast before intValue.
                        Integer testID = ((Number) repeatingTestObject.get("TestID")).intValue();

                        String json = gson.toJson(repeatingTestObject);
                        context.getSharedPreferences("ScheduledSpeedTests", Context.MODE_PRIVATE).edit().putString(String.valueOf(testID), json).apply();
                    }

                } catch (Exception e){
                    e.printStackTrace();
                }
                // Also reached when no old list exists, so a store that never had one is marked
                // converted on the first call.
                sp.edit().putBoolean("Converted", true).apply();
                CrashlyticsHelper.CrashlyticsLog("getListOfRepeatingSpeedTestsInPrefs - convertOldToNew - end");
            } catch (Exception e){
                // Reached when, for example, the old JSON is malformed. Converted stays false, so
                // the migration is tried again on the next call.
                e.printStackTrace();
                CrashlyticsHelper.CrashlyticsLog("getListOfRepeatingSpeedTestsInPrefs - convertOldToNew - endCatch");
            }
        } else {
            sp.edit().remove("ListOfRepeatingSpeedTests").apply();                                              //Remove old preferences if available
        }
    }


    /**
     * Returns null when no record is stored under testID. Otherwise it turns the Doubles produced
     * by Gson back into Integer and Long. Millisecond timestamps lie far below 2^53 and survive
     * exactly; an end of Long.MAX_VALUE reads back as 9.223372036854776E18, whose longValue is
     * again Long.MAX_VALUE. TestID must be present, because it is unboxed. A missing EndInMillis
     * becomes Long.MAX_VALUE, so the test never ends.
     */
    private HashMap<String, Object> getTestFromPrefs(Context context, int testID){

        SharedPreferences sp = context.getSharedPreferences("ScheduledSpeedTests", Context.MODE_PRIVATE);
        String jsonTestObj = sp.getString(String.valueOf(testID), null); // with a default value if not available
        if(jsonTestObj == null) {
            return null;
        }
        Type type = new TypeToken<HashMap<String, Object>>() {}.getType();
        HashMap<String, Object> repeatingTestObject = gson.fromJson(jsonTestObj, type); // use GSON to de-serialize JSON string
        repeatingTestObject.put("TestID", ((Number)repeatingTestObject.get("TestID")).intValue());
        repeatingTestObject.put("StartTimeInMillis", ((Number)repeatingTestObject.get("StartTimeInMillis")).longValue());
        // Throws NullPointerException if StartTimeInMillis is missing. RepetitionInMillis is
        // absent for a test saved without a repetition and is then left out.
        if(repeatingTestObject.get("RepetitionInMillis") != null) {
            repeatingTestObject.put("RepetitionInMillis", ((Number)repeatingTestObject.get("RepetitionInMillis")).longValue());
        }
        if(repeatingTestObject.get("EndInMillis") != null) {
            repeatingTestObject.put("EndInMillis", ((Number) repeatingTestObject.get("EndInMillis")).longValue());
        } else {
            repeatingTestObject.put("EndInMillis", Long.MAX_VALUE);
        }
        return repeatingTestObject;
    }


    /**
     * Stores the map as JSON under the ID key. apply() updates the in-memory preferences at once
     * and writes to disk later, so a following read in this process already sees the record. After
     * an OutOfMemoryError the record is simply not written.
     */
    private void saveTestToPrefs(Context context, int testID, HashMap<String, Object> testObject){

        try {
            String json = gson.toJson(testObject);
            context.getSharedPreferences("ScheduledSpeedTests", Context.MODE_PRIVATE).edit().putString(String.valueOf(testID), json).apply(); // Store to preferences
        }catch (OutOfMemoryError e){
            e.printStackTrace();
        }

    }


    /**
     * Merges the given values into the stored record: a null argument keeps the stored value, and
     * a non-null one replaces it. Of an existing record, only the eleven keys handled here
     * survive. The active flag is cleared first and recomputed from all records at the end.
     */
    private void updateTestInPrefs(Context context, Integer newTestID, String ssid, Boolean active, Boolean repeatTest, Boolean waitIfBusy, Long startTimeInMillis, Long repetitionInMillis, Long endInMillis, String testType, String connectionType, Boolean exactTestTiming) {
        convertOldPrefs(context);                                                        //Convert data stored in the old format, if available

        setHasActiveTests(context, false);                                               //Clear active flag


        // A null ID takes the lowest free ID, the same way SetRepeatingTest does.
        if(newTestID == null){
            //Retrieve new TestID
            newTestID = getFirstFreeIDInPrefs(context);
        }

        //Set / Update data in preferences
        HashMap<String, Object> repeatingTestObject = getTestFromPrefs(context, newTestID);
        if(repeatingTestObject != null){
            HashMap<String, Object> newTestObject = new HashMap<>();
            if(ssid != null) {
                newTestObject.put("SSID", ssid);
            } else {
                newTestObject.put("SSID", repeatingTestObject.get("SSID"));
            }
            // newTestID is non-null by this point, so the stored TestID is never the one copied.
            if(newTestID != null) {
                newTestObject.put("TestID", newTestID);
            } else {
                newTestObject.put("TestID", repeatingTestObject.get("TestID"));
            }
            if(active != null) {
                newTestObject.put("Active", active);
            } else {
                newTestObject.put("Active", repeatingTestObject.get("Active"));
            }
            if(repeatTest != null) {
                newTestObject.put("RepeatTest", repeatTest);
            } else {
                newTestObject.put("RepeatTest", repeatingTestObject.get("RepeatTest"));
            }
            if(waitIfBusy != null) {
                newTestObject.put("WaitIfBusy", waitIfBusy);
            } else {
                newTestObject.put("WaitIfBusy", repeatingTestObject.get("WaitIfBusy"));
            }
            if(startTimeInMillis != null) {
                newTestObject.put("StartTimeInMillis", startTimeInMillis);
            } else {
                newTestObject.put("StartTimeInMillis", repeatingTestObject.get("StartTimeInMillis"));
            }
            if(repetitionInMillis != null){
                newTestObject.put("RepetitionInMillis", repetitionInMillis);
            } else {
                newTestObject.put("RepetitionInMillis", repeatingTestObject.get("RepetitionInMillis"));
            }
            if(testType != null) {
                newTestObject.put("TestType", testType);
            } else {
                newTestObject.put("TestType", repeatingTestObject.get("TestType"));
            }
            if(connectionType != null) {
                newTestObject.put("ConnectionType", connectionType);
            } else {
                newTestObject.put("ConnectionType", repeatingTestObject.get("ConnectionType"));
            }
            if(endInMillis != null) {
                newTestObject.put("EndInMillis", endInMillis);
            } else {
                newTestObject.put("EndInMillis", repeatingTestObject.get("EndInMillis"));
            }
            if(exactTestTiming != null) {
                newTestObject.put("ExactTiming", exactTestTiming);
            } else {
                newTestObject.put("ExactTiming", repeatingTestObject.get("ExactTiming"));
            }

            saveTestToPrefs(context, newTestID, newTestObject);

        } else {
            // No record exists yet, so any field passed as null is left out. getTestFromPrefs
            // later reads a missing EndInMillis as never ending.
            HashMap<String, Object> newTestObject = new HashMap<>();
            if(ssid != null) {
                newTestObject.put("SSID", ssid);
            }
            if(newTestID != null) {
                newTestObject.put("TestID", newTestID);
            }
            if(active != null) {
                newTestObject.put("Active", active);
            }
            if(repeatTest != null) {
                newTestObject.put("RepeatTest", repeatTest);
            }
            if(waitIfBusy != null) {
                newTestObject.put("WaitIfBusy", waitIfBusy);
            }
            if(startTimeInMillis != null) {
                newTestObject.put("StartTimeInMillis", startTimeInMillis);
            }
            if(repetitionInMillis != null){
                newTestObject.put("RepetitionInMillis", repetitionInMillis);
            }
            if(testType != null) {
                newTestObject.put("TestType", testType);
            }
            if(connectionType != null) {
                newTestObject.put("ConnectionType", connectionType);
            }
            if(endInMillis != null) {
                newTestObject.put("EndInMillis", endInMillis);
            }
            if(exactTestTiming != null) {
                newTestObject.put("ExactTiming", exactTestTiming);
            }

            saveTestToPrefs(context, newTestID, newTestObject);

        }


        // Runs after the save, so the scan in updateActiveFlag sees the new record. That scan also
        // runs convertOldPrefs again through getListOfRepeatingSpeedTestsInPrefs.
        updateActiveFlag(context);


    }



    /**
     * Returns the lowest non-negative ID not yet used as a key, skipping 9999 to 10001. Each pass
     * over the IDs bumps the candidate whenever it matches one, and passes repeat until one finds
     * no match. Example with keys 1 then 0: the first pass bumps 0 to 1, the second bumps 1 to 2,
     * the third finds nothing, and 2 is returned. If 0 through 9998 are all taken, the result
     * jumps from 9999 to 10002.
     */
    public int getFirstFreeIDInPrefs(Context context) {

        SharedPreferences sp = context.getSharedPreferences("ScheduledSpeedTests", Context.MODE_PRIVATE);
        Map<String, ?> allKeys = sp.getAll();

        Set<String> testIDs = allKeys.keySet();
        ArrayList<Integer> scheduledTestIDs = new ArrayList<>();
        for (String key: testIDs) {
            scheduledTestIDs.add(Integer.valueOf(key));
        }

        //Retrieve new TestID
        int newTestID = 0;
        // With no stored tests, the first ID is 0.
        if(scheduledTestIDs.size() > 0) { //There have been scheduled tests before
            Boolean availableIDFound = false;
            while (availableIDFound == false) { //Check if there is an available TestID (ID not already in use)
                availableIDFound = true;
                for (Integer scheduledTestID : scheduledTestIDs) { //Check if ID already in use
                    if (scheduledTestID == newTestID) {
                        availableIDFound = false;
                        newTestID++;

                        //Skip the reserved TestIDs 9999 to 10001
                        if(newTestID >= 9999 && newTestID <= 10001){
                            newTestID = 10002;
                        }

                    }
                }
            }
        }
        return newTestID;
    }


    /**
     * LocalBroadcastManager delivers the RegularSpeedTestUpdate action only to receivers
     * registered in this process.
     */
    private void sendUpdateBroadcast(Context context){
        Intent localIntent = new Intent("RegularSpeedTestUpdate");
        LocalBroadcastManager.getInstance(context).sendBroadcast(localIntent);
    }

    /**
     * Sets HasActiveTests to true if any stored record has Active true, otherwise to false.
     * Records without Active count as inactive.
     */
    private void updateActiveFlag(Context context){

        boolean hasActive = false;
        ArrayList<HashMap<String,Object>> listOfScheduledSpeedTests = getListOfRepeatingSpeedTestsInPrefs(context);
        for(HashMap<String,Object> test : listOfScheduledSpeedTests){
            if(hasActive == false && test != null && test.get("Active") != null && (Boolean) test.get("Active")){
                setHasActiveTests(context, true);
                hasActive = true;
            }
        }

        if(hasActive == false){
            setHasActiveTests(context, false);
        }
    }

    /**
     * Reads the flag from the old RepeatingSpeedTests file, which also holds the migration state.
     * A null context reads as no active tests.
     */
    private boolean hasActiveTests(Context context){
        if(context != null){
            SharedPreferences sp = context.getSharedPreferences("RepeatingSpeedTests", Context.MODE_PRIVATE);
            return sp.getBoolean("HasActiveTests", false);
        } else {
            return false;
        }

    }

    /**
     * A null context writes nothing.
     */
    private void setHasActiveTests(Context context, Boolean flag){
        if(context != null){
            SharedPreferences sp = context.getSharedPreferences("RepeatingSpeedTests", Context.MODE_PRIVATE);
            sp.edit().putBoolean("HasActiveTests", flag).apply();
        }

    }


    /**
     * Re-registers an alarm for each stored test that is both active and repeating, and does
     * nothing when HasActiveTests is false. Because the stored record is not rewritten, its
     * StartTimeInMillis stays the anchor, while the alarm intent receives the next occurrence as
     * its start. Only OutOfMemoryError is caught; other exceptions, such as a field of an
     * unexpected type, propagate.
     */
    public void reactivateAllScheduledTests(final Context context) {
        if(context != null && hasActiveTests(context)){
            CrashlyticsHelper.CrashlyticsLog("reactivateAllScheduledTests - start");
            ArrayList<HashMap<String, Object>> listOfRepeatingSpeedTests;
            try{
                listOfRepeatingSpeedTests = getListOfRepeatingSpeedTestsInPrefs(context);
                for(HashMap<String,Object> test : listOfRepeatingSpeedTests) {
                    if (test.get("Active") != null && (Boolean) test.get("Active") == true && test.get("RepeatTest") != null && (Boolean) test.get("RepeatTest") == true) {
                        Long setExecution;
                        // This default applies when the record lacks a start or a period. The next
                        // occurrence is then derived from the current time with a 30-day period of
                        // 2,592,000,000 ms.
                        Long repetitionInMillis = 2592000000L;
                        if (test.get("StartTimeInMillis") != null && test.get("RepetitionInMillis") != null) {
                            setExecution = new GetTimes().getNextExecutionInMillis(((Number)test.get("StartTimeInMillis")).longValue(), ((Number)test.get("RepetitionInMillis")).longValue());
                            repetitionInMillis = ((Number)test.get("RepetitionInMillis")).longValue();
                        } else {
                            setExecution = new GetTimes().getNextExecutionInMillis(System.currentTimeMillis(), 30L * 24 * 60 * 60 * 1000);
                        }


                        //----- Schedule next repeat ---------------------------------------------------------------------------------------------------------------------

                        if (test.get("EndInMillis") != null && setExecution < ((Number)test.get("EndInMillis")).longValue() && test.get("TestID") != null) { //Schedule next repeat



                            // Reached only when the record has an end, its next occurrence lies
                            // before that end, and it has a TestID. A missing ExactTiming counts
                            // as inexact.
                            boolean isExactTest = false;
                            if(test.get("ExactTiming") != null) {
                                isExactTest = (Boolean) test.get("ExactTiming");
                            }

                            // With updatePrefs false, neither the record nor the broadcast is
                            // touched. The alarm is still registered, because Active is true here.
                            SetRepeatingTest(context, (String) test.get("SSID"),
                                    setExecution,
                                    repetitionInMillis,
                                    ((Number)test.get("EndInMillis")).longValue(),
                                    ((Number)test.get("TestID")).intValue(),
                                    (Boolean) test.get("Active"),
                                    (Boolean) test.get("RepeatTest"),
                                    (Boolean) test.get("WaitIfBusy"),
                                    (String) test.get("TestType"),
                                    (String) test.get("ConnectionType"),
                                    isExactTest,
                                    false);


                        } else { //Deactivate in preferences
                            // A test whose next occurrence is not before its end, or which lacks a
                            // TestID, is paused here when it has an ID: its alarm is cancelled and
                            // Active=false is stored.
                            if (test.get("TestID") != null) {
                                PauseRepeatingTest(context, ((Number)test.get("TestID")).intValue());
                            }
                        }

                    }
                }
            } catch (OutOfMemoryError e){
                //Ignored
            }
            CrashlyticsHelper.CrashlyticsLog("reactivateAllScheduledTests - end");
        }

    }




}
