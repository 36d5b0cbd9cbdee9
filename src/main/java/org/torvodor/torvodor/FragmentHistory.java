/*
 * Shows the user's speed test history as a sortable table inside a fragment, with a
 * Tests/All/Spots filter and an account button. onCreateView picks the starting rows: a fixed
 * sample list when the Screenshot preference is set, otherwise the list the singleton already
 * holds, otherwise the local history (filtered by user name for a non-anonymous Parse user). The
 * shown list is stored as the singleton's historyHashmapArray and is the same object the adapter
 * reads, so each sort and refresh changes it in place and then calls notifyDataSetChanged. For a
 * non-anonymous user, two chained background Parse queries fetch tests and then spots and merge
 * them into parseHistoryHashmapArray; refreshTableWithCurrentSettings filters and sorts that into
 * the shown list. Sorting is driven by sortItem (0 network, 1 date, 2 ping, 3 download, 4 upload)
 * plus one direction flag per column, where true means descending.
 */
package org.torvodor.torvodor;

import android.app.Fragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.parse.FindCallback;
import com.parse.ParseAnonymousUtils;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.honorato.multistatetogglebutton.MultiStateToggleButton;
import org.honorato.multistatetogglebutton.ToggleButton;
import org.torvodor.user.UserAccount;

/**
 * Each table row is a HashMap keyed by column name, such as "Connection", "Ping", "SimpleTestDate"
 * or "Type". Both the sort comparator and the filters read these maps, so a new column needs the
 * same key everywhere it is built.
 */
public class FragmentHistory extends Fragment {
    /**
     * Shared state lives here: the shown list, the merged cloud list, the ListView and the header
     * layouts. Other code reaches this fragment's table only through these references.
     */
    final TorvoDorSingleton torvoDorSingleton = TorvoDorSingleton.INSTANCE;
    /**
     * Sends an analytics event each time the Tests/All/Spots control changes.
     */
    final CreateAnalyticsEvent createAnalyticsEvent = new CreateAnalyticsEvent();
    /**
     * Progress view that is visible while the Parse queries run. getParseTestData shows it and the
     * spot query callback hides it.
     */
    View updateSpinner;
    /**
     * The rows the adapter displays. Once onCreateView has run, this is the same list object as
     * torvoDorSingleton.historyHashmapArray, so in-place changes made through either reference
     * show in the table.
     */
    ArrayList<HashMap<String, Object>> speedTestHistory;
    /**
     * One direction flag per column, all starting true. true makes sortHistoryArrayList reverse
     * its ascending result, which gives descending order. Each column keeps its own flag, so
     * coming back to a column restores the direction it last had.
     */
    Boolean sortOrderNetworkType = true;
    Boolean sortOrderDateTime = true;
    Boolean sortOrderPing = true;
    Boolean sortOrderDownload = true;
    Boolean sortOrderUpload = true;
    /**
     * Code of the column currently sorted: 0 network, 1 date, 2 ping, 3 download, 4 upload. It
     * starts at 1, so the first tap on the date header counts as a tap on the current column and
     * flips date sorting to ascending.
     */
    int sortItem = 1;
    /**
     * Filter control whose positions follow the order the elements are added in onCreateView: 0
     * Tests, 1 All, 2 Spots.
     */
    MultiStateToggleButton multistateButtonTestsAllSpots;
    /**
     * Inflated layout. The header views are found from it on every sort tap and reset.
     */
    View rootView;
    /**
     * Stays null when there is no history to show, because it is only looked up inside the
     * non-null branch of onCreateView.
     */
    ListView listview;

