/*
 * Fills a comparison view from one JSON object with two sections: speed-score bars, one per
 * visible ISP, and clickable offer cards, one per shown offer. addComparisonToView runs
 * addISPSpeeds and then addISPOffer. Each returns a map of analytics fields, and the two maps are
 * merged; a failure in one section is printed and the other still runs. Display analytics go out
 * only when the merged map is big enough and holds an API version. Each offer card's click handler
 * sends its own click analytics and then opens the offer link. The spacer margin is a static value
 * shared by all instances.
 */
package org.torvodor.comparison;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.torvodor.speedspotlibrary.R;

public class ComparisonToLayout {

	/**
	 * Negative horizontal spacer margin in pixels, computed on the first addSpacer call from that
	 * activity's display density and then reused for the life of the class.
	 */
	private static Integer spacerMargin;
	/**
	 * Converted to pixels by multiplying by display density, for example density 2.0 gives 32 px,
	 * stored as -32.
	 */
	private static final int SPACE_SIDE = 16; // DP

	/**
	 * lView must hold the comparison layout ids. If lView is null, the first findViewById throws
	 * NullPointerException, which the generic catch prints, so nothing is shown and no analytics
	 * are sent.
	 */
	public void addComparisonToView(final Activity activity,
			JSONObject offerObj, HashMap<String, Drawable> logoList,
			View lView, String type, String carrierISP, String networkISP,
			Float measuredDownload, Float measuredUpload) {

		// Collects analytics fields from both sections; their key sets do not overlap, so the
		// second putAll never overwrites the first.
		HashMap<String, Object> mDetails = new HashMap<>();
		// If addISPSpeeds throws partway, its whole map is lost, including apiVersion, so display
		// analytics are skipped, but any rows it already added to the view stay.
		try {
			mDetails.putAll(addISPSpeeds(activity, lView, offerObj));
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Runs even when the speed section failed, so offers can show without speeds.
		try {
			mDetails.putAll(addISPOffer(activity, lView, offerObj, logoList));
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Needs more than two collected entries plus apiVersion; for example apiVersion and
		// countryCode alone (2) are skipped, while adding city (3) sends. The measured values are
		// put in after this check, so they never count toward it.
		if (lView != null && mDetails.size() > 2 && mDetails.get("apiVersion") != null) {
			mDetails.put("download", measuredDownload);
			mDetails.put("upload", measuredUpload);
			mDetails.put("connectionType", type);
			// type must not be null here; WiFi or Ethernet in any case uses the network ISP, and
			// any other type, such as a mobile one, uses the carrier ISP.
			if (type.equalsIgnoreCase("WiFi") || type.equalsIgnoreCase("Ethernet")) {
				mDetails.put("isp", networkISP);
			} else {
				mDetails.put("isp", carrierISP);
			}
			sendDisplayAnalytics(activity, mDetails);
		}

	}

	/**
	 * Unpacks the merged map into typed values, where a missing key becomes null. Numbers are read
	 * through Number, so Float, Integer or Double entries are all accepted. The String and
	 * JSONArray casts hold because the helpers store those types under these keys.
	 */
	private void sendDisplayAnalytics(Context c, HashMap<String, Object> mDetails) {
		// The measured Float is widened here, for example 12.5f becomes 12.5.
		Double download = mDetails.get("download") == null ? null : Double.valueOf(((Number) mDetails.get("download")).doubleValue());
		Double upload = mDetails.get("upload") == null ? null : Double.valueOf(((Number) mDetails.get("upload")).doubleValue());
		String connectionType = mDetails.get("connectionType") == null ? null : (String) mDetails.get("connectionType");
		String isp = mDetails.get("isp") == null ? null : (String) mDetails.get("isp");
		String countryCode = mDetails.get("countryCode") == null ? null : (String) mDetails.get("countryCode");
		String city = mDetails.get("city") == null ? null : (String) mDetails.get("city");
		String comparisonCity = mDetails.get("comparisonCity") == null ? null : (String) mDetails.get("comparisonCity");
		JSONArray comparisonISPs = mDetails.get("comparisonISPs") == null ? null : (JSONArray) mDetails.get("comparisonISPs");
		Integer comparisonISPRank = mDetails.get("comparisonISPRank") == null ? null : Integer.valueOf(((Number) mDetails.get("comparisonISPRank")).intValue());
		JSONArray ispOffersISPs = mDetails.get("ispOffersISPs") == null ? null : (JSONArray) mDetails.get("ispOffersISPs");
		JSONArray ispOffersPrices = mDetails.get("ispOffersPrices") == null ? null : (JSONArray) mDetails.get("ispOffersPrices");
		JSONArray ispOffersSpeeds = mDetails.get("ispOffersSpeeds") == null ? null : (JSONArray) mDetails.get("ispOffersSpeeds");
		String ispOffersType = mDetails.get("ispOffersType") == null ? null : (String) mDetails.get("ispOffersType");
		String ispOffersProvider = mDetails.get("ispOffersProvider") == null ? null : (String) mDetails.get("ispOffersProvider");
		String apiVersion = mDetails.get("apiVersion") == null ? null : (String) mDetails.get("apiVersion");
		ComparisonStatistics comparisonStats = new ComparisonStatistics();

		comparisonStats.createDisplayAnalyticsEvent(c, download, upload, connectionType, isp, countryCode, city, comparisonCity, comparisonISPs, comparisonISPRank, ispOffersISPs, ispOffersPrices, ispOffersSpeeds, ispOffersType, ispOffersProvider, apiVersion);
	}

	/**
	 * Reads one card's captured details; ispOfferId is the offer's index in the offers array, and
	 * any value absent from the JSON is passed as null.
	 */
	private void sendOfferClickAnalytics(Context c, HashMap<String, Object> mDetails) {
		Integer id = mDetails.get("ispOfferId") == null ? null : Integer.valueOf(((Number) mDetails.get("ispOfferId")).intValue());
		Double price = mDetails.get("ispOfferPrice") == null ? null : Double.valueOf(((Number) mDetails.get("ispOfferPrice")).doubleValue());
		Double priceInitial = mDetails.get("ispOfferPriceInitial") == null ? null : Double.valueOf(((Number) mDetails.get("ispOfferPriceInitial")).doubleValue());
		Double download = mDetails.get("ispOfferDownload") == null ? null : Double.valueOf(((Number) mDetails.get("ispOfferDownload")).doubleValue());
		Double upload = mDetails.get("ispOfferUpload") == null ? null : Double.valueOf(((Number) mDetails.get("ispOfferUpload")).doubleValue());
		String isp = mDetails.get("ispOfferISP") == null ? null : (String) mDetails.get("ispOfferISP");
		ComparisonStatistics comparisonStats = new ComparisonStatistics();

		comparisonStats.createISPClickAnalyticsEvent(c, id, price, priceInitial, download, upload, isp);
	}

	/**
	 * Reads general.version and the internetspeed section, draws a bar per visible ISP, and
	 * returns the analytics fields found. Required keys (isps, its first entry's isps, each
	 * speedscore, and each visible ISP's isp) throw JSONException when absent.
	 */
	private HashMap<String, Object> addISPSpeeds(Activity activity, View lView, JSONObject offerObj) throws JSONException {
		LinearLayout mISPSpeedLayout = (LinearLayout) lView.findViewById(R.id.comparison_isps);
		HashMap<String, Object> mDetails = new HashMap<>();

		if (offerObj.has("general")) {
			JSONObject generalObj = offerObj.getJSONObject("general");
			if (generalObj.has("version")) {
				mDetails.put("apiVersion", generalObj.getString("version"));
			}
		}

		if (offerObj.has("internetspeed")) {
			JSONObject speedObj = offerObj.getJSONObject("internetspeed");
			TextView mISPSpeedTitle = (TextView) lView.findViewById(R.id.comparison_isp_speed_title);
			if (speedObj.has("title")) {
				mISPSpeedTitle.setText(speedObj.getString("title"));
				mISPSpeedTitle.setVisibility(View.VISIBLE);
			} else {
				mISPSpeedTitle.setVisibility(View.GONE);
			}

			TextView mISPSpeedText = (TextView) lView.findViewById(R.id.comparison_isp_speed_text);
			if (speedObj.has("text")) {
				mISPSpeedText.setText(speedObj.getString("text"));
				mISPSpeedText.setVisibility(View.VISIBLE);
			} else {
				mISPSpeedText.setVisibility(View.GONE);
			}

			// Only the first entry of the outer isps array is used; an empty array throws here.
			JSONArray instances = speedObj.getJSONArray("isps");
			JSONArray ispsArray = instances.getJSONObject(0).getJSONArray("isps");
			// Starting at 0.1 keeps the later division from being by zero; if every score is at
			// most 0.1, bars are scaled against 0.1.
			Double mMaxSpeed = 0.1;
			// The maximum is taken over every ISP, hidden ones included, so a hidden top scorer
			// shortens all visible bars.
			for (int i = 0; i < ispsArray.length(); ++i) {
				Double s = ispsArray.getJSONObject(i).getDouble("speedscore");
				if (s > mMaxSpeed) {
					mMaxSpeed = s;
				}
			}

			for (int i = 0; i < ispsArray.length(); ++i) {
				JSONObject ispObj = ispsArray.getJSONObject(i);
				// An ISP without a visible flag is treated as hidden.
				if (ispObj.has("visible") && ispObj.getBoolean("visible")) {
					// Score as a percentage of the top score, truncated by intValue; for example
					// scores 50 and 25 give bars 100 and 50, and 20 against 60 gives 33.
					Double percS = Double.valueOf(ispObj.getDouble("speedscore")) / mMaxSpeed * 100;
					// Rows are appended in array order below any rows already in the container.
					View ispSpeedLayout = activity.getLayoutInflater().inflate(R.layout.comparison_isp_speed, null);
					ProgressBar mISPSpeedProgress = (ProgressBar) ispSpeedLayout.findViewById(R.id.comparison_isp_speed);
					mISPSpeedProgress.setProgress(percS.intValue());
					TextView mISPNameText = (TextView) ispSpeedLayout.findViewById(R.id.comparison_isp_name);
					mISPNameText.setText(ispObj.getString("isp"));
					mISPSpeedLayout.addView(ispSpeedLayout);
				}
			}
			if (speedObj.has("country_code")) {
				mDetails.put("countryCode", speedObj.getString("country_code"));
			}
			if (speedObj.has("comparison_city")) {
				mDetails.put("comparisonCity", speedObj.getString("comparison_city"));
			}
			if (speedObj.has("city")) {
				mDetails.put("city", speedObj.getString("city"));
			}
			if (speedObj.has("comparison_isps")) {
				mDetails.put("comparisonISPs", speedObj.getJSONArray("comparison_isps"));
			}
			if (speedObj.has("comparison_isp_rank")) {
				mDetails.put("comparisonISPRank", speedObj.getInt("comparison_isp_rank"));
			}

			// Containers are revealed only after all rows are built, so an exception above leaves
			// them as they were.
			LinearLayout mISPSpeedContent = (LinearLayout) lView.findViewById(R.id.comparison_isp_speed_content);
			mISPSpeedContent.setVisibility(View.VISIBLE);

			LinearLayout mISPSpeedLayoutParent = (LinearLayout) lView.findViewById(R.id.comparison_content);
			mISPSpeedLayoutParent.setVisibility(View.VISIBLE);

			// The separator is shown only when an offers section is also present in the same JSON.
			if (offerObj.has("affiliate_isp")) {
				View v = lView.findViewById(R.id.comparison_isp_speed_offer_separator);
				v.setVisibility(View.VISIBLE);
			}
		}
		return mDetails;
	}

	/**
	 * Builds a card for each shown offer in the affiliate_isp section and returns section-level
	 * analytics fields. logoList must not be null. Each offer needs linkout, provider_logo_url,
	 * download, upload and cost, or JSONException stops the loop, leaving earlier cards in place.
	 */
	private HashMap<String, Object> addISPOffer(final Activity activity, View lView, JSONObject offerObj, HashMap<String, Drawable> logoList) throws JSONException {
		LinearLayout mISPOfferLayout = (LinearLayout) lView.findViewById(R.id.comparison_offers);
		HashMap<String, Object> mDetails = new HashMap<>();

		if (offerObj.has("affiliate_isp")) {
			final JSONObject ispOfferObj = offerObj.getJSONObject("affiliate_isp");
			TextView mISPOfferTitle = (TextView) lView.findViewById(R.id.comparison_offer_title);
			if (ispOfferObj.has("title")) {
				mISPOfferTitle.setText(ispOfferObj.getString("title"));
				mISPOfferTitle.setVisibility(View.VISIBLE);
			} else {
				mISPOfferTitle.setVisibility(View.GONE);
			}

			TextView mISPOfferText = (TextView) lView.findViewById(R.id.comparison_offer_text);
			if (ispOfferObj.has("text")) {
				mISPOfferText.setText(ispOfferObj.getString("text"));
				mISPOfferText.setVisibility(View.VISIBLE);
			} else {
				mISPOfferText.setVisibility(View.GONE);
			}

			JSONArray offersArray = ispOfferObj.getJSONArray("offers");
			// show_initial only lowers the count; for example 5 offers with show_initial 3 shows
			// 3, with 8 shows 5, and a negative value shows none.
			Integer mMaxOffers = offersArray.length();
			if (ispOfferObj.has("show_initial")) {
				if (ispOfferObj.getInt("show_initial") < mMaxOffers) {
					mMaxOffers = ispOfferObj.getInt("show_initial");
				}
			}

			for (int i = 0; i < mMaxOffers; ++i) {
				// Declared final because the click listener below captures them.
				final JSONObject offerISPObj = offersArray.getJSONObject(i);
				final HashMap<String, Object> mOfferDetails = new HashMap<>();

				View ispOfferLayout = activity.getLayoutInflater().inflate(R.layout.comparison_offer_isp, null);

				final String linkout = offerISPObj.getString("linkout");

				ImageView mISPOfferLogo = (ImageView) ispOfferLayout.findViewById(R.id.isp_offer_logo);
				// Logos are matched by their URL string; a URL not in logoList hides the image.
				Drawable d = logoList.get(offerISPObj.getString("provider_logo_url"));
				if (d != null) {
					mISPOfferLogo.setImageDrawable(d);
					mISPOfferLogo.setVisibility(View.VISIBLE);
				} else {
					mISPOfferLogo.setVisibility(View.GONE);
				}

				// Optional fields hide their view when absent and otherwise rely on the layout's
				// default visibility.
				if (offerISPObj.has("contract_name")) {
					String contractName = offerISPObj.getString("contract_name");
					TextView mContractName = (TextView) ispOfferLayout.findViewById(R.id.isp_offer_contract_name);
					mContractName.setText(contractName);
				} else {
					TextView mContractName = (TextView) ispOfferLayout.findViewById(R.id.isp_offer_contract_name);
					mContractName.setVisibility(View.GONE);
				}

				if (offerISPObj.has("provider")) {
					String contractProvider = offerISPObj.getString("provider");
					TextView mContractProvider = (TextView) ispOfferLayout.findViewById(R.id.isp_offer_contract_provider);
					mContractProvider.setText(contractProvider);
					mOfferDetails.put("ispOfferISP", contractProvider);
				} else {
					TextView mContractProvider = (TextView) ispOfferLayout.findViewById(R.id.isp_offer_contract_provider);
					mContractProvider.setVisibility(View.GONE);
				}

				// The displayed strings are shown as given; the numeric analytics values come from
				// the separate *_value keys below.
				String contractDownload = offerISPObj.getString("download");
				TextView mDownload = (TextView) ispOfferLayout.findViewById(R.id.isp_offer_download_value);
				mDownload.setText(contractDownload);

				String contractUpload = offerISPObj.getString("upload");
				TextView mUpload = (TextView) ispOfferLayout.findViewById(R.id.isp_offer_upload_value);
				mUpload.setText(contractUpload);

				if (offerISPObj.has("hardware")) {
					String mHardware = offerISPObj.getString("hardware");
					TextView mHardwareLabel = (TextView) ispOfferLayout.findViewById(R.id.isp_offer_hardware);
					mHardwareLabel.setText(mHardware);
				} else {
					TextView mHardwareLabel = (TextView) ispOfferLayout.findViewById(R.id.isp_offer_hardware);
					mHardwareLabel.setVisibility(View.GONE);
				}

				String contractPrice = offerISPObj.getString("cost");
				TextView mContractPrice = (TextView) ispOfferLayout.findViewById(R.id.isp_offer_price);
				mContractPrice.setText(contractPrice);

				if (offerISPObj.has("cost_small_print")) {
					String contractPriceSmall = offerISPObj.getString("cost_small_print");
					TextView mContractPriceSmall = (TextView) ispOfferLayout.findViewById(R.id.isp_offer_price_smallprint);
					mContractPriceSmall.setText(contractPriceSmall);
				} else {
					TextView mContractPriceSmall = (TextView) ispOfferLayout.findViewById(R.id.isp_offer_price_smallprint);
					mContractPriceSmall.setVisibility(View.GONE);
				}

				if (offerISPObj.has("call_to_action")) {
					String mCTA = offerISPObj.getString("call_to_action");
					TextView mContractCTA = (TextView) ispOfferLayout.findViewById(R.id.isp_offer_call_to_action);
					mContractCTA.setText(mCTA);
					mContractCTA.setVisibility(View.VISIBLE);
				} else {
					TextView mContractCTA = (TextView) ispOfferLayout.findViewById(R.id.isp_offer_call_to_action);
					mContractCTA.setVisibility(View.GONE);
				}

				if (offerISPObj.has("linkout_text")) {
					String mLinkoutText = offerISPObj.getString("linkout_text");
					TextView mContractLinkoutText = (TextView) ispOfferLayout.findViewById(R.id.isp_offer_call_to_linkout);
					SpannableString spanString = new SpannableString(mLinkoutText);
					// Underlines the whole link text.
					spanString.setSpan(new UnderlineSpan(), 0, spanString.length(), 0);
					mContractLinkoutText.setText(spanString);
				} else {
					TextView mContractLinkoutText = (TextView) ispOfferLayout.findViewById(R.id.isp_offer_call_to_linkout);
					mContractLinkoutText.setVisibility(View.GONE);
				}

				// The id is the position in the offers array, not a value from the JSON.
				mOfferDetails.put("ispOfferId", i);
				if (offerISPObj.has("cost_value")) {
					mOfferDetails.put("ispOfferPrice", offerISPObj.getDouble("cost_value"));
				}
				if (offerISPObj.has("cost_initial_value")) {
					mOfferDetails.put("ispOfferPriceInitial", offerISPObj.getDouble("cost_initial_value"));
				}
				if (offerISPObj.has("download_value")) {
					mOfferDetails.put("ispOfferDownload", offerISPObj.getDouble("download_value"));
				}
				if (offerISPObj.has("upload_value")) {
					mOfferDetails.put("ispOfferUpload", offerISPObj.getDouble("upload_value"));
				}

				// A click acts only while the activity is alive and the link is longer than 10
				// characters. Analytics are sent before the browser intent starts.
				ispOfferLayout.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {
						if (activity != null && !activity.isFinishing()) {
							if (linkout != null && linkout.length() > 10) {
								sendOfferClickAnalytics(activity, mOfferDetails);
								Intent i = new Intent(Intent.ACTION_VIEW);
								i.setData(Uri.parse(linkout));
								activity.startActivity(i);
							}
						}
					}
				});
				// A spacer goes before every card, the first included.
				addSpacer(activity, mISPOfferLayout);
				mISPOfferLayout.addView(ispOfferLayout);
			}
			// Section-level fields are read after the loop, so a throw inside the loop skips them
			// and the content reveal below.
			if (ispOfferObj.has("isps")) {
				mDetails.put("ispOffersISPs", ispOfferObj.getJSONArray("isps"));
			}
			if (ispOfferObj.has("prices_and_savings")) {
				mDetails.put("ispOffersPrices", ispOfferObj.getJSONArray("prices_and_savings"));
			}
			if (ispOfferObj.has("speeds")) {
				mDetails.put("ispOffersSpeeds", ispOfferObj.getJSONArray("speeds"));
			}
			if (ispOfferObj.has("type")) {
				mDetails.put("ispOffersType", ispOfferObj.getString("type"));
			}
			if (ispOfferObj.has("provider")) {
				mDetails.put("ispOffersProvider", ispOfferObj.getString("provider"));
			}

			LinearLayout mISPOfferContent = (LinearLayout) lView.findViewById(R.id.comparison_offer_content);
			mISPOfferContent.setVisibility(View.VISIBLE);

			LinearLayout mISPOfferLayoutParent = (LinearLayout) lView.findViewById(R.id.comparison_content);
			mISPOfferLayoutParent.setVisibility(View.VISIBLE);
		}
		return mDetails;
	}

	/**
	 * Inflating with a null root and then calling addView makes the LinearLayout give the spacer
	 * its default LayoutParams. These are margin params, so the cast below holds. The negative
	 * side margins stretch the spacer past the parent's padding on both sides.
	 */
	private void addSpacer(Activity activity, LinearLayout parent) {
		View spacerView = activity.getLayoutInflater().inflate(R.layout.speedtest_affiliate_spacer, null);
		parent.addView(spacerView);
		// Computed only once, from whichever activity calls first.
		if (spacerMargin == null) {
			spacerMargin = (int) -(activity.getResources().getDisplayMetrics().density * SPACE_SIDE);
		}
		ViewGroup.LayoutParams lp = spacerView.getLayoutParams();
		ViewGroup.MarginLayoutParams mp = (ViewGroup.MarginLayoutParams) lp;
		mp.setMargins(spacerMargin, 0, spacerMargin, 0);
		// Asks for a new layout pass so the changed margins take effect.
		spacerView.requestLayout();
	}
}
