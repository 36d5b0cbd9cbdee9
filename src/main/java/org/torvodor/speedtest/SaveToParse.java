/*
 * Turns speed test, error, spot and IP-location result maps into Parse objects and saves them in
 * the background, copying each key only when its value is non-null and renaming some keys on the
 * way. IP test results take a separate path: they are queued as one Gson JSON list in shared
 * preferences. A successful speed test upload flushes that queue to an IP server by HTTP POST, but
 * only once more than four are stored and ten minutes have passed since the last attempt.
 * Successful speed test and spot saves are announced through a local broadcast with the action
 * "SaveToParse". Besides uploading, saveSpeedTest also records the result in the local test
 * history and bumps a success counter in shared preferences.
 */
package org.torvodor.speedtest;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.parse.ParseAnonymousUtils;
import com.parse.ParseException;
import com.parse.ParseGeoPoint;
import com.parse.ParseObject;
import com.parse.ParseUser;
import com.parse.SaveCallback;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;
import org.torvodor.locationservices.GetLastSavedLocation;
import org.torvodor.notifications.CreateAnalyticsEvent;
import org.torvodor.speedspotlibrary.R;
import org.torvodor.support.JsonManipulation;

/**
 * Holds no state besides the context, Gson and analytics handles. All queue and timestamp state
 * lives in shared preferences, so separate instances built on the same context share it.
 */
public class SaveToParse {

	/**
	 * Shared analytics singleton. It records IP upload outcomes and flushes pending hits after a
	 * spot is saved.
	 */
	final CreateAnalyticsEvent createAnalyticsEvent;
	/**
	 * One Gson instance serializes and parses the queued IP test list. On reading back, JSON
	 * numbers in the Object-valued maps come out as Double.
	 */
	Gson gson = new Gson();
	/**
	 * Used for shared preferences, the geocoder, string resources and the local broadcast manager,
	 * and held for the life of this object.
	 */
	private Context context;
	public SaveToParse(Context context) {
		super();
		this.context = context;
		this.createAnalyticsEvent = CreateAnalyticsEvent.INSTANCE;
	}

