package org.torvodor.advertisement;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.android.vending.billing.InAppBillingStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.torvodor.general.MainActivity;
import org.torvodor.iap.IAPAdvertisement;
import org.torvodor.settings.GeneralSettings;
import org.torvodor.settings.Launch;
import org.torvodor.settings.Post;
import org.torvodor.settings.Wait;
import org.torvodor.speedspotlibrary.R;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class RemoveAdsTest {

    private Activity activity;

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @Before
    public void billingStandIn() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        shadowOf(application).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName("com.android.vending", "InAppBillingService"), new InAppBillingStandIn());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void revoke() {
        InAppBillingStandIn.revokeAll();
    }

    @Test
    public void thePurchaseFromTheSettingsTabIsRefusedByTheBillingStandIn() throws Exception {
        // a returning user of this version whose ads are on
        activity.getSharedPreferences("Statistics", 0).edit().putFloat("VersionNumber", 1.0f).apply();
        activity.getSharedPreferences("Advertisement", 0).edit().putBoolean("isActive", true).apply();
        // the app API's configuration, fetched at the start: the remove-ads dialog itself (not the upgrade offer)
        Post.json("configuration/gen/content", "{\"h\":\"ads\",\"c\":{\"remove_ads_upgrade_popup\":false}}");
        MainActivity main = Launch.main().get();
        Wait.until("the configuration is fetched", () -> !GeneralSettings.removeAdsUpgradePopup(main));
        Launch.tab(main, 5);

        main.findViewById(R.id.settings_remove_ads).performClick();
        Dialog funnel = ShadowDialog.getLatestDialog();
        assertTrue(funnel.isShowing());
        funnel.findViewById(R.id.ads_rate_funnel_button_top).performClick();

        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(RemoveAdsDialog.class.getName(), started.getComponent().getClassName());
        RemoveAdsDialog screen = Robolectric.buildActivity(RemoveAdsDialog.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(screen.mService);
        screen.findViewById(R.id.remove_ads_dialog_purchase).performClick();

        assertEquals(View.VISIBLE, screen.findViewById(R.id.remove_ads_dialog_status).getVisibility());
        assertTrue(new GeneralAdvertisementInfos().advertisementActive(main));
        assertTrue(funnel.isShowing());
    }

    @Test
    public void onlyAPurchaseTheStoreListsRemovesTheAds() throws Exception {
        InAppBillingStandIn.grant("remove_ads");

        new IAPAdvertisement().checkIAPAdvertisement(activity);

        Wait.until("ads removed", () -> !new GeneralAdvertisementInfos().advertisementActive(activity));
    }
}
