/*
 * Shows a full-screen dialog listing the speed tests for one map spot. The first entry of the
 * caller's list supplies the spot's name, venue and coordinates, and a background Parse query then
 * replaces the list with the matching stored tests. The caller's list is shared with the adapter
 * and refilled in place, so the ListView changes once the query returns. An additional-spots title
 * is visible while the query runs and is hidden when it finishes, whether or not it succeeded.
 */
package org.torvodor.torvodor;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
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

public class MapDetailsDialog extends Dialog implements
        android.view.View.OnClickListener {

    public Activity activity;
    public Dialog dialog;
    public View backButton;
    public TextView name;
    ListView listview;
    /**
     * Supplied by the caller and used directly, not copied. It must hold at least one entry whose
     * Latitude and Longitude are Numbers, since onCreate reads index 0.
     */
    ArrayList<HashMap<String, Object>> currentMarkerTorvoDorDetailsList;
    ArrayList<HashMap<String, Object>> torvoDorList;
    String spotName;
    String spotVenue;
    double spotLat;
    double spotLng;

    public MapDetailsDialog(Activity activity, ArrayList<HashMap<String, Object>> currentMarkerTorvoDorDetailsList) {
        super(activity);
        this.activity = activity;
        this.currentMarkerTorvoDorDetailsList = currentMarkerTorvoDorDetailsList;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.torvodor_details_view);

        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        backButton = findViewById(R.id.torvodor_details_name_back);
        backButton.setOnClickListener(this);
        name = (TextView) findViewById(R.id.torvodor_details_name);

        torvoDorList = currentMarkerTorvoDorDetailsList;
        Log.v("torvoDorList", "" + torvoDorList);

        // Entry 0 drives both the header and the query filters; an empty list throws here before
        // anything is shown.
        name.setText((String) torvoDorList.get(0).get("Name"));
        spotName = (String) torvoDorList.get(0).get("Name");
        spotVenue = (String) torvoDorList.get(0).get("Venue");
        spotLat = ((Number) torvoDorList.get(0).get("Latitude")).doubleValue();
        spotLng = ((Number) torvoDorList.get(0).get("Longitude")).doubleValue();


        // The adapter wraps the same list object, so refilling torvoDorList in place updates what
        // it shows.
        MapDetailsDialogAdapter adapter = new MapDetailsDialogAdapter(activity, torvoDorList);

        View suggestionsTitle = findViewById(R.id.torvodor_details_additional_spots);
        suggestionsTitle.setVisibility(View.VISIBLE);
        // Starts the asynchronous lookup. Its callback later reaches the adapter through listview,
        // which is assigned just below.
        getAllSpots();
        listview = (ListView) findViewById(R.id.torvodor_details_list);
        listview.setAdapter(adapter);

    }

    @Override
    public void onClick(View v) {
        // Only the back button is registered with this listener, so every click dismisses.
        switch (v.getId()) {

            default:
                dismiss();
                break;
        }
    }

    private void getAllSpots() {
        ParseQuery<ParseObject> query = ParseQuery.getQuery("TorvoDor2");
        // First filter: stored points within 0.003 radians of the spot, about 19 km on a 6371 km
        // Earth radius. Name and venue must also match exactly.
        query.whereWithinRadians("location", new ParseGeoPoint(spotLat, spotLng), 0.003);
        query.whereEqualTo("Name", spotName);
        query.whereEqualTo("Venue", spotVenue);
        // Newest tests come first, at most 200, and the loop below keeps that order.
        query.orderByDescending("TestDate");

        query.setLimit(200);
        Log.v("getAllSpots", "1");

        query.findInBackground(new FindCallback<ParseObject>() {
            public void done(final List<ParseObject> parseList, ParseException e) {
                if (e == null) {
                    final ArrayList<HashMap<String, Object>> completeSpotList = new ArrayList<HashMap<String, Object>>();
                    for (int i = 0; i < parseList.size(); i++) {
                        HashMap<String, Object> torvoDor = new HashMap<String, Object>();
                        ParseObject parseObject = parseList.get(i);
                        torvoDor.put("Latitude", parseObject.getNumber("Latitude"));
                        torvoDor.put("Longitude", parseObject.getNumber("Longitude"));
                        torvoDor.put("Download", parseObject.getNumber("Download"));
                        torvoDor.put("Upload", parseObject.getNumber("Upload"));
                        torvoDor.put("Ping", parseObject.getNumber("Ping"));
                        torvoDor.put("Name", parseObject.getString("Name"));
                        torvoDor.put("Venue", parseObject.getString("Venue"));
                        // The row's comment text comes from the stored Password field; the adapter
                        // treats "Empty Password" as no comment.
                        torvoDor.put("Comment", parseObject.getString("Password"));
                        torvoDor.put("Time", parseObject.getString("Time"));
                        torvoDor.put("SSID", parseObject.getString("SSID"));
                        torvoDor.put("Security", parseObject.getString("Security"));
                        torvoDor.put("HotelRoom", parseObject.getString("HotelRoom"));
                        // This is true only when Type is exactly "Free", case-sensitive; any other
                        // value counts as paid.
                        torvoDor.put("freeOrPaid", parseObject.getString("Type").equals("Free"));
                        torvoDor.put("TestDate", parseObject.getDate("TestDate"));

                        //Keep only spots inside a small square around the selected spot
                        float radiusOfSquareSide = 0.002F;

                        if ((Math.abs(spotLat - (Double) parseObject.getNumber("Latitude")) <= radiusOfSquareSide) && (Math.abs(spotLng - (Double) parseObject.getNumber("Longitude")) <= radiusOfSquareSide)) {
                            completeSpotList.add(torvoDor);
                        }
                    }

                    // Refilling the same list object keeps the adapter's backing data in step, and
                    // notifyDataSetChanged then redraws the rows. On a Parse error the list keeps
                    // the caller's entries.
                    torvoDorList.clear();
                    torvoDorList.addAll(completeSpotList);
                    ((BaseAdapter) listview.getAdapter()).notifyDataSetChanged();
                } else {
                    Log.d("score", "Error: " + e.getMessage());
                }
                // Reached on both the success and error paths once the query completes.
                View suggestionsTitle = findViewById(R.id.torvodor_details_additional_spots);
                suggestionsTitle.setVisibility(View.GONE);

            }
        });
    }
}
