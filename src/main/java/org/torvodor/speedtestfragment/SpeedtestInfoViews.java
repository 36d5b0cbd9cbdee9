/*
 * Shows network details (external IP, internal IP, provider, SSID, BSSID and connection type) as
 * rows in a caller-supplied LinearLayout, and pans the enclosing ScrollView down and back up. Each
 * setter compares the new value case-insensitively with the one it last stored. On a change it
 * removes the old row, inflates a new one through the matching factory method when the value is
 * non-null, and restarts the scroll. Scrolling is a two-phase cycle. scrollDown animates to the
 * bottom and uses a CountDownTimer to call scrollUp; scrollUp animates to the top and only flips
 * the direction flag, so the shared timerScroll and currentScrollingDown fields carry the state
 * between phases.
 */
package org.torvodor.speedtestfragment;

import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.os.CountDownTimer;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import org.torvodor.general.GetAttributes;
import org.torvodor.speedspotlibrary.R;

public class SpeedtestInfoViews {

	/**
	 * Last value passed to each setter, used for change detection; null means that row is not
	 * currently shown.
	 */
	String ssid;
	String bssid;
	String connection;
	String provider;
	String internalIp;
	String externalIp;

	/**
	 * Row views currently added to the layout, kept so a later setter call can remove exactly the
	 * view it added before.
	 */
	View bssidView;
	View connectionView;
	View ssidView;
	View providerView;
	View internalIpView;
	View externalIpView;

	/**
	 * Pending timer that moves the cycle to its next phase; replaced by each scroll phase and
	 * cancelled by stopScrolling.
	 */
	CountDownTimer timerScroll;
	/**
	 * Direction startScrolling uses next; true until a downward phase finishes and hands over to
	 * scrollUp.
	 */
	boolean currentScrollingDown = true;

	/**
	 * Animation length in ms; each phase's timer runs scrolltime + waitTime = 6000 ms, leaving a
	 * 1000 ms pause after the 5000 ms animation before the next phase.
	 */
	long scrolltime = 5000;
	long waitTime = 1000;

	public void setExternalIp(Activity activity, LinearLayout infoViewLayout, boolean vertical, String externalIp, ScrollView infoScrollView) {
		if (infoViewLayout==null || activity == null || activity.isFinishing()) {
			return;
		}
		// A null new value or no stored value always counts as a change; otherwise the comparison
		// ignores case, so a value differing only in case keeps the old row and its old text.
		if (externalIp == null || this.externalIp == null || !this.externalIp.equalsIgnoreCase(externalIp)) {

			this.externalIp = externalIp;
			// Removing before adding keeps at most one external IP row; the new row is appended at
			// the end, so an updated row moves to the bottom of the list.
			infoViewLayout.removeView(externalIpView);
			if (this.externalIp != null) {
				externalIpView = externalIp(activity, vertical, this.externalIp);
				infoViewLayout.addView(externalIpView);

				// The content height may have changed, so the current scroll phase restarts from
				// its own direction.
				startScrolling(infoScrollView);
			}
		}
	}

	/**
	 * Inflates with a null parent, so the caller must add the view; both the vertical and
	 * horizontal layouts must contain info_title and info_text.
	 */
	public View externalIp(Activity activity, boolean vertical, String value) {
		View v;
		if (vertical) {
			v = activity.getLayoutInflater().inflate(R.layout.speedtest_info_text_vertical, null);
		} else {
			v = activity.getLayoutInflater().inflate(R.layout.speedtest_info_text_horizontal, null);
		}

		TextView title = (TextView) v.findViewById(R.id.info_title);
		title.setText(activity.getString(R.string.ExternalIP));
		TextView text = (TextView) v.findViewById(R.id.info_text);
		text.setText(value);

		return v;
	}

	/**
	 * Same update rules as setExternalIp, applied to the internal IP row.
	 */
	public void setInternalIp(Activity activity, LinearLayout infoViewLayout, boolean vertical, String internalIp, ScrollView infoScrollView) {
		if (infoViewLayout==null || activity == null || activity.isFinishing()) {
			return;
		}
		if (internalIp == null || this.internalIp == null || !this.internalIp.equalsIgnoreCase(internalIp)) {

			this.internalIp = internalIp;
			infoViewLayout.removeView(internalIpView);
			if (this.internalIp != null) {
				internalIpView = internalIp(activity, vertical, this.internalIp);
				infoViewLayout.addView(internalIpView);

				startScrolling(infoScrollView);
			}
		}
	}

