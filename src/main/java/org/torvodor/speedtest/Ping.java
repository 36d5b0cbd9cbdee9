package org.torvodor.speedtest;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;

public class Ping {

	String errorMessage;

	/**
	 * Start the Ping test on the server
	 *
	 * @param tests
	 *            Number of pings to do
	 * @param pURL
	 *            URL to the server
	 * @param pFilename
	 *            File on server that should be used for the ping test
	 * @return Shortest response time in ms (capped at 999), or null on error
	 */
	protected Double startPingTest(final int tests, String pURL, String pFilename) {

		// Starts at infinity so the first completed round always becomes the minimum; if tests is
		// zero the loop never runs and the cap below turns this into 999.
		double responseTimeShortest = Double.POSITIVE_INFINITY;
		String pURLString = pURL + pFilename;
		errorMessage = "";

		InputStream input = null;
		HttpURLConnection connection = null;
		try {
			for (int i = 0; i < tests; i++) {
				// Each round times connect, response and up to one second of reading, so a ping
				// here includes transfer time, not only the round trip.
				double startTime = System.currentTimeMillis();

				URL url = new URL(pURLString);
				connection = (HttpURLConnection) url.openConnection();
				connection.connect();

				// expect HTTP 200 OK, otherwise remember the server's answer
				if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
					Log.d("DownloadManager", "Server returned HTTP " + connection.getResponseCode() + " " + connection.getResponseMessage());
					// A non-200 answer does not stop the round; the body is still read and timed,
					// and getInputStream may then throw, sending control to the catch block.
					errorMessage = "Server returned HTTP " + connection.getResponseCode() + " " + connection.getResponseMessage();
				}
				input = connection.getInputStream();
				byte data[] = new byte[1024];
				while (input.read(data) != -1) {
					// Reading stops once a second has passed since the round started, so one round
					// lasts at most about a second plus the last read.
					if (System.currentTimeMillis() - startTime < 1000) {
					} else {
						break;
					}
				}
				double endTime = System.currentTimeMillis();
				if ((endTime - startTime) < responseTimeShortest) {
					responseTimeShortest = (endTime - startTime);
				}
			}

		} catch (Exception e) {
			Log.d("DownloadManager", "Exception " + e.toString());
			// A recorded HTTP error message takes precedence over the generic interruption text.
			if (errorMessage.equalsIgnoreCase("")) {
				errorMessage = "Connection was interupted";
			}
			// Any failure in any round discards the results of earlier rounds as well.
			return null;
		} finally {
			// Only the stream and connection of the last round are closed here; earlier ones are
			// replaced by the next round.
			try {
				if (input != null)
					input.close();
			} catch (IOException ignored) {
			}

			if (connection != null)
				connection.disconnect();
		}
		// Results of 1000 ms or more, including the untouched infinity, are reported as 999.
		if (responseTimeShortest > 1000) {
			responseTimeShortest = 999;
		}
		return responseTimeShortest;
	}

	/**
	 * Returns the fastest of up to NUMBER_OF_REPETITIONS requests in ms, or Long.MAX_VALUE if none
	 * succeeded or the URL is invalid.
	 */
	public long pingServer(int timeLimit, String serverIp, int NUMBER_OF_REPETITIONS, int consecutiveTimeouts) {

		long smallest = Long.MAX_VALUE;
		// The time limit starts as both timeouts and then falls to each faster result, so every
		// later request must beat the best one so far.
		int minAchievedAtLeastOnce = timeLimit;
		InputStream input = null;
		HttpURLConnection connection = null;
		int minFailedConsecutiveOnTimeLimit = 0;

		try {
			URL url = new URL(serverIp);

			outer: for (int i = 0; i < NUMBER_OF_REPETITIONS; i++) {
				try {
					long startTime = System.currentTimeMillis();

					// the timeout shrinks to the fastest ping reached so far
					connection = (HttpURLConnection) url.openConnection();
					// A timeout of zero means no timeout in HttpURLConnection, so a 0 ms result
					// would leave later requests unbounded.
					connection.setConnectTimeout(minAchievedAtLeastOnce);
					connection.setReadTimeout(minAchievedAtLeastOnce);
					connection.connect();

					// the response code is requested but not evaluated
					if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
					}

					input = connection.getInputStream();
					// read the response for at most one second
					byte data[] = new byte[1024];
					while (input.read(data) != -1) {
						if (System.currentTimeMillis() - startTime < 1000) {
						} else {
							break;
						}
					}

					long ms = System.currentTimeMillis() - startTime;
					if (ms < smallest) {
						smallest = ms;
					}

					// A request that succeeds but is no faster than the current limit counts as a
					// failure toward consecutiveTimeouts, just like an exception.
					if (ms < minAchievedAtLeastOnce) {
						minAchievedAtLeastOnce = Long.valueOf(ms).intValue();
						minFailedConsecutiveOnTimeLimit = 0;
						continue;
					} else {
						minFailedConsecutiveOnTimeLimit++;
						// With consecutiveTimeouts of 2, two slow or failed requests in a row end
						// the run, for example limit 200 ms and results 250 and 300 ms.
						if (minFailedConsecutiveOnTimeLimit >= consecutiveTimeouts) {
							break outer;
						} else {
							continue;
						}
					}
				} catch (Exception e) {
					minFailedConsecutiveOnTimeLimit++;
					if (minFailedConsecutiveOnTimeLimit >= consecutiveTimeouts) {
						break outer;
					} else {
						continue;
					}
				}
			}
		} catch (Exception e) {
			// invalid URL: the initial value is returned
		} finally {
			try {
				if (input != null)
					input.close();
			} catch (IOException ignored) {
			}

			if (connection != null)
				connection.disconnect();

		}

		return smallest;
	}

	/**
	 * Returns the server map with the lowest ping and stores that ping under "Ping"; an empty
	 * serverList throws on get(0).
	 */
	public HashMap<String, Object> bestServerOfListByPing(List<HashMap<String, Object>> serverList, Boolean filteredByLocation, int NUMBER_OF_REPETITONS) {

		int NUMBER_OF_SERVERS = 3;
		int minAchievedAtLeastOnce = 1000;
		String pingFilename = "ping.txt";
		int NUMBER_OF_INDIVIDUAL_REPETITIONS = 1;
		int barrelsWithinServersOfTheSameLocation = 2;

		long bestPing = Long.MAX_VALUE;
		// The first server is the fallback result when no ping succeeds; it then gets
		// Long.MAX_VALUE as "Ping".
		HashMap<String, Object> bestServer = serverList.get(0);

		// filtered by location: ping only the first servers of the list in a
		// single run. Otherwise ping the whole list in two runs.
		long pingTime = 0;
		if (filteredByLocation == true) {
			if (serverList.size() > NUMBER_OF_SERVERS) {
				// subList is a view of the caller's list, so changes to it are shared with that
				// list.
				serverList = serverList.subList(0, NUMBER_OF_SERVERS);
			}
			barrelsWithinServersOfTheSameLocation = 1;
			NUMBER_OF_INDIVIDUAL_REPETITIONS = NUMBER_OF_REPETITONS;
		}
		for (int j = 0; j < barrelsWithinServersOfTheSameLocation; j++) {

			if (j == 1 && filteredByLocation == false) {
				// the second run pings every server with more repetitions
				NUMBER_OF_INDIVIDUAL_REPETITIONS = NUMBER_OF_REPETITONS - 1;
			}
			for (HashMap<String, Object> value : serverList) {
				String pingURLString = "";
				// A server without "dURL" is pinged with an empty URL, which fails in new URL and
				// yields Long.MAX_VALUE.
				if (value.get("dURL") != null) {
					pingURLString = (String) value.get("dURL") + pingFilename;
				}

				// the fastest ping so far is used as timeout for the next
				// servers
				pingTime = pingServer(minAchievedAtLeastOnce, pingURLString, NUMBER_OF_INDIVIDUAL_REPETITIONS, 2);

				if (pingTime < minAchievedAtLeastOnce) {
					// A failed server returns Long.MAX_VALUE, which never lowers the shared limit.
					minAchievedAtLeastOnce = Long.valueOf(pingTime).intValue();
				}

				if (pingTime < bestPing) {
					bestPing = pingTime;
					bestServer = value;
				}
			}
		}

		bestServer.put("Ping", bestPing);
		return bestServer;
	}

}
