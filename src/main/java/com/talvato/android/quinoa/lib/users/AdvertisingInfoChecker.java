/*
 * Keeps the stored advertising ID, limit-ad-tracking flag and user ID in line with what
 * DeviceServices reports. checkAdInfo fetches the current info, then consults the app's manifest
 * metadata through collectAdvertisingId; if collection is not allowed, only the tracking flag is
 * saved, with an empty ID. Otherwise it compares the current info with what UserDataManager holds
 * and either generates a new user ID, saves the existing one again, stores the info for the first
 * time, or does nothing. Each update that touches the user ID backdates its creation timestamp by
 * TIME_DELTA_MS, and any exception is traced rather than thrown.
 */
package com.talvato.android.quinoa.lib.users;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.talvato.android.quinoa.lib.DeviceServices;
import com.talvato.android.quinoa.lib.QuinoaContext;
import com.talvato.android.quinoa.lib.R;
import com.talvato.android.quinoa.lib.Tracer;

public class AdvertisingInfoChecker {

    /**
     * Milliseconds subtracted from the stored creation timestamp whenever a user ID is saved here;
     * e.g. a stored 5000 becomes 4000.
     */
    private static final int TIME_DELTA_MS = 1000;
    private DeviceServices deviceServices;
    private UserDataManager userDataManager;
    private QuinoaContext quinoaContext;

    private static final Tracer TRACER = new Tracer(AdvertisingInfoChecker.class.getSimpleName());

