package org.torvodor.drawing;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * Map markers of the WiFi Finder: a round marker whose inner disc has the download colour and
 * whose ring has the upload colour. Free spots have a white edge, paid spots a dark one.
 */
public class TorvoDorMarkers {

    SpeedColors speedColors = new SpeedColors();

    public Bitmap customCircleMarkerFromSpeed(float downloadSpeed, float uploadSpeed, boolean freeOrPaid, Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        int size = (int) (24 * density);
        if (size < 8) {
            size = 8;
        }
        float center = size / 2f;

        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);

        //Edge: white for free spots, dark for paid ones
        paint.setColor(freeOrPaid ? Color.WHITE : Color.DKGRAY);
        canvas.drawCircle(center, center, center, paint);

        //Ring: upload speed
        paint.setColor(speedColors.uploadSpeedColor(uploadSpeed));
        canvas.drawCircle(center, center, center * 0.85f, paint);

        //Disc: download speed
        paint.setColor(speedColors.downloadSpeedColor(downloadSpeed));
        canvas.drawCircle(center, center, center * 0.55f, paint);

        return bitmap;
    }
}
