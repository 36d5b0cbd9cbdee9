package com.talvato.android.quinoa.lib;

/**
 * Sdk start result codes, trackable by applications
 */
public final class SdkStartResultCodes {

	/** Private constructor to prevent instantiation. */
	private SdkStartResultCodes() {}

	/**
	 * Sdk started successfully
	 */
	public static final int RESULT_SUCCESS = 0;

	/**
	 * Unknown failure, check logs for further details
	 */
	public static final int RESULT_UNKNOWN_FAILURE = 1;

	/**
	 * App has minimum version lower than supported
	 */
	public static final int RESULT_ANDROID_VERSION_TOO_OLD = 2;

	/**
	 * User has permanently opted out of the SDK
	 */
	public static final int RESULT_SDK_OPTED_OUT = 3;

	/**
	 * SDK has been deactivated remotely, but can be restarted later
	 */
	public static final int RESULT_DEACTIVATED_REMOTELY = 4;

	/**
	 * Google Play Services not available
	 */
	public static final int RESULT_GOOGLE_PLAY_SERVICES_NOT_AVAILABLE = 5;

	/**
	 * The location permission was denied
	 */
	public static final int RESULT_LOCATION_PERMISSION_DENIED = 6;

	/**
	 * The write external storage permission was denied
	 */
	public static final int RESULT_WRITE_EXTERNAL_STORAGE_PERMISSION_DENIED = 7;

	/**
	 * No User Id supplied to SDK and not previously saved
	 */
	public static final int RESULT_NO_USER_ID = 8;

	/**
	 * The SDK is incompatible with the device as it can't parse dates correctly
	 */
	public static final int RESULT_INCOMPATIBLE_DATES = 9;

	/**
	 * The device runs Android 9 (P) or greater.
	 */
	public static final int RESULT_ANDROID_P = 10;

	/**
	 * User has opted out of data collection.
	 */
	public static final int RESULT_USER_DATA_OPTOUT = 11;

	/**
	 * SDK is stopped for a week due to being in a bad area
	 */
	public static final int RESULT_BAD_AREA_STOP_ONE_WEEK = 12;
}
