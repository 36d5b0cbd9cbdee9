/*
 * Runs a multi-threaded HTTP POST upload and reports how many bytes have gone out. A start call
 * resets the shared state, picks an upload strategy and launches one worker thread per requested
 * thread. Workers write data until their byte or repetition budget is used up or stopUpload is
 * set. The "Ongoing" variants start a successor thread once they pass 80% of their chunk, so
 * uploads overlap. getUploadedBytes reads progress either from the UID's TrafficStats transmit
 * counter or by summing each DataOutputStream's written count, and the first worker error of a run
 * fills the two error messages.
 */
package org.torvodor.speedtest;

import android.content.Context;
import android.net.TrafficStats;
import android.util.Log;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.apache.http.HttpHost;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnRouteParams;
import org.apache.http.entity.AbstractHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;

public class BackgroundDataTransfer {

	/**
	 * User-facing error text. Workers only write it while it is still empty, so the first failure
	 * of a run is kept, and each start method resets it to "".
	 */
	private String uploadErrorMessage;
	/**
	 * Detailed text including the exception string, always written together with
	 * uploadErrorMessage.
	 */
	private String uploadErrorMessagePrivate;
	/**
	 * Polled by every worker loop before each write, so setting it ends uploads after the current
	 * write. Each start method resets it to false.
	 */
	private Boolean stopUpload = false;
	/**
	 * Workers record an error only while this is true.
	 */
	private boolean uploadTestRunning = true;
	/**
	 * Counts start calls on this instance and is shared by both start methods. selectUploadMethod
	 * divides it by 3 to step to the next method every three tries, and backgroundUpload2 switches
	 * variant once it reaches 6.
	 */
	private int uploadTry = 0;
	/**
	 * Synchronized because Ongoing workers append their successors from their own threads while
	 * the caller iterates the list in the alive checks.
	 */
	private List<Thread> uploadThreadList = Collections.synchronizedList(new ArrayList<Thread>());
	/**
	 * Grows by fileLength for each initial worker; successors started by Ongoing workers don't add
	 * to it.
	 */
	private int uploadTotalFileLength = 0;
	private int numOfThreads = 0;
	
	//Upload
	private ArrayList<DataOutputStream> dataOutputStreamList = new ArrayList<DataOutputStream>();
	/**
	 * Concurrent handoff for streams created on worker threads; getUploadedBytes drains it into
	 * dataOutputStreamList on the reading thread.
	 */
	private Queue<DataOutputStream> dataOutpuStreamQueue = new ConcurrentLinkedQueue<DataOutputStream>();

	/**
	 * True makes getUploadedBytes use the UID transmit counter; false makes it sum the stream
	 * counters.
	 */
	Boolean readoutMethodTrafficstats = true;
	/**
	 * Read from the "UID" key of the app's private preferences, with 0 as the default.
	 */
	int uid = 0;
	final TrafficStats trafficStats = new TrafficStats();
	/**
	 * Transmit-counter baseline taken when a TrafficStats run starts; getUploadedBytes subtracts
	 * it.
	 */
	long tsUpStart = 0;

	
	/**
	 * Starts the upload threads; the upload method is chosen from the
	 * network's default method and the number of earlier tries.
	 * 
	 * @param fileLength
	 *            How much bytes should be uploaded per thread?
	 * @param uploadURL
	 *            The URL of upload-file
	 * @param maxNumberOfThreads
	 *            How many threads should be started?
	 */
	public void backgroundUpload(final int fileLength, final URL uploadURL, final int maxNumberOfThreads, final byte[] data, final int repetitions, Boolean trafficstats, Context context) {
		// Clearing the list, counters and messages first makes the alive checks, error messages
		// and stream sums refer only to the run started here.
		uploadThreadList.clear();
		uploadTotalFileLength = 0;
		stopUpload = false;
		uploadErrorMessage = "";
		uploadErrorMessagePrivate = "";
		dataOutputStreamList.clear();
		numOfThreads = maxNumberOfThreads;
		
		readoutMethodTrafficstats = trafficstats;		
		
		selectUploadMethod(fileLength, uploadURL, maxNumberOfThreads, data, repetitions, trafficstats, context);
		
		// Incremented after selection, so the first call sees uploadTry 0: tries 0 to 2 add 0 to
		// the method, and tries 3 to 5 add 1.
		uploadTry++;
	}
	
