/*
 * Connects the speed-test library to this app by registering listeners on its shared singletons.
 * The analytics listener is always replaced with one whose callbacks do nothing, so the library's
 * analytics events are dropped. The notification listener is set only when externalNotifications
 * is true. It forwards each callback to a new SendAutomaticNotification.
 */
package org.torvodor.support;

import android.content.Context;

import java.util.HashMap;

import org.torvodor.customlogs.SpeedTestAnalyticsEvents;
import org.torvodor.notifications.SendAutomaticNotification;
import org.torvodor.speedtest.SpeedTestInterfaces;

public class ConnectToSpeedTestApi {

	public void connectToSpeedTestAPI (Context context, boolean externalNotifications) {

		SpeedTestAnalyticsEvents.INSTANCE.setAnalyticsListener(new SpeedTestAnalyticsEvents.AnalyticsEventListener() {

			@Override
			public void onCreateEvent(int category, String action, String name) {
			}

			@Override
			public void onCreateEvent(Context context, int category, String action, String name) {
			}

			@Override
			public void onCreateEvent(int category, String action, String name, int value) {
			}

			@Override
			public void onCreateEvent(Context context, int category, String action, String name, int value) {
			}

			@Override
			public void initAnalytics() {
			}

			@Override
			public void onDispatchHits() {
			}
		});

		// When false, any notification listener set earlier stays in place; nothing clears it
		// here.
		if (externalNotifications) {
			SpeedTestInterfaces.INSTANCE.setOnSendNotificationListener(new SpeedTestInterfaces.OnSendNotificationListener() {

				// Every callback creates its own SendAutomaticNotification instance for that call.
				@Override
				public void onSendNotificationRepeating(Context context, HashMap<String, Object> map) {
					new SendAutomaticNotification().checkForNotification(context, map);
				}

				@Override
				public void onSendNotificationBackground(Context context, HashMap<String, Object> map) {
					new SendAutomaticNotification().checkForNotificationBackgroundTest(context, map);
				}

				@Override
				public void onDismissCurrentWiFiNotification(Context context) {
					new SendAutomaticNotification().dismissCurrentWiFiSpeed(context);
				}

				@Override
				public void onNotifyCurrentWiFiSpeed(Context context) {
					new SendAutomaticNotification().notifyCurrentWiFiSpeed(context);
				}
			});
		}
	}
}
