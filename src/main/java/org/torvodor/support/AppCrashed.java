/*
 * Records in the "Crashes" preferences whether the app crashed and when, and reports a crash flag
 * that lapses on its own 30 days after the last write.
 */
package org.torvodor.support;

import android.content.Context;

public class AppCrashed {

	public void setAppCrashed (Context context, boolean appCrashed) {
		if (context != null) {
			context.getSharedPreferences("Crashes", Context.MODE_PRIVATE).edit().putBoolean("Crashed", appCrashed).apply();
			context.getSharedPreferences("Crashes", Context.MODE_PRIVATE).edit().putLong("LastCrash", System.currentTimeMillis()).apply();
		}
	}

	public boolean didAppCrash (Context context) {
		if (context != null) {
			if (context.getSharedPreferences("Crashes", Context.MODE_PRIVATE).getBoolean("Crashed", false)) {
				// 30L * 86400000L is 30 days in milliseconds (2,592,000,000); once the stored time
				// is older, the flag is cleared and false is returned. A null context skips this
				// and reports true.
				if (context.getSharedPreferences("Crashes", Context.MODE_PRIVATE).getLong("LastCrash", 0) + (30L * 86400000L) < System.currentTimeMillis()) {
					setAppCrashed(context, false);
					return false;
				}
				return true;
			}
		} else {
			return true;
		}
		return false;
	}

}
