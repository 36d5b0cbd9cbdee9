/*
 * Final step of the user id broadcast. It reads the lists gathered by every UserIdRequestReceiver,
 * picks the entry with the smallest creation timestamp, and stores that user id locally, so each
 * SDK on the device settles on the same one. Advertising info is chosen the same way from its own
 * lists and saved as well. It then calls goAsync and passes the pending result to an
 * AdvertisingInfoChecker, so the broadcast is not finished when receive returns.
 */
package com.talvato.android.quinoa.lib;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.VisibleForTesting;

import java.util.ArrayList;
import com.talvato.android.quinoa.lib.users.UserDataManager;

/**
 * A receiver designed to receive a list of user emails and timestamps and discover the earliest email
 * The earliest email is the one that should be chosen
 */
public class UserIdResultReceiver extends BaseReceiver {

    /**
     * Keys for five parallel string lists in the result extras. The two user lists are aligned
     * with each other, and the three ad lists are aligned with each other.
     */
    public static final String EXTRA_USER_IDS = "extra_user_ids";
    public static final String EXTRA_USER_ID_TIMESTAMPS = "extra_user_id_timestamps";
    public static final String EXTRA_AD_USER_IDS = "extra_ad_user_ids";
    public static final String EXTRA_LIMIT_AD_TRACKING_ENABLED_VALUES = "extra_limit_ad_tracking_enabled_values";
    public static final String EXTRA_AD_USER_ID_TIMESTAMPS = "extra_ad_user_id_timestamps";
    private static final String TAG = "UserIdResultReceiver";

