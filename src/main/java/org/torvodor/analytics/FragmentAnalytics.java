/*
 * Shows an analytics dashboard: a list of graph descriptors, each a HashMap, kept as Gson JSON in
 * the "AnalyticsDashboard" SharedPreferences file, plus a network or symbol selector and a period
 * toggle. onCreateView restores the saved network, symbol and period, loads or builds the list,
 * and binds it to the ListView. Every selection change saves its value and calls
 * startUpdateDashboard. That method redraws from the stored list and starts an
 * AnalyticsDashboardUpdateTask. Results come back as a local "AnalyticsDashboardUpdate" broadcast,
 * whose list is saved and copied into the same list instance the adapter and dialogs hold.
 */
package org.torvodor.analytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.honorato.multistatetogglebutton.MultiStateToggleButton;
import org.honorato.multistatetogglebutton.ToggleButton;
import org.torvodor.general.GetAttributes;
import org.torvodor.general.SelectionDialog;
import org.torvodor.general.SelectionDialogListener;
import org.torvodor.helpandtips.HelpDialogs;
import org.torvodor.history.SymbolsForHistory;
import org.torvodor.speedspotlibrary.R;

public class FragmentAnalytics extends Fragment {

    /**
     * Set in onCreateView; every preference helper below reads through it, so none of them may run
     * before onCreateView assigns it.
     */
    Context context;
    View rootView;
    View noGraphsView;
    ListView listview;
    View fragmentAnalyticsSsidSelectorLayout;
    /**
     * Kept so the next startUpdateDashboard can cancel the task still running before it starts a
     * new one; only the latest selection's task keeps going.
     */
    AnalyticsDashboardUpdateTask analyticsDashboardUpdateTask;
    /**
     * The single list instance given to the adapter and to the add and options dialogs;
     * updateDashboard copies new contents into it rather than replacing it, so all holders see the
     * same data.
     */
    ArrayList<HashMap<String,Object>> graphArrayList;
    Gson gson = new Gson();
    /**
     * Built while the fragment is being constructed; onCreateView replaces it with an instance
     * made from the attached activity's context before any query runs.
     */
    Analytics analytics = new Analytics(getActivity());
    /**
     * Holds one of the English keys "Day", "Week", "Month" or "Year", never the localized toggle
     * labels; onCreateView overwrites it with the saved value, which defaults to "Month".
     */
    String period = "Year";
    /**
     * At most one of network and symbol is non-null after loading or after setNetwork, and
     * startUpdateDashboard prefers network when it is set.
     */
    String network = null;
    String symbol = null;
    /**
     * Handles the update task's broadcast: a list extra is persisted and then shown, and a true
     * "StartUpdate" extra restarts the update with the current selection.
     */
    private BroadcastReceiver analyticsDashboardUpdate = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Saving before updating means a later startUpdateDashboard, which reloads from
            // preferences, sees these results rather than the older stored list.
            if(intent.getSerializableExtra("AnalyticsDashboardList") != null){
                saveAnalyticsDashboardList((ArrayList<HashMap<String,Object>>)intent.getSerializableExtra("AnalyticsDashboardList"));
                updateDashboard((ArrayList<HashMap<String,Object>>)intent.getSerializableExtra("AnalyticsDashboardList"));
            }
            if(intent.getSerializableExtra("StartUpdate") != null){
                // The extra is unboxed as a Boolean; any value other than true leaves the
                // dashboard as it is.
                if((Boolean)intent.getSerializableExtra("StartUpdate") == true){
                    // This context is the receiver's parameter, which shadows the fragment's
                    // context field.
                    startUpdateDashboard(period,network,symbol,context);
                }
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Must come first, because the preference getters called just below read through this
        // field.
        context = getActivity();

        // Help dialog
        new HelpDialogs().showAnalyticsGeneralHelp(context);

        analytics = new Analytics(context);

        // Get current network
        network = getAnalyticsDashboardNetworkString();
        // Read after the network on purpose: if both keys are stored, this getter sets the network
        // field back to null, so the symbol wins.
        symbol = getAnalyticsDashboardNetworkSymbolString();

        // First-run fallback when nothing is stored: pick the first name in the list of networks
        // ranked by tests over the last year, and save it. If that list is null or empty, both
        // fields stay null, and no update task is executed.
        if(network == null && symbol == null){
            ArrayList<String> newNetworks = analytics.getTestedNetworksSortedByTestsLastYear();
            if(newNetworks != null){
                if(newNetworks.size() > 0){
                    saveAnalyticsDashboardNetwork(newNetworks.get(0),null);
                    network = newNetworks.get(0);
                }
            }
        }

        // Registered on every onCreateView and unregistered in onDestroyView, so each created view
        // has exactly one live receiver.
        LocalBroadcastManager.getInstance(context).registerReceiver(analyticsDashboardUpdate,new IntentFilter("AnalyticsDashboardUpdate"));

        rootView = inflater.inflate(R.layout.fragment_analytics, container, false);

        noGraphsView = rootView.findViewById(R.id.fragment_analytics_noGraphs);
        // The "no graphs" placeholder doubles as an add button and opens the same dialog as the
        // add button, on the shared list.
        noGraphsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AnalyticsAddGraphDialog addGraphDialog = new AnalyticsAddGraphDialog(context,graphArrayList,period, network);
                addGraphDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                addGraphDialog.show();
            }
        });

        // SSID selector
        fragmentAnalyticsSsidSelectorLayout = rootView.findViewById(R.id.fragment_analytics_ssidSelector_layout);
        final TextView ssidTextView = (TextView) rootView.findViewById(R.id.fragment_analytics_ssid_name);
        final ImageView networkImageView = (ImageView) rootView.findViewById(R.id.fragment_analytics_name_image);

        // Seeds setNetwork with the restored selection; a null "Text" makes setNetwork fall
        // through to the "Symbol" branch, and if both are null neither branch runs.
        HashMap<String,String> latestHash = new HashMap<>();
        latestHash.put("Text",network);
        latestHash.put("Symbol",symbol);
        // Restore the saved period before the first update and a new default dashboard use it
        period = getAnalyticsDashboardPeriodString();
        // This triggers the first update. graphArrayList is still null at this point, so
        // updateDashboard touches neither the adapter nor the list view, which has not been looked
        // up yet.
        setNetwork(latestHash,ssidTextView,networkImageView);

        ssidTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Choices are rebuilt on each tap, so newly tested networks appear; the image and
                // the selector button below open the same dialog.
                SelectionDialog selectionDialog = new SelectionDialog(context, possibleNetworks());
                selectionDialog.setSelectionDialogListener(new SelectionDialogListener() {
                    @Override
                    public void userSelectedAValue(HashMap<String, String> hashMapString) {
                        setNetwork(hashMapString,ssidTextView,networkImageView);
                    }
                    @Override
                    public void userCanceled() {
                        // Nothing
                    }
                });
                selectionDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                selectionDialog.show();
            }
        });
        networkImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SelectionDialog selectionDialog = new SelectionDialog(context, possibleNetworks());
                selectionDialog.setSelectionDialogListener(new SelectionDialogListener() {
                    @Override
                    public void userSelectedAValue(HashMap<String, String> hashMapString) {
                        setNetwork(hashMapString,ssidTextView,networkImageView);
                    }
                    @Override
                    public void userCanceled() {
                        // Nothing
                    }
                });
                selectionDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                selectionDialog.show();
            }
        });
        Button selector = (Button) rootView.findViewById(R.id.fragment_analytics_ssidSelector);
        selector.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SelectionDialog selectionDialog = new SelectionDialog(context, possibleNetworks());
                selectionDialog.setSelectionDialogListener(new SelectionDialogListener() {
                    @Override
                    public void userSelectedAValue(HashMap<String, String> hashMapString) {
                        setNetwork(hashMapString,ssidTextView,networkImageView);
                    }
                    @Override
                    public void userCanceled() {
                        // Nothing
                    }
                });
                selectionDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                selectionDialog.show();
            }
        });

        // Period selector
        MultiStateToggleButton periodButton = (MultiStateToggleButton) rootView.findViewById(R.id.fragment_analytics_period_button);
        // The order Day, Week, Month, Year must match the positions used in onValueChanged and in
        // getAnalyticsDashboardPeriodPosition.
        List<String> periodOptions = new ArrayList<String>();
        periodOptions.add(context.getResources().getString(R.string.Day));
        periodOptions.add(context.getResources().getString(R.string.Week));
        periodOptions.add(context.getResources().getString(R.string.Month));
        periodOptions.add(context.getResources().getString(R.string.Year));
        periodButton.setElements(periodOptions);

        // Example: a saved "Week" gives position 1; an unknown saved string gives position 0 (Day)
        // on the toggle, while period still keeps the unknown string.
        periodButton.setValue(getAnalyticsDashboardPeriodPosition());
        period = getAnalyticsDashboardPeriodString();

        periodButton.setOnValueChangedListener(new ToggleButton.OnValueChangedListener() {

            @Override
            public void onValueChanged(int position) {
                // A position outside 0–3 leaves period unchanged, but the period is still saved
                // and the dashboard still refreshed.
                if(position == 0){
                    // Day
                    period = "Day";
                }else if (position == 1){
                    // Week
                    period = "Week";
                }else if (position == 2){
                    // Month
                    period = "Month";
                }else if (position == 3){
                    // Year
                    period = "Year";
                }
                saveAnalyticsDashboardPeriod(period);
                startUpdateDashboard(period,network,symbol,context);
            }
        });

        // Add button
        Button addButton = (Button) rootView.findViewById(R.id.fragment_analytics_add);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AnalyticsAddGraphDialog addGraphDialog = new AnalyticsAddGraphDialog(context,graphArrayList,period, network);
                addGraphDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                addGraphDialog.show();
            }
        });

        // ListView
        graphArrayList = getOldAnalyticsDashboardList(context);
        // The adapter keeps this exact list object; that is why updateDashboard refreshes the list
        // in place.
        AnalyticsListAdapter analyticsListAdapter = new AnalyticsListAdapter(context,graphArrayList);
        listview = (ListView) rootView.findViewById(R.id.fragment_analytics_listview);
        listview.setAdapter(analyticsListAdapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
                // The options dialog gets the shared list and the tapped index, not a copy of the
                // item.
                if(graphArrayList != null){
                    AnalyticsListOptionsDialog optionsDialog = new AnalyticsListOptionsDialog(context,
                                graphArrayList, pos);
                    optionsDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                    optionsDialog.show();
                }
            }
        });

        // Shows the placeholder when the loaded list is empty, which happens in symbol mode before
        // any list has been stored.
        checkIfGraphsArePresent();

        // This second call cancels the task started by setNetwork above and starts another with
        // the same selection, so only this run delivers results.
        startUpdateDashboard(period,network,symbol,context);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Pairs with the registration in onCreateView; without it, a destroyed view's receiver
        // would keep saving and redrawing.
        LocalBroadcastManager.getInstance(context).unregisterReceiver(analyticsDashboardUpdate);
        super.onDestroyView();
    }

    /**
     * Serialization errors are printed and swallowed, leaving the previously stored JSON in place.
     */
    private void  saveAnalyticsDashboardList(ArrayList<HashMap<String,Object>> array){
        try{
            String hashMapString = gson.toJson(array);
            context.getSharedPreferences("AnalyticsDashboard",0).edit().putString("AnalyticsDashboard",hashMapString).apply();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Stores the English period key; the toggle position is derived from it on the next launch.
     */
    private void saveAnalyticsDashboardPeriod(String period){
        context.getSharedPreferences("AnalyticsDashboard",0).edit().putString("AnalyticsDashboardPeriod",period).apply();
    }

    /**
     * Android treats putString with a null value as a remove, so saving a network deletes the
     * stored symbol key and saving a symbol deletes the network key.
     */
    private void saveAnalyticsDashboardNetwork(String network,String symbol){
        context.getSharedPreferences("AnalyticsDashboard",0).edit().putString("AnalyticsDashboardNetwork",network).apply();
        context.getSharedPreferences("AnalyticsDashboard",0).edit().putString("AnalyticsDashboardSymbol",symbol).apply();
    }

    /**
     * Checks for the key with a null default first, so a missing key returns null rather than "".
     * It also clears the symbol field as a side effect, to keep network and symbol exclusive.
     */
    private String getAnalyticsDashboardNetworkString(){
        if(context.getSharedPreferences("AnalyticsDashboard",0).getString("AnalyticsDashboardNetwork",null) != null){
            symbol = null;
            return context.getSharedPreferences("AnalyticsDashboard",0).getString("AnalyticsDashboardNetwork","");
        }else{
            return null;
        }
    }

    /**
     * Mirror of the network getter: a stored symbol clears the network field.
     */
    private String getAnalyticsDashboardNetworkSymbolString(){
        if(context.getSharedPreferences("AnalyticsDashboard",0).getString("AnalyticsDashboardSymbol",null) != null){
            network = null;
            return context.getSharedPreferences("AnalyticsDashboard",0).getString("AnalyticsDashboardSymbol","");
        }else{
            return null;
        }
    }

    /**
     * "Month" is the default for a fresh install, so the toggle starts at position 2.
     */
    private String getAnalyticsDashboardPeriodString(){
        return context.getSharedPreferences("AnalyticsDashboard",0).getString("AnalyticsDashboardPeriod","Month");
    }

    /**
     * Compares ignoring case, so "year" and "YEAR" both map to 3; anything unrecognized maps to
     * Day.
     */
    private int getAnalyticsDashboardPeriodPosition(){
        String period = getAnalyticsDashboardPeriodString();
        if(period.equalsIgnoreCase("Day")){
            return 0;
        }else if (period.equalsIgnoreCase("Week")){
            return 1;
        }else if(period.equalsIgnoreCase("Month")){
            return 2;
        }else if(period.equalsIgnoreCase("Year")){
            return 3;
        }else{
            return 0;
        }
    }

    /**
     * Returns the stored list normalized for display, or builds the default dashboard when no list
     * is stored or the initialized flag is unset. The normalizing loop renames "GraphData" and
     * "ProgressGraphData" to their "...Old" keys, and always drops "Updated".
     */
    public ArrayList<HashMap<String,Object>> getOldAnalyticsDashboardList(Context context){
        String hashMapString = context.getSharedPreferences("AnalyticsDashboard",0).getString("AnalyticsDashboard",null);
        // Without this flag, a stored list is ignored and a default dashboard is built and saved,
        // which then sets the flag.
        Boolean init = context.getSharedPreferences("AnalyticsDashboard",0).getBoolean("AnalyticsDashboardInitialized",false);
        if(hashMapString != null){
            if(init){
                // Because values are typed as Object, Gson decides the runtime types of nested
                // values, such as LinkedTreeMap for JSON objects; the loop below converts them to
                // the types the rest of the code casts to.
                Type type = new TypeToken<ArrayList<HashMap<String,Object>>>() {}.getType();
                ArrayList<HashMap<String,Object>> graphArrayList = gson.fromJson(hashMapString,type);
                for(HashMap<String,Object> dataMap : graphArrayList){
                    // Rewrites every graph to the currently selected network name; in symbol mode
                    // network is null and each graph keeps its stored "Network".
                    if(network != null) {
                        dataMap.put("Network", network);
                    }
                    // Fresh numeric series are rebuilt as Double through Number.doubleValue and
                    // moved to "GraphDataOld". Example: a stored [1, 2.5] becomes "GraphDataOld" =
                    // [1.0, 2.5] and "GraphData" is removed.
                    if(dataMap.get("GraphData") != null){
                        ArrayList<Number> graphData = (ArrayList<Number>)dataMap.get("GraphData");
                        ArrayList<Double> newGraphData = new ArrayList<>();
                        for(Number n : graphData){
                            newGraphData.add(n.doubleValue());
                        }
                        dataMap.remove("GraphData");
                        dataMap.put("GraphDataOld",newGraphData);
                    }else if (dataMap.get("ProgressGraphData") != null){
                        ArrayList<Object> graphData = (ArrayList<Object>)dataMap.get("ProgressGraphData");
                        ArrayList<HashMap<String,Object>> newGraphData = new ArrayList<>();
                        for(Object o : graphData){
                            // This is an exact class comparison, so subclasses and any other
                            // element types are silently dropped from the rebuilt list.
                            if(o.getClass() == HashMap.class){
                                newGraphData.add((HashMap<String,Object>)o);
                            }else if(o.getClass() == LinkedTreeMap.class){
                                HashMap<String,Object> newHashMap = new HashMap<>();
                                newHashMap.putAll((LinkedTreeMap<String,Object>)o);
                                newGraphData.add(newHashMap);
                            }
                        }
                        dataMap.remove("ProgressGraphData");
                        dataMap.put("ProgressGraphDataOld",newGraphData);
                    }else if (dataMap.get("ProgressGraphDataOld") != null){
                        ArrayList<Object> graphData = (ArrayList<Object>)dataMap.get("ProgressGraphDataOld");
                        ArrayList<HashMap<String,Object>> newGraphData = new ArrayList<>();
                        for(Object o : graphData){
                            if(o.getClass() == HashMap.class){
                                newGraphData.add((HashMap<String,Object>)o);
                            }else if(o.getClass() == LinkedTreeMap.class){
                                HashMap<String,Object> newHashMap = new HashMap<>();
                                newHashMap.putAll((LinkedTreeMap<String,Object>)o);
                                newGraphData.add(newHashMap);
                            }
                        }
                        dataMap.put("ProgressGraphDataOld",newGraphData);
                    }
                    // The "Updated" marker is not carried over from storage, so every loaded graph
                    // starts without it.
                    dataMap.remove("Updated");
                }
                return  graphArrayList;
            }else{
                // Put default
                ArrayList<HashMap<String,Object>> graphArrayList = createDefaultDashboard(network, period);
                for(HashMap<String,Object> dataMap : graphArrayList){
                    if(dataMap.get("GraphData") != null){
                        ArrayList<Number> graphData = (ArrayList<Number>)dataMap.get("GraphData");
                        ArrayList<Double> newGraphData = new ArrayList<>();
                        for(Number n : graphData){
                            newGraphData.add(n.doubleValue());
                        }
                        dataMap.remove("GraphData");
                        dataMap.put("GraphDataOld",newGraphData);
                    }else if (dataMap.get("ProgressGraphData") != null){
                        ArrayList<Object> graphData = (ArrayList<Object>)dataMap.get("ProgressGraphData");
                        ArrayList<HashMap<String,Object>> newGraphData = new ArrayList<>();
                        for(Object o : graphData){
                            if(o.getClass() == HashMap.class){
                                newGraphData.add((HashMap<String,Object>)o);
                            }else if(o.getClass() == LinkedTreeMap.class){
                                HashMap<String,Object> newHashMap = new HashMap<>();
                                newHashMap.putAll((LinkedTreeMap<String,Object>)o);
                                newGraphData.add(newHashMap);
                            }
                        }
                        dataMap.remove("ProgressGraphData");
                        dataMap.put("ProgressGraphDataOld",newGraphData);
                    }else if (dataMap.get("ProgressGraphDataOld") != null){
                        ArrayList<Object> graphData = (ArrayList<Object>)dataMap.get("ProgressGraphDataOld");
                        ArrayList<HashMap<String,Object>> newGraphData = new ArrayList<>();
                        for(Object o : graphData){
                            if(o.getClass() == HashMap.class){
                                newGraphData.add((HashMap<String,Object>)o);
                            }else if(o.getClass() == LinkedTreeMap.class){
                                HashMap<String,Object> newHashMap = new HashMap<>();
                                newHashMap.putAll((LinkedTreeMap<String,Object>)o);
                                newGraphData.add(newHashMap);
                            }
                        }
                        dataMap.put("ProgressGraphDataOld",newGraphData);
                    }
                    dataMap.remove("Updated");
                }
                return  graphArrayList;
            }
        }else{
            // Put default
            ArrayList<HashMap<String,Object>> graphArrayList = createDefaultDashboard(network, period);
            for(HashMap<String,Object> dataMap : graphArrayList){

                if(dataMap.get("GraphData") != null){
                    ArrayList<Number> graphData = (ArrayList<Number>)dataMap.get("GraphData");
                    ArrayList<Double> newGraphData = new ArrayList<>();
                    for(Number n : graphData){
                        newGraphData.add(n.doubleValue());
                    }
                    dataMap.remove("GraphData");
                    dataMap.put("GraphDataOld",newGraphData);
                }else if (dataMap.get("ProgressGraphData") != null){
                    ArrayList<Object> graphData = (ArrayList<Object>)dataMap.get("ProgressGraphData");
                    ArrayList<HashMap<String,Object>> newGraphData = new ArrayList<>();
                    for(Object o : graphData){
                        if(o.getClass() == HashMap.class){
                            newGraphData.add((HashMap<String,Object>)o);
                        }else if(o.getClass() == LinkedTreeMap.class){
                            HashMap<String,Object> newHashMap = new HashMap<>();
                            newHashMap.putAll((LinkedTreeMap<String,Object>)o);
                            newGraphData.add(newHashMap);
                        }
                    }
                    dataMap.remove("ProgressGraphData");
                    dataMap.put("ProgressGraphDataOld",newGraphData);
                }else if (dataMap.get("ProgressGraphDataOld") != null){
                    ArrayList<Object> graphData = (ArrayList<Object>)dataMap.get("ProgressGraphDataOld");
                    ArrayList<HashMap<String,Object>> newGraphData = new ArrayList<>();
                    for(Object o : graphData){
                        if(o.getClass() == HashMap.class){
                            newGraphData.add((HashMap<String,Object>)o);
                        }else if(o.getClass() == LinkedTreeMap.class){
                            HashMap<String,Object> newHashMap = new HashMap<>();
                            newHashMap.putAll((LinkedTreeMap<String,Object>)o);
                            newGraphData.add(newHashMap);
                        }
                    }
                    dataMap.put("ProgressGraphDataOld",newGraphData);
                }
                dataMap.remove("Updated");
            }
            return  graphArrayList;
        }
    }

    /**
     * Order matters: the redraw from storage happens first so the current selection's saved graphs
     * show at once, then the old task is cancelled before the replacement starts.
     */
    private void startUpdateDashboard(String period, String network,String symbol, Context context){
        // Always a new list object, so updateDashboard takes its copy-into-place path.
        ArrayList<HashMap<String,Object>> graphArrayList = getOldAnalyticsDashboardList(context);
        updateDashboard(graphArrayList);
        // cancel(true) requests interruption of the running task.
        if(analyticsDashboardUpdateTask != null){
            analyticsDashboardUpdateTask.cancel(true);
        }
        analyticsDashboardUpdateTask = new AnalyticsDashboardUpdateTask(context);
        // A network takes precedence over a symbol. With neither set, the new task is stored but
        // never executed, so a later cancel acts on a task that was never started.
        if(network != null){
            HashMap<String,String> parameters = new HashMap<>();
            parameters.put("Period", period);
            parameters.put("Network", network);
            analyticsDashboardUpdateTask.execute(parameters);
        }else if(symbol != null){
            HashMap<String,String> parameters = new HashMap<>();
            parameters.put("Period", period);
            parameters.put("Symbol", symbol);
            analyticsDashboardUpdateTask.execute(parameters);
        }
    }

    /**
     * Takes the list either from storage or from the broadcast, and keeps the field's identity
     * stable so the adapter and open dialogs stay bound to it.
     */
    private void updateDashboard(ArrayList<HashMap<String,Object>> newGraphArrayList){
        if (graphArrayList != null){
            // Checks identity, not contents: the same instance only needs a redraw.
            if(graphArrayList == newGraphArrayList){
                // Updating
                ((BaseAdapter) listview.getAdapter()).notifyDataSetChanged();
            }else{
                // Refreshing
                graphArrayList.removeAll(graphArrayList);
                graphArrayList.addAll(newGraphArrayList);
                ((BaseAdapter) listview.getAdapter()).notifyDataSetChanged();
            }
        }
        // Runs even when graphArrayList is null, but then it changes nothing.
        checkIfGraphsArePresent();
    }

    /**
     * Toggles the placeholder by list size and leaves it untouched while either the view or the
     * list is still null.
     */
    private void checkIfGraphsArePresent(){
        if(noGraphsView != null && graphArrayList != null){
            if(graphArrayList.size() > 0){
                if(noGraphsView != null) {
                    noGraphsView.setVisibility(View.GONE);
                }
            }else{
                if(noGraphsView != null) {
                    noGraphsView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Builds 13 descriptors: one "Statistics" graph, plus "ProgressGraphTests",
     * "ProgressGraphTime", "DayGraph" and "SpeedHistogram" each for Download, Upload and Ping.
     */
    private ArrayList<HashMap<String,Object>> createDefaultDashboard(String network, String period){
        ArrayList<HashMap<String,Object>> graphArrayList = new ArrayList<>();

        // In symbol mode network is null, so an empty list is returned and nothing is saved or
        // flagged; a later call with a network builds the default again.
        if(network != null && period != null){
            HashMap<String,Object> dataMap = createGraph("Statistics",null,network, period);
            graphArrayList.add(dataMap);
            HashMap<String,Object> dataMap1 = createGraph("ProgressGraphTests","Download",network, period);
            graphArrayList.add(dataMap1);
            HashMap<String,Object> dataMap2 = createGraph("ProgressGraphTests","Upload",network, period);
            graphArrayList.add(dataMap2);
            HashMap<String,Object> dataMap3 = createGraph("ProgressGraphTests","Ping",network, period);
            graphArrayList.add(dataMap3);
            HashMap<String,Object> dataMap4 = createGraph("ProgressGraphTime","Download",network, period);
            graphArrayList.add(dataMap4);
            HashMap<String,Object> dataMap5 = createGraph("ProgressGraphTime","Upload",network, period);
            graphArrayList.add(dataMap5);
            HashMap<String,Object> dataMap6 = createGraph("ProgressGraphTime","Ping",network, period);
            graphArrayList.add(dataMap6);
            HashMap<String,Object> dataMap7 = createGraph("DayGraph","Download",network, period);
            graphArrayList.add(dataMap7);
            HashMap<String,Object> dataMap8 = createGraph("DayGraph","Upload",network, period);
            graphArrayList.add(dataMap8);
            HashMap<String,Object> dataMap9 = createGraph("DayGraph","Ping",network, period);
            graphArrayList.add(dataMap9);
            HashMap<String,Object> dataMap10 = createGraph("SpeedHistogram","Download",network, period);
            graphArrayList.add(dataMap10);
            HashMap<String,Object> dataMap11 = createGraph("SpeedHistogram","Upload",network, period);
            graphArrayList.add(dataMap11);
            HashMap<String,Object> dataMap12 = createGraph("SpeedHistogram","Ping",network, period);
            graphArrayList.add(dataMap12);

            // The list is saved before the flag is set, so the next load finds both the JSON and
            // the flag and takes the stored-list branch.
            saveAnalyticsDashboardList(graphArrayList);
            context.getSharedPreferences("AnalyticsDashboard", 0).edit().putBoolean("AnalyticsDashboardInitialized", true).apply();
        }
        return  graphArrayList;
    }

    /**
     * Produces a descriptor with no data; dataType is null for "Statistics", and the update task
     * is expected to add the graph data.
     */
    private HashMap<String,Object> createGraph(String graphType,String dataType, String network, String period){
        HashMap<String,Object> dataMap = new HashMap<>();
        dataMap.put("GraphType",graphType);
        dataMap.put("DataType",dataType);
        dataMap.put("Network",network);
        dataMap.put("Period",period);
        return dataMap;
    }

    /**
     * Network names come first, then symbols, each as a one-key map ("Text" or "Symbol");
     * setNetwork decides the mode from which key is present.
     */
    private ArrayList<HashMap<String,String>> possibleNetworks(){
        ArrayList<HashMap<String,String>> data = new ArrayList();
        ArrayList<String> testedNetworks = analytics.getTestedNetworksSortedByTestsLastYear();
        for(String network : testedNetworks){
            HashMap<String,String> dataMap = new HashMap<>();
            dataMap.put("Text",network);
            data.add(dataMap);
        }
        ArrayList<String> testedNetworksSymbols = analytics.getTestedNetworksSymbolsSortedByTestsLastYear();
        for(String networkSymbol : testedNetworksSymbols){
            HashMap<String,String> dataMap = new HashMap<>();
            dataMap.put("Symbol",networkSymbol);
            data.add(dataMap);
        }
        return data;
    }

    /**
     * "Text" is checked first, so a map carrying both keys is treated as a network. Each branch
     * saves the choice, syncs the fields and the view, and restarts the update.
     */
    private void setNetwork(HashMap<String,String> hashMapString,final TextView ssidTextView,final ImageView networkImageView){
        if(hashMapString.get("Text") != null){
            ssidTextView.setVisibility(View.VISIBLE);
            ssidTextView.setText(hashMapString.get("Text"));
            network = hashMapString.get("Text");
            symbol = null;
            // Saving null for the symbol removes its stored key, so the next launch restores this
            // network.
            saveAnalyticsDashboardNetwork(hashMapString.get("Text"),null);
            startUpdateDashboard(period,hashMapString.get("Text"),null,context);
            networkImageView.setVisibility(View.GONE);
        }else if(hashMapString.get("Symbol") != null){
            ssidTextView.setVisibility(View.GONE);
            symbol = hashMapString.get("Symbol");
            network = null;
            SymbolsForHistory symbolsForHistory = new SymbolsForHistory();
            // The symbol is passed with true to get its colored drawable; if none is found, the
            // image is hidden as well, leaving the selector with neither text nor image.
            Drawable drawable = symbolsForHistory.drawableForSymbolsColorKey(getActivity(), hashMapString.get("Symbol"), true);
            if(drawable != null){
                networkImageView.setVisibility(View.VISIBLE);
                networkImageView.setImageDrawable(drawable);
            }else{
                networkImageView.setVisibility(View.GONE);
            }
            saveAnalyticsDashboardNetwork(null,hashMapString.get("Symbol"));
            startUpdateDashboard(period,null,hashMapString.get("Symbol"),context);
        }
        // Runs for both modes; when neither key is present, the background is left as it is.
        changeColorOfNetworkBackgroundIfNecessary(hashMapString);
    }

    /**
     * Reads colors from theme attributes of the current activity, so the selector follows the app
     * theme.
     */
    private void changeColorOfNetworkBackgroundIfNecessary(HashMap<String,String> hashMapString){
        GetAttributes attributes = new GetAttributes();
        if(fragmentAnalyticsSsidSelectorLayout != null){
            if(hashMapString.get("Text") != null){
                fragmentAnalyticsSsidSelectorLayout.setBackgroundColor(attributes.getColorByAttributeId(getActivity(),R.attr.torvoDorMain));
            }else if(hashMapString.get("Symbol") != null){
                SymbolsForHistory symbolsForHistory = new SymbolsForHistory();
                // Only symbols whose color string equals "blue", ignoring case, get the secondary
                // text color; a null or any other color string falls back to the main color.
                if(symbolsForHistory.colorStringFromKey(hashMapString.get("Symbol")) != null && symbolsForHistory.colorStringFromKey(hashMapString.get("Symbol")).equalsIgnoreCase("blue")){
                    fragmentAnalyticsSsidSelectorLayout.setBackgroundColor(attributes.getColorByAttributeId(getActivity(),R.attr.torvoDorTextSecondary));
                }else{
                    fragmentAnalyticsSsidSelectorLayout.setBackgroundColor(attributes.getColorByAttributeId(getActivity(),R.attr.torvoDorMain));
                }
            }
        }

    }
}
