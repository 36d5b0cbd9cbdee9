/*
 * Runs a network speed test screen: the start button launches SpeedTestIntentService, progress
 * maps arrive as local broadcasts, and setSpeedTestValues turns each map into live figures, a
 * histogram and a progress bar, then into a final results panel and a spot-sharing panel. The
 * flags testCanceled and testRunning decide whether the two receivers act; the start button sets
 * them, and the Done, Canceled and Failed progress states clear them. Sharing is a three-page flow
 * (venue, name, confirm) whose choices are written into torvoDorValues, the map of the finished
 * test, and sent together with the server test ID from the save broadcast. resetLayout puts views
 * and sharing state back to the pre-test state, and the last progress map is kept across
 * recreation through the saved instance state.
 */
package org.torvodor.speedtestfragmentold;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.honorato.multistatetogglebutton.MultiStateToggleButton;
import org.torvodor.advertisement.GeneralAdvertisementInfos;
import org.torvodor.advertisement.RemoveAdsDialog;
import org.torvodor.advertisement.RemoveAdsForRating;
import org.torvodor.animations.ViewBlinking;
import org.torvodor.customlogs.CustomLogs;
import org.torvodor.drawing.DrawHistogram;
import org.torvodor.general.AskToRate;
import org.torvodor.general.GetAttributes;
import org.torvodor.general.PopupAndAdManagementAfterTest;
import org.torvodor.locationservices.AskForLocationPermissions;
import org.torvodor.locationservices.LocationPermissions;
import org.torvodor.notifications.CreateAnalyticsEvent;
import org.torvodor.notifications.WarningDialogs;
import org.torvodor.settings.GeneralSettings;
import org.torvodor.speedspotlibrary.R;
import org.torvodor.speedtest.NetworkInformation;
import org.torvodor.speedtest.SaveTestsToServer;
import org.torvodor.speedtest.SpeedColors;
import org.torvodor.speedtest.SpeedTestHistory;
import org.torvodor.speedtest.SpeedTestIntentService;
import org.torvodor.speedtest.SpeedTestProcedure;
import org.torvodor.support.OnSwipeTouchListener;
import org.torvodor.support.PromotionTest;

/**
 * Must be created with an arguments bundle; onCreateView reads the ShareLayout, ResultsLayout and
 * HistogramColorSchemeActive booleans from getArguments() without a null check, and a missing key
 * reads as false.
 */
public class FragmentSpeedtestOLD extends Fragment {

    // SpeedTest values
    TextView pingTextView;              // Label
    TextView pingTextViewLabel;         // "Ping"
    TextView pingTextViewUnit;          // "ms"
    TextView dSpeedTextView;
    TextView dSpeedTextViewLabel;
    TextView dSpeedTextViewUnit;
    TextView uSpeedTextView;
    TextView uSpeedTextViewLabel;
    TextView uSpeedTextViewUnit;
    /**
     * The IP views show the InternalIP and ExternalIP resource strings as placeholders after
     * resetLayout and are filled from the InternalIP and IP keys of progress maps.
     */
    TextView internalIPTextView;
    TextView externalIPTextView;
    ImageView networkTypeImage;

    // Current Values (center display)
    TextView currentValueTextView;
    TextView currentUnitTextView;

    // Checks
    Boolean connectionWiFi=null;

    // Final Values
    TextView pingTextViewFinal;
    TextView dSpeedTextViewFinal;
    TextView uSpeedTextViewFinal;
    TextView internalIPTextViewFinal;
    TextView externalIPTextViewFinal;
    ImageView networkTypeImageFinal;
    TextView downloadedMBFinal;
    TextView uploadedMBFinal;

    // Sharing Values
    TextView pingTextViewSharing;
    TextView dSpeedTextViewSharing;
    TextView uSpeedTextViewSharing;
    TextView internalIPTextViewSharing;
    TextView externalIPTextViewSharing;
    ImageView networkTypeImageSharing;

    // Switches
    MultiStateToggleButton freeOrPaid_Switch;
    /**
     * Both switches get two elements in onCreateView. Index 0 means Free or Open and index 1 means
     * Paid or Secure, as read back by getSpeedTestFreePaidSwitchState and
     * getSpeedTestSecuritySwitchState.
     */
    MultiStateToggleButton openSecure_Switch;

    // Layout
    LinearLayout speedTestLayout;
    LinearLayout finalLayout;
    LinearLayout sharingLayout;

    /**
     * Set to the larger of the two progress figures while download or upload runs, to 100 at
     * Upload-Done or Saving, and to 0 by resetLayout.
     */
    ProgressBar progressBar;
    /**
     * Holds one DrawHistogram child at a time; updateHistogram replaces it when the values change
     * and resetLayout empties it.
     */
    LinearLayout histogramLayout;
    LinearLayout histogramDownloadFinalLayout;
    LinearLayout histogramUploadFinalLayout;
    /**
     * The same button starts a test and cancels a running one; its label switches between the
     * start and running strings.
     */
    Button startTest;

    /**
     * Both buttons start hidden and are shown, at most one of them, by setFinalValues after a
     * finished test; onResume and resetLayout hide them again.
     */
    Button removeAdsButton;
    Button rateButton;

    // Share Spot Dialog
    // Venue
    View shareSpotVenue;
    View venueHotel;
    View venueCafe;
    View venueRestaurant;
    View venueBar;
    View venueStore;
    View venueStreet;
    View venueHome;
    View venueOther;

    // Share Spot Name
    View shareSpotName;
    EditText spotNameTextEdit;
    View spotNameDone;

    // Share Spot Name Suggestions Spinner
    View suggestionsSpinner;
    /**
     * The adapter is bound to spotNameList, which is emptied and refilled in place, so the list
     * object must never be replaced by a new one.
     */
    VenueNameDialogListAdapterOLD adapterVenueName;
    ListView listviewVenueParse;
    /**
     * Suggestion entries read by the item click listener, each a map with Name, HotelID and SpotId
     * keys.
     */
    ArrayList<HashMap<String, Object>> spotNameList;

    // Share Spot Name Suggestions Spinner (Ean)
    View suggestionsSpinnerEan;
    ListView listviewEan;
    ArrayList<HashMap<String, Object>> eanHotelsList;

    // Share Spot Share
    View shareSpotShare;
    Button shareSpotShareButton;

    // Venue Hotel Dialog
    String venueHotelPosition;

    //Share Results (Share / Results) Tab
    View shareResultsTab;
    ToggleButton shareResultsTabShare;
    ToggleButton shareResultsTabResults;

    //Page Indicator
    ImageView shareSpotPageIndicator;
    TextView shareSpotTitle;

    // Suggestions Spinner
    View eanSuggestionsTitle;

    //Internet Quality Icons
    ImageView iqEmail;
    ImageView iqBrowser;
    ImageView iqGame;
    ImageView iqStream;
    ImageView iqVideochat;

    // Other Definitions
    String venueString;
    /**
     * Name chosen for the spot, by typing or from a suggestion; null before a choice and after
     * resetLayout. The name page can be swiped past only when it is non-empty.
     */
    String spotName;
    String commentString;
    /**
     * Server ID of the saved test, taken from a SpeedTestSaved broadcast. askForComment cannot
     * send a spot while it is null. It is saved across recreation, with -1 standing for none.
     */
    Integer speedTestID;
    /**
     * Ids from a picked suggestion; a typed name sets both to null.
     */
    Integer torvoDorID;
    Integer torvoDorHotelID;
    SpeedTestHistory speedTestHistoryMethod = new SpeedTestHistory();
    final CreateAnalyticsEvent createAnalyticsEvent = CreateAnalyticsEvent.INSTANCE;
    GetAttributes getAttributes = new GetAttributes();
    /**
     * The last map given to setSpeedTestValues. onSaveInstanceState stores it so a recreated
     * fragment can replay it.
     */
    HashMap<String, Object> speedTestMap = new HashMap<String, Object>();
    /**
     * After a complete Done map this is that same map object, so sharing keys written here also
     * end up in speedTestMap. It is null before a finished test and after resetLayout, which is
     * why most writers check it.
     */
    HashMap<String, Object> torvoDorValues = new HashMap<String, Object>();

    /**
     * True until the start button begins a test, and set true again by Canceled and Failed maps;
     * while true, both receivers ignore broadcasts.
     */
    Boolean testCanceled = true;
    /**
     * True from the start of a test until a Done, Canceled or Failed map. speedTestReciever needs
     * it true, so maps that come after Done are ignored.
     */
    Boolean testRunning = false;
    /**
     * Set when the user cancels, so that the Canceled map shows no connection-interrupted dialog;
     * cleared when that map is handled.
     */
    Boolean manualCancel = false;
    SpeedColors speedColors = new SpeedColors();
    LocationPermissions locationPermissions = new LocationPermissions();
    final GeneralAdvertisementInfos generalAdvertisementInfos = new GeneralAdvertisementInfos();
    PopupAndAdManagementAfterTest popupAndAdManagementAfterTest = new PopupAndAdManagementAfterTest();
    AskToRate askToRate = new AskToRate();
    boolean shareLayoutActive = true;               // Share layout (to add a torvodor) active?
    boolean resultsLayoutActive = true;             // Results layout (to show the test speed) active?
    boolean shareResultsTabActive = true;           // Are both layouts active?
    boolean histogramColorSchemeActive = false;     // Histogram with green (good speeds) to red (bad speeds) color scheme?

    // Position inside Speedtest for advertisements control
    String currentPositionInTest = "";
    /**
     * Step number of the test, from 1 (General-Done) to 8 (Done). The cancel branch compares it
     * with GeneralSettings.adsOnCancelAfterPos.
     */
    int currentPositionInTestInt = 0;

    // Other Settings
    Context context;
    /**
     * Both hold the host activity, are set in onCreateView and refreshed in onResume; many methods
     * use context without a null check.
     */
    Activity activity;
    View rootView;
    /**
     * Location of the finished test, from the Done map; null before that and after resetLayout.
     * Suggestions, sharing and the location warning depend on it.
     */
    Location location;

