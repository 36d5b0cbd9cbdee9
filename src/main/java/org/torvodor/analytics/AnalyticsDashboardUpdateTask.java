/*
 * Reloads the saved dashboard graph list in the background, refreshes each graph's data and
 * broadcasts the list to the dashboard up to three times. doInBackground parses the JSON kept
 * under AnalyticsDashboard in the AnalyticsDashboard preferences. It moves the last saved data
 * into the keys ending in Old, then publishes a copy so the old graphs can be shown at once. It
 * then calls typeSpecificData on each graph and publishes again, and onPostExecute sends the final
 * list once more. A cancelled run sends nothing further, because onCancelled is empty. Only the
 * first params map is read, and it supplies Period, Network and Symbol.
 */
package org.torvodor.analytics;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.support.v4.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

import org.torvodor.speedtest.SpeedColors;

public class AnalyticsDashboardUpdateTask extends AsyncTask<HashMap<String, String>, ArrayList<HashMap<String, Object>>, ArrayList<HashMap<String, Object>>> {

    Analytics analytics;
    Gson gson = new Gson();
    Context context;
    SpeedColors speedColors = new SpeedColors();
    AnalyticsGraphView analyticsGraphView;

    public AnalyticsDashboardUpdateTask(Context context) {
        this.context = context;
        this.analytics = new Analytics(context);
        this.analyticsGraphView = new AnalyticsGraphView(context);
    }

