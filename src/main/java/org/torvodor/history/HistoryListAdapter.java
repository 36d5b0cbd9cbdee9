/*
 * Turns each stored speed test into one history row. getView inflates a fresh row view and fills
 * the icon, optional comment, date, time, ping, download and upload from the item, skipping any
 * null value. speedTestOptions builds the connection icon in layers, and each later layer replaces
 * the drawable of an earlier one: first a generic or signal-bar icon by connection type, then a
 * symbol keyed by SSID, cellular identifier or "Ethernet", then the item's own symbol. pingColor
 * and speedColor map a number to a piecewise-linear colour that getIntFromColor packs into an
 * opaque ARGB int.
 */
package org.torvodor.history;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.List;

import org.torvodor.database.SpeedTest;
import org.torvodor.general.GetAttributes;
import org.torvodor.speedspotlibrary.R;
import org.torvodor.support.SpeedConversion;

/**
 * Suppresses lint's default-locale warning for the String.format and SimpleDateFormat calls below,
 * so separators and digits follow the device locale.
 */
@SuppressLint("DefaultLocale")
public class HistoryListAdapter extends ArrayAdapter<SpeedTest> {

    GetAttributes getAttributes = new GetAttributes();

    Context context;

    SpeedConversion speedConversion = new SpeedConversion();

    public HistoryListAdapter(Context context, List<SpeedTest> speedTest) {
        super(context, R.layout.history_list_item, speedTest);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SpeedTest currentItem = getItem(position);
        // A new view is inflated on every call and convertView is never reused, so no visibility
        // or colour state carries over from another row.
        View customView = LayoutInflater.from(getContext()).inflate(R.layout.history_list_item, null);

        speedTestOptions(customView, currentItem);

        if (currentItem.getComment() != null) {
            String comment = currentItem.getComment();
            // A comment equal to "Empty Password" or empty, ignoring case, stays hidden; only
            // other text makes the label visible.
            if (!comment.equalsIgnoreCase("Empty Password") && !comment.equalsIgnoreCase("")) {
                TextView mLabel = customView.findViewById(R.id.history_list_item_comment);
                mLabel.setVisibility(View.VISIBLE);
                mLabel.setText(comment);
            }
        }

        if (currentItem.getTestDate() != null) {
            // Date and time go to separate labels, in day-month-year and 24-hour formats.
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
            TextView mLabel = customView.findViewById(R.id.history_list_item_date);
            mLabel.setText(sdf.format(currentItem.getTestDate()));

            SimpleDateFormat sdf2 = new SimpleDateFormat("HH:mm");
            TextView mLabel2 = customView.findViewById(R.id.history_list_item_time);
            mLabel2.setText(sdf2.format(currentItem.getTestDate()));
        }


        Float ping = currentItem.getPing();
        if (ping != null) {
            String pingText = String.format("%.0f", ping);
            TextView mLabel = customView.findViewById(R.id.history_list_item_ping);
            mLabel.setText(pingText);
            mLabel.setTextColor(pingColor(ping));
        }

        Float download = currentItem.getDownload();
        if (download != null) {
            String downloadText = String.format("%.2f", speedConversion.convertSpeed(context, download, "Mbps"));
            TextView mLabel = customView.findViewById(R.id.history_list_item_download);
            mLabel.setText(downloadText);
            // The colour is computed from half the stored download, so a download needs twice an
            // upload's value to reach the same band; 8 becomes 4, inside the 3–6 band, while an
            // upload of 8 is already in the top band.
            mLabel.setTextColor(speedColor(download / 2f));
        }

        Float upload = currentItem.getUpload();
        if (upload != null) {
            String uploadText = String.format("%.2f", speedConversion.convertSpeed(context, upload, "Mbps"));
            TextView mLabel = customView.findViewById(R.id.history_list_item_upload);
            mLabel.setText(uploadText);
            mLabel.setTextColor(speedColor(upload));
        }

        return customView;
    }

    /**
     * Up to 1 keeps the defaults, above 1 to 3 and above 3 to below 6 interpolate, and 6 or more
     * is fixed; the bands nearly meet, since at 6 the middle formula gives 125 and 186 against the
     * fixed 121 and 190.
     */
    private int speedColor(float speed) {
        int red = 46;
        int blue = 41;
        int green = 190;

        if (speed >= 6.0) {
            green = 121;
            red = 190;
            blue = 41;
        } else if (speed > 3f) {
            green = (int) (-43f * speed + 383f);
            red = (int) (13f * speed + 108f);
            blue = 41;
        } else if (speed > 1.0) {
            green = (int) (31f * speed + 159f);
            // The double expression is narrowed to float, then truncated: speed 2 gives 96.5,
            // stored as 96.
            red = (int) (float) (51f * speed - 5.5);
            blue = 41;
        }

        // The green local is passed as getIntFromColor's first, red-channel argument and red as
        // its second, so speed 4 (green 211, red 160) packs as R 211, G 160, B 41.
        return getIntFromColor(green, red, blue);
    }

    /**
     * Ping below 50 gets the same fixed values as fast speeds. From 50 to below 150 only the green
     * local varies (ping + 55.5, so 100 gives 155) while red stays 210. At 150 and above, 300 and
     * up included, the result is the same 190 and 46 that speedColor uses for slow speeds.
     */
    private int pingColor(float ping) {
        int red = 46;
        int blue = 41;
        int green = 190;

        if (ping < 50) {
            green = 121;
            red = 190;
            blue = 41;
        } else if (ping < 150) {
            green = (int) (float) (1f * ping + 55.5);
            red = (int) (float) (0f * ping + 210.5);
            blue = 41;
        } else if (ping < 300) {
            green = (int) (0f * ping + 190f);
            red = (int) (0f * ping + 46f);
            blue = 41;
        }

        return getIntFromColor(green, red, blue);
    }

