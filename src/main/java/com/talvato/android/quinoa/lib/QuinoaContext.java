/*
 * Wraps a single Android Context and hands out what the rest of the library needs from it: system
 * services, intents and pending intents, preference stores, Play services clients, package details
 * and file paths. It keeps no state besides that context and caches nothing, so every getter asks
 * the context again or builds a new object. Callers create a wrapper around whatever Context they
 * hold and pass it to helpers such as SdkManager, which take their storage and services through
 * it. Two wrappers are equal when their contexts are equal.
 */
package com.talvato.android.quinoa.lib;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.job.JobScheduler;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.telephony.TelephonyManager;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.gcm.GcmNetworkManager;
import com.google.android.gms.location.ActivityRecognition;
import com.google.android.gms.location.ActivityRecognitionClient;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.talvato.android.quinoa.lib.components.SensorHelper;
import com.talvato.android.quinoa.lib.events.EventItemTypes;
import com.talvato.android.quinoa.lib.preferences.MultiProcessSharedPreferences;

import java.io.File;

/**
 * Wrapper around Android context
 */
public class QuinoaContext {

	/**
	 * Logs the lookup failures that the methods below swallow before they return null.
	 */
	private static final Tracer TRACER = new Tracer(QuinoaContext.class.getSimpleName());

	/**
	 * The only field; equals and hashCode depend on it alone, and two wrappers with null contexts
	 * count as equal.
	 */
	private Context context;

	public QuinoaContext(Context context) {
		this.context = context;
	}

