package org.torvodor.drawing;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import unnamed.ColorKeys;
import unnamed.ThemeColors;

public class DrawSpeedGauge extends View {

    /**
     * Left unset by the constructor; it, context and the other fields need values before the first
     * draw, or onDraw fails.
     */
    public ThemeColors themeColors;
    public Context context;

    public DrawSpeedGauge(Context context) {
        super(context);
    }

    public final double gaugeCurve(double x) {
        // A parabola scaled by 1/5625; at x = 0 it gives -625/5625 ≈ -0.111, and it is negative
        // for x ≥ 0 and reaches -1 at x = 50, so onDraw adds 1 to keep points inside the view.
        return -((Math.pow(x - 25, 2) + (100 * x)) / 5625);
    }

    public final void drawDot(Paint col, Canvas canvas, int x, int y) {
        canvas.drawPoint(x, y, col);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.drawColor(themeColors.getColor(context, ColorKeys.theme_view));

        Paint col = new Paint();
        col.setColor(themeColors.getColor(context, ColorKeys.theme_text_detail));
        col.setStyle(Paint.Style.FILL);

        int w = getWidth(); //Actual width
        int h = getHeight(); //Real height

        //Draw curve
        for (int i = 0; i < w; i++) {
            int x = i;
            int y = (int) ((1 + gaugeCurve(i * 50.0 / w)) * h);
            drawDot(col, canvas, x, y);
        }

    }


}
