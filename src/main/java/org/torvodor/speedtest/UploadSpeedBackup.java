package org.torvodor.speedtest;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.TrafficStats;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

/**
 * This class handles a separate Asyntask for the upload speed. It extends
 * AsyncTask<HashMap<String, Object>, HashMap, HashMap> which defines on the
 * left the settings and on the right the information that it will return after
 * the test is finished.
 * 
 */
public class UploadSpeedBackup extends AsyncTask<HashMap<String, Object>, HashMap<String, Object>, HashMap<String, Object>> {

	// the text of the last produced error
	String errorMessage;

	/**
	 * defines the update settings
	 */
	boolean averageSpeed = false;
	/**
	 * Only set false after a try and never read in this class.
	 */
	boolean testRunning = true;
	boolean runCompleate = false;
	int maximumTries = 6;
	long maxRunTime;

	/**
	 * Settings to define the speedtest
	 */
	int threads = 2;
	private String uURL;
	private String uFilename;

	/**
	 * used to save values for the server
	 */
	List<Long> uploadedBytes = new ArrayList<Long>();
	List<Long> intermediateTime = new ArrayList<Long>();
	String errorMessagePrivate;
	HashMap<String, Object> errorMap = new HashMap<String, Object>();

	/**
	 * Used to update the histogram only after a certain amount of progress
	 */
	int histogramUpdates = 0;

	/**
	 * Used to check how often the results have been published
	 */
	long lastBroadcastUpdate = 0;

	/**
	 * uid of this app
	 */
	int uid;

	/**
	 * useful to calculate the progress of this app
	 */
	long uploadProgress = 0;
	long timerProgress = 0;

	private Context context;

	// ---------------------------------------------------------------------------------------------------------------
	/**
	 * Constructor of the upload asynctask
	 * 
	 * @param context
	 * @param uURL
	 * @param uFilename
	 */
	public UploadSpeedBackup(Context context, String uURL, String uFilename) {
		this.context = context;
		this.uURL = uURL;
		this.uFilename = uFilename;
	}