	/**
	 * Builds a "Speedtest2" object only when Ping, Download and Upload are all present; otherwise
	 * nothing is uploaded. The history and counter steps at the end still run whenever
	 * saveTestResult is true. saveTestResult also decides whether a non-anonymous user is linked
	 * to the upload. The caller's map is changed: converted dHist and uHist lists are added to it
	 * before it is copied for the history.
	 */
	@SuppressLint("SimpleDateFormat")
	public void saveSpeedTest(final HashMap<String, Object> speedTestResults, final boolean saveTestResult) {
		final ParseObject speedTest = new ParseObject("Speedtest2");
		if (speedTestResults.get("Ping") != null && speedTestResults.get("Download") != null && speedTestResults.get("Upload") != null) {
			
			if (speedTestResults.get("AppType") != null) {
				speedTest.put("AppType", speedTestResults.get("AppType"));
			}
			
			if (speedTestResults.get("Connection") != null) {
				speedTest.put("Connection", speedTestResults.get("Connection"));
			}
			
			if (speedTestResults.get("ConnectionSub") != null) {
				speedTest.put("ConnectionSub", speedTestResults.get("ConnectionSub"));
			}

			if (speedTestResults.get("SignalStrength") != null) {
				speedTest.put("SignalStrength", speedTestResults.get("SignalStrength"));
			}

			// The cast needs Connection to be a String, or it throws ClassCastException. For a
			// cellular test SSID is forced to "NO SSID", and InternalIP, BSSID and EncryptionType
			// are left out even if the map carries them.
			if (speedTestResults.get("Connection") != null && ((String) speedTestResults.get("Connection")).equalsIgnoreCase("Cellular")) {
				speedTest.put("SSID", "NO SSID");
			} else {
				
				if (speedTestResults.get("SSID") != null) {
					speedTest.put("SSID", speedTestResults.get("SSID"));
				}

				if (speedTestResults.get("InternalIP") != null) {
					speedTest.put("InternalIP", speedTestResults.get("InternalIP"));
				}

				if (speedTestResults.get("BSSID") != null) {
					speedTest.put("BSSID", speedTestResults.get("BSSID"));
				}
				
				if (speedTestResults.get("EncryptionType") != null) {
					speedTest.put("EncryptionType", speedTestResults.get("EncryptionType"));
				}
			}

			if (speedTestResults.get("Carrier") != null) {
				speedTest.put("Carrier", speedTestResults.get("Carrier"));
			}

			if (speedTestResults.get("Ping") != null) {
				speedTest.put("Ping", speedTestResults.get("Ping"));
			}
			
			if (speedTestResults.get("Download") != null) {
				speedTest.put("Download", speedTestResults.get("Download"));
			}
			
			if (speedTestResults.get("downloadedData") != null) {
				speedTest.put("downloadedData", speedTestResults.get("downloadedData"));
			}
			
			if (speedTestResults.get("DownloadHistogram") != null) {
				// The value must be an ArrayList of numbers or the cast throws. The converted list
				// goes into the Parse column and is also written back under dHist into the
				// caller's map, so the history copy made below carries the same string form.
				speedTest.put("dHist", speedHistogramForParse((ArrayList<Double>) speedTestResults.get("DownloadHistogram")));
				speedTestResults.put("dHist", speedHistogramForParse((ArrayList<Double>) speedTestResults.get("DownloadHistogram")));
			}
			
			if (speedTestResults.get("Upload") != null) {
				speedTest.put("Upload", speedTestResults.get("Upload"));
			}
			
			if (speedTestResults.get("uploadedData") != null) {
				speedTest.put("uploadedData", speedTestResults.get("uploadedData"));
			}
			
			if (speedTestResults.get("UploadHistogram") != null) {
				speedTest.put("uHist", speedHistogramForParse((ArrayList<Double>) speedTestResults.get("UploadHistogram")));
				speedTestResults.put("uHist", speedHistogramForParse((ArrayList<Double>) speedTestResults.get("UploadHistogram")));
			}
			
			if (speedTestResults.get("IP") != null) {
				speedTest.put("IP", speedTestResults.get("IP"));
			}

			// The value must be an android.location.Location. Coordinates go both into a
			// ParseGeoPoint and into plain Latitude and Longitude columns.
			if (speedTestResults.get("Location") != null) {
				Location testLocation = (Location) speedTestResults.get("Location");
				ParseGeoPoint point = new ParseGeoPoint(testLocation.getLatitude(), testLocation.getLongitude());
				speedTest.put("location", point);
				speedTest.put("Latitude", testLocation.getLatitude());
				speedTest.put("Longitude", testLocation.getLongitude());
				speedTest.put("Accuracy", testLocation.getAccuracy());
				// The last location is stored as floats, which keep about seven significant
				// digits. Any failure here is swallowed, so the upload still proceeds.
				try {
					new GetLastSavedLocation().setLastLocation(context, Double.valueOf(testLocation.getLatitude()).floatValue(), Double.valueOf(testLocation.getLongitude()).floatValue());
				} catch (Exception e) {
				}
			}

			if (speedTestResults.get("TestDate") != null) {
				speedTest.put("TestDate", speedTestResults.get("TestDate"));
			}

			if (speedTestResults.get("Time") != null) {
				speedTest.put("Time", speedTestResults.get("Time"));
			}

			if (speedTestResults.get("Device") != null) {
				speedTest.put("Device", speedTestResults.get("Device"));
			}

			if (speedTestResults.get("Android") != null) {
				speedTest.put("Android", speedTestResults.get("Android"));
			}

			if (speedTestResults.get("version") != null) {
				speedTest.put("version", speedTestResults.get("version"));
			}

			if (speedTestResults.get("DownloadTrafficStatsDifferencePercent") != null) {
				speedTest.put("TSDP", speedTestResults.get("DownloadTrafficStatsDifferencePercent"));
			}
			
			if (speedTestResults.get("DownloadTrafficStatsDifference") != null) {
				speedTest.put("TSDA", speedTestResults.get("DownloadTrafficStatsDifference"));
			}
			
			// isLinked is false for a signed-in, non-anonymous user, and only then is the pointer
			// to the user attached.
			if (saveTestResult && ParseAnonymousUtils.isLinked(ParseUser.getCurrentUser()) == false) {
				speedTest.put("User", ParseUser.getCurrentUser());
			}

			speedTest.saveInBackground(new SaveCallback() {
				@Override
				public void done(ParseException e) {
					// Only a successful save does anything here. A failed save gets no retry and
					// no broadcast.
					if (e == null) {
						//Save successful
						HashMap<String, Object> parseData = new HashMap<String, Object>();
						// The object id is assigned by the successful save, so listeners receive
						// the server id along with the saved object.
						parseData.put("SpeedTestID", speedTest.getObjectId());
						parseData.put("SpeedTestObject", speedTest);
						sendParseBroadcastAfterTest(parseData);
						// Queued IP tests are flushed only once more than four are stored.
						// saveAllLocalIPTestsToServer then applies its own ten-minute throttle as
						// well. This callback runs on the main thread, so the blocking POST runs on
						// a thread of its own.
						if (numberIPTestResults() > 4) {
							new Thread(new Runnable() {
								@Override
								public void run() {
									saveAllLocalIPTestsToServer();
								}
							}).start();
						}
					}
				}
			});
		}
		
		// The copy includes the dHist and uHist entries added above. UserName and Synchronised go
		// only into the copy, not into the caller's map.
		HashMap<String, Object> speedTestMap = new HashMap<String, Object>();
		speedTestMap.putAll(speedTestResults);
		if (saveTestResult && ParseAnonymousUtils.isLinked(ParseUser.getCurrentUser()) == false) {
			speedTestMap.put("UserName", ParseUser.getCurrentUser().getUsername());
			speedTestMap.put("Synchronised", true);
		}

		if(saveTestResult) {
			final SpeedTestHistory speedTestHistory = new SpeedTestHistory();
			speedTestHistory.addSpeedTestToHistory(speedTestMap, context);
		}
		// Read-increment-write on the "SuccessuflTests" key; a stored 4 becomes 5, and a missing
		// key becomes 1. apply writes asynchronously.
		if(saveTestResult) {
			/*Start Statistics*/
			context.getSharedPreferences("Statistics", 0).edit().putInt("SuccessuflTests", context.getSharedPreferences("Statistics", 0).getInt("SuccessuflTests", 0)+1).apply();
		}
	}

