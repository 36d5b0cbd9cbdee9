/*
 * Keeps per-network speed test statistics in SharedPreferences as a JSON array per SSID key. Each
 * element holds a BSSID list, an optional lat/lon, a test count "tests", a last-test time "last"
 * and an optional "testNetwork" flag. A boolean chooses between the "SpeedTestStatistics" file
 * (true) and "HSpeedTestStatistics" (false). recordTest finds an element by BSSID or, failing
 * that, by distance, then rewrites the list. The query methods use findMatchingTest and combine
 * its results with counters from NetworkInformation. findMatchingTest itself calls recordTest with
 * completedTest false, so a lookup can also write a new BSSID or location back to storage.
 */
package org.torvodor.speedtest;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.torvodor.customlogs.CustomLogs;
import org.torvodor.locationservices.Distance;
import org.torvodor.support.CleanString;

public class SpeedTestStatistics {
	/**
	 * Radius for location-based matching, compared with a strict less-than, so an element exactly
	 * 2000 m away does not match.
	 */
	static int matchDistanceMeters = 2000;
	
	CustomLogs customLogs = new CustomLogs();
	
	/**
	 * Always records into the "HSpeedTestStatistics" store. When addSSIDBSSID is set, it also
	 * records into "SpeedTestStatistics".
	 */
	public void addSpeedTest(Context contextIn, String ssid, String bssid, Double latitude, Double longitude, boolean addSSIDBSSID, boolean completedTest, Boolean testWiFi) {
		
		// addTheSpeedTest
		try {
			recordTest(contextIn, ssid, bssid, latitude, longitude, false, completedTest, testWiFi);
			
			if (addSSIDBSSID) {
				recordTest(contextIn, ssid, bssid, latitude, longitude, true, completedTest, testWiFi);				
			}
				
		} catch (JSONException e) {
			e.printStackTrace();
			// throws a NullPointerException
			((String) null).length();
		}

	}

	private void recordTest(Context contextIn, String ssid, String bssid, Double latitude, Double longitude,
			boolean onlyVisibleSSIDs, boolean completedTest, Boolean testWiFi) throws JSONException {
		
		JSONArray speedTestStatistics = loadElements(contextIn, ssid, onlyVisibleSSIDs);
		
		JSONObject matchingSpeedTestStatistic;
		
		// For the "SpeedTestStatistics" store, a completed test also marks the SSID as finished in
		// NetworkInformation, using the SSID with path separators removed.
		if (onlyVisibleSSIDs) {
			if (completedTest) {
				new NetworkInformation(contextIn).setTestFinished(new CleanString().stringWithoutPathSeperators(ssid));
			}
		}
		
		// No stored list for this SSID: start a one-element list and save it.
		if (speedTestStatistics == null) {
			JSONArray newList = new JSONArray();
			
			newList.put(buildOrUpdateSpeedTestStatisticJSONObject(contextIn, null, bssid, latitude, longitude, completedTest, testWiFi));
			
			saveUpdatedList(contextIn, ssid, newList, onlyVisibleSSIDs); 
			
			return;
		}

		matchingSpeedTestStatistic = null;
		int matchingSpeedTestStatisticItemNumber = 0;
		
		// If several elements contain the BSSID, the last one wins, because the loop keeps
		// overwriting the match.
		for(int jCounter = 0; jCounter < speedTestStatistics.length(); jCounter++) {
			JSONObject speedTestStatistic = speedTestStatistics.getJSONObject(jCounter);
			
			JSONArray bssids = speedTestStatistic.getJSONArray("BSSIDs");
			
			for(int bCounter = 0; bCounter < bssids.length(); bCounter++) {
				if (bssids.getString(bCounter).equalsIgnoreCase(bssid)) {
					matchingSpeedTestStatistic = speedTestStatistic;
					matchingSpeedTestStatisticItemNumber = jCounter;
					
				}
			}				
		}
		
		// Last resort if bssid's don't match, try to find one based on locations.
		// Check the location against all of the other stats locations - if <2km - then probably a match.
				
		if ((matchingSpeedTestStatistic == null) && (latitude != null) && (longitude != null)) {
			Distance distanceInMeters = new Distance();
			
			// The location fallback also keeps the last element within range, not the nearest one.
			for(int jCounter = 0; jCounter < speedTestStatistics.length(); jCounter++) {
				JSONObject speedTestStatistic = speedTestStatistics.getJSONObject(jCounter);
				
				if ((speedTestStatistic.has("lat")) && (speedTestStatistic.has("lon"))) {
					double meterDistance = distanceInMeters.distanceInM(speedTestStatistic.getDouble("lat"), speedTestStatistic.getDouble("lon"), latitude, longitude);
					
					if (meterDistance < matchDistanceMeters) {
						matchingSpeedTestStatistic = speedTestStatistic;
						matchingSpeedTestStatisticItemNumber = jCounter;
					}				
				}
			}
		}		
		

		if (matchingSpeedTestStatistic == null) {
			// Add a new speed test
			
			speedTestStatistics.put(buildOrUpdateSpeedTestStatisticJSONObject(contextIn, null, bssid, latitude, longitude, completedTest, testWiFi));
			
			saveUpdatedList(contextIn, ssid, speedTestStatistics, onlyVisibleSSIDs);
			
			return;
		}

		// else update an existing test
		JSONArray newList = new JSONArray();
		
		// The matched element is removed by index and its updated form is appended, so each update
		// moves that element to the end of the list. For example, with elements [A, B, C] and a
		// match on A, the saved list is [B, C, A'].
		for(int jCounter = 0; jCounter < speedTestStatistics.length(); jCounter++) {
			if (jCounter != matchingSpeedTestStatisticItemNumber) {
				newList.put(speedTestStatistics.get(jCounter));
			}
		}
		
		newList.put(buildOrUpdateSpeedTestStatisticJSONObject(contextIn, matchingSpeedTestStatistic, bssid, latitude, longitude, completedTest, testWiFi));
		
		saveUpdatedList(contextIn, ssid, newList, onlyVisibleSSIDs);		
	}
	
