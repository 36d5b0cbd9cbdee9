/*
 * Builds one JSON record per finished speed test and appends it to the "SpeedcheckLog.json" array
 * file through JsonArrayToFile. addTestResult is the entry point: it checks the app identifier,
 * collects connection details and measurements, and passes them to addSpeedTest. addSpeedTest
 * writes only the non-null fields and hands the record to appendToLogFile. getConnectionObject
 * builds the nested connection object, either from a caller-supplied map or from live network and
 * location data.
 */
package org.torvodor.speedtest;

import android.content.Context;
import android.location.Location;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.torvodor.locationservices.GetLastKnownLocationWaitForResult;
import org.torvodor.support.JsonArrayToFile;

public class SpeedTestLog {
	// adds a speed test result to an array of speed test results
	
	String logFileName = "SpeedcheckLog.json";

	/**
	 * Nothing is recorded unless testStarted is true and the app identifier equals "a-scp-1"
	 * ignoring case. The other flags only matter through the slots they are passed into below.
	 */
	public void addTestResult(Context contextIn, boolean testStarted, String testType, JSONObject previousTest, HashMap<String, Object> hashMap, boolean visibleTest, boolean testWiFi, boolean passedTest, String failureReason, Location userLoc) {
		
		String appIdentifier = new Identifier().appIdentifier(contextIn);
	
		// Only for app scp-1
		if ((testStarted) && (appIdentifier != null) && (appIdentifier.equalsIgnoreCase("a-scp-1"))) {
			
			JSONObject connectionObject;
			Integer pingInt = null;
			Float downloadFloat = null;
			Float uploadFloat = null;
			
			// A non-null map supplies both the connection details and the measurements. Without a
			// map, the connection is read live and ping, download and upload stay null, so they
			// are left out of the record.
			if (hashMap != null) {
				
				connectionObject = getConnectionObject(hashMap.get("Connection"), hashMap.get("ConnectionSub"), hashMap.get("SSID"), 
						hashMap.get("BSSID"), hashMap.get("SignalStrength"), hashMap.get("latitude"), hashMap.get("longitude"));
				
				// The map values are read as any Number and narrowed, so a stored Long ping of 42
				// becomes the int 42. A value that is not a Number throws ClassCastException.
				if (hashMap.get("Ping") != null) {
					pingInt = ((Number) hashMap.get("Ping")).intValue();
				}
				
				if (hashMap.get("Download") != null) {
					downloadFloat = ((Number) hashMap.get("Download")).floatValue();
				}
				
				if (hashMap.get("Upload") != null) {
					uploadFloat = ((Number) hashMap.get("Upload")).floatValue();
				}
				
				// A "TestType" entry in the map overrides the testType argument.
				if (hashMap.get("TestType") != null) {
					testType = (String) hashMap.get("TestType");
				}
			} else {
				NetworkInformation ni = new NetworkInformation(contextIn);
				
				HashMap<String, Object> connectionInformation = ni.getConnectionType();
				
				Double latitude = null, longitude = null;
				
				// A caller-supplied location wins. Otherwise the last known location is fetched,
				// and if that is null too, latitude and longitude stay null and are left out of
				// the connection object.
				if (userLoc != null) {
					latitude = userLoc.getLatitude();
					longitude = userLoc.getLongitude();
				} else {
					Location location = new GetLastKnownLocationWaitForResult().GetLastKnownLocationWaitForResult(contextIn, false);
					
					if (location != null) {
						latitude = location.getLatitude();
						longitude = location.getLongitude();
					}
				}
				
				connectionObject = getConnectionObject(connectionInformation.get("Connection"), connectionInformation.get("ConnectionSub"), 
						ni.getCurrentSSID(), ni.getCurrentBSSID(), connectionInformation.get("SignalStrength"), latitude, longitude);
			}
			
			// The caller passes the test's success in the testWiFi slot and its cancel flag in
			// passedTest, so "successful" records testWiFi; previousTest is passed as
			// intendedConnection, and visibleTest and passedTest are not stored.
			addSpeedTest(contextIn, System.currentTimeMillis(), testWiFi, null, testType, previousTest, connectionObject,
					pingInt, downloadFloat, uploadFloat, failureReason);	
		}
		
	}

	public void addSpeedTest(Context contextIn, long timeInMillis, boolean passedTest, Boolean testWiFi, Object testType,  JSONObject intendedConnection,
			JSONObject actualConnection, Integer pingInt, Float downloadFloat, Float uploadFloat, String failureReason) {
		
		JSONObject speedTestItem = new JSONObject();
		
		try {
			
			speedTestItem.put("timeInMillis" , timeInMillis);
			// "successful" and "timeInMillis" are always written. Every other key is present only
			// when its argument is non-null, so readers must treat those keys as optional.
			speedTestItem.put("successful" , passedTest);
			
			if (testWiFi != null) {
				speedTestItem.put("internetConnection" , testWiFi);
			}
			
			if (testType != null) {
				speedTestItem.put("testType" , testType);
			}
			
			if (intendedConnection != null) {
				speedTestItem.put("intendedConnection",  intendedConnection);
			}
			
			if (actualConnection != null) {
				speedTestItem.put("actualConnection",  actualConnection);
			}
			
			if (pingInt != null) {
				speedTestItem.put("ping",  pingInt);
			}	
			
			if (downloadFloat != null) {
				speedTestItem.put("download",  downloadFloat);
			}
			
			if (uploadFloat != null) {
				speedTestItem.put("upload",  uploadFloat);
			}			
			
			if (failureReason != null) {
				speedTestItem.put("failureReason",  failureReason);
			}
			
			// The append comes after all the puts in the same try, so a JSONException from any put
			// means nothing is written to the file.
			appendToLogFile(contextIn, speedTestItem);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}		
	}

	/**
	 * Always returns an object, possibly empty, never null. Null arguments are left out rather
	 * than stored as JSON null.
	 */
	public JSONObject getConnectionObject(Object connection, Object connectionSub, Object ssid, Object bssid, Object signalStrength, Object latitude, Object longitude) {
		JSONObject jsonObject = new JSONObject();

		try { 
			
			if (connection != null) {
				jsonObject.put("connectionType", connection);
			}
			
			if (connectionSub != null) {
				jsonObject.put("connectionSub", connectionSub);
			}
			
			if (ssid != null) {
				jsonObject.put("ssid", ssid);
			}
			
			if (bssid != null) {
				jsonObject.put("bssid", bssid);
			}
			
			if (signalStrength != null) {
				jsonObject.put("signalStrength", signalStrength);
			}

			if (latitude != null) {
				jsonObject.put("latitude", latitude);
			}
			
			if (longitude != null) {
				jsonObject.put("longitude", longitude);
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return jsonObject;
	}

	private void appendToLogFile(Context contextIn, JSONObject speedTestItems) {
		JsonArrayToFile jsonArrayToFile = new JsonArrayToFile();
		
		// Each call adds one entry to the array kept in the file named by logFileName.
		jsonArrayToFile.addJsonObjectToJSONArrayFile(contextIn, logFileName, speedTestItems);
		
	}
	
	

}
