package org.torvodor.locationservices;

import android.app.Activity;
import android.net.Uri;
import android.os.AsyncTask;

import org.json.JSONObject;
import org.torvodor.speedspotlibrary.R;
import org.torvodor.support.ServerRequests;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Details of one place picked in the WiFi Finder search: from its "reference" it returns a list
 * with one map holding "formatted_address", "lat" and "lng", or null when the server gives none.
 */
public class GetPlacesDetails extends AsyncTask<String, Void, List<HashMap<String, String>>> {

    Activity activity;

    public GetPlacesDetails(Activity activity) {
        this.activity = activity;
    }

    @Override
    protected List<HashMap<String, String>> doInBackground(String... reference) {
        String url = activity.getResources().getString(R.string.PlacesDetailsURL)
                + "?reference=" + Uri.encode(reference[0])
                + "&key=" + activity.getResources().getString(R.string.placesAPIKey);

        String data = new ServerRequests().getRequest(url, 10000);
        if (data == null) {
            return null;
        }

        try {
            JSONObject result = new JSONObject(data).getJSONObject("result");
            JSONObject location = result.getJSONObject("geometry").getJSONObject("location");
            HashMap<String, String> details = new HashMap<>();
            details.put("formatted_address", result.optString("formatted_address", ""));
            details.put("lat", String.valueOf(location.getDouble("lat")));
            details.put("lng", String.valueOf(location.getDouble("lng")));
            List<HashMap<String, String>> detailsList = new ArrayList<>();
            detailsList.add(details);
            return detailsList;
        } catch (Exception e) {
            return null;
        }
    }
}