	// ---------------------------------------------------------------------------------------------------------------
	/**
	 * this is the most important function
	 * 
	 * input: Information needed to run the speedtest, empty elements of the map
	 * will be filled
	 * return: Results of the speed test together with the incoming settings
	 */
	@Override
	protected HashMap<String, Object> doInBackground(HashMap<String, Object>... values) {

		// Define Map to return, it contains all incoming settings
		final HashMap<String, Object> returnMap = new HashMap<String, Object>();
		// Only values[0] is used; the task must be started with at least one map.
		returnMap.putAll(values[0]);
		returnMap.put("SpeedTestProgress", "Upload-Running");
		String uURLString = uURL + uFilename;

		// Disable keep-alive for the upload connections
		System.setProperty("http.keepAlive", "false");

		// Read settings
		SharedPreferences settings = context.getSharedPreferences("Settings", Context.MODE_PRIVATE);
		averageSpeed = settings.getBoolean("AverageWhileRunning", true);
		SharedPreferences appInfoPrefs = context.getSharedPreferences("ApplicationInfos", Context.MODE_PRIVATE);
		// The uid read here is stored but not used in this class.
		uid = appInfoPrefs.getInt("UID", 0);

		// Clear error messages
		errorMessage = "";
		long initialRelevantData = 20;
		boolean initialDataReached = false;

		final TrafficStats stats = new TrafficStats();

		BackgroundDataTransfer backgroundDataTransfer = new BackgroundDataTransfer();
		int fileLength = 60 * 1024 * 1024;
		int byteLength = 512 * 1024;
		// 60 MiB split into 512 KiB chunks gives 120 repetitions of the same random buffer.
		final int repetitions = fileLength / byteLength;
		byte[] data = new byte[byteLength]; // Use the same data object for all
											// threads
		// initialize array with random data for the post method
		new Random().nextBytes(data);

		// Up to maximumTries tries, each with fresh samples; the loop ends as soon as a try counts
		// as complete.
		for (int testTry = 0; testTry < maximumTries && runCompleate == false; testTry++) {
			errorMessage = "";
			synchronized (uploadedBytes) {
				uploadedBytes.clear();
				intermediateTime.clear();
			}
			long timeCounter = 0;
			Log.e("UploadTry", "" + (testTry + 1));

			URL url = null;
			try {
				url = new URL(uURLString);
			} catch (MalformedURLException e1) {
				e1.printStackTrace();
			}

			// This local shadows the field threads, so the upload always runs with two threads.
			int threads = 2;
			// Read the settings to find whether the upload progress should be
			// measured based on bytes transmitted or bytes written
			// Defaults to true
			Boolean readMethodUploadManufacturerTrafficStats = true;
			if (returnMap.get("UploadReadoutMethod") != null) {
				if (((String) returnMap.get("UploadReadoutMethod")).equalsIgnoreCase("FieldWritten")) {
					readMethodUploadManufacturerTrafficStats = false;
				}
			}

			backgroundDataTransfer.backgroundUpload(fileLength, url, threads, data, repetitions, readMethodUploadManufacturerTrafficStats, context);

			// The target of 120 MiB is twice the 60 MiB file length, so on a fast line the upload
			// usually ends by time or by threads finishing.
			long bytesToUpload = 120 * 1024 * 1024;
			long byteDifference = 0;
			long timerCounter = 0;

			byteDifference = backgroundDataTransfer.getUploadedBytes();
			long timeBefore = System.nanoTime();
			timeCounter = System.nanoTime() - timeBefore;
			maxRunTime = 10L * 1000000000L;
			boolean threadsFinished = false;

			// A try ends after the time limit, after more than bytesToUpload bytes, or when an
			// upload thread is no longer alive.
			while (timeCounter < maxRunTime && byteDifference <= bytesToUpload && threadsFinished == false) {

				if (isCancelled()) {
					Log.d("UploadTest", "Cancelled");
					backgroundDataTransfer.stopUpload();
					// close threads
					return null;
				}

				if (backgroundDataTransfer.allUploadThreadsAlive() == false) {
					threadsFinished = true;
				}

				byteDifference = backgroundDataTransfer.getUploadedBytes();
				timeCounter = System.nanoTime() - timeBefore;

				// Once more than 20 bytes are counted, the clock restarts and the limit shrinks to
				// 7 s, so the slow start is left out of the measurement; initialDataReached stays
				// true in later tries, so they run the full 10 s.
				if (initialDataReached == false && byteDifference > initialRelevantData) {
					initialDataReached = true;
					timeBefore = System.nanoTime();
					byteDifference = backgroundDataTransfer.getUploadedBytes();
					timeCounter = System.nanoTime() - timeBefore;
					// adjust measurement times after the slow start
					maxRunTime = 7L * 1000000000L;
				} else if (initialDataReached == true) {
					synchronized (uploadedBytes) {
						intermediateTime.add(System.nanoTime());
						uploadedBytes.add(byteDifference);
					}
					// progress is published only after the first samples
					if (timerCounter > 2) {
						// Progress is an integer percentage, for example 60 MiB of 120 MiB gives
						// 50.
						uploadProgress = (long) (100 * byteDifference / (bytesToUpload));
						timerProgress = (long) (100 * timeCounter / maxRunTime);

						returnMap.put("UploadProgressData", uploadProgress);
						returnMap.put("UploadProgressTime", timerProgress);
						returnMap.put("uploadedData", byteDifference);

						publishProgress(new HashMap<String, Object>(returnMap));
					}
					timerCounter++;
				}

				// Samples are taken about every 20 ms, so a 7 s run yields roughly 350 samples.
				SystemClock.sleep(20);
			}
			// publish the final progress of this try
			testRunning = false;

			uploadProgress = (long) (100 * byteDifference / (bytesToUpload));
			timerProgress = (long) (100 * timeCounter / maxRunTime);

			returnMap.put("UploadProgressData", uploadProgress);
			returnMap.put("UploadProgressTime", timerProgress);
			returnMap.put("uploadedData", byteDifference);
			returnMap.put("SpeedTestProgress", "Upload-Done");

			publishProgress(new HashMap<String, Object>(returnMap));

			long progress = 0;

			// The test counts as progressed by whichever is further, data or time; a full 7 s
			// gives 100 even with little data.
			progress = Math.max(uploadProgress, timerProgress);

			errorMessage = backgroundDataTransfer.getUploadErrorMessage();
			String errorMessagePrivate = backgroundDataTransfer.getUploadErrorMessagePrivate();

			// The == comparisons test reference identity, so they hold only when the same empty
			// string instance is returned.
			if (errorMessage == "" && progress >= 95) {
				runCompleate = true;
				backgroundDataTransfer.stopUpload();

			} else {
				backgroundDataTransfer.stopUpload();

				// A try with at least 75% progress is accepted even when an error was reported,
				// and that error is cleared.
				if (progress >= 75) {
					// If at least 75% was reached, then the test counts as
					// complete
					runCompleate = true;
					errorMessage = "";
				} else {
					if (errorMessage == "") {
						// no error message was reported
						errorMessage = "Unknown Error - This might be related to your proxy settings (e.g. for AdblockPlus)";
						if (!context.getSharedPreferences("Settings", Context.MODE_PRIVATE).getString("proxyExceptionURL", "").equalsIgnoreCase("")) {
							errorMessage = "Unknown Error - This might be related to your proxy settings (e.g. for AdblockPlus). Try to make an exception for: ";
							String exceptionString = context.getSharedPreferences("Settings", Context.MODE_PRIVATE).getString("proxyExceptionURL", "");
							errorMessage = errorMessage + exceptionString;
						}
					}
					if (errorMessagePrivate == "") {
						errorMessagePrivate = "Unknown Error";
						if (threadsFinished == true) {
							errorMessagePrivate += ".";
						}
					}
				}
				errorMap.clear();
				errorMap.putAll(returnMap);
				errorMap.put("uploadErrorProgress", progress);
				errorMap.put("uploadErrorProgressData", uploadProgress);
				errorMap.put("uploadErrorProgressTime", timerProgress);
				errorMap.put("uploadErrorTry", testTry + 1);
				errorMap.put("uploadErrorMessage", errorMessagePrivate);
				errorMap.put("errorFailedWhere", "Upload");
				errorMap.put("ErrorMapIdentification", "ErrorMap");

				if (isCancelled()) {
					Log.d("UploadTest", "Cancelled");
					backgroundDataTransfer.stopUpload();
					// close threads
					return null;
				}

				// The error map goes through publishProgress so onProgressUpdate can hand it to
				// SaveToParse on the UI thread.
				publishProgress(errorMap);
			}

		}
		backgroundDataTransfer.stopUpload();

		double uSpeed = 0;
		// Uses only the samples of the last try, since the lists are cleared at the start of each
		// try.
		uSpeed = SpeedCalculationAverage(uploadedBytes, intermediateTime);
		Log.e("UploadSpeed", "" + uSpeed);
		returnMap.put("Upload", uSpeed);

		GenerateHistogramValues ghv = new GenerateHistogramValues();
		returnMap.put("UploadHistogram", ghv.histogramValuesFromSpeedTest(uploadedBytes, intermediateTime, uploadProgress, timerProgress, maxRunTime, 20));
		returnMap.put("SpeedTestProgress", "Upload-Done");

		return returnMap;
	}

