/*
 * Runs an upload speed test as a series of tries, each driving one of two background upload
 * transfers and polling their byte counters every 10 ms. startUploadTest copies the caller's map,
 * picks a payload size and a transfer for each try, and records parallel byte and time samples. It
 * stops trying once a try reaches 80% of its byte or time target, or when the try budget runs out.
 * Progress and the final result travel as copies of the map over a local broadcast, spaced out by
 * publishProgress. cancel() sets a flag that the polling loop checks, and speed, histogram and
 * stability come from the samples of the last try.
 */
package org.torvodor.speedtest;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

public class UploadSpeed {

	private Context context;
	private boolean sendUpdates = true;
	/**
	 * Test length in seconds; the constructor keeps 10 when it is given null.
	 */
	private long durationSeconds = 10;
	private String url;
	/**
	 * Parallel sample lists: entry i of byteSamples is the cumulative uploaded byte count read at
	 * the System.nanoTime value in entry i of timeSamples; both are cleared at the start of each
	 * try.
	 */
	List<Long> byteSamples = new ArrayList<>();
	List<Long> timeSamples = new ArrayList<>();
	long testDurationNanos;
	String errorMessage;
	/**
	 * Snapshot of the result map plus error details, refilled by each try that ends below 95%
	 * progress or with an error message.
	 */
	HashMap<String, Object> errorResults = new HashMap<>();
	boolean averageWhileRunning = false;
	boolean running = true;
	boolean finished = false;
	boolean cancelled = false;
	private int trafficUid = android.os.Process.myUid();
	/**
	 * Maximum number of tries; startUploadTest overwrites it with 15 or 9 before looping.
	 */
	int threadCount = 8;
	int connectionCount = 2;
	int histogramCount = 0;
	/**
	 * nanoTime of the sample that triggered the last broadcast, used by publishProgress to space
	 * updates more than 20 ms apart.
	 */
	long lastUpdateTime = 0;
	double dataProgressPercent = 0;
	double timeProgressPercent = 0;

	/**
	 * A null durationSeconds keeps the 10-second default; sendUpdates false suppresses every
	 * broadcast.
	 */
	public UploadSpeed(Context context, String url, boolean sendUpdates, Long durationSeconds) {
		this.context = context;
		this.url = url;
		this.sendUpdates = sendUpdates;
		if (durationSeconds != null) {
			this.durationSeconds = durationSeconds.longValue();
		}
	}

