package org.torvodor.speedspotapi;

import android.content.Context;
import android.content.Intent;

import java.util.List;

import org.torvodor.speedtest.HotelIds;
import org.torvodor.speedtest.IsRelevantForSpeedTesting;
import org.torvodor.speedtest.NetworkInformation;
import org.torvodor.speedtest.RegisterReceiversForBST;
import org.torvodor.speedtest.SpeedTestIntentService;

/**
 * Thin entry points: each call creates a new helper instance, so no state is kept between calls
 * here.
 */
public class SpeedTestAPIExtras {

    public static interface OnShouldSpeedTestBePerformed {

        /**
         * Result if a speed test should be done
         * @param shouldPerformSpeedTest
         */
        void onResult(boolean shouldPerformSpeedTest);

    }

    /**
     * Check to determine if a speed test should be performed
     *
     * @param context            the context
     * @param onTestBePerformedHandler A callback interface for determining if a speedtest SHOULD be done.
     */
    public void shouldSpeedTestBePerformed(Context context, final OnShouldSpeedTestBePerformed onTestBePerformedHandler) {
        // A null id list means the check runs without limiting it to particular venues; the
        // overload below passes a list.
        IsRelevantForSpeedTesting isRelevantForSpeedTesting = new IsRelevantForSpeedTesting();
        isRelevantForSpeedTesting.isRelevantForSpeedTesting(context, null, onTestBePerformedHandler);
    }

    /**
     * Check to determine if a speed test should be performed
     * @param context  the context
     * @param nqaIds List of venue id's to check
     * @param onTestBePerformedHandler A callback interface for determining if the test should be performed or not
     */
    public void shouldSpeedTestBePerformed(Context context, List<Integer> nqaIds, final OnShouldSpeedTestBePerformed onTestBePerformedHandler) {
        IsRelevantForSpeedTesting isRelevantForSpeedTesting = new IsRelevantForSpeedTesting();
        isRelevantForSpeedTesting.isRelevantForSpeedTesting(context, nqaIds, onTestBePerformedHandler);
    }

    /**
     * Set the hotel ids used by the SpeedTest SDK.
     * @param context             the context
     * @param shouldSpeedTestIds  List of hotel ids to use for determining if a speedtest should be performed
     * @param shouldSpeedTestTime the start time value
     * @param shouldSpeedTestLimit the time limit value
     */
    public void setHotelIds(Context context, List<Integer> shouldSpeedTestIds, Long shouldSpeedTestTime, long shouldSpeedTestLimit) {
        HotelIds hotelIds = new HotelIds();
        // Time is a nullable Long but the limit is a primitive long, so passing null works for the
        // time only.
        hotelIds.setHotelIds(context, shouldSpeedTestIds, shouldSpeedTestTime, shouldSpeedTestLimit);
    }

    /**
     * Register the BSTReceiver
     * @param context the context
     */
    public void registerBSTReceiver(Context context) {
        RegisterReceiversForBST bst = new RegisterReceiversForBST();
        // Always true here, so callers cannot register the receiver with this flag switched off.
        boolean shouldSpeedTestBePerformed = true;
        bst.registerBSTReceiver(context, shouldSpeedTestBePerformed);
    }

    /**
     * Unregister the BSTReceiver
     * @param context the context
     */
    public void unregisterBSTReceiver(Context context) {
        // A new helper instance is used to unregister, so it must find the receiver without
        // relying on the instance that registered it.
        RegisterReceiversForBST bst = new RegisterReceiversForBST();
        bst.unregisterBSTReceiver(context);
    }

    /**
     * Start a speed test immediately if the connection is WiFi, without showing the results.
     *
     * @param context the context
     * @return boolean indicating if the speed test will be performed or not
     */
    public boolean startSpeedTestIfWiFiWithoutShowingResults(Context context) {
        // A null context, or a connection that is not WiFi, returns false and starts nothing.
        if (context != null) {
            NetworkInformation networkInformation = new NetworkInformation(context);
            if (networkInformation.connectionIsWiFi()) {
                Intent sendServiceIntent = new Intent(context, SpeedTestIntentService.class);
                // ShowResults false asks the service to run the test without displaying results.
                sendServiceIntent.putExtra("ShowResults", false);
                context.startService(sendServiceIntent);
                // True means only that the service was started, not that the test finished or
                // succeeded.
                return true;
            }
        }
        return false;
    }





}
