package org.torvodor.general;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

public class Broadcasts {
    public void updateHistroyBroadcast(Context context, boolean fullUpdate) {
        // Sends a broadcast to update the hitory list
        if (context != null) {
            // Update the history
            Intent intent = new Intent("HistoryUpdate");
            intent.putExtra("FullUpdate", fullUpdate);
            // Local broadcast: only receivers in this process registered for "HistoryUpdate" get
            // it.
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }
}
