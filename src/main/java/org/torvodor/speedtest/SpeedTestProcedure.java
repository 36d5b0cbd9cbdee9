/*
 * Runs one network speed test from start to finish on the calling thread, or on a new thread
 * through startProcedureInBackground. It reads the test type and options from an Intent, asks a
 * conditions helper whether to start, and may check with a server. It then weighs device idle
 * state and retry count to decide whether to start now, wait for a quiet network, retry later or
 * give up. A started run collects general information, the external IP, a test server, ping,
 * download and upload results into one map, broadcasting progress through LocalBroadcastManager
 * and checking the shared canceled flag between steps. Stop requests arrive through a local stop
 * broadcast and through connectivity and idle receivers, and meet at cancelSpeedTest. Ending a run
 * goes through stopOrFinishTest, which unregisters receivers, clears the "SpeedTestRunning"
 * preference, optionally logs the result and finishes the scheduler job.
 */
package org.torvodor.speedtest;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.TrafficStats;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v4.content.LocalBroadcastManager;

import com.firebase.jobdispatcher.JobParameters;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutionException;

import org.json.JSONException;
import org.json.JSONObject;
import org.torvodor.backgroundSpeedTest.BackgroundSpeedTestSettings;
import org.torvodor.backgroundSpeedTest.TorvoDorJobScheduler;
import org.torvodor.customlogs.SpeedTestAnalyticsEvents;
import org.torvodor.locationservices.GetLastKnownLocationWaitForResult;
import org.torvodor.locationservices.GetLastSavedLocation;
import org.torvodor.speedspotapi.R;
import org.torvodor.support.CrashlyticsHelper;

public class SpeedTestProcedure {

    /**
     * Time in milliseconds of the latest stop request, written by cancelIfStopRequested and
     * compared with startTime in startProcedure. Because it is static, a request recorded by one
     * instance cancels a later instance at start whenever that instance's start time is earlier,
     * for example a request at 1500 against a StartTime extra of 1000.
     */
    static long cancelRequestTime;

    /**
     * Shared by all instances: startProcedure ignores a call while it is true and clears it only
     * after its whole synchronous call chain has returned.
     */
    static boolean testRunning;

    /**
     * Shared analytics singleton; startProcedure initialises it for each run and runSpeedTest
     * records Done or Failed events through it.
     */
    final SpeedTestAnalyticsEvents analytics = SpeedTestAnalyticsEvents.INSTANCE;
    /**
     * Per-network test counts and last-test times, used both for the server relevance record and
     * for picking repeat intervals in scheduleNextRepeat.
     */
    final SpeedTestStatistics statistics = new SpeedTestStatistics();

    /**
     * Set once checkConditionsAndStart has made its blocking location lookup, so that
     * stopOrFinishTest does not make a second lookup for the same run.
     */
    boolean locationRequested = false;
    /**
     * Best location known so far, filled by the blocking lookups and by the location service
     * callback started in beginTest; addLocationToMap copies it into the result map.
     */
    Location lastLocation = null;

    /**
     * Reads the static flag, so it reports a run started by any instance, not only this one.
     */
    public boolean testActive() {
        return testRunning;
    }

    /**
     * Checked before each step of runSpeedTest; once true, the remaining steps are skipped and
     * sendProgressUpdate sends only the Canceled state instead of the collected data.
     */
    boolean canceled = false;
    /**
     * Set when runSpeedTest begins its steps, after all start checks have passed.
     */
    boolean runStarted = false;
    /**
     * Taken from the "AllowReminder" extra (true when the extra is absent) and false when there is
     * no intent; scheduleNextRepeat returns at once while it is false.
     */
    boolean allowReminder = false;
    /**
     * Start time of this run; stop requests whose timestamp is not strictly later than this value
     * are recorded but do not cancel the run.
     */
    long startTime = 0;

    /**
     * Set only by startProcedureInBackground; when present, stopOrFinishTest hands it back to the
     * job scheduler so the job is marked finished.
     */
    JobParameters jobParameters = null;

    /**
     * Stores the job parameters before the thread starts, so that any stop path taken on that
     * thread can finish the job; the method returns at once and the procedure runs on the new
     * thread.
     */
    public void startProcedureInBackground(final Context context, final Intent intent, final JobParameters sParams) {

        CrashlyticsHelper.CrashlyticsLog("speedtest - startProcedureInBackground");

        jobParameters = sParams;

        procedureThread = new Thread(new Runnable() {
            public void run() {
                startProcedure(context, intent);
            }
        });
        procedureThread.start();

    }

    /**
     * Thread started by startProcedureInBackground.
     */
    Thread procedureThread = null;

    /**
     * Test type from the intent, used by stopOrFinishTest when it logs the result; startProcedure
     * routes the run with a separate local value taken from the running-conditions map.
     */
    String testType = null;
    /**
     * Parsed from the "connectionObject" extra and passed to SpeedTestLog; when the extra is
     * missing or cannot be parsed, it keeps whatever an earlier call on this instance set.
     */
    JSONObject connectionObject = null;

    int testCounter = 0;

    // connection type at test start, compared on connectivity changes
    String connectionType = null;