	/**
	 * Same construction as externalIp, with the internal IP title.
	 */
	public View internalIp(Activity activity, boolean vertical, String value) {
		View v;
		if (vertical) {
			v = activity.getLayoutInflater().inflate(R.layout.speedtest_info_text_vertical, null);
		} else {
			v = activity.getLayoutInflater().inflate(R.layout.speedtest_info_text_horizontal, null);
		}

		TextView title = (TextView) v.findViewById(R.id.info_title);
		title.setText(activity.getString(R.string.InternalIP));
		TextView text = (TextView) v.findViewById(R.id.info_text);
		text.setText(value);

		return v;
	}


	/**
	 * Same update rules as setExternalIp, applied to the provider row.
	 */
	public void setProvider(Activity activity, LinearLayout infoViewLayout, boolean vertical, String provider, ScrollView infoScrollView) {
		if (infoViewLayout==null || activity == null || activity.isFinishing()) {
			return;
		}
		if (provider == null || this.provider == null || !this.provider.equalsIgnoreCase(provider)) {

			this.provider = provider;
			infoViewLayout.removeView(providerView);
			if (this.provider != null) {
				providerView = provider(activity, vertical, this.provider);
				infoViewLayout.addView(providerView);

				startScrolling(infoScrollView);
			}
		}
	}

	/**
	 * Same construction as externalIp, with the provider title.
	 */
	public View provider(Activity activity, boolean vertical, String value) {
		View v;
		if (vertical) {
			v = activity.getLayoutInflater().inflate(R.layout.speedtest_info_text_vertical, null);
		} else {
			v = activity.getLayoutInflater().inflate(R.layout.speedtest_info_text_horizontal, null);
		}

		TextView title = (TextView) v.findViewById(R.id.info_title);
		title.setText(activity.getString(R.string.Provider));
		TextView text = (TextView) v.findViewById(R.id.info_text);
		text.setText(value);

		return v;
	}

	/**
	 * Same update rules as setExternalIp, applied to the SSID row.
	 */
	public void setSSID(Activity activity, LinearLayout infoViewLayout, boolean vertical, String ssid, ScrollView infoScrollView) {
		if (infoViewLayout==null || activity == null || activity.isFinishing()) {
			return;
		}
		if (ssid == null || this.ssid == null || !this.ssid.equalsIgnoreCase(ssid)) {

			this.ssid = ssid;
			infoViewLayout.removeView(ssidView);
			if (this.ssid != null) {
				ssidView = ssid(activity, vertical, this.ssid);
				infoViewLayout.addView(ssidView);

				startScrolling(infoScrollView);
			}
		}
	}

	/**
	 * Same construction as externalIp, with the SSID title.
	 */
	public View ssid(Activity activity, boolean vertical, String value) {
		View v;
		if (vertical) {
			v = activity.getLayoutInflater().inflate(R.layout.speedtest_info_text_vertical, null);
		} else {
			v = activity.getLayoutInflater().inflate(R.layout.speedtest_info_text_horizontal, null);
		}

		TextView title = (TextView) v.findViewById(R.id.info_title);
		title.setText(activity.getString(R.string.SSID));
		TextView text = (TextView) v.findViewById(R.id.info_text);
		text.setText(value);

		return v;
	}

	/**
	 * Same update rules as setExternalIp, applied to the BSSID row.
	 */
	public void setBSSID(Activity activity, LinearLayout infoViewLayout, boolean vertical, String bssid, ScrollView infoScrollView) {
		if (infoViewLayout==null || activity == null || activity.isFinishing()) {
			return;
		}
		if (bssid == null || this.bssid == null || !this.bssid.equalsIgnoreCase(bssid)) {

			this.bssid = bssid;
			infoViewLayout.removeView(bssidView);
			if (this.bssid != null) {
				bssidView = bssid(activity, vertical, this.bssid);
				infoViewLayout.addView(bssidView);

				startScrolling(infoScrollView);
			}
		}
	}

	/**
	 * Same construction as externalIp, with the BSSID title.
	 */
	public View bssid(Activity activity, boolean vertical, String value) {

		View v;
		if (vertical) {
			v = activity.getLayoutInflater().inflate(R.layout.speedtest_info_text_vertical, null);
		} else {
			v = activity.getLayoutInflater().inflate(R.layout.speedtest_info_text_horizontal, null);
		}

		TextView title = (TextView) v.findViewById(R.id.info_title);
		title.setText(activity.getString(R.string.BSSID));
		TextView text = (TextView) v.findViewById(R.id.info_text);
		text.setText(value);

		return v;
	}