	/**
	 * Returns the copied map with Upload, UploadHistogram and UploadStability filled in, or null
	 * if cancel() is seen while polling or after a failed try.
	 */
	public HashMap<String, Object> startUploadTest(HashMap<String, Object> speedTestMap) {
		HashMap<String, Object> uploadTestMapBig = new HashMap<>();
		uploadTestMapBig.putAll(speedTestMap);
		uploadTestMapBig.put("SpeedTestProgress", "Upload-Running");
		String uploadURL = url;

		// Turns HTTP keep-alive off for the whole process, as a system property, before any
		// transfer starts.
		System.setProperty("http.keepAlive", "false");
		SharedPreferences settings = context.getSharedPreferences("Settings", Context.MODE_PRIVATE);
		averageWhileRunning = settings.getBoolean("AverageWhileRunning", true);

		errorMessage = "";

		byte[] buf;
		int buffersize;

		// Try different sizes for the buffer
		try {
			// One buffer of random bytes serves every chunk; on OutOfMemoryError it falls back to
			// 32 KiB, then 8 KiB, and the chunk count below uses whichever size was allocated.
			buffersize = 128 * 1024;
			buf = new byte[buffersize];
		} catch (OutOfMemoryError err1) {
			try {
				buffersize = 32 * 1024;
				buf = new byte[buffersize];
			} catch (OutOfMemoryError err2) {
				buffersize = 8 * 1024;
				buf = new byte[buffersize];
			}
		}

		Random random = new Random();
		random.nextBytes(buf);     // Generate a Random byte array

		Boolean uploadFieldRead = true;

		if (uploadTestMapBig.get("UploadReadoutMethod") != null && ((String) uploadTestMapBig.get("UploadReadoutMethod")).equalsIgnoreCase("FieldWritten")) {  //"FieldWritten" selects the other readout method
			uploadFieldRead = false;
		}
		// The field-read method gets 15 tries, FieldWritten gets 9.
		if (uploadFieldRead) {
			threadCount = 15;
		} else {
			threadCount = 9;
		}
		int coreUploadData = 0;

		int uploadTry = 0;

		// stays set across tries once recording has started
		boolean rateRecording = false;

		// Each pass is one try; the loop ends after threadCount tries or once a try sets finished,
		// which a try sets when it reaches at least 80% progress.
		while (uploadTry < threadCount && !finished) {
			// Stays null unless a usable UploadLimit is given, in which case it replaces twice the
			// payload as the byte target.
			Integer fixedUploadData = null;
			// An UploadLimit strictly between 512 KiB and 60 MiB fixes the size: 1,048,576 gives a
			// payload of 2,097,152 and a target of 1,048,576. Otherwise indexes 0 to 2, and later
			// indexes with index % 3 of 0 or 1, use 60 MiB (62,914,560 bytes); indexes 5, 8, 11
			// and 14 use 30 MiB.
			if (uploadTestMapBig.get("UploadLimit") != null && ((Number) uploadTestMapBig.get("UploadLimit")).longValue() > 2 * 256 * 1024 && ((Number) uploadTestMapBig.get("UploadLimit")).longValue() < 30 * 2 * 1024 * 1024) {
				coreUploadData = 2 * ((Number) uploadTestMapBig.get("UploadLimit")).intValue();
				fixedUploadData = ((Number) uploadTestMapBig.get("UploadLimit")).intValue();
			} else if (uploadTry >= 3) {
				switch (uploadTry % 3) {
					case 0:
					case 1:
						coreUploadData = 30 * 2 * 1024 * 1024;
						break;
					case 2:
						coreUploadData = 15 * 2 * 1024 * 1024;
						break;
				}
			} else {
				coreUploadData = 30 * 2 * 1024 * 1024;
			}

			if (this.url.equalsIgnoreCase("http://cdn.example/speedtest/upload_cf.php") && coreUploadData > 3 * 2 * 1024 * 1024) {
				coreUploadData = 3 * 2 * 1024 * 1024;  //smaller upload size for this test server
			}

			//the first three tries use the new upload implementation, later tries the old one
			Boolean useNewVersion = true;
			if (uploadTry >= 3) {
				useNewVersion = false;
			}

			// Chunks are the payload divided by the buffer size, plus one: 62,914,560 / 131,072 =
			// 480, so 481 chunks of 128 KiB.
			int uploadChunkCount = coreUploadData / buffersize + 1;

			// Incremented before the try runs, so errorResults records the 1-based try number.
			uploadTry++;

			errorMessage = "";
			byteSamples.clear();
			timeSamples.clear();

			URL uploadURLURL = null;
			try {
				// On a malformed URL the old transfer receives null; the new transfer takes the
				// string instead.
				uploadURLURL = new URL(uploadURL);
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}

			if (useNewVersion) {
				backgroundUpload.backgroundUpload(coreUploadData, uploadURL, 2, buf, uploadChunkCount, uploadFieldRead, context);
			} else {
				backgroundUploadOld.backgroundUpload(coreUploadData, uploadURLURL, 2, buf, uploadChunkCount, uploadFieldRead, context);
			}

			long uploadLimitBytes = 2 * coreUploadData;         //stop once this many bytes were uploaded
			// With the default 60 MiB payload the target is 125,829,120 bytes.
			if (fixedUploadData != null) {
				uploadLimitBytes = (int) fixedUploadData;
			}
			long uploadedData;
			if (useNewVersion) {
				uploadedData = backgroundUpload.getUploadedBytes();
			} else {
				uploadedData = backgroundUploadOld.getUploadedBytes();
			}


			long loopStartTime = System.nanoTime();
			long currentDurationNanos = System.nanoTime() - loopStartTime;
			testDurationNanos = durationSeconds * 1000l * 1000l * 1000l;

			boolean threadsStopped = false;

			int speedSample = 0;

			// Polls until the duration passes, the uploaded count exceeds the target, or a
			// transfer thread dies; after a dead thread is seen, the pass still reads the counter
			// once more before the loop exits.
			while (currentDurationNanos < testDurationNanos && uploadedData <= uploadLimitBytes && !threadsStopped) {
				if (isCancelled()) {
					// Threads are stopped before returning null, so no transfer is left running
					// after a cancelled test.
					stopUploadThreads();
					return null;
				}

				if ((useNewVersion && !backgroundUpload.allUploadThreadsAlive()) ||
						(!useNewVersion && !backgroundUploadOld.allUploadThreadsAlive())) {  // Finish because one upload thread stopped


					threadsStopped = true;
				}

				if (useNewVersion) {
					uploadedData = backgroundUpload.getUploadedBytes();
				} else {
					uploadedData = backgroundUploadOld.getUploadedBytes();
				}

				currentDurationNanos = System.nanoTime() - loopStartTime;

				// Start recording once more than 1000 bytes were uploaded
				if (!rateRecording && uploadedData > 1000) {
					// The clock and samples restart here so the time before the first bytes is not
					// counted; rateRecording is never reset, so only the first try that crosses
					// 1000 bytes restarts, and later tries time from their own start.
					loopStartTime = System.nanoTime();
					byteSamples.clear();
					timeSamples.clear();
					currentDurationNanos = System.nanoTime() - loopStartTime;
					testDurationNanos = (durationSeconds) * 1000l * 1000l * 1000l;
					rateRecording = true;
				} else if (rateRecording) {     //Add one sample per loop pass to the byte and time lists
					timeSamples.add(System.nanoTime());
					byteSamples.add(uploadedData);
					// The first three samples of a try are recorded but not published.
					if (speedSample > 2) {
						// Progress against both targets: 50,000,000 bytes of 125,829,120 is about
						// 39.7%, and 5 s of 10 s is 50%.
						dataProgressPercent = uploadedData * 100.0 / uploadLimitBytes;
						timeProgressPercent = currentDurationNanos * 100.0 / testDurationNanos;
						uploadTestMapBig.put("UploadProgressData", dataProgressPercent);
						uploadTestMapBig.put("UploadProgressTime", timeProgressPercent);
						uploadTestMapBig.put("uploadedData", uploadedData);
						publishProgress(uploadTestMapBig);
					}
					speedSample++;
				}
				// The 10 ms poll interval sets the sample spacing.
				SystemClock.sleep(10);
			}

			running = false;

			// Both transfers are told to stop, whichever one ran.
			backgroundUpload.stopUpload();
			backgroundUploadOld.stopUpload();

			dataProgressPercent = uploadedData * 100.0 / uploadLimitBytes;
			timeProgressPercent = currentDurationNanos * 100.0 / testDurationNanos;
			uploadTestMapBig.put("UploadProgressData", dataProgressPercent);
			uploadTestMapBig.put("UploadProgressTime", timeProgressPercent);
			uploadTestMapBig.put("uploadedData", uploadedData);
			uploadTestMapBig.put("uploadDuration", currentDurationNanos / 1000l / 1000l);

			publishProgress(uploadTestMapBig);

			// The try counts by whichever target is further along, so 9 s of 10 s gives 90% even
			// if few bytes went out.
			double finishedPercent = Math.max(dataProgressPercent, timeProgressPercent);

			finished = false;

			// Read the error messages of the transfer that was used
			if (useNewVersion) {
				errorMessage = backgroundUpload.getUploadErrorMessage();
			} else {
				errorMessage = backgroundUploadOld.getUploadErrorMessage();
			}
			String threadErrorMessage = "";
			if (useNewVersion) {
				threadErrorMessage = backgroundUpload.getUploadErrorMessagePrivate();
			} else {
				threadErrorMessage = backgroundUploadOld.getUploadErrorMessagePrivate();
			}

			// At 95% or more with an empty error message the try succeeds outright; from 80% it is
			// still treated as a success but also fills errorResults; below 80% the outer loop
			// starts another try.
			if (errorMessage == "" && finishedPercent >= 95) {
				finished = true;
			} else {
				if (finishedPercent >= 80) {
					finished = true;
					errorMessage = "";  //most of the test completed -> treated as ok
				} else {
					if (errorMessage == "") {
						errorMessage = "Unknown Error - This might be related to your proxy settings (e.g. for AdblockPlus)";
						SharedPreferences prefs = context.getSharedPreferences("Settings", Context.MODE_PRIVATE);
						// The user-facing message names proxyExceptionURL from the Settings
						// preferences when it is set.
						String proxyExceptionURL = prefs.getString("proxyExceptionURL", "");
						if (!proxyExceptionURL.equalsIgnoreCase("")) {
							errorMessage = "Unknown Error - This might be related to your proxy settings (e.g. for AdblockPlus). Try to make an exception for: ";
							proxyExceptionURL = prefs.getString("proxyExceptionURL", "");
							errorMessage = errorMessage + proxyExceptionURL;
						}
					}

					// threadErrorMessage only goes into errorResults; the trailing period marks a
					// failure where a transfer thread stopped early.
					if (threadErrorMessage == "") {
						threadErrorMessage = "Unknown Error";
						if (threadsStopped)
							threadErrorMessage = "Unknown Error.";
					}
				}

				errorResults.clear();
				errorResults.putAll(uploadTestMapBig);       //copy the whole map for later error handling
				errorResults.put("uploadErrorProgress", finishedPercent);
				errorResults.put("uploadErrorProgressData", dataProgressPercent);
				errorResults.put("uploadErrorProgressTime", timeProgressPercent);
				errorResults.put("uploadErrorTry", uploadTry);
				errorResults.put("uploadErrorMessage", threadErrorMessage);
				errorResults.put("errorFailedWhere", "Upload");  //fail in upload
				errorResults.put("ErrorMapIdentification", "ErrorMap");

				// A cancel seen after a failed try ends the test with null instead of starting
				// another try.
				if (isCancelled()) {
					stopUploadThreads();
					return null;
				}
			}
		}  //loop the upload try until reach maximum tries or upload is successful

		//finished upload -> save results to export map
		if (finished) {
			uploadTestMapBig.put("Upload", calculateSpeed(byteSamples, timeSamples));
			uploadTestMapBig.put("UploadHistogram", new GenerateHistogramValues().histogramValuesFromSpeedTest(byteSamples, timeSamples, (long) dataProgressPercent, (long) timeProgressPercent, testDurationNanos, 60));  //add the uploadHistogram
			uploadTestMapBig.put("UploadStability", new SpeedTestCalculations().calculateStability(byteSamples, timeSamples, durationSeconds));
			uploadTestMapBig.put("SpeedTestProgress", "Upload-Done");
			uploadTestMapBig.put("UploadSuccessful", true);
			finishTest(uploadTestMapBig);
		} else {
			// A failed test still reports results from the last try's samples, but without
			// Upload-Done or UploadSuccessful.
			uploadTestMapBig.put("Upload", calculateSpeed(byteSamples, timeSamples));
			uploadTestMapBig.put("UploadHistogram", new GenerateHistogramValues().histogramValuesFromSpeedTest(byteSamples, timeSamples, (long) dataProgressPercent, (long) timeProgressPercent, testDurationNanos, 60));  //add the uploadHistogram
			uploadTestMapBig.put("UploadStability", new SpeedTestCalculations().calculateStability(byteSamples, timeSamples, durationSeconds));

			finishTest(uploadTestMapBig);
		}
		stopUploadThreads();
		return uploadTestMapBig;
	}

