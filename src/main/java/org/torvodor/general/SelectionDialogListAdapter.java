/*
 * Renders each row of a selection list from a string map. A row with a "Text" entry shows that
 * text and hides the image. A row with only a "Symbol" entry hides the text and shows a tinted
 * drawable from SymbolsForHistory. A row with neither hides the text.
 */
package org.torvodor.general;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import org.torvodor.history.SymbolsForHistory;
import org.torvodor.speedspotlibrary.R;

public class SelectionDialogListAdapter extends ArrayAdapter<HashMap<String, String>> {

    View convertViewSuper;

    public SelectionDialogListAdapter(Context context, ArrayList<HashMap<String, String>> values) {
        super(context, R.layout.selection_dialog_element, values);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Get the data item for this position
        HashMap<String, String> elemt;
        elemt = getItem(position);

        // A new view is inflated for every row
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // The recycled convertView is discarded and a fresh row is inflated on every call, so no
        // state carries over between rows.
        convertView = inflater.inflate(R.layout.selection_dialog_element, null);

        // Lookup view for data population
        TextView selection_dialog_text = (TextView) convertView.findViewById(R.id.selection_dialog_text);
        ImageView selection_dialog_image = (ImageView) convertView.findViewById(R.id.selection_dialog_image);

        // "Text" is checked first, so a map holding both keys renders as text only.
        if (elemt.get("Text") != null) {
            selection_dialog_text.setText(elemt.get("Text"));
            selection_dialog_image.setVisibility(View.GONE);
        } else if (elemt.get("Symbol") != null) {
            selection_dialog_text.setVisibility(View.GONE);
            SymbolsForHistory symbolsForHistory = new SymbolsForHistory();
            // The drawable is looked up twice, once to test it and once to set it. If it is null,
            // the image keeps its layout default visibility.
            if (symbolsForHistory.drawableForSymbolsColorKey(getContext(), elemt.get("Symbol"), false) != null) {
                selection_dialog_image.setVisibility(View.VISIBLE);
                selection_dialog_image.setImageDrawable(symbolsForHistory.drawableForSymbolsColorKey(getContext(), elemt.get("Symbol"), false));
                selection_dialog_image.setColorFilter(symbolsForHistory.colorForKey(elemt.get("Symbol")));
            }
        } else {
            // With neither key, the image view is left at its layout default.
            selection_dialog_text.setVisibility(View.GONE);
        }

        return convertView;
    }

}