	/**
	 * Only the connection string is compared, so a new subtype or signal strength with an
	 * unchanged connection type leaves the old row, icon and bars in place.
	 */
	public void setConnection(Activity activity, LinearLayout infoViewLayout, boolean vertical, String connection, String subtypeString, Integer signalStrength, ScrollView infoScrollView) {
		if (infoViewLayout==null || activity == null || activity.isFinishing()) {
			return;
		}
		if (connection == null || this.connection == null || !this.connection.equalsIgnoreCase(connection)) {
			this.connection = connection;
			infoViewLayout.removeView(connectionView);
			if (this.connection != null) {
				connectionView = connection(activity, vertical, this.connection, subtypeString, signalStrength);
				infoViewLayout.addView(connectionView);

				startScrolling(infoScrollView);
			}
		}
	}

	/**
	 * Uses the connection layouts instead of the text layouts and picks the icon through theme
	 * attributes resolved by GetAttributes.
	 */
	public View connection(Activity activity, boolean vertical, String connection, String subtypeString, Integer signalStrengthdBm) {
		View v;
		if (vertical) {
			v = activity.getLayoutInflater().inflate(R.layout.speedtest_info_connection_vertical, null);
		} else {
			v = activity.getLayoutInflater().inflate(R.layout.speedtest_info_connection_horizontal, null);
		}


		TextView connectionTitle = (TextView) v.findViewById(R.id.info_connection_title);
		connectionTitle.setText(activity.getString(R.string.Connection));

		ImageView connectionImage = (ImageView) v.findViewById(R.id.info_connection_value);
		TextView connectionValue = (TextView) v.findViewById(R.id.info_connection_value_subtype);

		GetAttributes getAttributes = new GetAttributes();

		// Wifi with a known strength gets bar icons plus a visible strength line; without one it
		// gets a plain Wifi icon and the strength views stay as the layout defines them.
		if (connection != null && connection.equalsIgnoreCase("Wifi")) {
			if (signalStrengthdBm != null) {
				int signalPercentage=dBmInPercent(signalStrengthdBm);

				// Example: -60 dBm maps to 58 percent, which is above 50 but not above 75, so
				// three bars are shown; exactly 0 percent (-95 dBm or weaker) shows zero bars.
				if (signalPercentage > 75) {
					connectionImage.setImageResource(getAttributes.getDrawableByAttributeId(activity, R.attr.connectionWiFi4Bars));
				} else if (signalPercentage > 50) {
					connectionImage.setImageResource(getAttributes.getDrawableByAttributeId(activity, R.attr.connectionWiFi3Bars));
				} else if (signalPercentage > 25) {
					connectionImage.setImageResource(getAttributes.getDrawableByAttributeId(activity, R.attr.connectionWiFi2Bars));
				} else if (signalPercentage > 0) {
					connectionImage.setImageResource(getAttributes.getDrawableByAttributeId(activity, R.attr.connectionWiFi1Bars));
				} else {
					connectionImage.setImageResource(getAttributes.getDrawableByAttributeId(activity, R.attr.connectionWiFi0Bars));
				}
				connectionValue.setText(activity.getResources().getString(R.string.WiFi));

				TextView signalStrengthTitle = (TextView) v.findViewById(R.id.info_signalStrength_title);
				signalStrengthTitle.setText(activity.getResources().getString(R.string.SignalStrength));
				signalStrengthTitle.setVisibility(View.VISIBLE);

				TextView signalStrengthText = (TextView) v.findViewById(R.id.info_signalStrength_text);

				// Yields text such as -60dBm, a correspondence sign, then 58%.
				String signalStrengthString=String.format("%ddBm \u2259 %d%%", signalStrengthdBm, signalPercentage);
				signalStrengthText.setText(signalStrengthString);
				signalStrengthText.setVisibility(View.VISIBLE);
			}
			else {
				connectionImage.setImageResource(getAttributes.getDrawableByAttributeId(activity, R.attr.connectionWiFi));
				connectionValue.setText(activity.getResources().getString(R.string.WiFi));
			}
		} else if (connection != null && (connection.equalsIgnoreCase("Cellular") || connection.equalsIgnoreCase("cell"))) {
			// Both "Cellular" and "cell" match; a supplied subtype string replaces the generic
			// cellular label.
			connectionImage.setImageResource(getAttributes.getDrawableByAttributeId(activity, R.attr.connectionCellular));
			if (subtypeString != null) {
				connectionValue.setText(subtypeString);
			} else {
				connectionValue.setText(activity.getResources().getString(R.string.Cellular));
			}
		} else if (connection != null && connection.equalsIgnoreCase("Ethernet")) {
			// Ethernet sets only the icon, leaving the subtype text as the layout defines it; any
			// other connection string leaves both icon and text unset.
			connectionImage.setImageResource(getAttributes.getDrawableByAttributeId(activity, R.attr.connectionEthernet));
		}

		return v;
	}