	// ---------------------------------------------------------------------------------------------------------------
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	// ---------------------------------------------------------------------------------------------------------------
	/**
	 * broadcasts intermediate results or submits an error map
	 */
	@Override
	protected void onProgressUpdate(HashMap<String, Object>... values) {
		super.onProgressUpdate(values);
		if (values[0].get("ErrorMapIdentification") == null) {
			// if this does not have an identification key for an error, then it
			// must be an intermediate state with no error

			List<Long> bytesSnapshot;
			List<Long> timeSnapshot;
			synchronized (uploadedBytes) {
				bytesSnapshot = new ArrayList<Long>(uploadedBytes);
				timeSnapshot = new ArrayList<Long>(intermediateTime);
			}
			if (bytesSnapshot.size() >= 5) {
				// Broadcasts are limited to one per 20 ms of sample time, and only after five
				// samples exist.
				if (timeSnapshot.get(timeSnapshot.size() - 1) > lastBroadcastUpdate + 20000000) {
					lastBroadcastUpdate = timeSnapshot.get(timeSnapshot.size() - 1);
					double dSpeedTest = 0;
					dSpeedTest = SpeedCalculationAverage(bytesSnapshot, timeSnapshot);
					final HashMap<String, Object> returnMap = values[0];
					returnMap.put("Upload", dSpeedTest);
					long progress = Math.max(uploadProgress, timerProgress);
					int numberOfUpdates = 40;
					// With 40 updates, the histogram is rebuilt each time progress passes a
					// further 2.5%, for example above 0, 2, 5, 7 percent.
					if (progress > histogramUpdates * 100 / numberOfUpdates) {
						GenerateHistogramValues ghv = new GenerateHistogramValues();
						returnMap.put("UploadHistogram", ghv.histogramValuesFromSpeedTest(bytesSnapshot, timeSnapshot, uploadProgress, timerProgress,
								maxRunTime, 20));
						histogramUpdates++;
					}

					sendBroadcastWithUpdates(returnMap);

				}
			}
		} else {
			// if an error message is included, then submit the error to parse
			SaveToParse psSaveToParse = new SaveToParse(context);
			psSaveToParse.saveWithErrorToParse(errorMap);
		}

	}