	private void saveUpdatedList(Context contextIn, String ssid, JSONArray newList, boolean onlyVisibleSSIDs) {
		if (onlyVisibleSSIDs) {
			// The SSID is the preference key. apply updates the in-memory preferences at once and
			// writes to disk in the background.
			SharedPreferences torvoDorSharedPreferences = contextIn.getSharedPreferences("SpeedTestStatistics", 0);
			torvoDorSharedPreferences.edit().putString(ssid, newList.toString()).apply();
		} else {
			SharedPreferences torvoDorSharedPreferences = contextIn.getSharedPreferences("HSpeedTestStatistics", 0);
			torvoDorSharedPreferences.edit().putString(ssid, newList.toString()).apply();
		}

		
	}

	private JSONArray loadElements(Context contextIn, String ssid, boolean onlyVisibleSSIDs) throws JSONException {
		String speedTestStatistics;
				
		if (onlyVisibleSSIDs) {
			SharedPreferences torvoDorSharedPreferences1 = contextIn.getSharedPreferences("SpeedTestStatistics", 0);
			speedTestStatistics = torvoDorSharedPreferences1.getString(ssid, null);
		} else {
			SharedPreferences torvoDorSharedPreferences1 = contextIn.getSharedPreferences("HSpeedTestStatistics", 0);
			
			speedTestStatistics = torvoDorSharedPreferences1.getString(ssid, null);
		}
		
		// A missing key gives null rather than an empty array, and callers treat null as "never
		// recorded". A stored string that is not valid JSON throws JSONException.
		if (speedTestStatistics == null) {
			return null;
		}
		
		return new JSONArray(speedTestStatistics);		
	}

