package org.torvodor.speedtest;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.location.Location;
import android.location.LocationManager;
import android.net.TrafficStats;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import java.util.ArrayList;
import java.util.HashMap;

import org.torvodor.advertisement.GeneralAdvertisementInfos;
import org.torvodor.backgroundSpeedTest.BackgroundSpeedTestSettings;
import org.torvodor.backgroundSpeedTest.RepeatingSpeedTestAlarmReciever;
import org.torvodor.customlogs.CustomLogs;
import org.torvodor.locationservices.GetLastSavedLocation;
import org.torvodor.locationservices.LocationPermissions;
import org.torvodor.notifications.AnalyticsHelper;
import org.torvodor.notifications.CreateAnalyticsEvent;
import org.torvodor.notifications.SendAutomaticNotification;
import org.torvodor.parse.SettingsFromParse;
import org.torvodor.speedspotlibrary.R;

public class SpeedTestService extends IntentService {

    DownloadSpeed downloadSpeed;
    UploadSpeed uploadSpeed;
    ExternalIP externalIP;
    GeneralSpeedTestInformation generalSpeedTestInformation;
    Ping ping;
    CheckNetworkAktivity checkNetworkAktivity;
    PingPlusServerTest pingPlusServerTest;
    Location usersLocation;
    LocationManager locationManager;
    Boolean canceled = false;
    Long startTime = 0L;
    boolean backgroundSpeedTest = false;
    String testTypeAnalytics = "noType";
    String waitIfBusyAnalytics = "";
    final CreateAnalyticsEvent createAnalyticsEvent = CreateAnalyticsEvent.INSTANCE;
    static int count=0;
    PowerManager.WakeLock wakeLock;
    WifiManager.WifiLock wifiLock;

    public SpeedTestService() {
        super("SpeedTest");
    }