	// ---------------------------------------------------------------------------------------------------------------
	/**
	 * This is the function that returns the finished speedtest results
	 */
	@Override
	protected void onPostExecute(final HashMap<String, Object> returnMap) {
		// Send new data to fragments
		sendBroadcastWithUpdates(returnMap);
	}

	// ---------------------------------------------------------------------------------------------------------------
	@Override
	protected void onCancelled(final HashMap<String, Object> incomingMap) {
	}

	// ---------------------------------------------------------------------------------------------------------------
	/**
	 * Calculate Speed via average value method
	 * 
	 * @param downloadList
	 *            List with the downloaded files per chunk
	 * @param timeList
	 *            List with the time trace per chunk
	 * @return Average Speed in Mbit/s
	 */
	private double SpeedCalculationAverage(List<Long> downloadList, List<Long> timeList) {
		// Calculate average
		int numberOfValues = downloadList.size();
		int i = 0;
		int j = downloadList.size() - 1;
		// Omit certain parts of the data
		if (numberOfValues > 10) {
			// With 100 samples, the rate is taken between samples 30 and 85, leaving out ramp-up
			// and tail.
			i = numberOfValues * 30 / 100; // omit the first 30% and the last 15%
			j = numberOfValues * 85 / 100;
		} else if (j <= i) {
			// This only happens with one sample or an empty list, where no rate can be
			// computed.
			return -1;
		}

		// Bytes per ns times 1e9 gives bytes per second; the multiplication is done in long
		// arithmetic, as is the division, which truncates.
		double fTimeDifference = (double) (1000000000 * (downloadList.get(j) - downloadList.get(i))
				/ (timeList.get(j) - timeList.get(i)));

		return byteToMBit(fTimeDifference);
	}

