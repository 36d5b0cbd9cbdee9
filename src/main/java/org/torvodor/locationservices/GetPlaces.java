package org.torvodor.locationservices;

import android.app.Activity;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ArrayAdapter;

import org.json.JSONArray;
import org.json.JSONObject;
import org.torvodor.speedspotlibrary.R;
import org.torvodor.support.ServerRequests;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Places autocomplete for the WiFi Finder search field: asks the places server for the typed text,
 * keeps each prediction's "description" and "reference" in GetPlacesSingleton and lists the
 * descriptions under the search field.
 */
public class GetPlaces extends AsyncTask<String, Void, List<HashMap<String, String>>> {

    final GetPlacesSingleton getPlacesSingleton = GetPlacesSingleton.INSTANCE;
    Activity activity;

    public GetPlaces(Activity activity) {
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {
        //show the spinning search circle
        if (getPlacesSingleton.searchIndicator != null) {
            getPlacesSingleton.searchIndicator.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected List<HashMap<String, String>> doInBackground(String... input) {
        String url = activity.getResources().getString(R.string.PlacesAutocompleteURL)
                + "?input=" + Uri.encode(input[0])
                + "&key=" + activity.getResources().getString(R.string.placesAPIKey);

        String data = new ServerRequests().getRequest(url, 10000);
        if (data == null || isCancelled()) {
            return null;
        }

        List<HashMap<String, String>> places = new ArrayList<>();
        try {
            JSONArray predictions = new JSONObject(data).getJSONArray("predictions");
            for (int i = 0; i < predictions.length(); i++) {
                JSONObject prediction = predictions.getJSONObject(i);
                HashMap<String, String> place = new HashMap<>();
                place.put("description", prediction.getString("description"));
                place.put("reference", prediction.getString("reference"));
                places.add(place);
            }
        } catch (Exception e) {
            return null;
        }
        return places;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onPostExecute(List<HashMap<String, String>> places) {
        //hide the spinning search circle
        if (getPlacesSingleton.searchIndicator != null) {
            getPlacesSingleton.searchIndicator.setVisibility(View.GONE);
        }
        if (places == null) {
            return;
        }

        getPlacesSingleton.searchPlacesAutocompleteList = places;

        //list the descriptions under the search field
        if (getPlacesSingleton.searchFieldPlaces != null && getPlacesSingleton.searchFieldPlaces.getAdapter() != null) {
            ArrayAdapter<String> adapter = (ArrayAdapter<String>) getPlacesSingleton.searchFieldPlaces.getAdapter();
            adapter.clear();
            for (HashMap<String, String> place : places) {
                adapter.add(place.get("description"));
            }
            adapter.notifyDataSetChanged();
            getPlacesSingleton.searchFieldPlaces.showDropDown();
        }
    }
}
