/*
 * Shows saved speed-test results as a sortable list, with an empty-state panel that starts a new
 * test, and reloads the list when a local "HistoryUpdate" broadcast arrives. onCreateView builds
 * the column headers, toggle, account button and list, loads records from SpeedTestHistory (or
 * synthetic records when the static screenshots flag is set) and registers the receiver that
 * onDestroyView unregisters. A header click resets every header, flips that column's direction if
 * it is already the sort column, and re-sorts the shared speedTestHistory list.
 * refreshTableWithCurrentSettings, reached from the toggle, swipe-to-refresh and the receiver,
 * refills that same list in place using sortItem and its direction flag, then shows or hides the
 * empty-state view and notifies the adapter.
 */
package org.torvodor.history;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.honorato.multistatetogglebutton.MultiStateToggleButton;
import org.honorato.multistatetogglebutton.ToggleButton;
import org.torvodor.database.SpeedTest;
import org.torvodor.general.GetAttributes;
import org.torvodor.helpandtips.HelpDialogs;
import org.torvodor.speedspotlibrary.R;
import org.torvodor.speedtest.SpeedTestHistory;
import org.torvodor.support.SpeedConversion;
import org.torvodor.support.User;
import org.torvodor.user.UserAccount;

public class FragmentHistory extends Fragment {

    View rootView;
    View updateSpinner;
    private View userAccountButtonLayout = null;
    private View selectionButtonsLayout = null;
    MultiStateToggleButton multistateButtonTestsAllSpots;
    View noTestsView;

    ListView listview;

    List<SpeedTest> speedTestHistory;

    /**
     * Resolves theme attribute ids such as R.attr.torvoDorMain into color values for header text
     * and the sort indicator lines.
     */
    GetAttributes getAttributes = new GetAttributes();
    final SpeedTestHistory speedTestHistoryMethod = new SpeedTestHistory();

    /**
     * One direction flag per column. Each keeps its value while another column is active, so
     * returning to a column restores its last direction; true lights the top line and false lights
     * the bottom line.
     */
    Boolean sortOrderNetworkType = true;
    Boolean sortOrderDateTime = true;
    Boolean sortOrderPing = true;
    Boolean sortOrderDownload = true;
    Boolean sortOrderUpload = true;

    Boolean parseRunning = false;

    /**
     * Time in milliseconds of the last broadcast the receiver accepted; it is only written when a
     * broadcast passes the 500 ms check.
     */
    long lastUpdate = 0;

    //Save the, soort on: NetworkType: 0, DateTime, 1: Ping: 2, Download 3: Upload 4
    int sortItem = 1;

    private int historyLogedInButtonSettings = 1;

    /**
     * Static, so it is shared by every instance. When true, onCreateView shows generated records
     * and historyReceiver ignores all updates.
     */
    public static boolean screenshots = false;