	/**
	 * Returns an empty list for a null histogram and skips null entries, so [2.0, null, 3.0] gives
	 * two strings. Each value goes through Conversions.MbpsToBytesPerSecond and is formatted with
	 * two decimals. String.format without a Locale uses the default locale, so the decimal
	 * separator follows the device setting.
	 */
	private ArrayList<String> speedHistogramForParse(ArrayList<? extends Number> speedHistogram){
		final Conversions conversions = new Conversions();
		final ArrayList<String> speedHistogramForParseArray = new ArrayList<String>();
		if(speedHistogram != null){
			for (Number element : speedHistogram ) {
				if(element != null){
					speedHistogramForParseArray.add(String.format("%.2f", conversions.MbpsToBytesPerSecond(element.doubleValue())));
				}
			}
		}
		return speedHistogramForParseArray;
	}

	/**
	 * Uploads to "SpeedtestError" with no required keys, so even a map with none of these keys
	 * still saves a row. Compared with saveSpeedTest, it adds the traffic-stats result and the
	 * upload-error fields under renamed columns. It skips histograms, AppType and the
	 * last-location store, and does not touch history, statistics or broadcasts.
	 */
	@SuppressLint("SimpleDateFormat")
	public void saveWithErrorToParse(final HashMap<String, Object> errorMap) {
		final ParseObject speedTest = new ParseObject("SpeedtestError");
		
		if (errorMap.get("Connection") != null) {
			speedTest.put("Connection", errorMap.get("Connection"));
		}
		
		if (errorMap.get("ConnectionSub") != null) {
			speedTest.put("ConnectionSub", errorMap.get("ConnectionSub"));
		}

		if (errorMap.get("SignalStrength") != null) {
			speedTest.put("SignalStrength", errorMap.get("SignalStrength"));
		}

		// The same cellular rule as in saveSpeedTest applies: SSID becomes "NO SSID" and the Wi-Fi
		// fields are dropped. The cast again needs a String.
		if (errorMap.get("Connection") != null && ((String) errorMap.get("Connection")).equalsIgnoreCase("Cellular")) {
			speedTest.put("SSID", "NO SSID");
		} else {
			
			if (errorMap.get("SSID") != null) {
				speedTest.put("SSID", errorMap.get("SSID"));
			}

			if (errorMap.get("InternalIP") != null) {
				speedTest.put("InternalIP", errorMap.get("InternalIP"));
			}

			if (errorMap.get("BSSID") != null) {
				speedTest.put("BSSID", errorMap.get("BSSID"));
			}
			
			if (errorMap.get("EncryptionType") != null) {
				speedTest.put("EncryptionType", errorMap.get("EncryptionType"));
			}
		}

		if (errorMap.get("Carrier") != null) {
			speedTest.put("Carrier", errorMap.get("Carrier"));
		}

		if (errorMap.get("Ping") != null) {
			speedTest.put("Ping", errorMap.get("Ping"));
		}
		
		if (errorMap.get("Download") != null) {
			speedTest.put("Download", errorMap.get("Download"));
		}
		
		if (errorMap.get("downloadedData") != null) {
			speedTest.put("downloadedData", errorMap.get("downloadedData"));
		}
		
		if (errorMap.get("Upload") != null) {
			speedTest.put("Upload", errorMap.get("Upload"));
		}
		
		if (errorMap.get("uploadedData") != null) {
			speedTest.put("uploadedData", errorMap.get("uploadedData"));
		}
		
		if (errorMap.get("IP") != null) {
			speedTest.put("IP", errorMap.get("IP"));
		}
		
		if (errorMap.get("TestDate") != null) {
			speedTest.put("TestDate", errorMap.get("TestDate"));
		}

		if (errorMap.get("Time") != null) {
			speedTest.put("Time", errorMap.get("Time"));
		}

		if (errorMap.get("Device") != null) {
			speedTest.put("Device", errorMap.get("Device"));
		}

		if (errorMap.get("Android") != null) {
			speedTest.put("Android", errorMap.get("Android"));
		}

		if (errorMap.get("version") != null) {
			speedTest.put("version", errorMap.get("version"));
		}

		if (errorMap.get("DownloadTrafficStatsDifferencePercent") != null) {
			speedTest.put("TSDP", errorMap.get("DownloadTrafficStatsDifferencePercent"));
		}
		
		if (errorMap.get("DownloadTrafficStatsDifference") != null) {
			speedTest.put("TSDA", errorMap.get("DownloadTrafficStatsDifference"));
		}
		
		if (errorMap.get("DownloadTrafficStatsResult") != null) {
			speedTest.put("TSDown", errorMap.get("DownloadTrafficStatsResult"));
		}
		
		if (errorMap.get("Location") != null) {
			final Location testLocation = (Location) errorMap.get("Location");
			final ParseGeoPoint point = new ParseGeoPoint(testLocation.getLatitude(), testLocation.getLongitude());
			speedTest.put("location", point);
			speedTest.put("Latitude", testLocation.getLatitude());
			speedTest.put("Longitude", testLocation.getLongitude());
			speedTest.put("Accuracy", testLocation.getAccuracy());
		}
		
		// There is no saveTestResult flag here, so any signed-in, non-anonymous user is attached.
		if (ParseAnonymousUtils.isLinked(ParseUser.getCurrentUser()) == false) {
			speedTest.put("User", ParseUser.getCurrentUser());
		}
		
		// The uploadError* keys are stored under shorter column names; for example, uploadErrorTry
		// goes to Try and uploadErrorMessage to ErrorMessage.
		if (errorMap.get("uploadErrorProgress") != null) {
			speedTest.put("Progress", errorMap.get("uploadErrorProgress"));
		}
		
		if (errorMap.get("uploadErrorProgressData") != null) {
			speedTest.put("ProgressData", errorMap.get("uploadErrorProgressData"));
		}
		
		if (errorMap.get("uploadErrorProgressTime") != null) {
			speedTest.put("ProgressTime", errorMap.get("uploadErrorProgressTime"));
		}
		
		if (errorMap.get("uploadErrorTry") != null) {
			speedTest.put("Try", errorMap.get("uploadErrorTry"));
		}
		
		if (errorMap.get("uploadErrorMessage") != null) {
			speedTest.put("ErrorMessage", errorMap.get("uploadErrorMessage"));
		}

		if (errorMap.get("errorFailedWhere") != null) {
			speedTest.put("TestFailedWhere", errorMap.get("errorFailedWhere"));
		}
		
		// The outcome is not inspected, and nothing follows the save in either case.
		speedTest.saveInBackground(new SaveCallback() {
			@Override
			public void done(ParseException e) {
			}
		});
	}

