/*
 * Last page of the add-Wi-Fi flow: it shows the venue name, type, security and cost chosen on
 * earlier pages, which are kept in the shared SpeedTestAPISingleton, and marks the hotspot's
 * location on a map. The location and speed test id come from the hosting activity's intent. When
 * all required values are present, either done control sends them to SaveTestsToServer, broadcasts
 * AddHotspotDone locally and closes the activity. The hosting activity must implement
 * AddWiFiInterface, which the back button calls.
 */
package org.torvodor.speedtestfragment;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.HashMap;

import org.torvodor.speedspotlibrary.R;
import org.torvodor.speedtest.SaveTestsToServer;

public class AddWiFiFinal extends Fragment {

	TextView venueName;
	TextView venueType;
	TextView security;
	TextView cost;
	/**
	 * Stays null when the intent has no Location; then no map is set up and done does nothing.
	 */
	Location location = null;
	SpeedTestAPISingleton speedTestAPISingleton = SpeedTestAPISingleton.getInstance();
	/**
	 * Null unless the intent carries a numeric SpeedTestId extra.
	 */
	Integer speedTestId;
	/**
	 * Set only when a map was created, so the lifecycle overrides skip it when null.
	 */
	MapView mapView = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.speedtest_add_hotspot_final, container, false);

		try {
			// getExtras() returns null when the intent has no extras; the NullPointerException is
			// caught and location stays null.
			location = getActivity().getIntent().getExtras().getParcelable("Location");
		} catch (NullPointerException e) {
		}
		try {
			// A missing or non-numeric extra fails the cast or intValue call, and the exception is
			// ignored.
			speedTestId = ((Number) getActivity().getIntent().getSerializableExtra("SpeedTestId")).intValue();
		} catch (Exception e) {
		}


		if (location != null) {

			MapView googleMapView = (MapView) rootView.findViewById(R.id.addWiFi_final_map);
			// The MapView lifecycle is driven by hand here; onCreate and onStart are called here,
			// and onResume, onPause and onDestroy are forwarded from the fragment.
			googleMapView.onCreate(null);
			mapView = googleMapView;
			googleMapView.getMapAsync(new OnMapReadyCallback() {
				@Override
				public void onMapReady(GoogleMap googleMap) {
					// Any failure while configuring the map hides the map rather than letting the
					// exception leave the callback.
					try {
						googleMap.getUiSettings().setZoomControlsEnabled(false);
						googleMap.getUiSettings().setRotateGesturesEnabled(false);
						googleMap.addMarker(new MarkerOptions().position(new LatLng(location.getLatitude(), location.getLongitude())));
						MapsInitializer.initialize(getActivity());
						googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()), 15.0f));
					} catch (ClassCastException e) {
						googleMapView.setVisibility(View.GONE);
					} catch (NumberFormatException e) {
						googleMapView.setVisibility(View.GONE);
					} catch (Exception e) {
						googleMapView.setVisibility(View.GONE);
					}
				}
			});
			googleMapView.onStart();
		}


		venueName = (TextView) rootView.findViewById(R.id.addWiFi_final_venueName);
		venueType = (TextView) rootView.findViewById(R.id.addWiFi_final_venueType);
		security = (TextView) rootView.findViewById(R.id.addWiFi_final_security);
		cost = (TextView) rootView.findViewById(R.id.addWiFi_final_cost);

		rootView.findViewById(R.id.addHotspot_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				((AddWiFiInterface) getActivity()).back();
			}
		});

		View.OnClickListener doneOCL = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// All of these values must be set, or the tap is ignored with no message; SpotId,
				// HotelID and Password are optional.
				if (speedTestId != null && location != null && speedTestAPISingleton.addWiFiVenueName != null
						&& speedTestAPISingleton.addWiFiVenueType != null && speedTestAPISingleton.addWiFiSecurity != null
						&& speedTestAPISingleton.addWiFiCost != null) {
					HashMap<String, Object> addHotspotValues = new HashMap<>();
					// The Boolean values become the strings sent to the server: true security is
					// Secure, true cost is Free.
					if (speedTestAPISingleton.addWiFiSecurity) {
						addHotspotValues.put("Security", "Secure");
					} else {
						addHotspotValues.put("Security", "Open");
					}

					if (speedTestAPISingleton.addWiFiCost) {
						addHotspotValues.put("FreeOrPaid", "Free");
					} else {
						addHotspotValues.put("FreeOrPaid", "Paid");
					}
					addHotspotValues.put("Name", speedTestAPISingleton.addWiFiVenueName);
					addHotspotValues.put("Venue", speedTestAPISingleton.addWiFiVenueType);
					// SpotId and HotelID are only set when the name was picked from the nearby
					// list on the name page, because typing clears them.
					if (speedTestAPISingleton.addWiFiTorvoDorID != null) {
						addHotspotValues.put("SpotId", speedTestAPISingleton.addWiFiTorvoDorID);
					}
					if (speedTestAPISingleton.addWiFiTorvoDorHotelID != null) {
						addHotspotValues.put("HotelID", speedTestAPISingleton.addWiFiTorvoDorHotelID);
					}
					if (speedTestAPISingleton.addWiFiPassword != null) {
						addHotspotValues.put("Password", speedTestAPISingleton.addWiFiPassword);
					}
					addHotspotValues.put("Location", location);
					// Guards against a tap that arrives after the fragment was detached, when
					// getActivity() would be null.
					if (isAdded() && getActivity() != null) {
						new SaveTestsToServer(getActivity()).addTorvoDor(addHotspotValues, speedTestId);
						Intent intent = new Intent("AddHotspotDone");
						LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
						getActivity().finish();
					}
				}
			}
		};


		// The same handler serves both the done button and the success view.
		rootView.findViewById(R.id.addHotspot_done).setOnClickListener(doneOCL);
		rootView.findViewById(R.id.addWiFi_final_success).setOnClickListener(doneOCL);
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		if (mapView != null)
			mapView.onResume();
	}

	@Override
	public void onPause() {
		if (mapView != null)
			mapView.onPause();
		super.onPause();
	}

	@Override
	public void onDestroyView() {
		// The map is destroyed with the view and the reference cleared, so later pause or resume
		// calls skip it.
		if (mapView != null) {
			mapView.onDestroy();
			mapView = null;
		}
		super.onDestroyView();
	}

	/**
	 * Refreshes the labels from the singleton; the views are null until onCreateView has run, and
	 * each label is only written when both its view and its value exist.
	 */
	public void updateFinalValues() {
		if (venueName != null && speedTestAPISingleton.addWiFiVenueName != null)
			venueName.setText(speedTestAPISingleton.addWiFiVenueName);
		if (venueType != null && speedTestAPISingleton.addWiFiVenueType != null)
			venueType.setText(speedTestAPISingleton.addWiFiVenueType);
		if (security != null && speedTestAPISingleton.addWiFiSecurity != null) {
			if (speedTestAPISingleton.addWiFiSecurity)
				security.setText(getResources().getString(R.string.SecuritySecure));
			else
				security.setText(getResources().getString(R.string.SecurityOpen));
		}

		if (cost != null && speedTestAPISingleton.addWiFiCost != null) {
			if (speedTestAPISingleton.addWiFiCost)
				cost.setText(getResources().getString(R.string.Free));
			else
				cost.setText(getResources().getString(R.string.Paid));
		}
	}
}