    @Override
    protected void onHandleIntent(Intent intent) {
        count++;

        Log.e("startServiceMethod", "count "+count
        );

        createAnalyticsEvent.context = this;
        //init analytics tracker
        AnalyticsHelper.initAnalytics(this);

        if (intent == null) {
            createAnalyticsEvent.createEvent(R.string.AnalyticsCategorySpeedtest, "SpeedTest", "Intent is Null");
            stopServiceMethod();
        } else {

            // The stop receiver is registered for every non-null intent, so a stop broadcast can
            // reach the test while it runs on the worker thread.
            LocalBroadcastManager.getInstance(this)
                    .registerReceiver(speedTestStopServiceReciever,
                            new IntentFilter("TorvoDorStopSpeedTest"));
            Boolean waitIfBusy = intent.getBooleanExtra("WaitIfBusy", false);
            String type = intent.getStringExtra("TestType");
            Boolean testSingle = false;
            // Repeating defaults to true. Only an explicit false marks the intent as a one-off,
            // and that one-off then removes or pauses the schedule it came from.
            if (intent.getBooleanExtra("Repeating", true) == false) {
                testSingle = true;
            }
            String ssid = intent.getStringExtra("SSID");
            String connectioType = intent.getStringExtra("ConnectionType");

            if (testSingle) {
                // A one-off background test removes its schedule entirely. Any other typed one-off
                // only pauses its schedule. Manual tests (null type) leave schedules untouched.
                if (type != null && type.equalsIgnoreCase("BackgroundSpeedTest")) {
                    RepeatingSpeedTestAlarmReciever repeatingSpeedTestAlarmReciever = new RepeatingSpeedTestAlarmReciever();
                    repeatingSpeedTestAlarmReciever.RemoveRepeatingTest(this, intent.getIntExtra("ID", -1));
                } else {
                    if (type != null) {
                        RepeatingSpeedTestAlarmReciever repeatingSpeedTestAlarmReciever = new RepeatingSpeedTestAlarmReciever();
                        repeatingSpeedTestAlarmReciever.PauseRepeatingTest(this, intent.getIntExtra("ID", -1));
                    }
                }
            }

            NetworkInformation networkInformation = new NetworkInformation(this);
            BackgroundSpeedTestSettings backgroundSpeedTestSettings = new BackgroundSpeedTestSettings();

            String currentSSID = networkInformation.getCurrentSSID();
                Log.e("startServiceMethod", "1");

            // RunNumber counts network-check retries. 0 means the first attempt for this request.
            int RunNumber = 0;
            try {
                RunNumber = intent.getIntExtra("RunNumber", 0);
            }
            catch (Exception e)
            {
                e.printStackTrace();

            }

            // An EndInMillis already in the past means the test window has closed, so the schedule
            // with this ID is paused and no test runs. An intent without the extra gets
            // Long.MAX_VALUE and never counts as expired.
            if (intent.getLongExtra("EndInMillis", Long.MAX_VALUE) < System.currentTimeMillis()) {
                Log.i("SpeedTestService", "Already Ended");
                new CustomLogs().addLogEntry(this, "SpeedTestService-no test too old");
                RepeatingSpeedTestAlarmReciever repeatingSpeedTestAlarmReciever = new RepeatingSpeedTestAlarmReciever();
                repeatingSpeedTestAlarmReciever.PauseRepeatingTest(this, intent.getIntExtra("ID", -1));
            } else {
                if (canceled) {
                    Log.i("SpeedTestService", "Canceled From the Start");
                    new CustomLogs().addLogEntry(this, "SpeedTestService-Canceled");
                    stopServiceMethod();
                } else if (type == null) {
                    new CustomLogs().addLogEntry(this, "SpeedTestService-Manual");
                    Log.i("SpeedTestService", "Manual Test");
                    startSpeedTestMethod(false, false, null, null, true, RunNumber, intent,"ManualTest");
                } else {
                    // A test left unfinished on the current SSID takes priority over the requested
                    // type, but only on a first attempt (RunNumber 0). Retries from
                    // networkCheckAlarm continue with their own type.
                    if (networkInformation.testUnfinished(currentSSID) == true && RunNumber==0) {
                        Log.i("SpeedTestService", "Unfinished Test");
                        new CustomLogs().addLogEntry(this, "SpeedTestService-Unfinished");
                        startSpeedTestMethod(networkInformation.waitIfBusy(currentSSID), true, "Wifi", currentSSID, true, RunNumber, intent, "UnfinishedTest");
                    } else if (type.equalsIgnoreCase("RepeatingSpeedTest")) {
                        // This throttles repeating tests. When too little time has passed since
                        // the last one, the service stops without testing.
                        if (networkInformation.lastRepeatingTestLongEnoughAgo()) {
                            Log.i("SpeedTestService", "Repeating Test: " + intent.getExtras());
                            new CustomLogs().addLogEntry(this, "SpeedTestService-Repeating");
                            // A repeating test bound to an SSID only runs while connected to that
                            // SSID, compared case-insensitively. If the SSID does not match, the
                            // test is marked unfinished for that SSID, so the unfinished branch
                            // above picks it up once the device is back on that network.
                            if (ssid == null) {
                                if (connectioType == null) {
                                    if (networkInformation.getConnectionType().get("Connection") != null) {
                                        startSpeedTestMethod(waitIfBusy, true, (String) networkInformation.getConnectionType().get("Connection"), null, true, RunNumber, intent, "RepeatingTest");
                                    } else {
                                        startSpeedTestMethod(waitIfBusy, false, null, null, true, RunNumber, intent, "RepeatingTest");
                                    }
                                } else {
                                    // A repeating test bound to a connection type only runs when
                                    // the current connection has that type. A missing current type
                                    // also stops the service.
                                    String NetWorkInformationConnectionType = (String) networkInformation.getConnectionType().get("Connection");
                                    if (NetWorkInformationConnectionType != null) {
                                        if (NetWorkInformationConnectionType.equalsIgnoreCase(connectioType)) {
                                            startSpeedTestMethod(waitIfBusy, true, connectioType, null, true, RunNumber, intent, "RepeatingTest");
                                        } else {
                                            stopServiceMethod();
                                        }
                                    } else {
                                        stopServiceMethod();
                                    }
                                }
                            } else {
                                if (currentSSID != null) {
                                    if (ssid.equalsIgnoreCase(currentSSID)) {
                                        networkInformation.setTestUnfinished(ssid, waitIfBusy);
                                        startSpeedTestMethod(waitIfBusy, true, "Wifi", ssid, true, RunNumber, intent, "RepeatingTest");
                                    } else {
                                        networkInformation.setTestUnfinished(ssid, waitIfBusy);
                                        stopServiceMethod();
                                    }
                                } else {
                                    networkInformation.setTestUnfinished(ssid, waitIfBusy);
                                    stopServiceMethod();
                                }
                            }
                        } else {
                            new CustomLogs().addLogEntry(this, "SpeedTestService-Repeating-notEnoughTimePassed");
                            stopServiceMethod();
                        }
                    } else if (type.equalsIgnoreCase("BackgroundSpeedTest")) {
                        backgroundSpeedTest = true;
                        waitIfBusy = backgroundSpeedTestSettings.backgroundTestWaitIfBusy(this);

                        // The settings refresh is only attempted on WiFi or Ethernet, so it does
                        // not use cellular data.
                        if(networkInformation.connectionIsWiFi() || networkInformation.connectionIsEthernet())
                        {
                            new SettingsFromParse().checkIfUpdateNecessaryAndDo(this);
                        }

                        // Visible background tests use the normal counters and lastTestedInMillis,
                        // and save results. If they are turned off, hidden tests may still run:
                        // they always wait for an idle network, pass saveTestResult=false, and use
                        // the hidden counters.
                        if (backgroundSpeedTestSettings.performBackgroundTests(this)) {
                            if (networkInformation.networkTestedBefore(currentSSID) == false) {
                                new CustomLogs().addLogEntry(this, "SpeedTestService-" + currentSSID + "-BackgroundTest-firstTest");
                                startSpeedTestMethod(waitIfBusy, true, "Wifi", currentSSID, true, RunNumber, intent, "BackgroundTest");
                            } else {
                                if (networkInformation.testNetwork(currentSSID)) {
                                    if (backgroundSpeedTestSettings.repeatBackgroundTests(this)) {
                                        if (backgroundSpeedTestSettings.backgroundTestIntervalTypeOptimal(this)) {
                                            OptimalSpeedTestInterval optimalSpeedTestInterval = new OptimalSpeedTestInterval();
                                            // The optimal interval depends on how many tests this
                                            // SSID already has. The test runs once that interval
                                            // has passed since the last test. Otherwise a reminder
                                            // is set for the remaining time.
                                            long optimalIntervalBetweenSpeedTestsInMillis = optimalSpeedTestInterval.determineOptimalIntervalBetweenSpeedTestInMillis(this, networkInformation.numberOfTests(currentSSID), false);
                                            if (System.currentTimeMillis() - networkInformation.lastTestedInMillis(currentSSID) >= optimalIntervalBetweenSpeedTestsInMillis) {
                                                new CustomLogs().addLogEntry(this, "SpeedTestService-" + currentSSID + "-BackgroundTest-Test: " + networkInformation.numberOfTests(currentSSID) + " RUN");
                                                startSpeedTestMethod(waitIfBusy, true, "Wifi", currentSSID, true, RunNumber, intent, "BackgroundTest");
                                            } else {
                                                new CustomLogs().addLogEntry(this, "SpeedTestService-" + currentSSID + "-BackgroundTest-Test: " + networkInformation.numberOfTests(currentSSID) + " NotYet");
                                                setupReminderForBackgroundSpeedTests(false, waitIfBusy, currentSSID, true);
                                                startIPService(this);
                                                stopServiceMethod();
                                            }
                                        } else {
                                            // This comparison is strict (>), while the optimal
                                            // branch uses >=. It measures from the last hidden
                                            // test, not the last visible one.
                                            if (System.currentTimeMillis() - networkInformation.lastHiddenTestedInMillis(currentSSID) > backgroundSpeedTestSettings.getMinimumConstantRepetitionIntervalInMillis(this)) {
                                                new CustomLogs().addLogEntry(this, "SpeedTestService-" + currentSSID + "-BackgroundTest-Test: " + networkInformation.numberOfTests(currentSSID) + " RUN-NotOptimal");
                                                startSpeedTestMethod(waitIfBusy, true, "Wifi", currentSSID, true, RunNumber, intent, "BackgroundTest");
                                            } else {
                                                new CustomLogs().addLogEntry(this, "SpeedTestService-" + currentSSID + "-BackgroundTest-Test: " + networkInformation.numberOfTests(currentSSID) + " NotYet-NotOptimal");
                                                setupReminderForBackgroundSpeedTests(false, waitIfBusy, currentSSID, true);
                                                startIPService(this);
                                                stopServiceMethod();
                                            }
                                        }
                                    } else {
                                        new CustomLogs().addLogEntry(this, "SpeedTestService-" + currentSSID + "-BackgroundTest-noTest");
                                        startIPService(this);
                                        stopServiceMethod();
                                    }
                                } else {
                                    startIPService(this);
                                    stopServiceMethod();
                                }
                            }
                        } else {
                            if (BackgroundSpeedTestSettings.performHBTs(this)) {
                                // A first hidden test runs only on an SSID that has never had a
                                // hidden test and is not flagged by isBadSSID.
                                if (networkInformation.networkHiddenTestedBefore(currentSSID) == false && backgroundSpeedTestSettings.isBadSSID(this, currentSSID) == false) {
                                    new CustomLogs().addLogEntry(this, "SpeedTestService-" + currentSSID + "-BackgroundTestHidden-FirstTest");
                                    startSpeedTestMethod(true, true, "Wifi", currentSSID, false, RunNumber, intent, "BackgroundTest");
                                } else {
                                    if (backgroundSpeedTestSettings.isBadSSID(this, currentSSID) == false) {
                                        if (networkInformation.testNetwork(currentSSID)) {
                                            if (backgroundSpeedTestSettings.repeatBackgroundTests(this)) {
                                                if (backgroundSpeedTestSettings.backgroundTestIntervalTypeOptimal(this)) {
                                                    OptimalSpeedTestInterval optimalSpeedTestInterval = new OptimalSpeedTestInterval();
                                                    long optimalIntervalBetweenSpeedTestsInMillis = optimalSpeedTestInterval.determineOptimalIntervalBetweenSpeedTestInMillis(this, networkInformation.numberOfHiddenTests(currentSSID), true);
                                                    if (System.currentTimeMillis() - networkInformation.lastHiddenTestedInMillis(currentSSID) >= optimalIntervalBetweenSpeedTestsInMillis) {
                                                        new CustomLogs().addLogEntry(this, "SpeedTestService-" + currentSSID + "-BackgroundTestHidden-Test: " + networkInformation.numberOfHiddenTests(currentSSID) + " RUN");
                                                        startSpeedTestMethod(true, true, "Wifi", currentSSID, false, RunNumber, intent, "BackgroundTest");
                                                    } else {
                                                        new CustomLogs().addLogEntry(this, "SpeedTestService-" + currentSSID + "-BackgroundTestHidden-Test: " + networkInformation.numberOfHiddenTests(currentSSID) + " NotYet");
                                                        setupReminderForBackgroundSpeedTests(false, true, currentSSID, false);
                                                        startIPService(this);
                                                        stopServiceMethod();
                                                    }
                                                } else {
                                                    new CustomLogs().addLogEntry(this, "SpeedTestService-" + currentSSID + "-BackgroundTestHidden-noHiddenTest");
                                                    startIPService(this);
                                                    stopServiceMethod();
                                                }
                                            } else {
                                                new CustomLogs().addLogEntry(this, "SpeedTestService-" + currentSSID + "-BackgroundTestHidden-noHiddenTest");
                                                startIPService(this);
                                                stopServiceMethod();
                                            }
                                        } else {
                                            new CustomLogs().addLogEntry(this, "SpeedTestService-" + currentSSID + "-BackgroundTestHidden-noHiddenTest");
                                            startIPService(this);
                                            stopServiceMethod();
                                        }
                                    } else {
                                        new CustomLogs().addLogEntry(this, "SpeedTestService-" + currentSSID + "-BackgroundTestHidden-noHiddenTest-BadSSID");
                                        startIPService(this);
                                        stopServiceMethod();
                                    }
                                }
                            } else {
                                new CustomLogs().addLogEntry(this, "SpeedTestService-" + currentSSID + "-BackgroundTestHidden-noTest");
                                startIPService(this);
                                stopServiceMethod();
                            }
                        }
                    } else {
                        // This applies to any other test type: it runs only if a test is still
                        // unfinished on the current SSID, otherwise the service just starts the IP
                        // service and stops.
                        if (networkInformation.testUnfinished(currentSSID)) {
                            Log.i("SpeedTestService", "Unfinished Test");
                            new CustomLogs().addLogEntry(this, "SpeedTestService-Unfinished");
                            startSpeedTestMethod(networkInformation.waitIfBusy(currentSSID), true, "Wifi", currentSSID, true, RunNumber, intent, "UnfinishedTest");
                        } else {
                            new CustomLogs().addLogEntry(this, "SpeedTestService-No Test");
                            startIPService(this);
                            stopServiceMethod();
                        }
                    }
                }
            }
        }

    }