    private void speedTestOptions(View customView, SpeedTest currentItem) {
        SymbolsForHistory mSymbols = new SymbolsForHistory();

        String connectionType = currentItem.connectionType;
        ImageView mImageView = customView.findViewById(R.id.history_list_item_icon);
        // A null type hides the icon but keeps its space (INVISIBLE), while an unrecognised type
        // removes it from layout (GONE).
        if (connectionType == null) {
            mImageView.setVisibility(View.INVISIBLE);
        } else if (connectionType.equalsIgnoreCase("Wifi")) {
            Integer dBm = currentItem.getSignalStrength();
            if (dBm != null) {
                // Each bucket excludes its lower edge, so exactly 75 percent gives three bars; -95
                // dBm or weaker maps to 0 and the zero-bar icon.
                int percentSignalStrength = dBmInPercent(dBm);
                if (percentSignalStrength > 75) {
                    mImageView.setImageResource(getAttributes.getDrawableByAttributeId(getContext(), R.attr.connectionWiFi4Bars));
                } else if (percentSignalStrength > 50) {
                    mImageView.setImageResource(getAttributes.getDrawableByAttributeId(getContext(), R.attr.connectionWiFi3Bars));
                } else if (percentSignalStrength > 25) {
                    mImageView.setImageResource(getAttributes.getDrawableByAttributeId(getContext(), R.attr.connectionWiFi2Bars));
                } else if (percentSignalStrength > 0) {
                    mImageView.setImageResource(getAttributes.getDrawableByAttributeId(getContext(), R.attr.connectionWiFi1Bars));
                } else {
                    mImageView.setImageResource(getAttributes.getDrawableByAttributeId(getContext(), R.attr.connectionWiFi0Bars));
                }
            } else {
                mImageView.setImageResource(getAttributes.getDrawableByAttributeId(getContext(), R.attr.connectionWiFi));
            }
            // An SSID-keyed symbol, when one exists, replaces the bar icon and is tinted with that
            // identifier's colour.
            Drawable symbolWiFi = mSymbols.drawableForIdentifier(getContext(), currentItem.getSSID(), false);
            if (symbolWiFi != null) {
                mImageView.setImageDrawable(symbolWiFi);
                mImageView.setColorFilter(mSymbols.colorForKey(mSymbols.getSymbolColorKeyForIdentifier(getContext(), currentItem.getSSID())));
            }
        } else if (connectionType.equalsIgnoreCase("Cellular") || connectionType.equalsIgnoreCase("cell")) {
            mImageView.setImageResource(getAttributes.getDrawableByAttributeId(getContext(), R.attr.connectionCellular));
            String mIdentifier = null;
            // The identifier joins connection sub and carrier when both exist, else uses whichever
            // is present; with neither, no symbol lookup happens and the generic cellular icon
            // stays.
            if (currentItem.getConnectionSub() != null && currentItem.getCarrier() != null) {
                mIdentifier = currentItem.getConnectionSub() + currentItem.getCarrier();
            } else if (currentItem.getConnectionSub() != null) {
                mIdentifier = currentItem.getConnectionSub() + "";
            } else if (currentItem.getCarrier() != null) {
                mIdentifier = currentItem.getCarrier() + "";
            }
            if (mIdentifier != null) {
                Drawable symbolCell = mSymbols.drawableForIdentifier(getContext(), mIdentifier, false);
                if (symbolCell != null) {
                    mImageView.setImageDrawable(symbolCell);
                    mImageView.setColorFilter(mSymbols.colorForKey(mSymbols.getSymbolColorKeyForIdentifier(getContext(), mIdentifier)));
                }
            }
        } else if (connectionType.equalsIgnoreCase("Ethernet")) {
            mImageView.setImageResource(getAttributes.getDrawableByAttributeId(getContext(), R.attr.connectionEthernet));
            Drawable symbolCell = mSymbols.drawableForIdentifier(getContext(), "Ethernet", false);
            if (symbolCell != null) {
                mImageView.setImageDrawable(symbolCell);
                mImageView.setColorFilter(mSymbols.colorForKey(mSymbols.getSymbolColorKeyForIdentifier(getContext(), "Ethernet")));
            }
        } else {
            mImageView.setVisibility(View.GONE);
        }

        // Runs for every row whatever the connection type and overrides any earlier drawable and
        // tint; it leaves visibility alone, so an icon hidden above stays hidden.
        Drawable symbolUser = mSymbols.drawableForSymbolsColorKey(getContext(), currentItem.getSymbol(), false);
        if (symbolUser != null) {
            mImageView.setImageDrawable(symbolUser);
            mImageView.setColorFilter(mSymbols.colorForKey(currentItem.getSymbol()));
        }

    }

    /**
     * Maps -95..-35 dBm linearly onto 0..100, equal to (aValue + 95) × 100 / 60 truncated: -65 dBm
     * gives 50, which is two bars because the bar test is > 50.
     */
    private int dBmInPercent(double aValue) {
        double Min = -95;
        double Max = -35;
        if (aValue >= Max) return 100;
        if (aValue >= Min) return (int) ((60 - (-aValue - 35)) * 100 / 60);
        return 0;
    }


    /**
     * Packs the three channels into an opaque ARGB int with alpha 0xFF; each channel is masked to
     * its low 8 bits, so a value above 255 wraps instead of clamping (256 becomes 0).
     */
    private int getIntFromColor(int Red, int Green, int Blue) {
        Red = (Red << 16) & 0x00FF0000;
        Green = (Green << 8) & 0x0000FF00;
        Blue = Blue & 0x000000FF;
        return 0xFF000000 | Red | Green | Blue;
    }

}
