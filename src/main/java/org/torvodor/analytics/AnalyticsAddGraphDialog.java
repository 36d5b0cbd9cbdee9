/*
 * Lets the user build one dashboard graph description in a full-screen dialog, and hands the
 * finished list on by local broadcast. The constructor seeds newGraph with the period and network.
 * The network, graph type and data type buttons each open a SelectionDialog. Its choice is written
 * into newGraph and shown on the button, and then updateGraphView redraws a live preview. The done
 * button checks newGraph, appends it to analyticsGraphList and broadcasts the list with
 * StartUpdate set. onCreate must run before any click or preview, because they use the buttons and
 * layout it looks up.
 */
package org.torvodor.analytics;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.HashMap;

import org.torvodor.animations.ViewBlinking;
import org.torvodor.general.SelectionDialog;
import org.torvodor.general.SelectionDialogListener;
import org.torvodor.notifications.WarningDialogs;
import org.torvodor.speedspotlibrary.R;

public class AnalyticsAddGraphDialog extends Dialog implements android.view.View.OnClickListener {
    private Context context;
    private View done;
    private View delete;
    /**
     * Holds the preview. updateGraphView clears it before adding a new view, so at most one
     * preview is shown.
     */
    LinearLayout graphPositionLayout;
    /**
     * Describes the graph being built. It is seeded with Period and Network, and the selection
     * dialogs add GraphType, DataType and Symbol; typeSpecificData results are merged into it.
     */
    HashMap<String, Object> newGraph = new HashMap<>();
    Analytics analytics;
    AnalyticsGraphView analyticsGraphView;
    final WarningDialogs warningDialogs = new WarningDialogs();
    /**
     * The caller's list, appended to in place when done succeeds. It may be null; a new list is
     * then made at that point.
     */
    ArrayList<HashMap<String, Object>> analyticsGraphList;
    Button ssidButton, dataTypeButton, graphTypeButton;
    ViewBlinking viewBlinking = new ViewBlinking();
    /**
     * The network given to the constructor. Later selections never change it, so the Statistics
     * branch of updateGraphView tests this value, not the current Network entry.
     */
    String network = "";

    /**
     * Only stores state; views are looked up later in onCreate. A null period keeps the full-data
     * branch of updateGraphView from ever running.
     */
    public AnalyticsAddGraphDialog(Context context, ArrayList<HashMap<String, Object>> analyticsGraphList, String period, String network) {
        super(context);
        this.context = context;
        this.analyticsGraphList = analyticsGraphList;
        analytics = new Analytics(context);
        analyticsGraphView = new AnalyticsGraphView(context);
        newGraph.put("Period", period);
        newGraph.put("Network", network);
        this.network = network;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature must be dropped before setContentView, because Android throws if a
        // window feature is requested after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.analytics_add_graph);
        // Stretches the dialog window over the whole screen. FILL_PARENT is the older name for
        // MATCH_PARENT.
        getWindow().setLayout(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
        ssidButton = (Button) findViewById(R.id.analytics_add_SSID);
        // Shows the seeded network. A null network shows as empty text.
        ssidButton.setText(network);
        ssidButton.setOnClickListener(this);
        graphTypeButton = (Button) findViewById(R.id.analytics_add_graph_type);
        graphTypeButton.setOnClickListener(this);
        dataTypeButton = (Button) findViewById(R.id.analytics_add_data_type);
        dataTypeButton.setOnClickListener(this);
        done = findViewById(R.id.analytics_add_done);
        done.setOnClickListener(this);
        delete = findViewById(R.id.analytics_add_delete);
        delete.setOnClickListener(this);
        graphPositionLayout = (LinearLayout) findViewById(R.id.analytics_graph_position);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.analytics_add_SSID) {
            ArrayList<HashMap<String, String>> list = new ArrayList<>();
            // Text rows for network names come first, then separate rows that carry only a Symbol.
            // A Symbol row clears Network and stores the Symbol; a Text row does the reverse.
            ArrayList<String> networks = analytics.getTestedNetworksSortedByTestsLastYear();
            for (String aNetwork : networks) {
                HashMap<String, String> map = new HashMap<>();
                map.put("Text", aNetwork);
                list.add(map);
            }
            ArrayList<String> networkSymbols = analytics.getTestedNetworksSymbolsSortedByTestsLastYear();
            for (String aNetworkSymbol : networkSymbols) {
                HashMap<String, String> map = new HashMap<>();
                map.put("Symbol", aNetworkSymbol);
                list.add(map);
            }
            SelectionDialog selectionDialog = new SelectionDialog(context, list);
            selectionDialog.setSelectionDialogListener(new SelectionDialogListener() {
                @Override
                public void userSelectedAValue(HashMap<String, String> map) {
                    // A Symbol row has no Text entry, so the button goes blank while the Symbol is
                    // held.
                    ssidButton.setText(map.get("Text"));
                    newGraph.put("Network", map.get("Text"));
                    newGraph.put("Symbol", map.get("Symbol"));
                    updateGraphView();
                }

                @Override
                public void userCanceled() {
                }
            });
            // ColorDrawable(0) is fully transparent, so no default window background shows around
            // the selection list.
            selectionDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            selectionDialog.show();
        } else if (id == R.id.analytics_add_graph_type) {
            // Graph types and data types are offered as Text-only rows, so each pick stores a
            // single String.
            ArrayList<HashMap<String, String>> dataTypeList = new ArrayList<>();
            ArrayList<String> graphTypes = analytics.possibleGraphTypes();
            for (String graphTypeString : graphTypes) {
                HashMap<String, String> map = new HashMap<>();
                map.put("Text", graphTypeString);
                dataTypeList.add(map);
            }
            SelectionDialog selectionDialog1 = new SelectionDialog(context, dataTypeList);
            selectionDialog1.setSelectionDialogListener(new SelectionDialogListener() {
                @Override
                public void userSelectedAValue(HashMap<String, String> map) {
                    graphTypeButton.setText(map.get("Text"));
                    newGraph.put("GraphType", map.get("Text"));
                    updateGraphView();
                }

                @Override
                public void userCanceled() {
                }
            });
            selectionDialog1.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            selectionDialog1.show();

        } else if (id == R.id.analytics_add_data_type) {
            ArrayList<HashMap<String, String>> dataTypeList1 = new ArrayList<>();
            ArrayList<String> dataTypes = analytics.possibleDataTypes();
            for (String dataTypeString : dataTypes) {
                HashMap<String, String> map = new HashMap<>();
                map.put("Text", dataTypeString);
                dataTypeList1.add(map);
            }
            SelectionDialog selectionDialog2 = new SelectionDialog(context, dataTypeList1);
            selectionDialog2.setSelectionDialogListener(new SelectionDialogListener() {
                @Override
                public void userSelectedAValue(HashMap<String, String> map) {
                    dataTypeButton.setText(map.get("Text"));
                    newGraph.put("DataType", map.get("Text"));
                    updateGraphView();
                }

                @Override
                public void userCanceled() {
                }
            });
            selectionDialog2.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            selectionDialog2.show();
        } else if (id == R.id.analytics_add_done) {
            // Fields are checked in on-screen order, and only the first missing one blinks.
            // A Network or a Symbol is enough. Network is seeded in the constructor, so neither is
            // set here only when null was passed in and no row was picked.
            if (newGraph.get("Network") == null && newGraph.get("Symbol") == null) {
                viewBlinking.viewBlinkSize(ssidButton);
            } else if (newGraph.get("GraphType") == null) {
                viewBlinking.viewBlinkSize(graphTypeButton);
            } else if (newGraph.get("DataType") == null) {
                viewBlinking.viewBlinkSize(dataTypeButton);
            } else {
                // Making a new list here does not change the caller's reference, so the broadcast
                // is the only place the new list travels.
                if (analyticsGraphList == null) {
                    analyticsGraphList = new ArrayList<>();
                    analyticsGraphList.add(newGraph);
                } else {
                    analyticsGraphList.add(newGraph);
                }
                // Unlike the broadcasts of AnalyticsDashboardUpdateTask and
                // AnalyticsListOptionsDialog, this one also sets StartUpdate to true.
                sendBroadcastWithUpdates(analyticsGraphList);
                dismiss();
            }
        } else if (id == R.id.analytics_add_delete) {
            dismiss();
        } else {
            dismiss();
        }
    }

