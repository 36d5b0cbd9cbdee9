package org.torvodor.speedtestfragment;

import android.app.Activity;
import android.location.Location;
import android.util.Log;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.parse.FindCallback;
import com.parse.ParseGeoPoint;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Fills the two venue suggestion lists, one from Parse "TorvoDor2" objects and one from EAN
 * hotels. It also toggles each list's title and progress spinner.
 */
public class VenueNameSharingSetup {

    View eanSuggestionsTitle;
    ListView listviewEan;
    View suggestionsSpinnerEan;
    ArrayList<HashMap<String, Object>> eanHotelsList;
    private int venueQueryId;

    public VenueNameSharingSetup() {

    }

    /**
     * Replaces the contents of spotNamesList with TorvoDor2 entries within 0.25 km whose Venue
     * equals suggestion. The listview adapter must be a BaseAdapter backed by spotNamesList.
     */
    public void getParseItemsForVenue(String suggestion, Location loc, final View suggestionsTitle, final View suggestionsSpinner, final ListView listview, final ArrayList<HashMap<String,Object>> spotNamesList) {

        // Connect to the online server. This returns a ParseQuery object
        ParseQuery<ParseObject> query = ParseQuery.getQuery("TorvoDor2");
        // Define the query constraints. Only get SpeedTests that are within 250 meters
        query.whereWithinKilometers("location", new ParseGeoPoint(loc.getLatitude(), loc.getLongitude()), 0.25);
        // Only get SpeedTests that have the same name as the input given by the user
        query.whereEqualTo("Venue", suggestion);
        // cleanTorvoDorList keeps the first entry of each duplicate group, so newest-first
        // ordering makes the latest test's HotelID the one shown.
        query.orderByDescending("TestDate");
        // Limit the query to 200 items
        query.setLimit(200);

        // The title shows while the query runs, and the callback hides it if nothing is found. The
        // list is cleared now, so results from the previous suggestion are never shown alongside
        // new ones.
        suggestionsTitle.setVisibility(View.VISIBLE);
        // First clear the current list
        spotNamesList.removeAll(spotNamesList);
        ((BaseAdapter) listview.getAdapter()).notifyDataSetChanged();

        final int queryId = ++venueQueryId;
        query.findInBackground(new FindCallback<ParseObject>() {
            public void done(List<ParseObject> soilList, com.parse.ParseException e) {
                // Only the most recent suggestion's results are applied.
                if (queryId != venueQueryId) {
                    return;
                }
                if (e == null) {

                    // Visibility depends on the raw result count, before duplicates are removed.
                    if (soilList.size() > 0) {
                        suggestionsTitle.setVisibility(View.VISIBLE);
                    } else {
                        suggestionsTitle.setVisibility(View.GONE);
                    }

                    // Create a new list to store all the objects
                    List<HashMap<String, Object>> testSpeed = new ArrayList<>();
                    // For all the parse objects...
                    for (int i = 0; i < soilList.size(); i++) {

                        // Create a new hashmap var
                        HashMap<String, Object> testSpeeds = new HashMap<>();
                        // Store the parse object
                        ParseObject currentObject = soilList.get(i);
                        // Put the latitude in the hashmap
                        testSpeeds.put("Latitude", currentObject.getNumber("Latitude"));
                        // Put the longitude in the hashmap
                        testSpeeds.put("Longitude", currentObject.getNumber("Longitude"));
                        // Put the spotname in the hashmap
                        testSpeeds.put("Name", currentObject.getString("Name"));
                        // Put the hotelID in the hashmap
                        testSpeeds.put("HotelID", currentObject.getString("HotelID"));
                        // Add the hashmap to the list
                        testSpeed.add(testSpeeds);

                    } // For
                    // Create a new empty list
                    List<HashMap<String, Object>> resultList = new ArrayList<>();
                    // Remove duplicate spots from the list
                    resultList = cleanTorvoDorList(testSpeed);

                    // Only Name and HotelID are passed on. The "TorvoDor" tag makes the adapter
                    // show the torvodor icon.
                    for(HashMap<String, Object> item : resultList) {
                        HashMap<String, Object> dialogMapItem = new HashMap<>();
                        dialogMapItem.put("SearchType", "TorvoDor");
                        dialogMapItem.put("Name", item.get("Name"));
                        dialogMapItem.put("HotelID", item.get("HotelID"));
                        spotNamesList.add(dialogMapItem);
                    } // For
                    ((BaseAdapter) listview.getAdapter()).notifyDataSetChanged();
                } else {
                    // On error the list stays empty.
                    Log.d("score", "Error: " + e.getMessage());
                } // If else
                // The spinner is hidden on both success and error.
                suggestionsSpinner.setVisibility(View.GONE);
            } // Done
        }); // FindCallback
    } // getParseItemsForVenue