	/**
	 * Derives a method number from this network's stored default plus uploadTry/3, then starts
	 * maxNumberOfThreads workers of that kind. With TrafficStats there are four variants; without
	 * it, two.
	 */
	private void selectUploadMethod(final int fileLength, final URL uploadURL, final int maxNumberOfThreads, final byte[] data, final int repetitions, Boolean trafficstats, Context context) {
		NetworkInformation networkInformation = new NetworkInformation(context);
		int networksDefaultMethod = networkInformation.getCurrentNetworksDefaultUploadMethod(); 
		// Example: stored default 1 and uploadTry 4 give 1 + 4/3 = 2. With TrafficStats, 2 % 4 = 2
		// selects TS1Ongoing; without it, 2 % 2 = 0 selects IncreasingFileSize.
		int method = networksDefaultMethod + uploadTry/3;
		if (trafficstats == true) {
			// For this one URL the stored default is ignored. Tries 0 to 2 give method 3, and
			// tries 3 to 5 give 4, which wraps to 0.
			if (uploadURL.toString().equalsIgnoreCase("http://wpc.A3CD.edgecastcdn.net/00A3CD/torvodor/upload_cf.php")) {
				method = (uploadTry/3) + 3;
			}
			// Java's % keeps a negative sum negative, so the else branch below is reached only
			// when the stored default makes the sum negative.
			method = method%4;
			uid = context.getSharedPreferences("TorvoDorApplicationInfos",Context.MODE_PRIVATE).getInt("UID", 0);
			// The baseline is taken before any worker starts, so the first bytes sent are counted.
			tsUpStart = TrafficStats.getUidTxBytes(uid);	

			for (int uploadThreadNum = 0; uploadThreadNum < maxNumberOfThreads; uploadThreadNum++){
				if(method == 0){	
					Log.i("method","0");
					uploadThreadList.add(backgroundUploadMethodTS1(fileLength, uploadURL, uploadThreadNum, data, repetitions));
					uploadTotalFileLength += fileLength;
				} else if(method == 1){
					Log.i("method","1");
					uploadThreadList.add(backgroundUploadMethodTS2(fileLength, uploadURL, uploadThreadNum, data, repetitions));
					uploadTotalFileLength += fileLength;
				} else if (method == 2){
					Log.i("method","2");
					// Ongoing variants get fileLength as the total and a tenth of it as each
					// chunk, with repetitions divided by ten. Example: fileLength 1,000,000 and
					// repetitions 100 give chunks of 100,000 written as 10 copies of data. The
					// totals run 1,000,000, 900,000 … 0, so up to eleven chained uploads per
					// initial thread.
					uploadThreadList.add(backgroundUploadMethodTS1Ongoing(fileLength, (fileLength/10), uploadURL, uploadThreadNum, data, (repetitions/10)));
					uploadTotalFileLength += fileLength;
				} else if (method == 3){
					Log.i("method","3");
					uploadThreadList.add(backgroundUploadMethodTS2Ongoing(fileLength, (fileLength/10), uploadURL, uploadThreadNum, data, (repetitions/10)));
					uploadTotalFileLength += fileLength;
				}else {
					Log.i("method","else");
					uploadThreadList.add(backgroundUploadMethodTS1Ongoing(fileLength, (fileLength/10), uploadURL, uploadThreadNum, data, (repetitions/10)));
					uploadTotalFileLength += fileLength;
				}
			}
			
			// Stores the method just used as this network's default, except for that URL, whose
			// choice ignores the default anyway.
			if (!uploadURL.toString().equalsIgnoreCase("http://wpc.A3CD.edgecastcdn.net/00A3CD/torvodor/upload_cf.php")) {
				networkInformation.setCurrentNetworksDefaultUploadMethod(method);
			}
		} else {
			if (uploadURL.toString().equalsIgnoreCase("http://wpc.A3CD.edgecastcdn.net/00A3CD/torvodor/upload_cf.php")) {
				// Here this URL starts at 1 (IncreasingFileSizeOngoing) for tries 0 to 2, and
				// tries 3 to 5 give 2 % 2 = 0.
				method = (uploadTry/3) + 1;
			}
			method = method%2;
			
			for (int uploadThreadNum = 0; uploadThreadNum < maxNumberOfThreads; uploadThreadNum++){
				if(method == 0){	
					Log.i("method2","0");
					uploadThreadList.add(backgroundUploadMethodIncreasingFileSize(fileLength, uploadURL, uploadThreadNum));
					uploadTotalFileLength += fileLength;
				} else if (method == 1){
					Log.i("method2","1");
					uploadThreadList.add(backgroundUploadMethodIncreasingFileSizeOngoing(fileLength, (fileLength/10), uploadURL, uploadThreadNum));
					uploadTotalFileLength += fileLength;
				}else {
					Log.i("method2","else");
					uploadThreadList.add(backgroundUploadMethodIncreasingFileSizeOngoing(fileLength, (fileLength/10), uploadURL, uploadThreadNum));
					uploadTotalFileLength += fileLength;
				}
			}

			if (!uploadURL.toString().equalsIgnoreCase("http://wpc.A3CD.edgecastcdn.net/00A3CD/torvodor/upload_cf.php")) {
				networkInformation.setCurrentNetworksDefaultUploadMethod(method);
			}
		}
	}
	
