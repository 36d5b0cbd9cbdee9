package org.torvodor.obletia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.obletia.client.ObletiaClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ObletiaReceiverTest {

    /** The receiver starts the app's service, whose passive client gets positions from the SDK's service. */
    @Test
    public void receiverStartsPassivePositioning() {
        Application app = RuntimeEnvironment.getApplication();
        // past the services that the app's process start started (its opt-out stops the Sense360 SDK's)
        shadowOf(app).clearStartedServices();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        com.obletia.service.ObletiaService sdkService = Robolectric.setupService(com.obletia.service.ObletiaService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, com.obletia.service.ObletiaService.class),
                sdkService.onBind(new Intent()));

        new ObletiaReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(ObletiaService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(ObletiaService.class, started).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();

        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(52.52);
        fix.setLongitude(13.40);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(52.52, ObletiaClient.lastKnownLocation().getLatitude(), 0.0);
    }

    /** Switched off in the app's settings, the receiver starts nothing. */
    @Test
    public void inactiveSettingStartsNothing() {
        Application app = RuntimeEnvironment.getApplication();
        // past the services that the app's process start started (its opt-out stops the Sense360 SDK's)
        shadowOf(app).clearStartedServices();
        new ObletiaSettings().setObletiaActive(app, false);
        new ObletiaReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertNull(shadowOf(app).getNextStartedService());
    }
}
