package org.torvodor.settings;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.torvodor.speedspotlibrary.R;
import org.torvodor.speedtest.NetworkInformation;
import org.torvodor.support.SpeedConversion;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class SettingsTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @After
    public void defaultUnit() {
        new SpeedConversion().setSpeedUnit(Robolectric.buildActivity(FragmentActivity.class).get(), "Mbps");
    }

    @Test
    public void theSpeedUnitAndTheCellularLimitChangeWhatTheAppDoes() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FragmentSettings settings = new FragmentSettings();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, settings).commitNow();
        View root = settings.getView();

        root.findViewById(R.id.settings_speedunit_kBs).performClick();
        assertEquals("kB/s", new SpeedConversion().getSpeedUnit(activity));
        assertEquals(2000f, new SpeedConversion().convertSpeed(activity, 16f, "Mbps"), 0.001f);
        assertFalse(root.findViewById(R.id.settings_speedunit_kBs).isClickable());

        ((SeekBar) root.findViewById(R.id.settings_cellularDownloadLimitSlider)).setProgress(25);
        assertEquals(Integer.valueOf(25), new NetworkInformation(activity).getCellularDataLimitDownload(activity));
        assertEquals("25 MB", ((TextView) root.findViewById(R.id.settings_cellularDownloadLimitText)).getText().toString());
    }
}
