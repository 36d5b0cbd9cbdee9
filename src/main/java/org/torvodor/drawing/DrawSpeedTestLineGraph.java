/*
 * Animated line chart of maps holding "xValue" and "yValue", whose settings have no defaults. The
 * caller must assign themeColors, context, points, animationDuration, frameRate, paddingRatio,
 * paddingLeft and startTime before the view is drawn. onDraw pads a one- or two-point list, scales
 * x over the padded width and y against the largest y, and reveals points left to right with a
 * time-based cut-off. The point with the largest x is marked in highlightColor.
 */
package org.torvodor.drawing;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;

import unnamed.ColorKeys;
import unnamed.ThemeColors;

public class DrawSpeedTestLineGraph extends View {

    public ThemeColors themeColors;

    /**
     * Start of the reveal. If it is left at 0, the elapsed time is huge, so progress clamps to 100
     * and every point shows at once.
     */
    public long startTime;
    /**
     * onDraw divides by this to get progress, and by frameRate to get the redraw delay, so both
     * must be non-zero.
     */
    public long animationDuration;
    public long frameRate;
    public ArrayList<HashMap<String, Object>> points;
    public double paddingRatio;

    //Side padding
    public int paddingLeft;

    public int highlightColor; // Color of highlighted dot

    /**
     * The constructor does not store its context here, but onDraw reads this field for theme
     * colors, so it has to be assigned separately.
     */
    public Context context;

    public DrawSpeedTestLineGraph(Context context) {
        super(context);
    }

    public final void drawSegment(Paint col, Canvas canvas, float sx, float sy, float ex, float ey) {
        canvas.drawLine(sx, sy, ex, ey, col);
    }

