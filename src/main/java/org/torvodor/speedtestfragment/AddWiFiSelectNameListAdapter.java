package org.torvodor.speedtestfragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import org.torvodor.speedspotlibrary.R;

/**
 * Custom list adapter for custom list view names listview.
 */
public class AddWiFiSelectNameListAdapter extends ArrayAdapter<HashMap<String, Object>> {

    /**
     * Constructor
     *
     * @param context  the context
     * @param nameList the array list of spot names
     */
    public AddWiFiSelectNameListAdapter(Context context, ArrayList<HashMap<String, Object>> nameList) {
        // Each row is built from this layout; items are maps keyed by "Name" and, for TorvoDor
        // results, "SearchType".
        super(context, R.layout.venue_name_list_item, nameList);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // This will set name of list item to 'Name' key of hashmap, as well as the icon for TorvoDor items.
        HashMap<String, Object> hotspot = getItem(position);

        // A fresh row is inflated on every call and convertView is never reused, so icon state
        // cannot leak between recycled rows.
        convertView = LayoutInflater.from(getContext()).inflate(R.layout.venue_name_list_item, null);

        // If search type is torvodor set icon image to torvodor icon
        if ("TorvoDor".equalsIgnoreCase((String) hotspot.get("SearchType"))) {
            // Set image to torvodor
            ((ImageView) convertView.findViewById(R.id.venue_name_list_icon)).setImageResource(R.drawable.torvodor_icon);
        }

        // The item must hold a String under "Name" or the cast fails; a missing key gives null
        // text.
        String Name = (String) hotspot.get("Name");

        ((TextView) convertView.findViewById(R.id.venue_name_list_name)).setText(Name);

        // Return view
        return convertView;
    }
}