    /**
     * Handles TorvoDorSpeedTestUpdate broadcasts carrying a Data map. It is registered by the
     * start button on each start and unregistered in the Canceled branch and in onDestroy.
     */
    private BroadcastReceiver speedTestReciever = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intant) {
            if (testCanceled == false && testRunning) {
                if (intant.getSerializableExtra("Data") != null) {
                    HashMap<String, Object> map = (HashMap<String, Object>) intant
                            .getSerializableExtra("Data");

                    setSpeedTestValues(map);
                }
            }
        }
    };

    /**
     * Time in ms of the last accepted save broadcast. A whole broadcast arriving within 1000 ms of
     * it is dropped, including a TorvoDorSaved part.
     */
    long lastCalledSaveToParseReceiver = 0;

    /**
     * Handles save results. A SpeedTestSaved map carries the server test ID that askForComment
     * needs before a spot can be added. A TorvoDorSaved string equal to TorvoDorSaved, ignoring
     * case, confirms a shared spot and resets the layout. testCanceled starts true, so nothing is
     * handled until a test has been started. Done leaves testCanceled false, so results that
     * follow a finished test are still handled.
     */
    private BroadcastReceiver saveToServerReciever = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intant) {

            // Ignore repeated calls within one second
            if (testCanceled == false && lastCalledSaveToParseReceiver + 1000 < System.currentTimeMillis()) {
                lastCalledSaveToParseReceiver = System.currentTimeMillis();

                if (intant.getSerializableExtra("SpeedTestSaved") !=null) {
                    HashMap<String, Object> map = (HashMap<String, Object>) intant
                            .getSerializableExtra("SpeedTestSaved");

                    // assign result id so that torvodor can be added
                    if (map.get("SpeedTestID") != null) {
                        speedTestID = (Integer) map.get("SpeedTestID");
                    }

                    if (generalAdvertisementInfos.advertisementActive(context)) {
                        createAnalyticsEvent.createEvent(R.string.AnalyticsCategorySpeedtest, "SpeedTestSaved", "Interstitial");
                    } else {
                        createAnalyticsEvent.createEvent(R.string.AnalyticsCategorySpeedtest, "SpeedTestSaved", "NoAds");
                    }
                }

                if (intant.getSerializableExtra("TorvoDorSaved") != null) {
                    String boolString = (String) intant.getSerializableExtra("TorvoDorSaved");
                    if (boolString.equalsIgnoreCase("TorvoDorSaved")) {
                        if (activity != null) {
                            // Custom Toast
                            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                            View toastLayout = inflater.inflate(R.layout.toast_layout, (ViewGroup) activity.findViewById(R.id.toast_layout_root));

                            TextView toastTextView = (TextView) toastLayout.findViewById(R.id.toast_text);
                            ImageView toastImageView = (ImageView) toastLayout.findViewById(R.id.toast_icon);

                            toastTextView.setText("Thanks for sharing");
                            toastImageView.setImageResource(R.drawable.speedtest_success);

                            Toast toast = new Toast(context.getApplicationContext());
                            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                            toast.setDuration(Toast.LENGTH_LONG);
                            toast.setView(toastLayout);
                            toast.show();

                            // Reset Layout
                            resetLayout();
                        }
                    }
                }
            }
        }
    };

    /**
     * Makes the connection image get set once per test, from the first map with a Connection key;
     * resetLayout clears it.
     */
    boolean connectionTypeSet = false;
    /**
     * Starts at construction time, so a Done map handled within 2000 ms of creation shows no
     * popup.
     */
    long lastTestDone = System.currentTimeMillis();

    /**
     * Limits showAds to one interstitial per test; resetLayout clears it.
     */
    boolean adShown = false;

    ViewBlinking viewBlinking = new ViewBlinking();

    /**
     * Previous histogram values, used to skip redraws that change nothing and passed to
     * DrawHistogram as the comparison series.
     */
    ArrayList<Double> lastHistogramValues;


    // OnCreateView()
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        // The fragment is attached when onCreateView runs, so getActivity() gives the host
        // activity here.
        context = this.getActivity();
        activity = this.getActivity();

        // Activate Layout
        rootView = inflater.inflate(R.layout.fragment_speedtest_old, container, false);

        // Activate Share and Results Layout (if not, Share/Results tab is not shown)
        shareLayoutActive = this.getArguments().getBoolean("ShareLayout");
        // Each layout flag on its own also forces the tab choice in changeResultsTab.
        resultsLayoutActive = this.getArguments().getBoolean("ResultsLayout");

        // Color Scheme for Histogram
        histogramColorSchemeActive = this.getArguments().getBoolean("HistogramColorSchemeActive");

        // If both layouts are active, show share/results option
        if (shareLayoutActive == true && resultsLayoutActive == true) {
            // The Share/Results tab bar is shown only when both panels are enabled.
            shareResultsTabActive = true;
        } else {
            shareResultsTabActive = false;
        }

        // Receiver
        // Register Local Broadcast Reciever to get the torvodor id
        LocalBroadcastManager.getInstance(context).unregisterReceiver(saveToServerReciever);
        // Unregistering first keeps a single registration when onCreateView runs again on the same
        // instance. The registration stays until onDestroy.
        LocalBroadcastManager.getInstance(context).registerReceiver(
                saveToServerReciever, new IntentFilter("SaveToServer"));

        // SpeedValues
        pingTextView = (TextView) rootView.findViewById(R.id.TextViewPingSpeed);
        pingTextViewLabel = (TextView) rootView.findViewById(R.id.speedtest_label_ping);
        pingTextViewUnit = (TextView) rootView.findViewById(R.id.speedtest_unit_ping);

        dSpeedTextView = (TextView) rootView.findViewById(R.id.TextViewDSpeed);
        dSpeedTextViewLabel = (TextView) rootView.findViewById(R.id.speedtest_label_download);
        dSpeedTextViewUnit = (TextView) rootView.findViewById(R.id.speedtest_unit_download);

        uSpeedTextView = (TextView) rootView.findViewById(R.id.TextViewUSpeed);
        uSpeedTextViewLabel = (TextView) rootView.findViewById(R.id.speedtest_label_upload);
        uSpeedTextViewUnit = (TextView) rootView.findViewById(R.id.speedtest_unit_upload);

        internalIPTextView = (TextView) rootView.findViewById(R.id.internalIPTextView);
        externalIPTextView = (TextView) rootView.findViewById(R.id.externalIPTextView);
        networkTypeImage = (ImageView) rootView.findViewById(R.id.networkType);

        pingTextViewSharing = (TextView) rootView.findViewById(R.id.speedtestSharing_TextViewPingSpeed);
        dSpeedTextViewSharing = (TextView) rootView.findViewById(R.id.speedtestSharing_TextViewDSpeed);
        uSpeedTextViewSharing = (TextView) rootView.findViewById(R.id.speedtestSharing_TextViewUSpeed);
        internalIPTextViewSharing = (TextView) rootView.findViewById(R.id.speedtestSharing_internalIPTextView);
        externalIPTextViewSharing = (TextView) rootView.findViewById(R.id.speedtestSharing_externalIPTextView);
        networkTypeImageFinal = (ImageView) rootView.findViewById(R.id.networkType_final);

        progressBar = (ProgressBar)
                rootView.findViewById(R.id.progressSpeedTest);

        currentValueTextView = (TextView) rootView.findViewById(R.id.TextViewCurrentValue);
        currentUnitTextView = (TextView) rootView.findViewById(R.id.TextViewCurrentUnit);

        histogramLayout = (LinearLayout)
                rootView.findViewById(R.id.histogramLayout);

        histogramDownloadFinalLayout = (LinearLayout)
                rootView.findViewById(R.id.histogramLayout_Download_final);

        histogramUploadFinalLayout = (LinearLayout)
                rootView.findViewById(R.id.histogramLayout_Upload_final);

        speedTestLayout = (LinearLayout)
                rootView.findViewById(R.id.fragment_speedtest_running_layout);

        finalLayout = (LinearLayout)
                rootView.findViewById(R.id.fragment_speedtest_final_layout);

        pingTextViewFinal = (TextView) rootView.findViewById(R.id.TextViewPingSpeed_final);
        dSpeedTextViewFinal = (TextView) rootView.findViewById(R.id.TextViewDSpeed_final);
        uSpeedTextViewFinal = (TextView) rootView.findViewById(R.id.TextViewUSpeed_final);
        internalIPTextViewFinal = (TextView) rootView.findViewById(R.id.internalIPTextView_final);
        externalIPTextViewFinal = (TextView) rootView.findViewById(R.id.externalIPTextView_final);
        networkTypeImageSharing = (ImageView) rootView.findViewById(R.id.networkType_sharing);

        downloadedMBFinal = (TextView) rootView.findViewById(R.id.downloaded_bytes_view_final);
        uploadedMBFinal = (TextView) rootView.findViewById(R.id.uploaded_bytes_view_final);

        sharingLayout = (LinearLayout)
                rootView.findViewById(R.id.fragment_speedtest_sharing_layout);

        // Switches
        freeOrPaid_Switch = (MultiStateToggleButton) sharingLayout.findViewById(R.id.speedTest_freeOrPaid_Switch);
        List<String> pagesFreeOrPaid = new ArrayList<String>();
        pagesFreeOrPaid.add(getActivity().getResources().getString(R.string.Free));
        pagesFreeOrPaid.add(getActivity().getResources().getString(R.string.Paid));
        freeOrPaid_Switch.setElements(pagesFreeOrPaid);
        // Starts on Free; the user changes it on the sharing page.
        freeOrPaid_Switch.setValue(0);

        openSecure_Switch = (MultiStateToggleButton) sharingLayout.findViewById(R.id.speedTest_openOrSecure_Switch);
        List<String> pagesOpenOrSecure = new ArrayList<String>();
        pagesOpenOrSecure.add(getActivity().getResources().getString(R.string.SecurityOpen));
        pagesOpenOrSecure.add(getActivity().getResources().getString(R.string.SecuritySecure));
        openSecure_Switch.setElements(pagesOpenOrSecure);
        // Starts on Secure; setSharingValues then sets it from the EncryptionType of the finished
        // test.
        openSecure_Switch.setValue(1);

        // Share Spot
        // Title
        shareSpotTitle = (TextView) sharingLayout.findViewById(R.id.shareSpot_title);
        // Venue
        shareSpotVenue =  rootView.findViewById(R.id.shareSpot_venue);
        venueHotel = shareSpotVenue.findViewById(R.id.venue_button_hotel);
        // Each venue button stores its fixed venue string and moves to the name page; see
        // venueOnClickListener.
        venueOnClickListener(venueHotel, "Hotel");
        venueCafe=  shareSpotVenue.findViewById(R.id.venue_button_cafe);
        venueOnClickListener(venueCafe, "Cafe");
        venueRestaurant = shareSpotVenue.findViewById(R.id.venue_button_restaurant);
        venueOnClickListener(venueRestaurant, "Restaurant");
        venueBar = shareSpotVenue.findViewById(R.id.venue_button_bar);
        venueOnClickListener(venueBar, "Bar");
        venueStore = shareSpotVenue.findViewById(R.id.venue_button_store);
        venueOnClickListener(venueStore, "Store");
        venueStreet = shareSpotVenue.findViewById(R.id.venue_button_street);
        venueOnClickListener(venueStreet, "Street");
        venueHome = shareSpotVenue.findViewById(R.id.venue_button_private);
        venueOnClickListener(venueHome, "Home");
        venueOther = shareSpotVenue.findViewById(R.id.venue_button_other);
        venueOnClickListener(venueOther, "Other");

        shareSpotVenue.setOnTouchListener(new OnSwipeTouchListener(context) {
            public void onSwipeRight() {
            }

            public void onSwipeLeft() {
                // Swiping left from the venue page works only after a venue has been picked.
                if (venueString != null) {
                    changeShareSpotDialogPage(1);
                }
            }
        });

        // Names
        shareSpotName = rootView.findViewById(R.id.shareSpot_name);
        shareSpotName.setOnTouchListener(new OnSwipeTouchListener(context) {
            public void onSwipeRight() {
                changeShareSpotDialogPage(0);
            }

            public void onSwipeLeft() {
                // Swiping left from the name page needs a non-empty name, e.g. "" keeps the name
                // page.
                if (spotName != null && spotName.equalsIgnoreCase("") == false) {
                    changeShareSpotDialogPage(2);
                }
            }
        });

        // Done Button onClickListener
        spotNameDone = sharingLayout.findViewById(R.id.spotName_done);
        // Hidden until the field holds at least two characters; the TextWatcher below toggles it.
        spotNameDone.setVisibility(View.GONE);
        spotNameDone.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Get spot name from edit text
                spotName = spotNameTextEdit.getText().toString();

                // Default (Venue not Hotel)
                torvoDorHotelID = null;
                torvoDorID = null;

                // Share Values Update
                if (torvoDorValues != null) {
                    // Writing null for HotelID and SpotId overwrites ids from an earlier
                    // suggestion pick, so a typed name is sent without ids.
                    torvoDorValues.put("Name", spotName);
                }

                if (torvoDorValues != null) {
                    torvoDorValues.put("HotelID", null);
                }

                if (torvoDorValues != null) {
                    torvoDorValues.put("SpotId", null);
                }

                // The page changes only for a non-empty name. The name is stored in
                // torvoDorValues either way.
                if (spotName.length() > 0) {
                    // Go to next dialog screen (sharing)
                    changeShareSpotDialogPage(2);

                    // The keyboard is hidden using the window token of the Done view that was
                    // clicked.
                    InputMethodManager inputManager = (InputMethodManager) getActivity()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);

                    inputManager.hideSoftInputFromWindow(
                            v.getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        });

        // The Done listener above reads this field only on click, by which time it has been
        // assigned.
        spotNameTextEdit = (EditText) sharingLayout.findViewById(R.id.spotNameTextEdit);

        // Keyboard Listener
        spotNameTextEdit.setImeActionLabel(getResources().getString(R.string.Done), KeyEvent.KEYCODE_ENTER);

        // Changing view if text is added
        spotNameTextEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {

                // Two characters are needed before Done appears, e.g. "A" keeps it hidden and "Ab"
                // shows it, while the Done handler itself accepts a one-character name.
                if (spotNameTextEdit.getText().toString().length() > 1) {
                    spotNameDone.setVisibility(View.VISIBLE);

                } else {
                    spotNameDone.setVisibility(View.GONE);
                }
            }
        });

        spotNameTextEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // If the event is a key-down event on the "enter" button (return value while
                // typing text this value has the value KEYCODE_ENTER)
                if (event != null && actionId == EditorInfo.IME_NULL
                        && event.getAction() == KeyEvent.ACTION_DOWN) {
                    // Do the return when keyboard return value is chosen only

                    // Get spot name from edit text
                    spotName = spotNameTextEdit.getText().toString();

                    // Default
                    torvoDorHotelID = null;
                    torvoDorID = null;

                    // Share Values Update
                    torvoDorValues.put("Name", spotName);
                    torvoDorValues.put("HotelID", null);
                    torvoDorValues.put("SpotId", null);

                    // Returning true consumes the Enter key only when a name was entered; an empty
                    // name returns false and leaves the event to default handling.
                    if (spotName.length() > 0) {
                        // Go to next dialog screen (sharing)
                        changeShareSpotDialogPage(2);
                        InputMethodManager inputManager = (InputMethodManager) getActivity()
                                .getSystemService(Context.INPUT_METHOD_SERVICE);

                        inputManager.hideSoftInputFromWindow(
                                v.getWindowToken(),
                                InputMethodManager.HIDE_NOT_ALWAYS);

                        return true;
                    } else {
                        return false;
                    }
                } else {
                    return false;
                }
            }
        });


        // Venue Name Suggestions
        spotNameList = new ArrayList<HashMap<String, Object>>();
        // Passed nowhere else in the code here; resetLayout empties it only when listviewEan is
        // set.
        eanHotelsList = new ArrayList<HashMap<String, Object>>();
        suggestionsSpinner = shareSpotName.findViewById(R.id.venue_name_torvodor_suggestions_spinner);
        // The adapter reads spotNameList directly, so the in-place changes by
        // getTorvoDorItemsForVenue and resetLayout are shown after notifyDataSetChanged.
        adapterVenueName = new VenueNameDialogListAdapterOLD(
                getActivity(), spotNameList);
        listviewVenueParse = (ListView) shareSpotName.findViewById(R.id.venue_name_dialog_listview);
        listviewVenueParse.setAdapter(adapterVenueName);
        listviewVenueParse.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {

                // fill edit text with selected parse venue name
                spotName = (String) spotNameList
                        .get(position).get("Name");

                // HotelID and SpotId are read as Integer and may be null; they go into
                // torvoDorValues beside the name.
                torvoDorHotelID = (Integer) spotNameList
                        .get(position).get("HotelID");

                torvoDorID = (Integer) spotNameList
                        .get(position).get("SpotId");

                // Share Values Update
                if (torvoDorValues != null) {
                    torvoDorValues.put("Name", spotName);
                    torvoDorValues.put("HotelID", torvoDorHotelID);
                    torvoDorValues.put("SpotId", torvoDorID);
                }

                // Go to next dialog screen (sharing)
                changeShareSpotDialogPage(2);
            }
        });


        // Share Spot Share
        shareSpotShare = rootView.findViewById(R.id.shareSpot_share);

        // OnSwipeTouchListener
        shareSpotShare.setOnTouchListener(new OnSwipeTouchListener(context) {
            public void onSwipeRight() {
                changeShareSpotDialogPage(1);
            }

            public void onSwipeLeft() {
            }
        });

        shareSpotShareButton = (Button) shareSpotShare.findViewById(R.id.shareSpot_buttonAddSpot);
        shareSpotShareButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Opens the comment dialog, which sends the spot once both torvoDorValues and
                // speedTestID are set.
                askForComment();
            }
        });

        // Page Indicator
        shareSpotPageIndicator = (ImageView) rootView.findViewById(R.id.shareSpot_pageindicator);

        // ShareSpot Tab (Share/Results)
        shareResultsTab =(View) rootView.findViewById(R.id.speedtest_shareResultsTab);
        // Stays hidden until changeResultsTab runs with shareResultsTabActive true.
        shareResultsTab.setVisibility(View.GONE);
        shareResultsTabShare = (ToggleButton) rootView.findViewById(R.id.speedtest_shareResultsTab_share);
        shareResultsTabShare.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Switches to the sharing panel; this may show the WiFi or location warning
                // dialogs.
                changeResultsTab(true);
            }
        });
        shareResultsTabResults = (ToggleButton) rootView.findViewById(R.id.speedtest_shareResultsTab_resuts);
        shareResultsTabResults.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Switches to the final results panel.
                changeResultsTab(false);
            }
        });

        //Initialize Internet Quality Icons
        initializeInternetQualityImages(rootView);

        // Remove ads
        removeAdsButton = (Button) rootView.findViewById((R.id.buttonRemoveAds));
        removeAdsButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View v) {

            // Show Promotion or not
            PromotionTest promotionTest = new PromotionTest();

            // An active promotion takes precedence over both remove-ads dialogs.
            if (promotionTest.promotionActive(getActivity())) {
                // Promotion activated
                promotionTest.displayMessage(getActivity(), false, true);

            } else {

                // GeneralSettings decides whether ads are removed by rating or by purchase; the
                // purchase path opens RemoveAdsDialog as its own activity.
                if (GeneralSettings.rateToRemoveAds(getActivity())) {

                    // Dialog for rating
                    createAnalyticsEvent.createEvent(R.string.AnalyticsCategoryRemoveAds, "RateToRemoveDialog", "Start");

                    RemoveAdsForRating removeAdsForRating = new RemoveAdsForRating();
                    removeAdsForRating.removeAdsForRatingPopupDialog(getActivity());

                } else {

                    // Dialog for IAP
                    createAnalyticsEvent.createEvent(R.string.AnalyticsCategoryRemoveAds, "PurchaseToRemoveDialog2", "Start");

                    Intent intent = new Intent(getActivity(),
                            RemoveAdsDialog.class);
                    context.startActivity(intent);
                }
            }
            }
        });
        // Hidden until setFinalValues decides which of remove-ads and rate to show.
        removeAdsButton.setVisibility(View.GONE);

        // Rate Us
        rateButton = (Button) rootView.findViewById((R.id.buttonRate));
        rateButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View v) {

                // ask to rate
                askToRate.rate(getActivity());
                createAnalyticsEvent.createEvent(R.string.AnalyticsCategorySpeedtest, "RateButton", "Clicked");
            }
        });
        // Hidden until setFinalValues shows it for an unrated version.
        rateButton.setVisibility(View.GONE);

        startTest = (Button) rootView.findViewById(R.id.buttonStartTest);
        if (startTest != null) {

            startTest.setOnClickListener(new View.OnClickListener() {
                public void onClick(final View v) {

                    // The SpeedTestProcedure state, not testRunning, decides between cancel and
                    // start.
                    if (new SpeedTestProcedure().testActive() == true) {

                        // Cancel test
                        manualCancel = true;
                        // This only broadcasts a stop request. Flags, button text and layout are
                        // reset when the service reports Canceled, and manualCancel keeps that
                        // branch from showing the interruption dialog.
                        stopSpeedTestService(context);

                        // Analytics
                        if (generalAdvertisementInfos.advertisementActive(getActivity()) == true) {
                            createAnalyticsEvent.createEvent(R.string.AnalyticsCategorySpeedtest, "SpeedTestCancel", currentPositionInTest + "-Interstitial");
                        } else {
                            createAnalyticsEvent.createEvent(R.string.AnalyticsCategorySpeedtest, "SpeedTestCancel", currentPositionInTest + "-NoAds");
                        }

                        // The cancel interstitial needs the test to be past a configured step,
                        // e.g. with a threshold of 3 a cancel during download (step 4) shows it
                        // and a cancel after ping (step 3) does not.
                        if (isAdded() && activity != null &&
                                GeneralSettings.adsOnCancel(activity) &&
                                currentPositionInTestInt > GeneralSettings.adsOnCancelAfterPos(activity)) {
                            // Interstitial when test is canceled
                            hideTestButtonForInterstitialTime();
                            popupAndAdManagementAfterTest.showPopup(activity);
                        }

                    } else {

                        // Only start test if connected to data network
                        NetworkInformation networkInformation = new NetworkInformation(getActivity());

                        // Any of WiFi, cellular or Ethernet counts as connected; otherwise only
                        // the toast below is shown and no state changes.
                        if (networkInformation.connectionIsWiFi() == true ||
                                networkInformation.connectionIsCellular() == true ||
                                networkInformation.connectionIsEthernet() == true) {

                            // Layout
                            resetLayout();

                            // Start of Test
                            testCanceled = false;
                            // With testCanceled false and testRunning true, speedTestReciever
                            // accepts progress maps and saveToServerReciever accepts save results.
                            testRunning = true;
                            currentPositionInTest = "";
                            currentPositionInTestInt = 0;

                            // Register Local Broadcast Reciever
                            LocalBroadcastManager.getInstance(context).unregisterReceiver(speedTestReciever);
                            LocalBroadcastManager.getInstance(context).registerReceiver(
                                    speedTestReciever,
                                    new IntentFilter("TorvoDorSpeedTestUpdate")
                            );

                            // Change Button
                            Button startTest = (Button) rootView.findViewById(R.id.buttonStartTest);
                            // A new lookup of the same button; the local variable hides the
                            // startTest field inside this block.
                            startTest.setText(getResources().getString(R.string.SpeedTestStartButtonRunning));

                            // Advertisement test start, start background counting
                            generalAdvertisementInfos.speedTestStarted();

                            if (generalAdvertisementInfos.advertisementActive(getActivity()) == true) {
                                createAnalyticsEvent.createEvent(R.string.AnalyticsCategorySpeedtest, "SpeedTestStart", "Interstitial");
                            } else {
                                createAnalyticsEvent.createEvent(R.string.AnalyticsCategorySpeedtest, "SpeedTestStart", "NoAds");
                            }

                            // Only ask for the cellular data limit on a cellular connection, and only once
                            if (askForCellularDataLimitDialog() == true) {

                                // On a first cellular test the dialog starts the service from its
                                // OK or Cancel button, so nothing is started here.
                                cellularDataLimitDialog();

                            } else {

                                // Start Speedtest
                                startSpeedTestService(getActivity());
                            }
                        } else {

                            // Custom Toast
                            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                            // Inflated against the activity's toast_layout_root; isAdded guards
                            // the resource lookup for the text.
                            View toastLayout = inflater.inflate(R.layout.toast_layout, (ViewGroup) getActivity().findViewById(R.id.toast_layout_root));

                            TextView toastTextView = (TextView) toastLayout.findViewById(R.id.toast_text);
                            ImageView toastImageView = (ImageView) toastLayout.findViewById(R.id.toast_icon);

                            if (isAdded()) {
                                toastTextView.setText(getResources().getString(R.string.SpeedTestNoDataConnection));
                            }
                            toastImageView.setImageResource(R.drawable.speedtest_error);

                            Toast toast = new Toast(context.getApplicationContext());
                            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                            toast.setDuration(Toast.LENGTH_LONG);
                            toast.setView(toastLayout);
                            toast.show();
                        }
                    }
                }
            });
        }

        // Puts every view into the idle state before any saved values are replayed.
        resetLayout();

        // Otherwise after fragment was recreated, values aren't available anymore
        if (savedInstanceState != null &&
                savedInstanceState.getSerializable("SpeedTestValues") != null) {

            // Restoring counts as a finished test for the 2000 ms popup guard in the Done branch.
            lastTestDone=System.currentTimeMillis();
            
            HashMap<String, Object> speedTestValues =
                    (HashMap<String, Object>) savedInstanceState.getSerializable("SpeedTestValues");

            // SavedInstanceState true (otherwise ads and other elements are started even without pushing)
            if (speedTestValues != null) {
                // The flag makes the Done, Canceled and Failed branches skip button, popup, dialog
                // and reset steps when the saved map is replayed.
                speedTestValues.put("SavedInstanceState", true);
            } else {
                speedTestValues = new HashMap<>();
                speedTestValues.put("SavedInstanceState", true);
            }

            // Replays the last map, e.g. a saved Done map rebuilds the final panel. The flags are
            // not changed, so both receivers stay closed until the next start.
            setSpeedTestValues(speedTestValues);

            if (savedInstanceState.containsKey("speedTestID")) {
                // -1 is the default for a missing int and is turned back into null, the value
                // meaning no saved test.
                speedTestID=savedInstanceState.getInt("speedTestID", -1);

                if (speedTestID == -1) {
                    speedTestID = null;
                }
            }

        } else {
            // Smile!
            new CountDownTimer(1000, 1000) {

                @Override
                public void onFinish() {

                    // Runs one second after a fresh creation, and calls resetLayout before
                    // drawing.
                    smile();
                }

                @Override
                public void onTick(long millisUntilFinished) {
                }

            }.start();
        }

        return rootView;
    }


    @Override
    public void onStart() {
        super.onStart();
    }


    @Override
    public void onResume() {
        super.onResume();

        // Hide Remove Ads Button if no ads
        if (removeAdsButton != null) {
            // Only hides the button; showing it is left to setFinalValues.
            if (generalAdvertisementInfos.advertisementActive(getActivity()) == false) {
                removeAdsButton.setVisibility(View.GONE);
            }
        }

        // Hide Rate Button if rated
        if (rateButton != null) {
            // Hides the rate button once the current version has been rated.
            if (askToRate.thisVersionRated(getActivity()) == true) {
                rateButton.setVisibility(View.GONE);
            }
        }

        // Refreshes the activity references, which can change when the fragment is attached again.
        context = this.getActivity();
        activity = this.getActivity();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Both receivers are unregistered here even if the test receiver was already unregistered
        // by a Canceled map.
        LocalBroadcastManager.getInstance(context).unregisterReceiver(saveToServerReciever);
        LocalBroadcastManager.getInstance(context).unregisterReceiver(speedTestReciever);
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {

        // Store SpeedTest Values
        savedInstanceState.putSerializable("SpeedTestValues", speedTestMap);
        if (speedTestID != null) {
            // Written only when known; a missing key is read back as -1 and then as null.
            savedInstanceState.putInt("speedTestID", speedTestID);
        }

        super.onSaveInstanceState(savedInstanceState);
    }

    private void startSpeedTestService(Context context) {
        new CustomLogs().addLogEntry(context,"startSpeedTestService");
        // Without location permissions the permission request is shown with request code 1 and no
        // service is started here.
        if (locationPermissions.permissionsGranted(getActivity())) {

            Intent speedtTest = new Intent(context,
                    SpeedTestIntentService.class);

            context.startService(speedtTest);
        } else {
            // location permission
            Integer result = 1;
            new AskForLocationPermissions().askForLocationPermission(getActivity(), result, true);
        }
    }

    private void stopSpeedTestService(Context context) {
        new CustomLogs().addLogEntry(context, "stopSpeedTestService");
        // The running service gets the stop request as a local broadcast; this method does not
        // change any fragment state.
        Intent speedtTestStop = new Intent("TorvoDorStopSpeedTest");
        LocalBroadcastManager.getInstance(context).sendBroadcast(
                speedtTestStop);
    }

    private boolean isMyServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    public void speedTestLayoutSetupLayout(String layout) {

        // Change Layout only if it's shown
        if (rootView != null) {

            ViewGroup speedTestLayout = (ViewGroup) rootView
                    .findViewById(R.id.fragment_speedtest_running_layout);

            if (speedTestLayout.getVisibility() == View.VISIBLE) {

                if (layout.equalsIgnoreCase("WiFi")) {
                    // Manage Layout if WiFi
                } else if (layout.equalsIgnoreCase("Cellular")) {
                    // Manage Layout if Cellular
                }
            }
        }
    }

    /**
     * Applies one progress map: the general fields (IPs, connection image, ping, speeds) first,
     * then the branch chosen by SpeedTestProgress. Missing keys leave their views as they are. Any
     * exception inside ends the handling of that map with no further effect.
     */
    private void setSpeedTestValues(HashMap<String, Object> tempMap) {

        // set last actual test values of map
        speedTestMap = tempMap;

        try {

            boolean savedInstanceStateValues = false;

            // Set for maps replayed in onCreateView, which carry SavedInstanceState true.
            if (tempMap.get("SavedInstanceState") != null && (Boolean) tempMap.get("SavedInstanceState") == true) {
                savedInstanceStateValues = true;
            }

            // Internal IP
            if (tempMap.get("InternalIP") != null) {
                updateInternalIPTextView((String) tempMap.get("InternalIP"));
            }

            // Connection Type
            if (connectionTypeSet == false && tempMap.get("Connection") != null) {
                // Later maps with a different SignalStrength do not change the image until
                // resetLayout clears the flag.
                connectionTypeSet = true;
                updateConnectionTypeImage(tempMap.get("Connection"), tempMap.get("SignalStrength"));
            }

            // IP
            if (tempMap.get("IP") != null) {
                updateExternalIPTextView((String) tempMap.get("IP"));
            }

            // Ping
            if (tempMap.get("Ping") != null) {
                // Ping is read as any Number, while Download and Upload must be Double, or the
                // cast throws and ends the handling of the map.
                updatePingTextView(((Number) tempMap.get("Ping")).doubleValue());
            }

            // Download
            if (tempMap.get("Download") != null) {
                updateDSpeedTextView((Double) tempMap.get("Download"));
            }

            // Upload
            if (tempMap.get("Upload") != null) {
                updateUSpeedTextView((Double) tempMap.get("Upload"));
            }

            // If no SpeedTestProgress value, do nothing further
            if (tempMap.get("SpeedTestProgress") == null) {
                // A map without SpeedTestProgress, e.g. one carrying only an IP, stops here after
                // updating the general views.
                return;
            }

            currentPositionInTest = (String) tempMap.get("SpeedTestProgress");

            if (currentPositionInTest.equalsIgnoreCase("General-Done")) {

                // Step numbers are assigned directly, except at IP-Done, which never lowers a
                // higher step.
                currentPositionInTestInt=1;

            } else if (currentPositionInTest.equalsIgnoreCase("IP-Done")) {

                if (currentPositionInTestInt<2) {
                    // e.g. a step of 3 stays 3, while 0 or 1 becomes 2.
                    currentPositionInTestInt=2;
                }

            } else if (currentPositionInTest.equalsIgnoreCase("Ping-Done")) {

                currentPositionInTestInt=3;

            } else if (currentPositionInTest.equalsIgnoreCase("Download-Running")) {

                currentPositionInTestInt=4;

                // Download Histogram
                if (tempMap.get("DownloadHistogram") != null) {

                    String colorScheme = null;
                    if (histogramColorSchemeActive == true) {
                        colorScheme = "Download";
                    }

                    // A null colour scheme is passed when the colour scheme argument was false.
                    updateHistogram((ArrayList<Double>) tempMap.get("DownloadHistogram"), colorScheme);
                }

                // Download Data
                if (tempMap.get("DownloadProgressData") != null &&
                        tempMap.get("DownloadProgressTime") != null)  {

                    // The larger figure drives the bar, e.g. data 40 and time 55 give 55; the Long
                    // values are cast to int.
                    int max = (int) Math.max((Long) tempMap.get("DownloadProgressData"), (Long) tempMap.get("DownloadProgressTime"));
                    updateProgressSpeedTestBar(max);
                }

            } else if (currentPositionInTest.equalsIgnoreCase("Download-Done")) {

                currentPositionInTestInt=5;

            } else if (currentPositionInTest.equalsIgnoreCase("Upload-Running")) {

                currentPositionInTestInt=6;

                // Show interstitial ads only if upload test is running
                showAds();

                // Upload Histogram
                if (tempMap.get("UploadHistogram") != null) {

                    String colorScheme = null;
                    if (histogramColorSchemeActive == true) {
                        colorScheme = "Upload";
                    }

                    updateHistogram((ArrayList<Double>) tempMap.get("UploadHistogram"), colorScheme);
                }

                // Upload Data
                if (tempMap.get("UploadProgressData") != null &&
                        tempMap.get("UploadProgressTime") != null)  {

                    int max = (int) Math.max((Long) tempMap.get("UploadProgressData"), (Long) tempMap.get("UploadProgressTime"));
                    updateProgressSpeedTestBar(max);
                }

            } else if (currentPositionInTest.equalsIgnoreCase("Upload-Done") || currentPositionInTest.equalsIgnoreCase("Saving")) {

                // Upload-Done and Saving share this branch; Saving still carries the upload
                // histogram and speed.
                currentPositionInTestInt = 7;

                // Saving means upload has been done
                if (tempMap.get("UploadHistogram") != null) {

                    String colorScheme = null;
                    if (histogramColorSchemeActive == true) {
                        colorScheme = "Upload";
                    }

                    updateHistogram((ArrayList<Double>) tempMap.get("UploadHistogram"), colorScheme);
                }

                if (tempMap.get("Upload") != null) {
                    // updateUSpeedTextViewFinal sets finalCallInMillis, so for the next second the
                    // three live updaters ignore values and the final upload figure stays shown.
                    updateUSpeedTextViewFinal((Double) tempMap.get("Upload"));
                }

                // Fills the bar at the end of upload, whatever the last running figure was.
                updateProgressSpeedTestBar(100);

            } else if (currentPositionInTest.equalsIgnoreCase("Done")) {

                currentPositionInTestInt=8;

                PromotionTest promotionTest = new PromotionTest();

                // Counts the finished test for the promotion logic; this also happens for replayed
                // maps.
                promotionTest.addTest(getActivity());

                if (startTest != null && isAdded()) {

                    // A replayed Done map leaves the button, popup and interstitial handling
                    // alone.
                    if (savedInstanceStateValues == false) {
                        startTest.setText(getResources().getString(R.string.SpeedTestStartButton));

                        // Disables the start button while an interstitial may be shown; it does
                        // nothing when ads are inactive.
                        hideTestButtonForInterstitialTime();

                        // only run if not called directly after each other
                        if (isAdded() && activity != null && lastTestDone + 2000 < System.currentTimeMillis()) {

                            if (generalAdvertisementInfos.advertisementActive(activity)) {
                                createAnalyticsEvent.createEvent(R.string.AnalyticsCategorySpeedtest, "SpeedTestDoneReceived", "Interstitial");
                            } else {
                                createAnalyticsEvent.createEvent(R.string.AnalyticsCategorySpeedtest, "SpeedTestDoneReceived", "NoAds");
                            }

                            lastTestDone=System.currentTimeMillis();
                            popupAndAdManagementAfterTest.showPopup(activity);
                        }
                    }
                }

                // if all values have been set
                if (tempMap.get("Ping") != null &&
                        tempMap.get("Download") != null &&
                        tempMap.get("Upload") != null &&
                        tempMap.get("DownloadHistogram") != null &&
                        tempMap.get("UploadHistogram") != null &&
                        tempMap.get("downloadedData") != null &&
                        tempMap.get("uploadedData") != null) {

                    try {
                        if (speedTestLayout != null) {
                            speedTestLayout.setVisibility(View.GONE);
                        }
                        // End of Test: Switch to final Layout, show values
                        setFinalValues(
                                ((Number) tempMap.get("Ping")).doubleValue(),
                                (Double) tempMap.get("Download"),
                                (Double) tempMap.get("Upload"),
                                tempMap.get("InternalIP"),
                                tempMap.get("IP"),
                                (ArrayList<Double>) tempMap.get("DownloadHistogram"),
                                (ArrayList<Double>) tempMap.get("UploadHistogram"),
                                (Long) tempMap.get("downloadedData"),
                                (Long) tempMap.get("uploadedData"),
                                tempMap.get("Connection"),
                                tempMap.get("SignalStrength")
                        );

                        // Fills the sharing panel, sets the security switch from EncryptionType
                        // and disables the panel without WiFi or location.
                        setSharingValues(((Number) tempMap.get("Ping")).doubleValue(),
                                (Double) tempMap.get("Download"),
                                (Double) tempMap.get("Upload"),
                                tempMap.get("InternalIP"),
                                tempMap.get("IP"),
                                tempMap.get("EncryptionType"),
                                tempMap.get("Location"),
                                tempMap.get("Connection"),
                                tempMap.get("SignalStrength")
                        );

                        // Location
                        if (tempMap.get("Location") != null) {
                            location = (Location) tempMap.get("Location");
                        }

                        // Reset for each finished test; changeResultsTab(true) warns when it is
                        // not true.
                        connectionWiFi = false;
                        if (tempMap.get("Connection") != null &&
                                ((String) tempMap.get("Connection")).equalsIgnoreCase("WiFi")) {

                            connectionWiFi=true;
                        }

                        // Only set after all other settings have been done
                        torvoDorValues = tempMap;


                        // Change result display
                        if (finalLayout != null) {
                            // Every branch here selects the results tab; the sharing block below
                            // may then switch to the share tab.
                            if (tempMap.get("Connection") != null &&
                                    ((String) tempMap.get("Connection")).equalsIgnoreCase("Cellular")) {

                                changeResultsTab(false);

                            } else if (tempMap.get("Connection") != null &&
                                    ((String) tempMap.get("Connection")).equalsIgnoreCase("Ethernet")) {
                                // Ethernet
                                changeResultsTab(false);

                            } else if (tempMap.get("Connection") != null &&
                                    ((String) tempMap.get("Connection")).equalsIgnoreCase("WiFi") &&
                                    tempMap.get("Location") == null) {

                                // Connection is WiFi, no location any more -> show final values
                                changeResultsTab(false);

                            } else if (tempMap.get("Connection") != null &&
                                    ((String) tempMap.get("Connection")).equalsIgnoreCase("WiFi") &&
                                    context != null &&
                                    context.getSharedPreferences("Settings", 0).getBoolean("askToAddSpot", false) == false) {

                                // Connection is WiFi, location permission is on, but dialog is turned off -> show final values
                                changeResultsTab(false);

                            } else {
                                // Show final values
                                changeResultsTab(false);
                            }
                        }


                        // Enable Sharing Layout
                        if (sharingLayout != null) {
                            // The share tab is chosen only for a WiFi test with a location and
                            // with the askToAddSpot setting true, which defaults to false.
                            if (tempMap.get("Connection") != null &&
                                    ((String) tempMap.get("Connection")).equalsIgnoreCase("WiFi")) {

                                if (tempMap.get("Location") != null) {

                                    // Connection is Wifi, Location permission has been granted
                                    // Sharing Button but only if user hasn't deactivated it
                                    if (context != null &&
                                            context.getSharedPreferences("Settings", 0).getBoolean("askToAddSpot", false) == true) {
                                        changeResultsTab(true);
                                    } else {
                                        changeResultsTab(false);
                                    }
                                } else {
                                    // Connection is Wifi, but no location permission
                                    // (deactivated later on, or just first start)
                                    changeResultsTab(false);
                                }

                            } else {
                                // No WiFi, no sharing available
                                changeResultsTab(false);
                            }
                        }

                    } catch (Exception e) {
                        // Returns from setSpeedTestValues. This skips the testRunning reset below
                        // and leaves torvoDorValues as it was.
                        return;
                    }
                }

                // reset screen
                try {
                    // Closes speedTestReciever to further progress maps until the next start;
                    // testCanceled stays false.
                    testRunning = false;

                } catch (Exception e) {
                }

            } else if (currentPositionInTest.equalsIgnoreCase("Canceled")) {

                // A replayed Canceled map changes nothing.
                if (savedInstanceStateValues == false) {

                    testCanceled = true;
                    testRunning = false;

                    // Further progress broadcasts are not delivered until the next start registers
                    // the receiver again.
                    LocalBroadcastManager.getInstance(context).unregisterReceiver(speedTestReciever);

                    // Change button text
                    if (startTest != null) {
                        startTest.setText(R.string.SpeedTestStartButton);
                    }

                    // Connection Interupted Alert Dialog
                    if (manualCancel == false && isAdded()) {
                        // Shown only when the cancel did not come from the start button and the
                        // fragment is attached.
                        new WarningDialogs().connectionInterupted(context);
                    }
                    // Cleared so that a later interruption is reported again.
                    manualCancel = false;

                    resetLayout();
                }

            } else if (currentPositionInTest.equalsIgnoreCase("Failed_Unknown")) {

                // A replayed failure map changes nothing; the receiver stays registered, but
                // testRunning false makes it ignore maps.
                if (savedInstanceStateValues == false) {
                    testCanceled = true;
                    testRunning = false;

                    // Change button text
                    if (startTest != null) {
                        startTest.setText(R.string.SpeedTestStartButton);
                    }

                    // Test failed alert
                    if (isAdded()) {
                        // The failure dialog needs an attached fragment.
                        new WarningDialogs().testFailed(context);
                    }

                    resetLayout();
                }

            } else if (currentPositionInTest.equalsIgnoreCase("Failed_NoInternet")) {

                if (savedInstanceStateValues == false) {
                    testCanceled = true;
                    testRunning = false;

                    // Change button text
                    if (startTest != null) {
                        startTest.setText(R.string.SpeedTestStartButton);
                    }

                    // Custom Toast
                    if (isAdded()) {
                        // The same toast as the start button shows when no connection is
                        // available.
                        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        View toastLayout = inflater.inflate(R.layout.toast_layout, (ViewGroup) getActivity().findViewById(R.id.toast_layout_root));

                        TextView toastTextView = (TextView) toastLayout.findViewById(R.id.toast_text);
                        ImageView toastImageView = (ImageView) toastLayout.findViewById(R.id.toast_icon);

                        if (isAdded()) {
                            toastTextView.setText(getResources().getString(R.string.SpeedTestNoDataConnection));
                        }
                        toastImageView.setImageResource(R.drawable.speedtest_error);

                        Toast toast = new Toast(context.getApplicationContext());
                        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                        toast.setDuration(Toast.LENGTH_LONG);
                        toast.setView(toastLayout);
                        toast.show();
                    }

                    // Layout
                    resetLayout();
                }
            }

        } catch (Exception e) {
        }
    }

    /**
     * The 0 is passed through to showInterstitialAds unchanged.
     */
    private void showAds() {
        if (adShown==false) {
            adShown = true;
            generalAdvertisementInfos.showInterstitialAds(getActivity(), 0);
        }
    }

    private void blinkView(View view, boolean occupacityDown) {

        if (occupacityDown) {

            if (currentBlinkingView == null ||
                    currentBlinkingView != view) {
                if (view != null) {

                    viewBlinking.viewBlinkOccupacity(view);

                    new CountDownTimer(2000, 2000) {

                        @Override
                        public void onFinish() {

                            if (currentBlinkingView != null &&
                                    view == currentBlinkingView) {
                                blinkView(view, false);
                            }
                        }

                        @Override
                        public void onTick(long millisUntilFinished) {
                        }

                    }.start();
                }
            }
            currentBlinkingView = view;
        } else {

            if (view != null) {
                viewBlinking.viewBlinkOccupacity(view);

                new CountDownTimer(2000, 2000) {

                    @Override
                    public void onFinish() {

                        if (currentBlinkingView != null &&
                                view == currentBlinkingView) {
                            blinkView(view, false);
                        }
                    }

                    @Override
                    public void onTick(long millisUntilFinished) {
                    }

                }.start();
            }
        }
    }
    View currentBlinkingView;


    /**
     * Time of the last final upload update; the three live updaters ignore values within 1000 ms
     * after it, e.g. a final at 10,000 ms blocks an update at 10,800 ms and allows one at 11,001
     * ms.
     */
    long finalCallInMillis = 0;

    /**
     * Shows the ping value. A value of zero or less is drawn in the secondary colour; a positive
     * value gets its SpeedColors colour, becomes visible and highlights the download label as the
     * next step. The centre display shows the same number with the ping unit.
     */
    public void updatePingTextView(double d) {

        if (finalCallInMillis + 1000 < System.currentTimeMillis()) {

            if (d <= 0) {

                // ping error
                if (pingTextView != null) {

                    pingTextView.setTextColor(getAttributes.getColorByAttributeId(context, R.attr.torvoDorTextSecondary));
                    // "%.0f" rounds to whole numbers, e.g. 23.6 is shown as "24".
                    pingTextView.setText(String.format("%.0f", d));

                    updateCurrentValue(String.format("%.0f", d), getAttributes.getColorByAttributeId(context, R.attr.torvoDorTextSecondary),
                            context.getResources().getString(R.string.PingUnit));
                }


            } else if (d > 0) {

                // set text
                if (pingTextView != null) {

                    pingTextView.setTextColor(speedColors.pingColor(d));
                    pingTextView.setText(String.format("%.0f", d));

                    updateCurrentValue(String.format("%.0f", d), speedColors.pingColor(d),
                            context.getResources().getString(R.string.PingUnit));
                    // Label colours stay coherent because updatePingTextView also sets
                    // pingTextViewLabel, which it expects non-null along with the value view.
                    pingTextViewLabel.setTextColor(getAttributes.getColorByAttributeId(context, R.attr.torvoDorTextSecondary));

                    pingTextView.setVisibility(View.VISIBLE);
                    pingTextViewUnit.setVisibility(View.VISIBLE);

                    dSpeedTextViewLabel.setTextColor(getAttributes.getColorByAttributeId(context, R.attr.torvoDorMain));
                    uSpeedTextViewLabel.setTextColor(getAttributes.getColorByAttributeId(context, R.attr.torvoDorTextSecondary));
                }

            }
        }
    }

    /**
     * Like updatePingTextView: a positive value is coloured by SpeedColors, the ping value is made
     * visible, and the download label is highlighted while download runs.
     */
    public void updateDSpeedTextView(double d) {

        if (finalCallInMillis + 1000 < System.currentTimeMillis()) {

            if (d <= 0) {

                // download error
                if (dSpeedTextView != null) {

                    dSpeedTextView.setTextColor(getAttributes.getColorByAttributeId(context, R.attr.torvoDorTextSecondary));
                    dSpeedTextView.setText(String.format("%.0f", d));

                    updateCurrentValue(String.format("%.0f", d), getAttributes.getColorByAttributeId(context, R.attr.torvoDorTextSecondary),
                            context.getResources().getString(R.string.DownloadUnit));
                }


            } else if (d > 0) {

                // set text
                if (dSpeedTextView != null) {

                    dSpeedTextView.setTextColor(speedColors.downloadSpeedColor(d));
                    // Two decimals, e.g. 12.345 is shown as "12.35".
                    dSpeedTextView.setText(String.format("%.2f", d));

                    updateCurrentValue(String.format("%.2f", d), speedColors.downloadSpeedColor(d),
                            context.getResources().getString(R.string.DownloadUnit));

                    pingTextViewLabel.setTextColor(getAttributes.getColorByAttributeId(context, R.attr.torvoDorTextSecondary));
                    pingTextView.setVisibility(View.VISIBLE);
                    pingTextViewUnit.setVisibility(View.VISIBLE);

                    dSpeedTextViewLabel.setTextColor(getAttributes.getColorByAttributeId(context, R.attr.torvoDorMain));
                    uSpeedTextViewLabel.setTextColor(getAttributes.getColorByAttributeId(context, R.attr.torvoDorTextSecondary));
                }

            }
        }
    }

    /**
     * A positive upload value makes the download value visible and moves the highlight from the
     * download label to the upload label.
     */
    public void updateUSpeedTextView(double d) {

        if (finalCallInMillis + 1000 < System.currentTimeMillis()) {

            if (d <= 0) {

                // upload error
                if (uSpeedTextView != null) {

                    uSpeedTextView.setTextColor(getAttributes.getColorByAttributeId(context, R.attr.torvoDorTextSecondary));
                    uSpeedTextView.setText(String.format("%.0f", d));

                    updateCurrentValue(String.format("%.0f", d), getAttributes.getColorByAttributeId(context, R.attr.torvoDorTextSecondary),
                            context.getResources().getString(R.string.UploadUnit));
                }


            } else if (d > 0) {

                // set text
                if (uSpeedTextView != null) {

                    uSpeedTextView.setTextColor(speedColors.uploadSpeedColor(d));
                    uSpeedTextView.setText(String.format("%.2f", d));

                    updateCurrentValue(String.format("%.2f", d), speedColors.uploadSpeedColor(d),
                            context.getResources().getString(R.string.UploadUnit));

                    pingTextViewLabel.setTextColor(getAttributes.getColorByAttributeId(context, R.attr.torvoDorTextSecondary));
                    dSpeedTextViewLabel.setTextColor(getAttributes.getColorByAttributeId(context, R.attr.torvoDorTextSecondary));

                    dSpeedTextView.setVisibility(View.VISIBLE);
                    dSpeedTextViewUnit.setVisibility(View.VISIBLE);

                    uSpeedTextViewLabel.setTextColor(getAttributes.getColorByAttributeId(context, R.attr.torvoDorMain));
                }

            }
        }
    }

    /**
     * Final upload figure: records the call time so the live updaters pause for a second, shows
     * the upload value and unit, and returns all three labels to the secondary colour.
     */
    public void updateUSpeedTextViewFinal(double d) {

        finalCallInMillis = System.currentTimeMillis();

        if (d <= 0) {

            // upload error
            if (uSpeedTextView != null) {

                uSpeedTextView.setTextColor(getAttributes.getColorByAttributeId(context, R.attr.torvoDorTextSecondary));
                uSpeedTextView.setText(String.format("%.0f", d));

                updateCurrentValue(String.format("%.0f", d), getAttributes.getColorByAttributeId(context, R.attr.torvoDorTextSecondary),
                        context.getResources().getString(R.string.UploadUnit));
            }


        } else if (d > 0) {

            // set text
            if (uSpeedTextView != null) {

                uSpeedTextView.setTextColor(speedColors.uploadSpeedColor(d));
                uSpeedTextView.setText(String.format("%.2f", d));

                updateCurrentValue(String.format("%.2f", d), speedColors.uploadSpeedColor(d),
                        context.getResources().getString(R.string.UploadUnit));

                pingTextViewLabel.setTextColor(getAttributes.getColorByAttributeId(context, R.attr.torvoDorTextSecondary));
                dSpeedTextViewLabel.setTextColor(getAttributes.getColorByAttributeId(context, R.attr.torvoDorTextSecondary));

                uSpeedTextViewLabel.setTextColor(getAttributes.getColorByAttributeId(context, R.attr.torvoDorTextSecondary));

                uSpeedTextView.setVisibility(View.VISIBLE);
                uSpeedTextViewUnit.setVisibility(View.VISIBLE);
            }

        }
    }

    // Unit is optional, null if only the color should be changed
    public void updateCurrentValue(String value, int color, String unit) {

        // With a null unit the unit view keeps its old text but turns fully transparent, e.g.
        // resetLayout shows "0.0" with no visible unit.
        if (currentValueTextView != null) {
            currentValueTextView.setText(value);
            currentValueTextView.setTextColor(color);
        }

        if (currentUnitTextView != null) {

            if (unit != null) {
                currentUnitTextView.setText(unit);
                currentUnitTextView.setTextColor(getAttributes.getColorByAttributeId(context, R.attr.torvoDorSeparators));

            } else {
                currentUnitTextView.setTextColor(getAttributes.getColorByAttributeId(context, R.attr.torvoDorFullyTransparent));
            }
        }
    }

    /**
     * Fills the results panel of a finished test: coloured ping, download and upload figures, both
     * final histograms, IPs, connection image, transferred megabytes, the quality icons and the
     * choice between remove-ads and rate buttons.
     */
    public void setFinalValues(double ping, double download, double upload, Object internalIP, Object IP, ArrayList<Double> downloadHistogram, ArrayList<Double> uploadHistogram,
                               Long downloadedDataLong, Long uploadedDataLong, Object connection, Object signalStrength) {

        if (pingTextViewFinal != null) {
            pingTextViewFinal.setTextColor(speedColors.pingColor(ping));
            pingTextViewFinal.setText(String.format("%.0f", ping));
        }

        if (dSpeedTextViewFinal != null) {
            dSpeedTextViewFinal.setTextColor(speedColors.downloadSpeedColor(download));
            dSpeedTextViewFinal.setText(String.format("%.2f", download));
        }

        if (uSpeedTextViewFinal != null) {
            uSpeedTextViewFinal.setTextColor(speedColors.uploadSpeedColor(upload));
            uSpeedTextViewFinal.setText(String.format("%.2f", upload));
        }

        // Empty array
        ArrayList<Double> compareHistogram = new ArrayList<Double>();
        // Twenty zeros, the same length as the smile histogram; passed as the comparison series to
        // both final histograms.
        compareHistogram.add(0.0);
        compareHistogram.add(0.0);
        compareHistogram.add(0.0);
        compareHistogram.add(0.0);
        compareHistogram.add(0.0);

        compareHistogram.add(0.0);
        compareHistogram.add(0.0);
        compareHistogram.add(0.0);
        compareHistogram.add(0.0);
        compareHistogram.add(0.0);

        compareHistogram.add(0.0);
        compareHistogram.add(0.0);
        compareHistogram.add(0.0);
        compareHistogram.add(0.0);
        compareHistogram.add(0.0);

        compareHistogram.add(0.0);
        compareHistogram.add(0.0);
        compareHistogram.add(0.0);
        compareHistogram.add(0.0);
        compareHistogram.add(0.0);

        // Also resets the live histogram's comparison list, so the next live update redraws
        // against zeros.
        lastHistogramValues=compareHistogram;

        if (histogramDownloadFinalLayout != null) {

            histogramDownloadFinalLayout.removeAllViews();

            String colorScheme = null;
            if (histogramColorSchemeActive == true) {
                colorScheme = "Download";
            }
            histogramDownloadFinalLayout.addView(new DrawHistogram(context, downloadHistogram, compareHistogram,
                    null, null, false, colorScheme,100));
        }

        if (histogramUploadFinalLayout != null) {

            histogramUploadFinalLayout.removeAllViews();

            String colorScheme = null;
            if (histogramColorSchemeActive == true) {
                colorScheme = "Upload";
            }
            histogramUploadFinalLayout.addView(new DrawHistogram(context, uploadHistogram, compareHistogram,
                    null, null, false, colorScheme,100));
        }

        if (internalIPTextViewFinal != null) {

            // hide unknown address (0.0.0.0)
            if (internalIP != null && ((String) internalIP).equalsIgnoreCase("0.0.0.0") == false) {

                internalIPTextViewFinal.setVisibility(View.VISIBLE);
                internalIPTextViewFinal.setText(((String) internalIP));

            } else {

                internalIPTextViewFinal.setVisibility(View.GONE);
            }
        }

        // Null when the connection type is unknown or no context is available, which hides the
        // image.
        Integer systemResourceImage = networkTimeImageID(connection, signalStrength);

        if (networkTypeImageFinal != null && systemResourceImage != null) {
            networkTypeImageFinal.setImageResource(systemResourceImage);
            networkTypeImageFinal.setVisibility(View.VISIBLE);

        } else if (networkTypeImageFinal != null) {
            networkTypeImageFinal.setVisibility(View.GONE);
        }

        if (externalIPTextViewFinal != null && IP != null) {

            externalIPTextViewFinal.setText((String) IP);

        } else if (IP == null && externalIPTextViewFinal != null) {

            // Only hidden when the IP is missing; a present IP sets the text and leaves visibility
            // as it is.
            externalIPTextViewFinal.setVisibility(View.GONE);
        }

        // Convert to MB
        double downloadedDataDouble = 0;
        double uploadedDataDouble = 0;

        // Download MB
        if (downloadedMBFinal != null && downloadedDataLong != null) {

            // e.g. 5,242,880 bytes become 5.00.
            downloadedDataDouble = bytesToMB(downloadedDataLong);
            downloadedMBFinal.setText(String.format("%.2f", downloadedDataDouble));
        }
        if (uploadedMBFinal != null && uploadedDataLong != null) {

            uploadedDataDouble = bytesToMB(uploadedDataLong);
            uploadedMBFinal.setText(String.format("%.2f", uploadedDataDouble));
        }

        // Colours the five quality icons from the final figures.
        setInternetQualityImageColor(ping, download, upload);

        // Show button only if advertisements are active
        if (removeAdsButton != null) {

            if ((generalAdvertisementInfos.advertisementActive(getActivity()) == true)) {

                // With ads active, the rating setting decides between the remove-ads button and
                // the rate button; the rate button also needs an unrated version.
                if (GeneralSettings.rateToRemoveAds(getActivity())) {
                    // Show "Remove Ad Button"
                    removeAdsButton.setVisibility(View.VISIBLE);

                } else {

                    removeAdsButton.setVisibility(View.GONE);

                    // show rate button instead
                    if (rateButton != null && (askToRate.thisVersionRated(getActivity()) == false)) {
                        rateButton.setVisibility(View.VISIBLE);
                    } else if (rateButton != null) {
                        rateButton.setVisibility(View.GONE);
                    }
                }

            } else {
                removeAdsButton.setVisibility(View.GONE);

                // show rate button instead
                if (rateButton != null && (askToRate.thisVersionRated(getActivity()) == false)) {
                    rateButton.setVisibility(View.VISIBLE);
                } else if (rateButton != null) {
                    rateButton.setVisibility(View.GONE);
                }
            }
        }
    }

    private Double bytesToMB(Long bytes) {
        // Divides by 1024 twice, e.g. 1,572,864 bytes give 1.5.
        return (((double) bytes) / 1024 / 1024);
    }

    public void updateInternalIPTextView(String internalIP) {

        if (internalIPTextView != null) {

            // hide unknown address (0.0.0.0)
            if (internalIP != null && internalIP.equalsIgnoreCase("0.0.0.0") == false) {

                internalIPTextView.setVisibility(View.VISIBLE);
                internalIPTextView.setText(internalIP);

            } else {

                internalIPTextView.setVisibility(View.GONE);
            }
        }
    }

    private void updateConnectionTypeImage(Object connection, Object signalStrength) {

        // Shares networkTimeImageID with the final and sharing panels, so all three images use the
        // same bar thresholds.
        Integer systemResourceImage = networkTimeImageID(connection,signalStrength);

        if (networkTypeImage != null && systemResourceImage != null) {
            networkTypeImage.setImageResource(systemResourceImage);
            networkTypeImage.setVisibility(View.VISIBLE);

        } else if (networkTypeImage != null) {
            networkTypeImage.setVisibility(View.GONE);
        }
    }

    public void updateExternalIPTextView(String externalIP) {

        if (externalIPTextView != null) {
            // The text is set as given; visibility is left to resetLayout, which makes the view
            // visible.
            externalIPTextView.setText(externalIP);
        }
    }

    public void updateProgressSpeedTestBar(Integer ID) {

        if (progressBar != null) {
            // The value is handed to ProgressBar as is; the bar's maximum comes from the layout.
            progressBar.setProgress(ID);
        }
    }

    /**
     * Draws the live histogram. A null previous list is replaced by twenty zeros; a redraw happens
     * only when the new values differ from the previous ones, which are drawn as the comparison
     * series; the new list is then kept as the previous one.
     */
    public void updateHistogram(ArrayList<Double> arrayList, String colorScheme) {

        if (lastHistogramValues==null) {

            // Empty array
            ArrayList<Double> compareHistogram = new ArrayList<Double>();
            compareHistogram.add(0.0);
            compareHistogram.add(0.0);
            compareHistogram.add(0.0);
            compareHistogram.add(0.0);
            compareHistogram.add(0.0);

            compareHistogram.add(0.0);
            compareHistogram.add(0.0);
            compareHistogram.add(0.0);
            compareHistogram.add(0.0);
            compareHistogram.add(0.0);

            compareHistogram.add(0.0);
            compareHistogram.add(0.0);
            compareHistogram.add(0.0);
            compareHistogram.add(0.0);
            compareHistogram.add(0.0);

            compareHistogram.add(0.0);
            compareHistogram.add(0.0);
            compareHistogram.add(0.0);
            compareHistogram.add(0.0);
            compareHistogram.add(0.0);

            lastHistogramValues = compareHistogram;
        }

        if (histogramLayout != null) {

            // Only a change leads to a redraw, so repeated maps with the same histogram keep the
            // current drawing.
            if (checkIfArrayChanged(arrayList, lastHistogramValues)) {
                // Changed
                histogramLayout.removeAllViews();

                histogramLayout.addView(new DrawHistogram(context, arrayList, lastHistogramValues,
                        null, null, false, colorScheme, 100));
            }
        }

        // Stores the caller's list itself, so later changes to that list also change the
        // comparison.
        lastHistogramValues=arrayList;
    }

    private Boolean checkIfArrayChanged(ArrayList<Double> newList, ArrayList<Double> oldList) {

        boolean changed = false;

        // A different size alone counts as a change, e.g. twenty old values against nineteen new
        // ones.
        if (oldList.size() != newList.size()) {
            changed = true;
        } else {
            for (int i=0; i<oldList.size(); i++) {
                if (oldList.get(i) != newList.get(i)) {
                    changed = true;
                }
            }
        }

        return changed;
    }

    /**
     * Returns the screen and all sharing state to the pre-test state. It is called from
     * onCreateView, at test start, on cancel or failure, after a spot is shared, and from smile.
     * It uses spotNameTextEdit without a null check, so it must not run before onCreateView has
     * found that view. It also clears torvoDorValues and speedTestID, so a spot can only be
     * shared again after the next completed and saved test.
     */
    private void resetLayout() {

        // Lets the next test show its one interstitial.
        adShown=false;

        // Main Values
        // Empty Value ^^
        updateCurrentValue(String.format("0.0"), getAttributes.getColorByAttributeId(context, R.attr.torvoDorTextSecondary), null);

        if (pingTextView != null) {
            pingTextView.setTextColor(getAttributes.getColorByAttributeId(context, R.attr.torvoDorTextSecondary));
            // The "-" placeholders are hidden until the matching update makes them visible.
            pingTextView.setText(String.format("-"));
            pingTextView.setVisibility(View.GONE);
            pingTextViewLabel.setTextColor(getAttributes.getColorByAttributeId(context, R.attr.torvoDorTextSecondary));
            pingTextViewUnit.setVisibility(View.GONE);
        }

        if (dSpeedTextView != null) {
            dSpeedTextView.setTextColor(getAttributes.getColorByAttributeId(context, R.attr.torvoDorTextSecondary));
            dSpeedTextView.setText(String.format("-"));
            dSpeedTextView.setVisibility(View.GONE);
            dSpeedTextViewLabel.setTextColor(getAttributes.getColorByAttributeId(context, R.attr.torvoDorTextSecondary));
            dSpeedTextViewUnit.setVisibility(View.GONE);
        }

        if (uSpeedTextView != null) {
            uSpeedTextView.setTextColor(getAttributes.getColorByAttributeId(context, R.attr.torvoDorTextSecondary));
            uSpeedTextView.setText(String.format("-"));
            uSpeedTextView.setVisibility(View.GONE);
            uSpeedTextViewLabel.setTextColor(getAttributes.getColorByAttributeId(context, R.attr.torvoDorTextSecondary));
            uSpeedTextViewUnit.setVisibility(View.GONE);
        }

        // Others
        if (internalIPTextView != null) {
            internalIPTextView.setVisibility(View.VISIBLE);
            // The views show their placeholder resource strings until the next test sends
            // addresses.
            internalIPTextView.setText(context.getResources().getString(R.string.InternalIP));
        }
        if (externalIPTextView != null) {
            externalIPTextView.setVisibility(View.VISIBLE);
            externalIPTextView.setText(context.getResources().getString(R.string.ExternalIP));
        }
        if (networkTypeImage != null) {
            networkTypeImage.setVisibility(View.GONE);
        }
        // Lets the next test set the connection image from its first map that carries Connection.
        connectionTypeSet=false;

        // Progress Speed Test Bar
        if (progressBar != null) {
            progressBar.setProgress(0);
        }
        // History Layout and Speedtest Layout
        if (histogramLayout != null) {
            histogramLayout.removeAllViews();
        }
        if (speedTestLayout != null) {
            // Shows the running panel and hides the final and sharing panels, whichever was
            // active.
            speedTestLayout.setVisibility(View.VISIBLE);
        }
        if (finalLayout != null) {
            finalLayout.setVisibility(View.GONE);
        }
        if (sharingLayout != null) {
            sharingLayout.setVisibility(View.GONE);
        }

        // Always save empty histogram
        ArrayList<Double> emptyHistogram = new ArrayList<Double>();
        emptyHistogram.add(0.0);
        emptyHistogram.add(0.0);
        emptyHistogram.add(0.0);
        emptyHistogram.add(0.0);
        emptyHistogram.add(0.0);

        emptyHistogram.add(0.0);
        emptyHistogram.add(0.0);
        emptyHistogram.add(0.0);
        emptyHistogram.add(0.0);
        emptyHistogram.add(0.0);

        emptyHistogram.add(0.0);
        emptyHistogram.add(0.0);
        emptyHistogram.add(0.0);
        emptyHistogram.add(0.0);
        emptyHistogram.add(0.0);

        emptyHistogram.add(0.0);
        emptyHistogram.add(0.0);
        emptyHistogram.add(0.0);
        emptyHistogram.add(0.0);
        emptyHistogram.add(0.0);

        // Twenty zeros become the comparison series for the next live histogram.
        lastHistogramValues=emptyHistogram;

        // Venue and Sharing Dialog
        venueString = null;

        spotName = null;
        commentString = null;
        if (spotNameList != null && listviewVenueParse != null) {
            // Emptied in place and then the adapter is notified. The same list object is also
            // handed to getTorvoDorItemsForVenue.
            spotNameList.removeAll(spotNameList);
            ((BaseAdapter) listviewVenueParse.getAdapter()).notifyDataSetChanged();
        }

        // listviewEan is never assigned in this class, so this block runs only if it gets set.
        if (eanHotelsList != null && listviewEan != null) {
            eanHotelsList.removeAll(eanHotelsList);
            ((BaseAdapter) listviewEan.getAdapter()).notifyDataSetChanged();
        }

        // reset screen
        changeShareSpotDialogPage(0);

        torvoDorValues = null;
        speedTestID = null;

        // Clearing the text also fires the TextWatcher, which hides the Done button.
        spotNameTextEdit.setText("");

        venueHotelPosition = null;

        // Enable button
        if (shareSpotShareButton != null) {
            // askForComment disables this button; the reset enables it again.
            shareSpotShareButton.setEnabled(true);
        }

        if (shareResultsTab != null) {
            shareResultsTab.setVisibility(View.GONE);
        }

        // Undoes disableAllSubViews from an earlier test without WiFi or location.
        enableAllSubViews(sharingLayout);

        // Location
        location = null;

        // Remove Ads Button
        if (removeAdsButton != null) {
            removeAdsButton.setVisibility(View.GONE);
        }

        // Rate Button
        if (rateButton != null) {
            rateButton.setVisibility(View.GONE);
        }

    }

    /**
     * Shows a smiling face: the histogram draws a U-shaped curve with "^.^" in the centre; after
     * one second the curve is replaced by zeros with "-.^", and 200 ms later the display returns
     * to "0.0".
     */
    private void smile() {

        // Layout
        resetLayout();

        // Histogram
        ArrayList<Double> smileHistogram = new ArrayList<Double>();
        // Twenty values falling from 38 to 0.5 and rising back symmetrically, drawn with the
        // default colour scheme because null is passed.
        smileHistogram.add(38.0);
        smileHistogram.add(28.0);
        smileHistogram.add(20.0);
        smileHistogram.add(14.0);
        smileHistogram.add(10.0);

        smileHistogram.add(7.0);
        smileHistogram.add(4.5);
        smileHistogram.add(2.5);
        smileHistogram.add(1.0);
        smileHistogram.add(0.5);

        smileHistogram.add(0.5);
        smileHistogram.add(1.0);
        smileHistogram.add(2.5);
        smileHistogram.add(4.5);
        smileHistogram.add(7.0);

        smileHistogram.add(10.0);
        smileHistogram.add(14.0);
        smileHistogram.add(20.0);
        smileHistogram.add(28.0);
        smileHistogram.add(38.0);

        updateHistogram(smileHistogram, null);

        // ^
        updateCurrentValue(String.format("^.^"), getAttributes.getColorByAttributeId(context, R.attr.torvoDorTextSecondary), null);

        new CountDownTimer(1000, 1000) {

            @Override
            public void onFinish() {

                // Histogram
                ArrayList<Double> smileHistogramSecond = new ArrayList<Double>();
                smileHistogramSecond.add(0.0);
                smileHistogramSecond.add(0.0);
                smileHistogramSecond.add(0.0);
                smileHistogramSecond.add(0.0);
                smileHistogramSecond.add(0.0);

                smileHistogramSecond.add(0.0);
                smileHistogramSecond.add(0.0);
                smileHistogramSecond.add(0.0);
                smileHistogramSecond.add(0.0);
                smileHistogramSecond.add(0.0);

                smileHistogramSecond.add(0.0);
                smileHistogramSecond.add(0.0);
                smileHistogramSecond.add(0.0);
                smileHistogramSecond.add(0.0);
                smileHistogramSecond.add(0.0);

                smileHistogramSecond.add(0.0);
                smileHistogramSecond.add(0.0);
                smileHistogramSecond.add(0.0);
                smileHistogramSecond.add(0.0);
                smileHistogramSecond.add(0.0);

                // The zeros differ from the stored smile values, so the histogram is redrawn as
                // empty.
                updateHistogram(smileHistogramSecond, null);


                // -
                updateCurrentValue(String.format("-.^"), getAttributes.getColorByAttributeId(context, R.attr.torvoDorTextSecondary), null);

                new CountDownTimer(200, 200) {

                    @Override
                    public void onFinish() {

                        // Empty Value ^^
                        updateCurrentValue(String.format("0.0"), getAttributes.getColorByAttributeId(context, R.attr.torvoDorTextSecondary), null);

                    }

                    @Override
                    public void onTick(long millisUntilFinished) {
                    }
                }.start();

            }

            @Override
            public void onTick(long millisUntilFinished) {
            }

        }.start();
    }


    /**
     * Fills the sharing panel with the same figures as the final panel, sets the security switch
     * from the encryption type, and greys out and disables the panel when sharing is not possible.
     */
    private void setSharingValues(double ping, double download, double upload, Object internalIP, Object IP,
                                  Object encryption, Object location, Object connection, Object signalStrength) {

        if (pingTextViewSharing != null) {
            pingTextViewSharing.setTextColor(speedColors.pingColor(ping));
            pingTextViewSharing.setText(String.format("%.0f", ping));
        }

        if (dSpeedTextViewSharing != null) {
            dSpeedTextViewSharing.setTextColor(speedColors.downloadSpeedColor(download));
            dSpeedTextViewSharing.setText(String.format("%.2f", download));
        }

        if (uSpeedTextViewSharing != null) {
            uSpeedTextViewSharing.setTextColor(speedColors.uploadSpeedColor(upload));
            uSpeedTextViewSharing.setText(String.format("%.2f", upload));
        }

        if (internalIPTextViewSharing != null) {

            // hide unknown address (0.0.0.0)
            if (internalIP != null && ((String) internalIP).equalsIgnoreCase("0.0.0.0") == false) {

                internalIPTextViewSharing.setVisibility(View.VISIBLE);
                internalIPTextViewSharing.setText(((String) internalIP));

            } else {

                internalIPTextViewSharing.setVisibility(View.GONE);
            }
        }

        if (externalIPTextViewSharing != null && IP != null) {

            externalIPTextViewSharing.setVisibility(View.VISIBLE);
            externalIPTextViewSharing.setText((String) IP);

        } else if (IP == null && externalIPTextViewSharing != null) {

            externalIPTextViewSharing.setVisibility(View.GONE);
        }

        Integer systemResourceImage = networkTimeImageID(connection, signalStrength);

        if (networkTypeImageSharing != null && systemResourceImage != null) {
            networkTypeImageSharing.setImageResource(systemResourceImage);
            networkTypeImageSharing.setVisibility(View.VISIBLE);

        } else if (networkTypeImageSharing != null) {
            networkTypeImageSharing.setVisibility(View.GONE);
        }


        // e.g. "NONE" in any case selects Open; any other value, null included, selects Secure.
        if (encryption != null && ((String) encryption).equalsIgnoreCase("NONE")) {

            setSpeedTestSecuritySwitchState(false);

        } else {
            setSpeedTestSecuritySwitchState(true);
        }

        // Sharing needs a location and a WiFi connection; otherwise the whole panel is disabled
        // until resetLayout enables it again.
        if (location == null || connection == null || ((String) connection).equalsIgnoreCase("WiFi") == false) {
            disableAllSubViews(sharingLayout);

        }
    }

    /**
     * Walks the view tree depth-first, disabling each child and setting its alpha to 0.9; nested
     * groups are handled by recursion.
     */
    private void disableAllSubViews(ViewGroup view) {
        if (view != null && view instanceof ViewGroup) {

            for (int i = 0; i < view.getChildCount(); i++) {

                if (view.getChildAt(i) != null &&
                        view.getChildAt(i) instanceof View) {

                    ((View) view.getChildAt(i)).setEnabled(false);
                    ((View)view.getChildAt(i)).setAlpha(0.9f);

                    if (view.getChildAt(i) instanceof ViewGroup) {
                        disableAllSubViews((ViewGroup)view.getChildAt(i));
                    }
                }
            }
        }
    }

    /**
     * Mirror of disableAllSubViews: enables each child and restores full alpha throughout the
     * tree.
     */
    private void enableAllSubViews(ViewGroup view) {
        if (view != null && view instanceof ViewGroup) {

            for (int i = 0; i < view.getChildCount(); i++) {

                if (view.getChildAt(i) != null &&
                        view.getChildAt(i) instanceof View) {

                    ((View) view.getChildAt(i)).setEnabled(true);
                    ((View)view.getChildAt(i)).setAlpha(1.0f);

                    if (view.getChildAt(i) instanceof ViewGroup) {
                        enableAllSubViews((ViewGroup)view.getChildAt(i));
                    }
                }
            }
        }
    }

    /**
     * Shows exactly one of the venue (0), name (1) and confirm (2) pages and sets the matching
     * page indicator and title; other numbers change nothing. The resource steps need an attached
     * fragment.
     */
    private void changeShareSpotDialogPage(int page) {

        if (page == 0) {

            if (shareSpotVenue != null) {
                shareSpotVenue.setVisibility(View.VISIBLE);
            }

            if (shareSpotName != null) {
                shareSpotName.setVisibility(View.GONE);
            }

            if (shareSpotShare != null) {
                shareSpotShare.setVisibility(View.GONE);
            }

            // Set Pageindicator
            if (shareSpotPageIndicator != null && isAdded()) {
                shareSpotPageIndicator.setImageDrawable(getResources().getDrawable(R.drawable.pageindicator_left));
            }

            // Set Title
            if (shareSpotTitle != null && isAdded()) {
                shareSpotTitle.setText(getResources().getString(R.string.SpeedTestPickAVenue));
            }

        } else if (page == 1) {

            if (shareSpotVenue != null) {
                shareSpotVenue.setVisibility(View.GONE);
            }

            if (shareSpotName != null) {
                shareSpotName.setVisibility(View.VISIBLE);
            }

            if (shareSpotShare != null) {
                shareSpotShare.setVisibility(View.GONE);
            }

            // Set Pageindicator
            if (shareSpotPageIndicator != null && isAdded()) {
                shareSpotPageIndicator.setImageDrawable(getResources().getDrawable(R.drawable.pageindicator_middle));
            }

            // Set Title
            if (shareSpotTitle != null && isAdded()) {
                shareSpotTitle.setText(getResources().getString(R.string.SpeedTestNameTheSpot));
            }

        } else if (page == 2) {

            if (shareSpotVenue != null) {
                shareSpotVenue.setVisibility(View.GONE);
            }

            if (shareSpotName != null) {
                shareSpotName.setVisibility(View.GONE);
            }

            if (shareSpotShare != null) {
                shareSpotShare.setVisibility(View.VISIBLE);
            }

            // Set Pageindicator
            if (shareSpotPageIndicator != null && isAdded()) {
                shareSpotPageIndicator.setImageDrawable(getResources().getDrawable(R.drawable.pageindicator_right));
            }

            // Set Title
            if (shareSpotTitle != null && isAdded()) {
                shareSpotTitle.setText(getResources().getString(R.string.SpeedTestAddTorvoDor));
            }
        }
    }

    /**
     * Wires one venue button: a click moves to the name page, records the venue, clears any hotel
     * position and asks for name suggestions near the test location.
     */
    private void venueOnClickListener(View button, final String venue) {

        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                // Go to next page
                changeShareSpotDialogPage(1);

                // save values (if manual entry)
                if (venue != null) {

                    // Also enables the swipe from the venue page to the name page.
                    venueString = venue;

                    if (torvoDorValues != null) {
                        torvoDorValues.put("Venue", venue);
                    }

                    if (torvoDorValues != null) {
                        // A new venue clears the earlier HotelRoom key.
                        torvoDorValues.put("HotelRoom", null);
                    }

                    venueHotelPosition=null;

                    // get venue name based on position
                    VenueNameSharingSetupOLD venueNameSharing = new VenueNameSharingSetupOLD();

                    // Suggestions need a location, which only a finished WiFi test with location
                    // provides; without one the list stays empty and the name must be typed.
                    if (getActivity() != null && venue != null && location != null && suggestionsSpinner != null &&
                            listviewVenueParse != null && spotNameList != null) {

                        venueNameSharing.getTorvoDorItemsForVenue(getActivity(), venue, location, suggestionsSpinner, listviewVenueParse, spotNameList);
                    }
                }
            }
        });
    }

    /**
     * Shows a non-cancelable dialog for an optional comment. The share button stays disabled while
     * it is open and is enabled again by Back or by resetLayout.
     */
    private void askForComment() {

        shareSpotShareButton.setEnabled(false);

        final Dialog dialog = new Dialog(this.getActivity());

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(R.layout.warning_dialog_vertical);

        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));

        // The venue image is shown for the eight known venue strings and hidden for any other;
        // with no venue the layout's default is kept.
        if (venueString != null) {

            ImageView imageToChange = (ImageView) dialog.findViewById(R.id.warning_dialog_vertical_image);
            imageToChange.setVisibility(View.VISIBLE);

            if (venueString.equalsIgnoreCase("Hotel")) {
                imageToChange.setImageResource(R.drawable.venue_blue_hotel);

            } else if (venueString.equalsIgnoreCase("Cafe")) {
                imageToChange.setImageResource(R.drawable.venue_blue_cafe);

            } else if (venueString.equalsIgnoreCase("Restaurant")) {
                imageToChange.setImageResource(R.drawable.venue_blue_restaurant);

            } else if (venueString.equalsIgnoreCase("Bar")) {
                imageToChange.setImageResource(R.drawable.venue_blue_bar);

            } else if (venueString.equalsIgnoreCase("Store")) {
                imageToChange.setImageResource(R.drawable.venue_blue_store);

            } else if (venueString.equalsIgnoreCase("Street")) {
                imageToChange.setImageResource(R.drawable.venue_blue_street);

            } else if (venueString.equalsIgnoreCase("Home")) {
                // The Home venue uses the private drawable, as on the venue page.
                imageToChange.setImageResource(R.drawable.venue_blue_private);

            } else if (venueString.equalsIgnoreCase("Other")) {
                imageToChange.setImageResource(R.drawable.venue_blue_other);
            } else {
                imageToChange.setVisibility(View.GONE);
            }
        }


        // Title
        TextView Title = (TextView) dialog.findViewById(R.id.warning_dialog_vertical_title);

        // A name of two or more characters becomes the title, e.g. "A" gives the generic comment
        // title.
        if (spotName != null && spotName.length() > 1)  {
            Title.setText(spotName);
        } else {
            Title.setText(R.string.SpeedTestComment);
        }

        // Text
        TextView text = (TextView) dialog.findViewById(R.id.warning_dialog_vertical_text);
        text.setText(R.string.AddSpotCommentText);

        // Edittext
        final EditText commentEditText = (EditText) dialog.findViewById(R.id.warning_dialog_vertical_edit_text);
        if (isAdded() && getActivity() != null) {
            commentEditText.setHint(getActivity().getResources().getString(R.string.SpeedTestComment));
            commentEditText.setVisibility(View.VISIBLE);
        } else {
            commentEditText.setVisibility(View.GONE);
        }

        // No
        Button button_no = (Button) dialog.findViewById(R.id.warning_dialog_vertical_button_no);
        button_no.setText(R.string.Back);
        button_no.setVisibility(View.VISIBLE);
        button_no.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // enable addspot button
                shareSpotShareButton.setEnabled(true);

                dialog.dismiss();

            }
        });

        // Separator
        View separator = (View) dialog.findViewById(R.id.warning_dialog_vertical_button_separator);
        separator.setVisibility(View.VISIBLE);

        // Yes
        Button button_yes = (Button) dialog.findViewById(R.id.warning_dialog_vertical_button_yes);
        button_yes.setVisibility(View.VISIBLE);
        button_yes.setText(R.string.SpeedTestAddTorvoDor);
        button_yes.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // set comment string
                commentString = commentEditText.getText().toString();
                // Nothing happens while torvoDorValues or speedTestID is null, and the dialog
                // stays open until the save result arrives or Back is pressed.
                if (torvoDorValues != null && speedTestID != null) {
                    // save values
                    torvoDorValues.put("Comment", commentString);

                    // The switch states are read now, so changes made before pressing the button
                    // are sent.
                    torvoDorValues.put("FreeOrPaid", getSpeedTestFreePaidSwitchState());
                    torvoDorValues.put("Security", getSpeedTestSecuritySwitchState());

                    // call add spot
                    if (isAdded() && getActivity() != null) {
                        SaveTestsToServer saveTestsToServer = new SaveTestsToServer(getActivity());
                        // Sends the spot with the server test ID; the outcome comes back through
                        // saveToServerReciever as TorvoDorSaved.
                        saveTestsToServer.addTorvoDor(torvoDorValues, speedTestID);
                    }

                    // Reset Layout
                    resetLayout();

                    // The event is recorded after the reset, whether or not the fragment was
                    // attached to send the spot.
                    createAnalyticsEvent.createEvent(R.string.AnalyticsCategorySpeedtest, "AddSpot", "Added");

                    dialog.dismiss();
                }
            }
        });

        dialog.show();
    }

    /**
     * Returns null when the switch was never looked up; otherwise index 0 gives "Free" and any
     * other "Paid".
     */
    public String getSpeedTestFreePaidSwitchState() {
        if (freeOrPaid_Switch != null) {
            if (freeOrPaid_Switch.getValue() == 0) {
                return "Free";
            } else {
                return "Paid";
            }
        } else {
            return null;
        }
    }

    /**
     * Index 0 gives "Open" and any other index "Secure"; null without a switch.
     */
    public String getSpeedTestSecuritySwitchState() {
        if (openSecure_Switch != null) {
            if (openSecure_Switch.getValue() == 0) {
                return "Open";
            } else {
                return "Secure";
            }
        } else {
            return null;
        }
    }

    public void setSpeedTestSecuritySwitchState(Boolean secure) {
        if (openSecure_Switch != null) {
            // true selects index 1 (Secure), false index 0 (Open).
            if (secure) {
                openSecure_Switch.setValue(1);
            } else {
                openSecure_Switch.setValue(0);
            }
        }
    }

    /**
     * Asks where in a hotel the test was made. The choice goes into torvoDorValues as HotelRoom
     * and into venueHotelPosition. The dialog cannot be canceled, so one of the two buttons must
     * be pressed.
     */
    private void venueHotelDialog() {

        final Dialog dialog = new Dialog(this.getActivity());

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(R.layout.sharespot_venues_hotel);

        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));

        View hotelRoom = dialog.findViewById(R.id.venue_button_hotel_room);
        hotelRoom.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                // Save position
                torvoDorValues.put("HotelRoom", "Room");
                venueHotelPosition = "Room";

                // Dismiss dialog
                dialog.dismiss();
            }
        });

        View hotelLobby = dialog.findViewById(R.id.venue_button_hotel_lobby);
        hotelLobby.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                // Save position
                torvoDorValues.put("HotelRoom", "Lobby");
                venueHotelPosition = "Lobby";

                // Dismiss dialog
                dialog.dismiss();
            }
        });

        dialog.show();
    }


    /**
     * Selects the share or results panel. The tab bar becomes visible when both panels are
     * enabled; a single enabled panel overrides the requested tab. The pressed tab is checked and
     * disabled so it cannot be pressed again.
     */
    private void changeResultsTab(boolean share) {

        if (shareResultsTab != null) {
            if (shareResultsTabActive == true) {

                // Nothing here hides the tab bar again; resetLayout does that.
                shareResultsTab.setVisibility(View.VISIBLE);

            }
        }

        // If only share or result layout active, always use that tab
        if (shareLayoutActive == true && resultsLayoutActive == false) {
            // layout share enabled, result layout disabled
            share = true;

        } else if (shareLayoutActive == false && resultsLayoutActive == true) {
            // layout share disabled, result layout enabled
            share = false;

        }

        // Without all three tab views neither panel is switched.
        if (shareResultsTab != null && shareResultsTabShare != null && shareResultsTabResults != null) {

            if (share) {

                shareResultsTabShare.setChecked(true);
                shareResultsTabShare.setEnabled(false);

                shareResultsTabResults.setChecked(false);
                shareResultsTabResults.setEnabled(true);

                if (sharingLayout != null && finalLayout != null) {
                    sharingLayout.setVisibility(View.VISIBLE);
                    finalLayout.setVisibility(View.GONE);
                }

                // Dialogs
                if (connectionWiFi == null || connectionWiFi == false) {
                    // These warnings show when the user opens the share tab after a test without
                    // WiFi or without a location.
                    new WarningDialogs().connectionNeedsToBeWiFi(context);
                }

                if (location == null) {
                    new WarningDialogs().sharingNeedsLocation(context);
                }

            } else {

                shareResultsTabShare.setChecked(false);
                shareResultsTabShare.setEnabled(true);

                shareResultsTabResults.setChecked(true);
                shareResultsTabResults.setEnabled(false);

                if (sharingLayout != null && finalLayout != null) {
                    sharingLayout.setVisibility(View.GONE);
                    finalLayout.setVisibility(View.VISIBLE);
                }
            }
        }
    }


    /**
     * Looks up the five quality icons and makes each one open its explanation dialog; the views
     * must exist in the layout.
     */
    private void initializeInternetQualityImages(View rootView) {

        // Email
        iqEmail = (ImageView) rootView.findViewById(R.id.internet_quality_email);
        iqEmail.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                createAnalyticsEvent.createEvent(R.string.AnalyticsCategorySpeedtest, "InternetQualityImages", "Email");
                internetQualityDialog("email");
            }
        });

        // Browsing
        iqBrowser = (ImageView) rootView.findViewById(R.id.internet_quality_browser);
        iqBrowser.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                createAnalyticsEvent.createEvent(R.string.AnalyticsCategorySpeedtest, "InternetQualityImages", "Browser");
                internetQualityDialog("browser");
            }
        });

        // Gaming
        iqGame = (ImageView) rootView.findViewById(R.id.internet_quality_game);
        iqGame.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                createAnalyticsEvent.createEvent(R.string.AnalyticsCategorySpeedtest, "InternetQualityImages", "Game");
                internetQualityDialog("game");
            }
        });

        // Streaming
        iqStream = (ImageView) rootView.findViewById(R.id.internet_quality_stream);
        iqStream.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                createAnalyticsEvent.createEvent(R.string.AnalyticsCategorySpeedtest, "InternetQualityImages", "Streaming");
                internetQualityDialog("stream");
            }
        });

        // Videochat
        iqVideochat = (ImageView) rootView.findViewById(R.id.internet_quality_videochat);
        iqVideochat.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                createAnalyticsEvent.createEvent(R.string.AnalyticsCategorySpeedtest, "InternetQualityImages", "VideoChat");
                internetQualityDialog("videochat");
            }
        });
    }

    /**
     * Picks green, orange or red for each icon from the final figures. e.g. download 10 and upload
     * 2 give a green mail icon, download 3 and upload 0.5 an orange one; ping 150 with download 10
     * gives a green browser icon.
     */
    private void setInternetQualityImageColor(double ping, double download, double upload) {

        if (iqEmail != null) {
            // download/upload
            if (download >= 5 && upload >= 1) {

                iqEmail.setImageResource(R.drawable.internet_quality_email_green);

            } else if (download >= 0.5 && upload >= 0.1) {

                iqEmail.setImageResource(R.drawable.internet_quality_email_orange);

            } else {

                iqEmail.setImageResource(R.drawable.internet_quality_email_red);
            }
            // Delays grow by 100 ms per icon, from 0 to 400, so the icons blink one after the
            // other.
            viewBlinking.viewBlinkOccupacityWithDelay(iqEmail, 0);
        }

        if (iqBrowser != null) {
            // ping/download
            if (ping <= 200 && download >= 5) {

                iqBrowser.setImageResource(R.drawable.internet_quality_browser_green);

            } else if (ping <= 998 && download >= 0.5) {

                iqBrowser.setImageResource(R.drawable.internet_quality_browser_orange);

            } else {

                iqBrowser.setImageResource(R.drawable.internet_quality_browser_red);
            }
            viewBlinking.viewBlinkOccupacityWithDelay(iqBrowser, 100);
        }

        if (iqGame != null) {
            // ping/up/download
            if (ping <= 100 && download >= 0.5 && upload >= 0.5) {

                iqGame.setImageResource(R.drawable.internet_quality_game_green);

            } else if (ping <= 300 && download >= 0.5 && upload >= 0.5) {

                iqGame.setImageResource(R.drawable.internet_quality_game_orange);

            } else {

                iqGame.setImageResource(R.drawable.internet_quality_game_red);
            }
            viewBlinking.viewBlinkOccupacityWithDelay(iqGame, 200);
        }

        if (iqStream != null) {
            // download
            if (download >= 25) {

                iqStream.setImageResource(R.drawable.internet_quality_stream_green);

            } else if (download >= 3) {

                iqStream.setImageResource(R.drawable.internet_quality_stream_orange);

            } else {

                iqStream.setImageResource(R.drawable.internet_quality_stream_red);
            }
            viewBlinking.viewBlinkOccupacityWithDelay(iqStream, 300);
        }

        if (iqVideochat != null) {
            // ping/up/download
            if (ping <= 100 && download >= 4 && upload >= 4) {

                iqVideochat.setImageResource(R.drawable.internet_quality_videochat_green);

            } else if (ping <= 400 && download >= 1 && upload >= 1) {

                iqVideochat.setImageResource(R.drawable.internet_quality_videochat_orange);

            } else {

                iqVideochat.setImageResource(R.drawable.internet_quality_videochat_red);
            }
            viewBlinking.viewBlinkOccupacityWithDelay(iqVideochat, 400);

        }
    }

    /**
     * Explains one quality icon with its three colour tiers. An unknown key leaves the layout's
     * default texts and images.
     */
    private void internetQualityDialog(String clickedOn) {

        final Dialog dialog = new Dialog(this.context);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.internet_quality_dialog);

        // Make dialog canvas transparent
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));

        ImageView titleImage = (ImageView) dialog.findViewById(R.id.iqd_TitleImage);
        TextView titleText = (TextView) dialog.findViewById(R.id.iqd_TitleText);
        TextView discription = (TextView) dialog.findViewById(R.id.iqd_Discription);

        ImageView greenImage = (ImageView) dialog.findViewById(R.id.iqd_GreenImage);
        TextView greenText = (TextView) dialog.findViewById(R.id.iqd_GreenText);
        ImageView orangeImage = (ImageView) dialog.findViewById(R.id.iqd_OrangeImage);
        TextView orangeText = (TextView) dialog.findViewById(R.id.iqd_OrangeText);
        ImageView redImage = (ImageView) dialog.findViewById(R.id.iqd_RedImage);
        TextView redText = (TextView) dialog.findViewById(R.id.iqd_RedText);

        // Set Text and Images dependent on image clicked
        if (clickedOn.equalsIgnoreCase("email")) {

            titleImage.setImageResource(R.drawable.internet_quality_email_blue);

            greenImage.setImageResource(R.drawable.internet_quality_email_green);
            orangeImage.setImageResource(R.drawable.internet_quality_email_orange);
            redImage.setImageResource(R.drawable.internet_quality_email_red);

            titleText.setText(R.string.InternetQualityEmail);
            discription.setText(R.string.InternetQualityEmailDiscription);

            greenText.setText(R.string.InternetQualityEmailGreen);
            orangeText.setText(R.string.InternetQualityEmailOrange);
            redText.setText(R.string.InternetQualityEmailRed);

        } else if (clickedOn.equalsIgnoreCase("browser")) {

            titleImage.setImageResource(R.drawable.internet_quality_browser_blue);

            greenImage.setImageResource(R.drawable.internet_quality_browser_green);
            orangeImage.setImageResource(R.drawable.internet_quality_browser_orange);
            redImage.setImageResource(R.drawable.internet_quality_browser_red);

            titleText.setText(R.string.InternetQualityBrowsing);
            discription.setText(R.string.InternetQualityBrowsingDiscription);

            greenText.setText(R.string.InternetQualityBrowsingGreen);
            orangeText.setText(R.string.InternetQualityBrowsingOrange);
            redText.setText(R.string.InternetQualityBrowsingRed);

        } else if (clickedOn.equalsIgnoreCase("game")) {

            titleImage.setImageResource(R.drawable.internet_quality_game_blue);

            greenImage.setImageResource(R.drawable.internet_quality_game_green);
            orangeImage.setImageResource(R.drawable.internet_quality_game_orange);
            redImage.setImageResource(R.drawable.internet_quality_game_red);

            titleText.setText(R.string.InternetQualityGaming);
            discription.setText(R.string.InternetQualityGamingDiscription);

            greenText.setText(R.string.InternetQualityGamingGreen);
            orangeText.setText(R.string.InternetQualityGamingOrange);
            redText.setText(R.string.InternetQualityGamingRed);

        } else if (clickedOn.equalsIgnoreCase("stream")) {

            titleImage.setImageResource(R.drawable.internet_quality_stream_blue);

            greenImage.setImageResource(R.drawable.internet_quality_stream_green);
            orangeImage.setImageResource(R.drawable.internet_quality_stream_orange);
            redImage.setImageResource(R.drawable.internet_quality_stream_red);

            titleText.setText(R.string.InternetQualityStreaming);
            discription.setText(R.string.InternetQualityStreamingDiscription);

            greenText.setText(R.string.InternetQualityStreamingGreen);
            orangeText.setText(R.string.InternetQualityStreamingOrange);
            redText.setText(R.string.InternetQualityStreamingRed);

        } else if (clickedOn.equalsIgnoreCase("videochat")) {

            titleImage.setImageResource(R.drawable.internet_quality_videochat_blue);

            greenImage.setImageResource(R.drawable.internet_quality_videochat_green);
            orangeImage.setImageResource(R.drawable.internet_quality_videochat_orange);
            redImage.setImageResource(R.drawable.internet_quality_videochat_red);

            titleText.setText(R.string.InternetQualityVideochat);
            discription.setText(R.string.InternetQualityVideochatDiscription);

            greenText.setText(R.string.InternetQualityVideochatGreen);
            orangeText.setText(R.string.InternetQualityVideochatOrange);
            redText.setText(R.string.InternetQualityVideochatRed);
        }

        final Button okButton = (Button) dialog.findViewById(R.id.iqd_OK_button);
        okButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        // The dialog is shown only while the activity exists and is not finishing; a failure to
        // show it is ignored.
        if (getActivity() != null && (!getActivity().isFinishing())) {
            //show dialog
            try {

                WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                // The width is applied after show(), using attributes copied before it, so the
                // dialog fills the screen width.
                layoutParams.copyFrom(dialog.getWindow().getAttributes());
                layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;

                dialog.show();
                dialog.getWindow().setAttributes(layoutParams);
            } catch (Exception e) {
                // Ignore failures to show the dialog (e.g. window no longer valid)
            }
        }
    }

    /**
     * Maps the connection type to a themed drawable: WiFi with a signal strength gives zero to
     * four bars, WiFi without one a plain icon, and Cellular and Ethernet their own icons. Unknown
     * types, or no context, give null.
     */
    private Integer networkTimeImageID(Object connection, Object signalStrength) {

        Integer systemResourceImage = null;

        // WiFi Signal Strength
        if (connection != null && ((String) connection).equalsIgnoreCase("Wifi")) {
            if (signalStrength != null) {

                // e.g. -65 dBm gives 50 percent, which is not above 50 and so gets two bars.
                int signalStrengthPercent = dBmInPercent(((Number) signalStrength).doubleValue());

                if (signalStrengthPercent > 75) {
                    if (getContext() != null) {
                        systemResourceImage = getAttributes.getDrawableByAttributeId(getContext(), R.attr.connectionWiFi4Bars);
                    }
                } else if (signalStrengthPercent > 50) {
                    if (getContext() != null) {
                        systemResourceImage = getAttributes.getDrawableByAttributeId(getContext(), R.attr.connectionWiFi3Bars);
                    }
                } else if (signalStrengthPercent > 25) {
                    if (getContext() != null) {
                        systemResourceImage = getAttributes.getDrawableByAttributeId(getContext(), R.attr.connectionWiFi2Bars);
                    }
                } else if (signalStrengthPercent > 0) {
                    if (getContext() != null) {
                        systemResourceImage = getAttributes.getDrawableByAttributeId(getContext(), R.attr.connectionWiFi1Bars);
                    }
                } else {
                    if (getContext() != null) {
                        systemResourceImage = getAttributes.getDrawableByAttributeId(getContext(), R.attr.connectionWiFi0Bars);
                    }
                }
            } else {
                if (getContext() != null) {
                    systemResourceImage = getAttributes.getDrawableByAttributeId(getContext(), R.attr.connectionWiFi);
                }
            }
        } else if (connection != null && ((String) connection).equalsIgnoreCase("Cellular")) {
            if (getContext() != null) {
                systemResourceImage = getAttributes.getDrawableByAttributeId(getContext(), R.attr.connectionCellular);
            }
        } else if (connection != null && ((String) connection).equalsIgnoreCase("Ethernet")) {
            if (getActivity() != null) {
                systemResourceImage = getAttributes.getDrawableByAttributeId(getActivity(), R.attr.connectionEthernet);
            }
        }

        return systemResourceImage;
    }

    // convert dBm to percentage (manually)
    private int dBmInPercent(double dBm) {

        // -35 or more is 100%
        if (dBm >= -35) {

            return 100;

            // -95 and below is 0%
        } else if (dBm >= -95) {

            double negativeDBm = -dBm;

            // linear over the 60 dBm range
            double signalStrengthInPercentD = (60 - (negativeDBm - 35)) * 100 / 60;

            // e.g. -65 dBm gives (60 - (65 - 35)) * 100 / 60 = 50, and -80 dBm gives 25; results
            // run from 0 at -95 to 100 at -35.
            return (int) signalStrengthInPercentD;

        } else {

            return 0;
        }
    }

    /**
     * Lets the user pick cellular download and upload limits before the first cellular test. Both
     * buttons start the test and close the dialog.
     */
    private void cellularDataLimitDialog() {

        // Only ask once
        if (context.getSharedPreferences("Settings", 0).getBoolean("AskedForCellularLimit", false) == false) {

            // The flag is stored before the dialog appears, so it is asked at most once even if
            // the dialog is left some other way.
            context.getSharedPreferences("Settings", 0).edit().putBoolean("AskedForCellularLimit", true).apply();

            final Dialog dialog = new Dialog(this.context);

            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.cellular_data_limit_dialog);

            // Make dialog canvas transparent
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));

            final NetworkInformation networkInformation = new NetworkInformation(getActivity());

            // Download
            final SeekBar downloadPicker = (SeekBar) dialog.findViewById(R.id.settings_cellularDownloadLimitSlider);
            Integer cellularDataLimitDownload = networkInformation.getCellularDataLimitDownload(getActivity());

            if (cellularDataLimitDownload != null) {
                TextView cellularDownloadLimitTextView = (TextView) dialog.findViewById(R.id.settings_cellularDownloadLimitText);

                // Values of 100 or more are shown as ∞, e.g. 100 shows ∞ and 50 shows "50 MB".
                if (cellularDataLimitDownload >= 100) {
                    cellularDownloadLimitTextView.setText(String.format("∞"));

                } else {
                    cellularDownloadLimitTextView.setText(String.format("%d MB", cellularDataLimitDownload));
                }

                downloadPicker.setProgress(cellularDataLimitDownload);
            }

            downloadPicker.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                public void onProgressChanged(SeekBar downloadPicker, int progressValue, boolean fromUser) {

                    // A position of 0 is ignored, so the stored limit is at least 1.
                    if (progressValue >= 1) {

                        TextView cellularLimitTextView = (TextView) dialog.findViewById(R.id.settings_cellularDownloadLimitText);

                        if (progressValue >= 100) {
                            cellularLimitTextView.setText(String.format("∞", progressValue));

                        } else {
                            cellularLimitTextView.setText(String.format("%d MB", progressValue));
                        }

                        // Each slider move is saved at once, so OK only needs to start the test.
                        new NetworkInformation(getActivity()).setCellularDataLimitDownloadMB(getActivity(), progressValue);
                    }
                }

                public void onStartTrackingTouch(SeekBar downloadPicker) {
                }

                public void onStopTrackingTouch(SeekBar downloadPicker) {
                }
            });

            // Upload
            final SeekBar uploadPicker = (SeekBar) dialog.findViewById(R.id.settings_cellularUploadLimitSlider);
            Integer cellularDataLimitUpload = networkInformation.getCellularDataLimitUpload(getActivity());

            if (cellularDataLimitUpload != null) {
                TextView cellularUploadLimitTextView = (TextView) dialog.findViewById(R.id.settings_cellularUploadLimitText);

                if (cellularDataLimitUpload >= 100) {
                    cellularUploadLimitTextView.setText(String.format("∞"));

                } else {
                    cellularUploadLimitTextView.setText(String.format("%d MB", cellularDataLimitUpload));
                }

                uploadPicker.setProgress(cellularDataLimitUpload);
            }

            uploadPicker.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                public void onProgressChanged(SeekBar downloadPicker, int progressValue, boolean fromUser) {

                    if (progressValue >= 1) {

                        TextView cellularLimitTextView = (TextView) dialog.findViewById(R.id.settings_cellularUploadLimitText);

                        if (progressValue >= 100) {
                            cellularLimitTextView.setText(String.format("∞", progressValue));

                        } else {
                            cellularLimitTextView.setText(String.format("%d MB", progressValue));
                        }

                        new NetworkInformation(getActivity()).setCellularDataLimitUploadMB(getActivity(), progressValue);
                    }
                }

                public void onStartTrackingTouch(SeekBar downloadPicker) {
                }

                public void onStopTrackingTouch(SeekBar downloadPicker) {
                }
            });

            // Ok Button
            Button okButton = (Button) dialog.findViewById(R.id.cellular_data_limit_dialog_button_ok);
            okButton.setVisibility(View.VISIBLE);
            okButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    // Start Speedtest
                    startSpeedTestService(getActivity());

                    // dismiss dialog
                    dialog.dismiss();
                }
            });

            // Cancel Button
            Button cancelButton = (Button) dialog.findViewById(R.id.cellular_data_limit_dialog_button_no);
            cancelButton.setVisibility(View.VISIBLE);
            cancelButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    // Set up unlimited upload/download
                    networkInformation.setCellularDataLimitDownloadMB(context, 100);
                    networkInformation.setCellularDataLimitUploadMB(context, 100);

                    // Start Speedtest
                    startSpeedTestService(getActivity());

                    // dismiss dialog
                    dialog.dismiss();
                }
            });

            dialog.show();
        }
    }

    /**
     * True only for a cellular connection when the limit question has not been asked yet.
     */
    private boolean askForCellularDataLimitDialog() {

        // only if connection is cellular
        if (getActivity() != null && new NetworkInformation(getActivity()).connectionIsCellular() == true) {

            if (getActivity().getSharedPreferences("Settings", 0).getBoolean("AskedForCellularLimit", false) == false) {

                return true;
            }
        }

        return false;
    }

    /**
     * Disables and dims the start button for the interstitial delay plus one second when ads are
     * active, e.g. a 3000 ms delay gives 4000 ms.
     */
    private void hideTestButtonForInterstitialTime() {

        // Also set button non clickable
        // But only if ads are shown
        if (generalAdvertisementInfos.advertisementActive(getActivity()) == true &&
                startTest != null) {

            // Change button to zero opaque, disable
            startTest.setEnabled(false);
            startTest.setClickable(false);
            startTest.setAlpha(0.2f);

            long delay = generalAdvertisementInfos.getInterstitialDelay(getActivity()) + 1000L;

            new CountDownTimer(delay, delay) {

                @Override
                public void onFinish() {

                    // The button is enabled again even if a test started meanwhile; the field is
                    // used, so the current button is restored.
                    startTest.setEnabled(true);
                    startTest.setClickable(true);
                    startTest.setAlpha(1.0f);
                }

                @Override
                public void onTick(long millisUntilFinished) {
                }
            }.start();
        }
    }
}
