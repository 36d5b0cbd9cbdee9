/*
 * Shows one saved test record in a full-screen window. The record arrives as a map in the
 * launching intent; a map view is centred on its coordinates with a marker, and the remaining
 * fields fill labelled text views. After the common fields, the record's type picks one of two
 * helpers to fill the connection and SSID rows, either with network details or with a venue icon.
 * The embedded MapView depends on this activity to forward its lifecycle callbacks, and the back
 * view closes the activity.
 */
package org.torvodor.torvodor;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.Serializable;
import java.util.HashMap;

public class HistoryDetailsActivity extends Activity implements
		Serializable, View.OnClickListener {
	public HashMap<String, Object> details;

    MapView mapView;
	GoogleMap mMap;

	public View back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView adds content.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.history_details_dialog);
		getWindow().setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		// The intent must carry the record under "speedTestHistory"; if it is absent, details is
		// null and the first lookup throws.
		details = (HashMap<String, Object>) getIntent().getSerializableExtra("speedTestHistory");
		back = findViewById(R.id.history_details_dialog_back);
		back.setOnClickListener(this);

        // Gets the MapView from the XML layout and creates it
        mapView = (MapView) findViewById(R.id.history_details_dialog_mapview);
        // MapView only works if the activity forwards its lifecycle calls, starting with this one;
        // the overrides at the end pass on the rest.
        mapView.onCreate(savedInstanceState);

        // Gets to GoogleMap from the MapView and does initialization stuff
        mMap = mapView.getMap();
        mMap.getUiSettings().setMyLocationButtonEnabled(false);
        mMap.setMyLocationEnabled(true);
        mMap.getUiSettings().setZoomControlsEnabled(false);
        mMap.getUiSettings().setRotateGesturesEnabled(false);

        // Updates the location and zoom of the MapView
        double latitude= (Double) details.get("Latitude"), longitude=(Double) details.get("Longitude");
		// Latitude and Longitude must be stored as Double; a missing value fails on unboxing.
		mMap.addMarker(new MarkerOptions().position(new LatLng(latitude, longitude)));
		// Initialisation comes before CameraUpdateFactory is used, because that factory needs the
		// Maps library initialised.
		MapsInitializer.initialize(this);
		LatLng ll = new LatLng(latitude, longitude);
		CameraUpdate update = CameraUpdateFactory.newLatLngZoom(ll,15);
		mMap.moveCamera(update);

		TextView dateValue = (TextView) findViewById(R.id.history_details_dialog_date_value);
		dateValue.setText(((String) details.get("SimpleTestDate")) + " "
				+ (String) details.get("Time"));


		float ping = ((Number) details.get("Ping")).floatValue();
		TextView pingValue = (TextView) findViewById(R.id.history_details_dialog_ping_value);
		// Reading through Number accepts Integer or Double; "%.0f" rounds, so 23.6 shows as "24
		// ms".
		pingValue.setText(String.format("%.0f ms", ping));

		TextView downloadValue = (TextView) findViewById(R.id.history_details_dialog_download_value);
		// Download and Upload go straight to "%.2f", so they must be stored as Float or Double,
		// because the formatter throws on an Integer; 12.5 shows as "12.50 Mbps".
		downloadValue.setText(String.format("%.2f Mbps",details.get("Download")));

		TextView uploadValue = (TextView) findViewById(R.id.history_details_dialog_upload_value);
		uploadValue.setText(String.format("%.2f Mbps", details.get("Upload")));

		TextView ineranalIPValue = (TextView) findViewById(R.id.history_details_dialog_internal_ip_value);
		ineranalIPValue.setText((String) details.get("IPInternal"));

		TextView externalIPValue = (TextView) findViewById(R.id.history_details_dialog_external_ip_value);
		externalIPValue.setText((String) details.get("IP"));

		TextView detailsValue = (TextView) findViewById(R.id.history_details_dialog_device_value);
		detailsValue.setText((String) details.get("Device"));

		// A missing Type counts as a speed test, and a type matching neither name fills no
		// connection or SSID data.
		if(details.get("Type")==null){
			onlySpeedTest();
		}
		else if(((String)details.get("Type")).equalsIgnoreCase("SpeedTest")){
			onlySpeedTest();
		}
		else if(((String)details.get("Type")).equalsIgnoreCase("TorvoDor")){
			onlyTorvoDor();
		}
	}

	/**
	 * Maps dBm linearly onto 0 to 100 between -95 and -35, clamping outside that range. For -65:
	 * -(-65)-35 = 30, 60-30 = 30, 100*30/60 = 50; the int cast truncates.
	 */
	private int dBmInPercent(double valueInDbm) {
		if (valueInDbm >= -35.0) return 100;
		if (valueInDbm >= -95.0) return (int) (100 * (60 - (-valueInDbm - 35.0)) / (60));
		return 0;
	}

	/**
	 * Connection must be present, since equalsIgnoreCase is called on it; values other than Wifi
	 * and Cellular change nothing.
	 */
	private void onlySpeedTest(){
		ImageView connection = (ImageView) findViewById(R.id.history_details_dialog_connection_value);
		String  connectionStr = (String) details.get("Connection");

		TextView connectionSubValue = (TextView)
				findViewById(R.id.history_details_dialog_connection_value_subtype);

		if (connectionStr.equalsIgnoreCase("Wifi")) {
			if(details.get("SignalStrength")!=null) {
				int signalStrength = dBmInPercent((Double) details.get("SignalStrength"));
				// Thresholds are strict: exactly 50 percent, from -65 dBm, gets two bars, and
				// anything that truncates to 0 percent gets zero bars.
				if (signalStrength > 75)
					connection.setImageResource(R.drawable.connection_wifi_4bars);
				else if (signalStrength > 50)
					connection.setImageResource(R.drawable.connection_wifi_3bars);
				else if (signalStrength > 25)
					connection.setImageResource(R.drawable.connection_wifi_2bars);
				else if (signalStrength > 0)
					connection.setImageResource(R.drawable.connection_wifi_1bars);
				else
					connection.setImageResource(R.drawable.connection_wifi_0bars);

				String connectionSub = dBmInPercent((Double) details.get("SignalStrength")) + "%";
				connectionSubValue.setText(connectionSub);
			}
			else{
				// With no stored reading, the four-bar icon is shown and no percentage is written.
				connection.setImageResource(R.drawable.connection_wifi_4bars);
                // Wifi but no Signal strength data.
			}
			TextView ssidValue = (TextView) findViewById(R.id.history_details_dialog_ssid_value);
			ssidValue.setText((String) details.get("SSID"));
		}else if (connectionStr.equalsIgnoreCase("Cellular")) {
			connection.setImageResource(R.drawable.connection_cellular);

			// Cellular records put ConnectionSub in the subtype field and the carrier in the SSID
			// value, then relabel the SSID heading to match.
			String connectionSub = (String) details.get("ConnectionSub");
			connectionSubValue.setText(connectionSub);

			TextView ssidValue = (TextView) findViewById(R.id.history_details_dialog_ssid_value);
			ssidValue.setText((String) details.get("Carrier"));

			TextView ssid = (TextView) findViewById(R.id.history_details_dialog_ssid);
			ssid.setText(getResources().getString(R.string.Carrier));
		}
	}

	/**
	 * Venue must be present. Nine names map case-insensitively to icons, with Home using the
	 * private icon and Office the work icon; an unknown name keeps the layout's icon.
	 */
	private void onlyTorvoDor(){
		// The connection heading is reused to show the venue for TorvoDor records.
		TextView venueText = (TextView) findViewById(R.id.history_details_dialog_connection);
		venueText.setText(getResources().getString(R.string.NameTheSpotTitle));
		String venue = (String) details.get("Venue");
		ImageView testTypeIcon = (ImageView) findViewById(R.id.history_details_dialog_connection_value);
		if (venue.equalsIgnoreCase("Hotel"))
			testTypeIcon.setImageResource(R.drawable.venue_blue_hotel);
		else if (venue.equalsIgnoreCase("Cafe"))
			testTypeIcon.setImageResource(R.drawable.venue_blue_cafe);
		else if (venue.equalsIgnoreCase("Restaurant"))
			testTypeIcon.setImageResource(R.drawable.venue_blue_restaurant);
		else if (venue.equalsIgnoreCase("Bar"))
			testTypeIcon.setImageResource(R.drawable.venue_blue_bar);
		else if (venue.equalsIgnoreCase("Store"))
			testTypeIcon.setImageResource(R.drawable.venue_blue_store);
		else if (venue.equalsIgnoreCase("Street"))
			testTypeIcon.setImageResource(R.drawable.venue_blue_street);
		else if (venue.equalsIgnoreCase("Home"))
			testTypeIcon.setImageResource(R.drawable.venue_blue_private);
		else if (venue.equalsIgnoreCase("Office"))
			testTypeIcon.setImageResource(R.drawable.venue_blue_work);
		else if (venue.equalsIgnoreCase("Other"))
			testTypeIcon.setImageResource(R.drawable.venue_blue_other);

		TextView ssidValue = (TextView) findViewById(R.id.history_details_dialog_ssid_value);
		ssidValue.setText((String) details.get("SSID"));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.history_details_dialog_back:
			finish();
			break;
		}
	}

    /**
     * Each lifecycle callback here is passed on to the MapView, which depends on it.
     */
    @Override
    public void onResume() {
        mapView.onResume();
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }

    @Override
    public void onPause() {
        mapView.onPause();
        super.onPause();
    }

}