	/**
	 * With a null speedTestStatistic, a new element is built. For an incomplete test, "last" and
	 * "tests" start at 0. Otherwise the given object is changed in place and returned.
	 */
	private JSONObject buildOrUpdateSpeedTestStatisticJSONObject(Context contextIn, JSONObject speedTestStatistic, String bssid, Double latitude, Double longitude, boolean completedTest, Boolean testWiFi) throws JSONException {
		JSONObject newSpeedTestStatistic;
		
		if (speedTestStatistic == null) {
			newSpeedTestStatistic = new JSONObject();

			if (latitude != null) {
				newSpeedTestStatistic.put("lat", latitude);
			}

			if (longitude != null) {
				newSpeedTestStatistic.put("lon", longitude);
			}

			if (completedTest) {
				newSpeedTestStatistic.put("last", System.currentTimeMillis());
			} else {
				newSpeedTestStatistic.put("last", 0);
			}

			if (completedTest) {
				newSpeedTestStatistic.put("tests", 1);
			} else {	
				newSpeedTestStatistic.put("tests", 0); 
			}

			if (testWiFi != null) {
				newSpeedTestStatistic.put("testNetwork", testWiFi);
			}

			newSpeedTestStatistic.put("BSSIDs", new JSONArray().put(bssid));

			return newSpeedTestStatistic;
			
		} else {
			// Add one to the test number and then do a rolling average of the longitude and latitude.
			newSpeedTestStatistic = speedTestStatistic;

			// The count from before this test is the weight of the stored location. For example,
			// with tests=3, old lat 10.0 and new lat 14.0, the average is (30.0+14.0)/4 = 11.0.
			int testNumber = speedTestStatistic.getInt("tests");
			
			// Averaging happens only for completed tests when both sides have a location. If the
			// stored element lacks lat or lon, the new location replaces it even when the test did
			// not complete.
			if ((speedTestStatistic.has("lat")) && (speedTestStatistic.has("lon")) && (latitude != null) && (longitude != null)) {
				if (completedTest) {
					Double newLatitude;
					Double newLongitude;
	
					Double oldLatitude = speedTestStatistic.getDouble("lat");
					Double oldLongitude = speedTestStatistic.getDouble("lon");
	
					newLatitude = weightedAverage(contextIn, testNumber, oldLatitude, latitude);
					speedTestStatistic.put("lat", newLatitude);
	
					newLongitude = weightedAverage(contextIn, testNumber, oldLongitude, longitude);
					speedTestStatistic.put("lon", newLongitude);
				}
			} else {
				if ((latitude != null) && (longitude != null)) {
					speedTestStatistic.put("lat", latitude);
					speedTestStatistic.put("lon", longitude);
				}
			}
			
			// Incomplete tests, such as the calls from findMatchingTest, leave "last" and "tests"
			// unchanged.
			if (completedTest) {
				speedTestStatistic.put("last", System.currentTimeMillis());				
			}

			if (completedTest) {
				speedTestStatistic.put("tests", testNumber + 1);
			}
			
			if (testWiFi != null) {
				speedTestStatistic.put("testNetwork", testWiFi);
			}			

			JSONArray bssids = speedTestStatistic.getJSONArray("BSSIDs");

			boolean found = false;  

			// Case-insensitive comparison keeps the BSSID list free of entries that differ only in
			// letter case.
			for(int bCounter = 0; bCounter < bssids.length(); bCounter++) {
				if (bssids.getString(bCounter).equalsIgnoreCase(bssid)) {
					found = true;
				}
			}

			if (!found) {
				bssids.put(bssid);
				speedTestStatistic.put("BSSIDs", bssids);					
			}
			
			return newSpeedTestStatistic;
		}		
	}

	private double weightedAverage(Context contextIn, int testNumber, double oldValue,
			double newValue) {
				
		// An incremental mean: with n prior samples averaging oldValue, this gives the mean of n+1
		// samples. When testNumber is 0, the result is newValue.
		return ((oldValue * testNumber) + newValue) / (testNumber + 1);
	}

	public long lastTested(Context contextIn, String ssid, String bssid, Double latitude, Double longitude, boolean onlyHiddenSSIDs) {
		try {
			return latestTestTime(contextIn, ssid, bssid, latitude, longitude, onlyHiddenSSIDs);

		} catch (JSONException e) {
			e.printStackTrace();
			// throws a NullPointerException
			((String) null).length();
		}

		return Long.MAX_VALUE;
	}

