/*
 * Static line chart of a float list. onDraw spreads the values evenly across the full width and
 * scales them against the largest value. For each consecutive pair it fills the area under the
 * segment with a translucent column, then draws the segment itself. Segment colors follow mode
 * through SpeedColors, and segments ending on a zero value are left out.
 */
package org.torvodor.drawing;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import java.util.ArrayList;

import unnamed.ColorKeys;
import unnamed.ThemeColors;

//Draw Line Histogram
public class DrawLineHistogram extends View {

    public ThemeColors themeColors = new ThemeColors();

    /**
     * One point per entry; a list with fewer than two entries draws only the background.
     */
    public ArrayList<Float> values;
    public double paddingRatio = 0.025;
    public Integer color;
    public String mode; //Download or Upload
    /**
     * Alpha of the fill under the line; the default 0 makes the fill invisible.
     */
    public int alpha = 0;

    public Context context;

    public DrawLineHistogram(Context context, ArrayList<Float> values, Integer color, String mode, int alpha) {
        super(context);
        this.context = context;
        this.values = values;
        this.color = color;
        this.mode = mode;
        this.alpha = alpha;
    }

    public final void drawSegment(Paint col, Canvas canvas, float sx, float sy, float ex, float ey) {
        canvas.drawLine(sx, sy, ex, ey, col);
    }

    /**
     * Fills by drawing a 1 px vertical line at each whole x, from the segment down to baseY. For
     * example, sx 0, sy 100, ex 100 and ey 50 give a slope of -0.5, so at xx = 10 the line starts
     * at y = 95. The width is truncated to int, and a zero width draws nothing.
     */
    public final void fillGradientColumn(Canvas canvas, float sx, float sy, float ex, float ey, float baseY) {

        //Fill the area between the sloped segment and the baseline

        Paint col = new Paint();
        col.setColor(themeColors.getColor(context, ColorKeys.theme_text_detail));
        col.setStyle(Paint.Style.FILL);
        col.setAlpha(alpha);

        int w = (int) (ex - sx); //Column Width
        float m = ((ey - sy) / (float) w); //Fill slope

        for (float xx = 0; xx < w; xx += 1) {
            float x = sx + xx; //for filling
            float y = sy + xx * (m);
            drawSegment(col, canvas, x, y, x, baseY);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.drawColor(themeColors.getColor(context, ColorKeys.theme_view));

        Paint lineCol = new Paint();
        lineCol.setColor(themeColors.getColor(context, ColorKeys.theme_text_detail));
        lineCol.setStyle(Paint.Style.FILL);
        lineCol.setStrokeWidth(3);

        int w = getWidth();
        int h = getHeight();

        int paddH = (int) (paddingRatio * h);

        int actH = h - paddH * 2; //Actual height used

        if (this.values != null) {

            int totalPoints = values.size();

            //Find max values
            Double maxVal = 0d;
            for (Number val : values) {
                if (val.doubleValue() > maxVal) {
                    maxVal = val.doubleValue();
                }
            }
            if (maxVal == 0) {
                maxVal = 1d;
            }

            //Draw values
            for (int i = 0; i < totalPoints - 1; i++) {

                // The x positions split the width into totalPoints - 1 equal steps: w = 300 with 4
                // values gives 0, 100, 200 and 300.
                int x = Double.valueOf(w / (double) (totalPoints - 1) * i).intValue();
                int xend = Double.valueOf(w / (double) (totalPoints - 1) * (i + 1)).intValue();

                if (mode != null) {

                    SpeedColors spCol = new SpeedColors();

                    // The color comes from each segment's start value. When mode is set, zero uses
                    // the detail color, and an unmatched mode keeps the previous segment's color.
                    if (values.get(i).floatValue() == 0.0)
                    {
                        lineCol.setColor(themeColors.getColor(context, ColorKeys.theme_text_detail));
                    } else if (mode.equalsIgnoreCase("Download")) {
                        lineCol.setColor(spCol.downloadSpeedColor(values.get(i).floatValue()));

                    } else if (mode.equalsIgnoreCase(("Upload"))) {
                        lineCol.setColor(spCol.uploadSpeedColor(values.get(i).floatValue()));

                    }
                }

                Double valHew = (double) values.get(i) * 10000 / maxVal; //Multiplier so can have decimal places
                Double endHew = (double) values.get(i + 1) * 10000 / maxVal; //Multiplier so can have decimal places

                // Heights are scaled to 0..10000 of the max, mapped onto actH, then subtracted
                // from actH so larger values sit higher. The baseline is y = actH.
                int sy = actH - (valHew.intValue()* actH / 10000); //Divider needs to be same number as the multiplier
                int ey = actH - (endHew.intValue()* actH / 10000); //Divider needs to be same number as the multiplier

                //Draw the fill color for the data boxes on the graph
                if (endHew > 0) { //ignore 0 markers
                    // Reached only when the end value is above zero, so a segment rising from zero
                    // is drawn but one falling to zero is not.
                    fillGradientColumn(canvas, x, sy, xend, ey, actH);
                    drawSegment(lineCol, canvas, x, sy, xend, ey);
                }

            }

        }

    }

}
