/*
 * Shows a dialog that cannot be dismissed by touching outside or pressing back and that, once per
 * second for up to an hour, prints device-wide receive and transmit rates in Mbit/s from
 * TrafficStats. Each rate is the byte-counter change since the previous reading divided by the
 * elapsed milliseconds. The previous counter and time live in the four fields, which are seeded
 * just before the timer starts and replaced on every reading. The timer stops when OK is pressed,
 * when the hour runs out, or when the dialog's window is detached.
 */
package org.torvodor.speedtest;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.TrafficStats;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import org.torvodor.speedspotlibrary.R;

public class TrafficMonitorDialog {
    long lastDownloadBytes;
    long lastUploadBytes;

    long lastTimeInMillisDown;
    long lastTimeInMillisUp;

    public void startTrafficMonitorDialog(Context context){
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.warning_dialog_vertical);

        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView title = (TextView) dialog.findViewById(R.id.warning_dialog_vertical_title);

        title.setText("Traffic Monitor");
        title.setVisibility(View.VISIBLE);

        final TextView text = (TextView) dialog.findViewById(R.id.warning_dialog_vertical_text);

        text.setVisibility(TextView.VISIBLE);

        // Seeding the baselines here makes the first tick measure roughly the one second since the
        // dialog was built rather than the whole uptime total.
        lastDownloadBytes = getDownloadedDataTraffic();
        lastUploadBytes = getUploadedDataTraffic();
        lastTimeInMillisDown = System.currentTimeMillis();
        lastTimeInMillisUp = System.currentTimeMillis();

        final CountDownTimer countDownTimer = new CountDownTimer(3600000, 1000) {
            public void onTick(long millisUntilFinished) {
                String message = speedMessage();
                text.setText(message);
                Log.e("TrafficMonitor",message);
            }
            public void onFinish() {
                dialog.dismiss();
            }
        };
        countDownTimer.start();
        // Stops the ticks once the dialog's view leaves the window, so the timer does not keep
        // updating a dialog that was closed some other way.
        dialog.getWindow().getDecorView().addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                countDownTimer.cancel();
            }
        });


        Button dialogOKButton = (Button) dialog.findViewById(R.id.warning_dialog_vertical_button_ok);
        dialogOKButton.setText(R.string.OK);
        dialogOKButton.setVisibility(View.VISIBLE);
        dialogOKButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                countDownTimer.cancel();
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    private long getDownloadedDataTraffic(){
        return TrafficStats.getTotalRxBytes();
    }

    private long getUploadedDataTraffic(){
        return TrafficStats.getTotalTxBytes();

    }

    /**
     * Each call replaces the stored baseline, so it must run once per tick. Example: 262144 bytes
     * over 1000 ms gives 262144 / 1000 * 1000 / 1024 * 8 / 1024 = 2.0 Mbit/s.
     */
    private double calculateDownloadSpeed(){
        long oldTSValue = lastDownloadBytes;
        lastDownloadBytes = getDownloadedDataTraffic();
        long oldTimeInMillis = lastTimeInMillisDown;
        lastTimeInMillisDown = System.currentTimeMillis();

        return (double)(lastDownloadBytes - oldTSValue) / (double) (lastTimeInMillisDown - oldTimeInMillis) * 1000.0 / 1024.0 * 8.0 / (1024.0 );
    }
    private double calculateUploadSpeed(){
        long oldTSValue = lastUploadBytes;
        lastUploadBytes = getUploadedDataTraffic();
        long oldTimeInMillis = lastTimeInMillisUp;
        lastTimeInMillisUp = System.currentTimeMillis();

        return (double)(lastUploadBytes - oldTSValue) / (double) (lastTimeInMillisUp - oldTimeInMillis) * 1000.0 / 1024.0 * 8.0 / (1024.0 );
    }

    private String speedMessage(){
        // The download rate is computed first and the upload rate second, each against its own
        // stored timestamp.
        return String.format("DL: %.2f\nUL: %.2f",calculateDownloadSpeed(),calculateUploadSpeed());
    }
}