    /*
     * Initialies location services, wakelocks, wifilocks and starts the speedtest
     */
    private void initialiseThingsAndStart(boolean waitIfBusy, String testType, Boolean checkConnectionBeforeTest, String connectionType, String testSSID, boolean saveTestResult)
    {

        Log.e("initialiseThingsAndStar", "count "+count);

        // This guards against overlapping runs. A non-manual start is refused when another run
        // began less than 30000 ms (30 s) ago and the running flag is still set. For example, a
        // run stamped at 10:00:00 blocks a background start at 10:00:20 but not one at 10:00:31.
        // Manual tests always pass this check.
        if (getSharedPreferences("SpeedTestService", 0).getLong("LastStart", 0) >= System.currentTimeMillis() - 30000 && testType.equalsIgnoreCase("ManualTest") == false &&
                getSharedPreferences("SpeedTestService", 0).getBoolean("SpeedTestRunning", false) == true) {
            new CustomLogs().addLogEntry(this, "SpeedTestService-NOT Initialized");
            stopServiceMethod();
        } else {
            // The timestamp and running flag are written before any work starts, so a second
            // intent that arrives while this run is busy sees them. stopServiceMethod clears the
            // flag again.
            getSharedPreferences("SpeedTestService", 0).edit().putLong("LastStart", System.currentTimeMillis()).apply();
            getSharedPreferences("SpeedTestService", 0).edit().putBoolean("SpeedTestRunning", true).apply();
            wakeLock = ((PowerManager) getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "SpeedTestService");
            wakeLock.setReferenceCounted(true);
            wakeLock.acquire();

            wifiLock = ((WifiManager) getSystemService(Context.WIFI_SERVICE)).createWifiLock(WifiManager.WIFI_MODE_FULL, "SpeedTestService");
            wifiLock.acquire();

            startTime = System.currentTimeMillis();
            Log.i("SpeedTestService", "Start With WakeLock!");

            startLocationServices();

            if(waitIfBusy) {
                waitIfBusyAnalytics = "wait";
            } else {
                waitIfBusyAnalytics = "noWait";
            }

            testTypeAnalytics = testType;
            new CustomLogs().addLogEntry(this, "SpeedTestService-Initialized and started");

            startSpeedTest(checkConnectionBeforeTest, connectionType, testSSID, saveTestResult);
        }
    }

