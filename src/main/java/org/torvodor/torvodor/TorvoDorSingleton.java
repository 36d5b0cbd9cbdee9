/*
 * Holds the app-wide state of a network speed test in one eagerly created shared instance: the
 * measured values, the venue and spot details, the speed test screen's views, a map, a location
 * client and a places search. Callers first set the activity and speedTestRootView, then call
 * speedTestInitialize or speedTestInitializeForTest. Those reset the measured fields, look up the
 * result views and put the two toggle switches back to their defaults. The update methods then
 * write new values into those cached views, with colours computed from each value. The layout
 * methods enable, disable or swap inset views according to connectionState. A local history of
 * tests is kept as one Gson JSON list under the history key of the speedTestHistory preferences,
 * and the whole list is rewritten on each change.
 */
package org.torvodor.torvodor;

import android.app.Activity;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.location.LocationClient;
import com.google.android.gms.maps.GoogleMap;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.parse.ParseAnonymousUtils;
import com.parse.ParseObject;
import com.parse.ParseUser;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.honorato.multistatetogglebutton.MultiStateToggleButton;
import org.json.JSONObject;
import org.torvodor.speedtest.SpeedTest;

/**
 * Extends MainActivity and registers itself as the location client's connection and failure
 * listener, but it is built with new through INSTANCE rather than by the framework. Resources are
 * read through context and through the stored activity.
 */
public class TorvoDorSingleton extends MainActivity implements GooglePlayServicesClient.ConnectionCallbacks, GooglePlayServicesClient.OnConnectionFailedListener {

	/**
	 * Created once when the class loads. The private constructor below means every caller shares
	 * this one instance and all of its public fields.
	 */
	public static final TorvoDorSingleton INSTANCE = new TorvoDorSingleton();
	/**
	 * Used for shared preferences, resource strings, the layout inflater and the spot name edit
	 * field. It must be set through setActivity before any of those methods run, or they throw
	 * NullPointerException.
	 */
	public Activity activity;
	public int screenHeight;
	public int screenWidth;
	public int screenDensity;
	public List<HashMap<String, String>> searchPlacesAutocompleteList = null;
	public List<HashMap<String, Object>> currentMarkerTorvoDorDetailsList = null;	//List of details of speed spot to be shown in torvodor page
	public ArrayList<HashMap<String, Object>> historyHashmapArray = null;
	public ArrayList<HashMap<String, Object>> parseHistoryHashmapArray = null;

	
	public String speedTestVenueType;
	public String speedTestVenueTypeButtonDisplay;
	public String speedTestVenueHotelRoom;
	public String speedTestSpotName;
	public Location speedTestLocation;
	public Date speedTestDate;

	public String torvoDorHotelID;


	public int applicationUID;
	
	public ParseObject speedTestObject;
	public String speedTestObjectID;
	
	/**
	 * Starts empty, which speedTestLayoutCheckStateAndSetupLayout treats as neither Wifi nor
	 * Cellular. The disabled layout is therefore shown until setConnectionState supplies another
	 * value.
	 */
	public String connectionState = "";
	
	public int speedTestProgressBar = 0;
	/**
	 * Root of the speed test screen. Every view lookup except the spot name edit field goes
	 * through it, so it must be set before any initializer, update or layout method;
	 * speedTestLayoutCheckStateAndSetupLayout is the only method that checks it for null.
	 */
	public View speedTestRootView = null;
	public Boolean speedTestNeedsInitializing = true;
	public double speedTestLastRunInMillis = 0;
	public boolean speedTestRunning = false;
		
	public float speedTestApplicationVersion;
	public double speedTestPing;
	public double speedTestDownloadMax;
	public double speedTestDownloadAv;
	public long speedTestDownloadData;
	public double speedTestUploadMax;
	public double speedTestUploadAv;
	public long speedTestUploadData;
	public String speedTestIPInternal;
	public String speedTestIPExternal;
	public JSONObject speedTestExternalIPAndMore;
	public String speedTestSSID;
	public String speedTestBSSID;
	/**
	 * Stays null until setSpeedTestConnectionType runs. speedTestInitializeForTest,
	 * initializeViewsOnly and both mobile data update methods call equalsIgnoreCase on it, so it
	 * must be set before any of them.
	 */
	public String speedTestConnectionType;
	public String speedTestConnectionSubType;
	public boolean speedTestSignalStrengthApplicable;
	public int speedTestSignalStrength;
	public String speedTestDevice;
	public String speedTestAndroidOS;
	public String speedTestCarrier;
	public String speedTestEncryptionType;
	public Boolean speedTestEncryptionTypeDefined;
	
	public SpeedTest speedTestInstance;
	/**
	 * Set to true only by speedTestInitialize; speedTestInitializeForTest and initializeViewsOnly
	 * leave it unchanged.
	 */
	public Boolean speedTestInitializeDone = false;
	
	public String speedTestTime;

	/**
	 * Time and byte sample lists for download and upload. Each initializer sets all four back to
	 * null.
	 */
	public List<Long> speedTestDownloadTimeList;
	public List<Long> speedTestDownloadBytesList;
	public List<Long> speedTestUploadTimeList;
	public List<Long> speedTestUploadBytesList;
	
	public float speedTestTrafficStatsDifferenceDown;
	public double speedTestTrafficStatsDownloadSpeed;

	GetPlaces getPlaces;
	public LocationClient mLocationClient;
	public GoogleMap googleMap;

	public ListView historyListview;
	
