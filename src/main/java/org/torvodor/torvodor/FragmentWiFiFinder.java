/*
 * Shows Wi‑Fi speed‑test spots from the Parse class TorvoDor2 as markers on a Google map centered
 * on the user. onResume wires up the Places search, asks for location permission or connects to
 * location (the fused provider when Play services is available, otherwise LocationManager), and
 * starts the map; the first usable location moves the camera and reloads spots. A reload records a
 * padded box around the visible region in the loadedSpotsTill fields and queries Parse inside it.
 * The results are grouped into nearby readings that share a name and venue, and each group becomes
 * one marker with averaged speeds whose data is kept in eventMarkerMap for the info window and the
 * details dialog. The camera listener compares each new view with the recorded box to offer a
 * reload, the arc menu and search results move the camera and reload, and every reload returns
 * early until the map callback has set mMap.
 */
package org.torvodor.torvodor;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.capricorn.ArcMenu;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStates;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseGeoPoint;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.torvodor.drawing.TorvoDorMarkers;
import org.torvodor.locationservices.GetPlacesDetails;
import org.torvodor.locationservices.GetPlacesSingleton;
import org.torvodor.locationservices.LocationPermissions;
import org.torvodor.notifications.CreateAnalyticsEvent;

public class FragmentWiFiFinder extends Fragment {

    //==========================================variables==========================================

    public static final String TAG = "FusedLocationProvider";

    /**
     * Set only on the fallback path, used when Play services is unavailable; disconnectLocation
     * and checkIfLocationIsEnabled read it.
     */
    private LocationManager locationManager;
    /**
     * Listener for the framework LocationManager, registered for both network and GPS updates on
     * the fallback path and removed by disconnectLocation.
     */
    android.location.LocationListener locationListenerOld;

    /**
     * Lower bound, 10 s, on how often the fused provider delivers updates to this fragment.
     */
    private static final long FASTEST_UPDATE_FREQ = 10000;
    /**
     * Requested update interval for the fused provider: 1000 * 60 ms, one minute.
     */
    private static final long POLLING_FREQ = 1000 * 60;

    //values for the google play services location request
    private static final int CONNECTION_FAILURE_RESOLUTION_REQUEST = 9000;

    /**
     * Built anew on every connectToLocationServices call that finds Play services, so
     * disconnectLocation only reaches the most recently built client.
     */
    private GoogleApiClient mGoogleApiClient;
    /**
     * Built in connectToLocationServices; checkIfLocationSettingsAreEnabled does nothing while it
     * is null.
     */
    private LocationRequest mLocationRequest;
    /**
     * Fused-provider listener; like the fallback listener, it keeps the better reading in
     * usersLocation and moves the camera only for the first one.
     */
    LocationListener locationListener;

    /**
     * Arc menu icons; the array index becomes the item position that the click handler in
     * initialazeArcMenue switches on, so reordering entries changes what each button does.
     */
    private final static int[] ITEM_DRAWABLES = {R.drawable.arcmenu_0000_spotreload, R.drawable.arcmenu_0001_spothotel, R.drawable.arcmenu_0002_spotcafe, R.drawable.arcmenu_0003_spotrestaurant, R.drawable.arcmenu_0004_spotbar, R.drawable.arcmenu_0005_spotstore , R.drawable.arcmenu_0006_spotstreet, R.drawable.arcmenu_0007_spotlocation, R.drawable.arcmenu_0008_spothome, R.drawable.arcmenu_0009_spotwork, R.drawable.arcmenu_0010_spotother, R.drawable.arcmenu_0011_spotsettings};

    //views
    View rootView;
    MapView mapView;
    GoogleMap mMap;

    /**
     * Best location so far, as chosen by locationIsBetter in the listeners; it stays null until a
     * reading arrives, and the go-to-location button then shows the location error dialog.
     */
    Location usersLocation;

    MapFragment mapFrag;
    /**
     * Maps each marker drawn by the last handleParseObjects call to its MapMarkerInfo. The info
     * window adapter and the info window click listener look markers up here, and a marker with no
     * entry gets empty texts and no dialog.
     */
    private HashMap<Marker, MapMarkerInfo> eventMarkerMap;

    public ArrayAdapter<String> searchAdapter;
    public AutoCompleteTextView searchTextView;
    /**
     * Shared singleton; initSearch hands it this fragment's spinner and search field on each
     * resume and reads its searchPlacesAutocompleteList when a suggestion is picked.
     */
    final GetPlacesSingleton getPlacesSingleton = GetPlacesSingleton.INSTANCE;
    final CreateAnalyticsEvent createAnalyticsEvent = CreateAnalyticsEvent.INSTANCE;

    /**
     * Row limit per Parse query; a result with exactly this many rows shows the max spots banner.
     */
    int maximumSpots = 1000;

    /**
     * Box of the last reload, in degrees: the visible region widened by half its span on each side
     * and clamped to ±89 latitude and ±179 longitude. All four start at 0 until the first reload.
     */
    double loadedSpotsTillLatitudeNorth;
    double loadedSpotsTillLatitudeSouth;
    double loadedSpotsTillLongitudeEast;
    double loadedSpotsTillLongitudeWest;

    LocationPermissions locationPermissions = new LocationPermissions();

    //==========================================receiver==========================================