	// ---------------------------------------------------------------------------------------------------------------
	/**
	 * Calculates the speed based on the speedtest method (time slices)
	 * 
	 * @param downloadList
	 *            List of bytes downloaded (current always increasing)
	 * @param timeList
	 *            List with timestamps for each data point
	 * @return The measured speed (M Bit)
	 */
	private double SpeedCalculationSpeedTest(List<Long> downloadList, List<Long> timeList) {
		long start = timeList.get(0);
		long end = timeList.get(timeList.size() - 1);
		long timeRunDifference = end - start;
		int numberOfSlices = 40;
		// go through the list of timestamps and fill in 40 equally spaced
		// values
		long timeIntervalSlice = (long) (timeRunDifference / numberOfSlices);
		List<Double> speedSlices = new ArrayList<Double>();
		// go through all entries and make a list with only values spaced by
		// the
		// time sclices
		long lastTime = timeList.get(0);
		long lastDown = downloadList.get(0);
		int slice = 1;
		int i = 0;
		for (i = 0; i < timeList.size(); i++) {
			if (timeList.get(i) < slice * timeIntervalSlice + start) {
				continue;
			}
			double timeDifference = (double) timeList.get(i) - lastTime;
			double downDifference = 1000000000 * (downloadList.get(i) - lastDown);
			double speed = downDifference / timeDifference;
			speedSlices.add(speed);
			lastTime = timeList.get(i);
			lastDown = downloadList.get(i);
			slice++;
		}

		Collections.sort(speedSlices, new Comparator<Double>() {
			public int compare(Double value1, Double value2) {
				return value1.compareTo(value2);
			}
		});
		// cut values from the beginning and the end
		int percentile1 = 50;
		int percentile2 = 100;
		// Keeps the upper half of the sorted slice speeds, for example indices 19 to 39 of 40
		// slices.
		percentile1 = (speedSlices.size() - 1) * percentile1 / 100;
		percentile2 = speedSlices.size() * percentile2 / 100;
		speedSlices = speedSlices.subList(percentile1, percentile2);

		double avg = 0;
		for (Double dsl : speedSlices) {
			avg = avg + dsl;
		}
		// The sum is truncated to a whole number before averaging.
		double speed = (long) avg / speedSlices.size();
		return byteToMBit(speed);
	}

	// ---------------------------------------------------------------------------------------------------------------
	/**
	 * Calculate current speed per thread (average approach)
	 * 
	 * @return Current speed in Mbit/s
	 */
	private double CurrentSpeed(List<Long> downloadList, List<Long> timeList) {
		// averaging interval in ns (0.5 sec)
		long tStop = 500000000; // time to subtract from last time
		long maxTime = timeList.get(timeList.size() - 1) - tStop;
		double fTimeDifference;
		int j = 0, k = timeList.size() - 1;
		boolean foundValue = false;
		// Looks back from the newest sample for the first one older than 0.5 s, so the rate covers
		// about the last half second.
		for (int i = timeList.size() - 1; i > 0 && foundValue == false; i--) {
			if (timeList.get(i) >= maxTime) {
				continue;
			} else {
				// Ensures j is at least one sample before k, so the time difference is never zero
				// when a sample is found.
				if (i > (k - 1)) {
					j = k - 1;
				} else {
					j = i;
				}
				foundValue = true;
			}
		}

		// report lists of different length
		if (foundValue && downloadList.size() != timeList.size()) {
			Log.v("CurrentSpeed", "!!!" + downloadList.size() + " and " + timeList.size());
		}

		fTimeDifference = 1E09 * (downloadList.get(k) - downloadList.get(j)) / (timeList.get(k) - timeList.get(j));
		return byteToMBit(fTimeDifference);

	}

	// ---------------------------------------------------------------------------------------------------------------
	/**
	 * Convert Byte to MBit
	 * 
	 * @param inByte
	 * @return MBit
	 */
	private double byteToMBit(double inByte) {
		// Uses 1024 × 1024 bits per Mbit, for example 1,048,576 bytes per second gives 8.
		return 8 * inByte / 1024 / 1024;
	}

	// ---------------------------------------------------------------------------------------------------------------
	/**
	 * Convert Byte to MByte
	 * 
	 * @param inByte
	 * @return MByte
	 */
	private double byteToMByte(double inByte) {
		return inByte / 1024 / 1024;
	}

	// ---------------------------------------------------------------------------------------------------------------
	/**
	 * Send new data via broadcast
	 */
	private void sendBroadcastWithUpdates(HashMap<String, Object> resultHashMap) {
		Intent intent = new Intent("TorvoDorSpeedTestUpdate");
		intent.putExtra("Data", resultHashMap);
		// The map is sent as a Serializable extra, so receivers get its contents under "Data" on
		// the local broadcast action.
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}

	// ---------------------------------------------------------------------------------------------------------------
} // End of AsyncTask
