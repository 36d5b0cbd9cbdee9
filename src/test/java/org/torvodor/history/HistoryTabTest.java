package org.torvodor.history;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.torvodor.database.DatabaseSingleton;
import org.torvodor.database.SpeedTest;
import org.torvodor.drawing.DrawLineHistogram;
import org.torvodor.general.CsvCreator;
import org.torvodor.speedspotlibrary.R;
import org.torvodor.speedtest.SaveTestsToServer;
import org.torvodor.speedtest.ShadowRealTimeSleep;
import org.torvodor.speedtest.SpeedTestHistory;
import org.torvodor.speedtest.SpeedTestIntentService;
import org.torvodor.support.ServerRequests;
import org.torvodor.support.User;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Scanner;

import stubserver.AccountRoutes;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Tab 3 from README's start: the launcher activity, tab 3 selected as a user does, a row tapped, and each option of
 * HistoryListOptionsDialog giving its result.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HistoryTabTest {

    private Application app;
    private AppCompatActivity activity;
    private ListView list;

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    @Before
    public void wifiAndThreeSavedTests() {
        app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        DatabaseSingleton.getSpeedTestDatabase(app).speedTestDAO().deleteAll();
        save("Home", 2000L, 20.0, 50.0, null);
        save("Office", 3000L, 40.0, 8.0, new ArrayList<>(Arrays.asList(1f, 4f, 2f)));
        save("Home", 1000L, 30.0, 20.0, null);
    }

    private void save(String ssid, long date, double ping, double download, ArrayList<Float> histogram) {
        HashMap<String, Object> result = new HashMap<>();
        result.put("SSID", ssid);
        result.put("Connection", "Wifi");
        result.put("TestDateInMillis", date);
        result.put("Ping", ping);
        result.put("Download", download);
        result.put("Upload", download / 5);
        result.put("DownloadHistogram", histogram);
        result.put("databaseId", histogram != null ? 77 : null);
        new SpeedTestHistory().addSpeedTestToHistory(result, app);
    }

    /** README's start: the launcher intent's activity, created as Android creates it. */
    private void start() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        String name = app.getPackageManager().queryIntentActivities(launcher, 0).get(0).activityInfo.name;
        launcher.setClassName(app, name);
        activity = (AppCompatActivity) Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), launcher).setup().get();
    }

    private void selectTab(int index) {
        ((View) activity.getSupportActionBar().getTabAt(index).getCustomView().getParent()).performClick();
        idle();
        list = activity.findViewById(R.id.history_list_view);
    }

    private static void idle() {
        ShadowLooper.idleMainLooper();
    }

    private List<String> listedPings() {
        idle();
        List<String> pings = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            pings.add(((TextView) list.getChildAt(i).findViewById(R.id.history_list_item_ping)).getText().toString());
        }
        return pings;
    }

    /** Taps the row on screen and returns the options dialog that opens. */
    private Dialog tapRow(int position) {
        idle();
        list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
        idle();
        Dialog options = ShadowDialog.getLatestDialog();
        assertTrue(options instanceof HistoryListOptionsDialog);
        return options;
    }

    private Dialog choose(int row, int option) {
        tapRow(row).findViewById(option).performClick();
        idle();
        return ShadowDialog.getLatestDialog();
    }

    private List<SpeedTest> stored() {
        return DatabaseSingleton.getSpeedTestDatabase(app).speedTestDAO().getAll(500);
    }

    private String read(Intent chooser) throws Exception {
        Uri uri = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        return new Scanner(app.getContentResolver().openInputStream(uri)).useDelimiter("\\A").next();
    }

    @Test
    public void listsTheSavedTestsNewestFirstAndSortsByTheTappedColumn() throws Exception {
        start();
        selectTab(2);
        assertEquals(List.of("40", "20", "30"), listedPings());
        activity.findViewById(R.id.history_titleLayout_DateTime).performClick();
        assertEquals(List.of("30", "20", "40"), listedPings());
        activity.findViewById(R.id.history_titleLayout_Ping).performClick();
        assertEquals(List.of("40", "30", "20"), listedPings());
    }

    @Test
    public void aHistoryKeptByTheOlderVersionIsListedWithItsDate() throws Exception {
        // the older version kept its tests as Gson JSON in the preferences, numbers as they were
        HashMap<String, Object> old = new HashMap<>();
        old.put("SSID", "Cafe");
        old.put("Connection", "Wifi");
        old.put("SignalStrength", -45.0);
        old.put("Ping", 60.0);
        old.put("Download", 10.0);
        old.put("Upload", 2.0);
        old.put("TestDate", new Date(4000L));
        app.getSharedPreferences("speedTestHistory", Context.MODE_PRIVATE).edit()
                .putString("history", new Gson().toJson(List.of(old))).commit();
        start();
        selectTab(2);
        assertEquals(List.of("60", "40", "20", "30"), listedPings());
    }

    @Test
    public void detailsShowTheStoredResultAndDrawItsHistogram() throws Exception {
        start();
        selectTab(2);
        choose(0, R.id.history_list_options_details);
        HistoryDetailsActivity details = Robolectric.buildActivity(HistoryDetailsActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        assertEquals("40", ((TextView) details.findViewById(R.id.speedtest_ping_value)).getText().toString());
        assertEquals("8.00", ((TextView) details.findViewById(R.id.speedtest_download_value)).getText().toString());

        DrawLineHistogram graph = (DrawLineHistogram) ((ViewGroup) details.findViewById(R.id.speedtest_download_fluctuation_histogram)).getChildAt(0);
        assertEquals(Arrays.asList(1f, 4f, 2f), graph.values);
        // 200 x 100 px: drawn height 96 px; the line runs (0,72) -> (100,0) -> (200,48), filled below.
        graph.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        graph.layout(0, 0, 200, 100);
        Bitmap bitmap = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        graph.draw(new Canvas(bitmap));
        assertEquals(36, topPainted(bitmap, 50), 3);
        assertEquals(24, topPainted(bitmap, 150), 3);
        assertTrue(Color.alpha(bitmap.getPixel(150, 90)) > 0);
    }

    private static int topPainted(Bitmap bitmap, int x) {
        for (int y = 0; y < bitmap.getHeight(); y++) {
            if (Color.alpha(bitmap.getPixel(x, y)) > 0) return y;
        }
        return -1;
    }

    @Test
    public void sameNetworkListsOnlyThatNetworksTests() throws Exception {
        start();
        selectTab(2);
        choose(1, R.id.history_list_options_same);
        HistoryOneTypeActivity same = Robolectric.buildActivity(HistoryOneTypeActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        assertEquals(2, ((ListView) same.findViewById(R.id.historyList)).getAdapter().getCount());
        for (SpeedTest t : same.entries) assertEquals("Home", t.getSSID());
        // Home: downloads 50 and 20, uploads 10 and 4
        assertEquals("35.00 ± 15.00", ((TextView) same.findViewById(R.id.averageDownload)).getText().toString());
        assertEquals("7.00 ± 3.00", ((TextView) same.findViewById(R.id.averageUpload)).getText().toString());
    }

    @Test
    public void commentIsSavedAndShownInTheRow() throws Exception {
        start();
        selectTab(2);
        Dialog comment = choose(0, R.id.history_list_options_comment);
        ((EditText) comment.findViewById(R.id.warning_dialog_edit_text)).setText("slow evening");
        comment.findViewById(R.id.warning_dialog_button_yes).performClick();
        idle();
        assertEquals("slow evening", stored().get(0).getComment());
        assertEquals("slow evening", ((TextView) list.getChildAt(0).findViewById(R.id.history_list_item_comment)).getText().toString());
    }

    /** A logged-in user's test that the server took: its comment is sent to the server with the server's id. */
    @Test
    public void commentOnATestTheServerTookIsSentWithItsServerId() throws Exception {
        JSONObject signUp = new JSONObject().put("email", "history-" + System.nanoTime() + "@example.org").put("password", "secret");
        JSONObject account = new JSONObject((String) new ServerRequests().postJsonRequestWithResponseMap(StubServer.URL + "signup", 10000, signUp).get("Response"));
        User.setUserCredentials(app, account.getInt("id"), account.getString("token"));
        try {
            HashMap<String, Object> result = new HashMap<>();
            result.put("SSID", "Home");
            result.put("Ping", 25.0);
            result.put("Download", 60.0);
            result.put("Upload", 12.0);
            result.put("UploadStability", Double.NaN); // not measured: the test is still sent
            new SaveTestsToServer(app).saveSpeedTest(result, true);
            int serverId = (Integer) result.get("SpeedTestID");
            start();
            selectTab(2);
            Dialog comment = choose(0, R.id.history_list_options_comment);
            ((EditText) comment.findViewById(R.id.warning_dialog_edit_text)).setText("router upstairs");
            comment.findViewById(R.id.warning_dialog_button_yes).performClick();
            for (int wait = 0; !"router upstairs".equals(AccountRoutes.savedTest(serverId).opt("comment")) && wait < 500; wait++) {
                idle();
                Thread.sleep(20);
            }
            assertEquals("router upstairs", AccountRoutes.savedTest(serverId).opt("comment"));
            assertEquals(Integer.valueOf(serverId), stored().get(0).getDatabaseId());
        } finally {
            User.deleteUserCredentials(app);
        }
    }

    @Test
    public void deleteRemovesTheTestFromTheList() throws Exception {
        start();
        selectTab(2);
        choose(0, R.id.history_list_options_delete).findViewById(R.id.warning_dialog_button_yes).performClick();
        assertEquals(List.of("20", "30"), listedPings());
        assertEquals(2, stored().size());
    }

    @Test
    public void symbolPickedInTheDialogsIsStoredOnTheTest() throws Exception {
        start();
        selectTab(2);
        Dialog select = choose(2, R.id.history_list_options_change_symbol);
        select.findViewById(R.id.symbol_home).performClick();
        select.findViewById(R.id.color_red).performClick();
        select.findViewById(R.id.buttonSet).performClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonSet).performClick();
        List<SpeedTest> marked = DatabaseSingleton.getSpeedTestDatabase(app).speedTestDAO().getAllWithSymbol("home__red", 500);
        assertEquals(1, marked.size());
        assertEquals(Long.valueOf(1000L), marked.get(0).getTestDateInMillis());
    }

    @Test
    public void bandwidthCalculatorGivesTheTransferTime() throws Exception {
        start();
        selectTab(2);
        Dialog calculator = choose(0, R.id.history_list_options_bandwidth_calculator);
        ((EditText) calculator.findViewById(R.id.bandwidthCalculator_dataAmount)).setText("100");
        // 100 MB at the stored 8 Mbps download: 800 Mbit / 8 Mbps = 100 s
        assertEquals("1m 40s", ((TextView) calculator.findViewById(R.id.bandwidthCalculator_transferTime)).getText().toString());
    }

    @Test
    public void bandwidthCalculatorNeedsOnlyTheSpeedOfTheChosenDirection() throws Exception {
        start();
        selectTab(2);
        Dialog calculator = choose(0, R.id.history_list_options_bandwidth_calculator);
        ((EditText) calculator.findViewById(R.id.bandwidthCalculator_uploadSpeed)).setText("");
        ((EditText) calculator.findViewById(R.id.bandwidthCalculator_dataAmount)).setText("100");
        // download is chosen: 100 MB at the stored 8 Mbps = 100 s, with the upload field empty
        assertEquals("1m 40s", ((TextView) calculator.findViewById(R.id.bandwidthCalculator_transferTime)).getText().toString());
    }

    /** An Ethernet test, newest in the list, whose symbol is stored for all Ethernet tests. */
    private SymbolsForHistory ethernetTestWithSymbol() {
        HashMap<String, Object> result = new HashMap<>();
        result.put("Connection", "Ethernet");
        result.put("TestDateInMillis", 4000L);
        result.put("Ping", 10.0);
        result.put("Download", 90.0);
        result.put("Upload", 30.0);
        new SpeedTestHistory().addSpeedTestToHistory(result, app);
        SymbolsForHistory symbols = new SymbolsForHistory();
        symbols.setSymbolAndColorForIdentifier(app, "Ethernet", "home", "red");
        return symbols;
    }

    @Test
    public void removeSymbolRemovesTheSymbolOfAnEthernetTest() throws Exception {
        SymbolsForHistory symbols = ethernetTestWithSymbol();
        start();
        selectTab(2);
        choose(0, R.id.history_list_options_remove_symbol);
        assertEquals(null, symbols.getSymbolColorKeyForIdentifier(app, "Ethernet"));
    }

    @Test
    public void deleteInTheSymbolDialogRemovesTheSymbolOfAnEthernetTest() throws Exception {
        SymbolsForHistory symbols = ethernetTestWithSymbol();
        start();
        selectTab(2);
        choose(0, R.id.history_list_options_change_symbol).findViewById(R.id.buttonDelete).performClick();
        assertEquals(null, symbols.getSymbolColorKeyForIdentifier(app, "Ethernet"));
    }

    @Test
    public void csvExportQuotesACommentWithAComma() {
        List<SpeedTest> tests = stored();
        tests.get(0).setComment("slow, evening");
        String csv = new CsvCreator().createCsvTextFromSpeedTestList(tests);
        assertTrue(csv, csv.contains(",\"slow, evening\""));
    }

    @Test
    public void shareJsonAndCsvExportsCarryTheTests() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        start();
        selectTab(2);
        choose(0, R.id.history_list_options_share_resuts);
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("/result/77"));

        choose(0, R.id.history_list_options_export_json);
        String json = read(shadowOf(activity).getNextStartedActivity());
        assertTrue(json, json.contains("\"ssid\":\"Office\""));

        selectTab(4);
        activity.findViewById(R.id.settings_export_history).performClick();
        String[] csv = read(shadowOf(activity).getNextStartedActivity()).split("\n");
        assertEquals(4, csv.length);
        assertTrue(csv[1], csv[1].contains("Office"));
    }

    @Test
    @Config(shadows = ShadowRealTimeSleep.class)
    public void aTestRunOnTab1IsListedInTab3WithItsHistogram() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        start();
        activity.findViewById(R.id.button_test).performClick();
        idle();
        Dialog consent = ShadowDialog.getLatestDialog();
        if (consent != null && consent.findViewById(R.id.gdpr_agree) != null) {
            consent.findViewById(R.id.gdpr_agree).performClick();
            idle();
        }
        Intent work = shadowOf(app).getNextStartedService();
        while (work != null && (work.getComponent() == null || !SpeedTestIntentService.class.getName().equals(work.getComponent().getClassName()))) {
            work = shadowOf(app).getNextStartedService();
        }
        SpeedTestIntentService service = Robolectric.buildIntentService(SpeedTestIntentService.class, work).create().get();
        Intent started = work;
        Thread worker = new Thread(() -> service.onHandleIntent(started));
        worker.start();
        for (int wait = 0; (worker.isAlive() || stored().size() < 4) && wait < 6000; wait++) {
            idle();
            Thread.sleep(20);
        }
        assertEquals(4, stored().size());
        SpeedTest measured = stored().get(0);

        selectTab(2);
        assertEquals(String.format("%.0f", measured.getPing()), listedPings().get(0));
        choose(0, R.id.history_list_options_details);
        HistoryDetailsActivity details = Robolectric.buildActivity(HistoryDetailsActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        DrawLineHistogram graph = (DrawLineHistogram) ((ViewGroup) details.findViewById(R.id.speedtest_download_fluctuation_histogram)).getChildAt(0);
        assertTrue(measured.getDownloadHistogram() != null && measured.getDownloadHistogram().size() > 1);
        assertEquals(measured.getDownloadHistogram(), graph.values);
    }
}
