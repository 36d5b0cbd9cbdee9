/*
 * Offers move and delete actions for one graph in the dashboard list, then broadcasts the changed
 * list. The list is changed in place at index position. Delete removes the graph at once. Change
 * position opens a NumberPicker dialog whose 1-based choice becomes an index for
 * changeListElementToPosition. Each change is followed by an AnalyticsDashboardUpdate broadcast
 * carrying the whole list, and then the open dialogs close.
 */
package org.torvodor.analytics;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import org.torvodor.speedspotlibrary.R;

public class AnalyticsListOptionsDialog extends Dialog implements android.view.View.OnClickListener {
    public Context context;
    public Dialog dialog;
    private View changePosition;
    private View cancel;
    private View delete;
    ArrayList<HashMap<String, Object>> analyticsGraphList;
    /**
     * Zero-based index of the graph these options act on. It must lie inside the list for delete
     * and move to work.
     */
    int position;

    public AnalyticsListOptionsDialog(Context context, ArrayList<HashMap<String, Object>> analyticsGraphList, int position) {
        super(context);
        this.context = context;
        this.analyticsGraphList = analyticsGraphList;
        this.position = position;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.analytics_list_options_dialog);
        changePosition = findViewById(R.id.analytics_list_options_change_position);
        changePosition.setOnClickListener(this);
        delete = findViewById(R.id.analytics_list_options_delete);
        delete.setOnClickListener(this);
        cancel = findViewById(R.id.analytics_list_options_cancel);
        cancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.analytics_list_options_change_position) {
            // The list size becomes the picker's highest value, so the last position can be
            // chosen.
            int size = analyticsGraphList.size();
            numberPicker(size);
        } else if (id == R.id.analytics_list_options_delete) {
            // position is an int, so this removes by index, not by object.
            analyticsGraphList.remove(position);
            sendBroadcastWithUpdates(analyticsGraphList);
            dismiss();
        } else if (id == R.id.analytics_list_options_cancel) {
            dismiss();
        } else {
            dismiss();
        }
    }

    private void sendBroadcastWithUpdates(ArrayList<HashMap<String, Object>> graphList) {
        Intent intent = new Intent("AnalyticsDashboardUpdate");
        intent.putExtra("AnalyticsDashboardList", graphList);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    private void numberPicker(int listSize) {
        final Dialog numberPickerDialog = new Dialog(context);
        numberPickerDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        numberPickerDialog.setContentView(R.layout.number_picker);
        numberPickerDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView title = (TextView) numberPickerDialog.findViewById(R.id.number_picker_title);
        title.setText("Set Position");
        Button cancel = (Button) numberPickerDialog.findViewById(R.id.number_picker_button_cancel);
        cancel.setText(R.string.Cancel);
        cancel.setVisibility(View.VISIBLE);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                numberPickerDialog.dismiss();
            }
        });
        final NumberPicker picker = (NumberPicker) numberPickerDialog.findViewById(R.id.number_picker_picker);
        // The maximum is set before setValue so that position + 1 already lies inside the picker's
        // range when it is applied.
        picker.setMaxValue(listSize);
        picker.setValue(position + 1);
        picker.setMinValue(1);
        Button ok = (Button) numberPickerDialog.findViewById(R.id.number_picker_button_ok);
        ok.setText(R.string.OK);
        ok.setVisibility(View.VISIBLE);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // picker shows 1-based positions
                int setPosition = picker.getValue();
                // Example with position 3 (the fourth graph) in a list of six: choosing 2 gives 1,
                // which is then inserted at index 1, the second slot. Choosing 6 stays 6 and lands
                // at index 5, the last slot. Choosing 4 puts the graph back where it was.
                if (setPosition < position + 1) setPosition--;
                changeListElementToPosition(setPosition);
                numberPickerDialog.dismiss();
                // Closes the options dialog too, so each move ends both dialogs.
                dismiss();
            }
        });
        numberPickerDialog.show();
    }

    /**
     * After the removal, every later index moves down by one. A target after the old index is
     * therefore inserted one lower, and a target at or before it is used as given.
     */
    private void changeListElementToPosition(int setPosition) {
        HashMap<String, Object> graph = analyticsGraphList.get(position);
        analyticsGraphList.remove(position);
        if(setPosition <= position){
            analyticsGraphList.add(setPosition, graph);
        } else {
            analyticsGraphList.add(setPosition-1, graph);
        }
        sendBroadcastWithUpdates(analyticsGraphList);
    }
}
