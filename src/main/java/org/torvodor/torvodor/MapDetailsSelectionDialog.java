/*
 * Shows a popup of actions for one map spot, built from a list of maps whose first entry names and
 * places the spot and whose first one to three entries hold speed test results. onCreate finds
 * each option view, makes the dialog its click listener, takes the first entry and hides options
 * according to its "Venue" value. onClick turns the tapped option into a view intent, a sub-dialog
 * or a share chooser, then dismisses the dialog. Sharing renders an offscreen layout to a bitmap
 * through createBitmapToShareSpot, whose text colours come from speedColor and pingColor packed by
 * getIntFromColor. The torvoDor and torvoDorList fields are set only in onCreate, so the dialog
 * must be shown before clicks arrive.
 */
package org.torvodor.torvodor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.torvodor.general.GetAttributes;

public class MapDetailsSelectionDialog extends Dialog implements View.OnClickListener {
	public Activity activity;
	public Dialog d;
	/**
	 * Each line* view is hidden together with the option of the same suffix, so the two always
	 * disappear as a pair.
	 */
	public View tripadvisor, booking, details, hotels, yelp, google, maps, share, cancel, lineTripadvisor, lineBooking, lineHotels, lineYelp, lineGoogle, report;

	GetAttributes getAttributes = new GetAttributes();
	
	/**
	 * First entry of the list, or null when the list is empty; most option handlers check it and
	 * do nothing but dismiss when it is null.
	 */
	HashMap<String, Object> torvoDor;
	/**
	 * Same list object as currentMarkerTorvoDorDetailsList, assigned in onCreate; only its first
	 * one to three entries are read for the averaged values.
	 */
	ArrayList<HashMap<String, Object>> torvoDorList;
	ArrayList<HashMap<String, Object>> currentMarkerTorvoDorDetailsList;

	public MapDetailsSelectionDialog(Activity a, ArrayList<HashMap<String, Object>> currentMarkerTorvoDorDetailsList) {
		super(a);
		activity = a;
		this.currentMarkerTorvoDorDetailsList = currentMarkerTorvoDorDetailsList;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, since a window feature cannot be requested once content
		// has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.map_marker_details);

		details = findViewById(R.id.map_details_details);
		details.setOnClickListener(this);
		tripadvisor = findViewById(R.id.map_details_tripadvisor);
		tripadvisor.setOnClickListener(this);
		lineTripadvisor = findViewById(R.id.map_details_line_tripadvisor);
		booking = findViewById(R.id.map_details_booking);
		booking.setOnClickListener(this);
		lineBooking = findViewById(R.id.map_details_line_booking);
		hotels = findViewById(R.id.map_details_hotels);
		hotels.setOnClickListener(this);
		lineHotels = findViewById(R.id.map_details_line_hotels);
		yelp = findViewById(R.id.map_details_yelp);
		yelp.setOnClickListener(this);
		lineYelp = findViewById(R.id.map_details_line_yelp);
		google = findViewById(R.id.map_details_google);
		google.setOnClickListener(this);
		lineGoogle = findViewById(R.id.map_details_line_google);
		maps = findViewById(R.id.map_details_maps);
		maps.setOnClickListener(this);
		share = findViewById(R.id.map_details_share);
		share.setOnClickListener(this);
		report = findViewById(R.id.map_details_report);
		report.setOnClickListener(this);
		cancel = findViewById(R.id.map_details_cancel);
		cancel.setOnClickListener(this);
		
		// An empty list leaves torvoDor null, so no option is hidden and the spot-specific
		// handlers become no-ops.
		torvoDorList = currentMarkerTorvoDorDetailsList;
		if (torvoDorList.size() > 0)
			torvoDor = torvoDorList.get(0);
		
		// Check venue
		if (torvoDor != null) {
			String Venue = (String) torvoDor.get("Venue");
			// The match is case-insensitive, so "hotel" and "HOTEL" also select this branch; the
			// view and line of every option hidden here stay gone for the dialog's life.
			if (Venue.equalsIgnoreCase("Hotel")) {
				// Hide Yelp option
				yelp.setVisibility(View.GONE);
				lineYelp.setVisibility(View.GONE);
			} else if (Venue.equalsIgnoreCase("Home")) {
				// Hide all external search options
				tripadvisor.setVisibility(View.GONE);
				lineTripadvisor.setVisibility(View.GONE);
				booking.setVisibility(View.GONE);
				lineBooking.setVisibility(View.GONE);
				hotels.setVisibility(View.GONE);
				lineHotels.setVisibility(View.GONE);
				yelp.setVisibility(View.GONE);
				lineYelp.setVisibility(View.GONE);
				google.setVisibility(View.GONE);
				lineGoogle.setVisibility(View.GONE);
			} else { // Public other venue
				// Any other venue keeps the Yelp and Google searches but loses the three
				// hotel-oriented searches.
				tripadvisor.setVisibility(View.GONE);
				lineTripadvisor.setVisibility(View.GONE);
				booking.setVisibility(View.GONE);
				lineBooking.setVisibility(View.GONE);
				hotels.setVisibility(View.GONE);
				lineHotels.setVisibility(View.GONE);
			}
		}
	}

