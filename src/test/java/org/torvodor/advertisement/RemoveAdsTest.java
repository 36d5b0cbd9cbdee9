package org.torvodor.advertisement;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.android.vending.billing.InAppBillingStandIn;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.torvodor.iap.IAPAdvertisement;
import org.torvodor.settings.GeneralSettings;
import org.torvodor.settings.Wait;
import org.torvodor.speedspotlibrary.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class RemoveAdsTest {

    private Activity activity;

    @Before
    public void billingStandIn() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        shadowOf(application).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName("com.android.vending", "InAppBillingService"), new InAppBillingStandIn());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // the remove-ads dialog itself (not the upgrade offer) with its purchase option
        GeneralSettings.saveGeneralSettings(activity, new JSONObject("{\"h\":\"ads\",\"c\":{\"remove_ads_upgrade_popup\":false}}"));
    }

    @After
    public void revoke() {
        InAppBillingStandIn.revokeAll();
    }

    @Test
    public void thePurchaseIsRefusedByTheBillingStandIn() {
        new AdsRateFunnel().startFunnel(activity, true);
        Dialog funnel = ShadowDialog.getLatestDialog();
        assertTrue(funnel.isShowing());
        funnel.findViewById(R.id.ads_rate_funnel_button_top).performClick();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(RemoveAdsDialog.class.getName(), started.getComponent().getClassName());
        RemoveAdsDialog screen = Robolectric.buildActivity(RemoveAdsDialog.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(screen.mService);
        screen.findViewById(R.id.remove_ads_dialog_purchase).performClick();

        assertEquals(View.VISIBLE, screen.findViewById(R.id.remove_ads_dialog_status).getVisibility());
        assertTrue(new GeneralAdvertisementInfos().advertisementActive(activity));
        assertTrue(funnel.isShowing());
    }

    @Test
    public void onlyAPurchaseTheStoreListsRemovesTheAds() throws Exception {
        InAppBillingStandIn.grant("remove_ads");

        new IAPAdvertisement().checkIAPAdvertisement(activity);

        Wait.until("ads removed", () -> !new GeneralAdvertisementInfos().advertisementActive(activity));
    }
}