    /**
     * Builds the view, chooses the starting rows, connects the adapter and the click handlers,
     * publishes the list and the ListView to the singleton, and then starts the cloud fetch for
     * non-anonymous users.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_history, container, false);
        // May be null if the layout lacks it, so both places that change its visibility check for
        // null first.
        updateSpinner = (View) rootView.findViewById(R.id.history_parse_update_spinner);
        //
        // Generate account part
        //
        torvoDorSingleton.userAccountButtonLayout = rootView.findViewById(R.id.history_account_button_layout);
        torvoDorSingleton.selectionButtonsLayout = rootView.findViewById(R.id.history_selectionButtons_layout);
        torvoDorSingleton.checkUserAndChangeHistoryLayout();
        // The three labels are added in the order Tests, All, Spots.
        // refreshTableWithCurrentSettings relies on that order when it maps the control's value to
        // a filter.
        multistateButtonTestsAllSpots = (MultiStateToggleButton) rootView.findViewById(R.id.history_multistate_button_tests_all_spots);
        List<String> multistateButtonTestsAllSpotsList = new ArrayList<String>();
        multistateButtonTestsAllSpotsList.add(torvoDorSingleton.activity.getResources().getString(R.string.Tests));
        multistateButtonTestsAllSpotsList.add(torvoDorSingleton.activity.getResources().getString(R.string.All));
        multistateButtonTestsAllSpotsList.add(torvoDorSingleton.activity.getResources().getString(R.string.Spots));
        multistateButtonTestsAllSpots.setElements(multistateButtonTestsAllSpotsList);

        // The starting position comes from the singleton's historyLogedInButtonSettings, not from
        // a fixed default.
        multistateButtonTestsAllSpots.setValue(torvoDorSingleton.historyLogedInButtonSettings);
        multistateButtonTestsAllSpots.setOnValueChangedListener(new ToggleButton.OnValueChangedListener() {
            @Override
            public void onValueChanged(int position) {
                // The table is rebuilt right away with the new filter, keeping the current sort
                // column and direction.
                refreshTableWithCurrentSettings();
                // Fire analytics event
                createAnalyticsEvent.createEvent(R.string.AnalyticsCategoryHistory, "Test/All/Spot Button", "Pressed: " + position);
            }
        });
        Button accountButton = (Button) rootView.findViewById(R.id.history_button_account);
        accountButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap creates a fresh UserAccount and opens its dialog.
                UserAccount userAccount = new UserAccount();
                userAccount.userAccountDialog();
            }
        });

        // Header listeners are attached before any data is loaded. They sort speedTestHistory,
        // which is assigned below before any tap can happen.
        enableSorting();

        // The "Screenshot" preferences file is opened in mode 0 (private). Any nonzero "Settings"
        // value switches the table to the built-in sample rows, and the missing key reads as 0,
        // which means real data.
        if (torvoDorSingleton.activity.getSharedPreferences("Screenshot", 0).getInt("Settings", 0) == 0) {
            // A non-null singleton list means this fragment has been shown before. That list is
            // reused as is, with whatever order and filter it was left in, and is not reversed
            // again.
            if (torvoDorSingleton.historyHashmapArray == null) {
                // isLinked returns true for an anonymous Parse user, so this branch handles a user
                // who has signed in with an account.
                if (!ParseAnonymousUtils.isLinked(ParseUser.getCurrentUser())) {
                    // Only local rows whose "UserName" matches the signed-in name are kept. The
                    // filter returns a new list, so the reverse below does not reorder the
                    // singleton's stored history.
                    speedTestHistory = cleanHistoryDependingOnUserName(torvoDorSingleton.getSpeedTestHistory(), ParseUser.getCurrentUser().getUsername());
                    Collections.reverse(speedTestHistory);
                } else {
                    // An anonymous user sees all local rows. The reverse below acts in place on
                    // whatever list getSpeedTestHistory returned.
                    speedTestHistory = torvoDorSingleton.getSpeedTestHistory();
                    if (speedTestHistory != null) {
                        Collections.reverse(speedTestHistory);
                    }
                }
            } else {
                // Reused list, already the object that historyHashmapArray points to. Keeping the
                // same object keeps the adapter and refresh code working on one list.
                speedTestHistory = torvoDorSingleton.historyHashmapArray;
            }
        } else {
            // The sample list is reversed once inside generateScreenshotArrayList and once here,
            // so the two reversals cancel and rows appear in the order they are built there.
            speedTestHistory = generateScreenshotArrayList();
            Collections.reverse(speedTestHistory);
        }
        // This can be null only for an anonymous user whose local history is null. In that case no
        // adapter is set and listview stays null.
        if (speedTestHistory != null) {
            // Create the View
            HistoryListAdapter adapter = new HistoryListAdapter(MainActivity.context, speedTestHistory);
            listview = (ListView) rootView.findViewById(R.id.history_list_view);
            listview.setAdapter(adapter);
            listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    // The tapped position indexes speedTestHistory directly. This works because
                    // the adapter reads the same list, so positions line up even after a re-sort.
                    HistoryListOptionsDialog historyListOptionsDialog = new HistoryListOptionsDialog(torvoDorSingleton.activity, speedTestHistory.get(position));
                    // The dialog window's default background is replaced with a transparent one,
                    // so only the dialog's own layout is drawn.
                    historyListOptionsDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    historyListOptionsDialog.show();
                }
            });
        }
        // The list and the ListView are published so that refreshTableWithCurrentSettings and
        // other code can change the shown rows later. This runs even when speedTestHistory is
        // null.
        torvoDorSingleton.historyHashmapArray = speedTestHistory;
        torvoDorSingleton.historyListview = listview;
        //
        // Get data from Parse - will be retrieved / parsed in background task
        //
        if (!ParseAnonymousUtils.isLinked(ParseUser.getCurrentUser())) {
            // Returns at once. The queries run in the background and later replace the rows
            // through refreshTableWithCurrentSettings.
            getParseTestData();
        }

        return rootView;
    }

    /**
     * Gives each of the five column headers the same click logic. It clears all highlights,
     * highlights the tapped header, toggles that column's direction only if it is already the sort
     * column, shows the top line for descending or the bottom line for ascending, records
     * sortItem, sorts speedTestHistory in place and redraws.
     */
    private void enableSorting() {
        View buttonNettworkType = (View) rootView.findViewById(R.id.history_titleLayout_NetworkType);
        buttonNettworkType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View button) {
                // Reset all items to original color
                resetTitleAppearance();
                // Set item to selected color
                TextView tvNetworkType = (TextView) rootView.findViewById(R.id.history_title_NetworkType);
                tvNetworkType.setTextColor(getResources().getColor(R.color.torvoDorBlue));
                // Reverse sort order if sorting and clicking on same element
                if (sortItem == 0) {
                    sortOrderNetworkType = !sortOrderNetworkType;
                }
                // Check sort order and show line if needed
                if (sortOrderNetworkType == true) {
                    View lineNetworkTypeTop = (View) rootView.findViewById(R.id.history_titleLine_NetworkType_top);
                    lineNetworkTypeTop.setBackgroundColor(getResources().getColor(R.color.torvoDorBlue));
                } else {
                    View lineNetworkTypeBottomn = (View) rootView.findViewById(R.id.history_titleLine_NetworkType_bottomn);
                    lineNetworkTypeBottomn.setBackgroundColor(getResources().getColor(R.color.torvoDorBlue));
                }
                // Set variable to current sorting
                sortItem = 0;
                // Sort according to current preference
                sortHistoryArrayList(speedTestHistory, sortOrderNetworkType, "Connection");
                // Update list
                ((BaseAdapter) listview.getAdapter()).notifyDataSetChanged();
            }
        });
        View buttonDateTime = (View) rootView.findViewById(R.id.history_titleLayout_DateTime);
        buttonDateTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View button) {
                // Reset all items to original color
                resetTitleAppearance();
                // Set item to selected color
                TextView tvDateTime = (TextView) rootView.findViewById(R.id.history_title_DateTime);
                tvDateTime.setTextColor(getResources().getColor(R.color.torvoDorBlue));
                // Reverse sort order if sorting and clicking on same element
                if (sortItem == 1) {
                    sortOrderDateTime = !sortOrderDateTime;
                }
                // Check sort order and show line if needed
                if (sortOrderDateTime == true) {
                    View lineDateTimeTop = (View) rootView.findViewById(R.id.history_titleLine_DateTime_top);
                    lineDateTimeTop.setBackgroundColor(getResources().getColor(R.color.torvoDorBlue));
                } else {
                    View lineDateTimeBottomn = (View) rootView.findViewById(R.id.history_titleLine_DateTime_bottomn);
                    lineDateTimeBottomn.setBackgroundColor(getResources().getColor(R.color.torvoDorBlue));
                }
                // Set variable to current sorting
                sortItem = 1;
                // Sort according to current preference
                sortHistoryArrayList(speedTestHistory, sortOrderDateTime, "Date");
                // Update list
                ((BaseAdapter) listview.getAdapter()).notifyDataSetChanged();
            }
        });
        View buttonPing = (View) rootView.findViewById(R.id.history_titleLayout_Ping);
        buttonPing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View button) {
                // Reset all items to original color
                resetTitleAppearance();
                // Set item to selected color
                TextView tvPing = (TextView) rootView.findViewById(R.id.history_title_Ping);
                // Ping, Download and Upload also have unit labels, which are highlighted together
                // with the title.
                tvPing.setTextColor(getResources().getColor(R.color.torvoDorBlue));
                TextView tvPingUnit = (TextView) rootView.findViewById(R.id.history_title_PingUnit);
                tvPingUnit.setTextColor(getResources().getColor(R.color.torvoDorBlue));
                // Reverse sort order if sorting and clicking on same element
                if (sortItem == 2) {
                    sortOrderPing = !sortOrderPing;
                }
                // Check sort order and show line if needed
                if (sortOrderPing == true) {
                    View linePingTop = (View) rootView.findViewById(R.id.history_titleLine_Ping_top);
                    linePingTop.setBackgroundColor(getResources().getColor(R.color.torvoDorBlue));
                } else {
                    View linePingBottomn = (View) rootView.findViewById(R.id.history_titleLine_Ping_bottomn);
                    linePingBottomn.setBackgroundColor(getResources().getColor(R.color.torvoDorBlue));
                }
                // Set variable to current sorting
                sortItem = 2;
                // Sort according to current preference
                sortHistoryArrayList(speedTestHistory, sortOrderPing, "Ping");
                // Update list
                ((BaseAdapter) listview.getAdapter()).notifyDataSetChanged();
            }
        });
        View buttonDownload = (View) rootView.findViewById(R.id.history_titleLayout_Download);
        buttonDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View button) {
                // Reset all items to original color
                resetTitleAppearance();
                // Set item to selected color
                TextView tvDownload = (TextView) rootView.findViewById(R.id.history_title_Download);
                tvDownload.setTextColor(getResources().getColor(R.color.torvoDorBlue));
                TextView tvDownloadUnit = (TextView) rootView.findViewById(R.id.history_title_DownloadUnit);
                tvDownloadUnit.setTextColor(getResources().getColor(R.color.torvoDorBlue));
                // Reverse sort order if sorting and clicking on same element
                if (sortItem == 3) {
                    sortOrderDownload = !sortOrderDownload;
                }
                // Check sort order and show line if needed
                if (sortOrderDownload == true) {
                    View lineDownloadTop = (View) rootView.findViewById(R.id.history_titleLine_Download_top);
                    lineDownloadTop.setBackgroundColor(getResources().getColor(R.color.torvoDorBlue));
                } else {
                    View lineDownloadBottomn = (View) rootView.findViewById(R.id.history_titleLine_Download_bottomn);
                    lineDownloadBottomn.setBackgroundColor(getResources().getColor(R.color.torvoDorBlue));
                }
                // Set variable to current sorting
                sortItem = 3;
                // Sort according to current preference
                sortHistoryArrayList(speedTestHistory, sortOrderDownload, "Download");
                // Update list
                ((BaseAdapter) listview.getAdapter()).notifyDataSetChanged();
            }
        });
        View buttonUpload = (View) rootView.findViewById(R.id.history_titleLayout_Upload);
        buttonUpload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View button) {
                // Reset all items to original color
                resetTitleAppearance();
                // Set item to selected color
                TextView tvUpload = (TextView) rootView.findViewById(R.id.history_title_Upload);
                tvUpload.setTextColor(getResources().getColor(R.color.torvoDorBlue));
                TextView tvUploadUnit = (TextView) rootView.findViewById(R.id.history_title_UploadUnit);
                tvUploadUnit.setTextColor(getResources().getColor(R.color.torvoDorBlue));
                // Reverse sort order if sorting and clicking on same element
                if (sortItem == 4) {
                    sortOrderUpload = !sortOrderUpload;
                }
                // Check sort order and show line if needed
                if (sortOrderUpload == true) {
                    View lineUploadTop = (View) rootView.findViewById(R.id.history_titleLine_Upload_top);
                    lineUploadTop.setBackgroundColor(getResources().getColor(R.color.torvoDorBlue));
                } else {
                    View lineUploadBottomn = (View) rootView.findViewById(R.id.history_titleLine_Upload_bottomn);
                    lineUploadBottomn.setBackgroundColor(getResources().getColor(R.color.torvoDorBlue));
                }
                // Set variable to current sorting
                sortItem = 4;
                // Sort according to current preference
                sortHistoryArrayList(speedTestHistory, sortOrderUpload, "Upload");
                // Update list
                ((BaseAdapter) listview.getAdapter()).notifyDataSetChanged();
            }
        });
    }

    /**
     * Returns every header title and unit label to the default color and makes all ten direction
     * lines transparent. Each sort click then highlights just its own column. Any new sortable
     * column needs its views added here too, or its highlight will stay lit after another column
     * is chosen.
     */
    private void resetTitleAppearance() {
        TextView tvNetworkType = (TextView) rootView.findViewById(R.id.history_title_NetworkType);
        tvNetworkType.setTextColor(getResources().getColor(R.color.torvoDorBlack));
        TextView tvDateTime = (TextView) rootView.findViewById(R.id.history_title_DateTime);
        tvDateTime.setTextColor(getResources().getColor(R.color.torvoDorBlack));
        TextView tvPing = (TextView) rootView.findViewById(R.id.history_title_Ping);
        tvPing.setTextColor(getResources().getColor(R.color.torvoDorBlack));
        TextView tvPingUnit = (TextView) rootView.findViewById(R.id.history_title_PingUnit);
        tvPingUnit.setTextColor(getResources().getColor(R.color.torvoDorBlack));
        TextView tvDownload = (TextView) rootView.findViewById(R.id.history_title_Download);
        tvDownload.setTextColor(getResources().getColor(R.color.torvoDorBlack));
        TextView tvDownloadUnit = (TextView) rootView.findViewById(R.id.history_title_DownloadUnit);
        tvDownloadUnit.setTextColor(getResources().getColor(R.color.torvoDorBlack));
        TextView tvUpload = (TextView) rootView.findViewById(R.id.history_title_Upload);
        tvUpload.setTextColor(getResources().getColor(R.color.torvoDorBlack));
        TextView tvUploadUnit = (TextView) rootView.findViewById(R.id.history_title_UploadUnit);
        tvUploadUnit.setTextColor(getResources().getColor(R.color.torvoDorBlack));

        View lineNetworkTypeTop = (View) rootView.findViewById(R.id.history_titleLine_NetworkType_top);
        lineNetworkTypeTop.setBackgroundColor(getResources().getColor(R.color.torvoDorTransparent));
        View lineNetworkTypeBottomn = (View) rootView.findViewById(R.id.history_titleLine_NetworkType_bottomn);
        lineNetworkTypeBottomn.setBackgroundColor(getResources().getColor(R.color.torvoDorTransparent));
        View lineDateTimeTop = (View) rootView.findViewById(R.id.history_titleLine_DateTime_top);
        lineDateTimeTop.setBackgroundColor(getResources().getColor(R.color.torvoDorTransparent));
        View lineDateTimeBottomn = (View) rootView.findViewById(R.id.history_titleLine_DateTime_bottomn);
        lineDateTimeBottomn.setBackgroundColor(getResources().getColor(R.color.torvoDorTransparent));
        View linePingTop = (View) rootView.findViewById(R.id.history_titleLine_Ping_top);
        linePingTop.setBackgroundColor(getResources().getColor(R.color.torvoDorTransparent));
        View linePingBottomn = (View) rootView.findViewById(R.id.history_titleLine_Ping_bottomn);
        linePingBottomn.setBackgroundColor(getResources().getColor(R.color.torvoDorTransparent));
        View lineDownloadTop = (View) rootView.findViewById(R.id.history_titleLine_Download_top);
        lineDownloadTop.setBackgroundColor(getResources().getColor(R.color.torvoDorTransparent));
        View lineDownloadBottomn = (View) rootView.findViewById(R.id.history_titleLine_Download_bottomn);
        lineDownloadBottomn.setBackgroundColor(getResources().getColor(R.color.torvoDorTransparent));
        View lineUploadTop = (View) rootView.findViewById(R.id.history_titleLine_Upload_top);
        lineUploadTop.setBackgroundColor(getResources().getColor(R.color.torvoDorTransparent));
        View lineUploadBottomn = (View) rootView.findViewById(R.id.history_titleLine_Upload_bottomn);
        lineUploadBottomn.setBackgroundColor(getResources().getColor(R.color.torvoDorTransparent));
    }

    /**
     * Sorts the given list in place, ascending by keyValue, and then reverses it when sortOrder is
     * true. It returns the same list object it was given, not a copy. The value type of o1 picks
     * the comparison: Doubles compare numerically, Strings compare lexicographically and
     * case-sensitively, and other values fall through to the date rule or count as equal.
     */
    private ArrayList<HashMap<String, Object>> sortHistoryArrayList(ArrayList<HashMap<String, Object>> historyArrayList, final Boolean sortOrder, final String keyValue) {
        Collections.sort(historyArrayList, new Comparator<HashMap<String, Object>>() {
            @Override
            public int compare(HashMap<String, Object> o1, HashMap<String, Object> o2) {
                // Sort for Double values
                if (o1.get(keyValue) instanceof Double) {
                    // Double.compare orders numbers ascending. For example, Ping 4.0 against 9.0
                    // returns a negative value, so the 4.0 row comes first before any reversal.
                    return Double.compare((Double) o1.get(keyValue), (Double) o2.get(keyValue));
                }
                // Sort for String values
                if (o1.get(keyValue) instanceof String) {
                    // For the network column, TorvoDor rows compare by their Venue with a
                    // lowercase "a" prefix. Plain tests compare by Connection. A lowercase letter
                    // sorts after uppercase ones, so ascending gives e.g. "Cellular" < "Wifi" <
                    // "aCafe", and spots group after tests.
                    if (keyValue.equalsIgnoreCase("Connection")) {
                        // Each side picks its own key and prefix, because a spot row can be
                        // compared with a test row. A "SpeedTest" row has a Type that is not
                        // "TorvoDor", so it keeps Connection with no prefix, just like a row
                        // without a Type.
                        String keyString = keyValue;
                        String o1sortingAddition = "";
                        if (o1.get("Type") == null) {
                            keyString = keyValue;
                            o1sortingAddition = "";
                        } else if (((String) o1.get("Type")).equalsIgnoreCase("TorvoDor")) {
                            keyString = "Venue";
                            o1sortingAddition = "a";
                        }
                        String o2keyString = keyValue;
                        String o2sortingAddition = "";
                        if (o2.get("Type") == null) {
                            o2keyString = keyValue;
                            o2sortingAddition = "";
                        } else if (((String) o2.get("Type")).equalsIgnoreCase("TorvoDor")) {
                            o2keyString = "Venue";
                            o2sortingAddition = "a";
                        }
                        // A TorvoDor row with no Venue yields the text "anull" here rather than
                        // failing.
                        return (o1sortingAddition + ((String) o1.get(keyString))).compareTo(o2sortingAddition + ((String) o2.get(o2keyString)));
                    } else {
                        // String.compareTo is case-sensitive. Uppercase letters sort before
                        // lowercase ones, so "Wifi" comes before "wifi".
                        return (((String) o1.get(keyValue))).compareTo((String) o2.get(keyValue));
                    }
                }
                // Sort for Date values (set up extra as date values are saved as string)
                if (keyValue.equalsIgnoreCase("Date")) {
                    // Ordering the "yyyy-MM-dd" strings by text gives calendar order, because
                    // every field has a fixed width and zero padding. Rows on the same day are
                    // then ordered by their Time text, where "09:05:00" comes before "10:00:00".
                    int returnValue = ((String) o1.get("SimpleTestDate")).compareTo((String) o2.get("SimpleTestDate"));
                    if (returnValue == 0) {
                        return ((String) o1.get("Time")).compareTo((String) o2.get("Time"));
                    } else {
                        return returnValue;
                    }
                }
                // Rows whose value is neither Double nor String and whose key is not Date are
                // treated as equal. Collections.sort is stable, so they keep their current
                // relative order.
                return 0;
            }
        });
        // If sorting order is true reverse values
        if (sortOrder == true) {
            // The reversal also flips the order of rows that compared equal. Re-sorting the same
            // column in the same direction can therefore swap tied rows.
            Collections.reverse(historyArrayList);
        }
        // The return value is the argument itself. refreshTableWithCurrentSettings relies on this
        // when it passes the result to addAll.
        return historyArrayList;
    }

    /**
     * Builds fifteen fixed sample rows with Connection, SignalStrength, SimpleTestDate, Time,
     * Ping, Download and Upload, and with no Type key. Network sorting therefore always uses their
     * Connection value. Because these rows lack fields that the cloud rows carry, any code that
     * reads extra keys from a tapped row must allow for nulls.
     */
    private ArrayList<HashMap<String, Object>> generateScreenshotArrayList()
    {
        String year = "2014";
        String month = "05";
        Double latitude = Double.valueOf(-20);
        // Rows are added here in build order. The reverse at the end, together with the reverse in
        // onCreateView, leaves the table in that order.
        ArrayList<HashMap<String, Object>> speedTestHistoryScreenShot = new ArrayList<HashMap<String, Object>>();
        HashMap<String, Object> speedTestHistoryScreenShotObject0 = new HashMap<String, Object>();
        speedTestHistoryScreenShotObject0.put("Connection", "Wifi");
        speedTestHistoryScreenShotObject0.put("SignalStrength", -45.0);
        // The date is assembled as year, month and day joined by dashes. That is the same
        // "yyyy-MM-dd" shape parseElementToHashMap produces, so date sorting treats sample rows
        // and cloud rows alike.
        speedTestHistoryScreenShotObject0.put("SimpleTestDate", new StringBuilder().append(year).append("-")
                .append(month).append("-").append("09").toString());
        speedTestHistoryScreenShotObject0.put("Time", "19:27:08");
        speedTestHistoryScreenShotObject0.put("Ping", 9.0);
        speedTestHistoryScreenShotObject0.put("Download", 8.42);
        speedTestHistoryScreenShotObject0.put("Upload", 2.82);
        speedTestHistoryScreenShot.add(speedTestHistoryScreenShotObject0);

        HashMap<String, Object> speedTestHistoryScreenShotObject1 = new HashMap<String, Object>();
        speedTestHistoryScreenShotObject1.put("Connection", "Wifi");
        speedTestHistoryScreenShotObject1.put("SignalStrength", -30.0);
        speedTestHistoryScreenShotObject1.put("SimpleTestDate", new StringBuilder().append(year).append("-")
                .append(month).append("-").append("08").toString());
        speedTestHistoryScreenShotObject1.put("Time", "20:21:41");
        speedTestHistoryScreenShotObject1.put("Ping", 4.0);
        speedTestHistoryScreenShotObject1.put("Download", 147.52);
        speedTestHistoryScreenShotObject1.put("Upload", 26.31);
        speedTestHistoryScreenShot.add(speedTestHistoryScreenShotObject1);

        HashMap<String, Object> speedTestHistoryScreenShotObject2 = new HashMap<String, Object>();
        speedTestHistoryScreenShotObject2.put("Connection", "Cellular");
        speedTestHistoryScreenShotObject2.put("SignalStrength", -30.0);
        speedTestHistoryScreenShotObject2.put("SimpleTestDate", new StringBuilder().append(year).append("-")
                .append(month).append("-").append("08").toString());
        speedTestHistoryScreenShotObject2.put("Time", "14:42:59");
        speedTestHistoryScreenShotObject2.put("Ping", 16.54);
        speedTestHistoryScreenShotObject2.put("Download", 5.0);
        speedTestHistoryScreenShotObject2.put("Upload", 1.18);
        speedTestHistoryScreenShot.add(speedTestHistoryScreenShotObject2);

        HashMap<String, Object> speedTestHistoryScreenShotObject3 = new HashMap<String, Object>();
        speedTestHistoryScreenShotObject3.put("Connection", "Cellular");
        speedTestHistoryScreenShotObject3.put("SignalStrength", -30.0);
        speedTestHistoryScreenShotObject3.put("SimpleTestDate", new StringBuilder().append(year).append("-")
                .append(month).append("-").append("07").toString());
        speedTestHistoryScreenShotObject3.put("Time", "11:43:07");
        speedTestHistoryScreenShotObject3.put("Ping", 15.75);
        speedTestHistoryScreenShotObject3.put("Download", 5.65);
        speedTestHistoryScreenShotObject3.put("Upload", 1.06);
        speedTestHistoryScreenShot.add(speedTestHistoryScreenShotObject3);

        HashMap<String, Object> speedTestHistoryScreenShotObject4 = new HashMap<String, Object>();
        speedTestHistoryScreenShotObject4.put("Connection", "Wifi");
        speedTestHistoryScreenShotObject4.put("SignalStrength", -80.0);
        speedTestHistoryScreenShotObject4.put("SimpleTestDate", new StringBuilder().append(year).append("-")
                .append(month).append("-").append("06").toString());
        speedTestHistoryScreenShotObject4.put("Time", "19:24:56");
        speedTestHistoryScreenShotObject4.put("Ping", 8.86);
        speedTestHistoryScreenShotObject4.put("Download", 9.97);
        speedTestHistoryScreenShotObject4.put("Upload", 10.45);
        speedTestHistoryScreenShot.add(speedTestHistoryScreenShotObject4);

        HashMap<String, Object> speedTestHistoryScreenShotObject5 = new HashMap<String, Object>();
        speedTestHistoryScreenShotObject5.put("Connection", "Cellular");
        speedTestHistoryScreenShotObject5.put("SignalStrength", -30.0);
        speedTestHistoryScreenShotObject5.put("SimpleTestDate", new StringBuilder().append(year).append("-")
                .append(month).append("-").append("05").toString());
        speedTestHistoryScreenShotObject5.put("Time", "12:21:37");
        speedTestHistoryScreenShotObject5.put("Ping", 16.23);
        speedTestHistoryScreenShotObject5.put("Download", 10.07);
        speedTestHistoryScreenShotObject5.put("Upload", 1.06);
        speedTestHistoryScreenShot.add(speedTestHistoryScreenShotObject5);

        HashMap<String, Object> speedTestHistoryScreenShotObject6 = new HashMap<String, Object>();
        speedTestHistoryScreenShotObject6.put("Connection", "Wifi");
        speedTestHistoryScreenShotObject6.put("SignalStrength", -60.0);
        speedTestHistoryScreenShotObject6.put("SimpleTestDate", new StringBuilder().append(year).append("-")
                .append(month).append("-").append("05").toString());
        speedTestHistoryScreenShotObject6.put("Time", "17:49:02");
        speedTestHistoryScreenShotObject6.put("Ping", 16.2);
        speedTestHistoryScreenShotObject6.put("Download", 10.06);
        speedTestHistoryScreenShotObject6.put("Upload", 1.17);
        speedTestHistoryScreenShot.add(speedTestHistoryScreenShotObject6);

        HashMap<String, Object> speedTestHistoryScreenShotObject7 = new HashMap<String, Object>();
        speedTestHistoryScreenShotObject7.put("Connection", "Cellular");
        speedTestHistoryScreenShotObject7.put("SignalStrength", -30.0);
        speedTestHistoryScreenShotObject7.put("SimpleTestDate", new StringBuilder().append(year).append("-")
                .append(month).append("-").append("05").toString());
        speedTestHistoryScreenShotObject7.put("Time", "13:01:19");
        speedTestHistoryScreenShotObject7.put("Ping", 73.78);
        speedTestHistoryScreenShotObject7.put("Download", 1.42);
        speedTestHistoryScreenShotObject7.put("Upload", 1.08);
        speedTestHistoryScreenShot.add(speedTestHistoryScreenShotObject7);

        HashMap<String, Object> speedTestHistoryScreenShotObject8 = new HashMap<String, Object>();
        speedTestHistoryScreenShotObject8.put("Connection", "Wifi");
        speedTestHistoryScreenShotObject8.put("SignalStrength", -70.0);
        speedTestHistoryScreenShotObject8.put("SimpleTestDate", new StringBuilder().append(year).append("-")
                .append(month).append("-").append("04").toString());
        speedTestHistoryScreenShotObject8.put("Time", "21:44:26");
        speedTestHistoryScreenShotObject8.put("Ping", 70.24);
        speedTestHistoryScreenShotObject8.put("Download", 1.43);
        speedTestHistoryScreenShotObject8.put("Upload", 1.0);
        speedTestHistoryScreenShot.add(speedTestHistoryScreenShotObject8);

        HashMap<String, Object> speedTestHistoryScreenShotObject9 = new HashMap<String, Object>();
        speedTestHistoryScreenShotObject9.put("Connection", "Cellular");
        speedTestHistoryScreenShotObject9.put("SignalStrength", -30.0);
        speedTestHistoryScreenShotObject9.put("SimpleTestDate", new StringBuilder().append(year).append("-")
                .append(month).append("-").append("04").toString());
        speedTestHistoryScreenShotObject9.put("Time", "07:34:51");
        speedTestHistoryScreenShotObject9.put("Ping", 16.92);
        speedTestHistoryScreenShotObject9.put("Download", 9.49);
        speedTestHistoryScreenShotObject9.put("Upload", 1.13);
        speedTestHistoryScreenShot.add(speedTestHistoryScreenShotObject9);

        HashMap<String, Object> speedTestHistoryScreenShotObject10 = new HashMap<String, Object>();
        speedTestHistoryScreenShotObject10.put("Connection", "Cellular");
        speedTestHistoryScreenShotObject10.put("SignalStrength", -30.0);
        speedTestHistoryScreenShotObject10.put("SimpleTestDate", new StringBuilder().append(year).append("-")
                .append(month).append("-").append("03").toString());
        speedTestHistoryScreenShotObject10.put("Time", "15:19:29");
        speedTestHistoryScreenShotObject10.put("Ping", 16.71);
        speedTestHistoryScreenShotObject10.put("Download", 10.07);
        speedTestHistoryScreenShotObject10.put("Upload", 1.19);
        speedTestHistoryScreenShot.add(speedTestHistoryScreenShotObject10);

        HashMap<String, Object> speedTestHistoryScreenShotObject11 = new HashMap<String, Object>();
        speedTestHistoryScreenShotObject11.put("Connection", "Cellular");
        speedTestHistoryScreenShotObject11.put("SignalStrength", -30.0);
        speedTestHistoryScreenShotObject11.put("SimpleTestDate", new StringBuilder().append(year).append("-")
                .append(month).append("-").append("02").toString());
        speedTestHistoryScreenShotObject11.put("Time", "19:28:01");
        speedTestHistoryScreenShotObject11.put("Ping", 16.4);
        speedTestHistoryScreenShotObject11.put("Download", 10.07);
        speedTestHistoryScreenShotObject11.put("Upload", 1.15);
        speedTestHistoryScreenShot.add(speedTestHistoryScreenShotObject11);

        HashMap<String, Object> speedTestHistoryScreenShotObject12 = new HashMap<String, Object>();
        speedTestHistoryScreenShotObject12.put("Connection", "Cellular");
        speedTestHistoryScreenShotObject12.put("SignalStrength", -30.0);
        speedTestHistoryScreenShotObject12.put("SimpleTestDate", new StringBuilder().append(year).append("-")
                .append(month).append("-").append("01").toString());
        speedTestHistoryScreenShotObject12.put("Time", "11:35:00");
        speedTestHistoryScreenShotObject12.put("Ping", 15.9);
        speedTestHistoryScreenShotObject12.put("Download", 10.07);
        speedTestHistoryScreenShotObject12.put("Upload", 1.16);
        speedTestHistoryScreenShot.add(speedTestHistoryScreenShotObject12);

        HashMap<String, Object> speedTestHistoryScreenShotObject13 = new HashMap<String, Object>();
        speedTestHistoryScreenShotObject13.put("Connection", "Cellular");
        speedTestHistoryScreenShotObject13.put("SignalStrength", -30.0);
        speedTestHistoryScreenShotObject13.put("SimpleTestDate", new StringBuilder().append(year).append("-")
                .append(month).append("-").append("01").toString());
        speedTestHistoryScreenShotObject13.put("Time", "22:16:46");
        speedTestHistoryScreenShotObject13.put("Ping", 16.21);
        speedTestHistoryScreenShotObject13.put("Download", 10.05);
        speedTestHistoryScreenShotObject13.put("Upload", 1.17);
        speedTestHistoryScreenShot.add(speedTestHistoryScreenShotObject13);

        HashMap<String, Object> speedTestHistoryScreenShotObject14 = new HashMap<String, Object>();
        speedTestHistoryScreenShotObject14.put("Connection", "Wifi");
        speedTestHistoryScreenShotObject14.put("SignalStrength", -30.0);
        speedTestHistoryScreenShotObject14.put("SimpleTestDate", new StringBuilder().append(year).append("-")
                .append(month).append("-").append("01").toString());
        speedTestHistoryScreenShotObject14.put("Time", "15:28:02");
        speedTestHistoryScreenShotObject14.put("Ping", 16.36);
        speedTestHistoryScreenShotObject14.put("Download", 5.73);
        speedTestHistoryScreenShotObject14.put("Upload", 1.19);
        speedTestHistoryScreenShot.add(speedTestHistoryScreenShotObject14);

        // One of the two reversals that cancel out. The other is applied by the caller in
        // onCreateView.
        Collections.reverse(speedTestHistoryScreenShot);
        return speedTestHistoryScreenShot;
    }

    /**
     * First step of the fetch chain: show the spinner, query tests, and pass them on to
     * getParseSpotData. It is public and can be called again to reload the cloud history.
     */
    public void getParseTestData() {
        if (updateSpinner != null) {
            updateSpinner.setVisibility(View.VISIBLE);
        }

        // Checked again here because this method is public and can run without going through
        // onCreateView's check. For an anonymous user nothing is queried, but the spinner is still
        // made visible.
        if (!ParseAnonymousUtils.isLinked(ParseUser.getCurrentUser())) {
            // Fetches only the current user's rows from the Speedtest2 class, newest TestDate
            // first, capped at 1000 rows.
            ParseQuery<ParseObject> query = ParseQuery.getQuery("Speedtest2");
            query.whereEqualTo("User", ParseUser.getCurrentUser());
            query.orderByDescending("TestDate");
            query.setLimit(1000);
            query.findInBackground(new FindCallback<ParseObject>() {
                public void done(List<ParseObject> parseList, ParseException e) {
                    // A failed test query ends the chain. The spot query is not run and the
                    // spinner is not hidden, because it is hidden only in the spot query's
                    // callback.
                    if (e == null) {
                        getParseSpotData(parseList);
                    }
                }
            });
        }
    }

    /**
     * Second step: query spots in the same way as tests, then merge both result lists. The test
     * list is captured as final so the callback can use it.
     */
    private void getParseSpotData(final List<ParseObject> parseTestList) {
        if (!ParseAnonymousUtils.isLinked(ParseUser.getCurrentUser())) {
            // Fetches the current user's TorvoDor2 rows, newest TestDate first, with the same cap
            // of 1000 rows.
            ParseQuery<ParseObject> query = ParseQuery.getQuery("TorvoDor2");
            query.whereEqualTo("User", ParseUser.getCurrentUser());
            query.orderByDescending("TestDate");
            query.setLimit(1000);
            query.findInBackground(new FindCallback<ParseObject>() {
                public void done(List<ParseObject> parseList, ParseException e) {
                    // If the spot query fails, the tests already fetched are dropped and the table
                    // keeps its current rows.
                    if (e == null) {
                        parseTestAndSpotListToArrayList(parseTestList, parseList);
                    }
                    // The spinner is hidden whether or not the spot query succeeded.
                    if (updateSpinner != null) {
                        updateSpinner.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    /**
     * Converts both result lists to row maps, tagged "SpeedTest" or "TorvoDor", into one list
     * with tests first. That list is stored as the full cloud history, and the table is rebuilt
     * from it using the current filter and sort.
     */
    private void parseTestAndSpotListToArrayList(final List<ParseObject> parseTestList, final List<ParseObject> parseSpotList) {
        // Move to HashMap
        ArrayList<HashMap<String, Object>> combinedArrayList = new ArrayList<HashMap<String, Object>>();
        // Tests are added first, then spots, each keeping its query order (newest first).
        // refreshTableWithCurrentSettings re-sorts them anyway.
        Iterator iterParseTestList = parseTestList.iterator();
        while (iterParseTestList.hasNext()) {
            ParseObject parseElement = (ParseObject) iterParseTestList.next();
            combinedArrayList.add(parseElementToHashMap(parseElement, "SpeedTest"));
        }
        Iterator iterParseSpotList = parseSpotList.iterator();
        while (iterParseSpotList.hasNext()) {
            ParseObject parseElement = (ParseObject) iterParseSpotList.next();
            combinedArrayList.add(parseElementToHashMap(parseElement, "TorvoDor"));
        }
        Boolean currentSortOrder = true;
        if (sortItem == 0) {
            currentSortOrder = sortOrderNetworkType;
        } else if (sortItem == 1) {
            currentSortOrder = sortOrderDateTime;
        } else if (sortItem == 2) {
            currentSortOrder = sortOrderPing;
        } else if (sortItem == 3) {
            currentSortOrder = sortOrderDownload;
        } else if (sortItem == 4) {
            currentSortOrder = sortOrderUpload;
        }
        // The unfiltered merged list is stored, so changing the Tests/All/Spots choice later can
        // filter again without a new query.
        torvoDorSingleton.parseHistoryHashmapArray = combinedArrayList;
        refreshTableWithCurrentSettings();
    }

    /**
     * Copies one Parse object into a row map. Most fields are stored as they are, and null is
     * stored when a column is missing. Ping is converted to Double, while Download, Upload and
     * SignalStrength become Doubles only when numeric. The "Type" tag records which query the row
     * came from.
     */
    private HashMap<String, Object> parseElementToHashMap(ParseObject parseElement, String type) {
        HashMap<String, Object> hashMapElement = new HashMap<String, Object>();
        hashMapElement.put("Type", type);
        hashMapElement.put("ObjectId", parseElement.getObjectId().toString());
        hashMapElement.put("Device", parseElement.get("Device"));
        // The Parse column InternalIP is stored under the row key IPInternal.
        hashMapElement.put("IPInternal", parseElement.get("InternalIP"));
        hashMapElement.put("Accuracy", parseElement.get("Accuracy"));
        hashMapElement.put("Connection", parseElement.get("Connection"));
        hashMapElement.put("ConnectionSub", parseElement.get("ConnectionSub"));
        // Ping has no null check. A missing or non-numeric Ping throws here, which ends the
        // conversion of the whole batch. Storing it as Double lets the comparator sort it
        // numerically.
        Double ping = ((Number) parseElement.get("Ping")).doubleValue();
        hashMapElement.put("Ping", ping);
        Object download = parseElement.get("Download");
        // A numeric Download such as Integer 10 is stored as the Double 10.0 so the comparator's
        // Double branch applies. Non-numeric values are kept unchanged.
        hashMapElement.put("Download", download instanceof Number ? Double.valueOf(((Number) download).doubleValue()) : download);
        Object upload = parseElement.get("Upload");
        hashMapElement.put("Upload", upload instanceof Number ? Double.valueOf(((Number) upload).doubleValue()) : upload);
        hashMapElement.put("downloadedData", parseElement.get("downloadedData"));
        hashMapElement.put("uploadedData", parseElement.get("uploadedData"));
        hashMapElement.put("SSID", parseElement.get("SSID"));
        hashMapElement.put("TestDate", parseElement.get("TestDate"));
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        // The date is formatted in the device's default time zone, so the day shown can differ
        // from the stored UTC day. DateFormat.format accepts a Date or a Number; a missing
        // TestDate throws.
        String dateString = df.format(parseElement.get("TestDate"));
        // The comparator sorts by date using this string, together with Time.
        hashMapElement.put("SimpleTestDate", dateString);
        hashMapElement.put("version", parseElement.get("version"));
        hashMapElement.put("Time", parseElement.get("Time"));
        hashMapElement.put("EncryptionType", parseElement.get("EncryptionType"));
        hashMapElement.put("Latitude", parseElement.get("Latitude"));
        hashMapElement.put("Longitude", parseElement.get("Longitude"));
        hashMapElement.put("BSSID", parseElement.get("BSSID"));
        hashMapElement.put("IP", parseElement.get("IP"));
        // If SignalStrength is absent, the key is left out entirely. If it is present but neither
        // Double nor Integer, it is stored as null. An Integer such as -67 becomes -67.0.
        if (parseElement.get("SignalStrength") != null) {
            if (parseElement.get("SignalStrength") instanceof Double) {
                Double signalStrength = (Double) parseElement.get("SignalStrength");
                hashMapElement.put("SignalStrength", signalStrength);
            } else if (parseElement.get("SignalStrength") instanceof Integer) {
                Integer signalStrengthInt = (Integer) parseElement.get("SignalStrength");
                Double signalStrength = Double.valueOf(signalStrengthInt.intValue());
                hashMapElement.put("SignalStrength", signalStrength);
            } else {
                hashMapElement.put("SignalStrength", null);
            }
        }
        hashMapElement.put("Android", parseElement.get("Android"));
        hashMapElement.put("iOS", parseElement.get("iOS"));
        hashMapElement.put("Carrier", parseElement.get("Carrier"));
        // Spot rows also carry Name and Venue; the network sort uses Venue for them. Their
        // Password column is stored under Comment, so both row kinds expose Comment.
        if (type.equalsIgnoreCase("TorvoDor")) {
            hashMapElement.put("Name", parseElement.get("Name"));
            hashMapElement.put("Venue", parseElement.get("Venue"));
            hashMapElement.put("Comment", parseElement.get("Password"));
        } else {
            hashMapElement.put("Comment", parseElement.get("Comment"));
        }
        return hashMapElement;
    }

    /**
     * Re-sorts and re-filters using the current column, direction and Tests/All/Spots choice. It
     * does not create a new list. It empties and refills torvoDorSingleton.historyHashmapArray,
     * which is the same list object the ListView adapter was given in onCreateView.
     * notifyDataSetChanged then redraws from it. Replacing that reference instead would leave the
     * adapter showing the old list.
     */
    public void refreshTableWithCurrentSettings () {
        // Sort according to current preference
        Boolean sortOrder = true;
        // If sortItem is outside 0..4, these defaults (Connection, descending) apply.
        String keyValue = "Connection";
        if (sortItem == 0) {
            sortOrder = sortOrderNetworkType;
            keyValue = "Connection";
        } else if (sortItem == 1) {
            sortOrder = sortOrderDateTime;
            keyValue = "Date";
        } else if (sortItem == 2) {
            sortOrder = sortOrderPing;
            keyValue = "Ping";
        } else if (sortItem == 3) {
            sortOrder = sortOrderDownload;
            keyValue = "Download";
        } else if (sortItem == 4) {
            sortOrder = sortOrderUpload;
            keyValue = "Upload";
        }

        // Sort tests and show results
        if (ParseAnonymousUtils.isLinked(ParseUser.getCurrentUser())) {
            // removeAll with the list itself empties it. Because the object stays the same, the
            // adapter keeps reading it and sees the refill.
            torvoDorSingleton.historyHashmapArray.removeAll(torvoDorSingleton.historyHashmapArray);
            torvoDorSingleton.historyHashmapArray.addAll(sortHistoryArrayList(torvoDorSingleton.getSpeedTestHistory(), sortOrder, keyValue));
            // Update list
            ((BaseAdapter) torvoDorSingleton.historyListview.getAdapter()).notifyDataSetChanged();
        } else {
            // Control value to filter: 0 tests only, 2 spots only, 1 or any other value both. A
            // null control (the view was never built) also means both.
            Boolean sortForSpeedTests = false;
            Boolean sortForSpeedSpots = false;
            if (multistateButtonTestsAllSpots == null) {
                sortForSpeedTests = true;
                sortForSpeedSpots = true;
            } else if (multistateButtonTestsAllSpots.getValue() == 1) {
                sortForSpeedTests = true;
                sortForSpeedSpots = true;
            } else if (multistateButtonTestsAllSpots.getValue() == 0) {
                sortForSpeedTests = true;
                sortForSpeedSpots = false;
            } else if (multistateButtonTestsAllSpots.getValue() == 2) {
                sortForSpeedTests = false;
                sortForSpeedSpots = true;
            } else {
                sortForSpeedTests = true;
                sortForSpeedSpots = true;
            }
            // When both kinds are chosen, cleanHistoryDependingOnChoice returns
            // parseHistoryHashmapArray itself, so the sort also reorders the stored cloud list. In
            // the other cases it sorts a new filtered list. A null cloud list gives an empty
            // table.
            torvoDorSingleton.historyHashmapArray.removeAll(torvoDorSingleton.historyHashmapArray);
            torvoDorSingleton.historyHashmapArray.addAll(sortHistoryArrayList(cleanHistoryDependingOnChoice(torvoDorSingleton.parseHistoryHashmapArray, sortForSpeedTests, sortForSpeedSpots), sortOrder, keyValue));
            // Update list
            ((BaseAdapter) torvoDorSingleton.historyListview.getAdapter()).notifyDataSetChanged();
        }
    }

    /**
     * Keeps only rows whose Type matches the choice: "SpeedTest" for tests only, "TorvoDor" for
     * spots only. If both flags are true, the input list itself is returned, not a copy. A null
     * input gives a new empty list. Rows without a Type are dropped whenever only one kind is
     * chosen.
     */
    private ArrayList<HashMap<String, Object>> cleanHistoryDependingOnChoice(ArrayList<HashMap<String, Object>> parseHistoryArrayList, final Boolean sortForSpeedTests, final Boolean sortForSpeedSpots) {
        // Returned as is when the input is null, so callers always get a list.
        ArrayList<HashMap<String, Object>> cleanedArrayList = new ArrayList<HashMap<String, Object>>();
        if (parseHistoryArrayList == null) {
            return cleanedArrayList;
        }
        if (sortForSpeedTests && sortForSpeedSpots) {
            // This is the very same object as the input, so sorting the result afterwards also
            // reorders the caller's list.
            cleanedArrayList = parseHistoryArrayList;
        } else {
            Iterator iterParseTestList = parseHistoryArrayList.iterator();
            while (iterParseTestList.hasNext()) {
                HashMap<String, Object> parseElement = (HashMap<String, Object>) iterParseTestList.next();
                // Both flags false cannot come from refreshTableWithCurrentSettings. In that case
                // sortType stays empty, so only rows whose Type is an empty string would pass.
                String sortType = "";
                if (sortForSpeedTests && !sortForSpeedSpots) {
                    sortType = "SpeedTest";
                } else if (!sortForSpeedTests && sortForSpeedSpots) {
                    sortType = "TorvoDor";
                }
                if (parseElement.get("Type") != null) {
                    // The Type match ignores case, so "speedtest" would pass the Tests filter.
                    if (((String) parseElement.get("Type")).equalsIgnoreCase(sortType)) {
                        cleanedArrayList.add(parseElement);
                    }
                }
            }
        }
        return cleanedArrayList;
    }

    /**
     * Returns a new list holding only the rows whose "UserName" equals userName, ignoring case, in
     * their original order. Rows without a UserName are dropped. A null userName matches nothing,
     * and a null input gives an empty list. The rows themselves are shared with the input, not
     * copied.
     */
    private ArrayList<HashMap<String, Object>> cleanHistoryDependingOnUserName(ArrayList<HashMap<String, Object>> historyArrayList, final String userName) {
        ArrayList<HashMap<String, Object>> cleanedArrayList = new ArrayList<HashMap<String, Object>>();
        if (historyArrayList == null) {
            return cleanedArrayList;
        }
        Iterator iterHistoryList = historyArrayList.iterator();
        while (iterHistoryList.hasNext()) {
            HashMap<String, Object> historyElement = (HashMap<String, Object>) iterHistoryList.next();
            // Rows stored without a user name never appear for a signed-in user.
            if (historyElement.get("UserName") != null) {
                if (((String) historyElement.get("UserName")).equalsIgnoreCase(userName)) {
                    cleanedArrayList.add(historyElement);
                }
            }
        }
        return cleanedArrayList;
    }
}