    /**
     * Reads the intent, rejects the call if a run is already active, checks for an earlier stop
     * request, then lets SpeedTestDetermineRunnningConditions decide whether to start and with
     * which options before handing off to checkConditionsAndStart. The whole test runs inside this
     * call.
     */
    public void startProcedure(final Context context, final Intent intent) {

        CrashlyticsHelper.CrashlyticsLog("speedtest - startProcedure");

        // Reset first so a call without an intent or without the extra does not keep the type of a
        // previous run on this instance.
        testType = null;

        if (intent != null) testType = intent.getStringExtra("TestType");

        CrashlyticsHelper.CrashlyticsLog("speedtest - startProcedure - " + testType);

        // A malformed JSON string only prints a stack trace; the run continues with the previous
        // connectionObject.
        try {
            String objectString = null;
            if (intent != null) objectString = intent.getStringExtra("connectionObject");
            if (objectString != null) connectionObject = new JSONObject(objectString);
        } catch (JSONException json) {
            json.printStackTrace();
        }

        // While another run is active, the call returns without touching receivers, preferences or
        // the scheduler job.
        if (!testRunning) {

            testRunning = true;

            // Analytics are initialised once per accepted run, before any event can be created.
            analytics.initAnalytics();

            if (intent != null) {
                // The "StartTime" extra lets the caller date the run back to when it was
                // requested, so stop requests made after the request but before this point still
                // cancel it; without the extra the current time is used.
                startTime = intent.getLongExtra("StartTime", System.currentTimeMillis());
            } else {
                startTime = System.currentTimeMillis();
            }

            // Strictly later only: a stop request stamped exactly at the start time does not
            // cancel. This stop logs nothing (saveTestResult false) and marks the run as canceled.
            if (cancelRequestTime > startTime) {
                CrashlyticsHelper.CrashlyticsLog("speedtest - cancel at start");
                canceled = true;
                stopOrFinishTest(context, false, null, false, false, true, null);
            } else {

                // The returned map carries the start decision under "StartTest" plus optional keys
                // for logging, the reason and the test options read below.
                HashMap<String, Object> data = new SpeedTestDetermineRunnningConditions().determineRunningConditions(context, intent);

                CrashlyticsHelper.CrashlyticsLog("speedtest - runningConditions" + data);

                // A missing map or a missing or false "StartTest" ends the run without testing;
                // "log" decides whether stopOrFinishTest writes the reason to the test log, and
                // the reason defaults to an empty string.
                if (data == null || (Boolean) data.get("StartTest") == null || !((Boolean) data.get("StartTest"))) {

                    boolean logReason = false;
                    if (data != null && data.get("log") != null) logReason = ((Boolean) data.get("log"));

                    String reason = "";
                    if (data != null && data.get("reason") != null) reason = ((String) data.get("reason"));

                    stopOrFinishTest(context, logReason, null, false, false, false, reason);
                } else {

                    // register StopTestReceiver
                    LocalBroadcastManager.getInstance(context).registerReceiver((stopTestReceiver), new IntentFilter("TorvoDorStopSpeedTest"));

                    // Stays false unless the conditions map carries "saveTestResult"; it controls
                    // both progress broadcasts and result logging for the whole run.
                    boolean saveTest = false;
                    if (intent != null) {
                        // Reminders default to allowed when the intent lacks the extra, and are
                        // off for a run started without an intent.
                        allowReminder = intent.getBooleanExtra("AllowReminder", true);
                    } else {
                        allowReminder = false;
                    }

                    boolean checkNetworkActivityBool = false;
                    // Each option below is optional in the map and falls back to false, null or 0
                    // when its key is absent.
                    if (data.get("checkNetworkActivityBool") != null) checkNetworkActivityBool = (Boolean) data.get("checkNetworkActivityBool");

                    boolean checkConnectionBeforeTest = false;
                    if (data.get("checkConnectionBeforeTest") != null) checkConnectionBeforeTest = (Boolean) data.get("checkConnectionBeforeTest");

                    // This local value is the expected connection type for routeTestByType; the
                    // field of the same name is filled separately by registerConnectionReceiver.
                    String connectionType = null;
                    if (data.get("connectionType") != null) connectionType = (String) data.get("connectionType");

                    String testSSID = null;
                    if (data.get("testSSID") != null) testSSID = (String) data.get("testSSID");

                    if (data.get("saveTestResult") != null) saveTest = (Boolean) data.get("saveTestResult");

                    // Retry count of this run; it selects the retry delay and relaxes the idle and
                    // network activity checks as it grows.
                    int runNumber = 0;
                    if (data.get("runNumber") != null) runNumber = (Integer) data.get("runNumber");

                    // Local type from the conditions map, which drives routing and durations; it
                    // shadows the intent-derived field used for logging.
                    String testType = null;
                    if (data.get("testType") != null) testType = (String) data.get("testType");

                    boolean checkWithServer = false;
                    // Server check only runs when the key is present and true.
                    if (data.get("checkWithServer") != null && ((Boolean) data.get("checkWithServer"))) checkWithServer = true;

                    checkConditionsAndStart(context, checkNetworkActivityBool, checkConnectionBeforeTest, connectionType, testSSID, saveTest, runNumber, intent, testType, checkWithServer);
                }

            }

            // Reached after the cancel-at-start path, the no-start path and the full test, so the
            // next call can start once this chain returns.
            testRunning = false;

        }

    }

    /**
     * Nothing is broadcast for runs that do not save results. After cancellation any update
     * carries only SpeedTestProgress "Canceled"; otherwise a shallow copy of the map is sent so
     * the caller's later puts do not change the broadcast extras.
     */
    private void sendProgressUpdate(Context context, HashMap<String, Object> data, boolean saveData) {
        if (!saveData) return;
        if (canceled) {
            HashMap<String, Object> sending = new HashMap<>();
            sending.put("SpeedTestProgress", "Canceled");
            Intent requestDone = new Intent("TorvoDorSpeedTestUpdate");
            requestDone.putExtra("Data", sending);
            LocalBroadcastManager.getInstance(context).sendBroadcast(requestDone);
        } else {
            Intent requestDone = new Intent("TorvoDorSpeedTestUpdate");
            requestDone.putExtra("Data", new HashMap<>(data));
            LocalBroadcastManager.getInstance(context).sendBroadcast(requestDone);
        }
    }

    /**
     * Broadcast with no extras telling listeners that the test history has changed.
     */
    private void sendHistoryUpdate(Context context) {
        Intent requestDone = new Intent("HistoryUpdate");
        LocalBroadcastManager.getInstance(context).sendBroadcast(requestDone);
    }

    /**
     * Asks dashboard listeners to refresh, flagged with "StartUpdate" true.
     */
    private void sendAnalyticsDashboardUpdate(Context context) {
        Intent requestDone = new Intent("AnalyticsDashboardUpdate");
        requestDone.putExtra("StartUpdate", true);
        LocalBroadcastManager.getInstance(context).sendBroadcast(requestDone);
    }

    /**
     * Common end of a run. Receivers are unregistered before anything else so connectivity, idle
     * and stop events can no longer trigger cancelSpeedTest during teardown; then the running
     * preference is cleared, the result or reason is logged when saveTestResult is set, and the
     * job is finished.
     */
    private void stopOrFinishTest(Context context, boolean saveTestResult, HashMap<String, Object> data, boolean logTest, boolean speedTestSuccessful, boolean testCanceled, String reason) {

        CrashlyticsHelper.CrashlyticsLog("speedtest - stopOrFinishTest");

        unregisterConnectionReceiver(context);
        unregisterIdleReceiver(context);
        LocalBroadcastManager.getInstance(context).unregisterReceiver(stopTestReceiver);

        // Only runs that reached beginTest have a location service to disconnect.
        if (locationService != null) locationService.disconnectLocation(context);

        // Clears the flag that beginTest sets; beginTest reads it to refuse a second start within
        // 30 seconds.
        SharedPreferences preferences = context.getSharedPreferences("SpeedTestService", Context.MODE_PRIVATE);
        preferences.edit().putBoolean("SpeedTestRunning", false).apply();

        // Only for a logged stop without result data and without any location yet, and only if no
        // lookup was made earlier: a blocking lookup gives the log entry a location.
        if (data == null && lastLocation == null && saveTestResult && !locationRequested) {
            lastLocation = new GetLastKnownLocationWaitForResult().GetLastKnownLocationWaitForResult(context, false);
        }

        // The log entry gets the field testType, the connection object, the data (null for early
        // stops), the flags and the reason.
        if (saveTestResult) {
            new SpeedTestLog().addTestResult(context, saveTestResult, testType, connectionObject, data, logTest, speedTestSuccessful, testCanceled, reason, lastLocation);
        }

        // Finishing the job is tied to the stop path, so the scheduler job ends however the run
        // stopped.
        if (jobParameters != null) new TorvoDorJobScheduler().finishJob(context, jobParameters);

        CrashlyticsHelper.CrashlyticsLog("speedtest - stopOrFinishTest - done");
    }