	/**
	 * Stops both transfers, then polls each one up to 500 times at 4 ms, about 2 s at most per
	 * transfer, repeating the stop while any thread is alive; only the new transfer also gets its
	 * threads interrupted.
	 */
	private void stopUploadThreads() {
		int backgroundUploadCount = 0;
		int backgroundUploadCountOLD = 0;

		backgroundUpload.stopUpload();
		backgroundUpload.interruptThreads();
		backgroundUploadOld.stopUpload();

		while (backgroundUpload.oneUploadThreadsAlive() && backgroundUploadCount < 500) {
			backgroundUpload.stopUpload();
			backgroundUpload.interruptThreads();
			backgroundUploadCount++;
			SystemClock.sleep(4);
		}
		while (backgroundUploadOld.oneUploadThreadsAlive() && backgroundUploadCountOLD < 500) {
			backgroundUploadOld.stopUpload();
			backgroundUploadCountOLD++;
			SystemClock.sleep(4);
		}
	}

	//check whether the test was cancelled
	private Boolean isCancelled() {
		return cancelled;
	}

	public void cancel() {
		// Only sets the flag; the polling loop notices it on its next pass and returns null.
		cancelled = true;
	}

	private void publishProgress(HashMap<String, Object> mapProgress) {

		// Maps marked as error maps are never broadcast.
		if (sendUpdates && mapProgress.get("ErrorMapIdentification") == null) {
			// Needs at least 5 samples, and the latest one must be more than 20 ms (20,000,000 ns)
			// after the previous broadcast.
			if (byteSamples.size() >= 5 && timeSamples.get(timeSamples.size() - 1) > lastUpdateTime + (20l * 1000l * 1000l)) {
				lastUpdateTime = timeSamples.get(timeSamples.size() - 1);

				mapProgress.put("Upload", calculateSpeed(byteSamples, timeSamples));

				// Histograms step about every 2.5% with integer math: histogramCount 3 needs
				// progress above 300 / 40 = 7%, and count 4 needs above 10%.
				if (Math.max(dataProgressPercent, timeProgressPercent) > histogramCount * 100 / 40) {
					mapProgress.put("UploadHistogram", histogramGenerator.histogramValuesFromSpeedTest(byteSamples, timeSamples, (long) dataProgressPercent, (long) timeProgressPercent, testDurationNanos, 60));
					histogramCount++;
				}

				broadcastUpdate(mapProgress);
			}
		}
	}

