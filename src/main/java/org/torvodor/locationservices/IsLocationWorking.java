/*
 * Reports whether location can be used: the permission check runs first, and only if it passes are
 * the system location settings read. Unreadable settings count as enabled, so a failed read never
 * blocks location use.
 */
package org.torvodor.locationservices;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

// Check if the location is enabled

public class IsLocationWorking {

	/**
	 * Returns true only when both the permission check and isLocationEnabled pass. A missing
	 * permission short-circuits, so the settings are never read in that case.
	 */
	public boolean locationWorking(Context context) {
		LocationPermissions permissions = new LocationPermissions();
		// Check if we got the permission
		if (permissions.permissionsGranted(context)) {
			// Check if location services are enabled
			if (isLocationEnabled(context)) {
				return true;
			}
			else {
				return false;
			}
		}
		else {
			return false;
		}
	}

    /* Check if location services are enabled; unreadable settings count as enabled */
    private static boolean isLocationEnabled(Context context) {
        // API level 19 is where the single LOCATION_MODE setting appeared. Older releases expose
        // only the comma-separated list of allowed providers, so each branch reads a different
        // setting.
        if (android.os.Build.VERSION.SDK_INT >= 19) {
            final int PositioningSources;
            try {
                PositioningSources = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
                return true;
            }
            // Any mode other than off counts as enabled, whatever the accuracy.
            if (PositioningSources == Settings.Secure.LOCATION_MODE_OFF) {
                return false;
            }
            else {
                return true;
            }
        } else {
            try {
                String locationProviders = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
                // A null or empty provider list means no provider is allowed. Any non-empty list,
                // even one naming a single provider, counts as enabled.
                return !TextUtils.isEmpty(locationProviders);
            }
            catch (Exception e) {
                e.printStackTrace();
                return true;
            }
        }
    }
}