	/**
	 * Linear map of [-95, -35] dBm onto [0, 100], clamped at both ends.
	 */
	private int dBmInPercent(Integer dbm) {
		// Should be done some other way, but good enough, we define 60dBm as the range...
		int percentage;
		int range=60;
		int dbmMax=-35;					// Arbitrary number, RSSI can go higher than this, however we limit it to 100% signal already at this level...
		int dbmMin=dbmMax - range;      // -95

		if (dbm>=dbmMax) {
			percentage=100;
		} else if (dbm>=dbmMin) {
			// For in-range values this equals (dbm + 95) * 100 / 60 with integer truncation; e.g.
			// -65 gives (60 - 30) * 100 / 60 = 50, and -94 gives 100 / 60 = 1.
			percentage=(range-(Math.abs(dbm)+dbmMax))*100/range;
		} else {
			percentage=0;
		}

		return percentage;
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public void startScrolling(final ScrollView infoScrollView) {
		// removeOnGlobalLayoutListener used by the scroll phases exists only from API 16, so older
		// devices never scroll.
		if (infoScrollView == null || Build.VERSION.SDK_INT < 16) {
			return;
		}
		if (currentScrollingDown) {
			scrollDown(infoScrollView);
		} else {
			scrollUp(infoScrollView);
		}
	}

	/**
	 * Cancels only the timer; an animation already running finishes, and a layout listener still
	 * waiting will start its animation on the next layout pass.
	 */
	public void stopScrolling() {
		if (timerScroll != null) {
			timerScroll.cancel();
			timerScroll=null;
		}
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void scrollDown(final ScrollView infoScrollView) {
		currentScrollingDown = true;
		if (timerScroll != null) {
			timerScroll.cancel();
		}
		// Interval equals the total time, so onTick does no work and onFinish fires once, after
		// 6000 ms, to start the upward phase.
		timerScroll = new CountDownTimer(scrolltime + waitTime, scrolltime + waitTime) {
			@Override
			public void onTick(long millisUntilFinished) {

			}

			@Override
			public void onFinish() {
				if (infoScrollView != null) {
					currentScrollingDown = false;
					scrollUp(infoScrollView);
				}
			}
		};
		timerScroll.start();

		// The animation waits for the next layout pass so the heights include rows just added; the
		// listener removes itself so it animates only once. The target is the content height minus
		// the viewport height, i.e. the bottom.
		infoScrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				if (Build.VERSION.SDK_INT >= 16) {
					infoScrollView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
					ObjectAnimator objectAnimator = ObjectAnimator.ofInt(infoScrollView, "scrollY", infoScrollView.getChildAt(0).getHeight() - infoScrollView.getHeight());
					objectAnimator.setDuration(scrolltime);
					objectAnimator.setInterpolator(new LinearInterpolator());
					objectAnimator.start();

				}
			}
		});
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void scrollUp(final ScrollView infoScrollView) {

		currentScrollingDown = false;

		if (timerScroll != null) {
			timerScroll.cancel();
		}
		// This timer only sets the flag back to downward and schedules nothing, so the cycle stops
		// at the top until startScrolling is called again.
		timerScroll = new CountDownTimer(scrolltime + waitTime, scrolltime + waitTime) {
			@Override
			public void onTick(long millisUntilFinished) {

			}

			@Override
			public void onFinish() {
				if (infoScrollView != null) {
					currentScrollingDown = true;
				}
			}
		};
		timerScroll.start();

		infoScrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				if (Build.VERSION.SDK_INT >= 16) {
					infoScrollView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
					// Animates scrollY back to 0, the top of the content.
					ObjectAnimator objectAnimator = ObjectAnimator.ofInt(infoScrollView, "scrollY", 0);
					objectAnimator.setDuration(scrolltime);
					objectAnimator.setInterpolator(new LinearInterpolator());
					objectAnimator.start();
				}
			}
		});
	}


}
