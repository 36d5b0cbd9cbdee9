/*
 * Sends a message to the Crashlytics log and swallows any exception the call throws.
 */
package org.torvodor.support;

import com.crashlytics.android.Crashlytics;

public class CrashlyticsHelper {

	public static void CrashlyticsLog(String message) {
		try {
			Crashlytics.log(message);
		} catch (Exception e) {
		}
	}
}
