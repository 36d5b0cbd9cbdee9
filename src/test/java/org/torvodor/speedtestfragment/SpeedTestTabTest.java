package org.torvodor.speedtestfragment;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.sun.net.httpserver.HttpExchange;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.torvodor.database.DatabaseSingleton;
import org.torvodor.database.SpeedTest;
import org.torvodor.speedspotlibrary.R;
import org.torvodor.speedtest.SaveTestsToServer;
import org.torvodor.speedtest.SpeedTestIntentService;
import org.torvodor.speedtest.ShadowRealTimeSleep;
import org.torvodor.support.SpeedConversion;
import org.torvodor.support.User;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import stubserver.AccountRoutes;
import stubserver.SpeedTestRoutes;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Tab 1: the start button runs a whole speed test against the stub server through the app's own classes. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, shadows = ShadowRealTimeSleep.class)
public class SpeedTestTabTest {

    private Application app;

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @Before
    public void wifiLocationAndConsent() {
        app = RuntimeEnvironment.getApplication();
        // past the services that the app's process start started (its opt-out stops the Sense360 SDK's)
        shadowOf(app).clearStartedServices();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        app.getSharedPreferences("GDPR", Context.MODE_PRIVATE).edit().putBoolean("hasConsent", true).apply();
    }

    @After
    public void serverBackAndUnitMbps() {
        SpeedTestRoutes.serverBase = StubServer.URL + "speedtest/";
        new SpeedConversion().setSpeedUnit(app, "Mbps");
    }

    /** One run: measured, sent to the server (whose id the share link names), kept in history, shown in MB/s. */
    @Test
    public void aTestFromTheStartButtonMeasuresPingDownloadUploadAndIsKeptInHistory() throws Exception {
        new SpeedConversion().setSpeedUnit(app, "MB/s");
        int before = history().size();
        long wholeUploads = SpeedTestRoutes.WHOLE_UPLOADS.get();
        FragmentSpeedtest fragment = pressStart();
        runStartedService(fragment, () -> history().size() > before);

        SpeedTest saved = history().get(0);
        assertTrue("ping " + saved.getPing(), saved.getPing() != null && saved.getPing() > 0);
        assertTrue("download " + saved.getDownload(), saved.getDownload() != null && saved.getDownload() > 0);
        assertTrue("upload " + saved.getUpload(), saved.getUpload() != null && saved.getUpload() > 0);
        assertTrue(SpeedTestRoutes.UPLOADED.get() > 0);
        assertTrue("an upload stream that reached its size ended whole", SpeedTestRoutes.WHOLE_UPLOADS.get() > wholeUploads);

        View results = fragment.getView().findViewById(R.id.fragment_speedtest_final_layout);
        TextView download = results.findViewById(R.id.speedtest_download_value);
        assertNotNull("result views are shown", download);
        assertEquals(saved.getDownload() / 8, parse(download.getText()), 0.006);

        assertNotNull("the server gave the test an id", saved.getDatabaseId());
        assertEquals(saved.getDownload(), AccountRoutes.savedTest(saved.getDatabaseId()).getDouble("download"), 0.001);
        results.findViewById(R.id.speedtest_result_button_share).performClick();
        Intent chooser = shadowOf(fragment.getActivity()).getNextStartedActivity();
        String link = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(link, link.endsWith("/result/" + saved.getDatabaseId()));
    }

    @Test
    public void aTestThatTheServerRefusesStaysInTheHistoryWithNoServerId() {
        User.setUserCredentials(app, 99, "a token the server does not know");
        try {
            HashMap<String, Object> result = new HashMap<>();
            result.put("Ping", 20.0);
            result.put("Download", 50.0);
            result.put("Upload", 10.0);
            new SaveTestsToServer(app).saveSpeedTest(result, true);
            assertNull(result.get("SpeedTestID"));
            assertEquals(Float.valueOf(50), history().get(0).getDownload());
            assertNull(history().get(0).getDatabaseId());
        } finally {
            User.deleteUserCredentials(app);
        }
    }

    @Test
    public void anUnreachableTestServerEndsInTheErrorDialogAndNothingIsSaved() throws Exception {
        SpeedTestRoutes.serverBase = "http://127.0.0.1:1/";
        int before = history().size();
        FragmentSpeedtest fragment = pressStart();
        runStartedService(fragment, () -> ShadowDialog.getLatestDialog() != null);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.TestFailed), ((TextView) dialog.findViewById(R.id.warning_dialog_title)).getText().toString());
        assertEquals(before, history().size());
    }

    @Test
    public void anUploadThatTheServerDropsEndsInTheErrorDialogAndNothingIsSaved() throws Exception {
        // the listed server answers ping and download, but closes each upload connection unread
        StubServer.route("/speedtest/dropping/upload", HttpExchange::close);
        SpeedTestRoutes.serverBase = StubServer.URL + "speedtest/dropping/";
        int before = history().size();
        FragmentSpeedtest fragment = pressStart();
        runStartedService(fragment, () -> ShadowDialog.getLatestDialog() != null);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.TestFailed), ((TextView) dialog.findViewById(R.id.warning_dialog_title)).getText().toString());
        assertEquals(before, history().size());
    }

    /** Without internet the tab's provider lookup keeps trying; when the tab is destroyed it ends, and the next task runs. */
    @Test
    public void theProviderLookupEndsWithTheTab() throws Exception {
        StubServer.stop();
        try {
            ActivityController<FragmentActivity> screen = Robolectric.buildActivity(FragmentActivity.class).setup();
            screen.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, new FragmentSpeedtest()).commitNow();
            app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            shadowOf(Looper.getMainLooper()).idle();
            screen.pause().stop().destroy();
            CountDownLatch next = new CountDownLatch(1);
            AsyncTask.SERIAL_EXECUTOR.execute(next::countDown);
            assertTrue("the next background task runs", next.await(20, TimeUnit.SECONDS));
        } finally {
            StubServer.start();
        }
    }

    private FragmentSpeedtest pressStart() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FragmentSpeedtest fragment = new FragmentSpeedtest();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        fragment.getView().findViewById(R.id.button_test).performClick();
        return fragment;
    }

    /** Runs the service that the button started on a worker thread, as Android does, until the condition holds. */
    private void runStartedService(FragmentSpeedtest fragment, java.util.function.BooleanSupplier done) throws Exception {
        Intent started = shadowOf(app).getNextStartedService();
        assertNotNull("the button starts the speed test service", started);
        assertEquals(SpeedTestIntentService.class.getName(), started.getComponent().getClassName());
        SpeedTestIntentService service = Robolectric.buildIntentService(SpeedTestIntentService.class, started).create().get();
        Thread worker = new Thread(() -> service.onHandleIntent(started));
        worker.start();
        long end = System.currentTimeMillis() + 90_000;
        while ((worker.isAlive() || !done.getAsBoolean()) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("the test ends", done.getAsBoolean());
    }

    private List<SpeedTest> history() {
        return DatabaseSingleton.getSpeedTestDatabase(app).speedTestDAO().getAll(10);
    }

    private static double parse(CharSequence text) {
        return Double.parseDouble(text.toString().replace(',', '.').replaceAll("[^0-9.]", ""));
    }
}