	/**
	 * Cached views filled in by the initializers. The update methods write only into whichever
	 * views were last looked up, so they depend on an initializer having run first.
	 */
	ProgressBar progressBar;
	EditText speedTestSpotNameTextEdit;
	TextView pingTextView;
	TextView dSpeedTextView;
	TextView uSpeedTextView;
	TextView pingTextViewFullScreen;
	TextView dSpeedTextViewFullScreen;
	TextView uSpeedTextViewFullScreen;
	TextView externalIPTextView;
	TextView internalIPTextView;
	TextView mobileDataDownView;
	TextView mobileDataUPView;
	
	public double spotValuesForSharingPing;
	public double spotValuesForSharingDownload;
	public double spotValuesForSharingUpload;
	public Date spotValuesForSharingDate;
	public String spotValuesForSharingName;

	public int historyLogedInButtonSettings = 1;

	public String speedTestComment = "";	//Comment Editor Text FIELD

	/**
	 * A single Gson instance shared by the three history methods, both for writing and for reading
	 * the stored list.
	 */
	Gson gson = new Gson();
	
	String infoScreenOutURL = "";
	
    /**
     * Both history layouts start null and are assigned from outside.
     * checkUserAndChangeHistoryLayout acts only once both have been set.
     */
    public View userAccountButtonLayout = null;
    public View selectionButtonsLayout = null;
    

	// Constructor hidden for use by singleton above
	private TorvoDorSingleton(){
	};

	public void setActivity(Activity activity1)
	{
		this.activity = activity1;
	}

	public void setScreenDensity(Integer screenDensity)
	{
		this.screenDensity = screenDensity;
	}

	public void setScreenHeight(Integer screenHeight)
	{
		this.screenHeight = screenHeight;
	}

	public void setScreenWidth(Integer screenWidth)
	{
		this.screenWidth = screenWidth;
	}

	public void setGoogleMap(GoogleMap googleMapB)
	{
		this.googleMap = googleMapB;
	}

	public void initializePlacesSearch()
	{
		// Must run before the first startPlacesSearch, which calls cancel on this field without a
		// null check.
		getPlaces = new GetPlaces();
	}

	public void startPlacesSearch(String authCode)
	{
		// The previous search is cancelled first, and a new GetPlaces is created for every call,
		// so each search runs on its own fresh instance.
		getPlaces.cancel(true);
		getPlaces = new GetPlaces();
		getPlaces.execute(authCode);
	}

	public void addSpeedTestToHistory(HashMap<String, Object> speedTestMap)
	{
		// Reads the whole stored list, appends one entry and writes the full list back as JSON.
		// With N earlier tests the saved array ends up holding N+1 entries. commit writes
		// synchronously before the method returns.
		ArrayList<HashMap<String, Object>> historyList = getSpeedTestHistory();
		historyList.add(speedTestMap);
		
		String json = gson.toJson(historyList);
		
		SharedPreferences speedTestHistoryID = activity.getSharedPreferences("speedTestHistory", 0);
		SharedPreferences.Editor speedTestHistoryIDEdit = speedTestHistoryID.edit();
		
		speedTestHistoryIDEdit.putString("history", json);
		speedTestHistoryIDEdit.commit();
		

	}
	

	public void replaceSpeedTestHistory(ArrayList<HashMap<String, Object>> newSpeedTestHistory)
	{

		// Overwrites the stored history with exactly the given list, without merging it with what
		// is already stored.
		String json = gson.toJson(newSpeedTestHistory);
		
		SharedPreferences speedTestHistoryID = activity.getSharedPreferences("speedTestHistory", 0);
		SharedPreferences.Editor speedTestHistoryIDEdit = speedTestHistoryID.edit();
		
		speedTestHistoryIDEdit.putString("history", json);
		speedTestHistoryIDEdit.commit();
	}


	public ArrayList<HashMap<String, Object>> getSpeedTestHistory()
	{
		
		// Returns an empty list when nothing has been stored yet. Gson fills the maps by its
		// default rules, so a number saved from a long or an int comes back as a Double, and
		// callers must read it that way.
		SharedPreferences speedTestHistoryID = activity.getSharedPreferences("speedTestHistory", 0);
		String json = speedTestHistoryID.getString("history", null);
		
		// The anonymous TypeToken subclass keeps the generic list-of-maps type available at
		// runtime, which a plain ArrayList.class could not do.
		Type type = new TypeToken<ArrayList<HashMap<String, Object>>>(){}.getType();
		ArrayList<HashMap<String, Object>> speedTestHistory = new ArrayList<HashMap<String, Object>>();
		if(json != null)
		{
			speedTestHistory = gson.fromJson(json, type);
		}
		
		return speedTestHistory;
	}
	
	
	public void clearHistory()
	{
		// Clears every key in the speedTestHistory file, not only history, so a later
		// getSpeedTestHistory returns an empty list.
		SharedPreferences speedTestHistoryID = activity.getSharedPreferences("speedTestHistory", 0);
		SharedPreferences.Editor speedTestHistoryIDEdit = speedTestHistoryID.edit();
		speedTestHistoryIDEdit.clear().commit();

	}

	public void connectToLocationClient()
	{
		//Get Location services
		mLocationClient = new LocationClient(context, this, this);
		//Connect to Location Services
		mLocationClient.connect();
	}

	@Override
	public void onConnectionFailed(ConnectionResult arg0) {

	}



