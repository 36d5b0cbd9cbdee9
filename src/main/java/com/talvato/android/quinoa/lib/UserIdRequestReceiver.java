/*
 * Answers an ordered broadcast by adding this app's user id, its creation timestamp and, when
 * available, its advertising info to the result extras passed along from earlier receivers.
 * Earlier entries are copied into fresh lists, this app's entries are appended at the end, and all
 * five lists are written back under the same keys. Later receivers therefore see the accumulated
 * data. The three advertising lists stay index-aligned with each other.
 */
package com.talvato.android.quinoa.lib;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.VisibleForTesting;

import java.util.ArrayList;
import com.talvato.android.quinoa.lib.users.UserDataManager;

/**
 * A receiver that answers broadcasts on ACTION_GET_USER_ID
 * by adding this sdk's email and advertising info to the result extras
 */
public class UserIdRequestReceiver extends BaseReceiver {

    public static final String ACTION_GET_USER_ID = "com.talvato.intent.action.GET_USER_ID";
    // Held by the apps that may ask for and answer with the ids: those signed as this one
    public static final String PERMISSION_USER_ID = "com.talvato.permission.USER_ID";
    public static final String TAG = "UserIdRequestReceiver";

    public UserIdRequestReceiver() {
        super(TAG);
    }

    @Override
    public void receive(Context context, @NonNull Intent intent) {
        tracer.trace("Running UserId Request");

        ArrayList<String> userIds = new ArrayList<>();
        ArrayList<String> userTimestamps = new ArrayList<>();

        ArrayList<String> adUserIds = new ArrayList<>();
        ArrayList<String> adLimitTrackingEnableds = new ArrayList<>();
        ArrayList<String> adTimestamps = new ArrayList<>();


        // Get the results passed in by the previous receivers
        Bundle resultsBundle = getResultExtras(true);
        // Both keys must be present before either list is copied; if one is missing, earlier user
        // id entries are dropped and this receiver starts fresh, so ids and timestamps stay
        // aligned by index.
        if (hasValidUserIdData(resultsBundle)) {
            userIds.addAll(resultsBundle.getStringArrayList(UserIdResultReceiver.EXTRA_USER_IDS));
            userTimestamps.addAll(resultsBundle.getStringArrayList(UserIdResultReceiver.EXTRA_USER_ID_TIMESTAMPS));
        }
        // get the results regarding the advertising info
        if (hasValidAdUserIdData(resultsBundle)) {
            adUserIds.addAll(resultsBundle.getStringArrayList(UserIdResultReceiver.EXTRA_AD_USER_IDS));
            adLimitTrackingEnableds.addAll(resultsBundle.getStringArrayList(UserIdResultReceiver.EXTRA_LIMIT_AD_TRACKING_ENABLED_VALUES));
            adTimestamps.addAll(resultsBundle.getStringArrayList(UserIdResultReceiver.EXTRA_AD_USER_ID_TIMESTAMPS));

        }

        UserDataManager userDataManager = getUserDataManager(getQuinoaContext(context));
        // Add on this sdks email and creation timestamp
        if (userDataManager.hasUserId()) {
            String userId = userDataManager.getUserId();
            tracer.trace("Adding " + userId + " to list");
            userIds.add(userId);
            // Extras hold string lists, so the creation timestamp is stored as its decimal text; a
            // value of 1500 becomes "1500".
            String timestamp = String.valueOf(userDataManager.getCreationTimestamp());
            userTimestamps.add(timestamp);

            // Advertising info is checked only inside the user id branch, so an app without a user
            // id adds nothing to any of the five lists.
            if(userDataManager.hasAdvertisingInfo()){
                // add the AD user id and tracking mode
                String adUserId = userDataManager.getAdUserId();
                tracer.trace("Adding AD " + adUserId + " to list");
                adUserIds.add(adUserId);
                String adTrackingEnabled = String.valueOf(userDataManager.isLimitAdTrackingEnabled());
                adLimitTrackingEnableds.add(adTrackingEnabled);
                // The advertising entry reuses the user id creation timestamp rather than a
                // separate time.
                adTimestamps.add(timestamp);
            }
        }

        // Pass all the emails on to the next receiver
        resultsBundle.putStringArrayList(UserIdResultReceiver.EXTRA_USER_IDS, userIds);
        resultsBundle.putStringArrayList(UserIdResultReceiver.EXTRA_USER_ID_TIMESTAMPS, userTimestamps);
        resultsBundle.putStringArrayList(UserIdResultReceiver.EXTRA_AD_USER_IDS, adUserIds);
        resultsBundle.putStringArrayList(UserIdResultReceiver.EXTRA_LIMIT_AD_TRACKING_ENABLED_VALUES, adLimitTrackingEnableds);
        resultsBundle.putStringArrayList(UserIdResultReceiver.EXTRA_AD_USER_ID_TIMESTAMPS, adTimestamps);
        // Writing the bundle back is what makes the additions visible to the next receiver in the
        // order; getResultExtras(true) creates an empty bundle when none exists, so the lists
        // always go out, even when empty.
        setResultExtras(resultsBundle);
    }

    private boolean hasValidUserIdData(Bundle resultsBundle) {
        return resultsBundle != null &&
                resultsBundle.containsKey(UserIdResultReceiver.EXTRA_USER_IDS) &&
                resultsBundle.containsKey(UserIdResultReceiver.EXTRA_USER_ID_TIMESTAMPS);
    }

    private boolean hasValidAdUserIdData(Bundle resultsBundle) {
        return resultsBundle != null &&
                resultsBundle.containsKey(UserIdResultReceiver.EXTRA_AD_USER_IDS) &&
                resultsBundle.containsKey(UserIdResultReceiver.EXTRA_LIMIT_AD_TRACKING_ENABLED_VALUES) &&
                resultsBundle.containsKey(UserIdResultReceiver.EXTRA_AD_USER_ID_TIMESTAMPS);
    }


    /**
     * Factory kept package-visible so tests can substitute the context wrapper.
     */
    @VisibleForTesting
    QuinoaContext getQuinoaContext(Context context) {
        return new QuinoaContext(context);
    }

    /**
     * Factory kept package-visible so tests can supply a data manager with chosen ids and
     * advertising info.
     */
    @VisibleForTesting
    UserDataManager getUserDataManager(QuinoaContext quinoaContext) {
        return new UserDataManager(quinoaContext);
    }
}
