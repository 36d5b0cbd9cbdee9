/*
 * Builds analytics events for showing the comparison and for clicking an ISP offer, and sends both
 * through AnalyticsEvent under the name "comparison". A display event raises a per-install display
 * counter in shared preferences, derives a transaction id from the user id and that count, and
 * keeps its parameter bundle in a static field. A later click event writes its offer details into
 * that same stored bundle, so it carries the display's context. Lists of ISP names are shortened
 * so their JSON text stays within 100 characters.
 */
package org.torvodor.comparison;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import org.json.JSONArray;
import org.json.JSONException;
import org.torvodor.firebaseanalytics.AnalyticsEvent;
import org.torvodor.support.User;

public class ComparisonStatistics {
	/**
	 * Transaction id of the latest display, e.g. the user id followed by "_3" on the third
	 * display.
	 */
	private static String hash;
	private static Bundle displayParameters;

	public void createDisplayAnalyticsEvent(
			Context context,
			Double historicAverageDownload,
			Double historicAverageUpload,
			String connectionType,
			String isp,
			String countryCode,
			String city,
			String comparisonCity,
			JSONArray comparisonIsps,
			Integer comparisonIspRank,
			JSONArray isp_offers_isps,
			JSONArray isp_offers_prices,
			JSONArray isp_offers_speeds,
			String isp_offers_type,
			String affiliation,
			String campaign) {
		Bundle bundle = new Bundle();
		bundle.putString("content_type", "comparison");

		// The counter is raised before it is read, so the first display reports 1; apply updates
		// the in-memory preferences at once, so the read already sees the new value.
		increaseNumberOfComparisonDisplays(context);
		int numberOfDisplays = getNumberOfComparisonDisplays(context);
		hash = User.getUuid(context) + "_" + numberOfDisplays;

		bundle.putString("transaction_id", hash);
		bundle.putLong("displays", numberOfDisplays);
		bundle.putLong("tests", getNumberOfSuccessfulTests(context));

		if(historicAverageDownload != null) bundle.putDouble("download", historicAverageDownload);
		if(historicAverageUpload != null) bundle.putDouble("upload", historicAverageUpload);

		if(connectionType != null) bundle.putString("connection_type", connectionType);

		if(isp != null) bundle.putString("isp", isp);
		if(countryCode != null) bundle.putString("country_code", countryCode);
		// Unlike the other fields, city is put even when it is null.
		bundle.putString("city", city);

		if(comparisonCity != null) bundle.putString("comparison_city", comparisonCity);
		if(comparisonIsps != null) bundle.putString("comparison_isps", fixLengthOfArrayOfStrings(comparisonIsps).toString());
		if(comparisonIspRank != null) bundle.putLong("comparison_isp_rank", comparisonIspRank);

		if(isp_offers_isps != null) bundle.putString("isp_offers_isps", fixLengthOfArrayOfStrings(isp_offers_isps).toString());
		if(isp_offers_prices != null) bundle.putString("isp_offers_prices", isp_offers_prices.toString());
		if(isp_offers_speeds != null) bundle.putString("isp_offers_speeds", isp_offers_speeds.toString());
		if(isp_offers_type != null) bundle.putString("isp_offers_type", isp_offers_type);

		if(affiliation != null) bundle.putString("affiliation", affiliation);
		if(campaign != null) bundle.putString("campaign", campaign);
		displayParameters = bundle;
		AnalyticsEvent.log(context, "comparison", bundle);
	}

	public void createISPClickAnalyticsEvent(
			Context context,
			Integer ispOfferIndex,
			Double ispOfferPrice,
			Double ispOfferAverageInitialPrice,
			Double ispOfferDownload,
			Double ispOfferUpload,
			String ispOfferIsp) {
		Bundle bundle = new Bundle();
		// Reuses the stored display bundle itself rather than a copy, so keys from the last
		// display, and any added by earlier clicks, go out with this event; with no prior display
		// only the click fields are sent.
		if(displayParameters != null)
			bundle = displayParameters;
		// Replaces the display's content type in the shared bundle.
		bundle.putString("content_type", "isp_offer_click");

		if(ispOfferIndex != null) bundle.putLong("item_id", ispOfferIndex);
		if(ispOfferPrice != null) bundle.putDouble("price", ispOfferPrice);

		if(ispOfferAverageInitialPrice != null) bundle.putDouble("isp_offer_price_initial", ispOfferAverageInitialPrice);
		if(ispOfferDownload != null) bundle.putDouble("isp_offer_download", ispOfferDownload);
		if(ispOfferUpload != null) bundle.putDouble("isp_offer_upload", ispOfferUpload);
		if(ispOfferIsp != null) bundle.putString("isp_offer_isp", ispOfferIsp);

		AnalyticsEvent.log(context, "comparison", bundle);
	}

	private int getNumberOfComparisonDisplays(Context context) {
		if(context != null) {
			SharedPreferences comparisonPreferences = context.getSharedPreferences("Comparison", Context.MODE_PRIVATE);
			return comparisonPreferences.getInt("Displays", 0);
		} else {
			return -1;
		}
	}

	private void increaseNumberOfComparisonDisplays(Context context) {
		if(context != null) {
			SharedPreferences comparisonPreferences = context.getSharedPreferences("Comparison", Context.MODE_PRIVATE);
			int nbOfComparisonDisplays = getNumberOfComparisonDisplays(context) + 1;
			comparisonPreferences.edit().putInt("Displays", nbOfComparisonDisplays).apply();
		}
	}

	private int getNumberOfSuccessfulTests(Context context) {
		if(context != null) {
			SharedPreferences comparisonPreferences = context.getSharedPreferences("Statistics", Context.MODE_PRIVATE);
			return comparisonPreferences.getInt("SuccessuflTests", 0);
		} else {
			return -1;
		}

	}

	// Shortens the longest entry until the serialized array is at most 100 characters long
	private JSONArray fixLengthOfArrayOfStrings(JSONArray array) {
		try {
			// E.g. two 60-character names serialize to 127 characters (two pairs of quotes, a
			// comma and two brackets); each pass cuts 2 characters off the longest name, the
			// earliest one on ties, so after 14 passes the text is 99 characters. The array is
			// changed in place.
			int length = length(array);

			if(length > 100) {
				int longestStringIndex = 0;
				int maxStringLength = 0;
				for(int index = 0; index < array.length(); index++) {
					if(array.getString(index).length() > maxStringLength) {
						maxStringLength = array.getString(index).length();
						longestStringIndex = index;
					}
				}

				String longestString = array.getString(longestStringIndex);
				array.put(longestStringIndex, longestString.substring(0, longestString.length() - 2));

				return fixLengthOfArrayOfStrings(array);
			}

			return array;
		} catch (JSONException exception) {
			exception.printStackTrace();
			return array;
		}
	}

	private int length(JSONArray jsonArray) {
		// Counts the whole JSON text, with quotes, commas, brackets and any escapes, not just the
		// characters of the strings.
		return jsonArray.toString().length();
	}
}
