/*
 * Backs a list of dashboard graphs, each a map of graph settings and data. AnalyticsGraphView
 * builds every row from that map and is given convertView, so recycled rows can be passed back.
 */
package org.torvodor.analytics;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.HashMap;

import org.torvodor.speedspotlibrary.R;

public class AnalyticsListAdapter extends ArrayAdapter<HashMap<String, Object>> {
    /**
     * Holds only the item of the latest getView call.
     */
    HashMap<String, Object> listItem;
    AnalyticsGraphView analyticsGraphView = new AnalyticsGraphView(getContext());

    public AnalyticsListAdapter(Context context, ArrayList<HashMap<String, Object>> graphList) {
        super(context, R.layout.analytics_graph, graphList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        listItem = getItem(position);
        return analyticsGraphView.graphView(listItem, convertView);
    }

}