	@Override
	public void onConnected(Bundle connectionHint) {

	}
	@Override
	public void onDisconnected() {

	}

	
	//Resets the test values and views before a new test, keeping venue and spot name
	public void speedTestInitializeForTest () 
	{

		// Unlike speedTestInitialize, this leaves the venue type, hotel room, spot name and hotel
		// ID as they are and does not set speedTestInitializeDone. It also resets the mobile data
		// counters when the connection is cellular. Ping and signal strength restart at 9999,
		// while the speeds and byte totals restart at 0.
		speedTestPing = 9999;
		speedTestDownloadMax = 0;
		speedTestDownloadAv = 0;
		speedTestUploadMax = 0;
		speedTestUploadAv= 0;
		speedTestDownloadData = 0;
		speedTestUploadData = 0;
		speedTestSignalStrength = 9999;
		speedTestSignalStrengthApplicable = false;
		speedTestIPInternal = "";
		speedTestIPExternal = "";
		speedTestSSID = "";
		speedTestBSSID = "";
		speedTestDevice = "";
		speedTestAndroidOS = "";
		speedTestApplicationVersion = 0;
		speedTestTime = "";
		speedTestCarrier = "";

		// noID is the placeholder kept in the object ID until a real value is set. The full reset
		// also uses it for the hotel room and the hotel ID.
		speedTestObjectID = "noID";

		speedTestComment = "";	//Comment Editor Text FIELD
		speedTestEncryptionType = "";
		speedTestEncryptionTypeDefined = false;

		// A fresh empty JSONObject and the current time are set on every reset, so neither value
		// carries over from the previous test.
		speedTestExternalIPAndMore = new JSONObject();

		speedTestDate = new Date();

		// Each view is looked up again just before its update call, because the update methods
		// write only into these cached fields. Passing 0 shows a grey 0.
		pingTextView = (TextView)speedTestRootView.findViewById(R.id.TextViewPingSpeed);
		pingTextViewFullScreen = (TextView)speedTestRootView.findViewById(R.id.full_screen_TextViewPingSpeed);
		updatePingTextView(0);
		dSpeedTextView = (TextView)speedTestRootView.findViewById(R.id.TextViewDSpeed);
		dSpeedTextViewFullScreen = (TextView)speedTestRootView.findViewById(R.id.full_screen_TextViewDSpeed);
		updateDSpeedTextView(0);
		uSpeedTextView = (TextView)speedTestRootView.findViewById(R.id.TextViewUSpeed);
		uSpeedTextViewFullScreen = (TextView)speedTestRootView.findViewById(R.id.full_screen_TextViewUSpeed);
		updateUSpeedTextView(0);
		
		internalIPTextView = (TextView)speedTestRootView.findViewById(R.id.internalIPTextView);
		updateInternalIPTextView(context.getResources().getString(R.string.InternalIP));
		externalIPTextView = (TextView)speedTestRootView.findViewById(R.id.externalIPTextView);
		updateExternalIPTextView(context.getResources().getString(R.string.ExternalIP));

		if(speedTestConnectionType.equalsIgnoreCase("Cellular"))
		{
			// The mobile data views are looked up only for a cellular connection. The two mobile
			// data update methods also skip every other connection type, so these fields can stay
			// null otherwise.
			mobileDataDownView = (TextView)speedTestRootView.findViewById(R.id.downloaded_bytes_view);
			updateSpeedTestMobileDataDown(0);
			mobileDataUPView = (TextView)speedTestRootView.findViewById(R.id.uploaded_bytes_view);
			updateSpeedTestMobileDataUP(0);
		}


		progressBar = (ProgressBar)speedTestRootView.findViewById(R.id.progressSpeedTest);
		updateProgressSpeedTestBar(0);
		
		// The element order fixes what each switch index means: index 0 is the free label and
		// index 1 the paid label, which matches getSpeedTestFreePaidSwitchState. The switch is
		// reset to index 0.
		MultiStateToggleButton freeOrPaid_Switch = (MultiStateToggleButton) speedTestRootView.findViewById(R.id.speedTest_freeOrPaid_Switch);
		List<String> freeOrPaid_SwitchList = new ArrayList<String>();
	    freeOrPaid_SwitchList.add(activity.getResources().getString(R.string.SpeedTestFree));
	    freeOrPaid_SwitchList.add(activity.getResources().getString(R.string.SpeedTestPaid));
	    freeOrPaid_Switch.setElements(freeOrPaid_SwitchList);
        freeOrPaid_Switch.setValue(0);
	       
        MultiStateToggleButton openSecure_Switch = (MultiStateToggleButton) speedTestRootView.findViewById(R.id.speedTest_openOrSecure_Switch);
		List<String> openSecure_SwitchList = new ArrayList<String>();
		openSecure_SwitchList.add(activity.getResources().getString(R.string.SecurityOpen));
		openSecure_SwitchList.add(activity.getResources().getString(R.string.SecuritySecure));
	    openSecure_Switch.setElements(openSecure_SwitchList);
        // Index 1 is the secure label, so every reset leaves the security switch on Secure.
        openSecure_Switch.setValue(1);


		// The four sample lists and the ParseObject are dropped, so the next test starts with none
		// of them.
		speedTestDownloadBytesList = null;
		speedTestDownloadTimeList = null;
		speedTestUploadBytesList = null;
		speedTestUploadTimeList = null;

		speedTestObject = null;
		
	}
	