	/**
	 * Reverse-geocodes the spot and uploads it to "TorvoDor2". If geocoding fails or returns
	 * nothing, the address fields stay empty and are left out. A missing "Location" throws inside
	 * the try and is caught there.
	 */
	public void addTorvoDor(final HashMap<String, Object> spotHashMap, final String parseTestID, final ParseObject parseTestObject) {
		Log.e("SaveToParseAdd", "start");
		Log.e("SaveToParseAdd", parseTestID + parseTestObject);
		String countryCode = "";
		String city = "";
		String postCode = "";
		String street = "";
		String houseNumber = "";
		// getFromLocation is a blocking lookup, so the calling thread waits for it before the
		// object is even built.
		final Geocoder geocoder = new Geocoder(context, Locale.getDefault());
		try {
			// Only one result is requested, and a null or empty list leaves all five address
			// strings empty. Any Address getter may return null, which the checks further down
			// also skip.
			final List<Address> addresses = geocoder.getFromLocation(((Location) spotHashMap.get("Location")).getLatitude(), ((Location) spotHashMap.get("Location")).getLongitude(), 1);
			if (addresses != null && addresses.size() > 0) {
				final Address address = addresses.get(0);
				countryCode = address.getCountryCode();
				city = address.getLocality();
				// postCode holds the sub-admin area of the address and is stored under
				// geo_subAdminArea.
				postCode = address.getSubAdminArea();
				street = address.getThoroughfare();
				houseNumber = address.getSubThoroughfare();
			}
		} catch (final IOException e1) {
			e1.printStackTrace();
		} catch (final Exception e1) {
			e1.printStackTrace();
		}
		
		final ParseObject speedTest = new ParseObject("TorvoDor2");
		
		if (spotHashMap.get("Connection") != null) {
			speedTest.put("Connection", spotHashMap.get("Connection"));
		}
		
		if (spotHashMap.get("SignalStrength") != null) {
			speedTest.put("SignalStrength", spotHashMap.get("SignalStrength"));
		}
		
		if (spotHashMap.get("SSID") != null) {
			speedTest.put("SSID", spotHashMap.get("SSID"));
		}
		
		if (spotHashMap.get("InternalIP") != null) {
			speedTest.put("InternalIP", spotHashMap.get("InternalIP"));
		}

		if (spotHashMap.get("BSSID") != null) {
			speedTest.put("BSSID", spotHashMap.get("BSSID"));
		}
		
		if (spotHashMap.get("Carrier") != null) {
			speedTest.put("Carrier", spotHashMap.get("Carrier"));
		}
		
		if (spotHashMap.get("Ping") != null) {
			speedTest.put("Ping", spotHashMap.get("Ping"));
		}
		
		if (spotHashMap.get("Download") != null) {
			speedTest.put("Download", spotHashMap.get("Download"));
		}
		
		if (spotHashMap.get("downloadedData") != null) {
			speedTest.put("downloadedData", spotHashMap.get("downloadedData"));
		}
		
		if (spotHashMap.get("Upload") != null) {
			speedTest.put("Upload", spotHashMap.get("Upload"));
		}
		
		if (spotHashMap.get("uploadedData") != null) {
			speedTest.put("uploadedData", spotHashMap.get("uploadedData"));
		}
		
		// Histograms are converted the same way as in saveSpeedTest, but here the spot map itself
		// is not changed.
		if (spotHashMap.get("DownloadHistogram") != null) {
			speedTest.put("dHist", speedHistogramForParse((ArrayList<Double>) spotHashMap.get("DownloadHistogram")));
		}
		
		if (spotHashMap.get("UploadHistogram") != null) {
			speedTest.put("uHist", speedHistogramForParse((ArrayList<Double>) spotHashMap.get("UploadHistogram")));
		}
		
		if (spotHashMap.get("IP") != null) {
			speedTest.put("IP", spotHashMap.get("IP"));
		}
		
		if (spotHashMap.get("Location") != null) {
			final Location testLocation = (Location) spotHashMap.get("Location");
			final ParseGeoPoint point = new ParseGeoPoint(testLocation.getLatitude(), testLocation.getLongitude());
			speedTest.put("location", point);
			speedTest.put("Latitude", testLocation.getLatitude());
			speedTest.put("Longitude", testLocation.getLongitude());
			speedTest.put("Accuracy", testLocation.getAccuracy());
		}
		
		// Each geocoded part is written only when it is neither null nor empty, so a failed lookup
		// leaves all five geo_ columns unset.
		if (countryCode != null && !countryCode.equalsIgnoreCase("")) {
			speedTest.put("geo_ISOcountryCode", countryCode);
		}
		if (city != null && !city.equalsIgnoreCase("")) {
			speedTest.put("geo_locality", city);
		}
		if (street != null && !street.equalsIgnoreCase("")) {
			speedTest.put("geo_thoroughfare", street);
		}
		if (houseNumber != null && !houseNumber.equalsIgnoreCase("")) {
			speedTest.put("geo_subThoroughfare", houseNumber);
		}
		if (postCode != null && !postCode.equalsIgnoreCase("")) {
			speedTest.put("geo_subAdminArea", postCode);
		}
		
		
		
		if (spotHashMap.get("TestDate") != null) {
			speedTest.put("TestDate", spotHashMap.get("TestDate"));
		}
		
		if (spotHashMap.get("Time") != null) {
			speedTest.put("Time", spotHashMap.get("Time"));
		}
		
		if (spotHashMap.get("Device") != null) {
			speedTest.put("Device", spotHashMap.get("Device"));
		}
		
		if (spotHashMap.get("Android") != null) {
			speedTest.put("Android", spotHashMap.get("Android"));
		}
		
		if (spotHashMap.get("version") != null) {
			speedTest.put("version", spotHashMap.get("version"));
		}
		
		if (spotHashMap.get("Name") != null) {
			speedTest.put("Name", spotHashMap.get("Name"));
		}
		
		if (spotHashMap.get("Venue") != null) {
			speedTest.put("Venue", spotHashMap.get("Venue"));
		}
		
		// HotelRoom and HotelID default to "noID", and FactualID is always "noID", so these
		// columns are present on every saved spot.
		if (spotHashMap.get("HotelRoom") != null) {
			speedTest.put("HotelRoom", spotHashMap.get("HotelRoom"));
		} else {
			speedTest.put("HotelRoom", "noID");
		}
		
		speedTest.put("FactualID", "noID");
		
		if (spotHashMap.get("HotelID") != null) {
			speedTest.put("HotelID", spotHashMap.get("HotelID"));
		} else {
			speedTest.put("HotelID", "noID");
		}
		
		// parseTestID and parseTestObject are checked separately; a null one just leaves out the
		// SpeedtestID string or the Speedtest2 pointer.
		if (parseTestID != null) {
			speedTest.put("SpeedtestID", parseTestID);
		}
		
		if (spotHashMap.get("EncryptionType") != null) {
			speedTest.put("EncryptionType", spotHashMap.get("EncryptionType"));
		}
		
		// The Comment key is stored in the Password column, and a missing or empty comment becomes
		// "Empty Password". The cast needs a String.
		if (spotHashMap.get("Comment") != null && !((String) spotHashMap.get("Comment")).equalsIgnoreCase("")) {
			speedTest.put("Password", spotHashMap.get("Comment"));
		} else {
			speedTest.put("Password", "Empty Password");
		}

		// FreeOrPaid goes to the Type column and defaults to "Free".
		if (spotHashMap.get("FreeOrPaid") != null) {
			speedTest.put("Type", spotHashMap.get("FreeOrPaid"));
		} else {
			speedTest.put("Type", "Free");
		}
		
		if (spotHashMap.get("Security") != null) {
			speedTest.put("Security", spotHashMap.get("Security"));
		}

		if (ParseAnonymousUtils.isLinked(ParseUser.getCurrentUser()) == false) {
			speedTest.put("User", ParseUser.getCurrentUser());
		}
		
		if (parseTestObject != null) {
			speedTest.put("Speedtest2", parseTestObject);
		}

		speedTest.saveInBackground(new SaveCallback() {
			@Override
			public void done(ParseException e) {
				// Only a successful save sends the TorvoDorSaved broadcast.
				if (e == null) {
					sendParseBroadcastAfterSpotSaved();
				}
			}
		});
		
		// Runs right after the save is queued, so it does not wait for the upload to finish.
		createAnalyticsEvent.dispatchHits();
	}

