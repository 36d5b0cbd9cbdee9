package org.torvodor.torvodor;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

/**
 * Legend of the WiFi Finder map: what the marker colours and the venue icons mean. A tap closes it.
 */
public class WiFiFinderLegendDialog extends Dialog implements View.OnClickListener {

    public WiFiFinderLegendDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.wifi_finder_legend);
        findViewById(R.id.wifi_finder_legend).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }
}