	public void speedTestInitialize() 
	{

		// Full reset. Besides the measured values it clears the venue, hotel room, spot name and
		// hotel ID, and it sets speedTestInitializeDone at the end. Unlike
		// speedTestInitializeForTest, it never looks up the mobile data views.
		speedTestPing = 9999;
		speedTestDownloadMax = 0;
		speedTestDownloadAv = 0;
		speedTestUploadMax = 0;
		speedTestUploadAv= 0;
		speedTestDownloadData = 0;
		speedTestUploadData = 0;
		speedTestSignalStrength = 9999;
		speedTestSignalStrengthApplicable = false;
		speedTestIPInternal = "";
		speedTestIPExternal = "";
		speedTestSSID = "";
		speedTestBSSID = "";
		speedTestDevice = "";
		speedTestAndroidOS = "";
		speedTestApplicationVersion = 0;
		speedTestTime = "";
		speedTestCarrier = "";

		speedTestVenueType = "";
		// Writes the pick-a-venue prompt into the venue button and the stored display text, while
		// speedTestVenueType itself stays empty.
		setSpeedTestVenueTypeButtonDisplay(context.getResources().getString(R.string.SpeedTestPickAVenue));
		speedTestVenueHotelRoom = "noID";

		// The spot name button is set to the prompt text, and then only the field is cleared. The
		// button therefore shows the prompt while speedTestSpotName holds an empty string.
		setSpeedTestSpotName(context.getResources().getString(R.string.SpeedTestNameTheSpot));
		speedTestSpotName = "";

		speedTestObjectID = "noID";
		
		torvoDorHotelID = "noID";

		speedTestComment = "";	//Comment Editor Text FIELD
		speedTestEncryptionType = "";
		speedTestEncryptionTypeDefined = false;

		speedTestExternalIPAndMore = new JSONObject();

		speedTestDate = new Date();

		
		pingTextView = (TextView)speedTestRootView.findViewById(R.id.TextViewPingSpeed);
		pingTextViewFullScreen = (TextView)speedTestRootView.findViewById(R.id.full_screen_TextViewPingSpeed);
		updatePingTextView(0);
		dSpeedTextView = (TextView)speedTestRootView.findViewById(R.id.TextViewDSpeed);
		dSpeedTextViewFullScreen = (TextView)speedTestRootView.findViewById(R.id.full_screen_TextViewDSpeed);
		updateDSpeedTextView(0);
		uSpeedTextView = (TextView)speedTestRootView.findViewById(R.id.TextViewUSpeed);
		uSpeedTextViewFullScreen = (TextView)speedTestRootView.findViewById(R.id.full_screen_TextViewUSpeed);
		updateUSpeedTextView(0);
		
		internalIPTextView = (TextView)speedTestRootView.findViewById(R.id.internalIPTextView);
		updateInternalIPTextView(context.getResources().getString(R.string.InternalIP));
		externalIPTextView = (TextView)speedTestRootView.findViewById(R.id.externalIPTextView);
		updateExternalIPTextView(context.getResources().getString(R.string.ExternalIP));

		progressBar = (ProgressBar)speedTestRootView.findViewById(R.id.progressSpeedTest);
		updateProgressSpeedTestBar(0);
		
		MultiStateToggleButton freeOrPaid_Switch = (MultiStateToggleButton) speedTestRootView.findViewById(R.id.speedTest_freeOrPaid_Switch);
		List<String> freeOrPaid_SwitchList = new ArrayList<String>();
	    freeOrPaid_SwitchList.add(activity.getResources().getString(R.string.SpeedTestFree));
	    freeOrPaid_SwitchList.add(activity.getResources().getString(R.string.SpeedTestPaid));
	    freeOrPaid_Switch.setElements(freeOrPaid_SwitchList);
        freeOrPaid_Switch.setValue(0);
	       
        MultiStateToggleButton openSecure_Switch = (MultiStateToggleButton) speedTestRootView.findViewById(R.id.speedTest_openOrSecure_Switch);
		List<String> openSecure_SwitchList = new ArrayList<String>();
		openSecure_SwitchList.add(activity.getResources().getString(R.string.SecurityOpen));
		openSecure_SwitchList.add(activity.getResources().getString(R.string.SecuritySecure));
	    openSecure_Switch.setElements(openSecure_SwitchList);
        openSecure_Switch.setValue(1);

		speedTestDownloadBytesList = null;
		speedTestDownloadTimeList = null;
		speedTestUploadBytesList = null;
		speedTestUploadTimeList = null;

		speedTestObject = null;
		
		speedTestInitializeDone = true;

	}