	/**
	 * Returns null when the map has no IP, so callers must check for null. Otherwise it fills an
	 * "IPLocation" object with the known keys. It writes TestDate back into the given map,
	 * converting TestDateInMillis first so the TestDate check further down sees it.
	 */
	private ParseObject createIPParseObject(final HashMap<String, Object> ipTestResults) {
		ParseObject ipLocation = new ParseObject("IPLocation");
		if (ipTestResults.get("IP") != null) {
			if (ipTestResults.get("TestDateInMillis") != null) {
				// Queued maps come back from Gson with numbers as Double, so the value is read
				// through Number. For example, 1.5E12 gives longValue 1500000000000 and then a
				// Date.
				final Date date = new Date(((Number) ipTestResults.get("TestDateInMillis")).longValue());
				ipTestResults.put("TestDate", date);
			}
			
			if (ipTestResults.get("AppType") != null) {
				ipLocation.put("AppType", ipTestResults.get("AppType"));
			}
			
			if (ipTestResults.get("Connection") != null) {
				ipLocation.put("Connection", ipTestResults.get("Connection"));
			}
			
			if (ipTestResults.get("ConnectionSub") != null) {
				ipLocation.put("ConnectionSub", ipTestResults.get("ConnectionSub"));
			}
			
			if (ipTestResults.get("Carrier") != null) {
				ipLocation.put("Carrier", ipTestResults.get("Carrier"));
			}
			
			if (ipTestResults.get("IP") != null) {
				ipLocation.put("IP", ipTestResults.get("IP"));
			}
			
			if (ipTestResults.get("SSID") != null) {
				ipLocation.put("SSID", ipTestResults.get("SSID"));
			}
			
			if (ipTestResults.get("InternalIP") != null) {
				ipLocation.put("InternalIP", ipTestResults.get("InternalIP"));
			}
			
			
			
			// The geo point is built only when both coordinates are present. Accuracy is copied
			// inside this branch only, so without coordinates it is dropped.
			if (ipTestResults.get("Latitude") != null && ipTestResults.get("Longitude") != null) {
				final ParseGeoPoint point = new ParseGeoPoint(((Number) ipTestResults.get("Latitude")).doubleValue(), ((Number) ipTestResults.get("Longitude")).doubleValue());
				ipLocation.put("Latitude", ipTestResults.get("Latitude"));
				ipLocation.put("Longitude", ipTestResults.get("Longitude"));
				ipLocation.put("Accuracy", ipTestResults.get("Accuracy"));
				ipLocation.put("location", point);
			}

			if (ipTestResults.get("LocationSource") != null) {
				ipLocation.put("LocationSource", ipTestResults.get("LocationSource"));
			}

			if (ipTestResults.get("TestDate") != null) {
				ipLocation.put("TestDate", ipTestResults.get("TestDate"));
			}
			
			if (ipTestResults.get("Time") != null) {
				ipLocation.put("Time", ipTestResults.get("Time"));
			}
			
			if (ipTestResults.get("Device") != null) {
				ipLocation.put("Device", ipTestResults.get("Device"));
			}
			
			if (ipTestResults.get("Android") != null) {
				ipLocation.put("Android", ipTestResults.get("Android"));
			}
			
			if (ipTestResults.get("version") != null) {
				ipLocation.put("version", ipTestResults.get("version"));
			}
		} else {
			ipLocation = null;
		}
		return ipLocation;
	}
	
