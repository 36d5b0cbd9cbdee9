package org.torvodor.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.torvodor.analytics.FragmentAnalytics;
import org.torvodor.backgroundSpeedTest.FragmentBackgroundSpeedTest;
import org.torvodor.general.MainActivity;
import org.torvodor.history.FragmentHistory;
import org.torvodor.settings.FragmentSettings;
import org.torvodor.speedtestfragment.FragmentSpeedtest;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityStartTest {

    @Test
    public void startsWithFiveTabsEachOpeningItsFragmentAndStoresTheFirstRunValues() throws Exception {
        StubServer.start();
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ActionBar bar = activity.getSupportActionBar();
        assertEquals(5, bar.getTabCount());
        Class<?>[] expected = {FragmentSpeedtest.class, FragmentBackgroundSpeedTest.class, FragmentHistory.class,
                FragmentAnalytics.class, FragmentSettings.class};
        for (int i = 0; i < expected.length; i++) {
            ((View) bar.getTabAt(i).getCustomView().getParent()).performClick();
            ShadowLooper.idleMainLooper();
            activity.getSupportFragmentManager().executePendingTransactions();
            boolean shown = false;
            for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
                shown |= expected[i].isInstance(fragment) && fragment.isVisible();
            }
            assertTrue("tab " + (i + 1) + " shows " + expected[i].getSimpleName(), shown);
        }
        assertNotNull(app.getSharedPreferences("Statistics", 0).getString("UUID", null));
        assertTrue(app.getSharedPreferences("Statistics", 0).getFloat("VersionNumber", -1) > 0);
        assertTrue("the startup items count a new install", app.getSharedPreferences("Statistics", 0).getBoolean("NewInstall", false));
    }
}