	@SuppressLint("DefaultLocale")
	@Override
	public void onClick(View v) {
		Uri uri;
		// Cancel has no case of its own; it falls to default and reaches the shared dismiss()
		// below, as every other branch does after starting its action.
		switch (v.getId()) {
		case R.id.map_details_details:
			if (activity != null) {
				// The sub-dialog gets the whole list, not just the first entry, and is shown
				// before this dialog dismisses itself.
				MapDetailsDialog cdd = new MapDetailsDialog(activity, currentMarkerTorvoDorDetailsList);
				cdd.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
				cdd.show();
			}
			break;
		case R.id.map_details_tripadvisor:
			if (torvoDor != null) {
				// Locale.US keeps '.' as the decimal separator in the %f fields, which print six
				// decimals, e.g. 48.2 becomes 48.200000. Latitude and Longitude must be boxed
				// floating-point values for %f; only spaces in the name are replaced, with %20.
				uri = Uri.parse(String.format(java.util.Locale.US, "http://www.tripadvisor.com/MobileSearch?latitude=%f&longitude=%f&goTo=MobileSearch&isSearchForm=true&geo=1&searchNearby=true&s=%s", torvoDor.get("Latitude"), torvoDor.get("Longitude"), ((String) torvoDor.get("Name")).replaceAll(" ", "%20")));
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				activity.startActivity(intent);
			}
			break;
		case R.id.map_details_booking:
			if (torvoDor != null) {
				uri = Uri.parse("http://m.booking.com/searchresults.html?aid=BOOKING_AFFILIATE_ID&si=ai%2Cco%2Cci%2Cre%2Cdi&dcid=1&ss=" + ((String) torvoDor.get("Name")).replaceAll(" ", "%20"));
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				activity.startActivity(intent);
			}
			break;
		case R.id.map_details_hotels:
			if (torvoDor != null) {
				String countryCode = (String) torvoDor.get("CountryCode");
				String city = (String) torvoDor.get("City");
				String street = (String) torvoDor.get("Street");
				// Parts are joined with commas and a missing part is skipped, e.g. street "Main
				// St", city "Springfield", code "US" give "Main%20St,Springfield,US"; with no
				// country code the text ends in a comma.
				String destination = "";
				if (street != null)
					destination += street.replace(" ", "%20") + ",";
				if (city != null)
					destination += city.replace(" ", "%20") + ",";
				if (countryCode != null)
					destination += (countryCode.replace(" ", "%20"));
				uri = Uri.parse(String.format("http://www.hotels.com/mobile/search.html?destination=%s&hn=%s", destination, ((String) torvoDor.get("Name")).replaceAll(" ", "%20")));
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				activity.startActivity(intent);
			}
			break;
		case R.id.map_details_yelp:
			if (torvoDor != null) {
				String countryCode = (String) torvoDor.get("CountryCode");
				String city = (String) torvoDor.get("City");
				String street = (String) torvoDor.get("Street");
				// Here spaces become '+' and every present part, the last included, is followed by
				// %2C, e.g. "Main St" and "Springfield" give "Main+St%2CSpringfield%2C".
				String destination = "";
				if (street != null)
					destination += street.replace(" ", "+") + "%2C";
				if (city != null)
					destination += city.replace(" ", "+") + "%2C";
				if (countryCode != null)
					destination += (countryCode.replace(" ", "+")) + "%2C";
				uri = Uri.parse("http://m.yelp.com/search?find_desc=" + ((String) torvoDor.get("Name")).replace(" ", "+") + "&find_loc=" + destination);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				activity.startActivity(intent);
			}
			break;
		case R.id.map_details_google:
			if (torvoDor != null) {
				// The name is appended as it is, after '#', with no replacement of spaces.
				uri = Uri.parse("http://www.google.com/#q=" + torvoDor.get("Name"));
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				activity.startActivity(intent);
			}
			break;
		case R.id.map_details_maps:
			if (torvoDor != null) {
				double latitude = ((Number) torvoDor.get("Latitude")).doubleValue();
				double longitude = ((Number) torvoDor.get("Longitude")).doubleValue();
				// The geo URI both centres the map and drops a query pin on the same coordinates,
				// at zoom level 15; unlike the search links this requires only that the values are
				// Numbers.
				uri = Uri.parse("geo:" + latitude + "," + longitude + "?q=" + latitude + "," + longitude + "&z=15");
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				activity.startActivity(intent);
			}
			break;
		case R.id.map_details_share:
			if (torvoDor != null) {
				// The bitmap is written to the cache file before the preference is read, so the
				// file is refreshed on each share even when it will not be attached.
				Bitmap image = createBitmapToShareSpot();
				String extr = activity.getCacheDir().toString();
				File myPath = new File(extr, "TorvoDor-Speedtest.jpg");
				try {
					FileOutputStream fos = new FileOutputStream(myPath);
					image.compress(Bitmap.CompressFormat.JPEG, 100, fos);
					fos.flush();
					fos.close();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}

				// Determine whether to include image or not
				boolean attachImage = activity.getSharedPreferences("Settings", Activity.MODE_PRIVATE).getBoolean("attachImageWhenSharing", true);
				if (attachImage) {
					// Make the cached image readable for the receiving app
					File imageFile = new File(activity.getCacheDir(), "TorvoDor-Speedtest.jpg");
					// The second argument false extends read permission to every user, not just
					// the owner, so another app can open the file reached through Uri.fromFile.
					imageFile.setReadable(true, false);

					// Averages the first one to three entries, e.g. pings 40, 50 and 60 in a
					// five-entry list average to 50.
					int validValues = 1;
					if (torvoDorList.size() >= 3)
						validValues = 3;
					else if (torvoDorList.size() == 2)
						validValues = 2;

					float ping = 0, dSpeed = 0, uSpeed = 0;
					for (int i = 0; i < validValues; i++) {
						ping += ((Number) torvoDorList.get(i).get("Ping")).floatValue();
						dSpeed += ((Number) torvoDorList.get(i).get("Download")).floatValue();
						uSpeed += ((Number) torvoDorList.get(i).get("Upload")).floatValue();
					}
					ping /= validValues;
					dSpeed /= validValues;
					uSpeed /= validValues;

					// Load string from resources
					String format = activity.getResources().getString(R.string.ShareText);

					// The resource format string receives ping as a whole number and both speeds
					// with two decimals, e.g. 49.6 becomes "50" and 12.345 becomes "12.35".
					String text = String.format(format, String.format("%.0f", ping), String.format("%.2f", dSpeed), String.format("%.2f", uSpeed));
					Intent share = new Intent();
					share.setAction(Intent.ACTION_SEND);
					// The MIME type is set to image/jpg in both branches, even in the one that
					// sends no stream.
					share.setType("image/jpg");
					share.putExtra(Intent.EXTRA_SUBJECT, "TorvoDor - Speedtest");
					share.putExtra(Intent.EXTRA_TEXT, text);
					share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(imageFile));
					activity.startActivity(Intent.createChooser(share, ""));
				} else {
					// Determine valid speedtest values
					int validValues = 1;
					if (torvoDorList.size() >= 3)
						validValues = 3;
					else if (torvoDorList.size() == 2)
						validValues = 2;
					
					float ping = 0, dSpeed = 0, uSpeed = 0;
					for (int i = 0; i < validValues; i++) {
						ping += ((Number) torvoDorList.get(i).get("Ping")).floatValue();
						dSpeed += ((Number) torvoDorList.get(i).get("Download")).floatValue();
						uSpeed += ((Number) torvoDorList.get(i).get("Upload")).floatValue();
					}
					ping /= validValues;
					dSpeed /= validValues;
					uSpeed /= validValues;

					// Load string from resources
					String format = activity.getResources().getString(R.string.ShareText);

					String text = String.format(format, String.format("%.0f", ping), String.format("%.2f", dSpeed), String.format("%.2f", uSpeed));
					Intent share = new Intent();
					share.setAction(Intent.ACTION_SEND);
					share.setType("image/jpg");
					share.putExtra(Intent.EXTRA_SUBJECT, "TorvoDor - Speedtest");
					share.putExtra(Intent.EXTRA_TEXT, text);
					activity.startActivity(Intent.createChooser(share, ""));
				}
			}
			break;
		case R.id.map_details_report:
			if (torvoDor != null) {
				// The report dialog gets only the first entry, not the whole list.
				ReportSpotDialog cdd = new ReportSpotDialog(activity, torvoDor);
				cdd.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
				cdd.show();
			}
			break;
		default:
			break;
		}
		dismiss();

	}

	@SuppressLint("SimpleDateFormat")
	private Bitmap createBitmapToShareSpot() {
		LayoutInflater mInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The layout is inflated into a detached LinearLayout that is never added to the window;
		// it exists only to be drawn into a bitmap.
		LinearLayout view = new LinearLayout(activity);
		mInflater.inflate(R.layout.share_torvodor, view, true);

		TextView tvPing, tvDSpeed, tvUSpeed, tvName, tvDate;

		tvPing = (TextView) view.findViewById(R.id.share_torvodor_values_PingSpeed);
		tvDSpeed = (TextView) view.findViewById(R.id.share_torvodor_values_DSpeed);
		tvUSpeed = (TextView) view.findViewById(R.id.share_torvodor_values_USpeed);
		tvName = (TextView) view.findViewById(R.id.share_torvodor_name);
		tvDate = (TextView) view.findViewById(R.id.share_torvodor_date);

		// Averages the first three entries at most, or fewer if the list is shorter. The list is
		// never empty here, because torvoDor is set only from a non-empty list and every caller
		// checks it first.
		int validValues = 1;
		if (torvoDorList.size() >= 3)
			validValues = 3;
		else if (torvoDorList.size() == 2)
			validValues = 2;

		float ping = 0, dSpeed = 0, uSpeed = 0;
		for (int i = 0; i < validValues; i++) {
			ping += ((Number) torvoDorList.get(i).get("Ping")).floatValue();
			dSpeed += ((Number) torvoDorList.get(i).get("Download")).floatValue();
			uSpeed += ((Number) torvoDorList.get(i).get("Upload")).floatValue();
		}
		ping /= validValues;
		dSpeed /= validValues;
		uSpeed /= validValues;

		String name = (String) torvoDor.get("Name");
		tvName.setText(name);

		// TestDate must hold a java.util.Date; the formatter prints year, month and day in that
		// order.
		Date date = (Date) torvoDor.get("TestDate");
		DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		String dateString = formatter.format(date);
		tvDate.setText(dateString);

		// A non-positive average ping is treated as a failed test and shown as text, not a number.
		if (ping <= 0) { // Failed
			tvPing.setTextColor(getAttributes.getColorByAttributeId(activity, R.attr.torvoDorTextSecondary));
			tvPing.setText("failed");
		} else {
			tvPing.setTextColor(pingColor(ping));
			tvPing.setText(String.format("%.0f", ping));
		}

		if (dSpeed <= 0) {
			tvDSpeed.setTextColor(activity.getResources().getColor(R.color.torvoDorRed));
			tvDSpeed.setText(String.format("%.0f", 0.0));
		} else {
			// Download is halved before colouring, e.g. an average of 8 is coloured as
			// speedColor(4), while upload uses its own value.
			tvDSpeed.setTextColor(speedColor(dSpeed / 2));
			tvDSpeed.setText(String.format("%.2f", dSpeed));
		}

		if (uSpeed <= 0) {
			tvUSpeed.setTextColor(getAttributes.getColorByAttributeId(activity, R.attr.torvoDorTextSecondary));
			tvUSpeed.setText(String.format("%.0f", 0.0));
		} else {
			tvUSpeed.setTextColor(speedColor(uSpeed));
			tvUSpeed.setText(String.format("%.2f", uSpeed));
		}

		
		view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		// UNSPECIFIED specs let the view take its natural size; without measure and layout the
		// measured size would be zero and createBitmap would throw for a zero width or height.
		view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());

		Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(bitmap);
		view.draw(c);

		return bitmap;
	}

	/**
	 * Packs three channels into one opaque ARGB int, each masked to its own 8 bits, e.g. (121,
	 * 190, 41) gives 0xFF79BE29; values above 255 lose their upper bits.
	 */
	private int getIntFromColor(int Red, int Green, int Blue) {
		Red = (Red << 16) & 0x00FF0000;
		Green = (Green << 8) & 0x0000FF00;
		Blue = Blue & 0x000000FF;
		return 0xFF000000 | Red | Green | Blue;
	}

	/**
	 * Piecewise by speed: from 6 up a fixed colour, between 3 and 6 a linear blend, between 1 and
	 * 3 another linear blend, and at 1 or below a second fixed colour; blue is always 41. E.g.
	 * speed 4 gives R = 383 - 172 = 211, G = 108 + 52 = 160.
	 */
	private int speedColor(double speed) {
		int R, G, B;
		if (speed >= 6) {
			R = 121;
			G = 190;
			B = 41;
		} else if (speed > 3) { // speed between 3 and 6
			double Rfloat = 383.0 - ((43.0 * speed));
			R = (int) Rfloat;
			double Gfloat = 108.0 + ((13.0 * speed));
			G = (int) Gfloat;
			B = 41;
		} else if (speed > 1) { // speed between 1 and 3
			double Rfloat = 159.0 + ((31.0 * speed));
			R = (int) Rfloat;
			float Gfloat = (float) ((0.0 + ((51.0 * speed)) - 5.5));
			G = (int) Gfloat;
			B = 41;
		} else {
			R = 190;
			G = 46;
			B = 41;
		}
		return getIntFromColor(R, G, B);
	}

	/**
	 * Lower ping takes the first branch; from 50 to below 150 red grows with ping while green
	 * stays 210, e.g. ping 100 gives R = 155.5 truncated to 155, G = 210.
	 */
	private int pingColor(double ping) {
		int R, G, B;
		if (ping < 50) {
			R = 121;
			G = 190;
			B = 41;
		} else if (ping < 150) { // ping between 50 and 150
			float Rfloat = (float) ((0.0 + ((1.0 * ping)) + 55.5));
			R = (int) Rfloat;
			float Gfloat = (float) ((210.5 + ((0.0 * ping))));
			G = (int) Gfloat;
			B = 41;
		} else if (ping < 300) { // ping between 150 and 300
			// Both products are zero, so this branch yields R 190, G 46, B 41, the same triple as
			// the branch for 300 and above.
			float Rfloat = (float) ((190.0 - ((-0.0 * ping))));
			R = (int) Rfloat;
			float Gfloat = (float) ((46.0 - ((-0.0 * ping))));
			G = (int) Gfloat;
			B = 41;
		} else {
			R = 190;
			G = 46;
			B = 41;
		}
		return getIntFromColor(R, G, B);
	}
}