	/**
	 * Saves one IP test straight to Parse and, on success, uploads the whole local queue through
	 * saveAllLocalIPTestsToParseOld. A map without IP is skipped entirely, and the given map may
	 * gain a TestDate entry.
	 */
	public void saveIPTestToParesOld(final HashMap<String, Object> ipTestResults) {
		final ParseObject ipLocation = createIPParseObject(ipTestResults);
		if (ipLocation != null) {
			//save test
			ipLocation.saveInBackground(new SaveCallback() {
				@Override
				public void done(ParseException e) {
					if (e == null) {
						//Save successful
						saveAllLocalIPTestsToParseOld();
					}
				}
			});
		}
	}

	/**
	 * Read-modify-write of the whole queue: the stored list is parsed, the new map appended and
	 * the list reserialized as one JSON string. commit writes synchronously. Values come back
	 * typed by Gson rather than as originally put; for example, an Integer becomes a Double.
	 */
	public void saveIPTestLocaly(HashMap<String,Object> ipTestResults) {
		ArrayList<HashMap<String, Object>> IPTestList = getIPTestResults();
		IPTestList.add(ipTestResults);
		String json = gson.toJson(IPTestList);
		context.getSharedPreferences("IPTestLocalStore", 0).edit().putString("IPTests", json).commit();
	}
	
