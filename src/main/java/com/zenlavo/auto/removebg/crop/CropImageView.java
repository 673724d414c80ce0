/*
 * Keeps the crop rectangle in bitmap pixels and maps it into view space on each draw and touch
 * through scale and toView. These fit the bitmap inside the view and centre it. onDraw shades the
 * image outside the rectangle. onTouchEvent picks a corner or the inside on touch down, then turns
 * each later move, divided by the scale, into changes in bitmap pixels. Until setImageBitmap is
 * called, drawing and touches are ignored.
 */
package com.zenlavo.auto.removebg.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows a bitmap fitted to the view under a crop rectangle. Dragging inside the rectangle moves
 * it; dragging near a corner resizes it. The rectangle is kept in bitmap pixels.
 */
public class CropImageView extends View {
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint shadePaint = new Paint();
    private Bitmap bitmap;
    private final RectF crop = new RectF();
    /**
     * Index of the corner being dragged: 0 top left, 1 top right, 2 bottom right, 3 bottom left,
     * or -1 for none.
     */
    private int dragCorner = -1;
    private boolean moving;
    private float lastX, lastY;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.WHITE);
        framePaint.setStrokeWidth(3);
        shadePaint.setColor(0x99000000);
    }

    /** The rectangle starts a tenth of each side in from the edges. */
    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        // Example: a 2000 x 1000 bitmap starts with the rectangle from (200, 100) to (1800, 900).
        crop.set(bitmap.getWidth() / 10f, bitmap.getHeight() / 10f, bitmap.getWidth() * 0.9f, bitmap.getHeight() * 0.9f);
        invalidate();
    }

    public Bitmap getCroppedImage() {
        if (bitmap == null) {
            return null;
        }
        // Edges are rounded to whole pixels, and width and height are kept at least 1 so
        // createBitmap gets a positive size.
        int left = Math.round(crop.left), top = Math.round(crop.top);
        return Bitmap.createBitmap(bitmap, left, top, Math.max(1, Math.round(crop.right) - left), Math.max(1, Math.round(crop.bottom) - top));
    }

    private float scale() {
        // The smaller of the two ratios, so the whole bitmap fits: a 2000 x 1000 bitmap in a 1000
        // x 800 view gets 0.5, shown 1000 x 500 with dx 0 and dy 150.
        return Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
    }

    /** The crop rectangle (or the whole bitmap) in view coordinates. */
    private RectF toView(RectF rect) {
        float scale = scale();
        float dx = (getWidth() - bitmap.getWidth() * scale) / 2, dy = (getHeight() - bitmap.getHeight() * scale) / 2;
        return new RectF(dx + rect.left * scale, dy + rect.top * scale, dx + rect.right * scale, dy + rect.bottom * scale);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        RectF image = toView(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()));
        RectF frame = toView(crop);
        canvas.drawBitmap(bitmap, null, image, null);
        // Strips above and below span the full image width, and the side pieces span only the
        // frame's height, so no area is shaded twice.
        canvas.drawRect(image.left, image.top, image.right, frame.top, shadePaint);
        canvas.drawRect(image.left, frame.bottom, image.right, image.bottom, shadePaint);
        canvas.drawRect(image.left, frame.top, frame.left, frame.bottom, shadePaint);
        canvas.drawRect(frame.right, frame.top, image.right, frame.bottom, shadePaint);
        canvas.drawRect(frame, framePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                RectF frame = toView(crop);
                float[][] corners = {{frame.left, frame.top}, {frame.right, frame.top}, {frame.right, frame.bottom}, {frame.left, frame.bottom}};
                float reach = 24 * getResources().getDisplayMetrics().density;
                dragCorner = -1;
                // All four corners are checked, so when several lie within reach the last one
                // wins.
                for (int i = 0; i < 4; i++) {
                    if (Math.hypot(x - corners[i][0], y - corners[i][1]) <= reach) {
                        dragCorner = i;
                    }
                }
                // A touch that is neither near a corner nor inside the frame leaves both off, and
                // the moves that follow change nothing.
                moving = dragCorner < 0 && frame.contains(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                // View-pixel deltas become bitmap pixels: a 10 px drag at scale 0.5 moves 20
                // bitmap pixels.
                float dx = (x - lastX) / scale(), dy = (y - lastY) / scale();
                float minSide = Math.max(1, Math.min(bitmap.getWidth(), bitmap.getHeight()) / 10f);
                if (moving) {
                    // The move is clamped so the rectangle stays wholly inside the bitmap without
                    // changing size.
                    dx = Math.max(-crop.left, Math.min(bitmap.getWidth() - crop.right, dx));
                    dy = Math.max(-crop.top, Math.min(bitmap.getHeight() - crop.bottom, dy));
                    crop.offset(dx, dy);
                } else if (dragCorner >= 0) {
                    // Corners 0 and 3 own the left edge, and corners 0 and 1 own the top. Each
                    // edge stays inside the bitmap and at least minSide, a tenth of the shorter
                    // side, from the opposite edge.
                    if (dragCorner == 0 || dragCorner == 3) {
                        crop.left = Math.max(0, Math.min(crop.right - minSide, crop.left + dx));
                    } else {
                        crop.right = Math.min(bitmap.getWidth(), Math.max(crop.left + minSide, crop.right + dx));
                    }
                    if (dragCorner < 2) {
                        crop.top = Math.max(0, Math.min(crop.bottom - minSide, crop.top + dy));
                    } else {
                        crop.bottom = Math.min(bitmap.getHeight(), Math.max(crop.top + minSide, crop.bottom + dy));
                    }
                }
                invalidate();
                break;
        }
        // Updated on every event, including touch down, so the first move is measured from where
        // the finger landed; returning true keeps the move events coming.
        lastX = x;
        lastY = y;
        return true;
    }
}
