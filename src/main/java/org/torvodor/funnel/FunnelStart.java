/*
 * Inflates the funnel layout, appends it to the given container and starts a FunnelAsync task that
 * fills the view once the background request returns. The view is added before any content
 * arrives. Inflating with a null root drops the layout parameters of the XML root, so addView
 * gives the view default ones.
 */
package org.torvodor.funnel;

import android.app.Activity;
import android.location.Location;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import org.torvodor.speedspotlibrary.R;

public class FunnelStart {

    public void add(Activity activity, LinearLayout layout, boolean history, String connectionType, String connectionSub, String carrier, String ssid, String bssid, String encryption, String externalIp, String provider, Integer signalStrength, Float download, Float upload, Location location) {

        // Inflate the funnel layout, add it to the given layout and fill it in the background.
        LayoutInflater inflater = activity.getLayoutInflater();
        View broadbandComparisonLayout = inflater.inflate(R.layout.funnel_start, null);
        layout.addView(broadbandComparisonLayout);

        new FunnelAsync(activity, broadbandComparisonLayout, history, connectionType, connectionSub, carrier, ssid, bssid, encryption, externalIp, provider, signalStrength, download, upload, location).execute();
    }
}
