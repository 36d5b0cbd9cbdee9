/*
 * Renders each speed-test map as one list row: date and time, colour-coded download, upload and
 * ping, SSID, and optional security, hotel and comment sections. Rows read the keys filled by
 * MapDetailsDialog's query, and SpeedColors picks the text colour for each speed. Optional
 * sections are only ever set visible here, never hidden.
 */
package org.torvodor.torvodor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.torvodor.drawing.SpeedColors;

public class MapDetailsDialogAdapter extends ArrayAdapter<HashMap<String, Object>> {

    /**
     * The list is handed to ArrayAdapter as its backing data, so in-place changes made by the
     * caller show up after notifyDataSetChanged.
     */
    public MapDetailsDialogAdapter(Context context, ArrayList<HashMap<String, Object>> deatilsList) {
        super(context, R.layout.torvodor_details_list_item
                , deatilsList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        HashMap<String, Object> details = getItem(position);
        // A fresh row is inflated on every call and convertView is not used, so visibility set on
        // one row cannot carry over to another.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.torvodor_details_list_item, null);
        SpeedColors colorForSpeed = new SpeedColors();

        // Expects TestDate to be a non-null Date. The row shows it as year-month-day, followed by
        // a space and the raw Time string.
        Date date = (Date) details.get("TestDate");
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        String dateString = df.format(date);

        String time = (String) details.get("Time");
        String dateAndTimeText = dateString + " " + time;
        TextView dateAndTimeView = (TextView) view.findViewById(R.id.torvodor_details_list_item_date_and_time);
        dateAndTimeView.setText(dateAndTimeText);

        //Download
        float download = ((Number) details.get("Download")).floatValue();
        // Shown with two decimals, so a download of 12.3456 shows as "12.35". The unrounded float
        // is what picks the colour.
        String downloadString = String.format("%.2f",download);
        TextView tvDownload = (TextView) view.findViewById(R.id.torvodor_details_list_item_download);
        tvDownload.setText(downloadString);
        tvDownload.setTextColor(colorForSpeed.downloadSpeedColor(download));

        //Upload
        float upload = ((Number) details.get("Upload")).floatValue();
        String uploadString = String.format("%.2f",upload);
        TextView tvUpload = (TextView) view.findViewById(R.id.torvodor_details_list_item_upload);
        tvUpload.setText(uploadString);
        tvUpload.setTextColor(colorForSpeed.uploadSpeedColor(upload));

        //Ping
        float ping = ((Number) details.get("Ping")).floatValue();
        // Ping is rounded to a whole number, so 23.6 shows as "24".
        String pingString = String.format("%.0f",ping);
        TextView tvPing = (TextView) view.findViewById(R.id.torvodor_details_list_item_ping);
        tvPing.setText(pingString);
        tvPing.setTextColor(colorForSpeed.pingColor(ping));


        //SSID
        String ssid = (String) details.get("SSID");
        TextView tvSSID = (TextView) view.findViewById(R.id.torvodor_details_list_item_ssid);
        tvSSID.setText(ssid);


        //Security
        if (details.get("Security") != null && !((String) details.get("Security")).equalsIgnoreCase("")) {
            View securityLayout = view.findViewById(R.id.torvodor_details_list_item_security_layout);
            securityLayout.setVisibility(view.VISIBLE);

            String security = (String) details.get("Security");
            TextView tvSecurity = (TextView) view.findViewById(R.id.torvodor_details_list_item_security);
            tvSecurity.setText(security);
        }


//HOTEL EXTRAS
        if (((String) details.get("Venue")).equalsIgnoreCase("Hotel")) {
            View hotelExtras = view.findViewById(R.id.torvodor_details_list_item_hotel_extras);
            hotelExtras.setVisibility(view.VISIBLE);

            View listItemCost = view.findViewById(R.id.torvodor_details_list_item_position_label);
            listItemCost.setVisibility(view.VISIBLE);
            listItemCost = view.findViewById(R.id.torvodor_details_list_item_cost_label);
            listItemCost.setVisibility(view.VISIBLE);

            //ROOM
            String hotelRoom = (String) details.get("HotelRoom");
            // The marker "noID", in any case, stands for an unknown room and is shown as "not
            // defined". HotelRoom must be non-null when the venue is Hotel.
            if (hotelRoom.equalsIgnoreCase("noID")) {
                TextView tvPosition = (TextView) view.findViewById(R.id.torvodor_details_list_item_position);
                tvPosition.setVisibility(view.VISIBLE);
                tvPosition.setText("not defined");
            } else {
                TextView tvPosition = (TextView) view.findViewById(R.id.torvodor_details_list_item_position);
                tvPosition.setVisibility(view.VISIBLE);
                tvPosition.setText(hotelRoom);
            }


            //COST
            Boolean cost = (Boolean) details.get("freeOrPaid");
            // Unboxes the flag the dialog's query set from Type being "Free": true shows "Free"
            // and false shows "Paid".
            if (cost) {
                TextView tvCost = (TextView) view.findViewById(R.id.torvodor_details_list_item_cost);
                tvCost.setVisibility(view.VISIBLE);
                tvCost.setText("Free");
            } else {
                TextView tvCost = (TextView) view.findViewById(R.id.torvodor_details_list_item_cost);
                tvCost.setVisibility(view.VISIBLE);
                tvCost.setText("Paid");
            }
        }


        //COMMENT
        String comment = (String) details.get("Comment");
        // The sentinel "Empty Password", in any case, means there is no comment. Anything else is
        // shown in double quotes, so nice view becomes "nice view".
        if (!comment.equalsIgnoreCase("Empty Password")) {
            TextView tvComment = (TextView) view.findViewById(R.id.torvodor_details_list_item_comment);
            tvComment.setVisibility(view.VISIBLE);
            tvComment.setText("\"" + comment +"\"");

        }

        return view;
    }


}
