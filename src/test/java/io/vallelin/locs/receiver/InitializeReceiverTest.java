package io.vallelin.locs.receiver;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import io.vallelin.locs.common.storage.CustomPreferenceManager;
import io.vallelin.locs.utils.InitializationUtils;
import io.vallelin.locs.utils.MainConfigUtil;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import static io.vallelin.locs.initialize.AndroidValleLinTest.await;

@RunWith(RobolectricTestRunner.class)
public class InitializeReceiverTest {

    /** An app update re-initialises the enabled SDK: its periodic work is scheduled again. */
    @Test
    public void packageReplacedReinitializesEnabledSdk() throws Exception {
        Application app = enabledSdk();

        app.sendBroadcast(new Intent(Intent.ACTION_MY_PACKAGE_REPLACED).setPackage(app.getPackageName()));

        await(() -> scheduled(app, "periodic_NETWORK_CONNECTED"));
        assertFalse(WorkManager.getInstance(app).getWorkInfosForUniqueWork("periodic_NO_CONSTRAINTS").get().isEmpty());
    }

    /** Plugging in re-initialises the enabled SDK when its config asks for it (initializeOnPwrConn). */
    @Test
    public void powerConnectedReinitializesWhenConfigAllows() throws Exception {
        Application app = enabledSdk();
        CustomPreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString(MainConfigUtil.KEY_MAIN_CONFIG, "{\"android\":{\"initializeOnPwrConn\":true}}").commit();

        app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED).setPackage(app.getPackageName()));

        await(() -> scheduled(app, "periodic_NETWORK_CONNECTED"));
    }

    /** By the config's default (no stored config) a power change does not initialise. */
    @Test
    public void powerChangeDoesNotInitializeByDefault() {
        assertFalse(new InitializeReceiver().shouldInitialize(RuntimeEnvironment.getApplication(),
                Intent.ACTION_POWER_DISCONNECTED));
    }

    private static Application enabledSdk() {
        Application app = RuntimeEnvironment.getApplication();
        // the app's own process, as on a device (WorkManager runs work only there)
        ShadowApplication.setProcessName(app.getApplicationInfo().processName);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        InitializationUtils.enableSDK(app);
        return app;
    }

    private static boolean scheduled(Application app, String uniqueWorkName) {
        try {
            List<WorkInfo> infos = WorkManager.getInstance(app).getWorkInfosForUniqueWork(uniqueWorkName).get();
            return !infos.isEmpty() && !infos.get(0).getState().isFinished();
        } catch (Exception e) {
            return false;
        }
    }
}
