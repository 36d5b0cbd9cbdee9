/*
 * Decides whether the code runs in the app's main process. It finds the current pid among the
 * running app processes and compares that process's name with the package name.
 */
package org.torvodor.support;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class CheckProcess {

	public boolean isMainProcess(Context context) {
		String packageName = context.getPackageName();
		String processName = getProcessName(context);
		// An unknown process name counts as not main: this covers a missing ActivityManager, a
		// null process list or no matching pid.
		if (processName != null) {
			return packageName.equals(processName);
		}
		return false;
	}

	@SuppressLint("NewApi")
	private String getProcessName(Context context) {
		int pid = android.os.Process.myPid();
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		if (manager == null) {
			return null;
		}
		List<ActivityManager.RunningAppProcessInfo> runningApps = manager.getRunningAppProcesses();
		if(runningApps != null) {
			for (ActivityManager.RunningAppProcessInfo processInfo : runningApps) {
				if (processInfo.pid == pid) {
					return processInfo.processName;
				}
			}
		}
		return null;
	}
}
