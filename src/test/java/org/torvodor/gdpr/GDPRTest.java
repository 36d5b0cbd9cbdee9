package org.torvodor.gdpr;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.torvodor.general.MainActivity;
import org.torvodor.settings.Wait;
import org.torvodor.speedspotlibrary.R;
import org.torvodor.support.MainActivityForeground;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class GDPRTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @Test
    public void theAnswerIsStoredAndSentToConsent() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MainActivityForeground.onMainActivityResume();
        int sent = StubServer.received("/consent").size();
        boolean[] done = {false};

        new GDPRSettings().askForGDPR(activity, () -> done[0] = true);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.gdpr_deny).performClick();

        assertTrue(done[0]);
        assertTrue(GDPRSettings.isConsentSet(activity));
        assertFalse(GDPRSettings.hasGDPRConsent(activity));
        Wait.until("consent sent", () -> StubServer.received("/consent").size() > sent);
        assertFalse(new JSONObject(StubServer.received("/consent").get(sent)).getBoolean("consent"));
        // The stand-in answers 201, which marks the decision as delivered.
        Wait.until("delivered", () -> activity.getSharedPreferences("GDPR", Context.MODE_PRIVATE).getBoolean("ConsentSend", false));
    }

    @Test
    public void theDialogShowsOnlyWhileTheMainActivityIsInFront() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();

        main.pause();
        new GDPRDialog().showGDPRDialog(main.get(), null);
        assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.findViewById(R.id.gdpr_agree) != null));

        main.resume();
        new GDPRDialog().showGDPRDialog(main.get(), null);
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.gdpr_agree).isShown());
        assertFalse(GDPRSettings.isConsentSet(main.get()));
    }
}
