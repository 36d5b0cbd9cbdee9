/*
 * Maps the app's manifest meta-data value under "SS_id" to a display name: appIdentifier reads
 * that value, and providerName compares it case-insensitively against fixed codes.
 */
package org.torvodor.speedtest;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class Identifyer {
	
	public String providerName(Context context) {
		String result = null;
		String identifier = appIdentifier(context);
		// A null identifier leaves the result null, as does any code that no branch matches,
		// including the default "a-default-1".
		if (identifier == null || identifier.equalsIgnoreCase("a-bo-1")) {
			
		} else if (identifier.equalsIgnoreCase("a-bo-1")) {
			result = "Booking";
		} else if (identifier.equalsIgnoreCase("a-scp-1")) {
			result = "Speedcheck Pro";
		} else if (identifier.equalsIgnoreCase("a-ssc-1")) {
			result = "Speedcheck Simple";
		} else if (identifier.equalsIgnoreCase("a-sc-1")) {
			result = "Speedcheck";
		}
		return result;
	}
	
	public String appIdentifier(Context c) {

		String appId = "a-default-1"; // Default

		// Any exception here, such as a null metaData bundle, leaves appId as "a-default-1".
		try {
			ApplicationInfo ai = c.getPackageManager()
					.getApplicationInfo(c.getPackageName(),
							PackageManager.GET_META_DATA);

			Bundle aBundle = ai.metaData;
			// Bundle.getString yields null when the key is absent, and providerName then returns
			// null.
			appId = aBundle.getString("SS_id");

		} catch (Exception e) {

		}
		return appId;
	}
}
