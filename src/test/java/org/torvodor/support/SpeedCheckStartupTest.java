package org.torvodor.support;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.torvodor.general.MainActivity;
import org.torvodor.settings.GeneralSettings;
import org.torvodor.settings.Launch;
import org.torvodor.settings.Post;
import org.torvodor.settings.Wait;
import org.torvodor.speedspotlibrary.R;
import org.torvodor.speedtest.SpeedTestIntentService;
import org.torvodor.speedtestfragment.FragmentSpeedtest;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main activity's startup items as README's start runs them: MainActivity from the launcher intent. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class SpeedCheckStartupTest {

    private Application app;

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    @Before
    public void device() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @Test
    public void tappingNoTestsPerformedInTheEmptyHistoryShowsTab1RunningTheTest() {
        MainActivity main = Launch.main().get();
        Launch.tab(main, 3);

        main.findViewById(R.id.history_noTests).performClick();
        ShadowLooper.idleMainLooper();
        Dialog consent = ShadowDialog.getLatestDialog();
        if (consent != null && consent.findViewById(R.id.gdpr_agree) != null) {
            consent.findViewById(R.id.gdpr_agree).performClick();
            ShadowLooper.idleMainLooper();
        }

        assertEquals(0, main.getSupportActionBar().getSelectedNavigationIndex());
        main.getSupportFragmentManager().executePendingTransactions();
        boolean shown = false;
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            shown |= fragment instanceof FragmentSpeedtest && fragment.isVisible();
        }
        assertTrue("tab 1 shows", shown);
        Intent started;
        do {
            started = shadowOf(app).getNextStartedService();
        } while (started != null && (started.getComponent() == null
                || !SpeedTestIntentService.class.getName().equals(started.getComponent().getClassName())));
        assertNotNull("the speed test runs", started);
    }

    /** A first start whose installed version name has a suffix after its numbers counts as a new install. */
    @Test
    public void aVersionNameWithASuffixStartsAsANewInstall() {
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "2.3.1-beta";
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();

        new SpeedCheckStartup().generalMainActivityStartupItems(activity, false, null);

        assertTrue(app.getSharedPreferences("Statistics", Context.MODE_PRIVATE).getBoolean("NewInstall", false));
        assertEquals("2.3.1-beta", app.getSharedPreferences("Statistics", Context.MODE_PRIVATE).getString("FirstVersionName", null));
    }

    @Test
    public void theUpdateJobIsScheduledAndFetchesTheConfigurationOnceTheLastFetchIsADayOld() throws Exception {
        Launch.main();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        Intent job = null;
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            if (intent.getComponent() != null && UpdateJobService.class.getName().equals(intent.getComponent().getClassName())) {
                job = intent;
                assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
            }
        }
        assertNotNull("the update job is scheduled", job);

        Post.json("configuration/gen/content", "{\"h\":\"update\",\"c\":{\"theme_popup\":true}}");
        int fetched = StubServer.received("/configuration").size();
        app.getSharedPreferences("GeneralSettings", Context.MODE_PRIVATE).edit()
                .putLong("LastChecked", System.currentTimeMillis() - 21 * 3600 * 1000L).apply();
        ServiceController<UpdateJobService> service = Robolectric.buildService(UpdateJobService.class, job).create().startCommand(0, 1);

        Wait.until("the job fetched the configuration", () -> GeneralSettings.themePopup(app));
        assertEquals(fetched + 1, StubServer.received("/configuration").size());
        Wait.until("the job is finished", () -> shadowOf(service.get()).isStoppedBySelf());
    }
}