	/**
	 * Returns an empty list when nothing has been stored yet, so callers can add to it or loop
	 * over it directly.
	 */
	private ArrayList<HashMap<String, Object>> getIPTestResults() {
		String json = context.getSharedPreferences("IPTestLocalStore", 0).getString("IPTests", null);
		ArrayList<HashMap<String, Object>> ipTestList = new ArrayList<HashMap<String,Object>>();
		if (json != null) {
			Type type = new TypeToken<ArrayList<HashMap<String, Object>>>() {}.getType();
			ipTestList = gson.fromJson(json, type);
		}
		return ipTestList;
	}

	/**
	 * Parses the whole stored list just to count it. saveSpeedTest compares the count with 4.
	 */
	public int numberIPTestResults() {
		return getIPTestResults().size();
	}
	
	/**
	 * clear removes every key in the IPTestLocalStore file, not only IPTests. commit writes
	 * synchronously.
	 */
	private void clearIPTestResults() {
		context.getSharedPreferences("IPTestLocalStore", 0).edit().clear().commit();
	}

	/**
	 * Entries without IP are skipped. The queue is cleared only when the batch save succeeds; a
	 * failure keeps all entries and records an analytics event with the count. Skipped entries are
	 * cleared together with the rest on success, and stay queued when no entry has an IP.
	 */
	public void saveAllLocalIPTestsToParseOld() {
		ArrayList<HashMap<String, Object>> IPTestList = getIPTestResults();
		final List<ParseObject> tests = new ArrayList<ParseObject>();
		for (HashMap<String, Object> ipTest : IPTestList) {
			ParseObject ipLocation = createIPParseObject(ipTest);
			if (ipLocation != null) {
				tests.add(ipLocation);
			}
		}

		if (tests.size() > 0) {
			ParseObject.saveAllInBackground(tests, new SaveCallback() {
				@Override
				public void done(ParseException e) {
					if (e == null) {
						createAnalyticsEvent.createEvent(R.string.AnalyticsCategoryIPLocationService, "SaveIPLocationTest", "Save: " + tests.size());
						createAnalyticsEvent.dispatchHits();
						clearIPTestResults();
					} else {
						createAnalyticsEvent.createEvent(R.string.AnalyticsCategoryIPLocationService, "SaveIPLocationTest", "Save Failed: " + tests.size());
						createAnalyticsEvent.dispatchHits();
					}
				}
			});
		}
	}