    public AdvertisingInfoChecker(final QuinoaContext quinoaContext,
                                  final DeviceServices deviceServices,
                                  final UserDataManager userDataManager) {
        this.quinoaContext = quinoaContext;
        this.deviceServices = deviceServices;
        this.userDataManager = userDataManager;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void checkAdInfo() {

        TRACER.trace("Checking Advertising Info");

        try {
            final AdvertisingIdClient.Info advertisingIdClientInfo = deviceServices.getAdvertisingIdClientInfo(quinoaContext.getContext().getApplicationContext());

            // A null info leaves all stored data untouched.
            if (advertisingIdClientInfo != null) {
                final boolean limitAdTrackingEnabled = advertisingIdClientInfo.isLimitAdTrackingEnabled();
                // The manifest check comes before the ID is read, so when collection is off the
                // device's advertising ID is never saved.
                if(!collectAdvertisingId()) {
                    // keep the ID empty, but save the flag status
                    userDataManager.saveAdvertisingInfo("", limitAdTrackingEnabled);
                    TRACER.trace("AdvertisingID manifest flag marked disabled: Saving limitAdTrackingEnabled = " + limitAdTrackingEnabled);
                    return;
                }

                final String id = advertisingIdClientInfo.getId();
                // Branch order matters: a reset is checked first, so if the stored ID differs and
                // tracking also went from limited to unlimited, a new user ID is generated rather
                // than the old one saved again.
                if (shouldResetUserId(advertisingIdClientInfo)) {
                    final String newUserId = deviceServices.generateAndSaveSenseId();
                    TRACER.trace("AdvertisingId Info changed, generating new user id " + newUserId);
                    TRACER.trace("Saving user id and " + id + " and limitAdTrackingEnabled = " + limitAdTrackingEnabled);
                    // The new user ID takes the previous creation timestamp minus one second, not
                    // the current time.
                    long newCreationTimestamp = userDataManager.getCreationTimestamp() - TIME_DELTA_MS;
                    userDataManager.saveUserId(newUserId, newCreationTimestamp);
                    userDataManager.saveAdvertisingInfo(id, limitAdTrackingEnabled);
                } else if(hasLimitAdTrackingEnabledChangedToFalse(advertisingIdClientInfo)) {
                    TRACER.trace("Saving " + id + " and limitAdTrackingEnabled = " + limitAdTrackingEnabled);
                    long newCreationTimestamp = userDataManager.getCreationTimestamp() - TIME_DELTA_MS;
                    // The existing user ID is kept; only its timestamp is backdated and the new ad
                    // info is stored.
                    userDataManager.saveUserId(userDataManager.getUserId(), newCreationTimestamp);
                    userDataManager.saveAdvertisingInfo(id, limitAdTrackingEnabled);
                } else if(userDataManager.hasAdvertisingInfo() == false) {
                    userDataManager.saveAdvertisingInfo(id, limitAdTrackingEnabled);
                    TRACER.trace("Saving " + id + " and limitAdTrackingEnabled = " + limitAdTrackingEnabled + " for the first time");
                } else {
                    TRACER.trace("Nothing has changed");
                }
            }
        } catch (Exception ex) {
            // Any failure, from fetching the info or from the UserDataManager calls, is only
            // traced; saves made before the failure remain.
            TRACER.traceError(ex);
        }
    }

    /**
     * User ID should get reset if:
     * 1. We have existing advertising info
     * 2. The Ad User Id has changed OR limit ad tracking has been turned on
     *
     * @param advertisingIdClientInfo Structure that contains the current userId and tracking boolean
     * @return Whether we should reset the user id
     */
    private boolean shouldResetUserId(AdvertisingIdClient.Info advertisingIdClientInfo) {
        // Example: stored flag false and current true gives a reset; stored ID A and current ID B
        // gives a reset; with no stored info there is never a reset, whatever the current values.
        return (userDataManager.hasAdvertisingInfo() &&
                ((!userDataManager.isLimitAdTrackingEnabled() && advertisingIdClientInfo.isLimitAdTrackingEnabled()) ||
                        !userDataManager.getAdUserId().equals(advertisingIdClientInfo.getId())));
    }


    /**
     * User ID should NOT get reset if:
     * 1. Personalized Ads were previously disabled and have now been enabled
     *
     * @param advertisingIdClientInfo Structure that contains the current userId and tracking boolean
     * @return Whether limit ad tracking changed from enabled to disabled
     */
    private boolean hasLimitAdTrackingEnabledChangedToFalse(AdvertisingIdClient.Info advertisingIdClientInfo) {
        // True only for the stored-true to current-false transition; the opposite change is caught
        // earlier by shouldResetUserId.
        return userDataManager.hasAdvertisingInfo() && userDataManager.isLimitAdTrackingEnabled() && !advertisingIdClientInfo.isLimitAdTrackingEnabled();
    }

    /**
     * Check if we are allowed to collect the Advertising ID, based on the respective manifest flag.
     * @return collectAdvertisingId manifest flag status
     */
    private boolean collectAdvertisingId() {

        // The metadata key and the two accepted values come from string resources, so the expected
        // manifest entry is defined there.
        final String collectAdvertisingIdFlag = quinoaContext.getContext().getString(R.string.advertising_id_manifest_flag);
        final String enablePersonalizedAdsToken = quinoaContext.getContext().getString(R.string.advertising_id_enable);
        final String disablePersonalizedAdsToken = quinoaContext.getContext().getString(R.string.advertising_id_disable);

        // Starts false, so the disable value, an unrecognised value and any exception all yield
        // false.
        boolean collectAdvertisingIdFlagEnabled = false;

        try {
            final Bundle applicationMetaDataBundle = quinoaContext.getApplicationMetaData();

            if (applicationMetaDataBundle != null) {
                // Bundle.getString returns null both when the key is absent and when its value is
                // not a string, and both cases allow collection below.
                final String applicationFlag = applicationMetaDataBundle.getString(collectAdvertisingIdFlag);

                // no manifest flag specified: default behaviour must be to collect ID
                if (applicationFlag == null) {
                    collectAdvertisingIdFlagEnabled = true;
                    TRACER.trace("AdvertisingID manifest flag missing, return true ");
                    return collectAdvertisingIdFlagEnabled;
                }

                if (enablePersonalizedAdsToken.equals(applicationFlag)) {
                    collectAdvertisingIdFlagEnabled = true;
                    TRACER.trace("AdvertisingID manifest flag enabled, return true ");
                } else if (disablePersonalizedAdsToken.equals(applicationFlag)) {
                    TRACER.trace("AdvertisingID manifest flag disabled, return false ");
                } else {
                    TRACER.traceError(new Exception("AdvertisingID manifest flag invalid value, return false"));
                }
            } else {
                // A missing metadata bundle is treated like a missing flag, so collection is
                // allowed.
                collectAdvertisingIdFlagEnabled = true;
                TRACER.trace("Application Manifest does not contain any meta-data fields, AdvertisingID flag is missing, return true");
            }

        } catch (Exception ex) {
            TRACER.traceError(new Exception("AdvertisingID manifest flag exception, return false. Exception: " + ex.getLocalizedMessage()));
        }

        return collectAdvertisingIdFlagEnabled;
    }
}
