package org.torvodor.customlogs;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.torvodor.backgroundSpeedTest.AppStart;
import org.torvodor.general.MainActivity;
import org.torvodor.settings.FragmentSettings;
import org.torvodor.speedspotlibrary.R;

import stubserver.StubServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The debug log, in the build with logs on: the app writes it; the dialog lists entries newest first, follows new ones, and delete clears it. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, shadows = ShadowLogsBuild.class)
public class CustomLogsDialogTest {

    /** Stores the log as CustomLogs.addLogEntry does (with settingsLogsActive on). */
    private static void store(Context context, String... messages) {
        ArrayList<HashMap<String, Object>> logs = new ArrayList<>();
        for (String message : messages) {
            HashMap<String, Object> entry = new HashMap<>();
            entry.put("SimpleTestDate", "2026-12-14");
            entry.put("Time", "12:00:0" + logs.size());
            entry.put("Log", message);
            logs.add(entry);
        }
        context.getSharedPreferences("TorvoDorLogs", Context.MODE_PRIVATE).edit().putString("Logs", new Gson().toJson(logs)).apply();
    }

    @Test
    public void theLogDialogListsTheEntriesNewestFirstAndFollowsNewOnes() {
        Application app = RuntimeEnvironment.getApplication();
        store(app, "ConnectionChange-StartSpeedTest", "SSID: HomeWiFi ID: 0 Run: 0");

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CustomLogsDialog dialog = new CustomLogsDialog(activity);
        dialog.show();
        ListView list = dialog.findViewById(R.id.logs_list_view);
        assertEquals(Arrays.asList("SSID: HomeWiFi ID: 0 Run: 0", "ConnectionChange-StartSpeedTest"), logs(list));

        store(app, "ConnectionChange-StartSpeedTest", "SSID: HomeWiFi ID: 0 Run: 0", "ConnectionChange-noNetwork");
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("LogUpdate"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("ConnectionChange-noNetwork", logs(list).get(0));

        dialog.findViewById(R.id.logs_buttonDelete).performClick();
        assertTrue(new CustomLogs().getLogs(app).isEmpty());
    }

    @Test
    public void inTheBuildWithLogsTheSettingsTabOpensTheEntriesThatTheAppWrote() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StubServer.start();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        MainActivity activity = AppStart.launch(app);

        // The device joins a Wi-Fi network: the connection change receiver logs what it starts.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();

        FragmentSettings settings = AppStart.tab(activity, 4, FragmentSettings.class);
        View logsButton = settings.getView().findViewById(R.id.settings_logs);
        assertEquals(View.VISIBLE, logsButton.getVisibility());
        logsButton.performClick();
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.logs_list_view);
        assertTrue(logs(list).contains("ConnectionChange-StartSpeedTest"));
    }

    private static ArrayList<String> logs(ListView list) {
        ArrayList<String> logs = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            logs.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.logs_list_item_log)).getText().toString());
        }
        return logs;
    }
}
