/*
 * Animated bar chart view. Each onDraw pads referenceValues to the length of values and scales
 * both lists against their own maxima. Each bar's height then moves from its reference height to
 * its value height as the time since construction grows. Bar colors follow mode through
 * SpeedColors, zero values can be shown as full-height tinted columns, and an optional horizontal
 * marker line is drawn last. While the elapsed time is below animationDuration, onDraw schedules
 * another redraw, so the animation runs by repeated invalidation.
 */
package org.torvodor.drawing;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import java.util.ArrayList;

import unnamed.ColorKeys;
import unnamed.ThemeColors;

//Draw Histogram view
public class DrawHistogram extends View {

    //Animation data
    public long startTime;
    /**
     * Length of the bar growth in milliseconds; onDraw divides the elapsed time by this to get a 0
     * to 100 progress value, so it must not be zero.
     */
    public long animationDuration = 100;
    /**
     * Redraws are posted every 1000 / frameRate milliseconds, which is 16 ms at 60 because the
     * division is on whole numbers.
     */
    public long frameRate = 60;

    //Histogram graph data
    public ArrayList<Double> values;
    /**
     * Heights the bars start from; onDraw pads this list with zeros so every value has a partner
     * at the same index.
     */
    public ArrayList<Double> referenceValues;
    /**
     * Share of the height left empty above and below the bars; 0.025 of a 400 px view gives 10 px
     * on each side.
     */
    public double paddingRatio = 0.025;

    //Colors
    public ThemeColors themeColors = new ThemeColors();
    public Integer markerColor; //Color of the marker line
    public boolean fillZeroBars = false; //Fill in zero value bars
    public String mode; //Download or Upload
    /**
     * Alpha of the fill used for zero-value columns when fillZeroBars is set.
     */
    public int alpha = 0;

    public Double markerValue = null; //Draw marker line
    public Context context;

    public DrawHistogram(Context context, ArrayList<Double> values, ArrayList<Double> referenceValues, Double markerValue, Integer markerColor, boolean fillZeroBars, String mode, int alpha) {
        super(context);
        this.context = context;
        this.values = values;
        this.referenceValues = referenceValues;
        this.markerValue = markerValue;
        // The animation clock starts when the view is built, not at its first draw.
        this.startTime = System.currentTimeMillis();
        this.markerColor = markerColor;
        this.fillZeroBars = fillZeroBars;
        this.mode = mode;
        this.alpha = alpha;
    }

    /**
     * Returns a reference list at least as long as values. A shorter list gets 0.0 appended in
     * place, so the caller's list changes. A null list is replaced by a new all-zero list of the
     * same size. A longer list, or any list when values is null, is returned as given.
     */
    public final ArrayList<Double> padToSameSize(ArrayList<Double> values, ArrayList<Double> referenceValues) {
        //Equalises the size of the two arrays

        if (values != null && referenceValues != null) {
            if (values.size() > referenceValues.size()) {//Pad Reference values
                int diff = values.size() - referenceValues.size();
                for (int i = 0; i < diff; i++) {
                    referenceValues.add(0.0);
                }
            }

        } else if (values != null) { //Pad with zeros
            referenceValues = new ArrayList<>();
            for (int i = 0; i < values.size(); i++) {
                referenceValues.add(0.0);
            }
        }


        return referenceValues;
    }

    public final void drawRoundedBar(Paint col, Canvas canvas, int left, int top, int right, int bottom) {
        // Fixed 5 px corner radius, whatever the bar width.
        float radius = 5; //px
        canvas.drawRoundRect(new RectF(left, top, right, bottom), radius, radius, col);
    }