    /**
     * Optionally asks a server whether this network needs testing, then uses device idle state,
     * the retry count and the test type to start now, wait for a quiet network, retry later, or
     * fail with "no_internet".
     */
    private void checkConditionsAndStart(final Context context, Boolean checkNetworkActivityBool, Boolean checkConnectionBeforeTest, String connectionType, String testSSID, boolean saveTestResult, int runNumber, Intent intent, String testType, boolean checkWithServer) {

        // Defaults to true so that runs without a server check, or with a failed relevance query,
        // go ahead.
        boolean checkNetworkOK = true;

        if (checkWithServer) {
            NetworkInformation ni = new NetworkInformation(context);
            // Only a null or false answer from testNetwork leads to the location-based relevance
            // query below; true skips it and keeps the test allowed.
            Boolean checkNetwork = new SpeedTestDetermineRunnningConditions().testNetwork(context, testSSID, ni.getCurrentBSSID(), saveTestResult);
            if(checkNetwork == null || !checkNetwork) {

                // The blocking location lookup is made at most once per instance, and its result
                // is kept only when non-null.
                if (lastLocation == null && !locationRequested) {
                    Location myLocation = new GetLastKnownLocationWaitForResult().GetLastKnownLocationWaitForResult(context, true);
                    locationRequested = true;
                    if (myLocation != null) lastLocation = myLocation;
                }

                // Without any location the relevance query is skipped and checkNetworkOK stays
                // true.
                if (lastLocation != null) {

                    // The hotel ids and the location are sent with the network name to decide
                    // whether a test here is wanted.
                    List<Integer> validHotelIds = new HotelIds().getCurrentlyValidHotelIds(context);

                    final IsRelevantForSpeedTestingAsync task = new IsRelevantForSpeedTestingAsync(context, null, testSSID, (lastLocation.getLatitude()), (lastLocation.getLongitude()), lastLocation.getAccuracy(), validHotelIds, "background");

                    try {
                        String[] taskParameters = {""};
                        // get() blocks this thread until the task finishes; an interruption or
                        // execution failure leaves checkNetworkOK true and skips the statistics
                        // entry.
                        checkNetworkOK = task.execute(taskParameters).get();
                        // Records the checked network and the server's answer, with saveTestResult
                        // and a false success flag.
                        statistics.addSpeedTest(context, testSSID, ni.getCurrentBSSID(), lastLocation.getLatitude(), lastLocation.getLongitude(), saveTestResult, false, checkNetworkOK);
                    } catch (InterruptedException | ExecutionException ignored) {
                    }

                }
            }
        }

        if (checkNetworkOK) {

            // True when the device is not in doze mode or the app is exempt from battery
            // optimisations.
            boolean deviceIsAllowedToRun = isAllowedToRun(context);

            // Goes ahead when allowed, after more than 20 runs, or for manual or untyped tests;
            // otherwise postpones. Example: a BackgroundSpeedTest on run 3 while in doze postpones
            // with a delay of 120000 ms.
            if (deviceIsAllowedToRun || runNumber > 20 || testType == null || testType.equalsIgnoreCase("ManualTest")) {
                // device can currently run or to many retries or manual test/no type

                if (isAllowedToRun(context)) {
                    //definitely allowed to run

                    if (!checkNetworkActivityBool) {
                        //definitely do not check network or definitely ok
                        beginTest(context, checkNetworkActivityBool, testType, checkConnectionBeforeTest, connectionType, testSSID, saveTestResult);
                    } else {
                        //check network first
                        int retryDelay = 120000;

                        // Delay table: run 0 waits 30 s, runs 1 to 5 wait 120 s, runs 6 to 10 wait
                        // 240 s, runs 11 to 15 wait 480 s, and later runs fall back to 120 s.
                        // Example: run 12 gives 480000 ms.
                        if (runNumber == 0) {
                            retryDelay = 30000;
                        } else if (runNumber > 5) {
                            if (runNumber <= 10) {
                                retryDelay = 240000;
                            } else if (runNumber <= 15) {
                                retryDelay = 480000;
                            } else {
                            }
                        }

                        // Passes the delay on so that a busy network reschedules with the same
                        // spacing.
                        runWhenNetworkReady(context, retryDelay, checkConnectionBeforeTest, connectionType, testSSID, saveTestResult, runNumber, intent, testType);
                    }

                } else {
                    //definitely not allowed to run, retries to many (20)
                    //stop behavior

                    HashMap<String, Object> data = new HashMap<>();
                    // Listeners are told the run failed for lack of a usable connection.
                    data.put("SpeedTestProgress", "Failed_NoInternet");
                    sendProgressUpdate(context, data, saveTestResult);

                    // Background runs on a known SSID ask for another background attempt, unless
                    // that SSID has already failed 4 or more times in a row.
                    if (testType != null && (testType.equalsIgnoreCase("HBackgroundSpeedTest") || testType.equalsIgnoreCase("BackgroundSpeedTest"))) {
                        NetworkInformation ni = new NetworkInformation(context);
                        String currentSSID = ni.getCurrentSSID();

                        if (currentSSID != null) {
                            int failedTimesInARow = new SpeedTestFailedTests().getFailedSSID(context, currentSSID);
                            if (failedTimesInARow < 4) {
                                if (lastLocation != null) {
                                    // Coordinates are passed only when a location exists;
                                    // otherwise statistics are looked up with null coordinates.
                                    scheduleBackgroundRepeat(context, currentSSID, ni.getCurrentBSSID(), lastLocation.getLatitude(), lastLocation.getLongitude(), saveTestResult, false);
                                } else {
                                    scheduleBackgroundRepeat(context, currentSSID, ni.getCurrentBSSID(), null, null, saveTestResult, false);
                                }
                            }
                        }

                    }

                    // Logged with reason "no_internet" when the run saves results.
                    stopOrFinishTest(context, saveTestResult, null, false, false, false, "no_internet");
                }
            } else {
                //postpone speed test

                int retryDelay = 120000;

                // Same delay table as above, here for a device that may not run yet.
                if (runNumber == 0) {
                    retryDelay = 30000;
                } else if (runNumber > 5) {
                    if (runNumber <= 10) {
                        retryDelay = 240000;
                    } else if (runNumber <= 15) {
                        retryDelay = 480000;
                    } else {
                    }
                }

                // Ends this run with reason "delayed" after building the data for the next
                // attempt.
                scheduleDelayedRetry(context, retryDelay, runNumber, intent);
            }

        } else {
            //No need for speed test here
            stopOrFinishTest(context, saveTestResult, null, false, false, false, "stopped_by_server");
        }
    }

    /**
     * Does nothing once canceled. Up to run 30 it starts only when the device is allowed to run
     * and, where TrafficStats is supported, when the network activity check passes; otherwise it
     * retries after retryDelay. After run 30 the activity check is skipped. A started run always
     * gets waitIfBusy true.
     */
    private void runWhenNetworkReady(final Context context, int retryDelay, Boolean checkConnectionBeforeTest, String connectionType, String testSSID, boolean saveTestResult, int runNumber, Intent intent, String testType) {

        if (!canceled) {
            if (runNumber <= 30) {
                if (isAllowedToRun(context)) {
                    // Kept in a field so cancelSpeedTest can stop the check while it is in
                    // progress.
                    networkActivityCheck = new CheckNetworkAktivity();
                    // Devices without traffic counters cannot measure background activity, so they
                    // start the test without the check.
                    boolean canUseTestSum = TrafficStats.getTotalRxBytes() != TrafficStats.UNSUPPORTED;
                    if (canUseTestSum && !networkActivityCheck.checkNetworkActivity(20L, 200000L)) {
                        scheduleDelayedRetry(context, retryDelay, runNumber, intent);
                    } else {
                        beginTest(context, true, testType, checkConnectionBeforeTest, connectionType, testSSID, saveTestResult);
                    }
                } else {
                    scheduleDelayedRetry(context, retryDelay, runNumber, intent);
                }
            } else {
                if (isAllowedToRun(context)) {
                    beginTest(context, true, testType, checkConnectionBeforeTest, connectionType, testSSID, saveTestResult);
                } else {
                    scheduleDelayedRetry(context, retryDelay, runNumber, intent);
                }
            }
        }

    }