    /*
     * Stops the service after disconnecting from location services
     */
    private void stopServiceMethod()
    {
        // count is static and is raised once per handled intent in onHandleIntent. Every path must
        // reach this method exactly once per intent. Otherwise count never drops to zero, and the
        // stop receiver, the locks, the location updates and the running flag stay held.
        count--;
        Log.e("stopServiceMethod", "count "+count
        );
        // Cleanup only happens when the last outstanding intent has finished. An earlier call just
        // lowers the counter.
        if(count <= 0) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(speedTestStopServiceReciever);
            if (locationManager != null) {
                disconnectLocation();
            }

            // Each release sits in its own try block, so a failure releasing the wake lock still
            // lets the wifi lock be released and the running flag be cleared.
            try {
                if (wakeLock != null) {
                    wakeLock.release();
                }
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }

            try {
                if (wifiLock != null) {
                    wifiLock.release();
                }
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }

            getSharedPreferences("SpeedTestService", 0).edit().putBoolean("SpeedTestRunning", false).apply();
            stopSelf();
        }
    }

    /*
     * Receives the stop intent and stops the speed test
     */
    private BroadcastReceiver speedTestStopServiceReciever = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing TimeInMillis extra defaults to Long.MAX_VALUE, which is later than any
            // start time, so a plain stop broadcast always cancels.
            Long cancelTime = intent.getLongExtra("TimeInMillis", Long.MAX_VALUE);

            if (cancelTime != null && startTime != null) {
                // Only a stop request issued after this run's startTime cancels it. An older stop
                // broadcast that is still being delivered does not kill a newer test.
                if (cancelTime > startTime) {
                    disconnectLocation();
                    cancelSpeedTest();
                }
            }
            else
            {
                disconnectLocation();
                cancelSpeedTest();
            }
        }
    };

    /*
     * Delays a service with the option to stop it
     */
    private void delayWithStopChecks(int delay)
    {
        // This sleeps in 1000 ms steps so that a cancel is noticed within about a second. A delay
        // that is not a multiple of 1000 is rounded up, for example 2500 ms gives three sleeps.
        for(int delays=0; delays < delay;) {
            if (canceled == false) {
                SystemClock.sleep(1000);
                delays += 1000;
            } else {
                delays = delay;
                stopServiceMethod();
            }
        }
    }

    private void setupReminderForBackgroundSpeedTests(Boolean testJustFinished, Boolean waitIfBusy, String currentSSID, boolean saveTestResults)
    {
        NetworkInformation networkInformation = new NetworkInformation(this);
        RepeatingSpeedTestAlarmReciever repeatingSpeedTestAlarmReciever = new RepeatingSpeedTestAlarmReciever();
        BackgroundSpeedTestSettings backgroundSpeedTestSettings = new BackgroundSpeedTestSettings();

        // This is the delay until the next background test. Right after a test it is the full
        // interval. Otherwise it is the interval minus the time already elapsed since the last
        // test, for example a 3600000 ms interval with a test 1000000 ms ago gives 2600000 ms. The
        // hidden-test path (saveTestResults false) uses the hidden counters and timestamp.
        long timeUntilNextTestInMillis;
        if (backgroundSpeedTestSettings.backgroundTestIntervalTypeOptimal(this)) {
            OptimalSpeedTestInterval optimalSpeedTestInterval = new OptimalSpeedTestInterval();

            if (saveTestResults == true) {
                if (testJustFinished) {
                    timeUntilNextTestInMillis = optimalSpeedTestInterval.determineOptimalIntervalBetweenSpeedTestInMillis(this, networkInformation.numberOfTests(currentSSID), false);
                } else {
                    timeUntilNextTestInMillis = optimalSpeedTestInterval.determineOptimalIntervalBetweenSpeedTestInMillis(this, networkInformation.numberOfTests(currentSSID), false) - System.currentTimeMillis() + networkInformation.lastTestedInMillis(currentSSID);
                }
            } else {
                if (testJustFinished) {
                    timeUntilNextTestInMillis = optimalSpeedTestInterval.determineOptimalIntervalBetweenSpeedTestInMillis(this, networkInformation.numberOfHiddenTests(currentSSID), true);
                } else {
                    timeUntilNextTestInMillis = optimalSpeedTestInterval.determineOptimalIntervalBetweenSpeedTestInMillis(this, networkInformation.numberOfHiddenTests(currentSSID), true) - System.currentTimeMillis() + networkInformation.lastHiddenTestedInMillis(currentSSID);
                }
            }
        }
        else
        {
            if (testJustFinished) {
                timeUntilNextTestInMillis = backgroundSpeedTestSettings.getMinimumConstantRepetitionIntervalInMillis(this);
            } else {
                if (saveTestResults == true) {
                    timeUntilNextTestInMillis = backgroundSpeedTestSettings.getMinimumConstantRepetitionIntervalInMillis(this) - System.currentTimeMillis() + networkInformation.lastTestedInMillis(currentSSID);
                } else {
                    timeUntilNextTestInMillis = backgroundSpeedTestSettings.getMinimumConstantRepetitionIntervalInMillis(this) - System.currentTimeMillis() + networkInformation.lastHiddenTestedInMillis(currentSSID);
                }
            }

        }

        // 10000 ms (10 s) of slack is added so that the alarm fires after the interval has really
        // elapsed, and the >= or > check in onHandleIntent then passes instead of setting yet
        // another reminder.
        timeUntilNextTestInMillis = timeUntilNextTestInMillis + 10000;
        // The logged value is in minutes, for example 2610000 ms gives "43.50".
        new CustomLogs().addLogEntry(this, "setupReminderForBackgroundSpeedTests: " + networkInformation.numberOfTests(currentSSID) + " " + networkInformation.numberOfHiddenTests(currentSSID)+" "+String.format("%.2f", timeUntilNextTestInMillis/1000.0F/60.0F));
        repeatingSpeedTestAlarmReciever.setBackgroundTestReminder(this, System.currentTimeMillis() + timeUntilNextTestInMillis, waitIfBusy);
    }


    /*
     * Creates the time to start the SpeedTest
     */
    private void startSpeedTestMethod(Boolean checkNetworkActivity, Boolean  checkConnectionBeforeTest, String connectionType, String testSSID, boolean saveTestResult, int runNumber, Intent intent, String testTypeAnalyticsLocal)
    {
        Log.e("startSpeedTestMethod", "id: "+intent.getIntExtra("ID", -1));
        if (checkNetworkActivity) {
            // The wait before each network-activity check grows with the retry count. Run 0 waits
            // 30000 ms (30 s). Runs 1–10 wait 120000 ms (2 min), 11–20 wait 240000 ms (4 min), and
            // 21–30 wait 480000 ms (8 min). Run 31 and later keep the 120000 ms default, but
            // startSpeedTestWithNetworkCheckAlarm then starts the test without checking.
            int timeToWait = 120000;
            if(runNumber == 0)
            {
                timeToWait = 30000;
            }
            else if(runNumber <=10)
            {
                timeToWait = 120000;
            }
            else if(runNumber <=20)
            {
                timeToWait = 240000;
            }
            else if(runNumber <=30)
            {
                timeToWait = 480000;
            }
            startSpeedTestWithNetworkCheckAlarm(timeToWait, checkConnectionBeforeTest, connectionType, testSSID, saveTestResult, runNumber, intent, testTypeAnalyticsLocal);
        } else {
            // Here checkNetworkActivity is always false, so the analytics label records "noWait".
            initialiseThingsAndStart(checkNetworkActivity, testTypeAnalyticsLocal, checkConnectionBeforeTest, connectionType, testSSID, saveTestResult);
        }
    }

    int numberOfNetworkChecks = 0;
    /*
     * Method to check for network activity if checkNetworkActivity is set to true
     */
    private void startSpeedTestWithNetworkCheck(int durationToWaitUntilNextScanInMillis, Boolean  checkConnectionBeforeTest, String connectionType, String testSSID, boolean saveTestResult)
    {
        // When canceled, stopSelf is called directly, bypassing the counter in stopServiceMethod.
        if (canceled == false) {
            SystemClock.sleep(durationToWaitUntilNextScanInMillis);
        }
        else
        {
            stopSelf();
        }
        // At most 31 checks are made. Each busy result or screen-on state recurses after the same
        // sleep.
        if (canceled == false && numberOfNetworkChecks <= 30) {
            numberOfNetworkChecks++;
            if (canceled == false) {
                Log.i("checkNetwork", "perform Check: "+numberOfNetworkChecks);
                checkNetworkAktivity = new CheckNetworkAktivity();
                Boolean trafficStatsNotSupported = false;
                if (TrafficStats.getTotalRxBytes() == TrafficStats.UNSUPPORTED) {
                    trafficStatsNotSupported = true;
                }

                PowerManager pm = (PowerManager)getSystemService(Context.POWER_SERVICE);

                // While the screen is on, the device counts as in use and the check is repeated
                // without sampling traffic.
                if(pm.isScreenOn())
                {
                    startSpeedTestWithNetworkCheck(durationToWaitUntilNextScanInMillis, checkConnectionBeforeTest, connectionType, testSSID, saveTestResult);
                }
                else if (trafficStatsNotSupported == false)
                {

                    if (checkNetworkAktivity.checkNetworkActivity(20L, 2000L*100)) {
                        Log.i("checkNetwork", "perform Check: Successful");
                        startSpeedTest(checkConnectionBeforeTest, connectionType, testSSID, saveTestResult);
                    } else {
                        Log.i("checkNetwork", "perform Check: Busy");
                        startSpeedTestWithNetworkCheck(durationToWaitUntilNextScanInMillis, checkConnectionBeforeTest, connectionType, testSSID, saveTestResult);
                    }
                }
                else
                {
                    startSpeedTest(checkConnectionBeforeTest, connectionType, testSSID, saveTestResult);
                }
            }
        }
    }

    /*
     * Method to check for network activity if checkNetworkActivity is set to true (Using an Alarm)
     */
    private void startSpeedTestWithNetworkCheckAlarm(int durationToWaitUntilNextScanInMillis, Boolean  checkConnectionBeforeTest, String connectionType, String testSSID, boolean saveTestResult, int runNumber, Intent intent, String testTypeAnalyticsLocal)
    {
        if (canceled == false) {
            // Run 0 never checks at once. It only arms the first alarm, which comes back with
            // RunNumber 1 after the delay.
            if(runNumber == 0)
            {
                networkCheckAlarm(durationToWaitUntilNextScanInMillis, runNumber, intent);
            }
            else if(runNumber <=30)
            {
                Log.i("checkNetworkAlarm", "perform Check: "+runNumber);
                checkNetworkAktivity = new CheckNetworkAktivity();
                Boolean trafficStatsNotSupported = false;
                if (TrafficStats.getTotalRxBytes() == TrafficStats.UNSUPPORTED) {
                    trafficStatsNotSupported = true;
                }

                // When TrafficStats reports UNSUPPORTED, activity cannot be measured, so the test
                // starts without waiting for an idle network.
                if (trafficStatsNotSupported == false) {
                    // CheckNetworkAktivity.checkNetworkActivity is called with 20 and 2000*100 =
                    // 200000. A true result means the network is idle enough to test.
                    if(checkNetworkAktivity.checkNetworkActivity(20L, 2000L*100)) {
                        new CustomLogs().addLogEntry(this, "CheckNetwork-Successful"+runNumber);
                        Log.i("checkNetwork", "perform Check: Successful");
                        initialiseThingsAndStart(true, testTypeAnalyticsLocal, checkConnectionBeforeTest, connectionType, testSSID, saveTestResult);
                    }
                    else
                    {
                        new CustomLogs().addLogEntry(this, "CheckNetwork-Busy"+runNumber);
                        Log.i("checkNetwork", "perform Check: Busy");
                        networkCheckAlarm(durationToWaitUntilNextScanInMillis, runNumber, intent);
                    }
                }
                else
                {
                    initialiseThingsAndStart(true, testTypeAnalyticsLocal, checkConnectionBeforeTest, connectionType, testSSID, saveTestResult);
                }
            }
            else
            {
                initialiseThingsAndStart(true, testTypeAnalyticsLocal, checkConnectionBeforeTest, connectionType, testSSID, saveTestResult);
            }
        }
    }

    private void networkCheckAlarm(int durationToWaitUntilNextScanInMillis, int runNumber, Intent carriedIntent) {
        if(carriedIntent != null) {
            Long triggerNextMillis = System.currentTimeMillis() + durationToWaitUntilNextScanInMillis;
            AlarmManager am = (AlarmManager) getSystemService(Activity.ALARM_SERVICE);
            // The retry alarm goes back through RepeatingSpeedTestAlarmReciever and carries all of
            // the original extras. Only RunNumber (incremented), ID and Repeating are overridden.
            Intent i = new Intent(this, RepeatingSpeedTestAlarmReciever.class);
            i.putExtras(carriedIntent.getExtras());
            i.putExtra("RunNumber", runNumber + 1);
            // ID 10000 is used as both the extra and the PendingIntent request code, so there is
            // at most one pending retry. FLAG_CANCEL_CURRENT replaces any earlier retry with this
            // one.
            i.putExtra("ID", 10000);
            // Repeating=false makes the next delivery count as a single test, so onHandleIntent
            // pauses (or, for background tests, removes) the schedule with ID 10000 instead of the
            // original schedule.
            i.putExtra("Repeating", false);
            new CustomLogs().addLogEntry(this, "networkCheckAlarm-" + i.getExtras());
            PendingIntent pi = PendingIntent.getBroadcast(this, 10000, i, PendingIntent.FLAG_CANCEL_CURRENT);
            Boolean exactTiming = carriedIntent.getBooleanExtra("ExactTiming", false);
            // setExact exists only from API 19. Below it, set already fires at the requested time,
            // so the ExactTiming extra only matters on 19 and above.
            if (Build.VERSION.SDK_INT >= 19) {
                if (exactTiming) {
                    am.setExact(AlarmManager.RTC_WAKEUP, triggerNextMillis, pi);
                } else {
                    am.set(AlarmManager.RTC_WAKEUP, triggerNextMillis, pi);
                }
            } else {
                am.set(AlarmManager.RTC_WAKEUP, triggerNextMillis, pi);
            }
            // This intent is finished once the alarm is armed. The next attempt arrives as a fresh
            // intent with a higher RunNumber.
            stopServiceMethod();
        }
    }


    private void startSpeedTest(Boolean  checkConnectionBeforeTest, String connectionType, String testSSID, boolean saveTestResult)
    {
        Log.i("startSpeedTest", "checkConnectionBeforeTest "+checkConnectionBeforeTest+" connectionType "+connectionType+" testSSID "+testSSID);
        // With checkConnectionBeforeTest, the test only runs if the current connection still
        // matches the requested type and/or SSID, both compared case-insensitively. If neither a
        // type nor an SSID is given, or they do not match, nothing runs from here.
        if(checkConnectionBeforeTest) {
            NetworkInformation networkInformation = new NetworkInformation(this);
            if (connectionType != null && testSSID != null) {
                HashMap<String, Object> connectionTypeHashMap = networkInformation.getConnectionType();
                if (connectionTypeHashMap.get("Connection") != null) {
                    if (((String) connectionTypeHashMap.get("Connection")).equalsIgnoreCase(connectionType)) {
                        String currentSSID = networkInformation.getCurrentSSID();
                        if (currentSSID != null) {
                            if (currentSSID.equalsIgnoreCase(testSSID)) {
                                startSpeedTest(saveTestResult);
                            }
                        }
                    }
                }
            } else if (connectionType != null && testSSID == null) {
                HashMap<String, Object> connectionTypeHashMap = networkInformation.getConnectionType();
                if (connectionTypeHashMap.get("Connection") != null) {
                    if (((String) connectionTypeHashMap.get("Connection")).equalsIgnoreCase(connectionType)) {
                        startSpeedTest(saveTestResult);
                    }
                }
            } else if (connectionType == null && testSSID != null) {
                String currentSSID = networkInformation.getCurrentSSID();
                if (currentSSID != null) {
                    if (currentSSID.equalsIgnoreCase(testSSID)) {
                        startSpeedTest(saveTestResult);
                    }
                }
            }
        }
        else
        {
            startSpeedTest(saveTestResult);
        }
    }
    /**
     * Runs the stages in a fixed order: general info, external IP, server URLs, ping, cellular
     * limits, download, upload, location. Each stage is skipped once canceled is set, and each
     * completed stage broadcasts its SpeedTestProgress label. Every path ends in
     * stopServiceMethod.
     */
    private void startSpeedTest(boolean saveTestResult)
    {
        HashMap<String, Object> speedTestHashmap = new HashMap<>();
        sendBroadcastWithUpdates(speedTestHashmap, saveTestResult);

        // The cached UID is the fallback when the application info cannot be read. A fresh read is
        // stored for later runs.
        int UID = getSharedPreferences("TorvoDorApplicationInfos", 0).getInt("UID", 0);
        try {
            UID = getApplication().getApplicationInfo().uid;
            getSharedPreferences("TorvoDorApplicationInfos", 0).edit().putInt("UID", UID).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }



        speedTestHashmap.put("SpeedTestProgress", "Start");
        if (canceled == false) {
            generalSpeedTestInformation = new GeneralSpeedTestInformation(this);
            speedTestHashmap.putAll(generalSpeedTestInformation.getGeneralInformation(speedTestHashmap));
        }
        if (canceled == false) {
            Log.i("SpeedTest", "General-Done");
            speedTestHashmap.put("SpeedTestProgress", "General-Done");
            sendBroadcastWithUpdates(speedTestHashmap, saveTestResult);
            externalIP = new ExternalIP(this);
            HashMap externalIPResults = externalIP.startExternalIP(1000);
            if (externalIPResults != null) {
                speedTestHashmap.putAll(externalIPResults);
            }
        }
        HashMap<String, Object> urlsHashmap = new HashMap<>();
        if (canceled == false) {
            Log.i("SpeedTest", "IP-Done");
            speedTestHashmap.put("SpeedTestProgress", "IP-Done");
            sendBroadcastWithUpdates(speedTestHashmap, saveTestResult);
            GetURLsFromParse getURLsFromParse = new GetURLsFromParse(this);
            HashMap<String, Object> urlsHashmapTemp;
            try {
                // Server choice prefers the live location, then the last saved location. The saved
                // location's accuracy is set to 0 before use. With neither available,
                // usersLocation (null here) is passed on.
                if (usersLocation != null) {
                    urlsHashmapTemp = getURLsFromParse.getClosesedOnlineURLFromParseWithLocation(usersLocation);
                }
                else {
                    if(new GetLastSavedLocation().getLastLocation(this) != null)
                    {
                        Location loc = new GetLastSavedLocation().getLastLocation(this);
                        loc.setAccuracy(0);
                        urlsHashmapTemp = getURLsFromParse.getClosesedOnlineURLFromParseWithLocation(loc);
                    }
                    else
                    {
                        urlsHashmapTemp = getURLsFromParse.getClosesedOnlineURLFromParseWithLocation(usersLocation);
                    }
                }
                // Without a server URL map the remaining stages cannot run, so a null result or an
                // exception is treated as a cancel.
                if (urlsHashmapTemp != null) {
                    urlsHashmap.putAll(urlsHashmapTemp);
                } else {
                    canceled = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
                canceled = true;
            }
        }
        if (canceled == false) {
            Log.i("SpeedTest", "Get-URLs-Done");
            speedTestHashmap.put("SpeedTestProgress", "Get-URLs-Done");
            sendBroadcastWithUpdates(speedTestHashmap, saveTestResult);
            pingPlusServerTest = new PingPlusServerTest(this, (String) urlsHashmap.get("dURL"), saveTestResult);
            // startPingTest(10) returns ping results that are merged into urlsHashmap. They may
            // add or override URL entries used by the download and upload stages.
            HashMap pingPlusServerTestHashmap = pingPlusServerTest.startPingTest(speedTestHashmap);
            speedTestHashmap.put("Ping", pingPlusServerTestHashmap.get("Ping"));
            urlsHashmap.putAll(pingPlusServerTestHashmap);
        }
        if (canceled == false) {
            NetworkInformation networkInformation = new NetworkInformation(this);
            if (networkInformation.connectionIsCellular()) {
                speedTestHashmap.putAll(networkInformation.getCellularDataLimitsInByte(this));
            }
        }
        if (canceled == false) {
            Log.i("SpeedTest", "Ping-Done");
            speedTestHashmap.put("SpeedTestProgress", "Ping-Done");
            sendBroadcastWithUpdates(speedTestHashmap, saveTestResult);
            String dURL = (String) urlsHashmap.get("dURL");
            String dFilename = (String) urlsHashmap.get("dFilename");
            downloadSpeed = new DownloadSpeed(this, dURL, dFilename, saveTestResult, null);
            HashMap downloadResults = downloadSpeed.startDownloadTest(speedTestHashmap);
            if (downloadResults != null) {
                speedTestHashmap.putAll(downloadResults);
            }
            // A missing DownloadSuccessful key triggers one retry against a fixed download server
            // with a fixed file name. Depending on the ReplaceUURLIfDownloadFails setting, the
            // upload URL can also be switched to a fixed server.
            if (downloadResults.get("DownloadSuccessful") == null && canceled == false) {
                createAnalyticsEvent.createEvent(R.string.AnalyticsCategorySpeedtest, "SpeedTestFailed", "Download -> Second Try");
                downloadSpeed = new DownloadSpeed(this, "http://download.cdn.example/", "torvodor3000x3000.jpg", saveTestResult, null);
                Log.i("SpeedTest Download", "Failed -> Second Try");
                downloadResults = downloadSpeed.startDownloadTest(speedTestHashmap);
                if (downloadResults != null) {
                    speedTestHashmap.putAll(downloadResults);
                }
                Boolean ReplaceUURLIfDownloadFails = getSharedPreferences("AnalyticsSettings", 0).getBoolean("ReplaceUURLIfDownloadFails", false);
                if (ReplaceUURLIfDownloadFails) {
                    urlsHashmap.put("uURL", "http://upload.cdn.example/upload_cf.php");
                }
            }
        }
        if (canceled == false) {
            Log.i("SpeedTest", "Download-Done");
            speedTestHashmap.put("SpeedTestProgress", "Download-Done");
            sendBroadcastWithUpdates(speedTestHashmap, saveTestResult);
            TrafficStats trafficStats = new TrafficStats();

            Boolean trafficStatsNotSupported = false;
            if (trafficStats.getUidTxBytes(UID) == TrafficStats.UNSUPPORTED) {
                trafficStatsNotSupported = true;
            }

            // TrafficStats is used to read upload bytes only when the download's TrafficStats
            // figure agreed closely with the bytes counted in code. Otherwise the test falls back
            // to FieldWritten. Any difference of 50% or more with at least 1 Mbps forces
            // FieldWritten. So does anything outside (-200, 80], and anything around -100% (from
            // -105 to -95). For example, +10% gives TrafficStats, and +60% at 5 Mbps gives
            // FieldWritten.
            if (trafficStatsNotSupported == false && speedTestHashmap.get("DownloadTrafficStatsDifferencePercent") != null && speedTestHashmap.get("Download") != null) {
                float downloadTrafficStatsDifferencePercent = (float) speedTestHashmap.get("DownloadTrafficStatsDifferencePercent");
                double dSpeed = (double) speedTestHashmap.get("Download");
                if (downloadTrafficStatsDifferencePercent >= 50 && dSpeed >= 1) {
                    speedTestHashmap.put("UploadReadoutMethod", "FieldWritten");
                } else if (downloadTrafficStatsDifferencePercent <= -50 && dSpeed >= 1) {
                    speedTestHashmap.put("UploadReadoutMethod", "FieldWritten");
                } else if (downloadTrafficStatsDifferencePercent <= -95 && downloadTrafficStatsDifferencePercent >= -105) {
                    speedTestHashmap.put("UploadReadoutMethod", "FieldWritten");
                } else if (downloadTrafficStatsDifferencePercent > 80 || downloadTrafficStatsDifferencePercent < -200) {
                    speedTestHashmap.put("UploadReadoutMethod", "FieldWritten");
                } else {
                    speedTestHashmap.put("UploadReadoutMethod", "TrafficStats");
                }
            } else {
                speedTestHashmap.put("UploadReadoutMethod", "FieldWritten");
            }
            String uURL = (String) urlsHashmap.get("uURL");
            uploadSpeed = new UploadSpeed(this, uURL, saveTestResult, null);
            HashMap<String, Object> uploadResults = uploadSpeed.startUploadTest(speedTestHashmap);
            if (uploadResults != null) {
                speedTestHashmap.putAll(uploadResults);
            }
            Log.i("SpeedTest Download", uploadResults + "");


        }
        if (canceled == false) {
            Log.i("SpeedTest", "Upload-Done");
            speedTestHashmap.put("SpeedTestProgress", "Upload-Done");
            sendBroadcastWithUpdates(speedTestHashmap, saveTestResult);

            if (usersLocation != null) {
                speedTestHashmap.put("Location", usersLocation);
                speedTestHashmap.put("Latitude", usersLocation.getLatitude());
                speedTestHashmap.put("Longitude", usersLocation.getLongitude());

                speedTestHashmap.put("Accuracy", usersLocation.getAccuracy());
            }
        }

        if(canceled == false) {
            // A result is saved only when ping, download and upload are all present and both
            // success flags are true. Anything else is reported as Failed_Unknown.
            if(speedTestHashmap.get("Ping") != null && speedTestHashmap.get("Download") != null && speedTestHashmap.get("DownloadSuccessful") != null && (boolean) speedTestHashmap.get("DownloadSuccessful") == true && speedTestHashmap.get("Upload") != null && speedTestHashmap.get("UploadSuccessful") != null && (boolean) speedTestHashmap.get("UploadSuccessful") == true) {
                speedTestHashmap.put("SpeedTestProgress", "Saving");
                createAnalyticsEvent.createEvent(R.string.AnalyticsCategorySpeedtestService, testTypeAnalytics, "Done-"+waitIfBusyAnalytics);
                new CustomLogs().addLogEntry(this, "SpeedTest-"+testTypeAnalytics+"-Done-"+waitIfBusyAnalytics+"-Save-"+saveTestResult);


                if (speedTestHashmap.get("Connection") != null) {
                    if(((String)speedTestHashmap.get("Connection")).equalsIgnoreCase("Wifi")) {
                        NetworkInformation networkInformation = new NetworkInformation(this);
                        // The second argument is true for hidden (unsaved) tests, which updates
                        // the hidden counters that the background scheduling reads.
                        networkInformation.addNetworkTestResults((String) speedTestHashmap.get("SSID"), !saveTestResult);
                    }
                }


                GeneralAdvertisementInfos generalAdvertisementInfos = GeneralAdvertisementInfos.INSTANCE;
                // A manual test with ads active logs the ad format that is shown. Any other test,
                // or ads turned off, logs NoAds.
                if(testTypeAnalytics.equalsIgnoreCase("ManualTest") && generalAdvertisementInfos.advertisementActive(this)) {
                    if(generalAdvertisementInfos.interstitialAdvertisementActive(this) && !generalAdvertisementInfos.nativeAdsInAndroid(this)) {
                        createAnalyticsEvent.createEvent(R.string.AnalyticsCategorySpeedtest, "SpeedTestFinished", "Interstitial " + generalAdvertisementInfos.advertisementNetworkString(this));
                    }
                    else if(generalAdvertisementInfos.nativeAdsInAndroid(this))
                    {
                        createAnalyticsEvent.createEvent(R.string.AnalyticsCategorySpeedtest, "SpeedTestFinished", "Native " + generalAdvertisementInfos.advertisementNetworkString(this));
                    }
                }
                else
                {
                    createAnalyticsEvent.createEvent(R.string.AnalyticsCategorySpeedtest, "SpeedTestFinished", "NoAds");
                }

                SaveToParse saveToParse = new SaveToParse(this);
                saveToParse.saveSpeedTest(speedTestHashmap, saveTestResult);
                speedTestHashmap.put("SpeedTestProgress", "Done");

                // Notifications are only checked for saved results. Repeating tests also record
                // the time of their last success here, which lastRepeatingTestLongEnoughAgo reads.
                if(saveTestResult)
                {
                    if (testTypeAnalytics != null && (testTypeAnalytics.equalsIgnoreCase("RepeatingTest"))) {
                        NetworkInformation networkInformation = new NetworkInformation(this);
                        networkInformation.setLastSuccessfulRepeatingTest();
                        new SendAutomaticNotification().checkForNotification(this, speedTestHashmap);
                    }
                    else if (testTypeAnalytics != null && (testTypeAnalytics.equalsIgnoreCase("BackgroundTest") && saveTestResult == true)) {
                        new SendAutomaticNotification().checkForNotificationBackgroundTest(this, speedTestHashmap);
                    }
                }
                sendBroadcastWithUpdates(speedTestHashmap, saveTestResult);

                // Background tests schedule their next reminder from this finish time and record
                // whether a location was known for the IP test.
                if (backgroundSpeedTest && speedTestHashmap.get("SSID") != null) {
                    checkForReminderOfBackgroundSpeedTest((String) speedTestHashmap.get("SSID"), saveTestResult);
                    IPLocationHelper ipLocationHelper = new IPLocationHelper();
                    if(usersLocation != null) {
                        ipLocationHelper.saveIPTest(this, (String) speedTestHashmap.get("SSID"), true);
                    }
                    else
                    {
                        ipLocationHelper.saveIPTest(this, (String) speedTestHashmap.get("SSID"), false);
                    }
                }

                updateHistroyBroadcast();
                updateAnalytics();
            }
            else
            {
                createAnalyticsEvent.createEvent(R.string.AnalyticsCategorySpeedtestService, testTypeAnalytics, "Failed_Unknown-"+waitIfBusyAnalytics);
                new CustomLogs().addLogEntry(this, "SpeedTest-"+testTypeAnalytics+"-Failed_Unknown");
                speedTestHashmap.put("SpeedTestProgress", "Failed_Unknown");
                sendBroadcastWithUpdates(speedTestHashmap, saveTestResult);
            }
        }
        else
        {
            new CustomLogs().addLogEntry(this, "SpeedTest-"+testTypeAnalytics+"-Canceled");
            speedTestHashmap.put("SpeedTestProgress", "Canceled");
            sendBroadcastWithUpdates(speedTestHashmap, saveTestResult);
        }
        createAnalyticsEvent.dispatchHits();
        Log.i("SpeedTestService", "END");
        stopServiceMethod();
    }


    /*
     * Location api
     */

    //LocationRequest contains parameters for FusedLocationApi
    private LocationRequest mLocationRequest;

    //Google API Client
    private GoogleApiClient mGoogleApiClient;

    //Conostant to resolve connection errors
    private static final int CONNECTION_FAILURE_RESOLUTION_REQUEST = 9000;

    //Constants for defining FusedLocationApi parameters
    private static final long POLLING_FREQ = 1000 * 10;
    private static final long FASTEST_UPDATE_FREQ = 1000 * 5;

    public static final String TAG = "FusedLocationProvider";


    /**
     * Starts location updates, using the fused location provider if Play Services are available,
     * otherwise the LocationManager
     */
    private void startLocationServices()
    {
        LocationPermissions locationPermissions = new LocationPermissions();

        // Play Services location needs both Play Services and the permission. Without Play
        // Services, the platform LocationManager is used. Without the permission, no location is
        // collected and usersLocation stays null.
        if(playServicesIsAvailable(this)  && locationPermissions.permissionsGranted(this)) {
            locationListener = new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {

                    if (locationIsBetter(location, usersLocation))
                    {
                        usersLocation = location;
                    }
                }
            };

            //Initilialize locationRequest and set parameters
            mLocationRequest = LocationRequest.create();
            // High accuracy is only requested when fine location is granted. Otherwise the request
            // keeps its default priority.
            if (locationPermissions.fineLocationPermissionsGranted(this)) {
                mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            }
            mLocationRequest.setInterval(POLLING_FREQ);
            mLocationRequest.setFastestInterval(FASTEST_UPDATE_FREQ);

            //Build google API client to use fused location
            // GoogleApiClient is the entry point to Google Play services
            mGoogleApiClient = new GoogleApiClient.Builder(this)
                    .addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
                        @Override
                        public void onConnectionSuspended(int arg0) {

                        }

                        @Override
                        public void onConnected(@Nullable Bundle arg0) {

                            // A cached fused location is used as it is. Updates are only requested
                            // when no cached location exists.
                            Location lastLocation = getLastLocation();
                            if (lastLocation != null) {
                                usersLocation = lastLocation;
                            } else {
                                LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, locationListener);
                            }
                        }
                    })
                    .addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
                        @Override
                        public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
                            if (connectionResult.hasResolution()) {
                                try {
                                    // Start an Activity that tries to resolve the error
                                    connectionResult.startResolutionForResult(new Activity(), CONNECTION_FAILURE_RESOLUTION_REQUEST);
                                } catch (IntentSender.SendIntentException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    })
                    .addApi(LocationServices.API)
                    .build();

            connect();
        }
        else if(locationPermissions.permissionsGranted(this)){

            locationManager = (LocationManager)getSystemService(Context.LOCATION_SERVICE);

            locationListenerOld = new android.location.LocationListener() {
                @Override
                public void onLocationChanged(Location location) {

                    if (locationIsBetter(location, usersLocation))
                    {
                        usersLocation = location;
                    }
                }

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {}

                @Override
                public void onProviderEnabled(String provider) {}

                @Override
                public void onProviderDisabled(String provider) {}
            };

            Location netlocation = null;
            Location gpslocation = null;
            try {
                if (locationManager.getAllProviders().contains(LocationManager.NETWORK_PROVIDER)) {
                    netlocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                }
            } catch (IllegalArgumentException e) {
                ;
            } catch (Exception e) {
                ;
            }
            try {
                if (locationManager.getAllProviders().contains(LocationManager.GPS_PROVIDER)) {
                    gpslocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                }
            } catch (IllegalArgumentException e) {
                ;
            } catch (Exception e) {
                ;
            }

            // Of the two last-known fixes, the one that locationIsBetter prefers is kept. Either
            // one alone is used if only one exists.
            if (netlocation != null && gpslocation != null) {
                if (locationIsBetter(netlocation, gpslocation)) {
                    usersLocation = netlocation;
                } else {
                    usersLocation = gpslocation;
                }
            } else if (gpslocation != null) {
                usersLocation = gpslocation;
            } else if (netlocation != null) {
                usersLocation = netlocation;
            }
            checkIfLocationIsEnabled();
            try {
                if (locationManager.getAllProviders().contains(LocationManager.NETWORK_PROVIDER)) {
                    // Updates come at most every 5000 ms and only after 20 m of movement. Each
                    // provider is registered only if the device has it.
                    locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 5000, 20, locationListenerOld);
                }
            } catch (IllegalArgumentException e) {
                ;
            } catch (Exception e) {
                ;
            }
            try {
                if (locationManager.getAllProviders().contains(LocationManager.GPS_PROVIDER)) {
                    locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 5000, 20, locationListenerOld);
                }
            } catch (IllegalArgumentException e) {
                ;
            } catch (Exception e) {
                ;
            }
        }
    }

    private boolean playServicesIsAvailable(Context context)
    {
        GoogleApiAvailability api = GoogleApiAvailability.getInstance();
        int code = api.isGooglePlayServicesAvailable(context);
        return code == ConnectionResult.SUCCESS;
    }

    LocationListener locationListener;
    android.location.LocationListener locationListenerOld;

    /**
     * Connects to Google Play Services for receiving location updates
     */
    public void connect() {
        mGoogleApiClient.connect();
    }

    /**
     * Disconnects the client and stops receiving location updates
     */
    public void disconnectLocation() {
        try {
            LocationPermissions locationPermissions = new LocationPermissions();
            // The cleanup mirrors the choice made in startLocationServices. It is wrapped in try
            // because mGoogleApiClient or locationManager is null when that path never ran, and
            // the receiver can call this before location was started.
            if (locationPermissions.permissionsGranted(this)) {
                if (playServicesIsAvailable(this)) {
                    if (mGoogleApiClient.isConnected() && locationListener != null) {
                        LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, locationListener);
                    }
                    mGoogleApiClient.disconnect();
                } else {
                    if (locationListenerOld != null) {
                        locationManager.removeUpdates(locationListenerOld);
                    }
                }
            }
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Gets the last location of the device using FusedLocationApi
     *
     * @return Location
     */
    public Location getLastLocation() {
        Location lastLocation = null;
        if (mGoogleApiClient.isConnected()) {
            lastLocation = LocationServices.FusedLocationApi
                    .getLastLocation(mGoogleApiClient);
        }
        return lastLocation;
    }

    /**
     * A fix taken more than 120000 ms later wins outright, and one taken more than 120000 ms
     * earlier loses. Within that window, better accuracy wins. A newer fix also wins if it is not
     * less accurate, or if it is less accurate by at most 200 m and comes from the same provider.
     * For example, a fix 60 s newer and 150 m less accurate from the same provider is taken, but
     * not if it comes from a different provider.
     */
    private Boolean locationIsBetter(Location newLoc, Location oldLoc) {
        Boolean betaa;
        if (oldLoc == null) {
            betaa = true;

        } else {
            // If the new location is newer by more than two minutes, take it
            // 2 mins = 1000 * 60 * 2 = 120_000 ms


            long timeDelta = newLoc.getTime() - oldLoc.getTime();

            int TWO_MINUTES = 120000;
            boolean isSignificantlyNewer = timeDelta > TWO_MINUTES;
            boolean isSignificantlyOlder = timeDelta < -TWO_MINUTES;
            boolean isNewer = timeDelta > 0;

            if (isSignificantlyNewer) {
                betaa = true;
            } else if (isSignificantlyOlder) {
                betaa = false;
            } else {
                // Check how less accurate the new location is
                int accuracyDelta = (int) (newLoc.getAccuracy() - oldLoc.getAccuracy());
                boolean isLessAccurate = accuracyDelta > 0;
                boolean isMoreAccurate = accuracyDelta < 0;
                boolean isSignificantlyLessAccurate = accuracyDelta > 200;
                boolean isFromSameProvider = isSameProvider(newLoc.getProvider(), oldLoc.getProvider());

                if (isMoreAccurate) { //e.g. better accuracy
                    betaa = true;
                } else if (isNewer && !isLessAccurate) {
                    betaa = true;
                } else if (isNewer && !isSignificantlyLessAccurate && isFromSameProvider) {
                    betaa = true;
                } else {
                    betaa = false;
                }
            }
        }
        return betaa;
    }

    private boolean isSameProvider(String provider1, String provider2) {
        // Two null providers count as the same provider.
        if (provider1 == null) {
            return provider2 == null;
        }
        return provider1.equals(provider2);
    }

    private void checkIfLocationIsEnabled()
    {
        LocationManager lm = (LocationManager)getSystemService(Context.LOCATION_SERVICE);
        boolean gps_enabled = false;
        boolean network_enabled = false;

        try {
            if (locationManager.getAllProviders().contains(LocationManager.GPS_PROVIDER))
            {
                gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
            }
        } catch(Exception ex) {}

        try {
            if (locationManager.getAllProviders().contains(LocationManager.NETWORK_PROVIDER))
            {
                network_enabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            }
        } catch(Exception ex) {}
    }

    /*
     * Sends progress updates; once canceled only the canceled state is sent
     */
    private void sendBroadcastWithUpdates(HashMap<String, Object> hashMap, boolean saveTestResults)
    {
        // Updates go out only for tests whose results are saved, so hidden background tests
        // broadcast nothing. Once canceled, listeners get only the Canceled state instead of
        // partial data.
        if(saveTestResults == true) {
            if (canceled) {
                HashMap<String, Object> canceledHashMap = new HashMap<>();
                canceledHashMap.put("SpeedTestProgress", "Canceled");
                Intent intent = new Intent("TorvoDorSpeedTestUpdate");
                intent.putExtra("Data", canceledHashMap);
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            } else {
                Intent intent = new Intent("TorvoDorSpeedTestUpdate");
                intent.putExtra("Data", hashMap);
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            }
        }
    }


    boolean cancelSpeedTestCalled = false;
    /**
     * Called to cancel the speed test
     */
    public void cancelSpeedTest()
    {
        // The flag makes cancel run once, so repeated stop broadcasts do not lower the counter in
        // stopServiceMethod more than once.
        if(cancelSpeedTestCalled == false) {
            cancelSpeedTestCalled = true;
            createAnalyticsEvent.createEvent(R.string.AnalyticsCategorySpeedtestService, testTypeAnalytics, "Cancel-" + waitIfBusyAnalytics);
            new CustomLogs().addLogEntry(this, "SpeedTest-"+testTypeAnalytics+"-Cancel-" + waitIfBusyAnalytics);
            // canceled is set before the running stages are told to cancel, so any stage that
            // returns early sees the flag and the remaining stages are skipped.
            canceled = true;
            disconnectLocation();

            if (checkNetworkAktivity != null) {
                checkNetworkAktivity.cancel();
            }
            if (externalIP != null) {
                externalIP.cancel();
            }
            if (downloadSpeed != null) {
                downloadSpeed.cancel();
            }
            if (uploadSpeed != null) {
                uploadSpeed.cancel();
            }
            createAnalyticsEvent.dispatchHits();
            stopServiceMethod();
        }
    }

    private void checkForReminderOfBackgroundSpeedTest(String currentSSID, boolean saveTestResults)
    {
        BackgroundSpeedTestSettings backgroundSpeedTestSettings = new BackgroundSpeedTestSettings();
        if (backgroundSpeedTestSettings.repeatBackgroundTests(this)) {
            Boolean waitIfBusy = backgroundSpeedTestSettings.backgroundTestWaitIfBusy(this);
            setupReminderForBackgroundSpeedTests(true, waitIfBusy, currentSSID, saveTestResults);
        }
    }

    private void updateHistroyBroadcast() {
        Intent intent = new Intent("HistoryUpdate");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    private void updateAnalytics() {
        Intent intent = new Intent("AnalyticsDashboardUpdate");
        intent.putExtra("StartUpdate", true);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    private ArrayList<String> speedHistogramForParse(ArrayList<Double> speedHistogram) {
        Conversions conversions = new Conversions();
        ArrayList<String> speedHistogramForParseArray = new ArrayList<>();

        if (speedHistogram != null) {
            for (Double element : speedHistogram) {
                if (element != null) {
                    // Each non-null Mbps value is converted to bytes per second and formatted with
                    // two decimals. Null entries are dropped.
                    speedHistogramForParseArray.add(String.format("%.2f", conversions.MbpsToBytesPerSecond(element)));
                }
            }
        }
        return speedHistogramForParseArray;
    }

    private void startIPService(Context context)
    {
        Intent i = new Intent(context, IPLocationService.class);
        context.startService(i);
    }
}