    public final void drawRectBar(Paint col, Canvas canvas, int left, int top, int right, int bottom) {
        canvas.drawRect(new RectF(left, top, right, bottom), col);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Clears the whole canvas to the theme view color before any bar is drawn.
        canvas.drawColor(themeColors.getColor(context, ColorKeys.theme_view));

        Paint barCol = new Paint();
        barCol.setColor(themeColors.getColor(context, ColorKeys.theme_text_detail));
        barCol.setStyle(Paint.Style.FILL);

        Paint fillZerosCol = new Paint();
        fillZerosCol.setColor(themeColors.getColor(context, ColorKeys.theme_accent_tint));
        fillZerosCol.setStyle(Paint.Style.FILL);
        fillZerosCol.setAlpha(alpha);

        //Animate points
        long currentTime = System.currentTimeMillis();
        // Progress as a percentage: 50 ms into the default 100 ms duration gives 50; it is clamped
        // to 100 once the duration has passed.
        long timeDiff = (currentTime - startTime) * 100 / animationDuration;
        if (timeDiff > 100) {
            timeDiff = 100;
        }

        int w = getWidth();
        int h = getHeight();

        // paddH is truncated to whole pixels, and actH is the vertical space left for bars between
        // the two paddings.
        int paddH = (int) (paddingRatio * h);

        int actH = h - paddH * 2; //Actual height used

        // Assigned back to the field so later draws reuse the padded list; the loop below reads
        // referenceValues at the same index as values.
        referenceValues = padToSameSize(values, referenceValues);

        //Find max values
        int totalBars = values.size();
        Double maxVal = 0d;
        for (Number val : values) {
            if (val.doubleValue() > maxVal) {
                maxVal = val.doubleValue();
            }
        }
        // For an all-zero list the max stays 1 so there is no zero divisor, and every bar gets
        // height 0.
        if (maxVal == 0) {
            maxVal = 1d;
        }

        Double maxRefenceVal = 0d;
        for (Number val : referenceValues) {
            if (val.doubleValue() > maxRefenceVal) {
                maxRefenceVal = val.doubleValue();
            }
        }
        if (maxRefenceVal == 0) {
            maxRefenceVal = 1d;
        }

        for (int i = 0; i < totalBars; i++) {

            // The integer division happens before the 1.5 factor. With w = 300 and 4 bars, 300 / 7
            // = 42, giving 63.0 px per bar. The gap is then (300 - 4 * 63) / 3 = 16.0 px, so bar 1
            // starts at x = 79.
            Double colWidth = w / ((totalBars * 2) - 1) * 1.5; //Column widths w
            Double barDist = ((w - (double) colWidth * totalBars) / ((double) totalBars - 1));
            int barX = Double.valueOf((barDist + colWidth) * i).intValue();

            if (mode != null) {

                SpeedColors spCol = new SpeedColors();

                // When mode is set, zero values use the detail color and other values take their
                // color from SpeedColors for the mode. Any other mode string leaves barCol as it
                // was for the previous bar.
                if (values.get(i).floatValue() == 0.0)
                {
                    barCol.setColor(themeColors.getColor(context, ColorKeys.theme_text_detail));
                } else if (mode.equalsIgnoreCase("Download")) {
                    barCol.setColor(spCol.downloadSpeedColor(values.get(i).floatValue()));

                } else if (mode.equalsIgnoreCase(("Upload"))) {
                    barCol.setColor(spCol.uploadSpeedColor(values.get(i).floatValue()));

                }
            }

            // The value is scaled to 0..10000 of the max, truncated, then mapped onto actH. For
            // example, value 3 with max 4 gives 7500, which becomes 150 px when actH is 200.
            Double valHew = (double) values.get(i) * 10000 / maxVal; //Multiplier so can have decimal places
            Double refHew = (double) referenceValues.get(i) * 10000 / maxRefenceVal; //Multiplier so can have decimal places

            int valH = (valHew.intValue() * actH / 10000); //Divider needs to be same number as the multiplier
            int refH = (refHew.intValue() * actH / 10000); //Divider needs to be same number as the multiplier

            // Linear move from the reference height to the value height: refH 20, valH 80 and
            // progress 50 give 20 + 60 * 50 / 100 = 50 px.
            int colHeight = (int) (refH + (valH - refH) * timeDiff / 100); //Animated height

            // A zero bar becomes a full-height rectangle covering the bar and half the gap on each
            // side, clamped to the view edges, in place of a rounded bar.
            if (fillZeroBars && values.get(i) == 0) {
                int l = barX - (barDist.intValue() / 2 + 1); //left
                if (l < 0) {
                    l = 0;
                }
                int r = barX + colWidth.intValue() + barDist.intValue() / 2; //right
                if (r > getWidth()) {
                    r = getWidth();
                }
                int t = 0; //top
                int d = getHeight(); //bottom
                drawRectBar(fillZerosCol, canvas, l, t, r, d);
            } else {
                // Bars grow upward from the bottom padding line at paddH + actH.
                drawRoundedBar(barCol, canvas, barX, paddH + actH - colHeight, barX + colWidth.intValue(), paddH + actH);
            }

            // Requests another frame while the duration has not passed; with no bars, nothing is
            // posted.
            if ((currentTime - startTime) < animationDuration) {
                postInvalidateDelayed(1000 / frameRate);
            }
        }

        //Marker line
        if (markerValue != null) {
            // The marker is scaled with the same max as values, so it lines up with the tops of
            // bars of equal value. markerColor falls back to the highlight theme color.
            Double markVal = markerValue * 10000 / maxVal; //Multiplier so can have decimal places
            int markY = markVal.intValue() * actH / 10000;
            Paint markPaint = new Paint();
            if (markerColor != null) {
                markPaint.setColor(markerColor);
            } else {
                markPaint.setColor(themeColors.getColor(context, ColorKeys.theme_text_highlight));
            }
            markPaint.setStyle(Paint.Style.STROKE);
            markPaint.setStrokeWidth(3);
            canvas.drawLine(0, paddH + actH - markY, w, paddH + actH - markY, markPaint);
        }
    }

}