	/**
	 * Get location manager instance
	 * @return LocationManager
	 */
	public LocationManager getLocationManager() {
		return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	/**
	 * Get alarm manager instance
	 * @return AlarmManager
	 */
	public AlarmManager getAlarmManager() {
		return (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
	}

	/**
	 * Create pending intent for a given class
	 * @param cls the service class
	 * @return PendingIntent
	 */
	public PendingIntent createPendingIntent(Class cls) {
		// Request code 0 with FLAG_UPDATE_CURRENT means repeated calls for the same class get back
		// the same PendingIntent, with its extras replaced, rather than a new one.
		PendingIntent pendingIntent = PendingIntent.getService(context, 0,
				createIntent(cls), PendingIntent.FLAG_UPDATE_CURRENT);

		return pendingIntent;
	}

	/**
	 * Create pending Intent service intent
	 * @param intent the intent to call
	 * @param requestCode the request code
	 * @return PendingIntent
	 */
	public PendingIntent createPendingIntent(Intent intent, int requestCode) {
		// Different request codes keep otherwise matching intents apart as separate
		// PendingIntents; the same code reuses and updates the existing one.
		return PendingIntent.getService(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	}

	/**
	 * Create pending broadcast intent for a given intent
	 * @param intent the intent to broadcast
	 * @param flags the intent flags
	 * @return PendingIntent
	 */
	public PendingIntent createBroadcastPendingIntent(Intent intent, int flags) {
		// The request code is fixed at 0, so broadcasts whose intents match share one
		// PendingIntent and the flags decide what happens to it.
		return PendingIntent.getBroadcast(context, 0, intent, flags);
	}

	/**
	 * Create pending broadcast intent for a given intent with update flag
	 * @param intent the intent to broadcast
	 * @return PendingIntent
	 */
	public PendingIntent createBroadcastPendingIntent(Intent intent) {
		return createBroadcastPendingIntent(intent, PendingIntent.FLAG_UPDATE_CURRENT);
	}

	/**
	 * Create an intent for a given class
	 * @param cls the service class
	 * @return Intent
	 */
	public Intent createIntent(Class cls) {
		return new Intent(context, cls);
	}

	/**
	 * Create an intent from a given string
	 * @param intentString the intent
	 * @return Intent
	 */
	public Intent createIntent(String intentString) {
		// Builds an action-only intent with no target component.
		return new Intent(intentString);
	}

	public WifiManager getWifiManager() {
		// The service comes from the application context so it is tied to the app's lifetime
		// rather than to a short-lived caller such as an activity.
		Context appContext = context.getApplicationContext();
		return (WifiManager) appContext.getSystemService(Context.WIFI_SERVICE);
	}

	@Nullable
	public PackageInfo getPackageInfo() {
		try {
			// Flags 0 asks only for basic package fields; a NameNotFoundException is traced and
			// turned into null, so callers must check for null.
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return packageInfo;
		} catch (PackageManager.NameNotFoundException e) {
			TRACER.trace("Error while getting PackageInfo");
			return null;
		}
	}

	@Nullable
	public PackageInfo getPackageInfo(int additionalFlags) {
		try {
			// The flags are passed through unchanged; getApplicationMetaData passes GET_META_DATA
			// here so that the metaData bundle gets filled in.
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), additionalFlags);
			return packageInfo;
		} catch (PackageManager.NameNotFoundException e) {
			TRACER.trace("Error while getting PackageInfo");
			return null;
		}
	}

	public String getAppVersion() {
		PackageInfo packageInfo = getPackageInfo();
		if (packageInfo != null) {
			return packageInfo.versionName;
		}
		// Falls back to an empty name, and getAppVersionCode to -1, when package info can't be
		// read.
		return "";
	}

	public int getAppVersionCode() {
		PackageInfo packageInfo = getPackageInfo();
		if (packageInfo != null) {
			return packageInfo.versionCode;
		}
		return -1;
	}

	@Nullable
	public ConnectivityManager getConnectivityManager() {
		try {
			// Any exception during the lookup is traced and the caller gets null.
			return (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		} catch (Exception e) {
			TRACER.trace("Error retrieving Wifi status");
			return null;
		}
	}

	public TelephonyManager getTelephonyManager() {
		return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}

	public Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
		return context.registerReceiver(receiver, filter);
	}

	public void unregisterReceiver(BroadcastReceiver receiver) {
		context.unregisterReceiver(receiver);
	}

	public SharedPreferences getDefaultSharedPreferences() {
		// The default store goes through the multi-process wrapper, unlike getSharedPreferences,
		// which opens a private file directly.
		return getMultiProcessSharedPreferences("sense360_default");
	}

	public SharedPreferences getSharedPreferences(String preferenceFileName) {
		return context.getSharedPreferences(preferenceFileName, Context.MODE_PRIVATE);
	}

	public SharedPreferences getMultiProcessSharedPreferences(String preferenceFileName) {
		// Builds a new wrapper on every call.
		return new MultiProcessSharedPreferences(context, preferenceFileName);
	}

	public GoogleApiClient.Builder createGoogleApiClientBuilder() {
		return new GoogleApiClient.Builder(context);
	}

	/**
	 * Build a Google Api client with specific Api's
	 * @param api the API's to add to the google client
	 * @return GoogleApiClient the built Google API client
	 */
	public GoogleApiClient buildGoogleApiClient(Api... api) {
		GoogleApiClient.Builder builder = createGoogleApiClientBuilder();
		// Adds the APIs in the order given; with no arguments the client is built with no APIs.
		for (Api theApi : api) {
			builder.addApi(theApi);
		}
		return builder.build();
	}

	public void startService(Intent intent) {
		context.startService(intent);
	}

	@RequiresApi(api = 26)
	public void startForegroundService(Intent intent) {
		// Callers must check that the device runs API 26 or higher first.
		context.startForegroundService(intent);
	}

	public void stopService(Intent intent) {
		context.stopService(intent);
	}

	public void sendBroadcast(Intent intent) {
		context.sendBroadcast(intent);
	}

	public String getFilesDirectoryPath() {
		// The result ends in a slash, so getEventDirectory can append a type's local directory
		// directly, giving filesDir/sense360/<dir>.
		return context.getFilesDir().getAbsolutePath() + "/" + "sense360" + "/";
	}

	public File getEventDirectory(EventItemTypes eventItemType) {
		// Only builds the path; it does not create the directory.
		return new File(getFilesDirectoryPath() + eventItemType.getLocalDirectory());
	}

	public String getAppId() {
		return getApplicationInfo().packageName;
	}

	public Object getSystemService(String serviceName) {
		return context.getSystemService(serviceName);
	}

	public SensorHelper getSensorHelper() {
		// Each call builds a new helper bound to this wrapper.
		return new SensorHelper(this);
	}

	public NotificationCompat.Builder createNotificationBuilder() {
		return new NotificationCompat.Builder(context);
	}

	public GcmNetworkManager getGcmNetworkManager() {
		return GcmNetworkManager.getInstance(context);
	}

	@RequiresApi(api = 21)
	public JobScheduler getJobScheduler() {
		return (JobScheduler) getSystemService(Context.JOB_SCHEDULER_SERVICE);
	}

	public Resources getResources() {
		return context.getResources();
	}

	public ApplicationInfo getApplicationInfo() {
		return context.getApplicationInfo();
	}

	@Nullable
	public ApplicationInfo getApplicationInfo(int additionalFlags) {
		// When getPackageInfo returns null, reading applicationInfo throws NullPointerException;
		// it is caught here and turned into a null result.
		PackageInfo packageInfo = getPackageInfo(additionalFlags);

		try {
			return packageInfo.applicationInfo;
		} catch (NullPointerException e) {
			TRACER.trace("Error while getting ApplicationInfo");
			return null;
		}
	}

	public Context getContext() {
		return context;
	}

	public NotificationManagerCompat getNotificationManagerCompat() {
		return NotificationManagerCompat.from(context);
	}

	public NotificationManager getNotificationManager() {
		return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	public FusedLocationProviderClient getFusedLocationProviderClient() {
		return LocationServices.getFusedLocationProviderClient(context);
	}

	public ActivityRecognitionClient getActivityRecognitionClient() {
		return ActivityRecognition.getClient(context);
	}

	@Override
	public int hashCode() {
		// Hashes only the context, and null gives 0, which keeps it consistent with equals.
		return (context != null ? context.hashCode() : 0);
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}

		if (o == null || getClass() != o.getClass()) {
			return false;
		}

		QuinoaContext that = (QuinoaContext) o;

		// Starts as equal so that two null contexts match; otherwise the result comes from
		// Context.equals.
		boolean areContextsEqual = true;
		if (context != null) {
			areContextsEqual = context.equals(that.context);
		} else if (that.context != null) {
			areContextsEqual = false;
		}

		return areContextsEqual;
	}

	@Nullable
	public Bundle getApplicationMetaData() {
		int flags = PackageManager.GET_META_DATA;
		// Yields null when package info is unavailable (the NullPointerException path below) or
		// when the manifest declares no meta-data.
		ApplicationInfo info = getApplicationInfo(flags);

		try {
			return info.metaData;
		} catch (NullPointerException e) {
			TRACER.traceWarning("Failed to load meta-data:", e);
			return null;
		}
	}

	public String getAppName() {
		ApplicationInfo applicationInfo = getApplicationInfo();
		int stringId = applicationInfo.labelRes;

		// labelRes 0 means the label was given as literal text, so nonLocalizedLabel is used;
		// otherwise the string resource is resolved for the current locale.
		return stringId == 0 ? applicationInfo.nonLocalizedLabel.toString() : getContext().getString(stringId);
	}

	@RequiresApi(api = 26)
	public void createNotificationChannel(String id, String name) {
		NotificationManager nm = getNotificationManager();
		// Sound, lights and vibration are switched off before the channel is registered, because
		// Android fixes these settings once a channel is created.
		NotificationChannel notificationChannel = new NotificationChannel(id, name, NotificationManager.IMPORTANCE_LOW);

		// Turn off sound and lights on notification
		notificationChannel.setSound(null, null);
		notificationChannel.enableLights(false);

		// Turn off vibration on notification
		notificationChannel.enableVibration(false);

		nm.createNotificationChannel(notificationChannel);
	}

	@Nullable
	public Intent getLaunchIntentForApp() {
		try {
			// Also returns null when the package has no launcher activity; any exception is traced
			// and turned into null.
			Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
			return launchIntent;
		} catch (Exception e) {
			TRACER.trace("Error while getting Launcher intent");
			return null;
		}

	}
}
