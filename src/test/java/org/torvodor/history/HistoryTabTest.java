package org.torvodor.history;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.torvodor.database.DatabaseSingleton;
import org.torvodor.database.SpeedTest;
import org.torvodor.general.CsvCreator;
import org.torvodor.speedspotlibrary.R;
import org.torvodor.speedtest.SpeedTestHistory;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Tab 3: saved tests are listed and sorted, and each row option gives its result. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class HistoryTabTest {

    private Application app;
    private FragmentActivity activity;
    private ListView list;

    @Before
    public void threeSavedTestsInTheTab() {
        app = RuntimeEnvironment.getApplication();
        DatabaseSingleton.getSpeedTestDatabase(app).speedTestDAO().deleteAll();
        save("Home", 2000L, 20.0, 50.0);
        save("Office", 3000L, 40.0, 8.0);
        save("Home", 1000L, 30.0, 20.0);
        activity = Robolectric.buildActivity(FragmentActivity.class).create().start().resume().get();
        activity.setTheme(R.style.AppThemeDark);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new FragmentHistory()).commitNow();
        list = activity.findViewById(R.id.history_list_view);
    }

    private void save(String ssid, long date, double ping, double download) {
        HashMap<String, Object> result = new HashMap<>();
        result.put("SSID", ssid);
        result.put("Connection", "Wifi");
        result.put("TestDateInMillis", date);
        result.put("Ping", ping);
        result.put("Download", download);
        result.put("Upload", download / 5);
        result.put("Device", "phone");
        new SpeedTestHistory().addSpeedTestToHistory(result, app);
    }

    private List<Long> listedDates() {
        List<Long> dates = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            dates.add(((SpeedTest) list.getAdapter().getItem(i)).getTestDateInMillis());
        }
        return dates;
    }

    private SpeedTest stored(int position) {
        return (SpeedTest) list.getAdapter().getItem(position);
    }

    private HistoryListOptionsDialog options(int position) {
        HistoryListOptionsDialog dialog = new HistoryListOptionsDialog(activity, stored(position));
        dialog.show();
        return dialog;
    }

    private List<SpeedTest> all() {
        return DatabaseSingleton.getSpeedTestDatabase(app).speedTestDAO().getAll(500);
    }

    @Test
    public void listsTheSavedTestsNewestFirstAndSortsByTheTappedColumn() {
        assertEquals(List.of(3000L, 2000L, 1000L), listedDates());
        activity.findViewById(R.id.history_titleLayout_DateTime).performClick();
        assertEquals(List.of(1000L, 2000L, 3000L), listedDates());
        activity.findViewById(R.id.history_titleLayout_Ping).performClick();
        assertEquals(List.of(3000L, 1000L, 2000L), listedDates());
    }

    @Test
    public void detailsShowTheStoredResult() {
        options(0).findViewById(R.id.history_list_options_details).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(HistoryDetailsActivity.class.getName(), started.getComponent().getClassName());
        HistoryDetailsActivity details = Robolectric.buildActivity(HistoryDetailsActivity.class, started).setup().get();
        assertEquals("Office", details.speedTest.getSSID());
        assertTrue(((android.view.ViewGroup) details.findViewById(R.id.results_layout)).getChildCount() > 0);
    }

    @Test
    public void sameNetworkListsOnlyThatNetworksTests() {
        options(1).findViewById(R.id.history_list_options_same).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        HistoryOneTypeActivity same = Robolectric.buildActivity(HistoryOneTypeActivity.class, started).setup().get();
        assertEquals(2, same.entries.size());
        for (SpeedTest t : same.entries) assertEquals("Home", t.getSSID());
        assertEquals(2, ((ListView) same.findViewById(R.id.historyList)).getAdapter().getCount());
    }

    @Test
    public void commentIsSaved() {
        options(0).findViewById(R.id.history_list_options_comment).performClick();
        android.app.Dialog comment = ShadowDialog.getLatestDialog();
        ((EditText) comment.findViewById(R.id.warning_dialog_edit_text)).setText("slow evening");
        comment.findViewById(R.id.warning_dialog_button_yes).performClick();
        assertEquals("slow evening", all().get(0).getComment());
    }

    @Test
    public void symbolIsSetOnTheTest() {
        HistoryListOptionsSetSymbolDialog dialog = new HistoryListOptionsSetSymbolDialog(activity, stored(2), null, "circle", "red", false);
        dialog.show();
        dialog.findViewById(R.id.buttonSet).performClick();
        List<SpeedTest> symbol = DatabaseSingleton.getSpeedTestDatabase(app).speedTestDAO().getAllWithSymbol("circle__red", 500);
        assertEquals(1, symbol.size());
        assertEquals(Long.valueOf(1000L), symbol.get(0).getTestDateInMillis());
    }

    @Test
    public void deleteRemovesTheTest() {
        options(0).findViewById(R.id.history_list_options_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.warning_dialog_button_yes).performClick();
        assertEquals(2, all().size());
        for (SpeedTest t : all()) assertTrue(!"Office".equals(t.getSSID()));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(2000L, 1000L), listedDates());
    }

    @Test
    public void bandwidthCalculatorGivesTheTransferTime() {
        options(0).findViewById(R.id.history_list_options_bandwidth_calculator).performClick();
        android.app.Dialog calculator = ShadowDialog.getLatestDialog();
        ((EditText) calculator.findViewById(R.id.bandwidthCalculator_dataAmount)).setText("100");
        // 100 MB at the stored 8 Mbps download: 800 Mbit / 8 Mbps = 100 s
        assertEquals("1m 40s", ((TextView) calculator.findViewById(R.id.bandwidthCalculator_transferTime)).getText().toString());
        ((EditText) calculator.findViewById(R.id.bandwidthCalculator_uploadSpeed)).setText("");
        assertEquals("1m 40s", ((TextView) calculator.findViewById(R.id.bandwidthCalculator_transferTime)).getText().toString());
    }

    @Test
    public void jsonAndCsvExportHoldTheTests() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        options(0).findViewById(R.id.history_list_options_export_json).performClick();
        Intent mail = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        String json = new Scanner(app.getContentResolver().openInputStream(mail.getParcelableExtra(Intent.EXTRA_STREAM))).useDelimiter("\\A").next();
        assertTrue(json, json.contains("\"ssid\":\"Office\""));

        new CsvCreator().exportFromHistory(activity);
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        InputStream in = app.getContentResolver().openInputStream(send.getParcelableExtra(Intent.EXTRA_STREAM));
        String[] csv = new Scanner(in).useDelimiter("\\A").next().split("\n");
        assertEquals(4, csv.length);
        assertTrue(csv[1], csv[1].contains("Office"));
    }
}
