/*
 * Debug helper that lists this app's pending JobScheduler jobs. It logs each job's service and its
 * extras key by key, and shows the count and the full list in two long toasts.
 */
package org.torvodor.support;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import java.util.List;

public class CheckScheduledJobs {

	public void checkJobs (Context context) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			JobScheduler tm = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
			// JobScheduler needs API 21; the returned list holds only jobs scheduled by this app.
			List<JobInfo> scheduledJobs = tm.getAllPendingJobs();
			Log.e("scheduledJobs", "" + scheduledJobs.toString());
			Toast.makeText(context, "Scheduled Jobs: " + scheduledJobs.size(), Toast.LENGTH_LONG).show();
			Toast.makeText(context, "Scheduled Jobs: " + scheduledJobs.toString(), Toast.LENGTH_LONG).show();
			for (JobInfo jobInfo : scheduledJobs) {
				Log.e("Job-Service","" + jobInfo.getService());
				Log.e("Job-Extras","" + jobInfo.getExtras());
				for (String key : jobInfo.getExtras().keySet()) {
					Log.e("Job-Extras","" + key);
					Log.e("Job-Extras","" + jobInfo.getExtras().get(key));
				}
			}
		}
	}
}
