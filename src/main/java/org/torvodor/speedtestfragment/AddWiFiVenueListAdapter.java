/*
 * Draws one row of the venue-type list. Each row shows a localized label and a blue icon chosen
 * from the row map's "Venue" value, plus a selection marker when the map's "Selected" flag is
 * true. AddWiFiSelectVenue builds these maps, flips "Selected" on a tap and calls
 * notifyDataSetChanged, which makes this adapter redraw every row.
 */
package org.torvodor.speedtestfragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

import org.torvodor.general.GetAttributes;
import org.torvodor.speedspotlibrary.R;

@SuppressLint("DefaultLocale")
public class AddWiFiVenueListAdapter extends ArrayAdapter<HashMap<String, Object>> {

    /**
     * Kept separately so getView can look up the localized labels; if it is null, rows show only
     * the inflated layout.
     */
    Context context;
    GetAttributes getAttributes = new GetAttributes();

    public AddWiFiVenueListAdapter(Context context, List<HashMap<String, Object>> list) {
        // The same row layout is inflated again in getView, so this id only tells ArrayAdapter
        // which layout rows use.
        super(context, R.layout.speedtest_add_hotspot_venue_item, list);
        this.context = context;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // This will set name and image of list item from the 'Venue' key of hashmap, as well as selected state.
        HashMap<String, Object> hotspot = getItem(position);

        // A fresh row is inflated on every call and convertView is ignored, so no label, hidden
        // view or selection marker from a recycled row carries over.
        convertView = LayoutInflater.from(getContext()).inflate(R.layout.speedtest_add_hotspot_venue_item, null);


        // If there is no context, no map or no "Venue" key, the row is returned as inflated, with
        // the layout's default content.
        if (context != null && hotspot != null && hotspot.get("Venue") != null) {
            String Venue = (String) hotspot.get("Venue");

            TextView name = (TextView) convertView.findViewById(R.id.addHotspot_venue_name);
            ImageView image = (ImageView) convertView.findViewById(R.id.addHotspot_venue_image);

            // Matching ignores case, so a stored "hotel" still picks the Hotel label and icon.
            if (Venue.equalsIgnoreCase("Hotel")) {
                name.setText(context.getString(R.string.Hotel));
                image.setImageResource(R.drawable.venue_blue_hotel);
                name.setVisibility(View.VISIBLE);
                image.setVisibility(View.VISIBLE);
            } else if (Venue.equalsIgnoreCase("Cafe")) {
                name.setText(context.getString(R.string.Cafe));
                image.setImageResource(R.drawable.venue_blue_cafe);
                name.setVisibility(View.VISIBLE);
                image.setVisibility(View.VISIBLE);
            } else if (Venue.equalsIgnoreCase("Restaurant")) {
                name.setText(context.getString(R.string.Restaurant));
                image.setImageResource(R.drawable.venue_blue_restaurant);
                name.setVisibility(View.VISIBLE);
                image.setVisibility(View.VISIBLE);
            } else if (Venue.equalsIgnoreCase("Bar")) {
                name.setText(context.getString(R.string.Bar));
                image.setImageResource(R.drawable.venue_blue_bar);
                name.setVisibility(View.VISIBLE);
                image.setVisibility(View.VISIBLE);
            } else if (Venue.equalsIgnoreCase("Store")) {
                name.setText(context.getString(R.string.Store));
                image.setImageResource(R.drawable.venue_blue_store);
                name.setVisibility(View.VISIBLE);
                image.setVisibility(View.VISIBLE);
            } else if (Venue.equalsIgnoreCase("Street")) {
                name.setText(context.getString(R.string.Street));
                image.setImageResource(R.drawable.venue_blue_street);
                name.setVisibility(View.VISIBLE);
                image.setVisibility(View.VISIBLE);
            } else if (Venue.equalsIgnoreCase("Other")) {
                name.setText(context.getString(R.string.Other));
                image.setImageResource(R.drawable.venue_blue_other);
                name.setVisibility(View.VISIBLE);
                image.setVisibility(View.VISIBLE);
            } else if (Venue.equalsIgnoreCase("Home")) {
                // "Home" is shown with the Private label and icon, but the stored value stays
                // "Home", and that is what the fragment saves as the venue type.
                name.setText(context.getString(R.string.Private));
                image.setImageResource(R.drawable.venue_blue_private);
                name.setVisibility(View.VISIBLE);
                image.setVisibility(View.VISIBLE);
            } else {
                // Unknown venue type, hide name and image
                name.setVisibility(View.GONE);
                image.setVisibility(View.GONE);
            }

            // Get if item is selected
            if (hotspot.get("Selected") != null && (Boolean) hotspot.get("Selected")) {
                convertView.findViewById(R.id.addHotspot_venue_selected).setVisibility(View.VISIBLE);
            } else {
                convertView.findViewById(R.id.addHotspot_venue_selected).setVisibility(View.GONE);
            }
        }

        return convertView;
    }
}