    /**
     * Sends the whole graph list, not just the new graph, under the action
     * AnalyticsDashboardUpdate. LocalBroadcastManager keeps delivery inside this app's process.
     */
    private void sendBroadcastWithUpdates(ArrayList<HashMap<String, Object>> graphList) {
        Intent intent = new Intent("AnalyticsDashboardUpdate");
        intent.putExtra("AnalyticsDashboardList", graphList);
        intent.putExtra("StartUpdate", true);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }


    /**
     * Runs after every selection and rebuilds the preview from scratch with a fresh
     * AnalyticsGraphView; the local variable hides the field of the same name. Data is fetched
     * when Network or Symbol is set and GraphType, DataType and Period are all set. For example,
     * with only GraphType = Statistics picked and a non-null constructor network, the second
     * branch fetches with a null data type. Results are merged into newGraph with putAll, so keys
     * from an earlier fetch stay unless the new result overwrites them. With neither branch taken,
     * the preview is drawn from newGraph as it stands.
     */
    private void updateGraphView() {
        graphPositionLayout.removeAllViews();
        AnalyticsGraphView analyticsGraphView = new AnalyticsGraphView(getContext());
        Boolean readyForGraphData = false;
        if (newGraph.get("Network") != null || newGraph.get("Symbol") != null) {
            readyForGraphData = true;
        }
        if (readyForGraphData && newGraph.get("GraphType") != null && newGraph.get("DataType") != null && newGraph.get("Period") != null) {

            // equalsIgnoreCase in the next branch means "statistics" in any letter case takes that
            // path.
            newGraph.putAll(analyticsGraphView.typeSpecificData((String) newGraph.get("GraphType"), (String) newGraph.get("DataType"), (String) newGraph.get("Network"), (String) newGraph.get("Symbol"), (String) newGraph.get("Period")));
        } else if (newGraph.get("GraphType") != null && network != null && ((String) newGraph.get("GraphType")).equalsIgnoreCase("Statistics")) {
            // Statistics graphs are built without a data type
            newGraph.putAll(analyticsGraphView.typeSpecificData((String) newGraph.get("GraphType"), null, (String) newGraph.get("Network"), (String) newGraph.get("Symbol"), (String) newGraph.get("Period")));
        }
        // A null convertView is passed because there is no earlier view to recycle here.
        View graphView = analyticsGraphView.graphView(newGraph, null);
        graphPositionLayout.addView(graphView);
    }
}
