package com.talvato.android.quinoa.lib;

import android.Manifest;
import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.common.GoogleApiAvailability;
import com.talvato.android.quinoa.lib.helpers.JobSchedulerTaskHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class Sense360StartTest {

    private Application app;
    private JobScheduler jobScheduler;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        jobScheduler = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        PackageInfo playServices = new PackageInfo();
        playServices.packageName = "com.google.android.gms";
        playServices.versionCode = GoogleApiAvailability.GOOGLE_PLAY_SERVICES_VERSION_CODE;
        shadowOf(app.getPackageManager()).installPackage(playServices);
        // The app's own process start opted the SDK out (Sense360 is on only for a user whom its ISP lookup
        // placed in the US); these tests start it as a host does.
        new SdkManager(new QuinoaContext(app)).setOptedOut(false);
    }

    private int sdkStartJobId() {
        return JobSchedulerTaskHelper.getPeriodicJobid(SdkStartJobService.class);
    }

    @Test
    public void startSchedulesTheStartJobAndOptOutCancelsIt() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);

        assertEquals(0, Sense360.start(app, false));
        JobInfo job = jobScheduler.getPendingJob(sdkStartJobId());
        assertNotNull(job);
        assertEquals(ServiceController.RESTART_INTERVAL_SECS * 1000, job.getIntervalMillis());

        Sense360.userOptOut(app);
        assertNull(jobScheduler.getPendingJob(sdkStartJobId()));
        assertEquals(3, Sense360.start(app, false));
        assertNull(jobScheduler.getPendingJob(sdkStartJobId()));
    }

    @Test
    public void startIsRefusedWithoutLocationPermissionOrPlayServices() {
        assertEquals(6, Sense360.start(app, false));
        assertNull(jobScheduler.getPendingJob(sdkStartJobId()));

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(app.getPackageManager()).deletePackage("com.google.android.gms");
        assertEquals(5, Sense360.start(app, false));
        assertNull(jobScheduler.getPendingJob(sdkStartJobId()));
    }
    @Test
    public void aLocationOutsideTheCollectionAreaShutsTheSdkOff() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location paris = new Location(LocationManager.GPS_PROVIDER);
        paris.setLatitude(48.85);
        paris.setLongitude(2.35);
        paris.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(paris);
        Sense360Internal.storeContextStaticallyForTesting(app);

        assertEquals(0, Sense360.start(app, false));
        SdkJobs.run(app, sdkStartJobId());
        Intent collector = shadowOf(app).getNextStartedService();
        Robolectric.buildService(CollectorService.class, collector).create().startCommand(0, 1);

        assertEquals(12, Sense360.start(app, false));
    }
}
