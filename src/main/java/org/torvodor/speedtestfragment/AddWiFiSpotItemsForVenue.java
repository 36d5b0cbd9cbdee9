package org.torvodor.speedtestfragment;

import android.content.Context;
import android.location.Location;
import android.os.AsyncTask;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.torvodor.support.ServerRequests;

/**
 * Get Speedspots available for a particular venue
 */
public class AddWiFiSpotItemsForVenue {

    // Most recently started venue lookup
    private getTorvoDorItemsForVenueAsync currentTask;

    // Torvodor add wifi
    public void getTorvoDorItemsForVenue(Context context,
                                          String venue,
                                          Location location,
                                          View suggestionsSpinner,
                                          ListView listview,
                                          ArrayList<HashMap<String, Object>> spotNameList) {

        // Get SpeedSpots for venue from server
        if (currentTask != null) {
            currentTask.cancel(true);
        }
        currentTask = new getTorvoDorItemsForVenueAsync(context, venue, location, suggestionsSpinner, listview, spotNameList);
        currentTask.execute("");
    }

    // Clean list of Speedspots close to each other with same name
    private List<HashMap<String, Object>> cleanTorvoDorList(List<HashMap<String, Object>> spotList) {

        // List to return
        List<HashMap<String, Object>> finishedList = new ArrayList<>();


        // Each pass takes the first remaining spot as a keeper and removes it and every near
        // duplicate of it, so the loop ends once all spots are grouped; an empty input returns an
        // empty list.
        while (!spotList.isEmpty()) {
            // Get hotspots that close to each other, and has same name
            List<HashMap<String, Object>> pooled = new ArrayList<>();

            // For each hotspot, check is same name, and is close to hotspot currently in pool
            int size = spotList.size();
            // index tracks the live position in the shrinking list while i counts the original
            // size; each removal steps index back so the following element is not skipped.
            int index = 0;
            for (int i = 0; i < size; i++) {
                // Within one pass the list can shrink below size, so index may reach the end; the
                // loop relies on removals keeping index in range.
                HashMap<String, Object> spot = spotList.get(index);
                if (pooled.isEmpty()) {
                    // No spot in list, so add first
                    pooled.add(spot);
                    // Move spot to final list
                    finishedList.add(spot);
                    // Remove wifi spot from list
                    spotList.remove(spot);
                    index--;
                } else {
                    // Get spot name of item already in list of spots
                    String spotName1 = (String) pooled.get(0).get("Name");
                    // Get spot name of item we are trying to determine should be removed or not
                    String spotName2 = (String) spot.get("Name");

                    // Location for spot in list
                    float lon1 = ((Number) pooled.get(0).get("Longitude")).floatValue();
                    float lat1 = ((Number) pooled.get(0).get("Latitude")).floatValue();

                    // Location for spot not yet in list we are determining should be removed or not
                    float lon2 = ((Number) spot.get("Longitude")).floatValue();
                    // Both spots need Number values under "Latitude" and "Longitude" and a
                    // non-null "Name", otherwise this throws.
                    float lat2 = ((Number) spot.get("Latitude")).floatValue();

                    // If Spot has same name, and less than 0.01 latitude and longitude away
                    if (spotName1.equalsIgnoreCase(spotName2) &&
                            Math.abs(lon1 - lon2) <= 0.01F &&
                            Math.abs(lat1 - lat2) <= 0.01F) {
                        // Duplicate spot, don't add
                        spotList.remove(spot);
                        // Two spots merge when names match ignoring case and both coordinates
                        // differ by at most 0.01 degrees, e.g. 51.500 and 51.509 match, 51.500 and
                        // 51.511 do not.
                        index--;
                    }
                }

                index++;
            }


        }
        return finishedList;
    }

    // Get wifi items for venue
    private class getTorvoDorItemsForVenueAsync extends AsyncTask<String, String, HashMap<String, Object>> {

        Context context;
        String venue;
        Location location;
        View suggestionsSpinner;
        ListView listview;
        ArrayList<HashMap<String, Object>> spotNameList;

