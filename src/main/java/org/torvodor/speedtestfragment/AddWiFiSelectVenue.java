package org.torvodor.speedtestfragment;

import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Switch;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.torvodor.speedspotlibrary.R;

/**
 * This fragment allows user to select the venue for a wifi network
 *
 * Information set are:
 *  venue(static) e.g. 'Hotel','Restaurant', etc...
 *  secured
 *  cost
 *  password, optional
 */
public class AddWiFiSelectVenue extends Fragment {

    // Speedtest API singleton
    SpeedTestAPISingleton speedTestAPISingleton = SpeedTestAPISingleton.getInstance();

    /**
     * Store the location of venue
     */
    Location location = null;

    // One lookup object for all venue taps, so a new tap cancels the previous venue's lookup
    AddWiFiSpotItemsForVenue addWiFiSpotItemsForVenue = new AddWiFiSpotItemsForVenue();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate view
        View view = inflater.inflate(R.layout.speedtest_add_hotspot_venue, container, false);

        // Encryption type passed in by the activity
        final String securedBool = (String) getActivity().getIntent().getSerializableExtra("Encryption");
        // Check if we can get location
        try {
            // The extras bundle may be absent, which throws here and leaves location null; name
            // lookups are then skipped on venue clicks.
            location = (Location) getActivity().getIntent().getExtras().getParcelable("Location");
        } catch (NullPointerException npe) {
            // Do nothing for now
        }

        // Switch whether network is secured, defaults to secured
        final Switch securedSwitch = (Switch) view.findViewById(R.id.addHotspot_secured);
        // With no encryption extra the network is assumed secured; only an "NONE" value, in any
        // case, turns the switch off.
        if (securedBool != null) {
            if (securedBool.equalsIgnoreCase("NONE")) {
                securedSwitch.setChecked(false);
            } else {
                securedSwitch.setChecked(true);
            }
        } else {
            securedSwitch.setChecked(true);
        }

        // Charge switch defaults to on
        final Switch chargeSwitch = (Switch) view.findViewById(R.id.addHotspot_charge);
        chargeSwitch.setChecked(true);

        // Default to blank password
        final EditText passwordEditText = (EditText) view.findViewById(R.id.addHotspot_password);

        // Create list items
        final ArrayList<HashMap<String, Object>> venues = new ArrayList<>();
        // These keys must match the branches in AddWiFiVenueListAdapter, or the row is shown with
        // its name and image hidden.
        List<String> venueTypes = new ArrayList<>();
        venueTypes.add("Hotel");
        venueTypes.add("Cafe");
        venueTypes.add("Restaurant");
        venueTypes.add("Bar");
        venueTypes.add("Store");
        venueTypes.add("Street");
        venueTypes.add("Other");
        venueTypes.add("Home");
        // Add each value to an array for the listview to read
        for (String v : venueTypes) {
            HashMap<String, Object> venue = new HashMap<>();
            venue.put("Venue", v);
            venues.add(venue);
        }

        // Create listview
        AddWiFiVenueListAdapter adapter = new AddWiFiVenueListAdapter(getActivity(), venues);
        final ListView listview = (ListView) view.findViewById(R.id.addHotspot_venues_listview);
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {

                // Reset selected items
                for (HashMap<String, Object> v : venues) {
                    // Only one venue may carry "Selected" at a time, so every flag is cleared
                    // before the clicked one is set.
                    v.remove("Selected");
                }

                // Set speedtest add wifi venue type.
                speedTestAPISingleton.addWiFiVenueType = (String) venues.get(position).get("Venue");

                // Set venue type as selected. Use hashmap key Selected to track selected state
                venues.get(position).put("Selected", true);

                // Notify listview adapter data set has changed.
                ((BaseAdapter) listview.getAdapter()).notifyDataSetChanged();

                // Get updated information
                if (getActivity() != null &&
                        speedTestAPISingleton.addWiFiVenueType != null &&
                        location != null &&
                        speedTestAPISingleton.addWiFiNameListViewSpinner != null &&
                        speedTestAPISingleton.addWiFiNameListView != null &&
                        speedTestAPISingleton.addWiFiNameList != null) {

                    // Before get names for venue, clear previous result
                    speedTestAPISingleton.addWiFiNameList.removeAll(speedTestAPISingleton.addWiFiNameList);

                    // Notify listview of change in data
                    ((BaseAdapter) speedTestAPISingleton.addWiFiNameListView.getAdapter()).notifyDataSetChanged();

                    // Reset selected location
                    speedTestAPISingleton.addWiFiVenueName = null;
                    // A venue change drops any spot picked for the previous venue, so stale IDs
                    // are never submitted with the new type.
                    speedTestAPISingleton.addWiFiTorvoDorHotelID = null;
                    speedTestAPISingleton.addWiFiTorvoDorID = null;

                    // Get TorvoDor names for venue
                    // The lookup only runs when the name list views and the list are all
                    // registered in the singleton; otherwise only the venue type is stored.
                    addWiFiSpotItemsForVenue.getTorvoDorItemsForVenue(getActivity(),
                            speedTestAPISingleton.addWiFiVenueType,
                            location,
                            speedTestAPISingleton.addWiFiNameListViewSpinner,
                            speedTestAPISingleton.addWiFiNameListView,
                            speedTestAPISingleton.addWiFiNameList
                    );
                }
            }
        });

        // Cancel click listener
        view.findViewById(R.id.addHotspot_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        // Next click listener
        view.findViewById(R.id.addHotspot_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Proceed if user selected venue.
                if (speedTestAPISingleton.addWiFiVenueType != null) {
                    // The switches and password are read only on Next, so later edits before
                    // leaving this page still count.
                    speedTestAPISingleton.addWiFiSecurity = securedSwitch.isChecked();
                    speedTestAPISingleton.addWiFiCost = chargeSwitch.isChecked();
                    speedTestAPISingleton.addWiFiPassword = passwordEditText.getText().toString();

                    ((AddWiFiInterface) getActivity()).next();
                }
            }
        });

        // Return view
        return view;
    }
}
