/*
 * Adds a comparison card to a results layout and starts the background task that fills it. test
 * inflates the card, attaches it to the parent, pulls it outward over the parent's side padding,
 * then hands the card and all connection details to ComparisonAsync.
 */
package org.torvodor.comparison;

import android.app.Activity;
import android.location.Location;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import org.torvodor.speedspotlibrary.R;

public class Comparison {
	static final int SPACE_SIDE = 16;
	/**
	 * Negative pixel margin, computed once from the screen density and reused for every later
	 * card; for a density of 2.0 it is -(2.0 × 16) = -32.
	 */
	static Integer spacerMargin;

	public void test(Activity activity, LinearLayout results, String connectionType, String connectionSub, String carrier, String ssid, String bssid, String encryption, String externalIp, String provider, Integer signalStrength, Float download, Float upload, Location currentLocation) {
		
		View boradbandComparisonLayout = activity.getLayoutInflater().inflate(R.layout.comparison, null);
		results.addView(boradbandComparisonLayout);
		// Must come after addView, because the inflated view only gets layout params from its
		// parent once it has been added; before that there are no params to change.
		removeSideSpace(activity, boradbandComparisonLayout);

		new ComparisonAsync(activity, boradbandComparisonLayout, connectionType, connectionSub, carrier, ssid, bssid, encryption, externalIp, provider, signalStrength, download, upload, currentLocation).execute();
	}

	private void removeSideSpace(Activity activity, View boradbandComparisonLayout) {
		// setMarginStart and setMarginEnd exist only from API 17, so older devices keep the normal
		// margins.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && boradbandComparisonLayout != null) {
			try {
				if(spacerMargin == null) {
					DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();
					spacerMargin = (int)-(displayMetrics.density * SPACE_SIDE);
				}

				ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) boradbandComparisonLayout.getLayoutParams();
				params.setMarginStart(spacerMargin);
				params.setMarginEnd(spacerMargin);

				boradbandComparisonLayout.requestLayout();
			} catch (Exception exception) { }
		}
	}
}
