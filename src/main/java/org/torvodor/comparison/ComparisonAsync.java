/*
 * Runs the comparison request off the UI thread and then draws the result into the card. The
 * constructor stores the activity and card in static fields, may clear the shared cached response
 * when the location has changed, and copies the connection details. doInBackground asks
 * ComparisonFromAPI only when the comparison setting is on. onPostExecute renders a non-null
 * result and then clears the cache, so the next test fetches again.
 */
package org.torvodor.comparison;

import android.app.Activity;
import android.location.Location;
import android.os.AsyncTask;
import android.view.View;

import org.json.JSONObject;
import org.torvodor.settings.GeneralSettings;

public class ComparisonAsync extends AsyncTask<Void, JSONObject, JSONObject> {
	static Activity activity;
	static View boradbandComparisonLayout;
	private String connectionType;
	private String connectionSub;
	private String carrier;
	private String ssid;
	private String bssid;
	private String encryption;
	private String externalIp;
	private String provider;
	private Integer signalStrength;
	/**
	 * Last location sent to the server, shared by all tasks; a null currentLocation leaves it as
	 * it is, so the previous position is sent again.
	 */
	private static Location location = null;
	private Float download, upload;

	public ComparisonAsync(Activity activity, View boradbandComparisonLayout, String connectionType, String connectionSub, String carrier, String ssid, String bssid, String encryption, String externalIp, String provider, Integer signalStrength, Float download, Float upload, Location currentLocation) {
		ComparisonAsync.activity = activity;
		ComparisonAsync.boradbandComparisonLayout = boradbandComparisonLayout;

		// Drop the cached comparison once the location has moved noticeably
		if(currentLocation != null && (location == null || Math.abs(currentLocation.getLatitude() - location.getLatitude()) > 0.01 || Math.abs(currentLocation.getLongitude() - location.getLongitude()) > 0.01)) {
			// E.g. moving from latitude 48.850 to 48.865 differs by 0.015 degrees, above 0.01, so
			// the cache is dropped; the first non-null location always drops it.
			new ComparisonFromAPI().resetRequest();
			location = currentLocation;
		}

		this.download = download;
		this.upload = upload;
		this.connectionType = connectionType;
		this.connectionSub = connectionSub;
		this.carrier = carrier;
		this.ssid = ssid;
		this.bssid = bssid;
		this.encryption = encryption;
		this.externalIp = externalIp;
		this.provider = provider;
		this.signalStrength = signalStrength;
	}
	
	@Override
	protected JSONObject doInBackground(Void... voids) {
		boolean comparisonActive = false;
		if(GeneralSettings.comparisonActive(activity)) {
			comparisonActive = true;
		}	
		// When the setting is off, null is returned and onPostExecute draws nothing.
		if(comparisonActive) {
			return new ComparisonFromAPI().getComparison(activity, connectionType, connectionSub, carrier, ssid, bssid, encryption, externalIp, provider, signalStrength, download, location);
		}
		return null;
	}
	
	@Override
	protected void onPostExecute(JSONObject comparisonResult) {
		if(comparisonResult != null) {
			if(boradbandComparisonLayout != null) {
				// Uses the static card, which belongs to the most recently constructed task;
				// upload is shown here but is not part of the request sent to the server.
				new ComparisonToLayout().addComparisonToView(activity, comparisonResult, new ComparisonFromAPI().getImagesByURL(), boradbandComparisonLayout, connectionType, carrier, provider, download, upload);
				new ComparisonFromAPI().resetRequest();
			}
		}
	}
}
