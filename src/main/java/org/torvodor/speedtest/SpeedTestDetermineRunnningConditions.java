package org.torvodor.speedtest;

import android.content.Context;
import android.content.Intent;

import java.util.HashMap;

import org.torvodor.backgroundSpeedTest.BackgroundSpeedTestSettings;

/**
 * Decides from the starting intent and the current connection whether and how
 * SpeedTestProcedure runs a test. A test without "TestType" is a manual test.
 */
public class SpeedTestDetermineRunnningConditions {

    public HashMap<String, Object> determineRunningConditions(Context context, Intent intent) {
        HashMap<String, Object> data = new HashMap<>();
        String testType = intent != null ? intent.getStringExtra("TestType") : null;
        if (testType == null) testType = "ManualTest";
        // Scheduled tests arrive as "RepeatingSpeedTest"; the procedure knows them, as SpeedTestService does, as "RepeatingTest".
        if (testType.equalsIgnoreCase("RepeatingSpeedTest")) testType = "RepeatingTest";
        data.put("testType", testType);

        NetworkInformation networkInformation = new NetworkInformation(context);
        HashMap<String, Object> connection = networkInformation.getConnectionType();
        if (connection == null || connection.get("Connection") == null) {
            data.put("StartTest", false);
            data.put("log", !testType.equalsIgnoreCase("HBackgroundSpeedTest"));
            data.put("reason", "no_connection");
            return data;
        }
        String currentConnection = (String) connection.get("Connection");

        if (testType.equalsIgnoreCase("ManualTest")) {
            data.put("StartTest", true);
            data.put("saveTestResult", true);
            data.put("connectionType", currentConnection);
            return data;
        }

        boolean hidden = testType.equalsIgnoreCase("HBackgroundSpeedTest");
        String ssid = intent.getStringExtra("SSID");
        if (ssid == null) ssid = networkInformation.getCurrentSSID();
        String connectionType = intent.getStringExtra("ConnectionType");
        if (connectionType == null) connectionType = currentConnection;

        data.put("StartTest", true);
        data.put("saveTestResult", !hidden);
        data.put("connectionType", connectionType);
        data.put("testSSID", ssid);
        data.put("runNumber", intent.getIntExtra("RunNumber", 0));
        data.put("checkNetworkActivityBool", intent.getBooleanExtra("WaitIfBusy", hidden ? BackgroundSpeedTestSettings.waitIfBusyHBTs(context) : false));
        data.put("checkConnectionBeforeTest", !testType.equalsIgnoreCase("RepeatingTest") || ssid != null || intent.getStringExtra("ConnectionType") != null);
        data.put("checkWithServer", hidden && BackgroundSpeedTestSettings.checkHTWithServer(context));
        return data;
    }

    /**
     * What the statistics know of this network: false (do not test), true (test), null
     * (undecided, ask the server).
     */
    public Boolean testNetwork(Context context, String ssid, String bssid, boolean saveTestResult) {
        if (ssid == null) return null;
        return new SpeedTestStatistics().testWiFiNetwork(context, ssid, bssid, null, null, !saveTestResult);
    }
}