    public UserIdResultReceiver() {
        super(TAG);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void receive(Context context, @NonNull Intent intent) {

        tracer.trace("Running UserId Result");

        // get all of the user id details from the receiver chain
        Bundle extras = getResultExtras(true);
        // getResultExtras(true) never returns null; if no receiver added lists, the keys are
        // missing and nothing is saved.
        if (hasValidUserIdData(extras)) {
            ArrayList<String> userIds = extras.getStringArrayList(EXTRA_USER_IDS);
            ArrayList<String> userIdTimestamps = extras.getStringArrayList(EXTRA_USER_ID_TIMESTAMPS);
            // find oldest user email
            int oldestUserIdIndex = getIndexWithOldestUserId(userIdTimestamps);
            // The index is -1 only when the timestamp list is empty, which happens when no SDK had
            // a user id.
            if (oldestUserIdIndex != -1) {
                // get the email and timestamp at the index
                String oldestUserId = userIds.get(oldestUserIdIndex);
                String oldestCreationTimestamp = userIdTimestamps.get(oldestUserIdIndex);
                QuinoaContext quinoaContext = getQuinoaContext(context);
                UserDataManager userDataManager = getUserDataManager(quinoaContext);
                // store the email and timestamp locally
                tracer.trace("Saving " + oldestUserId + " created at " + oldestCreationTimestamp + " as the oldest one");
                // The chosen timestamp string must parse as a long; saveUserId normalises the id
                // before storing it.
                userDataManager.saveUserId(oldestUserId, Long.parseLong(oldestCreationTimestamp));

                if(hasValidAdUserIdData(extras)){
                    // identify the oldest AD user id
                    ArrayList<String> adUserIds = extras.getStringArrayList(EXTRA_AD_USER_IDS);
                    ArrayList<String> adLimitTrackingEnableds = extras.getStringArrayList(EXTRA_LIMIT_AD_TRACKING_ENABLED_VALUES);
                    ArrayList<String> adTimestamps = extras.getStringArrayList(EXTRA_AD_USER_ID_TIMESTAMPS);
                    // The ad lists are indexed on their own, because an SDK with a user id but no
                    // ad info adds no ad entry. For example, user timestamps ["5","3"] with ad
                    // timestamps ["5"] give user index 1 and ad index 0.
                    oldestUserIdIndex = getIndexWithOldestUserId(adTimestamps);
                    if(oldestUserIdIndex != -1){

                        String oldestAdUserId = adUserIds.get(oldestUserIdIndex);
                        // Any text other than "true", ignoring case, parses to false.
                        boolean oldestLimitAdTrackingEnabled = Boolean.parseBoolean(adLimitTrackingEnableds.get(oldestUserIdIndex));
                        tracer.trace("Saving " + oldestAdUserId + " and limitAdTrackingEnabled = " + oldestLimitAdTrackingEnabled);
                        userDataManager.saveAdvertisingInfo(oldestAdUserId, oldestLimitAdTrackingEnabled);
                    }
                }

                // goAsync keeps the broadcast open after receive returns. The checker is given the
                // pending result, which must be finished for the broadcast to complete.
                final BroadcastReceiver.PendingResult pendingResult = goAsync();
                
                AdvertisingInfoChecker advertisingInfoChecker = getAdvertisingInfoChecker(quinoaContext, userDataManager, getDeviceServices(quinoaContext), pendingResult);
                advertisingInfoChecker.start();
            }
        }
    }

    private boolean hasValidUserIdData(Bundle resultBundle) {
        return resultBundle != null && resultBundle.containsKey(EXTRA_USER_IDS) && resultBundle.containsKey(EXTRA_USER_ID_TIMESTAMPS);
    }

    private boolean hasValidAdUserIdData(Bundle resultBundle) {
        return resultBundle != null && resultBundle.containsKey(EXTRA_AD_USER_IDS) && resultBundle.containsKey(EXTRA_LIMIT_AD_TRACKING_ENABLED_VALUES) && resultBundle.containsKey(EXTRA_AD_USER_ID_TIMESTAMPS);
    }

    /**
     * Given an ArrayList containing timestamps of the user emails,
     * finds the index of the email with the oldest creation date
     * This will correspond directly to a user email in some list
     *
     * @param timestamps An ArrayList of strings of timestamps of containing user creation dates.
     *                   The timestamp at index n should correspond with the user email at index n, also AD id at n
     * @return The index of the oldest user email, or -1 if the list is empty
     */
    private int getIndexWithOldestUserId(ArrayList<String> timestamps) {
        // initialise index to an unused index
        int oldestIndex = -1;
        // Ties keep the earlier index because only a strictly smaller value replaces the current
        // one: ["300","100","100"] returns 1. Every entry must parse as a long.
        if (timestamps.size() > 0) {
            long oldestTimestamp = Long.parseLong(timestamps.get(0));
            oldestIndex = 0;
            // for each timestamp
            for (int i = 1; i < timestamps.size(); i++) {
                long timestamp = Long.parseLong(timestamps.get(i));
                // if it happened earlier than the previously held earliest time
                // i.e. it is older
                if (timestamp < oldestTimestamp) {
                    // hold it as the oldest
                    oldestTimestamp = timestamp;
                    oldestIndex = i;
                }
            }
        }
        return oldestIndex;
    }

    @VisibleForTesting
    QuinoaContext getQuinoaContext(Context context) {
        return new QuinoaContext(context);
    }

    @VisibleForTesting
    UserDataManager getUserDataManager(QuinoaContext quinoaContext) {
        return new UserDataManager(quinoaContext);
    }

    @VisibleForTesting
    DeviceServices getDeviceServices(QuinoaContext quinoaContext) {
        return new DeviceServices(quinoaContext);
    }

    @VisibleForTesting
    AdvertisingInfoChecker getAdvertisingInfoChecker(QuinoaContext quinoaContext, UserDataManager userDataManager, DeviceServices deviceServices, BroadcastReceiver.PendingResult pendingResult) {
        // The constructor takes device services before the user data manager, the reverse of this
        // method's parameter order.
        return new AdvertisingInfoChecker(quinoaContext, deviceServices, userDataManager, pendingResult);
    }
}