	/**
	 * 600000 ms is ten minutes, and the timestamp is kept in the IPLocationTests file rather than
	 * the queue's file. With no stored timestamp the default 0 makes the check pass on first use.
	 * Exactly ten minutes after the last attempt still fails, because the test is strictly
	 * greater.
	 */
	private boolean performTimePassedChecksSaveToServer() {
		final long timeAfterLastSaveToServer = 600000;
		if (System.currentTimeMillis() - context.getSharedPreferences("IPLocationTests",  0).getLong("LastSaveToServer", 0) > timeAfterLastSaveToServer) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * The timestamp is written before the POST, so a failed or empty send still blocks another try
	 * for ten minutes. The POST blocks its thread, with 10000 passed as the limit to
	 * JsonManipulation. The queue is cleared only when the send reports true; on false it is kept
	 * and an analytics event records the count. When no entry has an IP nothing is posted and the
	 * queue stays as it is.
	 */
	public void saveAllLocalIPTestsToServer() {
		if (performTimePassedChecksSaveToServer()) {
			context.getSharedPreferences("IPLocationTests",  0).edit().putLong("LastSaveToServer", System.currentTimeMillis()).apply();
			ArrayList<HashMap<String, Object>> IPTestList = getIPTestResults();
			final JSONArray tests = new JSONArray();
			for (HashMap<String, Object> ipTest : IPTestList) {
				JSONObject ipLocation = createIPServerObject(ipTest);
				if (ipLocation != null) {
					tests.put(ipLocation);
				}
			}

			if (tests.length() > 0) {
				if(new JsonManipulation().sendJSONArryViaPostForIPServer(context.getResources().getString(R.string.IPServerURL), tests, 10000)) {
					clearIPTestResults();
				} else {
					createAnalyticsEvent.createEvent(R.string.AnalyticsCategoryIPLocationService, "SaveIPLocationTest", "Save Failed: " + tests.length());
					createAnalyticsEvent.dispatchHits();
				}
			}
		}
	}

	/**
	 * Maps the stored keys to the lower-case field names of the IP server, for example Connection
	 * to connectionType and Altitude to height. It adds osType "Android" and, when one exists, the
	 * device UUID from Statistics. Returns null when there is no IP.
	 */
	private JSONObject createIPServerObject(final HashMap<String, Object> ipTestResults) {
		JSONObject object = null;
		HashMap<String, Object> ipLocation = new HashMap<String, Object>();
		if (ipTestResults.get("IP") != null) {

			if (ipTestResults.get("AppType") != null) {
				ipLocation.put("app", ipTestResults.get("AppType"));
			}

			if (ipTestResults.get("Connection") != null) {
				ipLocation.put("connectionType", ipTestResults.get("Connection"));
			}

			if (ipTestResults.get("ConnectionSub") != null) {
				ipLocation.put("connectionSub", ipTestResults.get("ConnectionSub"));
			}

			if (ipTestResults.get("Carrier") != null) {
				ipLocation.put("carrier", ipTestResults.get("Carrier"));
			}

			if (ipTestResults.get("IP") != null) {
				ipLocation.put("IP", ipTestResults.get("IP"));
			}

			if (ipTestResults.get("IPType") != null) {
				ipLocation.put("type", ipTestResults.get("IPType"));
			}

			if (ipTestResults.get("SSID") != null) {
				ipLocation.put("ssid", ipTestResults.get("SSID"));
			}

			if (ipTestResults.get("BSSID") != null) {
				ipLocation.put("bssid", ipTestResults.get("BSSID"));
			}

			if (ipTestResults.get("InternalIP") != null) {
				ipLocation.put("internalIP", ipTestResults.get("InternalIP"));
			}

			if (ipTestResults.get("Latitude") != null) {
				ipLocation.put("latitude", ipTestResults.get("Latitude"));
			}

			if (ipTestResults.get("Longitude") != null) {
				ipLocation.put("longitude", ipTestResults.get("Longitude"));
			}

			if (ipTestResults.get("Accuracy") != null) {
				ipLocation.put("accuracy", ipTestResults.get("Accuracy"));
			}

			if (ipTestResults.get("Altitude") != null) {
				ipLocation.put("height", ipTestResults.get("Altitude"));
			}


			if (ipTestResults.get("TestDate") != null) {
				ipLocation.put("date", ipTestResults.get("TestDate"));
			}

			if (ipTestResults.get("Device") != null) {
				ipLocation.put("device", ipTestResults.get("Device"));
			}

			if (ipTestResults.get("Android") != null) {
				ipLocation.put("os", ipTestResults.get("Android"));
			}

			ipLocation.put("osType", "Android");

			if (context.getSharedPreferences("Statistics", 0).getString("UUID", null) != null) {
				ipLocation.put("deviceId", context.getSharedPreferences("Statistics", 0).getString("UUID", null));
			}

			if (ipTestResults.get("adId") != null) {
				ipLocation.put("adId", ipTestResults.get("adId"));
			}

			if (ipTestResults.get("version") != null) {
				ipLocation.put("version", ipTestResults.get("version"));
			}
			// The resulting JSON object holds only the keys put above; keys missing from the input
			// are absent rather than null.
			object = new JSONObject(ipLocation);
		}
		return object;
	}
	
	/**
	 * Sends the Parse id and object under ParseUpdates; HashMap is Serializable, so it fits
	 * putExtra. LocalBroadcastManager delivers only within this app's process.
	 */
	private void sendParseBroadcastAfterTest(final HashMap<String, Object> updates) {
		final Intent intent = new Intent("SaveToParse");
		intent.putExtra("ParseUpdates", updates);
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}
	
	/**
	 * Uses the same SaveToParse action as the test broadcast, so receivers tell the two apart by
	 * the ParseUpdates or ParseState extra.
	 */
	private void sendParseBroadcastAfterSpotSaved() {
		final Intent intent = new Intent("SaveToParse");
		intent.putExtra("ParseState", "TorvoDorSaved");
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}	
}
