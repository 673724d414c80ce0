/*
 * Draws a corner magnifier over the editing screen. setCursor stores the ring paint, brush size
 * and flags, then invalidates. onDraw reads the static MainActivity.checkBitmap and
 * TouchImageView.touchMode and draws that bitmap in the top-left corner when flipped, or the
 * top-right corner otherwise. It strokes a ring around the bitmap, adds a brush outline or a red
 * crosshair at the centre, and lays the circle1 frame on top. Nothing is drawn until setCursor has
 * made the view visible with a non-null paint, nor while checkBitmap is null.
 */
package com.zenlavo.auto.removebg.edit;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

import androidx.appcompat.widget.AppCompatImageView;

import com.zenlavo.auto.removebg.R;
import com.zenlavo.auto.removebg.utils.ImageUtils;

public class ShaderView extends AppCompatImageView {
    /**
     * Side of the square magnifier area in pixels (150dp). radius is half of it (75dp), so
     * (radius, radius) is the centre of the top-left square.
     */
    int cursorSize;
    Paint crossPaint;
    int radius;
    private Bitmap circleBitmap;
    private Paint brushPaint;
    private boolean flipped;
    private float highlightRadius;
    private Paint ringPaint;
    private int screenWidth;
    private boolean squareMode;
    private boolean visible;

    public ShaderView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.brushPaint = null;
        this.squareMode = false;
        this.visible = false;
        this.flipped = false;
        this.crossPaint = new Paint();
        this.ringPaint = null;
        this.initView(context);
    }

    /**
     * Requires an Activity context: the cast reads the screen width that places the right-side
     * magnifier, and any other context type fails the cast.
     */
    public void initView(Context context) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        this.screenWidth = displayMetrics.widthPixels;
        this.cursorSize = ImageUtils.dpToPx(context, 150);
        this.radius = ImageUtils.dpToPx(context, 75);
        this.crossPaint.setColor(Color.RED);
        double lineDp = ImageUtils.dpToPx(this.getContext(), 1);
        // Crosshair lines are 1.5dp wide and the brush outline 3dp, each computed from the
        // dp-to-pixel value.
        this.crossPaint.setStrokeWidth((float) (lineDp * 1.5));
        this.brushPaint = new Paint();
        this.brushPaint.setAntiAlias(true);
        this.brushPaint.setColor(context.getResources().getColor(R.color.brush_color));
        this.brushPaint.setAntiAlias(true);
        this.brushPaint.setStyle(Paint.Style.STROKE);
        this.brushPaint.setStrokeJoin(Paint.Join.MITER);
        double brushDp = ImageUtils.dpToPx(this.getContext(), 2);
        this.brushPaint.setStrokeWidth((float) (brushDp * 1.5));
        this.circleBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.circle1);
        // The frame is scaled to cursorSize so it covers exactly the square the magnified bitmap
        // is drawn into.
        this.circleBitmap = Bitmap.createScaledBitmap(this.circleBitmap, this.cursorSize, this.cursorSize, true);
    }

    public void setCursor(Paint paint, float size, boolean visible, boolean flipped, boolean squareMode) {
        this.visible = visible;
        this.flipped = flipped;
        this.squareMode = squareMode;
        this.ringPaint = paint;
        // The outline extends 20px beyond the given size on each side. A size of 30 gives a
        // highlightRadius of 50, a shape 100px across.
        this.highlightRadius = size + 20.0f;
        this.invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (this.visible && this.ringPaint != null) {
            Bitmap bitmap = MainActivity.checkBitmap;
            if (bitmap == null) {
                return;
            }
            // Magnifier sits at the left edge when flipped, otherwise at the right edge
            if (this.flipped) {
                canvas.drawBitmap(bitmap, 0, 0, null);
                canvas.drawCircle(radius, radius, radius, ringPaint);
                // For touch modes other than 2 and 3 the outline follows squareMode. For modes 2
                // and 3 it is always a circle, crossed by a red horizontal and a red vertical
                // line.
                if (TouchImageView.touchMode != 2 && TouchImageView.touchMode != 3) {
                    if (squareMode) {
                        canvas.drawRect(radius - highlightRadius, radius - highlightRadius, radius + highlightRadius, radius + highlightRadius, brushPaint);
                    } else {
                        canvas.drawCircle(radius, radius, highlightRadius, brushPaint);
                    }
                    // The frame is drawn after the outline so it sits on top. The return keeps the
                    // crosshair branch from also running.
                    canvas.drawBitmap(circleBitmap, 0, 0, null);
                    return;
                }
                canvas.drawCircle(radius, radius, highlightRadius, brushPaint);
                canvas.drawLine(radius - highlightRadius, radius, radius + highlightRadius, radius, crossPaint);
                canvas.drawLine(radius, radius - highlightRadius, radius, radius + highlightRadius, crossPaint);
                canvas.drawBitmap(this.circleBitmap, 0.0f, 0.0f, null);
                return;
            }
            // The right-side square starts at screenWidth - cursorSize. For example, a width of
            // 1080 and a cursorSize of 450 put it at x 630, with its centre at x 855 (screenWidth
            // - radius).
            canvas.drawBitmap(bitmap, this.screenWidth - this.cursorSize, 0.0f, null);
            canvas.drawCircle(this.screenWidth - this.radius, this.radius, this.radius, this.ringPaint);
            if (TouchImageView.touchMode != 2 && TouchImageView.touchMode != 3) {
                if (this.squareMode) {
                    canvas.drawRect((this.screenWidth - this.radius) - this.highlightRadius, radius - this.highlightRadius, (this.screenWidth - this.radius) + this.highlightRadius, radius + this.highlightRadius, this.brushPaint);
                } else {
                    canvas.drawCircle(this.screenWidth - this.radius, radius, this.highlightRadius, this.brushPaint);
                }
                canvas.drawBitmap(this.circleBitmap, this.screenWidth - this.cursorSize, 0.0f, null);
                return;
            }
            canvas.drawCircle(this.screenWidth - this.radius, radius, this.highlightRadius, this.brushPaint);
            canvas.drawLine((this.screenWidth - this.radius) - this.highlightRadius, radius, (this.screenWidth - this.radius) + this.highlightRadius, radius, this.crossPaint);
            canvas.drawLine(this.screenWidth - this.radius, (radius - this.highlightRadius), this.screenWidth - this.radius, radius + this.highlightRadius, this.crossPaint);
            canvas.drawBitmap(this.circleBitmap, this.screenWidth - this.cursorSize, 0.0f, null);
        }
    }
}
