package org.torvodor.speedtest;

import android.content.Context;

import java.util.HashMap;

/**
 * Listeners that the host app sets for what the speed test engine reports (ConnectToSpeedTestApi).
 */
public class SpeedTestInterfaces {

    public static final SpeedTestInterfaces INSTANCE = new SpeedTestInterfaces();

    public OnSendNotificationListener onSendNotificationListener;

    private SpeedTestInterfaces() {
    }

    public void setOnSendNotificationListener(OnSendNotificationListener listener) {
        onSendNotificationListener = listener;
    }

    public interface OnSendNotificationListener {
        void onSendNotificationRepeating(Context context, HashMap<String, Object> map);

        void onSendNotificationBackground(Context context, HashMap<String, Object> map);

        void onDismissCurrentWiFiNotification(Context context);

        void onNotifyCurrentWiFiSpeed(Context context);
    }
}