    private BroadcastReceiver receiverWiFiFinder = new BroadcastReceiver() {
        // The two extras are checked independently, so an intent with both set to true connects
        // and then disconnects in the same call. Each extra must be a Boolean, since it is cast
        // before being tested.
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getExtras() != null) {
                if ((intent.getExtras().get("ConnectToLocationServices") != null) && (Boolean) intent.getExtras().get("ConnectToLocationServices")) {
                    // Without an attached activity and granted permission, the connect request is
                    // ignored.
                    if (getActivity() != null && locationPermissions.permissionsGranted(getActivity())) {
                        // An already connected client only needs the my-location layer turned back
                        // on, because disconnectLocation switches it off.
                        if (mGoogleApiClient == null || !mGoogleApiClient.isConnected()) {
                            connectToLocationServices();
                        } else {
                            if (mMap != null) {
                                mMap.setMyLocationEnabled(true);
                            }
                        }
                    }
                }
            }
            if (intent.getExtras() != null) {
                if ((intent.getExtras().get("DisconnectLocationServices") != null) && (Boolean) intent.getExtras().get("DisconnectLocationServices")) {
                    disconnectLocation();
                }
            }
        }
    };

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    /**
     * True until the first accepted location. Whichever listener or last-known path sees that
     * location first clears the flag and moves the camera there at zoom 13 with a reload; later
     * readings only update usersLocation.
     */
    boolean firstLocationSignal = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept in rootView, and later lookups for the loading, reload and
        // max-spots banners go through it.
        rootView = inflater.inflate(R.layout.fragment_wifi_finder, container, false);

        //initialize local broadcasts
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiverWiFiFinder, new IntentFilter("WiFiFinderUpdate"));

        //initialize the floating action button
        initialazeArcMenue(rootView);

        //initialize the map view
        mapView = (MapView) rootView.findViewById(R.id.mapview);
        // MapView needs each lifecycle call forwarded from the host fragment; this onCreate is
        // matched by the onResume, onPause, onDestroy and onLowMemory forwards below.
        mapView.onCreate(savedInstanceState);

        return rootView;
    }


    //==========================================floating action button==========================================

    private void initialazeArcMenue(View rootView) {
        ArcMenu menu = (ArcMenu) rootView.findViewById(R.id.arc_menu);

        // Each item's click listener captures the loop index as position, so entry i of
        // ITEM_DRAWABLES maps to branch i below.
        for (int i = 0, itemCount = ITEM_DRAWABLES.length; i < itemCount; i++) {

            // Set the item layout
            ImageView item = new ImageView(getActivity());
            item.setImageResource(ITEM_DRAWABLES[i]);

            final int position = i;
            menu.addItem(item, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Position 0 reloads all venues, positions 1 to 6 and 8 to 10 reload with one
                    // venue filter, 7 jumps to the user and reloads all, and 11 opens the legend.
                    // The venue strings must match the Venue values stored in Parse, and the same
                    // strings select the loading text in showLoadingSpotsWithMessage.
                    if (position == 0) {
                        refreshSpotsAtCurrentLocation();
                    } else if (position == 1) {
                        refreshSpotsAtCurrentLocationWithVenueValue("Hotel");
                    } else if (position == 2) {
                        refreshSpotsAtCurrentLocationWithVenueValue("Cafe");
                    } else if (position == 3) {
                        refreshSpotsAtCurrentLocationWithVenueValue("Restaurant");
                    } else if (position == 4) {
                        refreshSpotsAtCurrentLocationWithVenueValue("Bar");
                    } else if (position == 5) {
                        refreshSpotsAtCurrentLocationWithVenueValue("Store");
                    } else if (position == 6) {
                        refreshSpotsAtCurrentLocationWithVenueValue("Street");
                    } else if (position == 7) {
                        //go to the current location
                        if (usersLocation != null) {
                            // Without a location the error dialog appears, but the reload below
                            // still runs for whatever region the camera shows.
                            gotoLocation(usersLocation.getLatitude(), usersLocation.getLongitude(), 13, false);
                        } else {
                            errorInLocation();
                        }
                        refreshSpotsAtCurrentLocation();
                    } else if (position == 8) {
                        refreshSpotsAtCurrentLocationWithVenueValue("Home");
                    } else if (position == 9) {
                        refreshSpotsAtCurrentLocationWithVenueValue("Office");
                    } else if (position == 10) {
                        refreshSpotsAtCurrentLocationWithVenueValue("Other");
                    } else if (position == 11) {
                        //Dialog to show the legends
                        WiFiFinderLegendDialog wiFiFinderLegendDialog = new WiFiFinderLegendDialog(getActivity());
                        // The transparent window background lets the dialog layout's own shape
                        // show instead of the default dialog frame.
                        wiFiFinderLegendDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        wiFiFinderLegendDialog.show();
                    }

                }
            });

        }
    }


    //==========================================maps==========================================

    private boolean initMap() {
        // Setup happens inside the getMapAsync callback, which delivers the map later, so mMap is
        // still null when this method returns on the first call.
        if (mMap == null) {
            mapView.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap googleMap) {
                    mMap = googleMap;
                    // Without a map the inner layout is hidden and none of the listeners below are
                    // installed.
                    if (mMap == null) {
                        rootView.findViewById(R.id.wifiFinderLayoutInner).setVisibility(View.GONE);
                    } else {
                        // The built-in my-location and zoom buttons are turned off and rotation is
                        // locked; the blue-dot layer is enabled only when location permission is
                        // granted.
                        mMap.getUiSettings().setMyLocationButtonEnabled(false);
                        if (locationPermissions.permissionsGranted(getActivity())) {
                            mMap.setMyLocationEnabled(true);
                        }
                        mMap.getUiSettings().setZoomControlsEnabled(false);
                        mMap.getUiSettings().setRotateGesturesEnabled(false);
                        MapsInitializer.initialize(getActivity());
                        // A location at exactly (0,0) is handled like no location: the camera goes
                        // to (0,0) at zoom 8 instead of to the user at zoom 13.
                        if (usersLocation == null) {
                            gotoLocation(0, 0, 8, false);
                        } else {
                            if ((usersLocation.getLatitude() == 0) && (usersLocation.getLongitude() == 0)) {
                                gotoLocation(0, 0, 8, false);
                            } else {
                                gotoLocation(usersLocation.getLatitude(), usersLocation.getLongitude(), 13, false);
                            }
                        }
                        // One info window view is inflated once and refilled for each marker,
                        // since getInfoWindow returns the same view every time.
                        mMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {

                            private final View window = getActivity().getLayoutInflater().inflate(
                                    R.layout.map_marker, null);

                            @Override
                            public View getInfoWindow(Marker marker) {

                                // The lookup gives null for markers not in eventMarkerMap; then
                                // the info text is empty and the venue icon falls back to the
                                // white Other icon.
                                MapMarkerInfo eventInfo = eventMarkerMap.get(marker);

                                String title = marker.getTitle();
                                TextView mapMarkerSpotTextName = ((TextView) window
                                        .findViewById(R.id.mapMarkerSpotTextName));

                                if (title != null) {
                                    mapMarkerSpotTextName.setText(title);
                                } else {
                                    mapMarkerSpotTextName.setText("");
                                }

                                TextView mapMarkerSpotTextInfo = ((TextView) window
                                        .findViewById(R.id.mapMarkerSpotTextInfo));
                                if (eventInfo != null) {
                                    if (eventInfo.getInfo() != null) {
                                        mapMarkerSpotTextInfo.setText(eventInfo.getInfo());
                                    } else {
                                        mapMarkerSpotTextInfo.setText("");
                                    }
                                } else {
                                    mapMarkerSpotTextInfo.setText("");
                                }

                                ImageView venueIcon = (ImageView) window
                                        .findViewById(R.id.mapMarkerVenueIcon);
                                // Venue strings map to icons case-sensitively: "Office" shows the
                                // company icon and "Home" the private one, and any other value, a
                                // null venue or a missing entry shows the white Other icon.
                                if (eventInfo != null) {
                                    if (eventInfo.getVenue() != null) {
                                        if (eventInfo.getVenue().equals("Bar")) {
                                            venueIcon.setImageResource(R.drawable.venue_button_black_adjust_bar);
                                        } else if (eventInfo.getVenue().equals("Cafe")) {
                                            venueIcon.setImageResource(R.drawable.venue_button_black_adjust_cafe);
                                        } else if (eventInfo.getVenue().equals("Office")) {
                                            venueIcon.setImageResource(R.drawable.venue_button_black_adjust_company);
                                        } else if (eventInfo.getVenue().equals("Hotel")) {
                                            venueIcon.setImageResource(R.drawable.venue_button_black_adjust_hotel);
                                        } else if (eventInfo.getVenue().equals("Other")) {
                                            venueIcon.setImageResource(R.drawable.venue_button_black_adjust_other);
                                        } else if (eventInfo.getVenue().equals("Home")) {
                                            venueIcon.setImageResource(R.drawable.venue_button_black_adjust_private);
                                        } else if (eventInfo.getVenue().equals("Restaurant")) {
                                            venueIcon.setImageResource(R.drawable.venue_button_black_adjust_restaurant);
                                        } else if (eventInfo.getVenue().equals("Store")) {
                                            venueIcon.setImageResource(R.drawable.venue_button_black_adjust_store);
                                        } else if (eventInfo.getVenue().equals("Street")) {
                                            venueIcon.setImageResource(R.drawable.venue_button_black_adjust_street);
                                        } else {
                                            venueIcon.setImageResource(R.drawable.venue_button_white_adjust_other);
                                        }
                                    } else {
                                        venueIcon.setImageResource(R.drawable.venue_button_white_adjust_other);
                                    }
                                } else {
                                    venueIcon.setImageResource(R.drawable.venue_button_white_adjust_other);
                                }
                                return window;
                            }

                            // Not consulted, since getInfoWindow returns a non-null view for every
                            // marker and the map then uses that view as the whole window.
                            @Override
                            public View getInfoContents(Marker marker) {
                                return null;
                            }
                        });

                        // Runs after every camera move, including moves made by gotoLocation, and
                        // decides whether the reload banner is shown.
                        mMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {

                            boolean firstMapLoad = false;

                            @Override
                            public void onCameraChange(CameraPosition arg0) {

                                LatLng llSW = mMap.getProjection().getVisibleRegion().latLngBounds.southwest;
                                LatLng llNE = mMap.getProjection().getVisibleRegion().latLngBounds.northeast;
                                // The banner appears when any edge of the view leaves the recorded
                                // box. Example: after loading latitude 39 to 43 and longitude 8.5
                                // to 14.5, panning until the north edge reaches 43.2 shows it, and
                                // moving back inside hides it. Before the first reload the box is
                                // the single point (0,0), so nearly any view shows it.
                                if ((llSW.latitude < loadedSpotsTillLatitudeSouth) || (llSW.longitude < loadedSpotsTillLongitudeWest) || (llNE.latitude > loadedSpotsTillLatitudeNorth) || (llNE.longitude > loadedSpotsTillLongitudeEast)) {
                                    showReloadSpots();
                                }
                                else {
                                        if (rootView.findViewById(R.id.wifiFinderLayoutReload).getVisibility() == View.VISIBLE) {
                                            hideReloadSpots();
                                    }
                                }

                                if (firstMapLoad == false) {
                                    if (mMap.getProjection().getVisibleRegion().latLngBounds.southwest.latitude != mMap.getProjection().getVisibleRegion().latLngBounds.northeast.latitude) {
                                        firstMapLoad = true;
                                    }
                                }
                            }
                        });

                        // Tapping an info window opens the details dialog with every reading
                        // grouped under that marker, not only the one summarized.
                        mMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
                            @Override
                            public void onInfoWindowClick(Marker marker) {
                                MapMarkerInfo markerInfo = eventMarkerMap
                                        .get(marker);
                                if (markerInfo != null) {
                                    //Open the best speed test in a Dialog
                                    MapDetailsSelectionDialog mapDetailsSelectionDialog = new MapDetailsSelectionDialog(getActivity(), (ArrayList) markerInfo.getIdenticalTorvoDorList());
                                    mapDetailsSelectionDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                    mapDetailsSelectionDialog.show();
                                }
                            }
                        });
                    }
                }
            });
        }
        // Reflects mMap at call time; on the first call the async callback has not run yet, so
        // this returns false even when setup will succeed.
        return (mMap != null);
    }

    //==========================================AutoTextComplete==========================================

    private void initSearch() {

        Log.v("test", "test");
        // Runs on every onResume, so the adapter, listeners and search setup are rebuilt each
        // time; the search views come from the activity's layout rather than from rootView.
        searchAdapter = new ArrayAdapter<>(getActivity(), R.layout.list_item);
        searchTextView = ((AutoCompleteTextView) getActivity().findViewById(R.id.searchFieldPlaces));
        searchAdapter.setNotifyOnChange(true);
        searchTextView.setAdapter(searchAdapter);

        //close search
        final Button cancelSearch = (Button) getActivity().findViewById(R.id.cancelSearch);
        cancelSearch.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Cancel clears the field and hides the keyboard, the cursor, the spinner and the
                // cancel button itself.
                searchTextView.setText("");
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(searchTextView.getWindowToken(), 0);
                searchTextView.setCursorVisible(false);

                //hide the spinning search circle
                View searchIndicator = getActivity().findViewById(R.id.wifi_finder_search_spinner);

                searchIndicator.setVisibility(View.GONE);
                cancelSearch.setVisibility(View.GONE);

            }
        });

        // The singleton outlives this fragment, so its spinner and field references are replaced
        // with the current views on every resume.
        getPlacesSingleton.initializePlacesSearch(getActivity());
        getPlacesSingleton.searchIndicator = getActivity().findViewById(R.id.wifi_finder_search_spinner);
        getPlacesSingleton.searchFieldPlaces = searchTextView;

        //when selecting the serach
        searchTextView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // A touch only shows the cursor, left-aligns the text and reveals the cancel
                // button. Returning false lets the field handle the touch as usual, so it still
                // takes focus and opens the keyboard.
                searchTextView.setCursorVisible(true);
                searchTextView.setGravity(Gravity.LEFT);

                cancelSearch.setVisibility(View.VISIBLE);

                return false;
            }
        });

        //when typing in the search textbox
        searchTextView.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                //number of characters in the search Field
                int charactersInSearchField = searchTextView.getText().toString().length();

                if (charactersInSearchField > 0) {
                    // Searches start from three characters: typing "ca" does nothing, "caf" clears
                    // the old suggestions and starts a search, and shortening back to two
                    // characters leaves the last suggestions in place.
                    if (charactersInSearchField > 2) {

                        //empty previous autocomplete List
                        searchAdapter.clear();

                        //start new search
                        getPlacesSingleton.startPlacesSearch(searchTextView.getText().toString(), getActivity());

                    }
                }
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            public void afterTextChanged(Editable s) {

            }
        });

        searchTextView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                //Reset on search click
                //reset search field
                searchTextView.setText("");
                // A picked suggestion resets the search UI first, so the field is already empty
                // before the details lookup runs.
                searchTextView.setCursorVisible(false);
                //hide the loading circle
                getActivity().findViewById(R.id.wifi_finder_search_spinner).setVisibility(View.GONE);
                //hide X to cancel search
                cancelSearch.setVisibility(View.GONE);
                //hide keyboard
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(searchTextView.getWindowToken(), 0);

                // ref and description
                HashMap<String, String> hMapPlaces;

                // position indexes the singleton's list directly, so that list must be in the same
                // order as the adapter's entries; the check only guards against a null list or a
                // null entry.
                if ((getPlacesSingleton.searchPlacesAutocompleteList != null) && (getPlacesSingleton.searchPlacesAutocompleteList.get(position) != null)) {
                    hMapPlaces = getPlacesSingleton.searchPlacesAutocompleteList.get(position);
                    // Creating a GetPlacesDetails object to fetch Places Details
                    GetPlacesDetails getPlacesDetails = new GetPlacesDetails(getActivity());

                    // Invokes the "doInBackground()" method of the class GetPlacesDetails
                    getPlacesDetails.execute(hMapPlaces.get("reference"));

                    List<HashMap<String, String>> hMapDetailsList = null;
                    try {
                        // get waits on the UI thread for up to 10000 ms for the details task. On
                        // timeout, interruption or a failed task, the stack trace is printed and
                        // the map stays where it was.
                        hMapDetailsList = getPlacesDetails.get(10000, TimeUnit.MILLISECONDS);
                        if (hMapDetailsList != null) {
                            // Only the first details entry is used. Its lat and lng strings are
                            // parsed to doubles, the camera moves there at zoom 12, and the spots
                            // for that view are reloaded.
                            HashMap<String, String> hMapDetails = hMapDetailsList.get(0);
                            Log.d("Details", "formatted_address: " + hMapDetails.get("formatted_address"));
                            Log.d("Details", "lat: " + hMapDetails.get("lat"));
                            Log.d("Details", "lng: " + hMapDetails.get("lng"));
                            gotoLocation(Double.parseDouble(hMapDetails.get("lat")), Double.parseDouble(hMapDetails.get("lng")), 12, false);
                            refreshSpotsAtCurrentLocation();
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } catch (ExecutionException e) {
                        e.printStackTrace();
                    } catch (TimeoutException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Moves the camera to lat and lng at the given zoom and optionally reloads spots for the new
     * view. While mMap is null the call does nothing; the map callback in initMap later centers on
     * usersLocation if it has been set by then.
     */
    public void gotoLocation(double lat, double lng, float zoom, boolean reloadSpots) {
        LatLng ll = new LatLng(lat, lng);
        if (mMap != null) {
            // The my-location layer is switched back on here if permission is now granted, for
            // example after disconnectLocation turned it off.
            if (!mMap.isMyLocationEnabled()) {
                if (locationPermissions.permissionsGranted(getActivity())) {
                    if (mMap != null) {
                        mMap.setMyLocationEnabled(true);
                    }
                }
            }
            if (mMap != null) {
                // moveCamera applies the position at once instead of animating toward it.
                CameraUpdate update = CameraUpdateFactory.newLatLngZoom(ll, zoom);
                mMap.moveCamera(update);

                //Load the spots at the new location or at the current location
                if (reloadSpots) {
                    refreshSpotsAtCurrentLocation();
                }
            }
        }
    }

    /**
     * Reloads every venue for the visible region plus a margin and records that region as loaded.
     * The camera listener compares later views against this recorded region. Nothing happens when
     * the map is not ready yet.
     */
    public void refreshSpotsAtCurrentLocation() {
        if (mMap == null) {
            return;
        }

        //when loading all spots, the message when loading is All
        showLoadingSpotsWithMessage("All");

        //clear the map from all existing markers
        mMap.clear();

        //calculate the current location of the view of the map
        LatLng llSW = mMap.getProjection().getVisibleRegion().latLngBounds.southwest;
        // The markers are already cleared at this point, so the map stays empty until the query
        // returns; eventMarkerMap is replaced only when results arrive.
        LatLng llNE = mMap.getProjection().getVisibleRegion().latLngBounds.northeast;

        //calculate the half of the size to load more spots
        double overhangFactor = 0.5;
        // The box adds half the visible span on each side. Example: a view from latitude 40 to 42
        // and longitude 10 to 13 gives overhangs of 1 and 1.5, so the recorded box runs from
        // latitude 39 to 43 and longitude 8.5 to 14.5, twice the view's span each way.
        double mapOverhangVertical = overhangFactor*(llNE.latitude - llSW.latitude);
        double mapOverhangHorizontal = overhangFactor*(llNE.longitude - llSW.longitude);

        //set the latitude and longitude of the area where the query was started
        loadedSpotsTillLatitudeNorth = llNE.latitude + mapOverhangVertical;
        loadedSpotsTillLatitudeSouth = llSW.latitude - mapOverhangVertical;
        loadedSpotsTillLongitudeWest = llSW.longitude - mapOverhangHorizontal;
        loadedSpotsTillLongitudeEast = llNE.longitude + mapOverhangHorizontal;

        // The clamps keep the box within ±89 latitude and ±179 longitude; at world zoom, a view
        // from latitude -80 to 80 would otherwise reach -160 to 160.
        if(loadedSpotsTillLatitudeNorth > 89) {
            loadedSpotsTillLatitudeNorth = 89;
        }
        if(loadedSpotsTillLatitudeSouth < -89) {
            loadedSpotsTillLatitudeSouth = -89;
        }
        if(loadedSpotsTillLongitudeEast > 179) {
            loadedSpotsTillLongitudeEast = 179;
        }
        if(loadedSpotsTillLongitudeWest < -179) {
            loadedSpotsTillLongitudeWest = -179;
        }

        //always hide the reload spots when starting the reload
        if (rootView.findViewById(R.id.wifiFinderLayoutReload).getVisibility() == View.VISIBLE) {
            // The banner is hidden whenever a reload starts; the camera listener shows it again
            // only when the view leaves the new box.
            hideReloadSpots();
        }

        //ask for the public/private question if it has not been done yet
        if ((getActivity() != null) && getActivity().getSharedPreferences("Settings", getActivity().MODE_PRIVATE).getBoolean("onlyLoadPublicNotInitialized", true)) {

            // The public/private question is asked only while onlyLoadPublicNotInitialized is
            // unset or true in the Settings preferences, and no query runs on that call. The flag
            // is cleared as soon as the dialog is shown, before any answer, so a dialog closed
            // without a button leaves onlyLoadPublic unset, which later reads as false. Each
            // answer button stores onlyLoadPublic and calls this method again, which then takes
            // the query branch.
            if (getActivity() != null) {

                //create a dialog
                final Dialog dialog = new Dialog(getActivity());
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.warning_dialog);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                //properties of the title
                TextView title = (TextView) dialog.findViewById(R.id.warning_dialog_title);
                title.setText(R.string.WiFiFinderPublicSpotsDialogTitle);

                //properties of the text
                TextView text = (TextView) dialog.findViewById(R.id.warning_dialog_text);
                text.setText(R.string.WiFiFinderPublicSpotsDialogText);

                //properties of the no button
                Button dialogNoButton = (Button) dialog.findViewById(R.id.warning_dialog_button_no);
                dialogNoButton.setVisibility(View.VISIBLE);
                // if button is clicked, close the custom dialog
                dialogNoButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // "No" stores false, so the reload includes spots whose venue is Home.
                        getActivity().getSharedPreferences("Settings", getActivity().MODE_PRIVATE).edit().putBoolean("onlyLoadPublic", false).commit();

                        //load the all spots again
                        refreshSpotsAtCurrentLocation();

                        dialog.dismiss();
                    }
                });

                //properties of the separator between the buttons
                View separator = dialog.findViewById(R.id.warning_dialog_button_separator);
                separator.setVisibility(View.VISIBLE);


                //properties of the yes button
                Button dialogYesButton = (Button) dialog.findViewById(R.id.warning_dialog_button_yes);
                dialogYesButton.setVisibility(View.VISIBLE);
                // if button is clicked, close the custom dialog
                dialogYesButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // "Yes" stores true, which adds a Venue-not-equal-to-Home filter to the
                        // query.
                        getActivity().getSharedPreferences("Settings", getActivity().MODE_PRIVATE).edit().putBoolean("onlyLoadPublic", true).commit();

                        //load the all spots again
                        refreshSpotsAtCurrentLocation();
                        dialog.dismiss();
                    }
                });

                //show the dialog
                dialog.show();

                // and save that we have filled out the question, so that it does not bother the user again
                getActivity().getSharedPreferences("Settings", getActivity().MODE_PRIVATE).edit().putBoolean("onlyLoadPublicNotInitialized", false).commit();
            }

        } else {

            Boolean onlyPublic = false;
            // A missing onlyLoadPublic reads as false, so all venues, Home included, are loaded.
            if (getActivity().getSharedPreferences("Settings", getActivity().MODE_PRIVATE).getBoolean("onlyLoadPublic", false)) {
                onlyPublic = true;
            }

            // The arguments are passed in the order south, north, west, east, matching the
            // parameter list of makeParseQuery.
            makeParseQuery(loadedSpotsTillLatitudeSouth, loadedSpotsTillLatitudeNorth, loadedSpotsTillLongitudeWest, loadedSpotsTillLongitudeEast, "All", onlyPublic);

        }
    }

    /**
     * Same region computation and bookkeeping as refreshSpotsAtCurrentLocation, but filtered to
     * one venue. It always passes false for onlyPublic and never shows the public/private
     * question. Nothing happens when the map is not ready yet.
     */
    public void refreshSpotsAtCurrentLocationWithVenueValue(String venueValue) {
        if (mMap == null) {
            return;
        }

        //show the loading message for the selected venue
        showLoadingSpotsWithMessage(venueValue);

        //clear the map from all markers
        mMap.clear();

        //calculate the current location of the view of the map
        LatLng llSW = mMap.getProjection().getVisibleRegion().latLngBounds.southwest;
        LatLng llNE = mMap.getProjection().getVisibleRegion().latLngBounds.northeast;

        //calculate the half of the size to load more spots
        double overhangFactor = 0.5;
        double mapOverhangVertical = overhangFactor*(llNE.latitude - llSW.latitude);
        double mapOverhangHorizontal = overhangFactor*(llNE.longitude - llSW.longitude);

        //set the latitude and longitude of the area where the query was started
        loadedSpotsTillLatitudeNorth = llNE.latitude + mapOverhangVertical;
        loadedSpotsTillLatitudeSouth = llSW.latitude - mapOverhangVertical;
        loadedSpotsTillLongitudeWest = llSW.longitude - mapOverhangHorizontal;
        loadedSpotsTillLongitudeEast = llNE.longitude + mapOverhangHorizontal;

        if(loadedSpotsTillLatitudeNorth > 89) {
            loadedSpotsTillLatitudeNorth = 89;
        }
        if(loadedSpotsTillLatitudeSouth < -89) {
            loadedSpotsTillLatitudeSouth = -89;
        }
        if(loadedSpotsTillLongitudeEast > 179) {
            loadedSpotsTillLongitudeEast = 179;
        }
        if(loadedSpotsTillLongitudeWest < -179) {
            loadedSpotsTillLongitudeWest = -179;
        }

        //always hide the reload spots when starting the reload
        if (rootView.findViewById(R.id.wifiFinderLayoutReload).getVisibility() == View.VISIBLE) {
            hideReloadSpots();
        }

        // The recorded box is the same as for a full reload, so the camera listener treats a
        // filtered load as covering the region as well. The venue string also serves as the key
        // for the loading text shown above.
        makeParseQuery(loadedSpotsTillLatitudeSouth, loadedSpotsTillLatitudeNorth, loadedSpotsTillLongitudeWest, loadedSpotsTillLongitudeEast, venueValue, false);

    }


    /**
     * Queries Parse for TorvoDor2 rows inside the box, newest TestDate first, capped at
     * maximumSpots rows per query. A venue of "All", or null, skips the venue filter. onlyPublic
     * excludes rows whose venue is "Home".
     */
    private void makeParseQuery(double latitudeSouth, double latitudeNorth, double longitudeWest, double longitudeEast, String venue, Boolean onlyPublic) {

        // A box whose west edge is at or below its east edge needs one geo-box query; otherwise
        // the range is split at the ±180 meridian into two queries whose results are joined.
        if (longitudeWest <= longitudeEast) {

            //make a query showing spots from longitudeWest to longitudeEast, not going over the parallel +180 or -180
            ParseQuery<ParseObject> query = ParseQuery.getQuery("TorvoDor2");
            // whereWithinGeoBox takes the southwest corner first, then the northeast corner.
            query.whereWithinGeoBox("location", new ParseGeoPoint(latitudeSouth, longitudeWest), new ParseGeoPoint(latitudeNorth, longitudeEast));
            if (venue != null) {
                if (!venue.equalsIgnoreCase("All")) {
                    // With "All" or null no venue filter is added; any other value must match
                    // Venue exactly.
                    query.whereEqualTo("Venue", venue);
                }
            }
            if (onlyPublic) {
                // This is added after any venue filter, so both constraints apply together.
                query.whereNotEqualTo("Venue", "Home");
            }
            // Newest TestDate comes first, so when the limit cuts the result off, the oldest
            // readings are the ones dropped, and each group built later starts from its newest
            // remaining reading.
            query.orderByDescending("TestDate");
            query.setLimit(maximumSpots);
            query.findInBackground(new FindCallback<ParseObject>() {

                public void done(List<ParseObject> parseList, ParseException e) {
                    if (e == null) {

                        handleParseObjects(parseList);

                    } else {
                        Log.d("score", "Error: " + e.getMessage());
                    }

                    // The loading banner is hidden after either outcome of this single query.
                    hideLoadingSpots();
                }
            });

        } else {

            // Longitudes beyond ±180 are shifted by 180 before being used as the first query's
            // west edge and the second query's east edge.
            final double newLongitudeWest = longitudeWest > 180 ? longitudeWest - 180 : longitudeWest;
            final double newLongitudeEast = longitudeEast < -180 ? longitudeEast + 180 : longitudeEast;

            //make a query showing spots from longitudeWest to +180 parallel
            ParseQuery<ParseObject> query = ParseQuery.getQuery("TorvoDor2");
            // The first half covers newLongitudeWest up to 180.
            query.whereWithinGeoBox("location", new ParseGeoPoint(latitudeSouth, newLongitudeWest), new ParseGeoPoint(latitudeNorth, 180));
            if (venue != null) {
                if (!venue.equalsIgnoreCase("All")) {
                    query.whereEqualTo("Venue", venue);
                }
            }
            if (onlyPublic) {
                query.whereNotEqualTo("Venue", "Home");
            }
            query.orderByDescending("TestDate");
            query.setLimit(maximumSpots);
            query.findInBackground(new FindCallback<ParseObject>() {

                public void done(List<ParseObject> parseList, ParseException e) {
                    if (e == null) {

                        // The first result is kept so that the second callback can append to it.
                        final List<ParseObject> tempParseList = parseList;

                        //make a query showing spots from -180 parallel to longitudeEast
                        ParseQuery<ParseObject> query = ParseQuery.getQuery("TorvoDor2");

                        // The second query starts only after the first one succeeds. It covers
                        // -180 up to newLongitudeEast with the same filters, order and limit.
                        query.whereWithinGeoBox("location", new ParseGeoPoint(latitudeSouth, -180), new ParseGeoPoint(latitudeNorth, newLongitudeEast));
                        if (venue != null) {
                            if (!venue.equalsIgnoreCase("All")) {
                                query.whereEqualTo("Venue", venue);
                            }
                        }
                        if (onlyPublic) {
                            query.whereNotEqualTo("Venue", "Home");
                        }
                        query.orderByDescending("TestDate");
                        query.setLimit(maximumSpots);
                        query.findInBackground(new FindCallback<ParseObject>() {

                            public void done(List<ParseObject> parseList, ParseException e) {
                                if (e == null) {

                                    final List<ParseObject> combinedParseList = tempParseList;

                                    // addAll appends the second result to the first list itself,
                                    // so each half may contribute up to maximumSpots rows.
                                    combinedParseList.addAll(parseList);

                                    handleParseObjects(combinedParseList);

                                } else {
                                    Log.d("score", "Error: " + e.getMessage());
                                }

                                hideLoadingSpots();
                            }
                        });

                    } else {
                        Log.d("score", "Error: " + e.getMessage());
                    }
                }
            });
        }
    }

    /**
     * Turns a query result into markers: it copies each row into a map with fixed keys, groups the
     * maps with sortTorvoDorList and draws one marker per group. mMap must be non-null here, since
     * addMarker is called on it.
     */
    private void handleParseObjects(List<ParseObject> parseList) {
        Log.d("score", "Retrieved " + parseList.size() + " scores");

        // Only an exact hit of the limit counts. The banner hides itself after 10 s through a
        // timer whose single tick interval equals its duration.
        if (parseList.size() == maximumSpots) {
            showMaxSpotsBanner();
            new CountDownTimer(10000, 10000) {

                public void onTick(long millisUntilFinished) {
                    // not used
                }

                public void onFinish() {
                    hideMaxSpotsBanner();
                }

            }.start();
        }

        // A fresh map replaces the previous one; the old markers were already removed by
        // mMap.clear() in the reload.
        eventMarkerMap = new HashMap<>();

        List<HashMap<String, Object>> torvoDorList =  new ArrayList<>();

        int i;
        for (i=0; i<parseList.size(); i++) {
            // Missing columns are left out of the map, except Name, Venue and freeOrPaid, which
            // default to "", "Other" and true, so the grouping and marker code can read them
            // without null checks.
            HashMap<String, Object> torvoDor =  new HashMap<>();

            final ParseObject torvoDorParse = parseList.get(i);
            if  (torvoDorParse.get("Latitude") != null) {
                torvoDor.put("Latitude", torvoDorParse.getNumber("Latitude"));
            }
            if  (torvoDorParse.get("Longitude") != null) {
                torvoDor.put("Longitude", torvoDorParse.getNumber("Longitude"));
            }
            if  (torvoDorParse.get("Download") != null) {
                torvoDor.put("Download", torvoDorParse.getNumber("Download"));
            }
            if  (torvoDorParse.get("Upload") != null) {
                torvoDor.put("Upload", torvoDorParse.getNumber("Upload"));
            }
            if  (torvoDorParse.get("Ping") != null) {
                torvoDor.put("Ping", torvoDorParse.getNumber("Ping"));
            }
            if  (torvoDorParse.get("Name") != null) {
                torvoDor.put("Name", torvoDorParse.getString("Name"));
            } else {
                torvoDor.put("Name", "");

            }
            if  (torvoDorParse.get("Venue") != null) {
                torvoDor.put("Venue", torvoDorParse.getString("Venue"));
            } else {
                torvoDor.put("Venue", "Other");

            }
            if  (torvoDorParse.get("Password") != null) {
                // The Password column is stored under the key Comment.
                torvoDor.put("Comment", torvoDorParse.getString("Password"));
            }
            if  (torvoDorParse.get("Time") != null) {
                torvoDor.put("Time", torvoDorParse.getString("Time"));
            }
            if  (torvoDorParse.get("SSID") != null) {
                torvoDor.put("SSID", torvoDorParse.getString("SSID"));
            }
            if  (torvoDorParse.get("Security") != null) {
                torvoDor.put("Security", torvoDorParse.getString("Security"));
            }
            if  (torvoDorParse.get("HotelRoom") != null) {
                torvoDor.put("HotelRoom", torvoDorParse.getString("HotelRoom"));
            }
            if  (torvoDorParse.get("Type") != null) {
                // freeOrPaid is true when Type is "Free" (case-sensitive) or missing, and false
                // for any other Type.
                torvoDor.put("freeOrPaid", (torvoDorParse.getString("Type").equals("Free")));
            } else {
                torvoDor.put("freeOrPaid", true);
            }
            if  (torvoDorParse.get("TestDate") != null) {
                torvoDor.put("TestDate", torvoDorParse.getDate("TestDate"));
            }
            if  (torvoDorParse.get("geo_ISOcountryCode") != null) {
                // The address columns are renamed: geo_ISOcountryCode to CountryCode, geo_locality
                // to City, geo_thoroughfare to Street, geo_subThoroughfare to HouseNumber and
                // geo_subAdminArea to PostCode.
                torvoDor.put("CountryCode", torvoDorParse.getString("geo_ISOcountryCode"));
            }
            if  (torvoDorParse.get("geo_locality") != null) {
                torvoDor.put("City", torvoDorParse.getString("geo_locality"));
            }
            if  (torvoDorParse.get("geo_thoroughfare") != null) {
                torvoDor.put("Street", torvoDorParse.getString("geo_thoroughfare"));
            }
            if  (torvoDorParse.get("geo_subThoroughfare") != null) {
                torvoDor.put("HouseNumber", torvoDorParse.getString("geo_subThoroughfare"));
            }
            if  (torvoDorParse.get("geo_subAdminArea") != null) {
                torvoDor.put("PostCode", torvoDorParse.getString("geo_subAdminArea"));
            }
            torvoDorList.add(torvoDor);
        }

        // sortTorvoDorList empties torvoDorList while grouping; only the returned list of groups
        // is used afterwards.
        List<Object> sortedTorvoDorList = sortTorvoDorList(torvoDorList);

        //scan the list and build the markers
        for (i=0; i<sortedTorvoDorList.size(); i++) {
            @SuppressWarnings("unchecked")
            List<HashMap<String, Object>> identicalTorvoDorList = (List<HashMap<String, Object>>)sortedTorvoDorList.get(i);

            // At most three readings are averaged: a group of 5 averages its first 3, a group of 2
            // averages both, and a single reading stands alone.
            int pointsToAverage = 1;
            if (identicalTorvoDorList.size() >= 3) {
                pointsToAverage = 3;
            } else if (identicalTorvoDorList.size() == 2) {
                pointsToAverage = 2;
            }

            float averageDSpeed = 0;
            float averageUSpeed = 0;

            for (int j = 0; j < pointsToAverage; j++)
            {
                // A missing Download or Upload value adds nothing but still counts in the divisor,
                // so readings of 30 and a missing value average to 15.
                if (identicalTorvoDorList.get(j).get("Download") != null) {
                    averageDSpeed += ((Number) identicalTorvoDorList.get(j).get("Download")).floatValue();
                }
                if (identicalTorvoDorList.get(j).get("Upload") != null) {
                    averageUSpeed += ((Number) identicalTorvoDorList.get(j).get("Upload")).floatValue();
                }
            }

            averageDSpeed = averageDSpeed / pointsToAverage;
            averageUSpeed = averageUSpeed / pointsToAverage;

            // The group's first entry, its reference reading, supplies the marker's name, venue,
            // position and free flag.
            final HashMap<String, Object> torvoDor = identicalTorvoDorList.get(0);
            String spotName = (String) torvoDor.get("Name");
            String spotVenue = (String) torvoDor.get("Venue");
            float latitude = 0;
            float longitude = 0;
            if  (torvoDor.get("Latitude") != null) {
                latitude = ((Number) torvoDor.get("Latitude")).floatValue();
            }
            if  (torvoDor.get("Longitude") != null) {
                longitude = ((Number) torvoDor.get("Longitude")).floatValue();
            }
            // This cannot unbox null, because every row above gets a freeOrPaid entry.
            boolean freeOrPaid = (Boolean) torvoDor.get("freeOrPaid");

            TorvoDorMarkers torvoDorMarker = new TorvoDorMarkers();

            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.draggable(false);
            markerOptions.title(spotName);
            markerOptions.position(new LatLng(latitude, longitude));
            markerOptions.alpha(0.95f);
            // TorvoDorMarkers builds the marker bitmap from the averaged download and upload
            // speeds and the free flag.
            markerOptions.icon(BitmapDescriptorFactory.fromBitmap(torvoDorMarker.customCircleMarkerFromSpeed(averageDSpeed, averageUSpeed, freeOrPaid, getActivity())));
            Marker marker = mMap.addMarker(markerOptions);

            // Two decimals in the default locale: averages of 12.5 and 3.1 give "D: 12.50Mbps U:
            // 3.10Mbps", and locales that use a decimal comma print commas instead.
            String detailsSpeedtest = "D: " + String.format("%.2f", averageDSpeed) + "Mbps "
                    + "U: " + String.format("%.2f", averageUSpeed) + "Mbps";

            // The info keeps the whole group so that the details dialog can list every reading
            // behind the marker.
            MapMarkerInfo markerInfo = new MapMarkerInfo(new LatLng(latitude, longitude), spotName, detailsSpeedtest, spotVenue, identicalTorvoDorList);
            eventMarkerMap.put(marker, markerInfo);
        }
    }

    /**
     * Groups readings that share a name and a venue, ignoring case, and lie within 0.002 degrees
     * of a reference in both coordinates. It consumes the caller's list, removing entries from
     * torvoDorList until it is empty while a copy is scanned for matches. Each element of the
     * result is a List of maps in scanning order, with the reference first.
     */
    private List<Object> sortTorvoDorList(List<HashMap<String, Object>> torvoDorList) {

        List<Object> sortedTorvoDorList = new ArrayList<>();
        // 0.002 degrees of latitude is about 220 m.
        float maxDistanceBetweenObjects = 0.002f;

        //scan the list and subscan for identical objects and put them in a separate and remove them from the main list
        List<HashMap<String, Object>> completeTorvoDorList = new ArrayList<>();
        // The copy is never shrunk, so each reference is compared against every row of the result.
        completeTorvoDorList.addAll(torvoDorList);

        //scan the main list for objects similar to the first object in the list
        while (!torvoDorList.isEmpty()) {

            List<HashMap<String, Object>> identicalTorvoDorList = new ArrayList<>();
            // The reference is the first row still ungrouped; with newest-first input, that is the
            // newest ungrouped reading.
            HashMap<String, Object> currentReferenceSpot = torvoDorList.get(0);

            //add the reference spot to the identical spots
            identicalTorvoDorList.add(currentReferenceSpot);

            //remove the reference spot from the original list
            torvoDorList.remove(currentReferenceSpot);

            //scan the all spot list to obtain spots identical to the reference spot (exclude the spot itself already later added to the identical list)
            int size = completeTorvoDorList.size();
            for(int i = 0; i < size; i++) {
                // HashMap equals compares contents, so a row whose fields all equal the
                // reference's is skipped like the reference itself.
                HashMap<String, Object> torvoDor = completeTorvoDorList.get(i);

                //scan all other spots (except itself) for name, venue and geolocation distance
                if (!torvoDor.equals(currentReferenceSpot)) {
                    String referenceName = (String) currentReferenceSpot.get("Name");
                    String comparisonName = (String) torvoDor.get("Name");
                    String referenceVenue = (String) currentReferenceSpot.get("Venue");
                    String comparisonVenue = (String) torvoDor.get("Venue");
                    // Both coordinates of both rows are unboxed without a null check, so rows that
                    // reach this comparison need Latitude and Longitude entries.
                    float referenceLatitude = ((Number) currentReferenceSpot.get("Longitude")).floatValue();
                    float referenceLongitude = ((Number) currentReferenceSpot.get("Latitude")).floatValue();
                    float comparisonLatitude = ((Number) torvoDor.get("Longitude")).floatValue();
                    float comparisonLongitude = ((Number) torvoDor.get("Latitude")).floatValue();

                    //if the same name, same venue and same distance, put the object in the identicalTorvoDorList, and remove it from the original list
                    if (referenceName.equalsIgnoreCase(comparisonName) && (referenceVenue.equalsIgnoreCase(comparisonVenue)) && Math.abs(referenceLatitude-comparisonLatitude) <= maxDistanceBetweenObjects && Math.abs(referenceLongitude-comparisonLongitude) <= maxDistanceBetweenObjects) {
                        // Example: rows named "Lobby" and "lobby", both with venue Hotel and equal
                        // latitude, at longitudes 13.4000 and 13.4015 match because 0.0015 ≤
                        // 0.002; at 13.4030 they would not.
                        identicalTorvoDorList.add(torvoDor);
                        // remove drops the first entry equal by contents, which keeps that row
                        // from becoming a reference later.
                        torvoDorList.remove(torvoDor);
                    }
                }
            }

            //fill the sorter speed spot list

            sortedTorvoDorList.add(identicalTorvoDorList);
        }

        return sortedTorvoDorList;
    }

    /**
     * Nothing is shown unless the fragment is attached to an activity; a message that matches none
     * of the venues gets the generic Loading text.
     */
    public void showLoadingSpotsWithMessage(String message) {
        String loadingMessage = "Loading...";

        if (isAdded() && (getActivity() != null)) {

            loadingMessage = getActivity().getResources().getString(R.string.Loading);

            // Matching ignores case; "Home" and "Office" select the private and company texts, in
            // line with the info window icons.
            if (message.equalsIgnoreCase("All")) {
                loadingMessage = getActivity().getResources().getString(R.string.LoadingAll);
            } else if (message.equalsIgnoreCase("Hotel")) {
                loadingMessage = getActivity().getResources().getString(R.string.LoadingHotels);
            } else if (message.equalsIgnoreCase("Cafe")) {
                loadingMessage = getActivity().getResources().getString(R.string.LoadingCafe);
            } else if (message.equalsIgnoreCase("Restaurant")) {
                loadingMessage = getActivity().getResources().getString(R.string.LoadingRestaurant);
            } else if (message.equalsIgnoreCase("Bar")) {
                loadingMessage = getActivity().getResources().getString(R.string.LoadingBar);
            } else if (message.equalsIgnoreCase("Store")) {
                loadingMessage = getActivity().getResources().getString(R.string.LoadingStore);
            } else if (message.equalsIgnoreCase("Street")) {
                loadingMessage = getActivity().getResources().getString(R.string.LoadingStreet);
            } else if (message.equalsIgnoreCase("Home")) {
                loadingMessage = getActivity().getResources().getString(R.string.LoadingPrivate);
            } else if (message.equalsIgnoreCase("Office")) {
                loadingMessage = getActivity().getResources().getString(R.string.LoadingCompany);
            } else if (message.equalsIgnoreCase("Other")) {
                loadingMessage = getActivity().getResources().getString(R.string.LoadingOther);
            }

            View backgroundLayout = rootView.findViewById(R.id.wifiFinderLayoutLoading);

            TextView textMessage = (TextView) rootView.findViewById(R.id.wifi_finder_loading);
            View progressIndicator = rootView.findViewById(R.id.wifi_finder_spinner);

            backgroundLayout.setVisibility(View.VISIBLE);
            textMessage.setVisibility(View.VISIBLE);
            textMessage.setText(loadingMessage);
            progressIndicator.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Called from the Parse callbacks when a query finishes; it only touches views under rootView.
     */
    public void hideLoadingSpots() {
        View backgroundLayout = rootView.findViewById(R.id.wifiFinderLayoutLoading);

        TextView textMessage = (TextView) rootView.findViewById(R.id.wifi_finder_loading);
        View progressIndicator = rootView.findViewById(R.id.wifi_finder_spinner);

        backgroundLayout.setVisibility(View.GONE);
        textMessage.setVisibility(View.GONE);
        progressIndicator.setVisibility(View.GONE);
    }

    public void showReloadSpots() {

        View backgroundLayout = rootView.findViewById(R.id.wifiFinderLayoutReload);

        TextView textMessage = (TextView) rootView.findViewById(R.id.wifi_finder_reload);
        View reloadIcon = rootView.findViewById(R.id.wifi_finder_reload_icon);

        backgroundLayout.setVisibility(View.VISIBLE);
        textMessage.setVisibility(View.VISIBLE);
        textMessage.setText(R.string.WiFiFinderReloadAllSpots);
        reloadIcon.setVisibility(View.VISIBLE);

        // The listener is set again on each show; a tap reloads all venues for the current view,
        // even if the last load was filtered.
        backgroundLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //when loading all spots, the message when loading is All
                refreshSpotsAtCurrentLocation();
            }
        });
    }

    public void hideReloadSpots() {
        Log.v("LoadingSpots", "start");

        // Counterpart of showReloadSpots; the callers check that the banner is visible before
        // calling it.
        View backgroundLayout = rootView.findViewById(R.id.wifiFinderLayoutReload);

        TextView textMessage = (TextView) rootView.findViewById(R.id.wifi_finder_reload);
        View reloadIcon = rootView.findViewById(R.id.wifi_finder_reload_icon);

        backgroundLayout.setVisibility(View.GONE);
        textMessage.setVisibility(View.GONE);
        reloadIcon.setVisibility(View.GONE);
    }

    /**
     * Any exception, for example from getActivity() returning null after detachment, is caught and
     * the banner stays hidden.
     */
    public void showMaxSpotsBanner() {

        try {

            View backgroundLayout = rootView.findViewById(R.id.wifiFinderLayoutMaxSpots);
            TextView textMessage = (TextView) rootView.findViewById(R.id.wifi_finder_max_spots);

            String maxSpotsTextMessage = getActivity().getResources().getString(R.string.WiFiFinderMaxSpots);

            // The resource string is a format pattern, and maximumSpots is passed as text, so with
            // 1000 its placeholder receives "1000".
            textMessage.setText(String.format(maxSpotsTextMessage, String.valueOf(maximumSpots)));

            backgroundLayout.setVisibility(View.VISIBLE);
            textMessage.setVisibility(View.VISIBLE);

        } catch (Exception e) {

        }


    }

    /**
     * Called by the 10 s timer started in handleParseObjects.
     */
    public void hideMaxSpotsBanner() {
        View backgroundLayout = rootView.findViewById(R.id.wifiFinderLayoutMaxSpots);
        TextView textMessage = (TextView) rootView.findViewById(R.id.wifi_finder_max_spots);

        backgroundLayout.setVisibility(View.GONE);
        textMessage.setVisibility(View.GONE);
    }

    //==========================================location==========================================

    private void errorInLocation() {

        // Each path through the dialog is logged as its own analytics event: showing it, opening
        // settings and dismissing it.
        createAnalyticsEvent.createEvent(R.string.AnalyticsCategoryWiFiFinder, "GetLocation", "Connection Failed..." );

        //create a dialog
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.warning_dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        //properties of the title
        TextView title = (TextView) dialog.findViewById(R.id.warning_dialog_title);
        title.setText(R.string.LocationFailedDialogTitle);

        //properties of the text
        TextView text = (TextView) dialog.findViewById(R.id.warning_dialog_text);
        text.setText(R.string.LocationFailedDialogText);

        //properties of the no button, used here to open the location settings
        Button settingsButton = (Button) dialog.findViewById(R.id.warning_dialog_button_no);
        // The layout's no button is reused as a Settings button.
        settingsButton.setVisibility(View.VISIBLE);
        settingsButton.setText(R.string.Settings);
        // if button is clicked, close the custom dialog
        settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent dialogIntent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                // FLAG_ACTIVITY_NEW_TASK starts the system location settings screen in its own
                // task.
                dialogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                createAnalyticsEvent.createEvent(R.string.AnalyticsCategoryWiFiFinder, "GetLocation", "Connection Failed - DialogSettings" );
                //close the current dialog
                dialog.dismiss();

                //open the location settings
                startActivity(dialogIntent);

            }
        });

        //properties of the ok button
        Button dialogOkButton = (Button) dialog.findViewById(R.id.warning_dialog_button_ok);
        dialogOkButton.setVisibility(View.VISIBLE);
        dialogOkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createAnalyticsEvent.createEvent(R.string.AnalyticsCategoryWiFiFinder, "GetLocation", "Connection Failed - DialogDismiss" );

                //close the current dialog
                dialog.dismiss();

            }
        });

        //show the dialog
        dialog.show();
    }

    //==========================================fragment lifecycle==========================================

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);

    }

    /**
     * askingForPermission and askingForPermission2 limit how often onResume asks for permission;
     * once askedToChangeLocation is set, the location-settings dialog is not requested again.
     */
    boolean askingForPermission = false;
    boolean askingForPermission2 = false;
    boolean askedToChangeLocation = false;

    @Override
    public void onResume() {
        // MapView.onResume is forwarded before anything else reads the map.
        mapView.onResume();
        super.onResume();
        initSearch();

        //Connect to the location only if the permission is granted, otherwise ask for it
        if (locationPermissions.permissionsGranted(getActivity())) {
            // With permission, location is connected on every resume, matching the disconnect in
            // onPause.
            connectToLocationServices();
        } else {
            // Trace without permission: the first resume asks and ends with both flags true; the
            // next resume, such as the one after the permission dialog closes, skips asking and
            // resets askingForPermission to false; the resume after that asks again. A denied
            // request is therefore repeated at most on every second resume.
            if (askingForPermission == false) {
                askingForPermission = true;
                askingForPermission2 = false;
                locationPermissions.askForLocationPermission(getActivity(), 3, true);
            }
        }

        // Initialize
        if (mMap == null) {
            // initMap is retried on each resume until the map callback has stored mMap.
            initMap();
        }
        if (askingForPermission2 == true) {
            askingForPermission = false;
        } else {
            askingForPermission2 = true;
        }
    }

    @Override
    public void onDestroyView() {
        // Unregisters the receiver registered in onCreateView, so broadcasts stop reaching the
        // fragment once its view is gone.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiverWiFiFinder);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Forwarded to MapView after the fragment's own teardown.
        mapView.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }

    @Override
    public void onPause() {
        mapView.onPause();
        // Location updates stop while the fragment is paused, and onResume connects again.
        super.onPause();
        //Stop all location updates
        disconnectLocation();
    }

    /** Determines whether one Location reading is better than the current Location fix
     * @param location The new Location that you want to evaluate
     * @param currentBestLocation The current Location fix, to which you want to compare the new one
     */
    private Boolean locationIsBetter(Location location, Location currentBestLocation) {
        Boolean locationBetter;
        if (currentBestLocation == null) {
            // A new location is always better than no location
            locationBetter = true;
        } else {
            // Check whether the new location fix is newer or older
            long timeDelta = location.getTime() - currentBestLocation.getTime();
            // Readings more than two minutes apart are decided on time alone: one 3 minutes newer
            // wins, and one 3 minutes older loses.
            int TWO_MINUTES = 1000 * 60 * 2;
            boolean isSignificantlyNewer = timeDelta > TWO_MINUTES;
            boolean isSignificantlyOlder = timeDelta < -TWO_MINUTES;
            boolean isNewer = timeDelta > 0;
            if (isSignificantlyNewer) {
                locationBetter = true;
            } else if (isSignificantlyOlder) {
                locationBetter = false;
            } else {
                // Check whether the new location fix is more or less accurate
                int accuracyDelta = (int)(location.getAccuracy() - currentBestLocation.getAccuracy());
                // The accuracy difference in metres is truncated to int, so a difference of 0.9
                // counts as equal accuracy.
                boolean isLessAccurate = accuracyDelta > 0;
                boolean isMoreAccurate = accuracyDelta < 0;
                // Example within the two-minute window: a reading 30 s newer with an accuracy of
                // 50 m against 20 m has a delta of 30, so it is less accurate but not by more than
                // 200. It wins through the last clause when it comes from the same provider and
                // loses when it comes from a different one.
                boolean isSignificantlyLessAccurate = accuracyDelta > 200;

                // If the old location is from a different provider, and hasn't been updated for a while, use it
                boolean isFromSameProvider = isSameProvider(location.getProvider(), currentBestLocation.getProvider());

                // Determine location quality using a combination of timeliness and accuracy
                locationBetter = isMoreAccurate || (isNewer && !isLessAccurate) || (isNewer && !isSignificantlyLessAccurate && isFromSameProvider);
            }
        }
        return locationBetter;
    }

    /** Checks whether two providers are the same */
    private boolean isSameProvider(String provider1, String provider2) {

        // Two null providers count as the same.
        if (provider1 == null) {
            return provider2 == null;
        }

        return provider1.equals(provider2);
    }

    /**
     * Returns true when the GPS or network provider exists and is enabled; an exception while
     * checking counts as disabled. It is called only on the fallback path, after locationManager
     * has been set.
     */
    private boolean checkIfLocationIsEnabled() {
        LocationManager lm = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        boolean gps_enabled = false;
        boolean network_enabled = false;

        try {
            //exceptions will be thrown if provider is not permitted.
            if (locationManager.getAllProviders().contains(LocationManager.GPS_PROVIDER)) {
                gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
            }
        } catch (Exception ex) {
        }

        try {
            if (locationManager.getAllProviders().contains(LocationManager.NETWORK_PROVIDER)) {
                network_enabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            }
        } catch (Exception ex) {
        }

        return gps_enabled || network_enabled;
    }

    //==========================================google play services==========================================

    private void connectToLocationServices() {
        // Play services availability chooses the path: the fused provider through GoogleApiClient,
        // or else the framework LocationManager with both the network and GPS providers.
        if (playServicesIsAvailable(getActivity())) {

            locationListener = new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {

                    // A new reading replaces usersLocation only when locationIsBetter prefers it
                    // over the current one.
                    if (locationIsBetter(location, usersLocation)) {
                        usersLocation = location;
                        if (firstLocationSignal) {
                            firstLocationSignal = false;
                            gotoLocation(usersLocation.getLatitude(), usersLocation.getLongitude(), 13, true);
                        }
                    }
                }
            };

            mLocationRequest = LocationRequest.create();
            // Balanced power accuracy, asked for every minute but delivered no more often than
            // every 10 s.
            mLocationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
            mLocationRequest.setInterval(POLLING_FREQ);
            mLocationRequest.setFastestInterval(FASTEST_UPDATE_FREQ);

            mGoogleApiClient = new GoogleApiClient.Builder(getActivity())
                    .addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
                        @Override
                        public void onConnected(@Nullable Bundle arg0) {
                            // Order matters here: the settings check and getLastLocation both need
                            // a connected client, and updates are requested last with the listener
                            // built above.
                            if (mGoogleApiClient.isConnected()) {
                                checkIfLocationSettingsAreEnabled();
                                // The last known location is taken without comparing it to
                                // usersLocation; if it is the first one, the camera moves there
                                // and the spots are reloaded.
                                Location mCurrentLocation = getLastLocation();
                                if (mCurrentLocation != null) {
                                    usersLocation = mCurrentLocation;
                                    if (firstLocationSignal) {
                                        firstLocationSignal = false;
                                        gotoLocation(usersLocation.getLatitude(), usersLocation.getLongitude(), 13, true);
                                    }
                                }
                                // request location updates
                                LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, locationListener);
                            }
                        }

                        @Override
                        public void onConnectionSuspended(int arg0) {
                        }
                    }).addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
                        @Override
                        public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
                            // A resolvable failure starts the Play services resolution activity
                            // with request code 9000; other failures are only logged.
                            if (connectionResult.hasResolution()) {
                                try {
                                    // Start an Activity that tries to resolve the error
                                    if (getActivity() != null) {
                                        connectionResult.startResolutionForResult(getActivity(), CONNECTION_FAILURE_RESOLUTION_REQUEST);
                                    }
                                } catch (IntentSender.SendIntentException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                Log.i(TAG, "Location services connection failed with code " + connectionResult.getErrorCode());
                            }
                        }
                    }).addApi(LocationServices.API).build();

            // connect returns at once, and onConnected or onConnectionFailed follows
            // asynchronously.
            connectGoogleApi();


        } else {
            //Google Play services are not available use the normal Android location manager

            // Get the location manager
            locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
            // Define a listener that responds to location updates
            locationListenerOld = new android.location.LocationListener() {
                @Override
                public void onLocationChanged(Location location) {

                    // The fallback listener follows the same rules for usersLocation and
                    // firstLocationSignal as the fused listener.
                    if (locationIsBetter(location, usersLocation)) {
                        usersLocation = location;
                        if (firstLocationSignal) {
                            firstLocationSignal = false;
                            gotoLocation(usersLocation.getLatitude(), usersLocation.getLongitude(), 13, true);
                        }
                    }
                }

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {

                }

                @Override
                public void onProviderEnabled(String provider) {

                }

                @Override
                public void onProviderDisabled(String provider) {


                }

            };

            //get the last known location
            Location lastKnownNetworkLocation = null;
            // Each last-known location is read only from a provider that exists; a missing
            // provider or an exception leaves that value null.
            Location lastKnownGPSLocation = null;

            try {
                if (locationManager.getAllProviders().contains(LocationManager.NETWORK_PROVIDER)) {
                    lastKnownNetworkLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                }
            } catch (IllegalArgumentException ex) {
            } catch (Exception ex) {
            }

            try {
                if (locationManager.getAllProviders().contains(LocationManager.GPS_PROVIDER)) {
                    lastKnownGPSLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                }
            } catch (IllegalArgumentException ex) {
            } catch (Exception ex) {
            }

            // With both values, locationIsBetter picks one, with the GPS reading as the current
            // best; with one, that one is used; with none, usersLocation stays as it was.
            if ((lastKnownNetworkLocation != null) && (lastKnownGPSLocation != null)) {

                if (locationIsBetter(lastKnownNetworkLocation, lastKnownGPSLocation)) {
                    usersLocation = lastKnownNetworkLocation;
                    if (firstLocationSignal) {
                        firstLocationSignal = false;
                        gotoLocation(usersLocation.getLatitude(), usersLocation.getLongitude(), 13, true);
                    }
                } else {
                    usersLocation = lastKnownGPSLocation;
                    if (firstLocationSignal) {
                        firstLocationSignal = false;
                        gotoLocation(usersLocation.getLatitude(), usersLocation.getLongitude(), 13, true);
                    }
                }

            } else if (lastKnownGPSLocation != null) {

                usersLocation = lastKnownGPSLocation;
                if (firstLocationSignal) {
                    firstLocationSignal = false;
                    gotoLocation(usersLocation.getLatitude(), usersLocation.getLongitude(), 13, true);
                }

            } else if (lastKnownNetworkLocation != null) {

                usersLocation = lastKnownNetworkLocation;
                if (firstLocationSignal) {
                    firstLocationSignal = false;
                    gotoLocation(usersLocation.getLatitude(), usersLocation.getLongitude(), 13, true);
                }

            }

            // Register the listener with the Location Manager to receive location updates
            if (checkIfLocationIsEnabled()) {
                // Updates are requested only if some provider is enabled, and each provider is
                // registered in its own try block so that a failure on one does not stop the
                // other.
                try {
                    if (locationManager.getAllProviders().contains(LocationManager.NETWORK_PROVIDER)) {
                        // 1000 ms minimum time, 20 meters minimum movement
                        locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000, 20, locationListenerOld);
                    }
                } catch (IllegalArgumentException ex) {
                } catch (Exception ex) {
                }
                try {
                    if (locationManager.getAllProviders().contains(LocationManager.GPS_PROVIDER)) {
                        // GPS uses the same 1000 ms and 20 m thresholds as the network provider.
                        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 20, locationListenerOld);
                    }
                } catch (IllegalArgumentException ex) {
                } catch (Exception ex) {
                }
            }
        }
    }

    /**
     * Any result other than SUCCESS, such as an update being required, sends
     * connectToLocationServices down the LocationManager path.
     */
    private boolean playServicesIsAvailable(Context context) {

        // Get the result code returned by GoogleApiAvailability#isGooglePlayServicesAvailable
        GoogleApiAvailability api = GoogleApiAvailability.getInstance();
        int code = api.isGooglePlayServicesAvailable(context);
        boolean resultCodeValue = (code == ConnectionResult.SUCCESS);
        return resultCodeValue;

    }

    /**
     * Needs mGoogleApiClient to have been built by connectToLocationServices first, since it is
     * not null-checked here.
     */
    public void connectGoogleApi() {
        mGoogleApiClient.connect();
    }

    /**
     * Stops whichever location path is active and turns off the blue dot; without an attached
     * activity or without permission it does nothing.
     */
    public void disconnectLocation() {

        if ((getActivity() != null) && (locationPermissions.permissionsGranted(getActivity()))) {
            // The path to tear down is chosen again from Play services availability, the same test
            // connectToLocationServices used.
            if (playServicesIsAvailable(getActivity())) {
                if ((mGoogleApiClient != null) && mGoogleApiClient.isConnected() && (locationListener != null)) {
                    LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, locationListener);
                }

                if ((mGoogleApiClient != null) && (mGoogleApiClient.isConnected()) && (locationListener != null)) {
                    LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, locationListener);
                }
                if ((mGoogleApiClient != null) && (mGoogleApiClient.isConnected())) {
                    // The client is disconnected only after the updates are removed, because
                    // removeLocationUpdates needs a connected client.
                    mGoogleApiClient.disconnect();
                }

            } else {
                if (locationListenerOld != null) {
                    // The fallback listener is removed from locationManager, which the fallback
                    // path set together with it.
                    locationManager.removeUpdates(locationListenerOld);
                }
            }
            //remove from the map if the map was initialized
            if (mMap != null) {
                // The my-location layer is switched off here; gotoLocation and the receiver turn
                // it back on.
                if (mMap.isMyLocationEnabled()) {
                    mMap.setMyLocationEnabled(false);
                }
            }
        }
    }

    /**
     * Returns null while the client is not connected, and otherwise the fused provider's last
     * known location, which can itself be null. mGoogleApiClient must be non-null.
     */
    public Location getLastLocation() {
        if (!mGoogleApiClient.isConnected()) {
            return null;
        }
        return LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
    }

    /**
     * Asks Play services whether the device settings satisfy mLocationRequest; only
     * RESOLUTION_REQUIRED leads to a prompt. It needs a connected client, as it has when called
     * from onConnected.
     */
    private void checkIfLocationSettingsAreEnabled() {
        if (mLocationRequest != null) {
            LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(mLocationRequest);

            PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(mGoogleApiClient, builder.build());

            result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
                @Override
                public void onResult(@NonNull LocationSettingsResult locationSettingsResult) {
                    final Status status = locationSettingsResult.getStatus();
                    final LocationSettingsStates locationSettingsStates = locationSettingsResult.getLocationSettingsStates();
                    switch (status.getStatusCode()) {
                        case LocationSettingsStatusCodes.SUCCESS:
                            // All location settings are satisfied. The client can initialize location
                            // requests here.
                            break;
                        case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                            // Location settings are not satisfied. But could be fixed by showing the user
                            // a dialog.
                            try {
                                // The flag is set before the prompt, so a later connection skips
                                // it even if the settings are still off; a failure to start the
                                // prompt is ignored.
                                if (!askedToChangeLocation) {
                                    askedToChangeLocation = true;
                                    // Show the dialog by calling startResolutionForResult().
                                    // Ask to turn on GPS automatically
                                    if ((status != null) && (getActivity() != null) && (!getActivity().isFinishing())) {
                                        // Request code 32 identifies this settings prompt's result
                                        // in the activity; the prompt is skipped while the
                                        // activity is finishing.
                                        status.startResolutionForResult(getActivity(), 32);
                                    }
                                }
                            } catch (android.content.IntentSender.SendIntentException e) {
                                // Ignore the error.
                            }
                            break;
                        case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                            // Location settings are not satisfied. However, we have no way to fix the
                            // settings so we won't show the dialog.
                            break;
                    }
                }
            });
        }
    }

    /**
     * Same value as the request code 3 that onResume passes to askForLocationPermission.
     */
    static final int REQUEST_CODE_LOCATION = 3;


}