    /**
     * Doze mode exists from API 23; below that the device is always treated as allowed. Example:
     * on API 23+ in doze and without a battery optimisation exemption the result is false.
     */
    private boolean isAllowedToRun(Context context) {
        if (Build.VERSION.SDK_INT >= 23) {
            PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            return !powerManager.isDeviceIdleMode() || powerManager.isIgnoringBatteryOptimizations(context.getPackageName());
        } else {
            return true;
        }

    }

    /**
     * Only acts when there is an intent: it copies all extras into a Bundle with the retry count
     * raised by one, "ID" 10000 and "Repeating" false, then ends this run without logging. A
     * SecurityException ends the run with reason "delayed_failed" instead.
     */
    private void scheduleDelayedRetry(Context context, int retryDelay, int runNumber, Intent intent) {
        if (intent != null) {
            try {
                Long runAfterDelay = System.currentTimeMillis() + retryDelay;
                TorvoDorJobScheduler spsjs = new TorvoDorJobScheduler();
                Bundle data = new Bundle();
                data.putAll(intent.getExtras());
                data.putInt("RunNumber", runNumber + 1);
                data.putInt("ID", 10000);
                data.putBoolean("Repeating", false);

                stopOrFinishTest(context, false, null, false, false, false, "delayed");
            } catch (SecurityException ignored) {
                stopOrFinishTest(context, false, null, false, false, false, "delayed_failed");
            }
        }
    }

    /**
     * Only when the background repeat setting is on; the wait-if-busy setting is passed through
     * with the network identifiers and coordinates.
     */
    private void scheduleBackgroundRepeat(Context context, String currentSSID, String currentBSSID, Double latitude, Double longitude, boolean testResult, boolean success) {
        BackgroundSpeedTestSettings bSTSettings = new BackgroundSpeedTestSettings();
        if (bSTSettings.repeatBackgroundTests(context)) {
            Boolean repeatIfBusy = bSTSettings.backgroundTestWaitIfBusy(context);
            scheduleNextRepeat(context, success, repeatIfBusy, currentSSID, currentBSSID, latitude, longitude, testResult);
        }
    }

    /**
     * Returns at once when reminders are not allowed. Otherwise it computes repeatInMillis from
     * the interval setting: in optimal mode the interval depends on the number of earlier tests
     * for this network, and in constant mode it is the configured minimum. After a failure only
     * the part of the interval not yet elapsed since the last test remains.
     */
    private void scheduleNextRepeat(Context context, Boolean testWasSuccessful, Boolean repeatIfBusy, String currentSSID, String currentBSSID, Double latitude, Double longitude, boolean testResult) {

        if (!allowReminder) return;

        TorvoDorJobScheduler spsjs = new TorvoDorJobScheduler();

        // Default of one hour, kept when optimal mode handles a failure whose last test time is
        // not in the past.
        long repeatInMillis = 60 * 60 * 1000L;

        int numberOfTests = statistics.numberOfTests(context, currentSSID, currentBSSID, latitude, longitude, testResult);
        long lastTestedInMillis = statistics.lastTested(context, currentSSID, currentBSSID, latitude, longitude, testResult);

        BackgroundSpeedTestSettings backgroundSpeedTestSettings = new BackgroundSpeedTestSettings();

        if (backgroundSpeedTestSettings.backgroundTestIntervalTypeOptimal(context)) {

            OptimalSpeedTestInterval optimalSpeedTestInterval = new OptimalSpeedTestInterval();

            if (testWasSuccessful) {
                repeatInMillis = optimalSpeedTestInterval.determineOptimalIntervalBetweenSpeedTestInMillis(context, numberOfTests, !testResult);
            } else {
                // Skips the shortening when the stored last-test time is not in the past.
                if (lastTestedInMillis < System.currentTimeMillis()) {
                    long minimumDelayInMillis = optimalSpeedTestInterval.determineOptimalIntervalBetweenSpeedTestInMillis(context, numberOfTests, !testResult);
                    // Example: interval 3600000 ms and last test 1000000 ms ago gives 3600000 -
                    // 1000000 = 2600000 ms.
                    repeatInMillis = minimumDelayInMillis - System.currentTimeMillis() + lastTestedInMillis;
                }
            }

        } else {
            if (testWasSuccessful) {
                repeatInMillis = backgroundSpeedTestSettings.getMinimumConstantRepetitionIntervalInMillis(context);
            } else {
                long minimumDelayInMillis = backgroundSpeedTestSettings.getMinimumConstantRepetitionIntervalInMillis(context);
                // Same shortening as in optimal mode, but without the check that the last test
                // lies in the past.
                repeatInMillis = minimumDelayInMillis - System.currentTimeMillis() + lastTestedInMillis;
            }
        }

    }

