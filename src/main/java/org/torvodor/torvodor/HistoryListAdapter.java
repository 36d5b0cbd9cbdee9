/*
 * Fills one row of the history list for each saved test record, where every record is a
 * string-keyed map. getView stores the current record and its freshly inflated row in two fields,
 * then calls one of two helpers by record type to set the row icon from Wi-Fi signal, cellular or
 * venue data. The rest of getView shows the optional name and comment, the date and time, and the
 * three measurements. Ping and speed values are coloured through helpers that compute RGB
 * components and pack them into an opaque colour int.
 */
package org.torvodor.torvodor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

@SuppressLint("DefaultLocale")
public class HistoryListAdapter extends ArrayAdapter<HashMap<String, Object>> {

    HashMap<String, Object> listItem;
    View convertViewSuper;

	public HistoryListAdapter(Context context, ArrayList<HashMap<String, Object>> arrayHistoryList) {
		super(context, R.layout.history_list_item, arrayHistoryList);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

        // listItem and convertViewSuper are shared fields read by speedTestOptions and
        // torvoDorOptions, so they must be set before either helper runs.
        listItem = getItem(position);

		// A new row is inflated on every call instead of reusing convertView, so each row starts
		// from the layout's defaults and nothing from an earlier record carries over.
		View customView = LayoutInflater.from(getContext()).inflate(R.layout.history_list_item, null);
        convertViewSuper = customView;

		// A missing Type counts as a speed test, and a type matching neither name sets no icon.
		if(listItem.get("Type")==null){
            speedTestOptions();
		}
		else if(((String)listItem.get("Type")).equalsIgnoreCase("SpeedTest")){
            speedTestOptions();
		}
		else if(((String)listItem.get("Type")).equalsIgnoreCase("TorvoDor")){
            torvoDorOptions();
		}

        if(listItem.get("Name")!=null){
            String name = (String) listItem.get("Name");
            TextView tvName = (TextView) customView.findViewById(R.id.history_list_item_name);
            tvName.setVisibility(View.VISIBLE);
            tvName.setText(name);
        }
        if(listItem.get("Comment")!=null){
            String comment = (String) listItem.get("Comment");
            // A comment equal to "Empty Password" or the empty string, in any case, stays hidden
            // just as a missing one does.
            if(!comment.equalsIgnoreCase("Empty Password")&&!comment.equalsIgnoreCase("")) {
                TextView tvComment = (TextView) customView.findViewById(R.id.history_list_item_comment);
                tvComment.setVisibility(View.VISIBLE);
                tvComment.setText(comment);
            }
        }

		String dateString = (String) listItem.get("SimpleTestDate");
		TextView tvDate = (TextView) customView.findViewById(R.id.history_list_item_date);
		tvDate.setText(dateString);

		String time = (String) listItem.get("Time");
		TextView tvTime = (TextView) customView.findViewById(R.id.history_list_item_time);
		tvTime.setText(time);

		float ping = ((Number) listItem.get("Ping")).floatValue();
		// Reading through Number accepts Integer or Double, and "%.0f" rounds, so 23.6 shows as
		// "24".
		String pingString = String.format("%.0f",ping);
		TextView tvPing = (TextView) customView.findViewById(R.id.history_list_item_ping);
		tvPing.setText(pingString);
		tvPing.setTextColor(pingColor(ping));

		float download = ((Number) listItem.get("Download")).floatValue();
		String downloadString = String.format("%.2f",download);
		TextView tvDownload = (TextView) customView.findViewById(R.id.history_list_item_download);
		tvDownload.setText(downloadString);
		// Download is halved before colouring while upload is not, so 8 Mbps download and 4 Mbps
		// upload both map to speedColor(4) and get the same colour.
		tvDownload.setTextColor(speedColor(download/2f));

		float upload = ((Number) listItem.get("Upload")).floatValue();
		String uploadString = String.format("%.2f",upload);
		TextView tvUpload = (TextView) customView.findViewById(R.id.history_list_item_upload);
		tvUpload.setText(uploadString);
		tvUpload.setTextColor(speedColor(upload));


		return customView;
	}

	/**
	 * Returns green at 6 and above and red at 1 and below, blending between them along two linear
	 * pieces; blue stays 41 throughout.
	 */
	private int speedColor(float speed){
		int R,G,B;
        if(speed>=6){
           //green
           R=121;G=190;B=41;
        }
        else if(speed>3){
           //orange-green
           float Rfloat = -43f*speed+383, Gfloat = 13f*speed+108;
           // At 4: R = -172+383 = 211 and G = 52+108 = 160; near 6 it approaches (125, 186), close
           // to the green branch.
           R=(int)Rfloat;G=(int)Gfloat;B=41;
        }else if(speed>1){
           //red-orange
           float Rfloat = 31f*speed+159, Gfloat = (float) (51f*speed-5.5);
           // At 2: R = 62+159 = 221 and G = 102-5.5 = 96.5, truncated to 96; at 3 it gives (252,
           // 147).
           R=(int)Rfloat;G=(int)Gfloat;B=41;
        }
        else{
           //red
           R=190;G=46;B=41;
        }
		return getIntFromColor(R, G, B);
	}

