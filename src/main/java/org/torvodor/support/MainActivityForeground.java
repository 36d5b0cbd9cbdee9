package org.torvodor.support;

/**
 * Class to check, whether main activity is active
 */
public class MainActivityForeground {

	/**
	 * Not volatile or synchronized, and only the Pause and Resume callbacks update it.
	 */
	private static boolean mainActivityForeground;

	public static boolean isMainActivityForeground() {
		return mainActivityForeground;
	}

	public static void onMainActivityPause() {
		mainActivityForeground = false;
	}

	public static void onMainActivityResume() {
		mainActivityForeground = true;
	}
}
