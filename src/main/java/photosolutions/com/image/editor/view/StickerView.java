/*
 * Draws a bitmap through its own matrix, placing it on the first draw after each new image, and
 * edits that matrix from touches. One finger translates it. Two fingers scale it by the change in
 * their distance and rotate it by the change in their angle, both about the centre of the current
 * bounds. The listener hears the outcome of each touch: a down inside the bounds of a sticker not
 * in edit calls onSelect, a down on the handle while in edit calls onRemove, and every final up
 * calls onReattach.
 */
package photosolutions.com.image.editor.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A bitmap the user drags with one finger and scales and rotates with two. While in edit it shows
 * a frame and, at its top-left corner, a delete handle. Without an operation listener it is a
 * plain picture and leaves touches to its parent.
 */
public class StickerView extends View {
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix matrix = new Matrix();
    /** Scaled to half the view's shorter side when placed; otherwise drawn at its own size. */
    private final boolean scaleToFit;
    private Bitmap bitmap;
    private Drawable border;
    private boolean inEdit;
    private boolean placed;
    private OperationListener operationListener;
    private float lastX, lastY, lastDistance, lastAngle;

    public interface OperationListener {
        void onRemove();

        void onSelect(StickerView stickerView);

        void onReattach(StickerView stickerView);
    }

    public StickerView(Context context) {
        this(context, true);
    }

    public StickerView(Context context, boolean scaleToFit) {
        super(context);
        this.scaleToFit = scaleToFit;
        handlePaint.setColor(Color.RED);
    }

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.scaleToFit = true;
        handlePaint.setColor(Color.RED);
    }

    public void setImage(Bitmap bitmap, Drawable border) {
        this.border = border;
        setImageBitmap(bitmap);
    }

    public void setImageResource(int resId) {
        setImageBitmap(BitmapFactory.decodeResource(getResources(), resId));
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        // Clearing placed makes the next draw centre and scale the image again, dropping earlier
        // drags.
        placed = false;
        invalidate();
    }

    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    public void setOperationListener(OperationListener operationListener) {
        this.operationListener = operationListener;
    }

    /** Centres the bitmap once the view has a size. */
    private void place() {
        matrix.reset();
        // For example, an 800x600 view and a 200x100 bitmap give 300 / 200 = 1.5, so the image is
        // drawn at 300x150 with its corner at (250, 225).
        float scale = scaleToFit ? Math.min(getWidth(), getHeight()) / 2f / Math.max(bitmap.getWidth(), bitmap.getHeight()) : 1f;
        matrix.postScale(scale, scale);
        matrix.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2, (getHeight() - bitmap.getHeight() * scale) / 2);
        placed = true;
    }

    private RectF bounds() {
        RectF rect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        // mapRect returns the axis-aligned box around the transformed bitmap, so after a rotation
        // the box is larger than the bitmap and touches in its corners still count as hits.
        matrix.mapRect(rect);
        return rect;
    }

    /** The bitmap's top-left corner where the matrix puts it, so it turns with the sticker. */
    private float[] corner() {
        float[] point = {0, 0};
        matrix.mapPoints(point);
        return point;
    }

    private float handleRadius() {
        // The radius is 12 dp converted to pixels.
        return 12 * getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Placing needs the view's size, so nothing is drawn until layout has given the view a
        // width.
        if (bitmap == null || getWidth() == 0) {
            return;
        }
        if (!placed) {
            place();
        }
        canvas.drawBitmap(bitmap, matrix, null);
        if (inEdit) {
            RectF rect = bounds();
            if (border != null) {
                // The border follows the axis-aligned bounds, not the rotated bitmap edges.
                border.setBounds((int) rect.left, (int) rect.top, (int) rect.right, (int) rect.bottom);
                border.draw(canvas);
            }
            float[] corner = corner();
            canvas.drawCircle(corner[0], corner[1], handleRadius(), handlePaint);
        }
    }

    private float distance(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }

    private float angle(MotionEvent event) {
        return (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (operationListener == null || bitmap == null) {
            return false;
        }
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                RectF rect = bounds();
                float[] corner = corner();
                // The handle is tested before the bounds because it sits on the corner and can lie
                // outside them. A remove returns before the last position is updated.
                if (inEdit && Math.hypot(x - corner[0], y - corner[1]) <= handleRadius()) {
                    operationListener.onRemove();
                    return true;
                }
                // Returning false on ACTION_DOWN gives up the rest of the gesture, so touches
                // outside the sticker reach the views beneath.
                if (!rect.contains(x, y)) {
                    return false;
                }
                if (!inEdit) {
                    operationListener.onSelect(this);
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Sets the baseline when the second finger lands, so the first two-finger move
                // compares against a current distance and angle.
                lastDistance = distance(event);
                lastAngle = angle(event);
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() > 1) {
                    RectF now = bounds();
                    float distance = distance(event), angle = angle(event);
                    // The guard avoids dividing by zero when both fingers start at the same spot.
                    // For example, fingers moving from 100 to 150 px apart scale the sticker by
                    // 1.5.
                    if (lastDistance > 0) {
                        matrix.postScale(distance / lastDistance, distance / lastDistance, now.centerX(), now.centerY());
                    }
                    matrix.postRotate(angle - lastAngle, now.centerX(), now.centerY());
                    lastDistance = distance;
                    lastAngle = angle;
                } else {
                    // A single-finger move shifts the sticker by the change since the previous
                    // event's first pointer.
                    matrix.postTranslate(x - lastX, y - lastY);
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                // Only ACTION_UP, the last finger lifting, calls onReattach. ACTION_POINTER_UP
                // falls through to the position update.
                operationListener.onReattach(this);
                break;
        }
        // getX and getY read the first pointer, so these values track that finger for the next
        // one-finger move.
        lastX = x;
        lastY = y;
        return true;
    }
}
