package org.torvodor.speedtestplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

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
import org.torvodor.speedspotapi.R;
import org.torvodor.speedtest.ShadowRealTimeSleep;
import org.torvodor.speedtest.SpeedTestIntentService;

import java.util.Arrays;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowRealTimeSleep.class)
public class PluginScreensTest {

    /** A host app opens the plug-in screen; Start runs a test against the stub server and the screen shows its results. */
    @Test
    public void activityRunsTestAndShowsResults() throws Exception {
        Application app = startOnWifiWithLocation();
        SpeedtestActivity activity = Robolectric.buildActivity(SpeedtestActivity.class,
                new Intent(app, SpeedtestActivity.class)).setup().get();

        Button start = activity.findViewById(R.id.buttonStartTest);
        start.performClick();
        assertEquals(app.getString(R.string.SpeedTestStartButtonRunning), start.getText().toString());
        final Intent started = shadowOf(app).getNextStartedService();
        assertEquals(SpeedTestIntentService.class.getName(), started.getComponent().getClassName());
        // Android runs the service's work on its worker thread; its updates come back on the main looper.
        final SpeedTestIntentService service = Robolectric.buildIntentService(SpeedTestIntentService.class, started).create().get();
        new Thread(() -> service.onHandleIntent(started)).start();
        View quality = activity.findViewById(R.id.internet_quality_layout);
        long until = System.currentTimeMillis() + 120_000;
        while (quality.getVisibility() != View.VISIBLE && ShadowDialog.getLatestDialog() == null
                && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(View.VISIBLE, quality.getVisibility());
        assertTrue(Integer.parseInt(text(activity, R.id.TextViewPingSpeed)) >= 0);
        assertTrue(Float.parseFloat(text(activity, R.id.TextViewDSpeed)) > 0);
        assertTrue(Float.parseFloat(text(activity, R.id.TextViewUSpeed)) > 0);
        assertEquals("the final upload value is shown", View.VISIBLE, activity.findViewById(R.id.TextViewUSpeed).getVisibility());
        assertEquals(app.getString(R.string.SpeedTestStartButton), start.getText().toString());
    }

    /** Without a connection the plug-in fragment's Start starts no test and shows the warning dialog. */
    @Test
    public void fragmentWithoutConnectionShowsWarning() {
        Application app = RuntimeEnvironment.getApplication();
        // past the services that the app's process start started (its opt-out stops the Sense360 SDK's)
        shadowOf(app).clearStartedServices();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SpeedtestFragment fragment = new SpeedtestFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        Button start = fragment.getView().findViewById(R.id.buttonStartTest);
        start.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(shadowOf(app).getNextStartedService());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(R.string.SpeedTestNoDataConnection),
                ((TextView) dialog.findViewById(R.id.warning_dialog_text)).getText().toString());
        assertEquals(app.getString(R.string.SpeedTestStartButton), start.getText().toString());
    }

    /** Leaving the plug-in fragment's or activity's screen while its test runs stops that test: no result is kept. */
    @Test
    public void leavingTheScreenStopsItsRunningTest() throws Exception {
        Application app = startOnWifiWithLocation();
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, new SpeedtestFragment()).commitNow();
        for (ActivityController<?> screen : Arrays.asList(host, Robolectric.buildActivity(SpeedtestActivity.class,
                new Intent(app, SpeedtestActivity.class)).setup())) {
            int kept = DatabaseSingleton.getSpeedTestDatabase(app).speedTestDAO().getAll(10).size();
            screen.get().findViewById(R.id.buttonStartTest).performClick();
            final Intent started = shadowOf(app).getNextStartedService();
            final SpeedTestIntentService service = Robolectric.buildIntentService(SpeedTestIntentService.class, started).create().get();
            Thread worker = new Thread(() -> service.onHandleIntent(started));
            worker.start();
            View ping = screen.get().findViewById(R.id.TextViewPingSpeed);
            while (worker.isAlive() && ping.getVisibility() != View.VISIBLE) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            screen.pause().stop().destroy();
            while (worker.isAlive()) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            assertEquals(kept, DatabaseSingleton.getSpeedTestDatabase(app).speedTestDAO().getAll(10).size());
        }
    }

    /** The stub server runs; the device is on Wi-Fi with location allowed. */
    private static Application startOnWifiWithLocation() throws Exception {
        StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        // past the services that the app's process start started (its opt-out stops the Sense360 SDK's)
        shadowOf(app).clearStartedServices();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                        NetworkInfo.State.CONNECTED));
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        return app;
    }

    private static String text(SpeedtestActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
