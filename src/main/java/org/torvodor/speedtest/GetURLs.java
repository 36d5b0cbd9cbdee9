package org.torvodor.speedtest;

import android.content.Context;
import android.location.Location;

import com.parse.ParseException;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The test servers kept on Parse (GetURLsFromParse) for callers that handle no Parse errors: a
 * failed query gives null.
 */
public class GetURLs extends GetURLsFromParse {

    public GetURLs(Context context) {
        super(context);
    }

    @Override
    public ArrayList<HashMap<String, Object>> getAllURLsFromParse(Location location) {
        try {
            return super.getAllURLsFromParse(location);
        } catch (ParseException e) {
            return null;
        }
    }

    @Override
    public ArrayList<HashMap<String, Object>> getAllURLsFromParseSortedByDistance(Location location) {
        try {
            return super.getAllURLsFromParseSortedByDistance(location);
        } catch (ParseException e) {
            return null;
        }
    }
}
