/*
 * Shows the saved log entries newest first in a full-screen dialog without a title. One button
 * only closes it; the other wipes the log store and then closes it. onCreate loads the entries
 * through CustomLogs into the logs list, and that same list object backs the adapter. Between
 * onStart and onStop, a local receiver for the "LogUpdate" broadcast, which CustomLogs.addLogEntry
 * sends, refills the list in place and makes the adapter redraw.
 */
package org.torvodor.customlogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import org.torvodor.speedspotlibrary.R;

public class CustomLogsDialog extends Dialog implements View.OnClickListener {

    //instances
    public Activity activity;
    public Dialog d;

    Button done, delete;
    ListView listView;

    //Adapter
    ArrayList<HashMap<String, Object>> logs;
    CustomLogs customLogs = new CustomLogs();

    public CustomLogsDialog(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A window feature must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custom_log_dialog);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        done = findViewById(R.id.logs_buttonDone);
        done.setOnClickListener(this);
        delete = findViewById(R.id.logs_buttonDelete);
        delete.setOnClickListener(this);
        //Fill
        logs = customLogs.getLogs(activity);
        // Entries are stored oldest first because addLogEntry appends, so reversing puts the
        // newest at the top.
        Collections.reverse(logs);

        //Setup adapter & list view
        CustomLogsListAdapter adapter = new CustomLogsListAdapter(activity, logs);
        listView = findViewById(R.id.logs_list_view);
        listView.setAdapter(adapter);
    }

    @Override
    protected void onStart() {
        super.onStart();
        //For Updates
        LocalBroadcastManager.getInstance(activity).registerReceiver(
                logUpdate, new IntentFilter("LogUpdate"));
    }

    @Override
    protected void onStop() {
        // Unregistering here pairs with the registration in onStart, so no update reaches the list
        // after the dialog stops.
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(logUpdate);
        super.onStop();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.logs_buttonDelete) {
            // clearLog empties the whole "TorvoDorLogs" preferences file, so reopening the dialog
            // shows an empty list.
            customLogs.clearLog(activity);
            dismiss();
        } else if (id == R.id.logs_buttonDone) {
            dismiss();
        }
    }

    //Broadcast for updates
    private BroadcastReceiver logUpdate = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The list is emptied and refilled rather than replaced, because the adapter keeps a
            // reference to this exact object.
            logs.removeAll(logs);
            logs.addAll(customLogs.getLogs(activity));
            Collections.reverse(logs);
            ((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
        }
    };
}
