package org.torvodor.settings;

import android.widget.TextView;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.torvodor.general.MainActivity;
import org.torvodor.speedspotlibrary.R;
import org.torvodor.support.SpeedConversion;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class SettingsTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @After
    public void defaultUnit() {
        new SpeedConversion().setSpeedUnit(RuntimeEnvironment.getApplication(), "Mbps");
    }

    @Test
    public void theSpeedUnitChosenOnTheSettingsTabIsTheOneTheHistoryTabShows() {
        ActivityController<MainActivity> main = Launch.main();
        Launch.tab(main.get(), 5);

        main.get().findViewById(R.id.settings_speedunit_kBs).performClick();
        ShadowLooper.idleMainLooper();
        Launch.tab(main.get(), 3);

        assertEquals("kB/s", ((TextView) main.get().findViewById(R.id.history_title_DownloadUnit)).getText().toString());
        assertEquals(2000f, new SpeedConversion().convertSpeed(main.get(), 16f, "Mbps"), 0.001f);
    }
}