	/**
	 * Below 50 ms is green; from 50 to 150 red rises with ping while green stays at 210; from 150
	 * on, both remaining branches give (190, 46, 41).
	 */
	private int pingColor(float ping){
		int R,G,B;
        if(ping<50f){
           //green
           R=121;G=190;B=41;

        }
        else if(ping<150){
           //green-orange
           float Rfloat = (float) (1f*ping+55.5), Gfloat = (float) (0f*ping+210.5);
           // At 100 ms: R = 155.5 and G = 210.5, truncated to (155, 210).
           R=(int)Rfloat;G=(int)Gfloat;B=41;
        }else if(ping<300){
           //orange-red
           float Rfloat = 0f*ping+190, Gfloat = 0f*ping+46;
           R=(int)Rfloat;G=(int)Gfloat;B=41;
        }
        else{
           //red
           R=190;G=46;B=41;
        }

		return getIntFromColor(R, G, B);
	}

	/**
	 * Packs the channels as 0xAARRGGBB with full alpha; the masks keep only the low 8 bits of
	 * each, so (121, 190, 41) gives 0xFF79BE29.
	 */
	private int getIntFromColor(int Red, int Green, int Blue){
		Red = (Red << 16) & 0x00FF0000; //Shift red 16-bits and mask out other stuff
		Green = (Green << 8) & 0x0000FF00; //Shift Green 8-bits and mask out other stuff
		Blue = Blue & 0x000000FF; //Mask out anything not blue.

		return 0xFF000000 | Red | Green | Blue; //0xFF000000 for 100% Alpha. Bitwise OR everything together.
	}

    /**
     * For -50 dBm: -(-50)-35 = 15, 60-15 = 45, 100*45/60 = 75; because 75 is not above 75, that
     * reading draws three bars.
     */
    private int dBmInPercent(double valueInDbm) {
        if (valueInDbm >= -35.0) return 100;
        if (valueInDbm >= -95.0) return (int) (100 * (60 - (-valueInDbm - 35.0)) / (60));
        return 0;
    }

    /**
     * Reads listItem and writes into convertViewSuper, so it is valid only after getView has set
     * both. Connection must be present, and values other than Wifi and Cellular leave the icon
     * unset.
     */
    private void speedTestOptions(){
        String testConnectionType = (String) listItem.get("Connection");
        if (testConnectionType.equalsIgnoreCase("Wifi")) {
            ImageView testTypeIcon = (ImageView) convertViewSuper.findViewById(R.id.history_list_item_icon);

            if(listItem.get("SignalStrength")!=null) {

                int signalStrength = dBmInPercent((Double) listItem.get("SignalStrength"));
                if (signalStrength > 75)
                    testTypeIcon.setImageResource(R.drawable.connection_wifi_4bars);
                else if (signalStrength > 50)
                    testTypeIcon.setImageResource(R.drawable.connection_wifi_3bars);
                else if (signalStrength > 25)
                    testTypeIcon.setImageResource(R.drawable.connection_wifi_2bars);
                else if (signalStrength > 0)
                    testTypeIcon.setImageResource(R.drawable.connection_wifi_1bars);
                else
                    testTypeIcon.setImageResource(R.drawable.connection_wifi_0bars);
            }
            else{
                // The details screen shows four bars in this case, but the list uses a separate
                // icon for Wi-Fi without a stored reading.
                testTypeIcon.setImageResource(R.drawable.connection_wifi_nothing);
                // Wifi but no Signal strength data.
            }
        } else if (testConnectionType.equalsIgnoreCase("Cellular")) {
            ImageView testTypeIcon = (ImageView) convertViewSuper
                    .findViewById(R.id.history_list_item_icon);
            testTypeIcon.setImageResource(R.drawable.connection_cellular);
        }
    }

    /**
     * Venue must be present, and an unknown name leaves the icon as laid out; Home uses the
     * private icon and Office the work icon.
     */
    private void torvoDorOptions(){
        String venue = (String) listItem.get("Venue");
        ImageView testTypeIcon = (ImageView) convertViewSuper
                .findViewById(R.id.history_list_item_icon);
        if (venue.equalsIgnoreCase("Hotel"))
            testTypeIcon.setImageResource(R.drawable.venue_blue_hotel);
        else if (venue.equalsIgnoreCase("Cafe"))
            testTypeIcon.setImageResource(R.drawable.venue_blue_cafe);
        else if (venue.equalsIgnoreCase("Restaurant"))
            testTypeIcon.setImageResource(R.drawable.venue_blue_restaurant);
        else if (venue.equalsIgnoreCase("Bar"))
            testTypeIcon.setImageResource(R.drawable.venue_blue_bar);
        else if (venue.equalsIgnoreCase("Store"))
            testTypeIcon.setImageResource(R.drawable.venue_blue_store);
        else if (venue.equalsIgnoreCase("Street"))
            testTypeIcon.setImageResource(R.drawable.venue_blue_street);
        else if (venue.equalsIgnoreCase("Home"))
            testTypeIcon.setImageResource(R.drawable.venue_blue_private);
        else if (venue.equalsIgnoreCase("Office"))
            testTypeIcon.setImageResource(R.drawable.venue_blue_work);
        else if (venue.equalsIgnoreCase("Other"))
            testTypeIcon.setImageResource(R.drawable.venue_blue_other);
    }

}