	//Looks up the speed test views again and resets what they display
	public void initializeViewsOnly ()
	{

		// Unlike the two initializers, no measured value or venue field is changed. The views are
		// only found again and shown zeroed, and the switches are reset to Free and Secure.
		pingTextView = (TextView)speedTestRootView.findViewById(R.id.TextViewPingSpeed);
		pingTextViewFullScreen = (TextView)speedTestRootView.findViewById(R.id.full_screen_TextViewPingSpeed);
		updatePingTextView(0);
		dSpeedTextView = (TextView)speedTestRootView.findViewById(R.id.TextViewDSpeed);
		dSpeedTextViewFullScreen = (TextView)speedTestRootView.findViewById(R.id.full_screen_TextViewDSpeed);
		updateDSpeedTextView(0);
		uSpeedTextView = (TextView)speedTestRootView.findViewById(R.id.TextViewUSpeed);
		uSpeedTextViewFullScreen = (TextView)speedTestRootView.findViewById(R.id.full_screen_TextViewUSpeed);
		updateUSpeedTextView(0);
		
		internalIPTextView = (TextView)speedTestRootView.findViewById(R.id.internalIPTextView);
		updateInternalIPTextView(context.getResources().getString(R.string.InternalIP));
		externalIPTextView = (TextView)speedTestRootView.findViewById(R.id.externalIPTextView);
		updateExternalIPTextView(context.getResources().getString(R.string.ExternalIP));

	
		if(speedTestConnectionType.equalsIgnoreCase("Cellular"))
		{
			mobileDataDownView = (TextView)speedTestRootView.findViewById(R.id.downloaded_bytes_view);
			updateSpeedTestMobileDataDown(0);
			mobileDataUPView = (TextView)speedTestRootView.findViewById(R.id.uploaded_bytes_view);
			updateSpeedTestMobileDataUP(0);
		}

		progressBar = (ProgressBar)speedTestRootView.findViewById(R.id.progressSpeedTest);
		updateProgressSpeedTestBar(0);
		
		MultiStateToggleButton freeOrPaid_Switch = (MultiStateToggleButton) speedTestRootView.findViewById(R.id.speedTest_freeOrPaid_Switch);
		List<String> freeOrPaid_SwitchList = new ArrayList<String>();
	    freeOrPaid_SwitchList.add(activity.getResources().getString(R.string.SpeedTestFree));
	    freeOrPaid_SwitchList.add(activity.getResources().getString(R.string.SpeedTestPaid));
	    freeOrPaid_Switch.setElements(freeOrPaid_SwitchList);
        freeOrPaid_Switch.setValue(0);
	       
        MultiStateToggleButton openSecure_Switch = (MultiStateToggleButton) speedTestRootView.findViewById(R.id.speedTest_openOrSecure_Switch);
		List<String> openSecure_SwitchList = new ArrayList<String>();
		openSecure_SwitchList.add(activity.getResources().getString(R.string.SecurityOpen));
		openSecure_SwitchList.add(activity.getResources().getString(R.string.SecuritySecure));
	    openSecure_Switch.setElements(openSecure_SwitchList);
        openSecure_Switch.setValue(1);

	}

	public void setSpeedTestPing(double pingB)
	{
		this.speedTestPing = pingB;
	}

	public void setSpeedTestDownloadMax(double downloadMaxB)
	{
		this.speedTestDownloadMax = downloadMaxB;
	}

	public void setSpeedTestDownloadAv(double downloadAvB)
	{
		this.speedTestDownloadAv = downloadAvB;
	}

	public void setSpeedTestUploadMax(double uploadMaxB)
	{
		this.speedTestUploadMax = uploadMaxB;
	}

	public void setSpeedTestUploadAv(double uploadAvB)
	{
		this.speedTestUploadAv = uploadAvB;
	}

	public void setSpeedTestApplicationVersion(float applicationVersionB)
	{
		this.speedTestApplicationVersion = applicationVersionB;
	}

	public void setSpeedTestDownloadData(long downloadDataB)
	{
		this.speedTestDownloadData = downloadDataB;
	}

	public void setSpeedTestUploadData(long uploadDataB)
	{
		this.speedTestUploadData = uploadDataB;
	}

	public void setSpeedTestIPInternal(String ipInternalB)
	{
		this.speedTestIPInternal = ipInternalB;
	}
	
	public void setSpeedTestIPExternal(String ipExternalB)
	{
		this.speedTestIPExternal = ipExternalB;
	}

	public void setSpeedTestSSID(String ssidB)
	{
		this.speedTestSSID = ssidB;
	}

	public void setSpeedTestBSSID(String bssidB)
	{
		this.speedTestBSSID = bssidB;
	}

	public void setSpeedTestConnectionType(String connectionTypeB)
	{
		this.speedTestConnectionType = connectionTypeB;
	}

	public void setSpeedTestConnectionSubType(String connectionSubTypeB)
	{
		this.speedTestConnectionSubType = connectionSubTypeB;
	}

	
	public void setSpeedTestDevice(String deviceB)
	{
		this.speedTestDevice = deviceB;
	}

	public void setSpeedTestAndroidOS(String androidOSB)
	{
		this.speedTestAndroidOS = androidOSB;
	}

	public void setSpeedTestTime(String speedTestStartTimeb)
	{
		this.speedTestTime = speedTestStartTimeb;
	}

	
	public void setSpeedTestCarrier(String speedTestCarrierB)
	{
		this.speedTestCarrier = speedTestCarrierB;
	}

	public void setSpeedTestVenueType(String speedTestVenueTypeB)
	{
		this.speedTestVenueType = speedTestVenueTypeB;
	}

	public void setSpeedTestVenueTypeButtonDisplay(String speedTestVenueTypeB)
	{
		this.speedTestVenueTypeButtonDisplay = speedTestVenueTypeB;
		// The button is looked up on every call rather than cached, so the text always goes to the
		// button under the current speedTestRootView.
		Button venueButton = (Button)speedTestRootView.findViewById(R.id.buttonVenue);
		venueButton.setText(this.speedTestVenueTypeButtonDisplay);
		
	}
	
	public void setSpeedTestVenueHotelRoom(String speedTestNewVenueHotelRoom)
	{
		this.speedTestVenueHotelRoom = speedTestNewVenueHotelRoom;
	}

	public void setSpeedTestSpotName(String speedTestSpotNameB)
	{
		this.speedTestSpotName = speedTestSpotNameB;
		// The field and the visible button text always change together.
		Button speedTestSpotNameButton = (Button)speedTestRootView.findViewById(R.id.buttonSpotName);
		speedTestSpotNameButton.setText(this.speedTestSpotName);
	}

	public void setSpeedTestLocation(Location speedTestLocationB)
	{
		this.speedTestLocation = speedTestLocationB;
	}

	public void setSpeedTestDate(Date speedTestStartDateB)
	{
		this.speedTestDate = speedTestStartDateB;
	}