	/**
	 * All threads are asked to stop before the final broadcast is sent.
	 */
	private void finishTest(HashMap<String, Object> uploadResults) {
		stopUploadThreads();
		if (sendUpdates && uploadResults != null) {
			broadcastUpdate(uploadResults);
		}
	}

	SpeedTestCalculations calculator = new SpeedTestCalculations();

	private double calculateSpeed(List<Long> bytes, List<Long> times) {
		// Speed in Mbps from the parallel sample lists, with the configured duration passed along.
		return calculator.calculateSpeedInMbps(bytes, times, durationSeconds);
	}

	private void broadcastUpdate(HashMap<String, Object> mapProgress) {
		// Listeners must register for this action on the local broadcast manager; a copy of the map
		// travels as the serializable extra "Data", since this worker goes on changing the map.
		Intent intent = new Intent("TorvoDorSpeedTestUpdate");
		intent.putExtra("Data", new HashMap<>(mapProgress));
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}

	/**
	 * Both transfer objects live for the whole test; indexes 0 to 2 use the new one and later
	 * tries use the old one.
	 */
	BackgroundDataTransferUpload backgroundUpload = new BackgroundDataTransferUpload();
	BackgroundDataTransferUploadOLD backgroundUploadOld = new BackgroundDataTransferUploadOLD();

	GenerateHistogramValues histogramGenerator = new GenerateHistogramValues();
}
