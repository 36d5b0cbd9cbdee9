package io.vallelin.pl.init;

import static io.vallelin.locs.initialize.AndroidValleLinTest.await;
import static io.vallelin.locs.initialize.AndroidValleLinTest.grantLocation;

import android.app.Application;

import com.placed.client.android.persistent.PlacedAgent;

import io.vallelin.locs.common.storage.CustomPreferenceManager;
import io.vallelin.locs.initialize.AndroidValleLin;
import io.vallelin.locs.utils.MainConfigUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import stubserver.StubServer;

/** The init worker starts the bundled panel SDK when the config enables it: the user is registered with its key. */
@RunWith(RobolectricTestRunner.class)
public class PlcedInitializationTest {

    @Test
    public void initializeRegistersPanelUser() throws Exception {
        StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        // the app's own process, as on a device (WorkManager runs work only there)
        ShadowApplication.setProcessName(app.getApplicationInfo().processName);
        CustomPreferenceManager.getDefaultSharedPreferences(app).edit().putString(MainConfigUtil.KEY_MAIN_CONFIG,
                "{\"sdks\":{\"placed\":{\"enabled\":1,\"apiKey\":{\"android\":\"panel-key\"}}}}").commit();
        grantLocation(app, 51.51, -0.13);

        AndroidValleLin.enableAndInitialize(app);

        await(() -> PlacedAgent.isUserRegistered(app));
    }
}