	public void saveSpeedTestToParse()
	{
		// A new SaveToParse is created for each save and is given no arguments.
		SaveToParse saveToParse = new SaveToParse();
		saveToParse.saveSpeedTest();
	}
	

	public void updatePingTextView(double speedTestPingB){
		// Zero or negative values show grey, and positive values are coloured by pingColor. Both
		// cases round to a whole number, so 23.6 shows 24. Unlike the speed views, each view is
		// null-checked here. A NaN input matches neither branch and leaves the text unchanged.
		if (speedTestPingB <= 0)
		{
			if(pingTextView!=null)
			{
				pingTextView.setTextColor(context.getResources().getColor(R.color.torvoDorGrey));
				pingTextView.setText(String.format("%.0f", speedTestPingB));
			}
			if(pingTextViewFullScreen!=null)
			{
				pingTextViewFullScreen.setTextColor(context.getResources().getColor(R.color.torvoDorGrey));
				pingTextViewFullScreen.setText(String.format("%.0f", speedTestPingB));
			}
		}
		else if (speedTestPingB > 0)
		{
			if(pingTextView!=null)
			{
				pingTextView.setTextColor(pingColor(speedTestPingB));
				pingTextView.setText(String.format("%.0f", speedTestPingB));
			}
			if(pingTextViewFullScreen!=null)
			{
				pingTextViewFullScreen.setTextColor(pingColor(speedTestPingB));
				pingTextViewFullScreen.setText(String.format("%.0f", speedTestPingB));
			}
		}
	}

	public void updateDSpeedTextView(double speedTestDownloadMaxB){
		// Zero or below shows a grey whole number. A positive value shows two decimals and is
		// coloured by half its value, so 10 is coloured as speedColor(5), giving red 168 and green
		// 173. Both views must have been looked up first.
		if (speedTestDownloadMaxB <= 0)
		{
			dSpeedTextView.setTextColor(context.getResources().getColor(R.color.torvoDorGrey));
			dSpeedTextView.setText(String.format("%.0f", speedTestDownloadMaxB));
			dSpeedTextViewFullScreen.setTextColor(context.getResources().getColor(R.color.torvoDorGrey));
			dSpeedTextViewFullScreen.setText(String.format("%.0f", speedTestDownloadMaxB));

		}
		else if (speedTestDownloadMaxB > 0)
		{
			dSpeedTextView.setTextColor(speedColor(speedTestDownloadMaxB / 2));
			dSpeedTextView.setText(String.format("%.2f", speedTestDownloadMaxB));
			dSpeedTextViewFullScreen.setTextColor(speedColor(speedTestDownloadMaxB / 2));
			dSpeedTextViewFullScreen.setText(String.format("%.2f", speedTestDownloadMaxB));

		}
	}

	public void updateUSpeedTextView(double speedTestUploadMaxB){
		// Works like the download view but is coloured by the full value. An upload of 4 gives red
		// 211 and green 160, while a download of 4 would be coloured as 2, giving red 221 and
		// green 96.
		if (speedTestUploadMaxB <= 0)
		{
			uSpeedTextView.setTextColor(context.getResources().getColor(R.color.torvoDorGrey));
			uSpeedTextView.setText(String.format("%.0f", speedTestUploadMaxB));
			uSpeedTextViewFullScreen.setTextColor(context.getResources().getColor(R.color.torvoDorGrey));
			uSpeedTextViewFullScreen.setText(String.format("%.0f", speedTestUploadMaxB));

		}
		else if (speedTestUploadMaxB > 0)
		{


			uSpeedTextView.setTextColor(speedColor(speedTestUploadMaxB));
			uSpeedTextView.setText(String.format("%.2f", speedTestUploadMaxB));
			uSpeedTextViewFullScreen.setTextColor(speedColor(speedTestUploadMaxB));
			uSpeedTextViewFullScreen.setText(String.format("%.2f", speedTestUploadMaxB));

		}
	}

	public void updateSpeedTestMobileDataDown(double downloadDataB){
		// Writes one decimal, so 12.345 shows 12.3. For any connection type other than Cellular,
		// compared ignoring case, nothing is written.
		if(speedTestConnectionType.equalsIgnoreCase("Cellular"))
		{
			mobileDataDownView.setText(String.format("%.1f", downloadDataB));			
		}
	}

	public void updateSpeedTestMobileDataUP(double uploadDataB)
	{
		if(speedTestConnectionType.equalsIgnoreCase("Cellular"))
		{
			mobileDataUPView.setText(String.format("%.1f", uploadDataB));			

		}
	}

	public void updateInternalIPTextView(String speedTestInternalIPB){
		if(speedTestInternalIPB != null && 
				!speedTestInternalIPB.equalsIgnoreCase("0.0.0.0"))
			{
				internalIPTextView.setVisibility(View.VISIBLE);
				internalIPTextView.setText(speedTestInternalIPB);
			}
		else
			{
				internalIPTextView.setVisibility(View.GONE);
			}
		
	}

	public void updateExternalIPTextView(String speedTestExternalIPB)
	{
		// Has no null check, so externalIPTextView must have been looked up by an initializer
		// first.
		externalIPTextView.setText(speedTestExternalIPB);
	}

	
	/**
	 * The edit field is looked up in the stored activity's view, while the button is looked up in
	 * speedTestRootView. Both must be present.
	 */
	public void setSpeedTestSpotNameTextEdit(String speedTestSpotNameB)
	{
		this.speedTestSpotName = speedTestSpotNameB;
		EditText speedTestSpotNameTextEdit = (EditText) activity.findViewById(R.id.spotNameTextEdit);
		speedTestSpotNameTextEdit.setText(speedTestSpotNameB);
		Button spotNameButton = (Button)speedTestRootView.findViewById(R.id.buttonSpotName);
		spotNameButton.setText(this.speedTestSpotName);
	}

