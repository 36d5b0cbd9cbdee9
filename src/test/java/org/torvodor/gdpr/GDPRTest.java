package org.torvodor.gdpr;

import android.app.Dialog;
import android.content.Context;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.torvodor.general.MainActivity;
import org.torvodor.settings.Launch;
import org.torvodor.settings.Wait;
import org.torvodor.speedspotlibrary.R;

import stubserver.StubServer;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class GDPRTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @Test
    public void theFirstTestAsksForConsentAndTheAnswerIsStoredAndSent() throws Exception {
        MainActivity main = Launch.main().get();
        int sent = StubServer.received("/consent").size();

        main.findViewById(R.id.button_test).performClick();
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.findViewById(R.id.gdpr_deny).isShown());
        dialog.findViewById(R.id.gdpr_deny).performClick();

        assertTrue(GDPRSettings.isConsentSet(main));
        assertFalse(GDPRSettings.hasGDPRConsent(main));
        Wait.until("consent sent", () -> StubServer.received("/consent").size() > sent);
        assertFalse(new JSONObject(StubServer.received("/consent").get(sent)).getBoolean("consent"));
        // The stand-in answers 201, which marks the decision as delivered.
        Wait.until("delivered", () -> main.getSharedPreferences("GDPR", Context.MODE_PRIVATE).getBoolean("ConsentSend", false));
    }

    @Test
    public void theDialogShowsOnlyWhileTheMainActivityIsInFront() {
        ActivityController<MainActivity> main = Launch.main();

        main.pause();
        new GDPRDialog().showGDPRDialog(main.get(), null);
        assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.findViewById(R.id.gdpr_agree) != null));

        main.resume();
        new GDPRDialog().showGDPRDialog(main.get(), null);
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.gdpr_agree).isShown());
        assertFalse(GDPRSettings.isConsentSet(main.get()));
    }
}
