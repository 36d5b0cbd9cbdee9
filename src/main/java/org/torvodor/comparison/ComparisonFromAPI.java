/*
 * Posts the test's connection details to the comparison endpoint and keeps the reply and partner
 * logos in static fields shared by every instance. getComparison returns a cached reply if there
 * is one, returns null while another request is in flight, and otherwise builds the request, sends
 * it, downloads offer logos not yet held and caches the parsed reply. resetRequest clears the
 * cache and the in-flight flag so the next call goes to the server, and getImagesByURL hands the
 * logo map to the layout code.
 */
package org.torvodor.comparison;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.torvodor.speedspotapi.R;
import org.torvodor.support.ServerRequests;

class ComparisonFromAPI {
	/**
	 * Parsed reply of the last successful request; stays set until resetRequest is called.
	 */
	private static JSONObject responseJson = null;
	/**
	 * True while a request is under way; the success, empty-reply and caught-exception paths clear
	 * it, while a cache hit never sets it.
	 */
	private static boolean running = false;
	/**
	 * Logo drawables keyed by their URL, so a logo already present is not downloaded again.
	 */
	private static HashMap<String, Drawable> imagesByURL = new HashMap<String, Drawable>();

	void resetRequest() {
		running = false;
		responseJson = null;
	}

	HashMap<String, Drawable> getImagesByURL() {
		return imagesByURL;
	}

	JSONObject getComparison(Activity activity, String connectionType, String connectionSub, String carrier, String ssid, String bssid, String encryption, String externalIp, String provider, Integer signalStrength, float download, Location currentLocation) {
		if(activity == null) return null;
		if(responseJson != null) return responseJson;
		// Set before the network call so that a second task started meanwhile gets null instead of
		// sending a duplicate request.
		if(running) return null;
		else running = true;
		String url = String.format(Locale.ENGLISH, "%s/comparison", activity.getResources().getString(R.string.API_URL));

		try {
			JSONObject jsonToSend = new JSONObject();

			Double reportedLatitude, reportedLongitude;
			if(currentLocation == null) {
				// With no location the coordinates are null, and Android's JSONObject.put removes
				// a key given null, so latitude and longitude are simply left out of the request.
				reportedLatitude = reportedLongitude = null;
			} else {
				reportedLatitude = currentLocation.getLatitude();
				reportedLongitude = currentLocation.getLongitude();
			}

			jsonToSend.put("latitude", reportedLatitude);
			jsonToSend.put("longitude", reportedLongitude);
			jsonToSend.put("download", download);

			if(connectionType != null)
				jsonToSend.put("connectionType", connectionType);
			
			if(connectionSub != null)
				jsonToSend.put("connectionSub", connectionSub);
			
			if(carrier != null)
				jsonToSend.put("carrier", carrier);
			
			if(ssid != null)
				jsonToSend.put("ssid", ssid);
			
			if(bssid != null)
				jsonToSend.put("bssid", bssid);
			
			if(encryption != null)
				jsonToSend.put("encryption", encryption);
			
			if(externalIp != null)
				jsonToSend.put("ip", externalIp);
			
			if(provider != null)
				jsonToSend.put("isp", provider);
			
			if(signalStrength != null)
				jsonToSend.put("signalStrength", signalStrength);

			// E.g. a default locale of en_US sends "en_US", "en" and "US".
			jsonToSend.put("locale", Locale.getDefault().toString());
			jsonToSend.put("language", Locale.getDefault().getLanguage());
			jsonToSend.put("locale_cc", Locale.getDefault().getCountry());

			String response = new ServerRequests().postJsonRequestWithResponse(url, 10000, jsonToSend);

			// A null or plain "OK" reply means there is no comparison to show. "running" is
			// cleared so that a later call can request again.
			if(response == null || response.equalsIgnoreCase("OK")) {
				running = false;
				return null;
			}

			JSONObject jsonComparison = new JSONObject(response);

			// Each entry of affiliate_isp.offers carries a provider_logo_url; the logos are
			// fetched here, still in the background, so the layout can later draw them from
			// imagesByURL.
			if(jsonComparison.has("affiliate_isp")) {
				JSONObject jsonAffiliImg = jsonComparison.getJSONObject("affiliate_isp");
				if(jsonAffiliImg.has("offers")) {
					JSONArray jsonLogoArray = jsonAffiliImg.getJSONArray("offers");

					for(int i = 0; i < jsonLogoArray.length(); i++)
						storeLogoForPartner(activity, jsonLogoArray.getJSONObject(i));
				}
			}

			responseJson = jsonComparison;
			running = false;
			return jsonComparison;
		} catch (JSONException e) {
			e.printStackTrace();
			running = false;
		} catch (NullPointerException e) {
			e.printStackTrace();
			running = false;
		}

		return null;
	}

	private void storeLogoForPartner(Context context, JSONObject jsonImage) throws JSONException {
		String imageUrl = jsonImage.getString("provider_logo_url");
		// A cached URL is skipped; a failed download returns null and is not stored, so it is
		// tried again with the next reply.
		if(imagesByURL.containsKey(imageUrl)) return;
		Drawable logoDrawable = downloadImage(context, imageUrl);
		if(logoDrawable != null) imagesByURL.put(imageUrl, logoDrawable);
	}

	private Drawable downloadImage(Context context, String imgUrl) {
		try {
			URL url = new URL(imgUrl);
			InputStream in = url.openStream();

			BufferedInputStream bufferedInputStream = new BufferedInputStream(in);
			Bitmap bmp = BitmapFactory.decodeStream(bufferedInputStream);

			in.close();
			bufferedInputStream.close();

			return new BitmapDrawable(context.getResources(), bmp);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