    /**
     * Registered for local "TorvoDorStopSpeedTest" broadcasts in startProcedure; a "TimeInMillis"
     * extra on the broadcast dates the stop request, otherwise it is dated now.
     */
    private BroadcastReceiver stopTestReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            cancelIfStopRequested(context, intent);
        }
    };

    /**
     * Watches doze mode changes for background runs. When the device may no longer run, it
     * optionally schedules another background attempt for the current SSID and then cancels the
     * test. saveTestResult is kept in idleRepeatFlag for the receiver.
     */
    private void registerIdleReceiver(final Context context, final boolean saveTestResult, final boolean retryBackgroundOnOtherSSID) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(PowerManager.ACTION_DEVICE_IDLE_MODE_CHANGED);
        idleRepeatFlag = saveTestResult;
        idleReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(final Context context, final Intent intent) {
                // Idle-state broadcasts arrive both on entering and on leaving doze; only a state
                // that forbids running has any effect.
                if (!isAllowedToRun(context)) {
                    if(retryBackgroundOnOtherSSID){
                        if(!isAllowedToRun(context)){
                            NetworkInformation ni = new NetworkInformation(context);
                            String currentSSID = ni.getCurrentSSID();
                            if (currentSSID != null && idleRepeatFlag != null) {
                                int failedTimesInARow = new SpeedTestFailedTests().getFailedSSID(context, currentSSID);
                                if (failedTimesInARow < 4) {
                                    if (lastLocation != null) {
                                        scheduleBackgroundRepeat(context, currentSSID, ni.getCurrentBSSID(), lastLocation.getLatitude(), lastLocation.getLongitude(), idleRepeatFlag, false);
                                    } else {
                                        scheduleBackgroundRepeat(context, currentSSID, ni.getCurrentBSSID(), null, null, idleRepeatFlag, false);
                                    }
                                }
                            }
                        }
                    }
                    // With a null intent the stop time is now, which lies after startTime, so the
                    // run is canceled.
                    cancelIfStopRequested(context, null);
                }
            }
        };

        // Registered on the context, not the local broadcast manager, because the idle broadcast
        // comes from the system; stopOrFinishTest unregisters it.
        context.registerReceiver(idleReceiver, filter);
    }

    /**
     * Cleared after unregistering so a second call is skipped; exceptions, such as unregistering a
     * receiver that is no longer registered, are swallowed.
     */
    private void unregisterIdleReceiver(final Context context){
        try{
            if(idleReceiver!=null){
                context.unregisterReceiver(idleReceiver);
                idleReceiver = null;
            }
        }catch(Exception ignored){}
    }

    /**
     * Takes a snapshot of the current connection type into the field and registers a system
     * connectivity receiver that cancels the test when the connection drops or changes type.
     */
    private void registerConnectionReceiver(Context context) {
        try {
            NetworkInformation ni = new NetworkInformation(context);
            HashMap<String, Object> connectionData = ni.getConnectionType();
            // When no "Connection" value is found, the field keeps its previous value, and if that
            // is null the receiver never cancels.
            if (connectionData != null && connectionData.size() > 0 && (connectionData.get("Connection") != null)) {
                connectionType = (String) connectionData.get("Connection");
            }
        } catch (NullPointerException ignored) {
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        connectionChangeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(final Context context, final Intent intent) {
                try {
                    NetworkInformation ni = new NetworkInformation(context);
                    HashMap<String, Object> connectionData = ni.getConnectionType();
                    // With no snapshot to compare against, connectivity events are ignored.
                    if (connectionData != null && connectionType != null) {
                        // An empty map means no connection at all, so the run is canceled.
                        if (connectionData.size() == 0) {
                            // Stamps the event time so that cancelIfStopRequested compares it with
                            // startTime.
                            intent.putExtra("TimeInMillis", System.currentTimeMillis());
                            cancelIfStopRequested(context, intent);
                        } else if ((connectionData.get("Connection") != null) && !connectionType.equalsIgnoreCase((String) connectionData.get("Connection"))) {
                            intent.putExtra("TimeInMillis", System.currentTimeMillis());
                            cancelIfStopRequested(context, intent);
                        }
                    }
                } catch (NullPointerException ignored) {
                }
            }
        };

        context.registerReceiver(connectionChangeReceiver, filter);

    }

    /**
     * Same pattern as unregisterIdleReceiver: clear after unregistering and swallow exceptions.
     */
    private void unregisterConnectionReceiver(Context context) {
        try {
            if (connectionChangeReceiver != null) {
                context.unregisterReceiver(connectionChangeReceiver);
                connectionChangeReceiver = null;
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Dates the stop request from the "TimeInMillis" extra or the current time, always stores it
     * in the static cancelRequestTime, and cancels only when it is strictly after startTime.
     * Example: startTime 5000 and request 4000 is recorded without canceling, and a later start
     * dated 3000 would then cancel at start.
     */
    private void cancelIfStopRequested(Context context, Intent intent) {
        long cancelTime = System.currentTimeMillis();

        if (intent != null) {
            cancelTime = intent.getLongExtra("TimeInMillis", System.currentTimeMillis());
        }

        cancelRequestTime = cancelTime;
        if (cancelTime > startTime) {
            cancelSpeedTest(context);
        }
    }

    /**
     * Static, so there is one slot of each kind across all instances; registering in a new
     * instance replaces the reference held for an earlier one.
     */
    public static BroadcastReceiver connectionChangeReceiver;
    public static BroadcastReceiver idleReceiver;

    /**
     * Makes cancelSpeedTest act only once per instance, even when several receivers fire.
     */
    boolean cancelRequested = false;

    /**
     * Public entry for stopping the run. It cancels each step object created so far, then ends the
     * run as canceled without logging. The test thread notices the canceled flag at its next check
     * in runSpeedTest.
     */
    public void cancelSpeedTest(Context context) {
        if (!cancelRequested) {
            cancelRequested = true;
            canceled = true;
            if (networkActivityCheck != null) networkActivityCheck.cancel();
            if (externalIp != null) externalIp.cancel();
            if (pingTest != null) pingTest.cancel();
            if (downloadTest != null) downloadTest.cancel();
            if (uploadTest != null) uploadTest.cancel();

            stopOrFinishTest(context, false, null, false, false, true, null);
        }
    }

    /**
     * Holds saveTestResult for the idle receiver; it stays null until registerIdleReceiver runs,
     * and the receiver then does no scheduling.
     */
    Boolean idleRepeatFlag = null;

    /**
     * Refuses to start when another run was marked running within the last 30 seconds, unless the
     * test is manual or untyped. Example: a background test 10 s after a start still marked
     * running ends with "failed_to_initialize". On success it records the start, marks the test
     * running, starts connectivity and location tracking and routes the test.
     */
    private void beginTest(Context context, boolean waitIfBusy, String testType, Boolean checkConnectionBeforeTest, String connectionType, String testSSID, boolean saveTestResult) {

        long lastStart = context.getSharedPreferences("SpeedTestService", Context.MODE_PRIVATE).getLong("LastStart", 0);
        boolean lastTestRunning = context.getSharedPreferences("SpeedTestService", Context.MODE_PRIVATE).getBoolean("SpeedTestRunning", false);

        if (System.currentTimeMillis() - lastStart > 30000 || (testType == null || testType.equalsIgnoreCase("ManualTest")) || (!lastTestRunning)) {
            context.getSharedPreferences("SpeedTestService", Context.MODE_PRIVATE).edit().putLong("LastStart", System.currentTimeMillis()).apply();
            context.getSharedPreferences("SpeedTestService", Context.MODE_PRIVATE).edit().putBoolean("SpeedTestRunning", true).apply();

            registerConnectionReceiver(context);

            // Stored in a field so stopOrFinishTest can disconnect it; each non-null location
            // update replaces lastLocation for the steps that follow.
            locationService = new SpeedTestLocation();
            locationService.startLocationServices(context, lastLocation, new SpeedTestLocation.LocationUpdate() {
                @Override
                public void onLocation(Location location) {
                    if (location != null) lastLocation = location;
                }

                @Override
                public void connectionFailed() {

                }
            });

            // Receivers and location tracking are set up before routing, so routing's stops also
            // clean them up.
            routeTestByType(context, waitIfBusy, checkConnectionBeforeTest, connectionType, testSSID, saveTestResult, testType);
        } else {
            stopOrFinishTest(context, saveTestResult, null, false, false, false, "failed_to_initialize");
        }

    }

    /**
     * Background types need an expected connection type, an expected SSID and a current SSID. With
     * checkConnectionBeforeTest, the current network must still match whichever of the expected
     * connection type and SSID were given, compared without regard to case; if neither was given
     * the check is impossible and the run stops.
     */
    private void routeTestByType(Context context, boolean waitIfBusy, Boolean checkConnectionBeforeTest, String connectionType, String testSSID, boolean saveTestResult, String testType) {

        // Registered before the SSID check below, so even the early "bst no ssid" stop unregisters
        // it through stopOrFinishTest.
        if (testType != null && (testType.equalsIgnoreCase("HBackgroundSpeedTest") || testType.equalsIgnoreCase("BackgroundSpeedTest"))) registerIdleReceiver(context, saveTestResult, true);

        if (testType != null && (testType.equalsIgnoreCase("HBackgroundSpeedTest") || testType.equalsIgnoreCase("BackgroundSpeedTest"))) {
            if (connectionType == null || testSSID == null || ((new NetworkInformation(context).getCurrentSSID()) == null)) {
                stopOrFinishTest(context, saveTestResult, null, false, false, false, "bst no ssid");
                return;
            }
        }

        if (checkConnectionBeforeTest) {

            NetworkInformation networkInformation = new NetworkInformation(context);

            // With both values set, the connection type must match first and then the SSID, each
            // failure giving its own reason.
            if (connectionType != null && (testSSID != null)) {
                HashMap<String, Object> connectionData = networkInformation.getConnectionType();
                if (connectionData.get("Connection") != null && ((String) connectionData.get("Connection")).equalsIgnoreCase(connectionType)) {
                    String currentSSID = networkInformation.getCurrentSSID();
                    if (currentSSID != null && currentSSID.equalsIgnoreCase(testSSID)) {
                        runSpeedTest(context, saveTestResult, waitIfBusy, testType);
                    } else {
                        stopOrFinishTest(context, saveTestResult, null, false, false, false, "ssid_changed");
                    }
                } else {
                    stopOrFinishTest(context, saveTestResult, null, false, false, false, "connection_type_changed");
                }
            } else if (connectionType != null && (testSSID == null)) {
                HashMap<String, Object> connectionData = networkInformation.getConnectionType();
                if (connectionData.get("Connection") != null && ((String) connectionData.get("Connection")).equalsIgnoreCase(connectionType)) {
                    runSpeedTest(context, saveTestResult, waitIfBusy, testType);
                } else {
                    stopOrFinishTest(context, saveTestResult, null, false, false, false, "connection_type_changed");
                }
            } else if (connectionType == null && (testSSID != null)) {
                String currentSSID = networkInformation.getCurrentSSID();

                if (currentSSID != null && currentSSID.equalsIgnoreCase(testSSID)) {
                    runSpeedTest(context, saveTestResult, waitIfBusy, testType);
                } else {
                    stopOrFinishTest(context, saveTestResult, null, false, false, false, "ssid_changed");
                }
            } else {
                // Nothing to compare against, so the run stops with "check_not_possible".
                stopOrFinishTest(context, saveTestResult, null, false, false, false, "check_not_possible");
            }
        } else {
            runSpeedTest(context, saveTestResult, waitIfBusy, testType);
        }
    }

    /**
     * Runs the measurement steps in a fixed order: general information, external IP, test server,
     * ping, download and upload. Each step's result map is merged into data, followed by a
     * progress broadcast. The canceled flag and cancelIfBackgroundLostNetwork are checked between
     * steps, and the run is then judged a success or failure, saved and reported.
     */
    private void runSpeedTest(Context context, boolean saveTestResult, boolean waitIfBusy, String testType) {

        CrashlyticsHelper.CrashlyticsLog("speedtest - runSpeedTest - start - " + testType);

        Long testDurationDownload;
        Long testDurationUpload;

        // Background and manual types have their own duration settings, and any unknown or
        // missing type uses the manual durations.
        if ("HBackgroundSpeedTest".equalsIgnoreCase(testType)) {
            testDurationDownload = BackgroundSpeedTestSettings.testDurationInSecondsHBSTDownload(context);
            testDurationUpload = BackgroundSpeedTestSettings.testDurationInSecondsHBSTUpload(context);
        } else if ("RepeatingTest".equalsIgnoreCase(testType) || "UnfinishedTest".equalsIgnoreCase(testType) || "BackgroundSpeedTest".equalsIgnoreCase(testType)) {
            testDurationDownload = BackgroundSpeedTestSettings.testDurationInSecondsScheduledDownload(context);
            testDurationUpload = BackgroundSpeedTestSettings.testDurationInSecondsScheduledUpload(context);
        } else if ("ManualTest".equalsIgnoreCase(testType)) {
            testDurationDownload = BackgroundSpeedTestSettings.testDurationInSecondsManualDownload(context);
            testDurationUpload = BackgroundSpeedTestSettings.testDurationInSecondsManualUpload(context);
        } else {
            testDurationDownload = BackgroundSpeedTestSettings.testDurationInSecondsManualDownload(context);
            testDurationUpload = BackgroundSpeedTestSettings.testDurationInSecondsManualUpload(context);
        }

        // From here on the run counts as started.
        runStarted = true;

        HashMap<String, Object> data = new HashMap<>();

        // The first broadcast carries only the WaitIfBusy flag so listeners know the mode before
        // any results.
        if (waitIfBusy) {
            data.put("WaitIfBusy", true);
        } else {
            data.put("WaitIfBusy", false);
        }

        sendProgressUpdate(context, data, saveTestResult);

        data.put("SpeedTestProgress", "Start");

        if (!canceled) {
            // The general information helper receives the map built so far and returns values that
            // are merged in.
            generalInfo = new GeneralSpeedTestInformation(context);
            data.putAll(generalInfo.getGeneralInformation(data));
        }

        if (!canceled) {
            data.put("SpeedTestProgress", "General-Done");
            CrashlyticsHelper.CrashlyticsLog("speedtest - runSpeedTest - General-Done");
            sendProgressUpdate(context, data, saveTestResult);

            externalIp = new ExternalIP(context);
            // The external IP result is merged only when non-null; it may supply "IP_lat" and
            // "IP_lon" used for server selection.
            HashMap<String, Object> info = externalIp.startExternalIP(1000);

            if (info != null) {
                data.putAll(info);
            }

            // Router statistics are added only on Wi-Fi and only when the "active" flag in the
            // "WiFiStatistics" preferences is set.
            if (data.get("Connection") != null && ((String) data.get("Connection")).equalsIgnoreCase("Wifi")) {
                SharedPreferences sharedPreferences = null;
                if (context != null) sharedPreferences = context.getSharedPreferences("WiFiStatistics", Context.MODE_PRIVATE);
                boolean statsEditorActive = false;
                if(sharedPreferences != null) statsEditorActive = sharedPreferences.getBoolean("active", false);
                if(statsEditorActive) {
                    RouterStats routerStats = new RouterStats();
                    data.put("SCNetworkStats", routerStats.getAllRouterStats(context));
                    sendProgressUpdate(context, data, saveTestResult);
                }
            }
        }

        // Starts empty rather than null, so a run canceled before the lookup does not reach the
        // null check below with a null value.
        HashMap<String, Object> serverData = new HashMap<>();

        cancelIfBackgroundLostNetwork(context, testType, data);

        if (!canceled) {
            // Called before each later progress update so location updates received during the
            // previous step reach the data.
            addLocationToMap(data);

            data.put("SpeedTestProgress", "IP-Done");
            CrashlyticsHelper.CrashlyticsLog("speedtest - runSpeedTest - IP-Done");
            sendProgressUpdate(context, data, saveTestResult);
            data.put("SpeedTestProgress", "Get-Server");
            sendProgressUpdate(context, data, saveTestResult);


            try{
                // Server selection location, in order: the IP-derived coordinates, lastLocation,
                // the last saved location with its accuracy set to 0, and finally lastLocation as
                // it stands (null there). Any exception cancels the run.
                if((data.get("IP_lat")!=null)&&(data.get("IP_lon")!=null)){
                    Location location;
                    location = new Location("ip");
                    location.setLatitude(((Number) data.get("IP_lat")).doubleValue());
                    location.setLongitude(((Number) data.get("IP_lon")).doubleValue());
                    serverData = new GetTestServer().getTestServer(context, 1000, location);
                }else if(lastLocation != null){
                    serverData = new GetTestServer().getTestServer(context, 1000, lastLocation);
                }else if((new GetLastSavedLocation().getLastLocation(context)) != null){
                    Location location;
                    location = new GetLastSavedLocation().getLastLocation(context);
                    location.setAccuracy(0);
                    serverData = new GetTestServer().getTestServer(context, 1000, location);
                }else{
                    serverData = new GetTestServer().getTestServer(context, 1000, lastLocation);
                }
            } catch (Exception ignored) {
                canceled = true;
                cancelSpeedTest(context);
            }

        }

        // A lookup that yields no server data cancels the run.
        if (serverData == null) {
            canceled = true;
            cancelSpeedTest(context);
        }

        cancelIfBackgroundLostNetwork(context, testType, data);

        String downloadFilename = null;
        String downloadURL = null;
        String uploadURL = null;

        if (!canceled) {
            data.put("SpeedTestProgress", "Get-Server-Done");
            CrashlyticsHelper.CrashlyticsLog("speedtest - runSpeedTest - Get-Server-Done");
            sendProgressUpdate(context, data, saveTestResult);

            // The ping step uses the download URL of the chosen server.
            downloadURL = (String) serverData.get("dURL");

            pingTest = new PingSpeed(context, downloadURL, saveTestResult);
            HashMap<String, Object> dataTest;
            dataTest = pingTest.startPingTest(data);
            data.putAll(dataTest);
        }

        if (!canceled) {
            NetworkInformation info = new NetworkInformation(context);
            // Cellular runs add the data limit values to the result.
            if (info.connectionIsCellular()) {
                data.putAll(info.getCellularDataLimitsInByte(context));
            }
        }

        cancelIfBackgroundLostNetwork(context, testType, data);

        if (!canceled) {
            addLocationToMap(data);

            data.put("SpeedTestProgress", "Ping-Done");
            CrashlyticsHelper.CrashlyticsLog("speedtest - runSpeedTest - Ping-Done");
            sendProgressUpdate(context, data, saveTestResult);

            downloadURL = (String) serverData.get("dURL");
            // The server's download file name goes with its URL.
            downloadFilename = (String) serverData.get("dFilename");

            downloadTest = new DownloadSpeed(context, downloadURL, downloadFilename, saveTestResult, testDurationDownload);

            HashMap<String, Object> dataTest;
            dataTest = downloadTest.startDownloadTest(data);
            // When the result lacks "DownloadSuccessful" and the run is not canceled, the download
            // is tried once more against the fallback URL from resources with a fixed file name.
            if(dataTest != null) data.putAll(dataTest);
            if(dataTest.get("DownloadSuccessful")==null && !canceled){
                downloadTest = new DownloadSpeed(context, context.getResources().getString(R.string.FallbackDownloadURL), "torvodor3000x3000.jpg", saveTestResult, testDurationDownload);
                dataTest = downloadTest.startDownloadTest(data);
                if(dataTest != null) data.putAll(dataTest);
            }
        }

        cancelIfBackgroundLostNetwork(context, testType, data);

        boolean failedSpeedTest = false;

        if (!canceled) {
            addLocationToMap(data);

            data.put("SpeedTestProgress", "Download-Done");

            CrashlyticsHelper.CrashlyticsLog("speedtest - runSpeedTest - Download-Done");
            sendProgressUpdate(context, data, saveTestResult);

            // Chooses how upload volume is read. Without per-UID traffic counters it is
            // "FieldWritten". Otherwise "FieldWritten" is chosen when the download's TrafficStats
            // difference percent is at least 50 or at most -50 with a Download value of at least
            // 1, lies between -105 and -95, or is above 80 or below -200, and "TrafficStats" is
            // chosen in every other case. Example: -30 at 10 gives TrafficStats; 90 at 0.5 gives
            // FieldWritten.
            int uid = android.os.Process.myUid();

            boolean trafficStatsAvailable = (TrafficStats.getUidTxBytes(uid)) != TrafficStats.UNSUPPORTED;

            if (!trafficStatsAvailable) {
                data.put("UploadReadoutMethod", "FieldWritten");
            } else {
                // Both values must exist, otherwise the counters cannot be judged and
                // "FieldWritten" is used; they are cast as Float and Double.
                if (data.get("DownloadTrafficStatsDifferencePercent") != null && data.get("Download") != null) {
                    float downloadDifferencePercent = (float) data.get("DownloadTrafficStatsDifferencePercent");
                    double downloadMbits = (double) data.get("Download");

                    if (downloadDifferencePercent >= (float) 50 && downloadMbits >= (double) 1) {
                        data.put("UploadReadoutMethod", "FieldWritten");
                    } else if (downloadDifferencePercent <= (float) -50 && downloadMbits >= (double) 1) {
                        data.put("UploadReadoutMethod", "FieldWritten");
                    } else if ((downloadDifferencePercent <= -95 && downloadDifferencePercent >= -105)) {
                        data.put("UploadReadoutMethod", "FieldWritten");
                    } else if (downloadDifferencePercent > 80 || downloadDifferencePercent < -200) {
                        data.put("UploadReadoutMethod", "FieldWritten");
                    } else {
                        data.put("UploadReadoutMethod", "TrafficStats");
                    }

                } else {
                    data.put("UploadReadoutMethod", "FieldWritten");
                }

            }

            // The upload URL comes from the same server data as the download URL.
            uploadURL = (String) serverData.get("uURL");

            uploadTest = new UploadSpeed(context, uploadURL, saveTestResult, testDurationUpload);
            HashMap<String, Object> dataTest;
            dataTest = uploadTest.startUploadTest(data);
            if(dataTest != null) data.putAll(dataTest);

        }

        cancelIfBackgroundLostNetwork(context, testType, data);

        if (!canceled) {
            addLocationToMap(data);

            data.put("SpeedTestProgress", "Upload-Done");
            CrashlyticsHelper.CrashlyticsLog("speedtest - runSpeedTest - Upload-Done");
            sendProgressUpdate(context, data, saveTestResult);

        }

        if (!canceled) {

            // A background test that does not save results is labelled "HBackgroundSpeedTest";
            // otherwise the type is stored as given, or "noType" when missing.
            if (!saveTestResult && testType != null && testType.equalsIgnoreCase("BackgroundSpeedTest")) {
                data.put("TestType", "HBackgroundSpeedTest");
            } else if (testType != null) {
                data.put("TestType", testType);
            } else {
                data.put("TestType", "noType");
            }


            String waitIfBusyString = "no_wait";
            if (waitIfBusy) waitIfBusyString = "wait";

            // Success needs Ping, Download and Upload values, with both the download and upload
            // success flags present and true; anything else is a failure.
            if (data.get("Ping") != null && data.get("Download") != null && data.get("DownloadSuccessful") != null && (boolean) data.get("DownloadSuccessful") && data.get("Upload") != null && data.get("UploadSuccessful") != null && (boolean) data.get("UploadSuccessful")) {


                data.put("SpeedTestProgress", "Saving");


                // The analytics event records whether the run waited for a quiet network.
                analytics.createEvent(R.string.AnalyticsCategorySpeedtestService, testType, "Done-" + waitIfBusyString);
                if (data.get("Connection") != null && ((String) data.get("Connection")).equalsIgnoreCase("Wifi")) {
                    // Wi-Fi results are counted for this network with the success flag set and no
                    // relevance answer.
                    statistics.addSpeedTest(context, (String) data.get("SSID"), (String) data.get("BSSID"), (Double) data.get("Latitude"), (Double) data.get("Longitude"), saveTestResult, true, (Boolean) null);
                }

                SpeedTestInterfaces speedTestInterfaces = SpeedTestInterfaces.INSTANCE;
                // The result is sent to the server before the state becomes "Done".
                new SaveTestsToServer(context).saveSpeedTest(data, saveTestResult);
                data.put("SpeedTestProgress", "Done");
                // Notifications are only sent for saved repeating or background tests, and only
                // when a listener is set.
                if (saveTestResult) {
                    if (testType != null && testType.equalsIgnoreCase("RepeatingTest")) {
                        NetworkInformation networkInformation = new NetworkInformation(context);
                        networkInformation.setLastSuccessfulRepeatingTest();
                        if (speedTestInterfaces.onSendNotificationListener != null)
                            speedTestInterfaces.onSendNotificationListener.onSendNotificationRepeating(context, data);
                    } else if (testType != null && testType.equalsIgnoreCase("BackgroundSpeedTest") && saveTestResult) {
                        if (speedTestInterfaces.onSendNotificationListener != null)
                            speedTestInterfaces.onSendNotificationListener.onSendNotificationBackground(context, data);
                    }
                }
                // Final broadcast carrying "Done" and the full result.
                sendProgressUpdate(context, data, saveTestResult);
                // Successful background runs record whether a device location was available for
                // this SSID and reset the SSID's failure streak, or the untied streak when there
                // is no SSID.
                if (testType != null && (testType.equalsIgnoreCase("BackgroundSpeedTest") || testType.equalsIgnoreCase("HBackgroundSpeedTest"))) {
                    if (data.get("SSID") != null) {
                        int totalTests = statistics.numberOfTests(context, (String) data.get("SSID"), (String) data.get("BSSID"), (Double) data.get("Latitude"), (Double) data.get("Longitude"), saveTestResult);
                        IPLocationHelper ipLocationHelper = new IPLocationHelper();
                        if (lastLocation != null) {
                            ipLocationHelper.saveIPTest(context, (String) data.get("SSID"), true);
                        } else {
                            ipLocationHelper.saveIPTest(context, (String) data.get("SSID"), false);
                        }
                    }
                    if (data.get("SSID") != null) {
                        new SpeedTestFailedTests().resetFailedInARow(context, (String) data.get("SSID"));
                    } else {
                        new SpeedTestFailedTests().resetFailedInARow(context, null);
                    }
                }
                // History and dashboard views are told to refresh only after a successful run.
                sendHistoryUpdate(context);
                sendAnalyticsDashboardUpdate(context);
            } else {
                // A failed background run with a known SSID raises that SSID's failure count and
                // schedules another attempt while the count read back is below 4. Example: a count
                // of 3 schedules a repeat, a count of 4 does not.
                failedSpeedTest = true;
                analytics.createEvent(R.string.AnalyticsCategorySpeedtestService, testType, "Failed_Unknown" + "-" + waitIfBusyString);
                if (testType != null && (testType.equalsIgnoreCase("BackgroundSpeedTest") || testType.equalsIgnoreCase("HBackgroundSpeedTest"))) {
                    data.put("Failed", true);
                    if (data.get("SSID") != null) {
                        SpeedTestFailedTests speedTestFailedTests = new SpeedTestFailedTests();
                        speedTestFailedTests.setFailedTest(context, (String) data.get("SSID"));
                        int failedInARow = 0;
                        failedInARow = speedTestFailedTests.getFailedSSID(context, (String) data.get("SSID"));
                        if (failedInARow < 4) {
                            scheduleBackgroundRepeat(context, (String) data.get("SSID"), (String) data.get("BSSID"), (Double) data.get("Latitude"), (Double) data.get("Longitude"), saveTestResult, false);
                        }
                    }
                }
                data.put("SpeedTestProgress", "Failed_Unknown");
                sendProgressUpdate(context, data, saveTestResult);
            }
        } else {
            // A canceled run is not counted as failed; sendProgressUpdate sends only the Canceled
            // state here.
            failedSpeedTest = false;
            data.put("SpeedTestProgress", "Canceled");
            sendProgressUpdate(context, data, saveTestResult);
        }

        // Canceled runs already stopped through cancelSpeedTest, so only runs that finished their
        // steps stop here, with the data logged and the success flag set.
        if (!canceled)
            stopOrFinishTest(context, saveTestResult, data, true, !failedSpeedTest, canceled, null);
    }

    /**
     * Step objects are kept in fields so cancelSpeedTest can stop whichever one is running; each
     * stays null until its step begins.
     */
    SpeedTestLocation locationService;
    ExternalIP externalIp;
    PingPlusServerTest pingTest;
    GeneralSpeedTestInformation generalInfo;
    DownloadSpeed downloadTest;
    CheckNetworkAktivity networkActivityCheck;
    UploadSpeed uploadTest;

    /**
     * Called between steps of runSpeedTest; it has no effect once the run is canceled, and a
     * cancellation it makes goes through cancelSpeedTest, which stops running steps and ends the
     * run.
     */
    private void cancelIfBackgroundLostNetwork(Context context, String testType, HashMap<String, Object> data) {
        if (!canceled) {
            // A missing type is not a background run. Background runs are canceled as soon as the
            // collected data lacks an SSID or the device reports no current SSID.
            if (testType != null && (testType.equalsIgnoreCase("HBackgroundSpeedTest") || testType.equalsIgnoreCase("BackgroundSpeedTest"))) {
                if (data.get("SSID") == null) {
                    canceled = true;
                    cancelSpeedTest(context);
                } else {
                    NetworkInformation ni = new NetworkInformation(context);
                    String currentSSID = ni.getCurrentSSID();
                    if (currentSSID == null) {
                        canceled = true;
                        cancelSpeedTest(context);
                    }
                }
            }
        }
    }

    /**
     * Overwrites the location keys with the latest known location each time it is called; with no
     * location the map is left as it was.
     */
    private void addLocationToMap(HashMap<String, Object> data) {
        if (lastLocation != null) {
            data.put("Location", lastLocation);
            data.put("Latitude", lastLocation.getLatitude());
            data.put("Longitude", lastLocation.getLongitude());
            data.put("Accuracy", lastLocation.getAccuracy());
        }
    }
}
