/*
 * Maps a connection-type key, ignoring case, to a localized label from string resources.
 */
package org.torvodor.general;

import android.content.Context;

import org.torvodor.speedspotlibrary.R;

public class StringReplacements {

    public String connectionTypeReplacements(Context context, String key) {
        if (key.equalsIgnoreCase("WiFi")) {
            return context.getResources().getString(R.string.WiFi);
        } else if (key.equalsIgnoreCase("Cellular") || key.equalsIgnoreCase("cell")) {
            return context.getResources().getString(R.string.Cellular);
        } else if (key.equalsIgnoreCase("Ethernet")) {
            return context.getResources().getString(R.string.Ethernet);
        } else {
            // TODO: More connection types?
            return null;
        }
    }
}
