package org.torvodor.customlogs;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.torvodor.speedspotlibrary.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The debug log: entries the app writes are listed newest first and the list follows new entries. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class CustomLogsDialogTest {

    @Test
    public void theLogDialogListsTheEntriesNewestFirstAndFollowsNewOnes() {
        Application app = RuntimeEnvironment.getApplication();
        boolean logsActive = app.getResources().getBoolean(R.bool.settingsLogsActive);
        CustomLogs customLogs = new CustomLogs();
        customLogs.addLogEntry(app, "ConnectionChange-StartSpeedTest");
        customLogs.addLogEntry(app, "SSID: HomeWiFi ID: 0 Run: 0");

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CustomLogsDialog dialog = new CustomLogsDialog(activity);
        dialog.show();
        ListView list = dialog.findViewById(R.id.logs_list_view);
        if (!logsActive) {
            // A release build (settingsLogsActive false) keeps no log.
            assertEquals(0, list.getAdapter().getCount());
            return;
        }
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("SSID: HomeWiFi ID: 0 Run: 0", log(list, 0));

        customLogs.addLogEntry(app, "ConnectionChange-noNetwork");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("ConnectionChange-noNetwork", log(list, 0));

        dialog.findViewById(R.id.logs_buttonDelete).performClick();
        assertTrue(customLogs.getLogs(app).isEmpty());
    }

    private static String log(ListView list, int position) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.logs_list_item_log)).getText().toString();
    }
}
