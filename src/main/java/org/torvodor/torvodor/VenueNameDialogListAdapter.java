/*
 * Turns the suggestion row maps built by VenueNameDialog (keys SearchType, Name, HotelID) into
 * ListView rows. Each getView call inflates a fresh row and never reuses convertView.
 */
package org.torvodor.torvodor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Renders name rows; rows with SearchType "TorvoDor" also get the app icon.
 */
public class VenueNameDialogListAdapter extends ArrayAdapter<HashMap<String, Object>> {
    /**
     * The list passed in is the adapter's backing list, so rows are added by appending to it and
     * calling notifyDataSetChanged.
     */
    public VenueNameDialogListAdapter(Context context, ArrayList<HashMap<String, Object>> listItem) {
        super(context, R.layout.venue_name_list_item, listItem);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HashMap<String,Object> listItem = getItem(position);
        // Inflated with no parent, so layout parameters declared on the row layout's root are not
        // applied from a parent.
        View customView = LayoutInflater.from(getContext()).inflate(R.layout.venue_name_list_item, null);
        // Every row needs SearchType; VenueNameDialog sets it to "TorvoDor" or "EAN" on each row
        // it builds.
        if (((String) listItem.get("SearchType")).equalsIgnoreCase("TorvoDor")) {
            ImageView image = (ImageView) customView.findViewById(R.id.venue_name_list_icon);
            image.setImageResource(R.drawable.torvodor_icon);
        }
        String name = (String) listItem.get("Name");
        TextView tvName = (TextView) customView.findViewById(R.id.venue_name_list_name);
        tvName.setText(name);
        return customView;
    }

}