        // Task
        private getTorvoDorItemsForVenueAsync(Context context,
                                               String venue,
                                               Location location,
                                               View suggestionsSpinner,
                                               ListView listview,
                                               ArrayList<HashMap<String, Object>> spotNameList) {
            this.context = context;
            this.venue = venue;
            this.location = location;
            this.suggestionsSpinner = suggestionsSpinner;
            this.listview = listview;
            this.spotNameList = spotNameList;
        }


        @Override
        protected void onPreExecute() {

        }

        @Override
        protected HashMap<String, Object> doInBackground(String... params) {

            // Post data object
            JSONObject postData = new JSONObject();

            // Configure data
            try {
                // Only try pass lat and lon if exists
                if (location != null) {
                    postData.put("latitude", location.getLatitude());
                    postData.put("longitude", location.getLongitude());
                }
            } catch (JSONException je) {
                je.printStackTrace();
            }

            // Add venue details to query object
            try {
                postData.put("venue", venue);
            } catch (JSONException je) {
                je.printStackTrace();
            }

            // Perform job
            ServerRequests serverRequests = new ServerRequests();
            // The request times out after 10000 ms; a null map or non-200 code leaves the list
            // empty but still hides the spinner.
            return serverRequests.postJsonRequestWithResponseMap(context.getResources().getString(org.torvodor.speedspotlibrary.R.string.HotspotQueryURL), 10000, postData);
        }

        // Completed operation
        @Override
        protected void onPostExecute(final HashMap<String, Object> map) {

            // Check result
            if (map != null) {
                // Get result
                if (map.get("ResponseCode") != null) {
                    // Get response code
                    int responseCode = (Integer) map.get("ResponseCode");

                    // Check we were successful
                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        // Get data from call response
                        try {
                            // Check we have a response.
                            if (map.get("Response") != null) {
                                // Read JSONArray from response
                                JSONArray jsonArray = new JSONArray((String) map.get("Response"));
                                List<HashMap<String, Object>> spotList = new ArrayList<>();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    try {
                                        HashMap<String, Object> spot = new HashMap<>();
                                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                                        // A record missing latitude, longitude or name throws and
                                        // is skipped; records without a "table" value are kept
                                        // with no IDs or SearchType.
                                        spot.put("Latitude", jsonObject.getDouble("latitude"));
                                        spot.put("Longitude", jsonObject.getDouble("longitude"));
                                        spot.put("Name", jsonObject.getString("name"));
                                        if (!jsonObject.isNull("table")) {
                                            if (jsonObject.getString("table").equalsIgnoreCase("spots")) {
                                                spot.put("SpotId", jsonObject.getInt("id"));
                                                spot.put("SearchType", "TorvoDor");
                                            } else if (jsonObject.getString("table").equalsIgnoreCase("hotels")) {
                                                // Hotel rows carry the spot's ID under "spotId" and
                                                // their own ID as HotelID; spot rows use "id" as
                                                // SpotId.
                                                spot.put("SpotId", jsonObject.getInt("spotId"));
                                                spot.put("HotelID", jsonObject.getInt("id"));
                                                spot.put("SearchType", "Hotel");
                                            }
                                        }
                                        spotList.add(spot);
                                    } catch (JSONException je) {
                                        // If there is an issue with current record do nothing as we can continue to the next one.
                                        je.printStackTrace();
                                    }
                                }
                                // Load list of speedspots into map list
                                List<HashMap<String, Object>> finalList = new ArrayList<>();
                                // Clean up the list
                                finalList = cleanTorvoDorList(spotList);

                                // Add data to list and notify data change.
                                spotNameList.addAll(finalList);
                                ((BaseAdapter) listview.getAdapter()).notifyDataSetChanged();
                            }
                        } catch (JSONException je) {
                            je.printStackTrace();
                        }
                    }
                }
            }

            // Hide loading spinner
            suggestionsSpinner.setVisibility(View.GONE);
        }
    }
}
