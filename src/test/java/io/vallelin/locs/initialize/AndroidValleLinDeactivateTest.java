package io.vallelin.locs.initialize;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class AndroidValleLinDeactivateTest {

    /** deactivateAndDisable cancels the periodic work that initialize scheduled, and disables the SDK. */
    @Test
    public void deactivateAndDisableStopsScheduledWork() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the app's own process, as on a device (WorkManager runs work only there)
        ShadowApplication.setProcessName(app.getApplicationInfo().processName);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        AndroidValleLin.initialize(app);
        AndroidValleLinTest.await(() -> scheduled("periodic_NETWORK_CONNECTED"));
        assertTrue(AndroidValleLin.isEnabled(app));

        AndroidValleLin.deactivateAndDisable(app);

        AndroidValleLinTest.await(() -> !scheduled("periodic_NETWORK_CONNECTED")
                && !scheduled("periodic_NO_CONSTRAINTS"));
        assertFalse(AndroidValleLin.isEnabled(app));
    }

    /** Whether the unique work is waiting to run (cancelled work is also pruned). */
    private static boolean scheduled(String uniqueWorkName) {
        try {
            List<WorkInfo> infos = WorkManager.getInstance(RuntimeEnvironment.getApplication())
                    .getWorkInfosForUniqueWork(uniqueWorkName).get();
            return !infos.isEmpty() && !infos.get(0).getState().isFinished();
        } catch (Exception e) {
            return false;
        }
    }
}
