package com.welnevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.welnevo.sdk.data.receiver.AlarmPipelineReceiver;
import com.welnevo.sdk.domain.SdkRegistrar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.torvodor.gdpr.GDPRSettings;

import java.util.List;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class WelnevoRegistrationTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        StubServer.clearReceived();
        app = RuntimeEnvironment.getApplication();
    }

    /** The app's upgrade broadcast reaches the SDK's registrar, which registers with the server and keeps the id. */
    @Test
    public void upgradeBroadcastRegistersWithServer() throws Exception {
        app.sendBroadcast(new Intent(Intent.ACTION_MY_PACKAGE_REPLACED));
        shadowOf(Looper.getMainLooper()).idle();

        KeyValueStore store = SdkVoyager.INSTANCE.keyValueRepository().getKeyValueStore();
        long until = System.currentTimeMillis() + 15_000;
        while (store.getString("device_id", null) == null && System.currentTimeMillis() < until) {
            Thread.sleep(50);
        }
        List<String> bodies = StubServer.received("/welnevo/register");
        assertEquals(1, bodies.size());
        assertTrue(bodies.get(0).contains("\"secret\":\"your_provided_client_key_here\""));
        assertTrue(bodies.get(0).contains("\"package\":\"" + app.getPackageName() + "\""));
        assertEquals("your_provided_client_key_here", store.getString("sdk_secret", null));
        assertEquals(36, store.getString("device_id", null).length());
    }

    /** A refused registration leaves no device id behind. */
    @Test
    public void refusedRegistrationKeepsNoId() {
        assertFalse(SdkRegistrar.INSTANCE.register(app, ""));
        assertEquals(null, SdkVoyager.INSTANCE.keyValueRepository().getKeyValueStore().getString("device_id", null));
    }

    /** The app's GDPR decision reaches the SDK: a declined consent arms nothing, a given one (secret known) arms the alarm pipeline. */
    @Test
    public void appConsentOpensGate() {
        SdkVoyager.INSTANCE.initialize(app);
        SdkVoyager.INSTANCE.keyValueRepository().getKeyValueStore().putString("sdk_secret", "key");
        KeyValueStore consent = SdkVoyager.INSTANCE.consentRepository().getKeyValueStore();
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);

        new GDPRSettings().setGDPRConsentStatus(app, false);
        assertFalse(consent.getBoolean("gdpr_consent_given", true));
        assertFalse(pipelineArmed(alarms));

        new GDPRSettings().setGDPRConsentStatus(app, true);
        assertTrue(consent.getBoolean("gdpr_consent_given", false));
        assertTrue(pipelineArmed(alarms));
    }

    private static boolean pipelineArmed(AlarmManager alarms) {
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            if (alarm.operation != null
                    && AlarmPipelineReceiver.ACTION.equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
                return true;
            }
        }
        return false;
    }
}