	public void updateProgressSpeedTestBar(Integer progress){

		// progressBar is found only by the initializers and initializeViewsOnly. Calling this
		// method before any of them throws NullPointerException, as does a null progress when it
		// is unboxed.
		progressBar.setProgress(progress);

	}

	public String getSpeedTestFreePaidSwitchState()
	{
		MultiStateToggleButton freeOrPaid_Switch = (MultiStateToggleButton) speedTestRootView.findViewById(R.id.speedTest_freeOrPaid_Switch);
		// Reads the current switch index. Index 0 maps to Free and any other index to Paid,
		// following the element order set by the initializers.
		int switchState = freeOrPaid_Switch.getValue();
		String freePaidSwitchStatePass = "";

		if (switchState == 0)
		{
			freePaidSwitchStatePass = "Free";
		}
		else
		{
			freePaidSwitchStatePass = "Paid";
		}

		return freePaidSwitchStatePass;
	}

	public String getSpeedTestSecuritySwitchState()
	{
		MultiStateToggleButton openSecure_Switch = (MultiStateToggleButton) speedTestRootView.findViewById(R.id.speedTest_openOrSecure_Switch);
		// Index 0 maps to Open and any other index to Secure.
		int switchState = openSecure_Switch.getValue();

		String securitySwitchStatePass = "";

	
		if (switchState == 0)
		{
			securitySwitchStatePass = "Open";
		}
		else
		{
			securitySwitchStatePass = "Secure";
		}

		return securitySwitchStatePass;
	}
	
	public void setSpeedTestSecuritySwitchState(Boolean securitySwitchState)
	{
		MultiStateToggleButton openSecure_Switch = (MultiStateToggleButton) speedTestRootView.findViewById(R.id.speedTest_openOrSecure_Switch);
	
		// True selects index 1, Secure, and false selects index 0, Open, which is the inverse of
		// getSpeedTestSecuritySwitchState. A null Boolean throws NullPointerException when it is
		// unboxed.
		if (securitySwitchState)
		{
			openSecure_Switch.setValue(1);
		}
		else
		{
			openSecure_Switch.setValue(0);
		}
	
	}

	public String getSpeedTestCommentString()
	{
		String commentText = speedTestComment;
		// Returns speedTestComment as it is, or the fixed text Empty Password when the comment is
		// blank.
		if(commentText.equalsIgnoreCase(""))
		{
			commentText = "Empty Password";
		}
		return commentText;
	}

	public void setConnectionState(String connectionStateB)
	{
		this.connectionState = connectionStateB;
	}

	//Recursively enables or disables all child views, fading the disabled ones

	private void disableEnableControls(boolean enable, ViewGroup vg){
	    // Walks the tree depth first. Each child is enabled or disabled and set to full or half
	    // opacity, and child groups are descended into, so the whole subtree changes. The group
	    // passed in keeps its own state.
	    for (int i = 0; i < vg.getChildCount(); i++){
	        View child = vg.getChildAt(i);
	        child.setEnabled(enable);
	        if(enable)
			{
				child.setAlpha(1.0f);
			}
		    else
			{
				child.setAlpha(.5f);
			}
	        
	        if (child instanceof ViewGroup){
	            disableEnableControls(enable, (ViewGroup)child);
	        }
	    }
	}

	//Sets the state of the layout if on a WiFi connection
	public void setSpeedTestLayoutWifi()
	{
		ViewGroup myLayoutAll = (ViewGroup) speedTestRootView.findViewById(R.id.fragment_speedtest_id);
		// Enables the whole screen and empties the inset container, so no cellular or no-data
		// inset remains from an earlier state.
		disableEnableControls(true, myLayoutAll);
		
		LinearLayout fragmentSpeedTestCellular = (LinearLayout) speedTestRootView.findViewById(R.id.fragment_speedtest_Cellular);
		fragmentSpeedTestCellular.removeAllViews();
	}
	
	//Sets the state of the layout if on a Cellular connection
	public void setSpeedTestLayoutCellular()
	{
		ViewGroup myLayoutAll = (ViewGroup) speedTestRootView.findViewById(R.id.fragment_speedtest_id);
		disableEnableControls(true, myLayoutAll);

		ViewGroup myLayoutWiFiOnly = (ViewGroup) speedTestRootView.findViewById(R.id.fragment_speedtest_WifiOnly);
		// The WiFi-only group is disabled after the full enable pass, so this later pass decides
		// its final state.
		disableEnableControls(false, myLayoutWiFiOnly);
		
		LinearLayout fragmentSpeedTestCellular = (LinearLayout) speedTestRootView.findViewById(R.id.fragment_speedtest_Cellular);
		// Existing inset views are removed before the new one is added, so repeated calls keep a
		// single inset instead of stacking them. The inset is inflated with no parent.
		fragmentSpeedTestCellular.removeAllViews();
		fragmentSpeedTestCellular.addView(activity.getLayoutInflater().inflate(R.layout.speedtest_cellular_inset, null));

	}

