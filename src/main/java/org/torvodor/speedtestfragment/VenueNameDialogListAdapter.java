/*
 * Shows each venue suggestion map as one venue_name_list_item row, with the "Name" value as the
 * text. Rows whose "SearchType" is "TorvoDor" get the torvodor icon in place of the layout's
 * default icon.
 */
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

public class VenueNameDialogListAdapter extends ArrayAdapter<HashMap<String, Object>> {

    public VenueNameDialogListAdapter(Context context, ArrayList<HashMap<String, Object>> listItem) {
        super(context, R.layout.venue_name_list_item, listItem);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HashMap<String, Object> listItem = getItem(position);

        // A fresh row is inflated on every call and convertView is never reused, so a torvodor
        // icon set on one row can never show up on another position's row.
        convertView = LayoutInflater.from(getContext()).inflate(R.layout.venue_name_list_item, null);

        // A missing or non-String "SearchType" throws here. Only "TorvoDor" rows (any letter
        // case) get the torvodor icon; other types keep the layout's icon.
        if(((String) listItem.get("SearchType")).equalsIgnoreCase("TorvoDor")) {
            ImageView testTypeIcon = (ImageView) convertView.findViewById(R.id.venue_name_list_icon);
            testTypeIcon.setImageResource(R.drawable.torvodor_icon);
        }

        // "Name" is cast to String, so a value of any other type throws ClassCastException here.
        String torvoDor = (String) listItem.get("Name");
        TextView tvSpotName = (TextView) convertView.findViewById(R.id.venue_name_list_name);
        tvSpotName.setText(torvoDor);

        return convertView;
    }
}
