/*
 * Turns each log map into one row showing its "SimpleTestDate", "Time" and "Log" values, the keys
 * that CustomLogs.addLogEntry writes.
 */
package org.torvodor.customlogs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import org.torvodor.general.GetAttributes;
import org.torvodor.speedspotlibrary.R;

/**
 * ListAdapter for {@link CustomLogs}
 */

public class CustomLogsListAdapter extends ArrayAdapter<HashMap<String, Object>> {

    //Get Attributes
    GetAttributes getAttributes = new GetAttributes();

    public CustomLogsListAdapter(Context context, ArrayList<HashMap<String, Object>> logs) {
        super(context, R.layout.logs_list_item, logs);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The item comes from the list passed to the constructor, which the dialog keeps newest
        // first.
        HashMap<String, Object> singleLogs = getItem(position);

        //Get view
        convertView = LayoutInflater.from(getContext()).inflate(R.layout.logs_list_item, null);

        //Write the retrieved results

        //Set date
        String date = (String) singleLogs.get("SimpleTestDate");
        // The cast expects a String, which is what Gson gives for a JSON string value; a missing
        // key yields null and an empty text view.
        TextView textView = convertView.findViewById(R.id.logs_list_item_date);
        textView.setText(date);

        //Set time
        String time = (String) singleLogs.get("Time");
        textView = convertView.findViewById(R.id.logs_list_item_time);
        textView.setText(time);

        //Set log
        if (singleLogs.get("Log") != null) {
            // A fresh row is inflated on every call, so when there is no message the log view
            // simply keeps its layout default.
            String log = (String) singleLogs.get("Log");
            textView = convertView.findViewById(R.id.logs_list_item_log);
            textView.setText(log);
        }
        return convertView;
    }
}