	public int numberOfTests(Context contextIn, String ssid, String bssid, Double latitude, Double longitude, boolean onlyHiddenSSIDs) {
		try {
			return countTests(contextIn, ssid, bssid, latitude, longitude, onlyHiddenSSIDs);

		} catch (JSONException e) {
			e.printStackTrace();
			// throws a NullPointerException
			((String) null).length();
		}

		return 999;
	}

	private long latestTestTime(Context contextIn, String ssid, String bssid, Double latitude, Double longitude, boolean onlyVisibleSSIDs) throws JSONException {
		
		long lastHSSIDTimeNetwork;
		
		if (onlyVisibleSSIDs) {
			lastHSSIDTimeNetwork = new NetworkInformation(contextIn).lastTestedInMillis(ssid);			
		} else {
			lastHSSIDTimeNetwork = new NetworkInformation(contextIn).lastHiddenTestedInMillis(ssid);
		}
		
		JSONObject speedTestStatistic = findMatchingTest(contextIn, ssid, bssid, latitude, longitude, onlyVisibleSSIDs);
		
		// Returns the later of the stored "last" time and the time kept by NetworkInformation.
		if ((speedTestStatistic != null) && (speedTestStatistic.has("last"))) {
			if (lastHSSIDTimeNetwork > speedTestStatistic.getLong("last")) {
				return lastHSSIDTimeNetwork;
			} else {
				return speedTestStatistic.getLong("last");
			}
		}
		
		// Returns -1 when this SSID has a stored list but nothing matched and no full location was
		// given, so distance matching was impossible.
		if (hasRecorded(contextIn, ssid, onlyVisibleSSIDs) && ((latitude == null) || (longitude == null))) {
			return -1;
		}
		
		// Negative times from NetworkInformation are clamped to 0.
		return lastHSSIDTimeNetwork > 0 ? lastHSSIDTimeNetwork : 0;		
	}

	private int countTests(Context contextIn, String ssid, String bssid, Double latitude, Double longitude, boolean onlyVisibleSSIDs) throws JSONException {
				
		int networkTests;
		
		if (onlyVisibleSSIDs) {
			networkTests = new NetworkInformation(contextIn).numberOfTests(ssid);			
		} else {
			networkTests = new NetworkInformation(contextIn).numberOfHiddenTests(ssid);
		}
		
		JSONObject speedTestStatistic = findMatchingTest(contextIn, ssid, bssid, latitude, longitude, onlyVisibleSSIDs);
		
		// The stored count and the count from NetworkInformation are added together. For example,
		// 2 stored tests and 3 tracked by NetworkInformation give 5.
		if ((speedTestStatistic != null) && (speedTestStatistic.has("tests"))) {
			return speedTestStatistic.getInt("tests") + networkTests;			
		}
		// Uses the same -1 rule as latestTestTime: a list exists, but without a location no match
		// could be tried.
		if (hasRecorded(contextIn, ssid, onlyVisibleSSIDs) && ((latitude == null) || (longitude == null))) {
			return -1;
		}
		
		return networkTests;
	}

	private boolean hasRecorded(Context contextIn, String ssid, boolean onlyVisibleSSIDs) throws JSONException {
		JSONArray speedTestStatistics = loadElements(contextIn, ssid, onlyVisibleSSIDs);
		
		if (speedTestStatistics == null) {
			return false;
		}
		
		return true;
	}

	/**
	 * Reports true if NetworkInformation already knows the SSID or any stored list exists for it.
	 * A corrupt stored list counts as untested.
	 */
	public boolean ssidTestedCombined(Context contextIn, String ssid, boolean onlyVisibleSSID) {
		JSONArray speedTestStatistics;
		
		if (onlyVisibleSSID) {
			if (new NetworkInformation(contextIn).networkTestedBefore(ssid)) {
				return true;
			} 
		} else {
			if (new NetworkInformation(contextIn).networkHiddenTestedBefore(ssid)) {
				return true;
			}
		}
		
		try {
			speedTestStatistics = loadElements(contextIn, ssid, onlyVisibleSSID);
		} catch (JSONException e) {
			e.printStackTrace();
			speedTestStatistics = null;
		}
		
		if (speedTestStatistics == null) {
			return false;
		}
		
		return true;
	}