	/**
	 * In TrafficStats mode the result is everything the UID has sent since the baseline, including
	 * headers and any other traffic from the app. Otherwise it is the sum of the stream counters,
	 * taken through reflection on DataOutputStream's protected written field.
	 */
	public Long getUploadedBytes() {
		Long bytesUploaded;
		if (readoutMethodTrafficstats == true) {
			bytesUploaded = (TrafficStats.getUidTxBytes(uid)  - tsUpStart);
		} else {
			if (dataOutpuStreamQueue.peek() != null) {
				// Moves streams published by workers onto the list this method iterates. Drained
				// streams stay in the list, so finished uploads keep counting.
				while (dataOutpuStreamQueue.peek() != null) {
					dataOutputStreamList.add(dataOutpuStreamQueue.poll());
				}
			}
			
			bytesUploaded = 0L;
			try {
				// sum up the protected "written" counter of every upload stream
				Field field = DataOutputStream.class.getDeclaredField("written");
				field.setAccessible(true);
				for (DataOutputStream out : dataOutputStreamList) {
					// getInt reads the int counter and widens it to long before adding.
					long writtenLong = field.getInt(out);
					bytesUploaded += writtenLong;
				}
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return bytesUploaded;
	}

	/**
	 * Are all upload threads still alive?
	 * 
	 * @return true, if every upload thread is still alive; false, if at least
	 *         one thread has finished
	 */
	public Boolean allUploadThreadsAlive() {
		// The size is read once, so successors appended during the loop are not checked. An
		// Ongoing worker that has finished its chunk after starting a successor already makes this
		// false.
		int numOfUploadThreads = uploadThreadList.size();

		for (int uploadThreadNum = 0; uploadThreadNum < numOfUploadThreads; uploadThreadNum++) {
			if (!uploadThreadList.get(uploadThreadNum).isAlive()) {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * True while any worker or chained successor is still running; the caller can poll it to learn
	 * when a whole chain has ended.
	 */
	public Boolean oneUploadThreadsAlive() {
		int numOfUploadThreads = uploadThreadList.size();

		for (int uploadThreadNum = 0; uploadThreadNum < numOfUploadThreads; uploadThreadNum++) {
			if (uploadThreadList.get(uploadThreadNum).isAlive()) {
				return true;
			}
		}
		return false;
	}

	public void stopUpload() {
		// Only sets the flag. Workers see it at their next loop check, and the HttpPost variants
		// see it inside the entity's writeTo loop; no thread is interrupted or joined.
		stopUpload = true;
	}

	public String getUploadErrorMessage() {
		return uploadErrorMessage;
		
	}
	
	public String getUploadErrorMessagePrivate() {
		return uploadErrorMessagePrivate;
		
	}
	
	private void addDataOutpuStreamQueue (DataOutputStream stream) {
		dataOutpuStreamQueue.add(stream);
	}
	
	/**
	 * Posts zero-filled buffers whose size adapts after every write so that each write takes about
	 * 50 ms, until fileLength bytes are counted.
	 */
	private Thread backgroundUploadMethodIncreasingFileSize(final int fileLength,
			final URL uploadURL, final int threadNumber) {
		Thread uploadThread = new Thread(new Runnable() {
			public void run() {
				DataOutputStream uploadOutputStream = null;
				try {
					/** url connection... **/
					HttpURLConnection urlConnection = (HttpURLConnection) uploadURL
							.openConnection();
					urlConnection.setDoOutput(true);
					urlConnection.setRequestMethod("POST");
					urlConnection.setUseCaches(false);
					urlConnection.setRequestProperty("Content-Type",
							"application/x-www-form-urlencoded");
					urlConnection.setRequestProperty("Content-Length", ""
							+ fileLength);
					urlConnection.setChunkedStreamingMode(1024);
					try {
						uploadOutputStream = new DataOutputStream(
								urlConnection.getOutputStream());
					} catch (OutOfMemoryError e) {
						e.printStackTrace();
						urlConnection.setChunkedStreamingMode(256);
						uploadOutputStream = new DataOutputStream(
								urlConnection.getOutputStream());
					}
					// The stream is created on this worker thread, so it goes through the
					// concurrent queue for getUploadedBytes to pick up.
					addDataOutpuStreamQueue(uploadOutputStream);
					long timeStart = System.nanoTime();
					int bytesize = 1024;
					byte[] data = new byte[bytesize];
					long timeDifference = 0;
					long bytesizeNew = 0;
					long uploadedBytes = 0;
					// uploadedBytes counts whole writes, so the total can pass fileLength by up to
					// the size of the last write.
					while (uploadedBytes < fileLength && !stopUpload) {
						uploadOutputStream.write(data);
						uploadedBytes += bytesize;
						timeDifference = (System.nanoTime() - timeStart);
						// Guards the division below against a zero interval.
						if (timeDifference == 0) {
							timeDifference = 1;
						}
						// size the next chunk so that it takes about 50 ms
						bytesizeNew = (50000000L * bytesize) / timeDifference;
						if (bytesizeNew > 512 * 1024) { // 不超過512k
							bytesizeNew = 512 * 1024;
						} else if (bytesizeNew < 1024) {
							bytesizeNew = 1024;
						}
						if (bytesizeNew != bytesize) {
							bytesize = (int) bytesizeNew; // new size
							data = new byte[bytesize];
						}
						// The timer restarts after any reallocation, so the next interval measures
						// only the next write.
						timeStart = System.nanoTime();
					}
				} catch (Exception e) {
					e.printStackTrace();
					Log.e("Upload", "" + e);
					if (uploadTestRunning == true && uploadErrorMessage.equalsIgnoreCase("")) {
						uploadErrorMessagePrivate= "Exception " + e.toString();
						uploadErrorMessage = "Connection was interupted";
					}
				} finally {
					// Closing ends the request body; a failure while closing is ignored so it
					// can't replace an error already recorded.
					try {
						if (uploadOutputStream != null) {
							uploadOutputStream.close();
						}
					} catch (IOException ignore) {
					}
				}
			}
		});
		uploadThread.start();
		return uploadThread;
	}

	/**
	 * Uploads the given data trY times over one HttpURLConnection.
	 * 
	 * @param fileLength
	 *            How much bytes should be uploaded per thread?
	 * @param uploadURL
	 *            The URL of upload-file
	 */
	private Thread backgroundUploadMethodTS1(final int fileLength,
			final URL uploadURL, final int threadNumber, final byte[] data, final int trY) {
		Thread uploadThread = new Thread(new Runnable() {
			public void run() {
				DataOutputStream uploadOutputStream = null;
				try {
					/** url connection... **/
					HttpURLConnection urlConnection = (HttpURLConnection) uploadURL
							.openConnection();
					urlConnection.setDoOutput(true);
					urlConnection.setRequestMethod("POST");
					urlConnection.setUseCaches(false);
					urlConnection.setRequestProperty("Content-Type",
							"application/x-www-form-urlencoded");
					urlConnection.setRequestProperty("Content-Length", ""
							+ fileLength);
					urlConnection.setChunkedStreamingMode(1024);

					uploadOutputStream = new DataOutputStream(
							urlConnection.getOutputStream());
					
					// Added straight to dataOutputStreamList from this worker thread. This variant
					// is only started in TrafficStats mode, where getUploadedBytes reads the
					// transmit counter instead of this list.
					dataOutputStreamList.add(uploadOutputStream);
					
					// Sends trY copies of data, checking stopUpload before each, so the bytes
					// written are trY × data.length whatever fileLength is.
					for (int i = 0; i < trY && !stopUpload; i++) {
						uploadOutputStream.write(data);
					}
				} catch (Exception e) {
					e.printStackTrace();
					if (uploadTestRunning == true && uploadErrorMessage.equalsIgnoreCase("")) {
						uploadErrorMessagePrivate= "Exception " + e.toString();
						uploadErrorMessage = "Connection was interupted";
					}
				} finally {
					try {
						if (uploadOutputStream != null) {
							uploadOutputStream.close();
						}
					} catch (IOException ignore) {
					}
				}
			}
		});
		uploadThread.start();
		return uploadThread;
	}

	/**
	 * Uploads the given data trY times as a streamed HttpPost entity.
	 * 
	 * @param fileLength
	 *            How much bytes should be uploaded per thread?
	 * @param uploadURL
	 *            The URL of upload-file
	 */
	private Thread backgroundUploadMethodTS2(final int fileLength,
			final URL uploadURL, final int threadNumber, final byte[] data, final int trY) {
		Thread uploadThread = new Thread(new Runnable() {
			public void run() {

				// Entity that streams data directly into the client's request stream. It is
				// non-repeatable and getContent is unsupported, so the body can only be produced
				// once, through writeTo.
				AbstractHttpEntity newEntity = new AbstractHttpEntity() {

					public boolean isRepeatable() {
						return false;
					}

					public long getContentLength() {
						return fileLength;
					}

					public boolean isStreaming() {
						return false;
					}

					public InputStream getContent() throws IOException,
							IllegalStateException {
						throw new UnsupportedOperationException();
					}

					public void writeTo(OutputStream outstream)
							throws IOException {
						int bytesize = fileLength/trY;
						long uploadedBytes = 0;
						
						// stopUpload is checked before every copy, so a stop ends the body early
						// during client.execute.
						for (int i = 0; i < trY && !stopUpload; i++) {
							outstream.write(data);
							uploadedBytes += bytesize;
						}

					}

				};

				HttpPost uploadHttpPost = null;
				try {
					// If the URL can't be turned into a URI, uploadHttpPost stays null and the
					// "Can't establish a connection" branch below runs.
					uploadHttpPost = new HttpPost(uploadURL.toURI());
				} catch (URISyntaxException e1) {
					e1.printStackTrace();
				}
				if (uploadHttpPost != null) {
					uploadHttpPost.setEntity(newEntity);

					DefaultHttpClient client = new DefaultHttpClient();
					HttpHost proxy = new HttpHost(ConnRouteParams.NO_HOST); // for
																			// getting
																			// rid
																			// of
																			// proxy
					client.getParams().setParameter(
							ConnRouteParams.DEFAULT_PROXY, proxy);

					try {
						// Blocks this worker thread until writeTo has written the body and the
						// response arrives.
						client.execute(uploadHttpPost);
					} catch (ClientProtocolException e) {
						e.printStackTrace();
						if (uploadTestRunning == true && uploadErrorMessage.equalsIgnoreCase("")) {
							uploadErrorMessagePrivate = "Exception4 " + e.toString();
							uploadErrorMessage = "Connection was interupted";
						}
					} catch (IOException e) {
						e.printStackTrace();
						if (uploadTestRunning == true && uploadErrorMessage.equalsIgnoreCase("")) {
							uploadErrorMessagePrivate = "Exception5 " + e.toString();
							uploadErrorMessage = "Connection was interupted";
						}
					}
				} else {
					if (uploadTestRunning == true && uploadErrorMessage.equalsIgnoreCase("")) {
						uploadErrorMessagePrivate = "Can't establish a connection";
						uploadErrorMessage = "Can't establish a connection";
					}
				}
			}
		});
		uploadThread.start();
		return uploadThread;
	}

	/**
	 * Resets the same state as backgroundUpload but increments uploadTry before choosing and never
	 * consults the network's stored method. With TrafficStats, calls that bring uploadTry to 1
	 * through 5 use TS1Ongoing and later ones TS2Ongoing; without it, IncreasingFileSizeOngoing is
	 * used every time.
	 */
	public void backgroundUpload2(final int fileLength, final URL uploadURL, final int maxNumberOfThreads, final byte[] data, final int repetitions, Boolean trafficstats, Context context) {
		uploadThreadList.clear();
		uploadTotalFileLength = 0;
		stopUpload = false;
		uploadErrorMessage = "";
		uploadErrorMessagePrivate = "";
		dataOutputStreamList.clear();
		numOfThreads = maxNumberOfThreads;
		
		readoutMethodTrafficstats = trafficstats;

		uploadTry++;

		if (trafficstats == true) {
			uid = context.getSharedPreferences("TorvoDorApplicationInfos",Context.MODE_PRIVATE).getInt("UID", 0);
			tsUpStart = TrafficStats.getUidTxBytes(uid);
	
			for (int uploadThreadNum = 0; uploadThreadNum < maxNumberOfThreads; uploadThreadNum++){	
				if(uploadTry < 6){
					uploadThreadList.add(backgroundUploadMethodTS1Ongoing(fileLength, (fileLength/10), uploadURL, uploadThreadNum, data, (repetitions/10)));
					uploadTotalFileLength += fileLength;
				} else {
					uploadThreadList.add(backgroundUploadMethodTS2Ongoing(fileLength, (fileLength/10), uploadURL, uploadThreadNum, data, (repetitions/10)));
					uploadTotalFileLength += fileLength;
				}
			}
		} else {
			for (int uploadThreadNum = 0; uploadThreadNum < maxNumberOfThreads; uploadThreadNum++){
				uploadThreadList.add(backgroundUploadMethodIncreasingFileSizeOngoing(fileLength, (fileLength/10), uploadURL, uploadThreadNum));
				uploadTotalFileLength += fileLength;
			}
		}
	}
	
	/**
	 * Posts data trY times over one HttpURLConnection and, past 80% of the writes, starts a
	 * successor with totalFileLength reduced by fileLength. The chain stops at the first worker
	 * whose total is 0 or less.
	 */
	private Thread backgroundUploadMethodTS1Ongoing(final int totalFileLength, final int fileLength,
			final URL uploadURL, final int threadNumber, final byte[] data, final int trY) {
		Thread uploadThread = new Thread(new Runnable() {
			public void run() {
				DataOutputStream uploadOutputStream = null;
				try {
					/** url connection... **/
					HttpURLConnection urlConnection = (HttpURLConnection) uploadURL
							.openConnection();
					urlConnection.setDoOutput(true);
					urlConnection.setRequestMethod("POST");
					urlConnection.setUseCaches(false);
					urlConnection.setRequestProperty("Content-Type",
							"application/x-www-form-urlencoded");
					urlConnection.setRequestProperty("Content-Length", ""
							+ (fileLength/100));
					urlConnection.setChunkedStreamingMode(1024);

					uploadOutputStream = new DataOutputStream(
							urlConnection.getOutputStream());
					
					// Added directly from the worker thread, as in backgroundUploadMethodTS1.
					dataOutputStreamList.add(uploadOutputStream);
					
					boolean nextStarted = false;
					for (int i = 0; i < trY && !stopUpload; i++) {
						uploadOutputStream.write(data);
						// beyond 80% of this upload, start the next one
						if (!nextStarted && ((((i + 1) * 100) /trY) > 80) && (totalFileLength > 0)) {
							nextStarted = true;
							// New threads are added to the synchronized uploadThreadList from
							// this worker thread.
							uploadThreadList.add(backgroundUploadMethodTS1Ongoing((totalFileLength-fileLength), fileLength, uploadURL, (threadNumber+1), data, trY));
						} 
					}
				} catch (Exception e) {
					e.printStackTrace();
					if (uploadTestRunning == true && uploadErrorMessage.equalsIgnoreCase("")) {
						uploadErrorMessagePrivate= "Exception " + e.toString();
						uploadErrorMessage = "Connection was interupted";
					}
				} finally {
					try {
						if (uploadOutputStream != null) {
							uploadOutputStream.close();
						}
					} catch (IOException ignore) {
					}
				}
			}
		});
		uploadThread.start();
		return uploadThread;
	}

	private Thread backgroundUploadMethodTS2Ongoing(final int totalFileLength, final int fileLength,
			final URL uploadURL, final int threadNumber, final byte[] data, final int trY) {
		Thread uploadThread = new Thread(new Runnable() {
			public void run() {

				// Same streaming entity as in backgroundUploadMethodTS2, with the chaining step
				// added to writeTo.
				AbstractHttpEntity newEntity = new AbstractHttpEntity() {

					public boolean isRepeatable() {
						return false;
					}

					public long getContentLength() {
						return fileLength;
					}

					public boolean isStreaming() {
						return false;
					}

					public InputStream getContent() throws IOException,
							IllegalStateException {
						throw new UnsupportedOperationException();
					}

					public void writeTo(OutputStream outstream)
							throws IOException {
						int bytesize = fileLength/trY;
						long uploadedBytes = 0;
						boolean nextStarted = false;
						
						for (int i = 0; i < trY && !stopUpload; i++) {
							outstream.write(data); 
							uploadedBytes += bytesize;
							// beyond 80% of this upload, start the next one
							if (!nextStarted && ((((i + 1) * 100) / trY) > 80) && (totalFileLength > 0)) {
								nextStarted = true;
								uploadThreadList.add(backgroundUploadMethodTS2Ongoing((totalFileLength-fileLength), fileLength, uploadURL, (threadNumber+1), data, trY));
							}
						}
					}

				};

				HttpPost uploadHttpPost = null;
				try {
					uploadHttpPost = new HttpPost(uploadURL.toURI());
				} catch (URISyntaxException e1) {
					e1.printStackTrace();
				}
				if (uploadHttpPost != null) {
					uploadHttpPost.setEntity(newEntity);

					DefaultHttpClient client = new DefaultHttpClient();
					HttpHost proxy = new HttpHost(ConnRouteParams.NO_HOST); // for
																			// getting
																			// rid
																			// of
																			// proxy
					client.getParams().setParameter(
							ConnRouteParams.DEFAULT_PROXY, proxy);

					try {
						client.execute(uploadHttpPost);
					} catch (ClientProtocolException e) {
						// Unlike the IOException branch, this one only records the message and
						// prints no stack trace.
						if (uploadTestRunning == true && uploadErrorMessage.equalsIgnoreCase("")) {
							uploadErrorMessagePrivate = "Exception4 " + e.toString();
							uploadErrorMessage = "Connection was interupted";
						}
					} catch (IOException e) {
						e.printStackTrace();
						if (uploadTestRunning == true && uploadErrorMessage.equalsIgnoreCase("")) {
							uploadErrorMessagePrivate = "Exception5 " + e.toString();
							uploadErrorMessage = "Connection was interupted";
						}
					}
				} else {
					if (uploadTestRunning == true && uploadErrorMessage.equalsIgnoreCase("")) {
						uploadErrorMessagePrivate = "Can't establish a connection";
						uploadErrorMessage = "Can't establish a connection";
					}
				}
			}
		});
		uploadThread.start();
		return uploadThread;
	}

	/**
	 * Adaptive-size upload of one chunk that, past 80% of fileLength, starts a successor with
	 * totalFileLength reduced by fileLength, until a worker's total is 0 or less.
	 */
	private Thread backgroundUploadMethodIncreasingFileSizeOngoing(final int totalFileLength, final int fileLength,
			final URL uploadURL, final int threadNumber) {
		Thread uploadThread = new Thread(new Runnable() {
			public void run() {
				DataOutputStream uploadOutputStream = null;
				try {
					/** url connection... **/
					HttpURLConnection urlConnection = (HttpURLConnection) uploadURL
							.openConnection();
					urlConnection.setDoOutput(true);
					urlConnection.setRequestMethod("POST");
					urlConnection.setUseCaches(false);
					urlConnection.setRequestProperty("Content-Type",
							"application/x-www-form-urlencoded");
					urlConnection.setRequestProperty("Content-Length", ""
							+ fileLength);
					urlConnection.setChunkedStreamingMode(1024);

					uploadOutputStream = new DataOutputStream(
							urlConnection.getOutputStream());
					// Published through the queue because getUploadedBytes reads it from another
					// thread.
					addDataOutpuStreamQueue(uploadOutputStream);

					long timeStart = System.nanoTime();
					int bytesize = 1024;
					byte[] data = new byte[bytesize];
					long uploadedBytes = 0;
					long timeDifference = 0;
					long bytesizeNew = 0;
					boolean nextStarted = false;
					while (uploadedBytes < fileLength && !stopUpload) {
						uploadOutputStream.write(data);
						uploadedBytes += bytesize;				
						// beyond 80% of this upload, start the next one
						if (!nextStarted && (((uploadedBytes * 100) / fileLength) > 80) && (totalFileLength > 0)) {
							nextStarted = true;
							uploadThreadList.add(backgroundUploadMethodIncreasingFileSizeOngoing((totalFileLength-fileLength), fileLength, uploadURL, (threadNumber+1)));
						}				
						timeDifference = (System.nanoTime() - timeStart);
						if (timeDifference == 0) {
							timeDifference = 1;
						}
						// size the next chunk so that it takes about 50 ms
						bytesizeNew = (50000000L * bytesize) / timeDifference;
						if (bytesizeNew > 512*1024) { // 不超過512k
							bytesizeNew = 512*1024;
						} else if (bytesizeNew < 1024) { 
							bytesizeNew = 1024;
						}
						if (bytesizeNew != bytesize) { 
							bytesize = (int) bytesizeNew; //new size
							data = new byte[bytesize];
						}
						timeStart = System.nanoTime();
					}
				} catch (Exception e) {
					e.printStackTrace();
					if (uploadTestRunning == true && uploadErrorMessage.equalsIgnoreCase("")) {
						uploadErrorMessagePrivate= "Exception " + e.toString();
						uploadErrorMessage = "Connection was interupted";
					}
				} finally {
					try {
						if (uploadOutputStream != null) {
							uploadOutputStream.close();
						}
					} catch (IOException ignore) {
					}
				}
			}
		});
		uploadThread.start();
		return uploadThread;
	}
}