    @Override
    protected ArrayList<HashMap<String, Object>> doInBackground(HashMap<String, String>... params) {
        // Only params[0] is used, so execute must be given at least one map.
        HashMap<String, String> bundleMap = params[0];
        String period = bundleMap.get("Period");
        String network = bundleMap.get("Network");
        String symbol = bundleMap.get("Symbol");

        // True when a Network or a Symbol override was passed. Without one, no graph is refetched.
        boolean readyForGraphData = false;
        if (network != null || symbol != null) {
            readyForGraphData = true;
        }

        // Mode 0 is MODE_PRIVATE. With no saved entry, graphList stays empty and only
        // onPostExecute broadcasts it.
        SharedPreferences prefs = context.getSharedPreferences("AnalyticsDashboard", 0);
        String json = prefs.getString("AnalyticsDashboard", null);
        ArrayList<HashMap<String, Object>> graphList = new ArrayList<>();
        if (json != null) {
            // The anonymous TypeToken subclass keeps the generic list type for Gson. Inner Object
            // values come back as Gson types: numbers as Double, objects as LinkedTreeMap, arrays
            // as ArrayList.
            Type type = new TypeToken<ArrayList<HashMap<String, Object>>>() {
            }.getType();
            graphList = gson.fromJson(json, type);
            for (HashMap<String, Object> graph : graphList) {
                // A Network override wins. Symbol is written only when network is null, and the
                // stored Network is kept in that case.
                if (network != null) graph.put("Network", network);
                else if (symbol != null) graph.put("Symbol", symbol);

                // Saved day data is turned into plain Doubles under DayGraphDataOld, and
                // DayGraphData is removed, so only the old copy remains until typeSpecificData
                // writes new data.
                if (graph.get("DayGraphData") != null) {
                    ArrayList<Double> dayGraphData = new ArrayList<>();
                    ArrayList<Number> list = ((ArrayList<Number>) graph.get("DayGraphData"));
                    for (Number number : list) {
                        dayGraphData.add(number.doubleValue());
                    }
                    graph.remove("Updated");
                    graph.remove("DayGraphData");
                    graph.put("DayGraphDataOld", dayGraphData);
                }
                if (graph.get("ProgressGraphData") != null) {
                    ArrayList<HashMap<String, Object>> progressGraphData = new ArrayList<>();
                    ArrayList<Object> list = ((ArrayList<Object>) graph.get("ProgressGraphData"));
                    for (Object object : list) {
                        // The class must match exactly. A HashMap is kept as is, a LinkedTreeMap
                        // is copied into a new HashMap, and any other element, subclasses
                        // included, is dropped.
                        if (object.getClass() == HashMap.class) {
                            progressGraphData.add((HashMap<String, Object>) object);
                        } else if (object.getClass() == LinkedTreeMap.class) {
                            HashMap<String, Object> map = new HashMap<>();
                            map.putAll((LinkedTreeMap<String, Object>) object);
                            progressGraphData.add(map);
                        }
                    }
                    graph.remove("ProgressGraphData");
                    graph.put("ProgressGraphDataOld", progressGraphData);
                } else if (graph.get("ProgressGraphDataOld") != null) {
                    ArrayList<HashMap<String, Object>> progressGraphData = new ArrayList<>();
                    ArrayList<Object> list = ((ArrayList<Object>) graph.get("ProgressGraphDataOld"));
                    for (Object object : list) {
                        if (object.getClass() == HashMap.class) {
                            progressGraphData.add((HashMap<String, Object>) object);
                        } else if (object.getClass() == LinkedTreeMap.class) {
                            HashMap<String, Object> map = new HashMap<>();
                            map.putAll((LinkedTreeMap<String, Object>) object);
                            progressGraphData.add(map);
                        }
                    }
                    graph.put("ProgressGraphDataOld", progressGraphData);
                }
                // Updated is removed from every graph, including those without day data.
                graph.remove("Updated");
            }
            // A copy is broadcast because the loop below calls putAll on these same maps. The copy
            // is shallow, so the values are still shared.
            publishProgress(copyGraphList(graphList));

            // A non-null period overrides each graph's own Period and is stored in it. With a null
            // period, the stored Period is used. A graph without a stored Period is then fetched
            // only if it is a Statistics graph, and it is passed a null period.
            for (HashMap<String, Object> object : graphList) {
                // Cancellation is checked once per graph, so a typeSpecificData call that has
                // begun runs to its end.
                if (isCancelled()) {
                    return graphList;
                }
                if (period != null) {
                    if (object.get("GraphType") != null && object.get("DataType") != null && readyForGraphData) {
                        object.putAll(analyticsGraphView.typeSpecificData((String) object.get("GraphType"), (String) object.get("DataType"), network, symbol, period));
                    } else if (object.get("GraphType") != null && readyForGraphData && ((String) object.get("GraphType")).equalsIgnoreCase("Statistics")) {
                        object.putAll(analyticsGraphView.typeSpecificData((String) object.get("GraphType"), null, network, symbol, period));
                    }
                    object.put("Period", period);
                } else if (object.get("GraphType") != null && object.get("DataType") != null && readyForGraphData && object.get("Period") != null) {
                    object.putAll(analyticsGraphView.typeSpecificData((String) object.get("GraphType"), (String) object.get("DataType"), network, symbol, (String) object.get("Period")));
                } else if (object.get("GraphType") != null && readyForGraphData && ((String) object.get("GraphType")).equalsIgnoreCase("Statistics")) {
                    object.putAll(analyticsGraphView.typeSpecificData((String) object.get("GraphType"), null, network, symbol, (String) object.get("Period")));
                }
            }
            // The same list is published and returned, so the broadcast from onPostExecute repeats
            // this one.
            publishProgress(graphList);
        }
        return graphList;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected void onProgressUpdate(ArrayList<HashMap<String, Object>>... progress) {
        super.onProgressUpdate(progress);
        sendBroadcastWithUpdates(progress[0]);
    }

    @Override
    protected void onCancelled(ArrayList<HashMap<String, Object>> hashMaps) {
    }

    @Override
    protected void onPostExecute(ArrayList<HashMap<String, Object>> graphList) {
        sendBroadcastWithUpdates(graphList);
    }

    /**
     * Copies the list and each graph map, but not the values inside the maps.
     */
    private ArrayList<HashMap<String, Object>> copyGraphList(ArrayList<HashMap<String, Object>> graphList) {
        ArrayList<HashMap<String, Object>> copy = new ArrayList<>();
        for (HashMap<String, Object> graph : graphList) {
            copy.add(new HashMap<>(graph));
        }
        return copy;
    }

    /**
     * Unlike the broadcast of the add dialog, this one sets no StartUpdate extra.
     */
    private void sendBroadcastWithUpdates(ArrayList<HashMap<String, Object>> graphList) {
        Intent intent = new Intent("AnalyticsDashboardUpdate");
        intent.putExtra("AnalyticsDashboardList", graphList);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

}
