/*
 * Measures download throughput off the UI thread by streaming the same file over two parallel HTTP
 * connections for at most runtimeInSeconds. For each read, doInBackground appends a running byte
 * total and a nanoTime stamp to two lists shared under the downloadedBytes lock, then publishes
 * progress. On the UI thread, onProgressUpdate turns those lists into a trimmed-mean speed and a
 * histogram and sends them out as a local broadcast. The result map also compares the counted
 * bytes with the system's per-UID receive counter.
 */
package org.torvodor.speedtest;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.TrafficStats;
import android.os.AsyncTask;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class DownloadSpeedBackup
		extends
		AsyncTask<HashMap<String, Object>, HashMap<String, Object>, HashMap<String, Object>> {

	private Context context;
	private String dURL, dFilename;

	/**
	 * Parallel lists: entry i of downloadedBytes is the running total of both streams at the
	 * moment intermediateTime entry i was taken, in nanoseconds.
	 */
	List<Long> downloadedBytes = new ArrayList<Long>(),
			downloadedBytesTrafficStats = new ArrayList<Long>(),
			intermediateTime = new ArrayList<Long>();
	/**
	 * Content length of one copy; the loop and the data progress treat the target as twice this
	 * because two copies are read.
	 */
	int fileLength;

	/**
	 * UID whose TrafficStats receive counter is compared with the bytes counted here; it comes
	 * from the "TorvoDorApplicationInfos" preferences, default 0.
	 */
	int uid;

	/**
	 * Time limit of one run; it also gives the histogram's total span, 7 × 10^9 ns.
	 */
	long runtimeInSeconds = 7;

	public DownloadSpeedBackup(Context context, String dURL, String dFilename) {
		this.context = context;
		this.dURL = dURL;
		this.dFilename = dFilename;
	}

	boolean averageSpeed = false;
	
	/**
	 * Reset to empty at the start of each run; set on a non-200 reply or, if still empty, on any
	 * exception.
	 */
	String errorMessage;	
	
	@Override
	protected HashMap<String, Object> doInBackground(
			HashMap<String, Object>... params) {
		HashMap<String, Object> returnList = new HashMap<String, Object>();
		// Everything the caller passed travels on in every progress update and in the result.
		returnList.putAll(params[0]);
		returnList.put("SpeedTestProgress", "Download-Running");
		String url = dURL + dFilename;
		// Turns off HTTP keep-alive for every HttpURLConnection in the process, not just these
		// two.
		System.setProperty("http.keepAlive", "false");
		averageSpeed = context.getSharedPreferences("Settings", Context.MODE_PRIVATE)
				.getBoolean("AverageWhileRunning", true);
		
		errorMessage = "";
		
		TrafficStats trafficstats = new TrafficStats();

		SharedPreferences torvoDorPrefs = context.getSharedPreferences("TorvoDorApplicationInfos", Context.MODE_PRIVATE);
		uid = torvoDorPrefs.getInt("UID", 0);
		
		long downloadedData = 0;

		InputStream input = null;
		InputStream input2 = null;
		HttpURLConnection connection = null;
		HttpURLConnection connection2 = null;
		try {
			URL speedTestDownloadURL = new URL(url);
			connection = (HttpURLConnection) speedTestDownloadURL
					.openConnection();
			connection.connect();

			// A second connection to the same URL so two transfers run side by side; their byte
			// counts are summed.
			connection2 = (HttpURLConnection) speedTestDownloadURL
					.openConnection();
			connection2.connect();

			// expect HTTP 200 OK
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				Log.d("DownloadManager",
						"Server returned HTTP " + connection.getResponseCode()
								+ " " + connection.getResponseMessage());
				// Only recorded: reading still goes ahead, and a later exception keeps this
				// message instead of the generic one.
				errorMessage = "Server returned HTTP " + connection.getResponseCode()
						+ " " + connection.getResponseMessage();
			}

			// might be -1: server did not report the length
			fileLength = connection.getContentLength();

			// download the file over both connections
			input = connection
					.getInputStream();
			
			input2 = connection2
					.getInputStream();
		
			
			// One 1,000,000-byte buffer per stream; the log lines below flag reads that fill more
			// than half of one.
			byte data[] = new byte[1000000];
			byte data2[] = new byte[1000000];

			// Receive counter before the loop; its growth is compared with downloadedData
			// afterwards.
			long tsDownStart = trafficstats.getUidRxBytes(uid);
			
			int timerDelay = (int) (runtimeInSeconds * 1000);
			long finalTime = System.currentTimeMillis()+ timerDelay;
			
			
			long lastUpdateTime = System.currentTimeMillis();
			
			// Stops once both copies would be complete (2 × fileLength bytes) or when the deadline
			// passes, whichever comes first; the deadline is checked only between reads.
			while (downloadedData < fileLength * 2 && System.currentTimeMillis() < finalTime) {
				if (isCancelled()) {
					Log.d("DownloadTest", "Cancelled");
					// Returns the partial map without Download or histogram entries.
					return returnList;
				}

				int count = 0;
				int count2 = 0;
				count = input.read(data);
				count2 = input2.read(data2);
				// read returns -1 at end of stream; only real counts are added, so one stream
				// finishing first does not reduce the total.
				if (count != -1 && count2 != -1){
					downloadedData += count + count2;
				} else if (count != -1) {
					downloadedData += count;
				} else if (count2 != -1) {
					downloadedData += count2;
				}

				if (count == 1000000) {
					Log.d("limit", "count: at limit");
				} else if (count > 500000){
					Log.d("limit", "count: close to limit");
				}

				if (count2 == 1000000) {
					Log.d("limit", "count2: at limit");
				} else if (count2 > 500000){
					Log.d("limit", "count2: close limit");
				}

				// Locked because onProgressUpdate reads both lists on the UI thread; adding to
				// both inside one block keeps their sizes equal.
				synchronized (downloadedBytes) {
					downloadedBytes.add(downloadedData);
					intermediateTime.add(System.nanoTime());
				}

				// Progress goes out only when the length is known, at most about every 10 ms, and
				// only after 5 samples exist.
				if (fileLength > 0 && System.currentTimeMillis() - lastUpdateTime > 10 && downloadedBytes.size() >= 5){
					lastUpdateTime = System.currentTimeMillis();
					// Percent of both copies: e.g. fileLength 10,000,000 with 5,000,000 bytes read
					// gives 500,000,000 / 10,000,000 / 2 = 25.
					downloadProgress = downloadedData * 100 / fileLength
							/ 2;
					// Percent of the time budget used: e.g. 3,500 ms left of 7,000 gives (7000 -
					// 3500) × 100 / 7000 = 50.
					timerProgress = (timerDelay - (finalTime - System.currentTimeMillis())) * 100 / timerDelay;
					// publish the progress....
					returnList.put("DownloadProgressData", downloadProgress);
					returnList.put("DownloadProgressTime", timerProgress);
					returnList.put("downloadedData", (long) downloadedData);

					// A copy is published because returnList keeps changing here while the UI
					// thread adds its Download and histogram keys to the copy.
					publishProgress(new HashMap<String, Object>(returnList));
				}
			}

			// A positive difference means the streams counted more bytes than the UID counter saw;
			// the percent is relative to downloadedData, e.g. 1,000,000 counted and 950,000 seen
			// give 50,000 and 5.
			long totalRecievedBytes = trafficstats.getUidRxBytes(uid) - tsDownStart;
			float differenceDown = (float) downloadedData - totalRecievedBytes;
			float differenceDownPercent = 100 * ((float) downloadedData - totalRecievedBytes) / downloadedData;
			returnList.put("DownloadTrafficStatsDifference", differenceDown);
			returnList.put("DownloadTrafficStatsDifferencePercent", differenceDownPercent);
			

			// Recomputed after the loop so the last update carries the final totals; it still
			// passes through the throttling in onProgressUpdate.
			downloadProgress = downloadedData * 100 / fileLength
					/ 2;
			timerProgress = (timerDelay - (finalTime - System.currentTimeMillis()))
					* 100 / timerDelay;
			// publish the progress....
			returnList.put("DownloadProgressData", downloadProgress);
			returnList.put("DownloadProgressTime", timerProgress);
			returnList.put("downloadedData", (long) downloadedData);
			
			publishProgress(new HashMap<String, Object>(returnList));
		} catch (Exception e) {
			Log.d("DownloadManager", "Exception " + e.toString());
			if (errorMessage.equalsIgnoreCase("")){
				errorMessage ="Connection was interupted";
			}
			return returnList;
		} finally {
			Log.d("DownloadSpeed", "close");
			closeQuietly(input);
			closeQuietly(input2);
			if (connection != null) {
				connection.disconnect();
			}
			if (connection2 != null) {
				connection2.disconnect();
			}
			Log.d("DownloadSpeed", "close - input - done");
		}
		// No read completed, so there is nothing to compute a speed from.
		if (downloadedBytes.isEmpty()) {
			return returnList;
		}
		returnList
				.put("Download", SpeedCalculationSpeedTest(downloadedBytes, intermediateTime));

		GenerateHistogramValues generateHistogramValues = new GenerateHistogramValues();
		// In nanoseconds, to match the nanoTime stamps; the histogram uses 20 buckets.
		long totalTime = runtimeInSeconds * 1000000000;
		returnList
				.put("DownloadHistogram",
						generateHistogramValues.histogramValuesFromSpeedTest(
								downloadedBytes,
								intermediateTime, downloadProgress, timerProgress, totalTime, 20));

		return returnList;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
	
	long lastBroadcastUpdate = 0;
	
	long downloadProgress = 0;
	long timerProgress = 0;

	int histogramUpdates = 0;

	@Override
	protected void onProgressUpdate(HashMap<String, Object>... returnList) {
		super.onProgressUpdate(returnList);

		synchronized (downloadedBytes) {
		// Broadcasts at most once per 20,000,000 ns (20 ms) of sample time, measured by the newest
		// nanoTime stamp, and only after 5 samples.
		if (downloadedBytes.size() >= 5 && intermediateTime.get(intermediateTime.size()-1) > lastBroadcastUpdate + 20000000) {
			lastBroadcastUpdate = intermediateTime.get(intermediateTime.size()-1);
			
			double dSpeedTest = SpeedCalculationSpeedTest(downloadedBytes, intermediateTime);
			HashMap<String, Object> update = returnList[0];
			
			update.put("Download", dSpeedTest);

				
			// The histogram is rebuilt only when progress passes the next step of histogramUpdates
			// × 100 / 40 in integer division, i.e. 0, 2, 5, 7, 10 and so on, about 40 rebuilds per
			// run.
			long progress = Math.max(downloadProgress, timerProgress);
			if (progress > histogramUpdates * 100 / 40) {
				GenerateHistogramValues generateHistogramValues = new GenerateHistogramValues();
				long totalTime = runtimeInSeconds * 1000000000;
				update.put("DownloadHistogram",
						generateHistogramValues.histogramValuesFromSpeedTest(
										downloadedBytes,
										intermediateTime, downloadProgress, timerProgress, totalTime, 20));

				histogramUpdates++;
			}

			sendBroadcastWithUpdates(update);
		}
		}
	}

	/**
	 * Close errors are only logged, so a failed close neither replaces the result nor skips
	 * closing the other stream and disconnecting.
	 */
	private void closeQuietly(InputStream stream) {
		if (stream == null) {
			return;
		}
		try {
			stream.close();
		} catch (IOException e) {
			Log.d("DownloadSpeed", "close failed " + e.toString());
		}
	}

	/**
	 * Does nothing with the result, so the Download and histogram values computed at the end of
	 * doInBackground are not broadcast from here.
	 */
	@Override
	protected void onPostExecute(HashMap<String, Object> returnList) {
	}

	@Override
	protected void onCancelled(HashMap<String, Object> returnList) {
	}

	/**
	 * Trimmed-mean speed in Mbit/s. It splits the span from first to last stamp into 20 equal
	 * intervals and spreads each sample's byte delta over the intervals it overlaps, in proportion
	 * to time. Each interval's bytes become bytes per second; these are sorted, roughly the 30th
	 * to 90th percentile is kept, and the rest is averaged. Both lists must be non-empty and of
	 * equal length.
	 */
	private double SpeedCalculationSpeedTest(List<Long> loadedBytes,
			List<Long> time) {

		/*
		 * 20 Intervals between start and end time. Take the Start Time
		 * Take the End Time - this gives a
		 * Interval Divide this interval by 20 Then calculate the bytes
		 * downloaded during these times Then calculate the average speed of
		 * these 20 data entries
		 */

		/*
		 * 1. Start Time
		 * 
		 * 2. End Time
		 * 
		 * 3. Time Interval (End - Start)
		 * 
		 * 4. create 20 time intervals for each part (time interval/20)
		 * 
		 * 5. for loop
		 * 
		 * a. add values until current sum for time >= (current time part *
		 * current sum)
		 */

		long startTime = time.get(0);
		long endTime = time.get(time.size() - 1);

		long timeRunDifference = endTime - startTime;

		int intervalNo = 20;

		long interval = timeRunDifference / intervalNo;

		List<Double> speedsList = new ArrayList<Double>();

		int currentInterval = 1;

		double downloadedBytesInInterval = 0;

		double lastTime = time.get(0);
		double lastDownloaded = loadedBytes.get(0);
		double timeLeftInLastInterval = 0;

		double bytesPerTimeUnit;

		Boolean unfinished = false;

		for (int i = 0; i < time.size(); i++) {

			bytesPerTimeUnit = loadedBytes.get(i) - lastDownloaded;
			// Scaled by 10^9 so that dividing by an interval length in ns gives bytes per second.
			double bytesPerSecond = 1000000000 * bytesPerTimeUnit;
			double currentTime = time.get(i);
			
			// A sample exactly on a boundary closes the interval with its full delta, or with the
			// scaled share if the sample was split before.
			if (currentTime == ((currentInterval * interval) + startTime)) {

				if (unfinished) {
					double timeLeftHere = currentTime - lastTime;
					
					downloadedBytesInInterval += bytesPerSecond
							* interval / timeLeftHere;
					unfinished = false;

				} else {
					downloadedBytesInInterval += bytesPerSecond;
				}

				double speedInInterval = downloadedBytesInInterval / interval;

				speedsList.add(speedInInterval);

				downloadedBytesInInterval = 0;

				lastTime = time.get(i);
				lastDownloaded = loadedBytes.get(i);

				currentInterval++;
			} else if (currentTime > ((currentInterval * interval) + startTime)) {

				// The sample crosses the boundary, so only the share of its delta before the
				// boundary is credited, the interval is closed, and i-- re-examines the same
				// sample against the next boundary. E.g. interval 100 ns, last sample at +80, this
				// one at +130 with 50 bytes: 20/50 of the delta, 20 bytes, closes interval 1; the
				// rerun credits the remaining 30 bytes to interval 2.
				double timeLeftHere = currentTime - lastTime;
				
				if (unfinished) {
					downloadedBytesInInterval += bytesPerSecond
							* interval / timeLeftHere;
					// A sample spanning several boundaries credits each whole interval
					// interval/timeLeftHere of its delta and adds that time to what is already
					// assigned.
					timeLeftInLastInterval += interval;
				} else {
					timeLeftInLastInterval = (currentInterval * interval) + startTime - lastTime;
					downloadedBytesInInterval += bytesPerSecond
							* timeLeftInLastInterval / timeLeftHere;
				}

				double speedInInterval = downloadedBytesInInterval / interval;

				speedsList.add(speedInInterval);

				downloadedBytesInInterval = 0;

				currentInterval++;
				unfinished = true;
				
				// Process the same sample again for the next interval
				i--;
			} else {
				if (unfinished) {
					double timeLeftHere = currentTime - lastTime;
					// After a split, only the part of the delta past the last boundary is left;
					// lastTime and lastDownloaded advance here, not in the split branch, so the
					// rerun sees the same delta.
					downloadedBytesInInterval += bytesPerSecond * (timeLeftHere - timeLeftInLastInterval) / timeLeftHere;
					unfinished = false;

				} else {
					downloadedBytesInInterval += bytesPerSecond;
				}
				
				lastTime = time.get(i);
				lastDownloaded = loadedBytes.get(i);
			}
		}

		Collections.sort(speedsList, new Comparator<Double>() {
			@Override
			public int compare(final Double object1, final Double object2) {
				return object1.compareTo(object2);
			}
		});
		
		// Bounds of the 30th to 90th percentile of the sorted speeds
		int iLow = speedsList.size() * 30/100 - 1;
		int iHigh = speedsList.size() * 90/100 - 1;
		
		// E.g. 20 speeds give iLow 5 and iHigh 17; subList excludes iHigh, keeping indices 5 to
		// 16, 12 values. With 3 or fewer speeds iLow is -1 and all of them are kept.
		if (iLow >= 0 && iLow < iHigh){
			speedsList = speedsList.subList(iLow, iHigh);
		}
		
		double speedSum = 0;
		for (double speed : speedsList) {
			speedSum += speed;
		}
		
		// The cast binds to speedSum, so this is long integer division and the average is cut to
		// whole bytes per second, e.g. 1001.7 over 2 gives 500.
		speedSum = (long) speedSum / speedsList.size();

		double avgSpeed = speedSum;
		
		return byteToMBit(avgSpeed);
	}

	/**
	 * Speed in Mbit/s over roughly the last half second: walks back from the newest stamp to the
	 * first one more than 500,000,000 ns older and measures from there to the newest sample.
	 */
	private double CurrentSpeed(List<Long> loadedBytes, List<Long> time) {

		long startSpeedTime = time.get(time.size() - 1) - 500000000;

		int start = 0;
		int end = 0;

		int sizeTime = time.size();

		end = time.size() - 1;

		double bytesPerTimeUnit;

		for (int i = sizeTime - 1; i > 0; i--) {
			if (time.get(i) < startSpeedTime) {
				if (i > end - 1) {
					start = end - 1;
				} else {
					start = i;
				}

				if (loadedBytes.size() != time.size()) {
					Log.v("CurrentSpeed", "!!!" + loadedBytes.size() + " and "
							+ time.size());
				}

				bytesPerTimeUnit = loadedBytes.get(end) - loadedBytes.get(start);
				return byteToMBit((1000000000 * bytesPerTimeUnit)
						/ (time.get(end) - time.get(start)));
			}
		}

		// Reached when no stamp at index 1 or above is older than the window, so the series from
		// index 0 is measured.
		bytesPerTimeUnit = loadedBytes.get(end) - loadedBytes.get(start);
		return byteToMBit((1000000000 * bytesPerTimeUnit)
				/ (time.get(end) - time.get(start)));
	}

	/**
	 * Uses binary mega, e.g. 1,310,720 bytes/s × 8 / 1024 / 1024 = 10 Mbit/s.
	 */
	private double byteToMBit(double input) {
		return input * 8 / 1024 / 1024;
	}

	private double byteToMByte(double input) {
		return input / 1024 / 1024;
	}

	// Broadcast
	private void sendBroadcastWithUpdates(HashMap<String, Object> update) {
		// Receivers registered with LocalBroadcastManager for this action get the whole map under
		// "Data"; the broadcast stays within this process.
		Intent intent = new Intent("TorvoDorSpeedTestUpdate");
		intent.putExtra("Data", update);

		LocalBroadcastManager localBroadcastManager = LocalBroadcastManager
				.getInstance(context);
		localBroadcastManager.sendBroadcast(intent);
	}

}
