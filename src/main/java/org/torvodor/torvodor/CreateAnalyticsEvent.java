/*
 * Sends one Google Analytics event per call through the application's APP_TRACKER. The category
 * text is looked up from a string resource id, and the action and label are sent as given;
 * TorvoDorSingleton's activity must already be set.
 */
package org.torvodor.torvodor;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class CreateAnalyticsEvent {
	
	final TorvoDorSingleton torvoDorSingleton = TorvoDorSingleton.INSTANCE;
	
	public void createEvent(int categoryResourceNumber, String action, String label ) {
		Tracker tracker = ((TorvoDorApplication) torvoDorSingleton.activity.getApplication()).getTracker
				(TorvoDorApplication.TrackerName.APP_TRACKER);
		
		tracker.send(new HitBuilders.EventBuilder()
		.setCategory(MainActivity.context.getString(categoryResourceNumber))
		.setAction(action)
		.setLabel(label)
		.build());
	}

}
