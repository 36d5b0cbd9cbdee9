/*
 * Reads the battery's remaining charge and its percentage through BatteryManager on API 21 and up,
 * and estimates the full capacity from those two readings. It also checks the charging state from
 * the sticky battery broadcast. Each reader returns -1, or false, when the platform is older or
 * the query throws a SecurityException. In that case the error is first sent to analytics and
 * written to the custom log.
 */
package org.torvodor.support;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Build;

import java.util.HashMap;

import org.torvodor.customlogs.CustomLogs;
import org.torvodor.customlogs.SpeedTestAnalyticsEvents;
import org.torvodor.speedspotapi.R;

public class BatteryStats {

	final SpeedTestAnalyticsEvents analytics = SpeedTestAnalyticsEvents.INSTANCE;

	public int remainingBatteryCapacity (Context context) {
		int result = -1;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			try {
				BatteryManager mBatteryManager = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
				// Charge counter, which the platform reports in microampere-hours; result stays -1
				// below API 21.
				result = mBatteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CHARGE_COUNTER);
			} catch (SecurityException e) {
				e.printStackTrace();
				analytics.createEvent(context, R.string.AnalyticsCategoryBatteryStats, "remainingBatteryCapacity", e.toString());
				new CustomLogs().addLogEntry(context, "BatteryStats - remainingBatteryCapacity_" + e.toString());
			}
		}
		return result;
	}

	public int remainingBatteryCapacityInPercent (Context context) {
		int result = -1;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			try {
				BatteryManager mBatteryManager = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
				// Remaining capacity as an integer percentage from 0 to 100.
				result = mBatteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
			} catch (SecurityException e) {
				e.printStackTrace();
				analytics.createEvent(context, R.string.AnalyticsCategoryBatteryStats, "remainingBatteryCapacityInPercent", e.toString());
				new CustomLogs().addLogEntry(context, "BatteryStats - remainingBatteryCapacityInPercent_" + e.toString());
			}
		}
		return result;
	}

	public long roughTotalBatteryCapacity(Context context) {
		long totalBatteryCapacity = -1;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			long remaining = remainingBatteryCapacity(context);
			long percent = remainingBatteryCapacityInPercent(context);
			// Both readings must be positive: a -1 from a failed read would give a negative
			// result, and 0 percent would divide by zero.
			if (remaining > 0 && percent > 0) {
				// Scales the remaining charge up to 100 percent, e.g. 1,500,000 remaining at 50
				// percent gives 3,000,000; integer division truncates any fraction.
				totalBatteryCapacity = (remaining * 100) / percent;
			}
		}
		return totalBatteryCapacity;
	}

	public void saveBatteryUsageToParse(int remainingCapacity, long testDuration, HashMap<String, Object> test, Integer testSuccess){
	}

	public boolean isCharging(Context context) {
		IntentFilter iFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
		// Registering a null receiver only returns the last sticky ACTION_BATTERY_CHANGED intent
		// and subscribes to nothing, so nothing needs unregistering.
		Intent batteryStatus = context.getApplicationContext().registerReceiver(null, iFilter);

		if (batteryStatus != null) {
			try {
				int status = batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
				// A full battery counts as charging; a missing status extra yields -1 and so
				// false.
				return (status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL);
			} catch (SecurityException e) {
				e.printStackTrace();
				analytics.createEvent(context, R.string.AnalyticsCategoryBatteryStats, "isCharging", e.toString());
				new CustomLogs().addLogEntry(context, "BatteryStats - isCharging_" + e.toString());
			}
		}
		return false;
	}

}
