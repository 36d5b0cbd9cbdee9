/*
 * Runs a full-screen dialog for naming the test spot: the user types a name or picks one from
 * suggestion lists, and the result goes to TorvoDorSingleton. onCreate first resolves a location,
 * waiting up to about a second for the location client. With a location, it starts a Parse query
 * for nearby earlier records of the same venue type, removes duplicates by name and position, and
 * fills spotNameList. For hotel venues it also starts VenueNameEANCall, and updateAdapterForEan
 * appends hotels to eanHotelsList. Both lists back a VenueNameDialogListAdapter and are refreshed
 * with notifyDataSetChanged; each list's spinner shows while loading and is hidden once its
 * results are handled.
 */
package org.torvodor.torvodor;

import android.app.Activity;
import android.app.Dialog;
import android.location.Location;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseGeoPoint;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class VenueNameDialog extends Dialog implements
        android.view.View.OnClickListener {

    public Activity activity;
    public Dialog dialog;
    public View backButton, doneButton;
    /**
     * listviewEan is assigned only for hotel venues with a location; otherwise it stays null.
     */
    ListView listview, listviewEan;
    /**
     * These are the adapters' backing lists: each is created once in onCreate and only appended
     * to, never replaced, so the adapters keep seeing new rows. Every row map carries SearchType,
     * Name and HotelID.
     */
    ArrayList<HashMap<String, Object>> spotNameList, eanHotelsList;
    final TorvoDorSingleton torvoDorSingleton = TorvoDorSingleton.INSTANCE;
    
    public VenueNameDialog(Activity a) {
        super(a);
        this.activity = a;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        setContentView(R.layout.venue_name_layout);
        
        // Applied after setContentView so the dialog window fills the screen in both directions.
        getWindow().setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                android.view.ViewGroup.LayoutParams.MATCH_PARENT);

        
        backButton = findViewById(R.id.venue_name_back);
        backButton.setOnClickListener(this);
        
        doneButton = findViewById(R.id.venue_name_done);
        doneButton.setOnClickListener(this);
        
      // Prefills the field with a previously stored spot name, so Done without edits stores that
      // same name again.
      if (torvoDorSingleton.speedTestSpotName != "") {
          EditText spotNameTextEdit = (EditText) findViewById(R.id.spotNameTextEdit);
          spotNameTextEdit.setText(torvoDorSingleton.speedTestSpotName);
          }
      
      spotNameList = new ArrayList<HashMap<String, Object>>();
      eanHotelsList = new ArrayList<HashMap<String, Object>>();
      // May wait up to about one second (see currentLocation). When it is null, no suggestions are
      // requested and no spinner is shown, but typing a name still works.
      Location currentLocation = currentLocation();
      if (currentLocation != null) {
	      // Get the TorvoDor data and display
	      String venue = torvoDorSingleton.speedTestVenueType;
	      // The query's callback uses listview, which is assigned below; Parse delivers that
	      // callback on the main thread, which is still busy running onCreate at this point.
	      getParseItemsForVenue(venue);
	      
	      View suggestionsTitleSpinner = findViewById(R.id.venue_name_torvodor_suggestions_spinner);
	      suggestionsTitleSpinner.setVisibility(View.VISIBLE);
	      
	      VenueNameDialogListAdapter adapter = new VenueNameDialogListAdapter(MainActivity.context, spotNameList);
	      listview = (ListView) findViewById(R.id.venue_name_dialog_listview);
	      listview.setAdapter(adapter);
	      
	      // Item select listener
	      listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	    	 
			@Override
	  		public void onItemClick(AdapterView<?> parent, final View view,
	  	        int position, long id) {
	
	  	      EditText spotName = (EditText) findViewById(R.id.spotNameTextEdit);
	  	      // Picking a row sets the field, the singleton's spot name and torvoDorHotelID
	  	      // together. HotelID is written even when the row has none, which stores null.
	  	      spotName.setText((String) spotNameList.get(position).get("Name"));
	  	      torvoDorSingleton.setSpeedTestSpotName((String) spotNameList.get(position).get("Name"));
	  	      torvoDorSingleton.torvoDorHotelID = (String) spotNameList.get(position).get("HotelID");
	  	      dismiss();
	      	}
	      
	      });
      
	      // Case-insensitive, so "Hotel" as set by VenueDialog and any other casing both start the
	      // hotel search.
	      if (venue.equalsIgnoreCase("Hotel")) {
	          // Query for EAN Hotels
	          VenueNameEANCall eanCall = new VenueNameEANCall(this);
	          // Hands over the location already resolved above, so no second wait happens for this
	          // search.
	          eanCall.execute(currentLocation);
	          
	          View suggestionsTitleSpinnerEan = findViewById(R.id.venue_name_ean_suggestions_spinner);
	          suggestionsTitleSpinnerEan.setVisibility(View.VISIBLE);
	          
	          VenueNameDialogListAdapter adapterEan = new VenueNameDialogListAdapter(MainActivity.context, eanHotelsList);
	          listviewEan = (ListView) findViewById(R.id.venue_name_ean_dialog_listview);
	          listviewEan.setAdapter(adapterEan);
	          listviewEan.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	      		
	        	@Override
	      		public void onItemClick(AdapterView<?> parent, final View view,
	      			int position, long id) {
	      		      EditText spotName = (EditText) findViewById(R.id.spotNameTextEdit);
	      		      spotName.setText((String) eanHotelsList.get(position).get("Name"));
	      		      torvoDorSingleton.setSpeedTestSpotName((String) eanHotelsList.get(position).get("Name"));
	      		      torvoDorSingleton.torvoDorHotelID = (String) eanHotelsList.get(position).get("HotelID");
	      		      dismiss();
	      		}
	      		});
	      }
      }
          // Attached whether or not a location was found, so typing always works.
          TextView spotNameTextEdit = (TextView) findViewById(R.id.spotNameTextEdit);
          spotNameTextEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
              @Override
              public boolean onEditorAction(TextView v, int actionId,
                      KeyEvent event) {
                  // Any editor action, not only Done, saves and closes the dialog; returning true
                  // consumes the event.
                  EditText spotNameTextEdit = (EditText) findViewById(R.id.spotNameTextEdit);
                  String spotName = spotNameTextEdit.getText().toString();
                  // Empty text leaves the stored name as it was, so clearing the field cannot
                  // erase a name.
                  if (spotName.length() > 0) {
                  	torvoDorSingleton.setSpeedTestSpotName(spotName);
                  }
                  dismiss();
                  return true;
              }
          });
      }
      
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.venue_name_back:
            dismiss();
            break;
        // Applies the same rule as the keyboard action: only nonempty text is stored.
        case R.id.venue_name_done:
            EditText spotNameTextEdit = (EditText) findViewById(R.id.spotNameTextEdit);
            String spotName = spotNameTextEdit.getText().toString();
            if (spotName.length() > 0) {
            	torvoDorSingleton.setSpeedTestSpotName(spotName);
            }
            dismiss();
            break;
        default:
            dismiss();
            break;
        }
    }

    /**
     * Looks up records in the Parse class "TorvoDor2" within 0.25 km of the location whose Venue
     * equals the given type. Results come newest TestDate first and are capped at 200.
     */
    private void getParseItemsForVenue(String venue) {
        Location currentLocation = currentLocation();

        // Query parse for TorvoDor location data
        ParseQuery<ParseObject> query = ParseQuery.getQuery("TorvoDor2");
        query.whereWithinKilometers("location",
                new ParseGeoPoint(currentLocation.getLatitude(),
                currentLocation.getLongitude()), 0.25);
        query.whereEqualTo("Venue", venue);
        query.orderByDescending("TestDate");
        query.setLimit(200);
        query.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> parseList, ParseException e) {
                // On error only a log line is written: the list and its title stay as they were,
                // while the spinner below is hidden in both outcomes.
                if (e == null) {
                    // Check to see if there are any results
                    if (parseList.size() >0) {
                        View suggestionsTitle = findViewById(R.id.venue_name_torvodor_suggestions_title);
                        suggestionsTitle.setVisibility(View.VISIBLE);
                    } else {
                        View suggestionsTitle = findViewById(R.id.venue_name_torvodor_suggestions_title);
                        suggestionsTitle.setVisibility(View.GONE);
                    }
                    // Each record is reduced to a map of Latitude, Longitude, Name and HotelID for
                    // the de-duplication step.
                    List<HashMap<String, Object>> torvoDorList = new ArrayList<HashMap<String, Object>>();
                    // Loop through all of the points that were returned
                    for (int i = 0; i < parseList.size(); i++) {
                        HashMap<String, Object> torvoDor = new HashMap<String, Object>();
                        ParseObject parseObject = parseList.get(i);
                        torvoDor.put("Latitude", parseObject.getNumber("Latitude"));
                        torvoDor.put("Longitude", parseObject.getNumber("Longitude"));
                        torvoDor.put("Name", parseObject.getString("Name"));
                        
                        torvoDor.put("HotelID", parseObject.getString("HotelID"));
                        torvoDorList.add(torvoDor);
                    }
                    List<HashMap<String, Object>> cleanTorvoDorList = new ArrayList<HashMap<String, Object>>();
                    // cleanTorvoDorList keeps the first entry of each group, and the query sorts
                    // newest first, so the most recent record of each spot survives.
                    cleanTorvoDorList = cleanTorvoDorList(torvoDorList);

                    // Rows are tagged "TorvoDor" so the adapter draws the app icon for them, and
                    // they are appended to the existing list.
                    for (HashMap<String, Object> spot : cleanTorvoDorList) {
                        HashMap<String, Object> nameListItem = new HashMap<String, Object>();
                        nameListItem.put("SearchType", "TorvoDor");
                        nameListItem.put("Name", spot.get("Name"));
                        nameListItem.put("HotelID", spot.get("HotelID"));
                        spotNameList.add(nameListItem);
                    }
                    ((BaseAdapter) listview.getAdapter()).notifyDataSetChanged();
                } else {
                    Log.d("score", "Error: " + e.getMessage());
                }
                // Turn off spinner
                View suggestionsTitleSpinner = findViewById(R.id.venue_name_torvodor_suggestions_spinner);
                suggestionsTitleSpinner.setVisibility(View.GONE);
            }
        });
    }
    
    /**
     * Empties the given list and returns one entry per distinct spot. Each pass makes the first
     * remaining entry a representative, keeps it, and removes every later entry whose name matches
     * ignoring case and whose coordinates each lie within 0.01. Non-matching entries wait for a
     * later pass. Example: A(1.000, 2.000), B, a(1.005, 2.003) gives A and B.
     */
    private List<HashMap<String, Object>> cleanTorvoDorList(List<HashMap<String, Object>> torvoDorList) {
        List<HashMap<String, Object>> updatedTorvoDorList = new ArrayList<HashMap<String, Object>>();
        // The test below uses <=, so a difference of exactly 0.01 still counts as the same spot.
        float roundTo = Float.parseFloat("0.01");
        
        while (!torvoDorList.isEmpty()) {
            List<HashMap<String, Object>> identicalTorvoDorList = new ArrayList<HashMap<String, Object>>();
            int size = torvoDorList.size();
            // index stays put whenever an entry is removed from the list
            int index = 0;
            // Runs once per entry present at the start of the pass. A removal leaves index where
            // it was, so the next entry, shifted down, is read at that same index. Example with
            // three entries: the representative is removed at 0; the next is kept and index moves
            // to 1; the third is then read at 1.
            for (int i = 0; i < size; i++) {
                HashMap<String, Object> torvoDor = torvoDorList.get(index);
                if (identicalTorvoDorList.isEmpty()) {
                    identicalTorvoDorList.add(torvoDor);
                    updatedTorvoDorList.add(torvoDor);
                    torvoDorList.remove(torvoDor);
                    index--;
                } else {
                    // See if this is the same spot
                    String firstName = (String) identicalTorvoDorList
                            .get(0).get("Name");
                    String secondName = (String) torvoDor.get("Name");
                    float firstLat = ((Number) identicalTorvoDorList.get(0).get("Longitude")).floatValue();
                    float firstLong = ((Number) identicalTorvoDorList.get(0).get("Latitude")).floatValue();
                    float secondLat = ((Number) torvoDor.get("Longitude")).floatValue();
                    float secondLong = ((Number) torvoDor.get("Latitude")).floatValue();
                    if (firstName.equalsIgnoreCase(secondName)
                            && Math.abs(firstLat - secondLat) <= roundTo
                            && Math.abs(firstLong - secondLong) <= roundTo) {
                        torvoDorList.remove(torvoDor);
                        index--;
                    }
                }
                index++;
            }
        }
        return updatedTorvoDorList;
    }
    
    /**
     * Starts from initialLocation() as a fallback. If the client is connected, getLastLocation
     * replaces it. Otherwise it calls connect() unless a connection is already in progress, then
     * polls every 100 ms for up to 1000 ms. If the client connects in time, getLastLocation's
     * result, which can be null, replaces the fallback. SystemClock.sleep blocks the calling
     * thread, here the one running onCreate.
     */
    private Location currentLocation() {
        Location currentLocation = torvoDorSingleton.initialLocation();
        if (torvoDorSingleton.mLocationClient.isConnected()) {
        	currentLocation = torvoDorSingleton.mLocationClient.getLastLocation();
        } else {
            // See if it is connecting or disconnected
            long startTime = System.currentTimeMillis();
            long maxWaitTime = 1000;
            if (torvoDorSingleton.mLocationClient.isConnecting()) {
                while (!torvoDorSingleton.mLocationClient.isConnected() && (System
                        .currentTimeMillis() < startTime + maxWaitTime)) {
                    SystemClock.sleep(100);
                }
                if (torvoDorSingleton.mLocationClient.isConnected()) {
                    currentLocation = torvoDorSingleton.mLocationClient.getLastLocation();
                }
            } else {
                torvoDorSingleton.mLocationClient.connect();
                while (!torvoDorSingleton.mLocationClient.isConnected() && (System
                        .currentTimeMillis() < startTime + maxWaitTime)) {
                    SystemClock.sleep(100);
                }
                if (torvoDorSingleton.mLocationClient.isConnected()) {
                    currentLocation = torvoDorSingleton.mLocationClient.getLastLocation();
                }
            }
        }
        return(currentLocation);
    }
    
    /**
     * Adds hotels tagged "EAN", so no icon is drawn, and shows or hides the title depending on
     * whether any arrived; the spinner is hidden either way. It uses listviewEan and changes
     * views, so it needs the hotel branch of onCreate to have run and must be called on the main
     * thread.
     */
    public void updateAdapterForEan(ArrayList<HashMap<String, Object>> eanHotels) {
        if (eanHotels.size() > 0) {
            for (HashMap<String, Object> hotel : eanHotels) {
                HashMap<String, Object> nameListItem = new HashMap<String, Object>();
                nameListItem.put("SearchType", "EAN");
                nameListItem.put("Name", hotel.get("Name"));
                nameListItem.put("HotelID", hotel.get("HotelID"));
                eanHotelsList.add(nameListItem);
            }
            Log.v("EanList", "" + eanHotelsList);
            ((BaseAdapter) listviewEan.getAdapter()).notifyDataSetChanged();
            findViewById(R.id.venue_name_ean_suggestions_title).setVisibility(View.VISIBLE);
        } else {
            View suggestionsTitle = findViewById(R.id.venue_name_ean_suggestions_title);
            suggestionsTitle.setVisibility(View.GONE);
        }
        View suggestionsTitleSpinner = findViewById(R.id.venue_name_ean_suggestions_spinner);
        suggestionsTitleSpinner.setVisibility(View.GONE);
    }
}