    public final void drawDot(Paint col, Canvas canvas, float x, float y, float radius) {
        canvas.drawCircle(x, y, radius, col);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.drawColor(themeColors.getColor(context, ColorKeys.theme_view));

        //Animate line movement
        long currentTime = System.currentTimeMillis();
        // Progress 0 to 100: with a 1000 ms duration, 400 ms elapsed gives 40.
        long timeDiff = (currentTime - startTime) * 100 / animationDuration;
        if (timeDiff > 100) {
            timeDiff = 100;
        }

        if (this.points.size() > 0) {

            // This block runs only when the first element is exactly a HashMap.
            if (this.points.get(0).getClass() == HashMap.class) {

                //Paint setup
                Paint pointCol = new Paint();
                pointCol.setColor(themeColors.getColor(context, ColorKeys.theme_text_main));
                pointCol.setStyle(Paint.Style.FILL);

                Paint pointCol2 = new Paint();
                pointCol2.setColor(themeColors.getColor(context, ColorKeys.theme_text_highlight));
                pointCol2.setStyle(Paint.Style.FILL);

                Paint highlight = new Paint();
                highlight.setColor(highlightColor);
                highlight.setStyle(Paint.Style.FILL);

                Paint lineCol = new Paint();
                lineCol.setColor(themeColors.getColor(context, ColorKeys.theme_text_main));
                lineCol.setStyle(Paint.Style.FILL);
                lineCol.setStrokeWidth(4);

                // One point becomes the middle of three, at x = 1, between null-y pads at 0 and 2.
                // The list stays at three entries afterwards, so the rewrite happens only on the
                // first draw.
                if (this.points.size() == 1 && this.points.get(0).getClass() == HashMap.class) {

                    HashMap<String, Object> lastPoint = this.points.get(0); //Existing point moves to the middle
                    lastPoint.put("xValue", 1d);
                    this.points.remove(0);

                    HashMap<String, Object> firstPoint = new HashMap<>(); //Add point at start
                    firstPoint.put("yValue", null);
                    firstPoint.put("xValue", 0d);

                    HashMap<String, Object> lastPoint2 = new HashMap<>(); //Add point at end
                    lastPoint2.put("yValue", null);
                    lastPoint2.put("xValue", 2d);

                    this.points.add(firstPoint);
                    this.points.add(lastPoint);
                    this.points.add(lastPoint2);
                }

                // Two points move to x = 1 and x = 2 with null-y pads at 0 and 3, leaving four
                // entries.
                if (this.points.size() == 2 && this.points.get(0).getClass() == HashMap.class) {

                    HashMap<String, Object> lastPoint = this.points.get(0); //First existing point
                    lastPoint.put("xValue", 1d);
                    this.points.remove(0);

                    HashMap<String, Object> lastPoint2 = this.points.get(0); //Second existing point
                    lastPoint2.put("xValue", 2d);
                    this.points.remove(0);

                    HashMap<String, Object> firstPoint = new HashMap<>(); //Add point at start
                    firstPoint.put("yValue", null);
                    firstPoint.put("xValue", 0d);

                    HashMap<String, Object> lastPoint3 = new HashMap<>(); //Add point at end
                    lastPoint3.put("yValue", null);
                    lastPoint3.put("xValue", 3d);

                    this.points.add(firstPoint);
                    this.points.add(lastPoint);
                    this.points.add(lastPoint2);
                    this.points.add(lastPoint3);

                }

                //Points positions
                int w = getWidth() - paddingLeft * 2; //Actual width
                int h = getHeight();

                // paddH keeps its fraction for the y offset, while actH subtracts the truncated
                // value twice. For example, 0.025 of 410 px is 10.25, so actH = 390.
                double paddH = paddingRatio * h;

                int actH = h - (int) paddH * 2; //Actual height used

                //Find maximum values
                Double maxY = 0d;
                // The pads have a null y and are skipped here, so they widen the x range without
                // affecting maxY or which point is highlighted.
                Long maxX = null;
                for (HashMap<String, Object> point : this.points) {
                    if (point.get("yValue") != null) { //Don't add null points

                        Double yVal = ((Number) point.get("yValue")).doubleValue();

                        if (yVal > maxY) {
                            maxY = yVal;
                        }

                        if (maxX == null) {
                            maxX = ((Number) point.get("xValue")).longValue();

                        } else {
                            if (((Number) point.get("xValue")).longValue() > maxX) {
                                maxX = ((Number) point.get("xValue")).longValue();
                            }
                        }


                    }
                }
                if (maxY == 0) {
                    maxY = 1d;
                }

                //Coords
                double xS = 0;
                double xMult = 0;

                // xMult spreads the span from the first x to the last x over w. With x from 0 to 2
                // and w = 200, one x unit is 100 px, so x = 1 lands at 100 + paddingLeft.
                if (this.points.get(0).get("xValue") != null && this.points.get(this.points.size() - 1).get("xValue") != null) {
                    xS = ((Number) this.points.get(0).get("xValue")).doubleValue();
                    xMult = (double) w / (((Number) this.points.get(this.points.size() - 1).get("xValue")).doubleValue() - ((Number) this.points.get(0).get("xValue")).doubleValue());

                }

                //Draw points and lnes
                Double xThreshold = (double) (getWidth() * (timeDiff + 5) / 100); //Present animation cut-off
                // The cut-off, set from getWidth() just above, starts at 5 percent of the view
                // width and reaches the right edge at progress 95; after that, all points are
                // drawn.
                Float oldXPoint = null;
                Float oldYPoint = null;
                float xHighlight = 0;

                for (HashMap<String, Object> point : this.points) {

                    if (point.get("xValue") != null && point.get("yValue") != null) {
                        Double pointXVal = ((Number) point.get("xValue")).doubleValue();
                        Double pointYVal = ((Number) point.get("yValue")).doubleValue();

                        float x = (float) ((pointXVal - xS) * xMult) + paddingLeft;
                        // Larger y values give smaller screen y. For example, pointYVal 2 of maxY
                        // 8 is 2500 of 10000, which on an actH of 400 is 100 px up from the bottom
                        // before paddH is added.
                        float y = (float) (actH - Double.valueOf(pointYVal * 10000 / maxY).intValue() * actH / 10000) + (float) paddH;

                        if (x < xThreshold) {
                            if (oldXPoint != null && oldYPoint != null) {
                                // After each segment the previous point is redrawn on top, in the
                                // highlight color if it was the largest-x point and otherwise as
                                // the two-ring dot.
                                drawSegment(lineCol, canvas, oldXPoint, oldYPoint, x, y);

                                if (oldXPoint == xHighlight) {
                                    drawDot(highlight, canvas, oldXPoint, oldYPoint, 7);
                                } else {
                                    drawDot(pointCol, canvas, oldXPoint, oldYPoint, 7); //Outer color
                                    drawDot(pointCol2, canvas, oldXPoint, oldYPoint, 5);
                                }
                            }

                            drawDot(pointCol, canvas, x, y, 7);
                            drawDot(pointCol2, canvas, x, y, 5);

                            // Matches the long value of x against maxX; the saved xHighlight lets
                            // the next iteration keep this dot in the highlight color.
                            if (((Number) point.get("xValue")).longValue() == maxX.longValue()) {
                                xHighlight = x;
                                drawDot(highlight, canvas, x, y, 7);
                            }
                        }

                        // Remembered for the next real point whether or not this one passed the
                        // cut-off.
                        oldXPoint = x;
                        oldYPoint = y;
                    }
                }
            }
        }


        // Posts another frame 1000 / frameRate ms later while the duration has not yet passed.
        if (currentTime - startTime < animationDuration) {
            postInvalidateDelayed(1000 / frameRate);
        }

    }

}
