package org.torvodor.obletia;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

public class ObletiaReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        // Starts the positioning service only on API 23 and above, and only while the stored Obletia
        // flag is on, which defaults to true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && new ObletiaSettings().obletiaActive(context)) {
            context.startService(new Intent(context, ObletiaService.class));
        }

    }
}