	//Disables the layout and shows the no data available inset
	public void setSpeedTestLayoutDisabled()
	{
		ViewGroup myLayoutAll = (ViewGroup) speedTestRootView.findViewById(R.id.fragment_speedtest_id);
		disableEnableControls(false, myLayoutAll);
		
		LinearLayout fragmentSpeedTestCellular = (LinearLayout) speedTestRootView.findViewById(R.id.fragment_speedtest_Cellular);
		// As in the cellular layout, the container is emptied first so that only the no-data inset
		// remains.
		fragmentSpeedTestCellular.removeAllViews();

		fragmentSpeedTestCellular.addView(activity.getLayoutInflater().inflate(R.layout.speedtest_no_data_available, null));

		

	}

	public void speedTestLayoutCheckStateAndSetupLayout()
	{
		// Does nothing until the speed test view exists, and nothing while its main layout is
		// hidden or connectionState is null. The Wifi branch enables everything, and the Cellular
		// branch greys the WiFi-only group and adds the cellular inset. Any other state, including
		// the initial empty one, disables the screen.
		if(speedTestRootView!=null)
		{
			ViewGroup myLayoutAll = (ViewGroup) speedTestRootView.findViewById(R.id.fragment_speedtest_id);
			if(myLayoutAll.getVisibility() == View.VISIBLE && connectionState!=null)
			{
				if(connectionState == "Wifi")
				{
					setSpeedTestLayoutWifi();
				}
				else if (connectionState == "Cellular")
				{
					setSpeedTestLayoutCellular();
				}
				else
				{
					setSpeedTestLayoutDisabled();
				}
			}
		}
	}

	// Convert a speed to an int color
	private int speedColor(double speedTestDownloadMaxB){

		int R;
		int G;
		int B;
		
		// Maps a speed onto a colour scale. A value of 6 or more gives green (121,190,41), a value
		// of 1 or less gives red (190,46,41), and two linear segments cover the range in between.
		if(speedTestDownloadMaxB >= 6)
		{
			R=121;
			G=190;
			B=41;  
		}
		else if (speedTestDownloadMaxB > 3)
		{
			// Above 3, red falls and green rises as the speed grows, so 4 gives red 211 and green
			// 160. At 6 this segment would reach about (125,186), close to the fixed green.
			double Rfloat=-43*speedTestDownloadMaxB + 383;
			R=(int) Rfloat;
			double Gfloat=13*speedTestDownloadMaxB + 108;
			G=(int) Gfloat;
			B=41;
		}
		else if (speedTestDownloadMaxB > 1)
		{
			// From just over 1 up to 3, red and green both rise. For example 2 gives red 221 and
			// green 96.5, and the int cast truncates 96.5 to 96.
			double Rfloat=31*speedTestDownloadMaxB + 159;
			R=(int) Rfloat;
			double Gfloat=(float) (51*speedTestDownloadMaxB - 5.5);
			G=(int) Gfloat;
			B=41;			
		}
		else
		{
			R=190;
			G=46;
			B=41;			
		}

		return getIntFromColor(R,G,B);
	}


	// Convert a ping to an int color
	private int pingColor(double speedTestPingB){
		int R;
		int G;
		int B;
		 
		// A ping below 50 is green (121,190,41). From 50 to below 150, red grows with the ping
		// while green stays at 210, so 100 gives (155,210,41). Every ping of 150 or above gives
		// the same red (190,46,41), because the 150-to-300 branch and the final branch set equal
		// values.
		if(speedTestPingB < 50)
		{
			R=121;
			G=190;
			B=41;  
		}
		else if (speedTestPingB < 150)
		{
			float Rfloat=(float) (1*speedTestPingB + 55.5);
			R=(int) Rfloat;
			float Gfloat=(float) (0*speedTestPingB + 210.5);
			G=(int) Gfloat;
			B=41;
		}
		else if (speedTestPingB < 300 )
		{
			float Rfloat=(float) (0*speedTestPingB + 190);
			R=(int) Rfloat;
			float Gfloat=(float) (0*speedTestPingB + 46);
			G=(int) Gfloat;
			B=41;			
		}
		else
		{
			R=190;
			G=46;
			B=41;			
		}
		return getIntFromColor(R,G,B);
	}

	// Convert R, G, B to int color
	private int getIntFromColor(int Red, int Green, int Blue){
	    // Packs the three channels as ARGB with full alpha, so (121,190,41) becomes 0xFF79BE29.
	    // The masks keep only the low eight bits of each channel.
	    Red = (Red << 16) & 0x00FF0000; //Shift red 16-bits and mask out other stuff
	    Green = (Green << 8) & 0x0000FF00; //Shift Green 8-bits and mask out other stuff
	    Blue = Blue & 0x000000FF; //Mask out anything not blue.

	    return 0xFF000000 | Red | Green | Blue; //0xFF000000 for 100% Alpha. Bitwise OR everything together.
	}

	public void checkUserAndChangeHistoryLayout()
    {
        // Does nothing until both layouts have been assigned. A user linked through
        // ParseAnonymousUtils, meaning an anonymous user, sees the account button. Any other user
        // sees the selection buttons, and their stored history is requested through a new
        // FragmentHistory instance.
        if(userAccountButtonLayout != null && selectionButtonsLayout != null)
        {
            if(ParseAnonymousUtils.isLinked(ParseUser.getCurrentUser()))
            {
                userAccountButtonLayout.setVisibility(View.VISIBLE);
                selectionButtonsLayout.setVisibility(View.GONE);

            }
            else
            {
                userAccountButtonLayout.setVisibility(View.GONE);
                selectionButtonsLayout.setVisibility(View.VISIBLE);
                //Initialize the history log if it exists
                FragmentHistory fragmentHistory = new FragmentHistory();
                fragmentHistory.getParseTestData();


            }
        }
    }
}
