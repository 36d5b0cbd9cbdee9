/*
 * Holds one shared, eagerly created instance with the current places search. It also keeps public
 * fields for search results, markers and search widgets, which other code sets and reads.
 */
package org.torvodor.locationservices;

import android.app.Activity;
import android.view.View;
import android.widget.AutoCompleteTextView;

import java.util.HashMap;
import java.util.List;

/**
 * This singleton gives all necessary details of the current Places.
 */

public class GetPlacesSingleton {

    public static final GetPlacesSingleton INSTANCE = new GetPlacesSingleton();

	/**
	 * Current search object; null until initializePlacesSearch runs.
	 */
	GetPlaces getPlaces;
    public List<HashMap<String, String>> searchPlacesAutocompleteList = null;

	//List of current marker fields for each marker
	public List<HashMap<String, Object>> currentMarkerTorvoDorDetailsList = null;
	public View searchIndicator = null;
	public AutoCompleteTextView searchFieldPlaces = null;

    private GetPlacesSingleton() {
        // Exists only to defeat instantiation.
    }

    //Initialize places search
	public void initializePlacesSearch(Activity activity){
        //Initialize the initial Places search
		getPlaces = new GetPlaces(activity);
	}

	//Start Places search
    public void startPlacesSearch(String url, Activity activity){
        //Cancel previous searches
        getPlaces.cancel(true);
        //Start a new search
        getPlaces = new GetPlaces(activity);
        // Works only after initializePlacesSearch has set getPlaces, since the previous search is
        // cancelled before this one replaces it.
        getPlaces.execute(url);
    }
}