    /**
     * Merges entries that share a name (ignoring case) and lie within 0.01 of the group's first
     * entry in both coordinates. Only the first entry of each group is kept, in input order. For
     * example, "Cafe" at 52.370/4.890 and "cafe" at 52.375/4.893 give one entry. This empties the
     * list passed in, because torvoDorListTemp is that same list. Every entry needs a non-null
     * Name, Latitude and Longitude.
     */
    private List<HashMap<String, Object>> cleanTorvoDorList(List<HashMap<String, Object>> nearbySpeedSpots) {
        // Create a new list in which the speedspots are sorted
        List<HashMap<String, Object>> sortedSpeedSpots = new ArrayList<>();
        // Create a new list in which the torvodor are temporarily stored
        List<HashMap<String, Object>> torvoDorListTemp = nearbySpeedSpots;
        // Maximum lat-lon difference for two spots to count as identical
        float latLonRange = 0.01f;

        // Continue until all speedSpots are sorted
        while(!torvoDorListTemp.isEmpty()) {
            // Make a temp list to store all speedSpots within the index range
            List<HashMap<String, Object>> allSpeedspotsWithinRange = new ArrayList<>();
            // Get the size and loop through all speedSpots
            int size = torvoDorListTemp.size();
            // Position in the temp list; it stays in place when the current item is removed
            int j = 0;
            // Each pass of the for visits every remaining item once, and index 0 becomes the
            // reference. Each while pass removes at least that reference, so the loop ends.
            for(int i = 0; i < size; i++) {
                HashMap<String, Object> torvoDor = torvoDorListTemp.get(j);
                // Check if the allSpeedspotsWithinRange is empty. If true, use the current torvoDor as reference
                if(allSpeedspotsWithinRange.isEmpty()) {
                    // Add the torvodor to the allSpeedspotsWithinRange list
                    allSpeedspotsWithinRange.add(torvoDor);
                    // Add the same torvodor to the final sorted speedSpots list
                    sortedSpeedSpots.add(torvoDor);
                    // Remove the torvodor from the temp list
                    torvoDorListTemp.remove(torvoDor);
                    // After a removal, j-- cancels the j++ below so the next item, now shifted
                    // into slot j, is not skipped.
                    j--;
                } else {
                    // Retrieve the torvoDor name, lat and lon
                    String currentSpotName = (String) allSpeedspotsWithinRange.get(0).get("Name");
                    String newSpotName = (String) torvoDor.get("Name");
                    float currentLat = ((Number) allSpeedspotsWithinRange.get(0).get("Longitude")).floatValue();
                    float currentLon = ((Number) allSpeedspotsWithinRange.get(0).get("Latitude")).floatValue();
                    float newLat = ((Number) torvoDor.get("Longitude")).floatValue();
                    float newLon = ((Number) torvoDor.get("Latitude")).floatValue();
                    // Check if the new spot is in the range of the reference spot and has the same name
                    if(currentSpotName.equalsIgnoreCase(newSpotName) && Math.abs(currentLat-newLat) <= latLonRange && Math.abs(currentLon-newLon) <= latLonRange) {
                        // Remove the current torvoDor from the unsorted list
                        torvoDorListTemp.remove(torvoDor);
                        j--;
                    } // If
                } // If else
                j++;
            } // For
        } // While

        return sortedSpeedSpots;
    } // cleanTorvoDorList

    /**
     * The fields are read only by updateAdapterForEan, which runs from onPostExecute after this
     * method returns, provided it is called on the main thread. Another call redirects earlier
     * results to the new views. eanHotelsList is never cleared here, so results append.
     */
    public void startEanUpdate(Location newLocation, View suggestionsTitleEan, View suggestionsSpinnereEan, ListView listviewEan, ArrayList<HashMap<String,Object>> eanHotelsList, Activity activity) {
        VenueNameEANCall vneEANC = new VenueNameEANCall(activity, this);
        vneEANC.execute(newLocation);
        eanSuggestionsTitle     = suggestionsTitleEan;
        suggestionsSpinnerEan   = suggestionsSpinnereEan;
        this.listviewEan        = listviewEan;
        this.eanHotelsList      = eanHotelsList;
    } // startEanUpdate

    /**
     * Appends EAN rows tagged "EAN", so the adapter keeps the layout's default icon. The title is
     * shown only when hotels were found. The spinner is always hidden.
     */
    public void updateAdapterForEan(ArrayList<HashMap<String,Object>> eanHotels) {

        if (eanHotels.size() > 0) {

            for (HashMap<String, Object> map : eanHotels) {
                HashMap<String, Object> dialogMapItem = new HashMap<>();
                dialogMapItem.put("SearchType", "EAN");
                dialogMapItem.put("Name", map.get("Name"));
                dialogMapItem.put("HotelID", map.get("HotelID"));

                eanHotelsList.add(dialogMapItem);
            } // for loop

            Log.v("EanList", "" + eanHotelsList);
            ((BaseAdapter) listviewEan.getAdapter()).notifyDataSetChanged();
            eanSuggestionsTitle.setVisibility(View.VISIBLE);

        } else {
            eanSuggestionsTitle.setVisibility(View.GONE);
        } // if statement

        suggestionsSpinnerEan.setVisibility(View.GONE);

    } // updateAdapterForEan

}
