/*
 * Draws a touch guide over the image: depending on the mode, a yellow circle or crosshair lifted
 * above the touch point, an optional yellow path, and a red centre dot, all sized in
 * density-scaled pixels that callers read and set through the public fields.
 */
package com.zenlavo.auto.removebg.edit;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.ImageView;

public class BrushView extends ImageView {
    private int mode;
    /**
     * Mode values: none 0, circle 1, cross 2, path 3; setMode takes these raw ints.
     */
    private int modePath, modeCircle, modeNone, modeCross;

    int strokeAlpha = 200;
    public float centerX, centerY, circleRadius, strokeWidth, crossHalfLength, pathOffsetY;
    public final float crossOffsetY;
    /**
     * Truncated to an int, so a density of 2.75 scales everything by 2.
     */
    int density;

    DisplayMetrics displayMetrics;
    public Path path;

    public BrushView(Context context, AttributeSet attrs) {
        super(context, attrs);
        modeCircle = 1;
        modePath = 3;
        mode = modeCircle;
        modeNone = 0;
        modeCross = 2;
        displayMetrics = getResources().getDisplayMetrics();
        density = (int) displayMetrics.density;
        // With density 2 the guide starts at (332, 400) with a 66-pixel circle radius.
        centerX = 166 * density;
        centerY = 200 * density;
        crossHalfLength = 33 * density;
        path = new Path();
        // Shifts drawing upward so the guide sits above the finger, not under it.
        pathOffsetY = 100 * density;
        strokeWidth = 3 * density;
        crossOffsetY = 66 * density;
        circleRadius = 33 * density;
    }

    /**
     * Extends the stroke, shifted up by pathOffsetY to match the lifted guide.
     */
    public void lineTo(float x, float y) {
        path.lineTo(x, y - pathOffsetY);
    }

    /**
     * Clears any earlier stroke before starting a new one at the shifted point.
     */
    public void startStroke(float x, float y) {
        path.reset();
        path.moveTo(x, y - pathOffsetY);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mode != modeNone) {
            // Draw painted line
            if (mode == modePath) {
                Paint p = new Paint();
                p.setColor(Color.argb(strokeAlpha, 255, 255, 0));
                p.setStrokeWidth((3 * density));
                p.setStyle(Paint.Style.STROKE);
                canvas.drawPath(path, p);
            }

            // draw center point
            if (pathOffsetY > 0 || mode == modeCross) {
                Paint p = new Paint();
                p.setColor(Color.argb(255, 255, 0, 0));
                p.setAntiAlias(true);
                canvas.drawCircle(centerX, centerY, strokeWidth, p);
            }
            if (mode == modeCircle) {
                Paint paint = new Paint();
                paint.setColor(Color.argb(strokeAlpha, 255, 255, 0));
                paint.setAntiAlias(true);
                paint.setStrokeWidth((3 * density));
                paint.setStyle(Paint.Style.STROKE);
                // The circle is drawn pathOffsetY above the centre; with density 2 that is 200
                // pixels up.
                canvas.drawCircle(centerX, centerY - pathOffsetY, circleRadius, paint);
            } else if (mode == modePath) {// draw cross
                Paint paint2 = new Paint();
                paint2.setColor(Color.argb(strokeAlpha, 255, 255, 0));
                paint2.setStyle(Paint.Style.STROKE);
                paint2.setStrokeWidth(4 * density);

                paint2.setAntiAlias(true);
                paint2.setStrokeWidth(1 * density);
                canvas.drawLine(centerX - crossHalfLength, centerY - pathOffsetY, centerX
                        + crossHalfLength, centerY - pathOffsetY, paint2);
                canvas.drawLine(centerX, centerY - crossHalfLength - pathOffsetY, centerX, centerY
                        + crossHalfLength - pathOffsetY, paint2);
            } else if (mode == modeCross) {
                // draw cross
                Paint p = new Paint();
                p.setColor(Color.argb(strokeAlpha, 255, 255, 0));
                p.setStyle(Paint.Style.STROKE);
                p.setStrokeWidth((4 * density));
                p.setAntiAlias(true);
                p.setStrokeWidth((1 * density));
                // Cross mode lifts its crosshair by the fixed crossOffsetY instead of pathOffsetY.
                canvas.drawLine(centerX - crossHalfLength, centerY - crossOffsetY, centerX
                        + crossHalfLength, centerY - crossOffsetY, p);
                canvas.drawLine(centerX, centerY - crossHalfLength - crossOffsetY, centerX, centerY
                        + crossHalfLength - crossOffsetY, p);
            }
        } else {
            canvas.drawColor(Color.TRANSPARENT);
        }
    }

    /**
     * Other values still draw the centre dot when pathOffsetY is positive, but nothing else;
     * callers must invalidate for the change to show.
     */
    public void setMode(int i) {

        mode = i;
    }
}