	public Boolean testWiFiNetwork(Context contextIn, String ssid, String bssid, Double latitude, Double longitude, boolean onlyHiddenSSIDs) {
		 
		// NetworkInformation can veto testing outright. Otherwise the stored "testNetwork" flag
		// decides, and null means no matching element has a flag.
		if (new NetworkInformation(contextIn).testNetwork(ssid) == false) {
			return false;
		}
		
		JSONObject speedTestStatistic;
		try {
			speedTestStatistic = findMatchingTest(contextIn, ssid, bssid, latitude, longitude, onlyHiddenSSIDs);
		
			if ((speedTestStatistic != null) && (speedTestStatistic.has("testNetwork"))) {
				return speedTestStatistic.getBoolean("testNetwork");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return null;
	}

	public boolean hasMatch(Context contextIn, String ssid, String bssid, Double latitude, Double longitude, boolean onlyHiddenSSIDs) {
		try {
			if (findMatchingTest(contextIn, ssid, bssid, latitude, longitude, onlyHiddenSSIDs) != null) {
				return true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return false;
		
	}

	/**
	 * Matching runs in two passes: BSSID first, then the 2000 m radius. Each hit also calls
	 * recordTest with completedTest false, which adds the BSSID or fills in a missing location.
	 * The element returned comes from the array loaded before that write, so it does not show
	 * those changes.
	 */
	private JSONObject findMatchingTest(Context contextIn, String ssid, String bssid, Double latitude, Double longitude, boolean onlyHiddenSSIDs) throws JSONException {
		JSONArray speedTestStatistics = loadElements(contextIn, ssid, onlyHiddenSSIDs);
		
		JSONObject matchingSpeedTestStatistic;
		
		if (speedTestStatistics == null) {
			return null;
		}

		matchingSpeedTestStatistic = null;
		
		for(int jCounter = 0; jCounter < speedTestStatistics.length(); jCounter++) {
			JSONObject speedTestStatistic = speedTestStatistics.getJSONObject(jCounter);
			
			JSONArray bssids = speedTestStatistic.getJSONArray("BSSIDs");
			
			for(int bCounter = 0; bCounter < bssids.length(); bCounter++) {
				if (bssids.getString(bCounter).equalsIgnoreCase(bssid)) {
					matchingSpeedTestStatistic = speedTestStatistic;
					
					// The write-back after a BSSID match happens only if a location was given and
					// the stored element has lat or lon.
					if ((latitude != null) && (longitude != null) && ((speedTestStatistic.has("lat")) || (speedTestStatistic.has("lon")))) {
						recordTest(contextIn, ssid, bssid, latitude, longitude, onlyHiddenSSIDs, false, null);
					}
				}
			}				
		}

		// Last resort if bssid's don't match, try to find one based on locations.
		// Check the location against all of the other stats locations - if <2km - then probably a match.

		if ((matchingSpeedTestStatistic == null) && (latitude != null) && (longitude != null)) {
			Distance distanceInMeters = new Distance();

			for(int jCounter = 0; jCounter < speedTestStatistics.length(); jCounter++) {
				JSONObject speedTestStatistic = speedTestStatistics.getJSONObject(jCounter);

				if ((speedTestStatistic.has("lat")) && (speedTestStatistic.has("lon"))) {
					double meterDistance = distanceInMeters.distanceInM(speedTestStatistic.getDouble("lat"), speedTestStatistic.getDouble("lon"), latitude, longitude);

					// Each element within range triggers its own recordTest call, so several
					// writes can happen in one lookup. The last element in range is returned.
					if (meterDistance < matchDistanceMeters) {
						recordTest(contextIn, ssid, bssid, latitude, longitude, onlyHiddenSSIDs, false, null);
						matchingSpeedTestStatistic = speedTestStatistic;
					}
				}
			}
		}

		if (matchingSpeedTestStatistic != null) {
			return matchingSpeedTestStatistic;
		}

		return null;
	}

}
