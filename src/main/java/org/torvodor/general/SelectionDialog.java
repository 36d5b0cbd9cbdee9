package org.torvodor.general;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Lists the given values (maps read by SelectionDialogListAdapter) and hands the one the user taps
 * to the listener; closing the dialog without a choice counts as a cancel.
 */
public class SelectionDialog extends Dialog {

    private final ArrayList<HashMap<String, String>> values;
    private SelectionDialogListener selectionDialogListener;
    private boolean selected = false;

    public SelectionDialog(Context context, ArrayList<HashMap<String, String>> values) {
        super(context);
        this.values = values != null ? values : new ArrayList<HashMap<String, String>>();
    }

    public void setSelectionDialogListener(SelectionDialogListener selectionDialogListener) {
        this.selectionDialogListener = selectionDialogListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        ListView listView = new ListView(getContext());
        listView.setAdapter(new SelectionDialogListAdapter(getContext(), values));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selected = true;
                if (selectionDialogListener != null) {
                    selectionDialogListener.userSelectedAValue(values.get(position));
                }
                dismiss();
            }
        });
        setContentView(listView);
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (!selected && selectionDialogListener != null) {
                    selectionDialogListener.userCanceled();
                }
            }
        });
    }
}
