package com.obletia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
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
import com.obletia.client.ObletiaFeedback;
import com.obletia.client.ObletiaPositionListener;
import com.obletia.client.ObletiaSystem;
import com.obletia.service.ObletiaService;
import com.obletia.smartposition.SmartLocation;
import com.obletia.smartposition.SmartPosition;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ObletiaClientServiceTest {

    /** The client's requests made before the service connects are replayed; state and a passive fix come back. */
    @Test
    public void passiveClientGetsStateAndLocation() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        ObletiaService service = Robolectric.setupService(ObletiaService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ObletiaService.class),
                service.onBind(new Intent(app, ObletiaService.class)));

        ObletiaClient client = new ObletiaClient(app);
        List<String> events = new ArrayList<>();
        client.setPositionListener(new ObletiaPositionListener() {
            @Override
            public void onLocationChanged(SmartLocation location) {
                events.add("location " + location.getLatitude() + "," + location.getLongitude());
            }

            @Override
            public void onStateChanged() {
                events.add("state " + client.locationState() + " " + client.locationMode());
            }
        });
        client.setPositionMode(SmartPosition.Mode.PASSIVE);
        client.startPositioning();
        client.bindService();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(client.isServiceRunning());

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(40.4);
        fix.setLongitude(-3.7);
        fix.setTime(1000L);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("state SEARCHING PASSIVE", events.get(0));
        assertTrue(events.toString(), events.contains("location 40.4,-3.7"));
        assertEquals(40.4, ObletiaClient.lastKnownLocation().getLatitude(), 0.0);

        client.stopPositioning();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(client.isServiceRunning());
    }

    /** Feedback sent before the service has connected is not delivered, so it is not reported as sent. */
    @Test
    public void feedbackBeforeTheServiceConnectsIsNotReportedAsSent() {
        Application app = RuntimeEnvironment.getApplication();
        ObletiaService service = Robolectric.setupService(ObletiaService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ObletiaService.class),
                service.onBind(new Intent(app, ObletiaService.class)));

        ObletiaClient client = new ObletiaClient(app);
        client.bindService();
        assertFalse(client.sendFeedback(new ObletiaFeedback(ObletiaSystem.FeedbackCause.NETWORK_NO_COVERAGE)));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(client.sendFeedback(new ObletiaFeedback(ObletiaSystem.FeedbackCause.NETWORK_NO_COVERAGE)));
    }
}
