/*
 * Second page of the add-Wi-Fi flow, where the venue name is typed or picked from a list of nearby
 * venues. Typed text and list picks go straight into SpeedTestAPISingleton, which the final page
 * reads. The list view, its spinner view and its backing list are also stored in the singleton, so
 * other code can fill the list after this view exists. Next is only allowed once a name is set.
 */
package org.torvodor.speedtestfragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashMap;

import org.torvodor.speedspotlibrary.R;

//add Wi-Fi data

public class AddWiFiSelectName extends Fragment {

	SpeedTestAPISingleton speedTestAPISingleton = SpeedTestAPISingleton.getInstance();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.speedtest_add_hotspot_name, container, false);

		final EditText nameEditText = (EditText) rootView.findViewById(R.id.addHotspot_name);
		nameEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Any edit clears the stored hotel and spot ids, because a typed name no longer
				// matches a listed venue.
				speedTestAPISingleton.addWiFiVenueName = nameEditText.getText().toString();
				speedTestAPISingleton.addWiFiTorvoDorHotelID = null;
				speedTestAPISingleton.addWiFiTorvoDorID = null;
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		View spinner = rootView.findViewById(R.id.addHotspot_vanues_spinner);

		// Starts empty; it is handed both to the adapter and to the singleton.
		final ArrayList<HashMap<String, Object>> spotNameList = new ArrayList<>();

		ListView lw = (ListView) rootView.findViewById(R.id.addHotspot_vanues_close_by);
		ListAdapter adapter = new AddWiFiSelectNameListAdapter(getActivity(), spotNameList);
		lw.setAdapter(adapter);
		speedTestAPISingleton.addWiFiNameListViewSpinner = spinner;
		speedTestAPISingleton.addWiFiNameListView = lw;
		speedTestAPISingleton.addWiFiNameList = spotNameList;

		lw.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// setText runs first because it fires onTextChanged, which clears the ids; setting
				// the ids afterwards keeps those of the picked venue.
				nameEditText.setText((String) spotNameList.get(position).get("Name"));
				speedTestAPISingleton.addWiFiVenueName = (String) spotNameList.get(position).get("Name");
				speedTestAPISingleton.addWiFiTorvoDorHotelID = (Integer) spotNameList.get(position).get("HotelID");
				speedTestAPISingleton.addWiFiTorvoDorID = (Integer) spotNameList.get(position).get("SpotId");
				((AddWiFiInterface) getActivity()).next();
			}
		});


		//navigation buttons: back and next
		rootView.findViewById(R.id.addHotspot_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				((AddWiFiInterface) getActivity()).back();
			}
		});
		rootView.findViewById(R.id.addHotspot_next).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Blocks next for null, empty, one-space and two-space names, with no message to
				// the user.
				if (speedTestAPISingleton.addWiFiVenueName != null && !speedTestAPISingleton.addWiFiVenueName.equalsIgnoreCase("")
						&& !speedTestAPISingleton.addWiFiVenueName.equalsIgnoreCase(" ") && !speedTestAPISingleton.addWiFiVenueName.equalsIgnoreCase("  ")) {
					((AddWiFiInterface) getActivity()).next();
				}
			}
		});

		return rootView;
	}
}