    public FragmentHistory() {

        // Empty constructor required for fragment subclasses
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Every later findViewById in this class searches this root, so the other methods must
        // only run after onCreateView has set it.
        rootView = inflater.inflate(R.layout.fragment_history, container, false);

        // Set unit titles
        SpeedConversion conversion = new SpeedConversion();
        ((TextView)rootView.findViewById(R.id.history_title_DownloadUnit)).setText(conversion.getSpeedUnit(getActivity()));
        ((TextView)rootView.findViewById(R.id.history_title_UploadUnit)).setText(conversion.getSpeedUnit(getActivity()));

        // Initiate update spinner.
        updateSpinner = rootView.findViewById(R.id.history_parse_update_spinner);

        // Initiate login/sign up button and layout for button.
        userAccountButtonLayout = rootView.findViewById(R.id.history_account_button_layout);
        selectionButtonsLayout = rootView.findViewById(R.id.history_selectionButtons_layout);
        multistateButtonTestsAllSpots = (MultiStateToggleButton) rootView.findViewById(R.id.history_multistate_button_tests_all_spots);

        // Button selections.
        List<String> elementsTestsAllSpots = new ArrayList<String>();
        // The order here sets each option's position in the toggle: Tests, then All, then Spots.
        elementsTestsAllSpots.add(getActivity().getResources().getString(R.string.Tests));
        elementsTestsAllSpots.add(getActivity().getResources().getString(R.string.All));
        elementsTestsAllSpots.add(getActivity().getResources().getString(R.string.Spots));
        multistateButtonTestsAllSpots.setElements(elementsTestsAllSpots);

        // Correct selection after possible removal.
        multistateButtonTestsAllSpots.setValue(historyLogedInButtonSettings);

        multistateButtonTestsAllSpots.setOnValueChangedListener(new ToggleButton.OnValueChangedListener() {
            @Override
            public void onValueChanged(int value) {
                // The new value is not read here; the reload uses the stored sort column and
                // direction, with a non-full update.
                refreshTableWithCurrentSettings(false);
            }
        });

        // Activate button.
        ((Button) rootView.findViewById(R.id.history_button_account)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new UserAccount().userAccountDialog(getActivity());
            }
        });

        // "No tests performed" dialog.
        noTestsView = rootView.findViewById(R.id.history_noTests);


        // Text indicating that when list is empty, user can click and be redirected to speedtest tab.
        String noHistoryText = getActivity().getResources().getString(R.string.HistoryClickToStartTest);
        // Show underlined text
        TextView tv = (TextView) noTestsView.findViewById(R.id.history_noTests_click);
        // The UnderlineSpan covers index 0 to the string's length, so the whole prompt is
        // underlined.
        SpannableString spString = new SpannableString(noHistoryText);
        UnderlineSpan underlineSpan = new UnderlineSpan();
        spString.setSpan(underlineSpan, 0, noHistoryText.length(), 0);
        tv.setText(spString);

        // Click on "No tests performed" dialog to start speed test tab automatically.
        noTestsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click may arrive after the fragment is detached, when getActivity() is null
                // and LocalBroadcastManager.getInstance would have no context.
                if(getActivity() != null) {
                    // Two broadcasts are sent: first the request to start a test, then the tab
                    // switch with extra "tab" = 0.
                    Intent activateSpeedTest = new Intent("StartSpeedTest");
                    LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(activateSpeedTest);
                    // Change to the speedtest tab.
                    Intent changeTab = new Intent("ChangeTab");
                    changeTab.putExtra("tab", 0);
                    LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(changeTab);
                }
            }
        });


        // Initiate sorting alternatives in title.
        enableSorting();

        // Get all history data from array list on phone
        if(screenshots) {
            speedTestHistory = screenshotHistory();
        } else {
            speedTestHistory = speedTestHistoryMethod.getSpeedTestHistory(getActivity(), null,null,null,null, null, null);
        }

        // The empty-state panel is shown only when the loaded list has no records;
        // refreshTableWithCurrentSettings applies the same rule after each reload.
        if(speedTestHistory.size() > 0) {
            // Hide "No tests performed" dialog
            if(noTestsView != null) {
                noTestsView.setVisibility(View.GONE);
            }

        } else {
            if(noTestsView != null) {
                noTestsView.setVisibility(View.VISIBLE);
            }
        }

        final SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The reload runs on this thread, so the spinner is cleared only after the list
                // has been refilled.
                updateHistoryTable(true);
                swipeRefreshLayout.setRefreshing(false);
            }
        });


        // Ensures the adapter and the click handlers below get a non-null list, even if the loader
        // returned null.
        if(speedTestHistory == null) {
            speedTestHistory = new ArrayList<>();
        }

        if(speedTestHistory != null) {

            // Create adapter and listview
            HistoryListAdapter adapter = new HistoryListAdapter(
                    getActivity(), speedTestHistory);

            //Setup list
            listview = (ListView) rootView.findViewById(R.id.history_list_view);
            // The adapter receives the same list object that the sort handlers and
            // refreshTableWithCurrentSettings later change in place, which is why each change is
            // followed by notifyDataSetChanged.
            listview.setAdapter(adapter);

            //On click listener
            listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                    //Send the clicked item and show a dialog with different options to the user.
                    HistoryListOptionsDialog dialog = new HistoryListOptionsDialog(getActivity(), speedTestHistory.get(position));

                    // A transparent window background lets the dialog's own layout show as its
                    // only visible frame.
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                    dialog.show();
                }
            });
        }


        // Sets the account-button and selection layouts; this runs after both fields have been
        // assigned above, so its null guard passes.
        checkUserAndChangeHistoryLayout();

        // Receive a local broadcast in case the user is at history tab and it happens a refresh in UI.
        LocalBroadcastManager.getInstance(getActivity())
                .registerReceiver(historyReceiver, new IntentFilter("HistoryUpdate"));

        // The options help dialog is offered only when there is at least one record to act on.
        if(speedTestHistory != null && speedTestHistory.size() > 0) {
            new HelpDialogs().showHistoryOptionsHelp(getActivity());
        }

        return rootView;
    }

    /**
     * Attaches one click handler to each of the five column headers. Each handler follows the same
     * steps: clear every highlight, color the clicked title, flip that column's direction if
     * sortItem already points at it, draw the top or bottom line, record the column in sortItem,
     * sort, and redraw. Example: with sortItem 1 and sortOrderDateTime true, a Date click flips it
     * to false and lights the bottom line; a Ping click then keeps sortOrderPing true and lights
     * Ping's top line.
     */
    private void enableSorting() {

        // Click on NetworkType column
        rootView.findViewById(R.id.history_titleLayout_NetworkType).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset TitleAppearance
                resetTitleAppearance();

                // Mark clicked title
                ((TextView) rootView.findViewById(R.id.history_title_NetworkType)).setTextColor(
                        getAttributes.getColorByAttributeId(getActivity(), R.attr.torvoDorMain));
                // Switche sort order if same column was clicked before
                if(sortItem == 0) {
                    // Flips only when NetworkType was already the sort column; coming from another
                    // column keeps this column's previous direction.
                    sortOrderNetworkType = !sortOrderNetworkType;
                }
                // Add line above or below category to indicate descending or ascending sort order
                if(sortOrderNetworkType) {
                    rootView.findViewById(R.id.history_titleLine_NetworkType_top).setBackgroundColor(
                            getAttributes.getColorByAttributeId(getActivity(), R.attr.torvoDorMain));
                } else {
                    rootView.findViewById(R.id.history_titleLine_NetworkType_bottomn).setBackgroundColor(
                            getAttributes.getColorByAttributeId(getActivity(), R.attr.torvoDorMain));
                }

                // Save clicked column as sort item (used when switch is made case sortOrder regarding item)
                sortItem = 0;

                // The key strings "Connection", "Date", "Ping", "Download" and "Upload" must match
                // those chosen in refreshTableWithCurrentSettings for the same sortItem.
                speedTestHistoryMethod.sortHistoryList(speedTestHistory, sortOrderNetworkType, "Connection");

                ((BaseAdapter) listview.getAdapter()).notifyDataSetChanged();
            }
        });

        // Click on Date column
        rootView.findViewById(R.id.history_titleLayout_DateTime).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset TitleAppearance
                resetTitleAppearance();

                // Mark clicked title
                ((TextView) rootView.findViewById(R.id.history_title_DateTime)).setTextColor(
                        getAttributes.getColorByAttributeId(getActivity(), R.attr.torvoDorMain));
                // Switche sort order if same column was clicked before
                if (sortItem == 1) {
                    sortOrderDateTime = !sortOrderDateTime;
                }
                // Add line above or below category to indicate descending or ascending sort order
                if (sortOrderDateTime) {
                    rootView.findViewById(R.id.history_titleLine_DateTime_top).setBackgroundColor(
                            getAttributes.getColorByAttributeId(getActivity(), R.attr.torvoDorMain));
                } else {
                    rootView.findViewById(R.id.history_titleLine_DateTime_bottomn).setBackgroundColor(
                            getAttributes.getColorByAttributeId(getActivity(), R.attr.torvoDorMain));
                }

                // Save clicked column as sort item (used when switch is made case sortOrder regarding item)
                sortItem = 1;

                speedTestHistoryMethod.sortHistoryList(speedTestHistory, sortOrderDateTime, "Date");

                ((BaseAdapter) listview.getAdapter()).notifyDataSetChanged();
            }
        });


        // Click on Ping column
        rootView.findViewById(R.id.history_titleLayout_Ping).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset TitleAppearance
                resetTitleAppearance();

                // Mark clicked title
                ((TextView) rootView.findViewById(R.id.history_title_Ping)).setTextColor(
                        getAttributes.getColorByAttributeId(getActivity(), R.attr.torvoDorMain));
                ((TextView) rootView.findViewById(R.id.history_title_PingUnit)).setTextColor(
                        getAttributes.getColorByAttributeId(getActivity(), R.attr.torvoDorMain));
                // Switche sort order if same column was clicked before
                if (sortItem == 2) {
                    sortOrderPing = !sortOrderPing;
                }
                // Add line above or below category to indicate descending or ascending sort order
                if (sortOrderPing) {
                    rootView.findViewById(R.id.history_titleLine_Ping_top).setBackgroundColor(
                            getAttributes.getColorByAttributeId(getActivity(), R.attr.torvoDorMain));
                } else {
                    rootView.findViewById(R.id.history_titleLine_Ping_bottomn).setBackgroundColor(
                            getAttributes.getColorByAttributeId(getActivity(), R.attr.torvoDorMain));
                }

                // Save clicked column as sort item (used when switch is made case sortOrder regarding item)
                sortItem = 2;

                speedTestHistoryMethod.sortHistoryList(speedTestHistory, sortOrderPing, "Ping");

                ((BaseAdapter) listview.getAdapter()).notifyDataSetChanged();
            }
        });

        // Click on Download column

        rootView.findViewById(R.id.history_titleLayout_Download).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset TitleAppearance
                resetTitleAppearance();

                // Mark clicked title
                ((TextView) rootView.findViewById(R.id.history_title_Download)).setTextColor(
                        getAttributes.getColorByAttributeId(getActivity(), R.attr.torvoDorMain));
                ((TextView) rootView.findViewById(R.id.history_title_DownloadUnit)).setTextColor(
                        getAttributes.getColorByAttributeId(getActivity(), R.attr.torvoDorMain));
                // Switche sort order if same column was clicked before
                if (sortItem == 3) {
                    sortOrderDownload = !sortOrderDownload;
                }
                // Add line above or below category to indicate descending or ascending sort order
                if (sortOrderDownload) {
                    rootView.findViewById(R.id.history_titleLine_Download_top).setBackgroundColor(
                            getAttributes.getColorByAttributeId(getActivity(), R.attr.torvoDorMain));
                } else {
                    rootView.findViewById(R.id.history_titleLine_Download_bottomn).setBackgroundColor(
                            getAttributes.getColorByAttributeId(getActivity(), R.attr.torvoDorMain));
                }

                // Save clicked column as sort item (used when switch is made case sortOrder regarding item)
                sortItem = 3;

                speedTestHistoryMethod.sortHistoryList(speedTestHistory, sortOrderDownload, "Download");

                ((BaseAdapter) listview.getAdapter()).notifyDataSetChanged();
            }
        });


        // Click on Upload column
        rootView.findViewById(R.id.history_titleLayout_Upload).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset TitleAppearance
                resetTitleAppearance();

                // Mark clicked title
                ((TextView) rootView.findViewById(R.id.history_title_Upload)).setTextColor(
                        getAttributes.getColorByAttributeId(getActivity(), R.attr.torvoDorMain));
                ((TextView) rootView.findViewById(R.id.history_title_UploadUnit)).setTextColor(
                        getAttributes.getColorByAttributeId(getActivity(), R.attr.torvoDorMain));
                // Switche sort order if same column was clicked before
                if (sortItem == 4) {
                    sortOrderUpload = !sortOrderUpload;
                }
                // Add line above or below category to indicate descending or ascending sort order
                if (sortOrderUpload) {
                    rootView.findViewById(R.id.history_titleLine_Upload_top).setBackgroundColor(
                            getAttributes.getColorByAttributeId(getActivity(), R.attr.torvoDorMain));
                } else {
                    rootView.findViewById(R.id.history_titleLine_Upload_bottomn).setBackgroundColor(
                            getAttributes.getColorByAttributeId(getActivity(), R.attr.torvoDorMain));
                }

                // Save clicked column as sort item (used when switch is made case sortOrder regarding item)
                sortItem = 4;

                speedTestHistoryMethod.sortHistoryList(speedTestHistory, sortOrderUpload, "Upload");

                ((BaseAdapter) listview.getAdapter()).notifyDataSetChanged();
            }
        });

    }

    /**
     * Sets all eight header texts back to the normal text color and all ten indicator lines to
     * fully transparent, so after a click only the clicked column appears marked.
     */
    private void resetTitleAppearance() {
        // Reset title colors
        ((TextView) rootView.findViewById(R.id.history_title_NetworkType)).setTextColor(
                getAttributes.getColorByAttributeId(getActivity(), R.attr.torvoDorText));
        ((TextView) rootView.findViewById(R.id.history_title_DateTime)).setTextColor(
                getAttributes.getColorByAttributeId(getActivity(), R.attr.torvoDorText));
        ((TextView) rootView.findViewById(R.id.history_title_Ping)).setTextColor(
                getAttributes.getColorByAttributeId(getActivity(), R.attr.torvoDorText));
        ((TextView) rootView.findViewById(R.id.history_title_PingUnit)).setTextColor(
                getAttributes.getColorByAttributeId(getActivity(), R.attr.torvoDorText));
        ((TextView) rootView.findViewById(R.id.history_title_Download)).setTextColor(
                getAttributes.getColorByAttributeId(getActivity(), R.attr.torvoDorText));
        ((TextView) rootView.findViewById(R.id.history_title_DownloadUnit)).setTextColor(
                getAttributes.getColorByAttributeId(getActivity(), R.attr.torvoDorText));
        ((TextView) rootView.findViewById(R.id.history_title_Upload)).setTextColor(
                getAttributes.getColorByAttributeId(getActivity(), R.attr.torvoDorText));
        ((TextView) rootView.findViewById(R.id.history_title_UploadUnit)).setTextColor(
                getAttributes.getColorByAttributeId(getActivity(), R.attr.torvoDorText));

        // Reset (remove) lines at titles
        rootView.findViewById(R.id.history_titleLine_NetworkType_top).setBackgroundColor(
                getAttributes.getColorByAttributeId(getActivity(), R.attr.torvoDorFullyTransparent));
        rootView.findViewById(R.id.history_titleLine_NetworkType_bottomn).setBackgroundColor(
                getAttributes.getColorByAttributeId(getActivity(), R.attr.torvoDorFullyTransparent));
        rootView.findViewById(R.id.history_titleLine_DateTime_top).setBackgroundColor(
                getAttributes.getColorByAttributeId(getActivity(), R.attr.torvoDorFullyTransparent));
        rootView.findViewById(R.id.history_titleLine_DateTime_bottomn).setBackgroundColor(
                getAttributes.getColorByAttributeId(getActivity(), R.attr.torvoDorFullyTransparent));
        rootView.findViewById(R.id.history_titleLine_Ping_top).setBackgroundColor(
                getAttributes.getColorByAttributeId(getActivity(), R.attr.torvoDorFullyTransparent));
        rootView.findViewById(R.id.history_titleLine_Ping_bottomn).setBackgroundColor(
                getAttributes.getColorByAttributeId(getActivity(), R.attr.torvoDorFullyTransparent));
        rootView.findViewById(R.id.history_titleLine_Download_top).setBackgroundColor(
                getAttributes.getColorByAttributeId(getActivity(), R.attr.torvoDorFullyTransparent));
        rootView.findViewById(R.id.history_titleLine_Download_bottomn).setBackgroundColor(
                getAttributes.getColorByAttributeId(getActivity(), R.attr.torvoDorFullyTransparent));
        rootView.findViewById(R.id.history_titleLine_Upload_top).setBackgroundColor(
                getAttributes.getColorByAttributeId(getActivity(), R.attr.torvoDorFullyTransparent));
        rootView.findViewById(R.id.history_titleLine_Upload_bottomn).setBackgroundColor(
                getAttributes.getColorByAttributeId(getActivity(), R.attr.torvoDorFullyTransparent));
    }

    /**
     * Rebuilds the list with the current sort. sortItem picks the column key and direction; values
     * outside 0..4 fall back to "Connection", ascending (true). fullUpdate is passed straight to
     * getSpeedTestHistory, and swipe-to-refresh and full broadcasts pass true.
     */
    public void refreshTableWithCurrentSettings(Boolean fullUpdate) {

        Boolean sortOrder = true;
        String sortColumn = "Connection";
        if(sortItem == 0) {
            sortOrder = sortOrderNetworkType;
            sortColumn = "Connection";
        } else if(sortItem == 1) {
            sortOrder = sortOrderDateTime;
            sortColumn = "Date";
        } else if(sortItem == 2) {
            sortOrder = sortOrderPing;
            sortColumn = "Ping";
        } else if(sortItem == 3) {
            sortOrder = sortOrderDownload;
            sortColumn = "Download";
        } else if(sortItem == 4) {
            sortOrder = sortOrderUpload;
            sortColumn = "Upload";
        }

        if(speedTestHistory != null) {
            // The list is emptied and refilled rather than replaced, so the field keeps pointing
            // at the same object that was handed to the adapter in onCreateView.
            speedTestHistory.removeAll(speedTestHistory);
            speedTestHistory.addAll(speedTestHistoryMethod.sortHistoryList(
                    speedTestHistoryMethod.getSpeedTestHistory(
                            getActivity(), null, null, null, null, null, fullUpdate),
                    sortOrder, sortColumn));

            if(speedTestHistory.size() > 0) {
                // Hide "No tests performed" dialog
                if(noTestsView != null) {
                    noTestsView.setVisibility(View.GONE);
                }
            } else {
                if(noTestsView != null) {
                    noTestsView.setVisibility(View.VISIBLE);
                }
            }
            ((BaseAdapter) listview.getAdapter()).notifyDataSetChanged();
        }
    }

    /**
     * Returns the input list itself when both flags are true, otherwise a new list. Items are kept
     * when their Type equals, ignoring case, SpeedTest for all tests only or TorvoDor for all
     * spots only. With both flags false the match string stays empty and only items whose Type is
     * empty are kept. A null input gives an empty list.
     */
    private ArrayList<HashMap<String, Object>> cleanHistoryDependingOnChoice(ArrayList<HashMap<String, Object>> speedTestHistory, Boolean viewAllTests, Boolean viewAllSpots) {

        ArrayList<HashMap<String, Object>> filteredHistory = new ArrayList<>();

        if(speedTestHistory != null) {
            if(viewAllTests && viewAllSpots) {
                return speedTestHistory;
            } else {
                String removeTestSpotType = "";
                if(viewAllTests && !viewAllSpots) {
                    removeTestSpotType = "SpeedTest";
                } else if(!viewAllTests && viewAllSpots) {
                    removeTestSpotType = "TorvoDor";
                }

                for (HashMap<String, Object> item : speedTestHistory) {
                    // The value under "Type" is cast to String, so a non-String value there throws
                    // ClassCastException rather than being skipped.
                    if (item.get("Type") != null && ((String) item.get("Type")).equalsIgnoreCase(removeTestSpotType) == true) {
                        filteredHistory.add(item);
                    }
                }
            }
        }
        return filteredHistory;
    }

    /**
     * Returns a new list holding the items whose "UserName" equals userName, ignoring case. A null
     * input list gives an empty list, and a null userName matches nothing, because
     * equalsIgnoreCase(null) returns false.
     */
    private ArrayList<HashMap<String, Object>> cleanHistoryDependingOnUserName(ArrayList<HashMap<String, Object>> speedTestHistory, String userName) {

        ArrayList<HashMap<String, Object>> filteredHistory = new ArrayList<>();

        if(speedTestHistory != null) {
            for (HashMap<String, Object> item : speedTestHistory) {
                if (item.get("UserName") != null && ((String) item.get("UserName")).equalsIgnoreCase(userName) == true) {
                    filteredHistory.add(item);
                }
            }
        }
        return filteredHistory;
    }

    // Receive a local broadcast in case the user is at history tab and it happens a refresh in UI.
    private BroadcastReceiver historyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Ignore updates arriving within 500 ms of the last one.
            if(System.currentTimeMillis() - lastUpdate > 500 && !screenshots) {
                lastUpdate = System.currentTimeMillis();
                // Only an extras Bundle whose "FullUpdate" is Boolean true counts as a full
                // update; a missing Bundle, a missing key or false gives a partial reload.
                if (intent.getExtras() != null &&
                        intent.getExtras().get("FullUpdate") != null && (Boolean) intent.getExtras().get("FullUpdate") == true) {
                    // A full update may follow a login change, so the account layout is re-checked
                    // before the table is refilled.
                    checkUserAndChangeHistoryLayout();
                    updateHistoryTable(true);
                } else {
                    updateHistoryTable(false);
                }
            }
        }
    };

    private void updateHistoryTable(Boolean fullUpdate) {
        refreshTableWithCurrentSettings(fullUpdate);
    }

    /**
     * Logged out: the account button is shown and the selection buttons are hidden. Logged in:
     * both are hidden. The null guard covers calls from the receiver made before onCreateView has
     * assigned the layouts.
     */
    public void checkUserAndChangeHistoryLayout() {
        if(userAccountButtonLayout != null && selectionButtonsLayout != null) {
            if(!User.loggedIn(getActivity())) {
                userAccountButtonLayout.setVisibility(View.VISIBLE);
                selectionButtonsLayout.setVisibility(View.GONE);
            } else {
                userAccountButtonLayout.setVisibility(View.GONE);
                selectionButtonsLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void onDestroyView() {
        // Pairs with the registration in onCreateView, so each created view leaves at most one
        // receiver registered.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(historyReceiver);
        super.onDestroyView();
    }

    /**
     * Builds 57 random records plus one fixed WiFi record (58 in all) for display when screenshots
     * is set. Each draw of rand picks the connection: below 0.3 cell/LTE, below 0.91 wifi,
     * otherwise ethernet.
     */
    private List<SpeedTest> screenshotHistory() {
        ArrayList<SpeedTest> speedTestHistory = new ArrayList<>();

        double pingMin, pingMax, downloadMin, downloadMax, uploadMin, uploadMax, ping, download, upload;

        for(int i = 0; i < 57; i++) {
            SpeedTest item = new SpeedTest();

            double rand = Math.random();
            if(rand < 0.3) {
                downloadMin = 1;
                downloadMax = 30;
                pingMin = 50;
                pingMax = 200;
                uploadMin = 0.5;
                uploadMax = 10;
                item.setConnectionType("cell");
                item.setConnectionSub("LTE");
            } else if(rand < 0.91) {
                //WiFi 300 - 500 Mbps och ping 10 - 100, upload 45 - 55
                downloadMin = 300;
                downloadMax = 500;
                pingMin = 10;
                pingMax = 100;
                uploadMin = 45;
                uploadMax = 55;
                item.setConnectionType("wifi");
                // WiFi is only chosen with rand in [0.3, 0.91), so this gives -35 to -65 after the
                // int cast truncates toward zero; rand 0.5 gives (int)(-25.0) - 20 = -45.
                item.setSignalStrength((int) (rand * -50.0) - 20);
            } else {
                //Ethernet: 450 - 500, Ping 10 - 30, Upload 50 - 55
                downloadMin = 450;
                downloadMax = 500;
                pingMin = 10;
                pingMax = 30;
                uploadMin = 50;
                uploadMax = 55;
                item.setConnectionType("ethernet");
            }

            // Each value is spread evenly between its bounds; for example, a draw of 0.5 in the
            // WiFi ping range 10..100 gives 0.5 * 90 + 10 = 55.
            ping = (Math.random() * (pingMax - pingMin)) + pingMin;
            download = (Math.random() * (downloadMax - downloadMin)) + downloadMin;
            upload = (Math.random() * (uploadMax - uploadMin)) + uploadMin;

            item.setPing(ping);
            item.setDownload(download);
            item.setUpload(upload);

            // Random date within the week before the fixed timestamp (seconds).
            item.setTestDateInMillis((1537616100L - (long)(Math.random() * 604800.0)) * 1000L);

            speedTestHistory.add(item);
        }

        // Always connected via WiFi here:
        SpeedTest item = new SpeedTest();

        item.setTestDateInMillis(1537619700000L);
        item.setPing(16);
        item.setDownload(267.37);
        item.setUpload(67.29);
        item.setConnectionType("WiFi");
        item.setSignalStrength(-35);

        speedTestHistory.add(item);

        // Sort by date, newest first.
        return sortScreenshotHistoryList(speedTestHistory);
    }

    /**
     * Sorts the given list in place, oldest first, then reverses it, so the newest record comes
     * first. Records with a null date count as 0, so they end up last. The same list object is
     * returned.
     */
    public List<SpeedTest> sortScreenshotHistoryList(List<SpeedTest> list) {

        Collections.sort(list, new Comparator<SpeedTest>() {
            @Override
            public int compare(SpeedTest itemOne, SpeedTest itemTwo) {

                long valOne;
                if(itemOne.getTestDateInMillis() != null) {
                    valOne = itemOne.getTestDateInMillis();
                } else {
                    valOne = 0;
                }

                long valTwo;
                if(itemTwo.getTestDateInMillis() != null) {
                    valTwo = itemTwo.getTestDateInMillis();
                } else {
                    valTwo = 0;
                }
                // Explicit comparisons avoid the overflow that subtracting two longs and casting
                // the result to int could cause.
                return valOne > valTwo ? 1 : valOne < valTwo ? -1 : 0;
            }
        });
        Collections.reverse(list);

        return list;
    }
}
